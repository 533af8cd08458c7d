/*
 * Handles the remote debug app commands: exiting the application, reporting whether an update is
 * available, and opening the store page to update it. providePattern defines the accepted command
 * syntax. execute dispatches on mCommandToExecute, where index 1 selects exit or update and index
 * 2 selects check or execute. Every handler ends by sending a text reply through the remote debug
 * controller.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugConstants;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

public class AppCommand extends RemoteDebugCommand {

    /**
     * The package name replaces %s in both links; the market URI is tried first, and this web URI
     * is used only when no activity handles the market one.
     */
    private static final String WEB_MARKET_INTENT_URI = "http://play.google.com/store/apps/details?id=%s";
    private static final String APP_MARKET_INTENT_URI = "market://details?id=%s";

    private static final String EXIT_COMMAND = "exit";
    private static final String UPDATE_COMMAND = "update";
    private static final String UPDATE_CHECK_COMMAND = "check";
    private static final String UPDATE_EXECUTE_COMMAND = "execute";

    public AppCommand(IController controller, Context context, IRemoteDebugCtrlActions remoteDebugCtrlActions) {
        super(controller, context, remoteDebugCtrlActions);
    }

    @Override
    protected void providePattern() {
        // Accepts "app exit", "app update check" and "app update execute", with any run of
        // whitespace between the words; other app subcommands do not match.
        mPattern = "app\\s+(" + UPDATE_COMMAND + "\\s+(" + UPDATE_CHECK_COMMAND + "|" + UPDATE_EXECUTE_COMMAND + ")|" + EXIT_COMMAND + ")";
    }

    @Override
    public void execute() throws RemoteDebugException {
        // Unrecognised words only produce a log entry in the default branches; no reply is sent
        // for them.
        switch (mCommandToExecute[1]) {
            case EXIT_COMMAND:
                handleExitCommand(mContextRef.get());
                break;

            case UPDATE_COMMAND:
                switch (mCommandToExecute[2]) {
                    case UPDATE_CHECK_COMMAND:
                        handleUpdateCheckCommand();
                        break;
                    case UPDATE_EXECUTE_COMMAND:
                        handleUpdateExecuteCommand(mContextRef.get());
                        break;
                    default:
                        Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[2]);
                }
                break;

            default:
                Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[1]);
        }
    }

    private void handleUpdateCheckCommand() throws RemoteDebugException {
        // RemoteDebugUtils builds the availability text, and it is relayed unchanged as the reply.
        final String response = RemoteDebugUtils.checkBriaUpdate(mContextRef.get());
        mRemoteDebugController.sendResponse(response);
    }

    private void handleUpdateExecuteCommand(@NonNull Context context) throws RemoteDebugException {
        try {
            // Execute Update intent
            Intent updateAppIntent = new Intent();
            updateAppIntent.setAction(Intent.ACTION_VIEW);
            // A new task is needed so the activity can be started from a context that is not an
            // Activity.
            updateAppIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                // The same intent is reused; if no app handles the market URI,
                // ActivityNotFoundException switches its data to the web URI and launches again.
                updateAppIntent.setData(Uri.parse(String.format(APP_MARKET_INTENT_URI, mContextRef.get().getPackageName())));
                mContextRef.get().startActivity(updateAppIntent);
            } catch (ActivityNotFoundException aex) {
                // Fallback for tablets and phones without Google Play
                updateAppIntent.setData(Uri.parse(String.format(WEB_MARKET_INTENT_URI, mContextRef.get().getPackageName())));
                mContextRef.get().startActivity(updateAppIntent);
            }
        } catch (Exception ex) {
            // Any other launch failure, including one from the fallback launch, is only logged;
            // the reply below is sent either way.
            Log.w(LOG_TAG, "Unable to handle \"" + mHdaMessage.getContent() + "\" action: " + ex.getMessage());
        }
        StringBuilder outMessageBuilder = new StringBuilder();
        outMessageBuilder.append(Utils.Build.getApplicationName(context))
                .append(" update initiated")
                .append(RemoteDebugConstants.NEW_LINE);
        mRemoteDebugController.sendResponse(outMessageBuilder.toString());
    }

    private void handleExitCommand(@NonNull Context context) throws RemoteDebugException {
        try{
            // Throwable is caught so the exit reply is still sent even if shutting down fails.
            mRemoteDebugController.appExit();
        } catch (Throwable th){
            Log.w(LOG_TAG, "Unable to handle \"" + mHdaMessage.getContent() + "\" action: " + th.getMessage());
        }
        StringBuilder outMessageBuilder = new StringBuilder();
        outMessageBuilder.append("Exiting ")
                .append(Utils.Build.getApplicationName(context))
                .append(RemoteDebugConstants.NEW_LINE);
        mRemoteDebugController.sendResponse(outMessageBuilder.toString());
    }
}
