/*
 * Backs the personal presence screen: it reports whether presence is available, whether status and
 * note may be changed, and publishes a new own presence. While a screen is subscribed, two
 * observers turn controller callbacks into presenter events. Own-presence changes become
 * PRESENCE_UPDATED_IN_CONTROLLERS, and status-list changes become PRESENCE_LIST_UPDATED.
 * onSubscribe attaches both observers and onUnsubscribe detaches them, so events flow only between
 * those calls. publishPresence may first fire a TOAST warning, then sends an analytics record, and
 * then hands the presence to the presence controller.
 */
package com.lanvino.voip.ui.main.im;

import android.os.Bundle;
import android.support.annotation.MainThread;

import com.lanvino.common.analytics.Analytics;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.license.features.EFeature;
import com.lanvino.common.controller.presence.IPresenceCtrlObserver;
import com.lanvino.common.controller.presence.OwnPresence;
import com.lanvino.common.controller.presence.PresenceStatuses;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.voip.R;

import java.util.Locale;

public class ImStatusChangePresenter extends AbstractPresenter
{
    public enum Events implements IPresenterEventTypeEnum
    {
        /**
         * getType returns the constant itself, so a receiver can cast an event's type straight
         * back to Events and switch on it.
         */
        PRESENCE_UPDATED_IN_CONTROLLERS, TOAST, PRESENCE_LIST_UPDATED;

        @Override
        public IPresenterEventTypeEnum getType()
        {
            return this;
        }
    }

    private final ImStatusChangePresenterDependencies mDependencies = new ImStatusChangePresenterDependencies();

    public boolean isPresenceEnabled()
    {
        // Presence counts as enabled only when the IMPS license feature and the ImPresence setting
        // are both on.
        return mDependencies.getLicenseController().checkFeature(EFeature.IMPS) && mDependencies.getSettings().getBool(ESetting.ImPresence);
    }

    /**
     * The observers are kept in fields, so the presenter holds a reference to them for as long as
     * it lives. The same instances are passed to attach and to detach.
     */
    private PresenceStatuses.IPresenceStatusesObserver mPresenceStatusesObserver = new PresenceStatuses.IPresenceStatusesObserver()
    {
        @Override
        public void onPresenceListUpdated()
        {
            firePresenterEvent(Events.PRESENCE_LIST_UPDATED);
        }
    };

    private IPresenceCtrlObserver mPresenceCtrlObserver = new IPresenceCtrlObserver()
    {
        @Override
        public void onSubscriptionRequest()
        {

        }

        @Override
        public void onBuddyRequestNumberChanged(int newRequestCount, int allRequestsCount)
        {

        }

        @Override
        public void onPresenceUpdate(OwnPresence currentPresence, OwnPresence previousPresence)
        {
            firePresenterEvent(Events.PRESENCE_UPDATED_IN_CONTROLLERS);
        }

        @Override
        public void onRemoteEndPresenceChanged(String accountNickname, String remoteAddress, EPresenceStatus status, String note)
        {
        }
    };

    @MainThread
    @Override
    protected void onSubscribe()
    {
        super.onSubscribe();
        mObservables.presence.attachWeakObserver(mPresenceCtrlObserver);
        mDependencies.getPresenceStatuses().getObservable().attachWeakObserver(mPresenceStatusesObserver);
    }

    @MainThread
    @Override
    protected void onUnsubscribe()
    {
        super.onUnsubscribe();
        mObservables.presence.detachObserver(mPresenceCtrlObserver);
        mDependencies.getPresenceStatuses().getObservable().detachObserver(mPresenceStatusesObserver);
    }

    public boolean canChangeStatus()
    {
        // By default, returns true unless FeatureDisableStatusChange is set.
        boolean isRestrictionEnabled = !mDependencies.getSettings().getBool(ESetting.FeatureDisableStatusChange);

        // With FeatureGenband on, the primary account's GenbandAccDisableChangeMyStatus flag
        // replaces the global setting. If there is no primary account, the global value from above
        // stands.
        if (mDependencies.getSettings().getBool(ESetting.FeatureGenband))
        {
            Account primaryAccount = mDependencies.getAccountsController().getPrimaryAccount();
            if (primaryAccount != null)
            {
                isRestrictionEnabled = !primaryAccount.getBool(EAccountSetting.GenbandAccDisableChangeMyStatus);
            }
        }

        return isRestrictionEnabled;
    }


    public boolean isCustomNoteVisible()
    {
        boolean isNoteNotDisabled = !mDependencies.getSettings().getBool(ESetting.FeatureDisableMyStatusNote);
        // The note is shown only while at least one account matches the ACTIVE_IM filter, and only
        // if the note is not disabled by setting.
        boolean hasActiveImAccounts = !mDependencies.getAccountsController().getAccounts(AccountsFilter.ACTIVE_IM).isEmpty();
        return (isNoteNotDisabled && hasActiveImAccounts);
    }

    public void publishPresence(OwnPresence newPresence)
    {
        // The Do Not Disturb warning fires only when at least one SIP or XMPP account is active.
        // It is a toast only and never stops the presence from being published.
        if (newPresence.getStatus() == EPresenceStatus.DoNotDisturb && !mDependencies.getAccountsController().getActiveAccounts(EAccountType.Sip, EAccountType.Xmpp).isEmpty())
        {
            final String msg = getContext().getString(R.string.pr_message_dnd_warning);
            firePresenterEvent(Events.TOAST, msg);
        }

        sendAnalytics(newPresence);

        // Analytics is sent before the controller update, so the event is recorded even if the
        // update itself fails.
        mDependencies.getPresenceController().updateAndSavePresence(newPresence, true);
    }

    public ISimpleDataProvider<EPresenceStatus> getDataProvider()
    {
        return mDependencies.getPresenceDataProvider();
    }

    public OwnPresence getActivePresence()
    {
        return mDependencies.getPresenceController().getPresence();
    }

    private void sendAnalytics(OwnPresence newPresence)
    {
        Bundle b = new Bundle();
        b.putString("presence_status", getStatusStringForAnalytics(newPresence.getStatus()));
        // String.valueOf turns a null note into the text "null" instead of throwing.
        b.putString("presence_note", String.valueOf(newPresence.getRealPresenceNote()));
        Analytics.contextSend(getContext(), "presence_status_changed", b);
    }

    public static String getStatusStringForAnalytics(EPresenceStatus es)
    {
        // The enum name is lowercased in the default locale, so DoNotDisturb becomes
        // "donotdisturb". A null status gives "no_presence".
        return es != null ? String.valueOf(es).toLowerCase(Locale.getDefault()) : "no_presence";
    }
}
