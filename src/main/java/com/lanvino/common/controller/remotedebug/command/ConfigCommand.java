/*
 * Serves remote debug config commands: reloading provisioning, dumping every setting, and listing
 * the DTMF type of each SIP account. The constructor fills mCommandMap with one handler object per
 * subcommand word, and execute looks up mCommandToExecute[1] there and runs it. The inner handler
 * classes use the outer command's controller and reply channel directly, so each handler sends its
 * own replies.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.provisioning.IProvisioningCtrlActions;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugConstants;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EDtmfType;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConfigCommand extends RemoteDebugCommand {

    private static final String COMMAND_RELOAD = "reload";
    private static final String COMMAND_CURRENT = "current";
    private static final String COMMAND_DELTA = "delta";
    private static final String COMMAND_DTMF = "dtmf";

    /**
     * Chunk limit for CurrentCommand: the buffered text is sent before a value would push it past
     * this many characters.
     */
    private static final int MAX_MESSAGE_SIZE = 50000;

    /**
     * Keys match the words the pattern accepts, so each accepted word has a handler; entries are
     * added once, in the constructor.
     */
    private Map<String, ConfigurationCommand> mCommandMap = new HashMap<String, ConfigurationCommand>();

    public ConfigCommand(IController controller, Context context, IRemoteDebugCtrlActions remoteDebugCtrlActions) {
        super(controller, context, remoteDebugCtrlActions);

        mCommandMap.put(COMMAND_RELOAD, new ReloadCommand());
        mCommandMap.put(COMMAND_CURRENT, new CurrentCommand());
        mCommandMap.put(COMMAND_DELTA, new DeltaCommand());
        mCommandMap.put(COMMAND_DTMF, new DtmfCommand());
    }

    @Override
    protected void providePattern() {
        // Accepts config followed by whitespace and one of reload, current, dtmf or delta.
        mPattern = "config\\s+(" + COMMAND_RELOAD + "|" + COMMAND_CURRENT + "|" + COMMAND_DTMF + "|" + COMMAND_DELTA + ")";
    }

    @Override
    public void execute() throws RemoteDebugException {
        final String command = mCommandToExecute[1];
        mCommandMap.get(command).run();
    }

    private void outputDiff(final StringBuilder message, final String settingName, final String oldValue, final String newValue) {
        message.append(RemoteDebugConstants.NEW_LINE)
                .append(settingName)
                .append(RemoteDebugConstants.NEW_LINE)
                .append("Old value: ")
                .append(oldValue)
                .append(RemoteDebugConstants.NEW_LINE)
                .append("New value: ");
        if (newValue != null) {
            message.append(newValue);
        }
        message.append(RemoteDebugConstants.NEW_LINE);
    }

    /**
     * Common shape for the subcommand handlers, so execute can run any of them after a map lookup.
     */
    interface ConfigurationCommand {
        void run() throws RemoteDebugException;
    }

    class DeltaCommand implements ConfigurationCommand {
        @Override
        public void run() throws RemoteDebugException {

        }
    }

    class ReloadCommand implements ConfigurationCommand {
        @Override
        public void run() throws RemoteDebugException {
            // The start notice is sent before triggerRefresh, and the completion notice only after
            // it returns.
            mRemoteDebugController.sendResponse("Start provisioning refreshing." + RemoteDebugConstants.NEW_LINE);
            IProvisioningCtrlActions provCtrlActions = mController.getProvisioningCtrl().getEvents();
            provCtrlActions.triggerRefresh();
            mRemoteDebugController.sendResponse("Configuration has been reloaded" + RemoteDebugConstants.NEW_LINE);
        }
    }

    class CurrentCommand implements ConfigurationCommand {
        @Override
        public void run() throws RemoteDebugException {
            final ISettingsCtrlActions events = mController.getSettingsCtrl().getEvents();
            StringBuilder message = new StringBuilder();
            // Empty for the first entry so the output has no leading newline; every later entry
            // starts on a new line.
            String delim = "";
            for (ESetting setting : ESetting.values()) {
                message.append(delim).append(setting.getName()).append("=");
                String value = events.getSettingValue(setting).serialize();

                // The name= prefix is appended before this check, so on a flush the value starts
                // the next chunk. E.g. with 49,990 characters buffered and a 20-character value,
                // 50,010 exceeds 50,000, so the buffer is sent and the value begins a new one. A
                // single value over the limit is still sent whole.
                if (message.length() + value.length() > MAX_MESSAGE_SIZE) {
                    mRemoteDebugController.sendResponse(message.toString());
                    message = new StringBuilder();
                }

                message.append(value);
                delim = RemoteDebugConstants.NEW_LINE;
            }
            // Sends the last partial chunk with a trailing newline; if there are no settings,
            // nothing is sent.
            if (message.length() > 0) {
                message.append(RemoteDebugConstants.NEW_LINE);
                mRemoteDebugController.sendResponse(message.toString());
            }
        }
    }

    class DtmfCommand implements ConfigurationCommand {
        @Override
        public void run() throws RemoteDebugException {
            final StringBuilder outMessageBuilder = new StringBuilder();
            final IAccountsCtrlActions accountsCtrlActions = mController.getAccountsCtrl().getEvents();
            final List<Account> accountList = accountsCtrlActions.getAccounts();

            outMessageBuilder.append(RemoteDebugConstants.NEW_LINE)
                    .append("---------------------------------------")
                    .append(RemoteDebugConstants.NEW_LINE).append("Name")
                    .append("\t").append("Dtmf")
                    .append(RemoteDebugConstants.NEW_LINE)
                    .append("---------------------------------------");

            for (Account account : accountList) {
                // Only SIP accounts are listed; other account types are skipped.
                if (account.getType() == EAccountType.Sip) {
                    outMessageBuilder.append(RemoteDebugConstants.NEW_LINE)
                            .append(account.getStr(EAccountSetting.Nickname));
                    // Each row is the nickname, a tab, then the DTMF type text from
                    // RemoteDebugUtils.
                    EDtmfType dtmfType = (EDtmfType) account.getEnum(EAccountSetting.DtmfType, EDtmfType.class);
                    outMessageBuilder.append("\t").append(RemoteDebugUtils.getDtmfTypeString(dtmfType));
                }
            }

            outMessageBuilder.append(RemoteDebugConstants.NEW_LINE)
                    .append("---------------------------------------")
                    .append(RemoteDebugConstants.NEW_LINE);

            // The whole table goes out as one reply, framed by dashed rulers even when there are
            // no SIP accounts.
            mRemoteDebugController.sendResponse(outMessageBuilder.toString());
        }
    }

}
