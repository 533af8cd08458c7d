/*
 * On entry to TryingToRegister, makes sure the context holds an SDK account of the matching kind,
 * enables it through the registration manager and then reports TryingToRegister to the statechart.
 * SIP and XMPP contexts each use their own factory call. Any other RegContext subtype skips
 * creation and goes straight to enabling, and a context that is not a RegContext fails the cast.
 */
package com.lanvino.common.controller.accounts.registration.actions;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.EAccountStatus;
import com.lanvino.common.controller.accounts.registration.RegContext;
import com.lanvino.common.controller.accounts.registration.RegStatechartBase;
import com.lanvino.common.controller.accounts.registration.SipRegContext;
import com.lanvino.common.controller.accounts.registration.XmppRegContext;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.statecharts.IAction;
import com.lanvino.common.util.statecharts.Parameter;
import com.lanvino.common.util.statecharts.StateChartContext;

import static com.rendator.sdk.pb.nano.Account.AccountReason_None;
import static com.rendator.sdk.pb.nano.Account.AccountStatus_Registering;

public class TryingToRegisterEntryAction implements IAction {

    /**
     * The statechart that receives the status change; it is assigned once in the constructor.
     */
    private RegStatechartBase statechart;

    public TryingToRegisterEntryAction(RegStatechartBase statechart) {
        this.statechart = statechart;
    }

    //<editor-fold desc="IAction Interface">

    private static final String TAG = "TryingToRegisterEntryAction";

    @Override
    public void execute(StateChartContext context, Parameter param) {
        Log.d(TAG, "Entering TryingToRegister State");
        //create the sdk account if needed, then enable it
        RegContext c = (RegContext) context;
        Account account = c.getAccount();
        if (c instanceof SipRegContext) {
            SipRegContext sipContext = (SipRegContext) c;
            // The null check keeps a later entry to this state from replacing an SDK account that
            // an earlier entry created.
            if ( sipContext.getSdkAccount() == null) {
                sipContext.setSdkAccount(c.getRegManager().newAccountSdk(account));
            }
        }
        else if (c instanceof XmppRegContext) {
            XmppRegContext xmppContext = (XmppRegContext) c;
            if (xmppContext.getSdkAccount() == null) {
                xmppContext.setSdkAccount(c.getRegManager().newXmppAccountSdk(account));
            }
        }
        // Runs for every context type and only after any creation above.
        c.getRegManager().enableAccountSdk(account);
        //notify upper layer
        EAccountStatus status = EAccountStatus.TryingToRegister;
        // The arguments are fixed and the parameter is ignored; 100 and "Trying" sit where other
        // actions pass the signaling status code and response text.
        statechart.fireStatusChange(status,
                AccountStatus_Registering,
                AccountReason_None,
                100,
                "Trying");
    }
    //</editor-fold>
}
