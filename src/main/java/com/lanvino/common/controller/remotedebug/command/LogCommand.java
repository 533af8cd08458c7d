/*
 * Serves the "log" console commands: the simplified log file, and call history with recorded
 * calls. For "advanced" it toggles the MaxLogging setting, streams each log file, or sends the
 * logs through SendLog. execute gates every request except "calllog" on the build and logging
 * state, then dispatches on tokens 1 and 2 of the split command. The advanced send keeps its Rx
 * subscription in a field so that a repeated request cancels the earlier one.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.SendLog;
import com.lanvino.common.util.Utils;

import io.reactivex.Completable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.io.File;

public class LogCommand extends RemoteDebugCommand {

	private static final String ADVANCED_COMMAND = "advanced";
	private static final String CALLLOG_COMMAND = "calllog";
	private static final String SIMPLIFIED_COMMAND = "simplified";
	private static final String ENABLE_COMMAND = "enable";
	private static final String DISABLE_COMMAND = "disable";
	private static final String VIEW_COMMAND = "view";
	private static final String SEND_COMMAND = "send";

	/**
	 * Subscription of the latest advanced send; it stays set after completion and is disposed only
	 * when another send starts.
	 */
	private Disposable mLogAdvancedSendDisposable;

	public LogCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		super(controller, appContext, remoteDebugCtrl);
	}

	@Override
	protected void providePattern() {
		mPattern = "log\\s+(simplified|calllog|advanced\\s+(enable|disable|view|send))";
	}

	@Override
	public void execute() throws RemoteDebugException {
		// Commands run when isGoodDynamicsBuild returns false or logging is enabled; "calllog"
		// runs regardless, since its handler reads call history and recordings rather than log
		// files. Otherwise the console gets "Logging disabled".
		if (!Utils.Build.isGoodDynamicsBuild(mContextRef.get())
				|| Log.isLoggingEnabled()
				|| mCommandToExecute[1].equals(CALLLOG_COMMAND)) {

			switch (mCommandToExecute[1]) {
				case CALLLOG_COMMAND:
					handleLogCallLog();
					break;
				case SIMPLIFIED_COMMAND:
					handleLogSimplified();
					break;
				case ADVANCED_COMMAND:
					// Index 2 exists only for "advanced", since the pattern requires enable,
					// disable, view or send after it.
					switch (mCommandToExecute[2]) {
						case ENABLE_COMMAND:
							handleLogAdvancedEnable(true);
							break;
						case DISABLE_COMMAND:
							handleLogAdvancedEnable(false);
							break;
						case VIEW_COMMAND:
							handleLogAdvancedView(mContextRef.get());
							break;
						case SEND_COMMAND:
							handleLogAdvancedSend();
							break;
						default:
							break;
					}
					break;
			}
		} else {
			mRemoteDebugController.sendResponse("Logging disabled\n");
		}
	}

	private void handleLogSimplified() throws RemoteDebugException {
		RemoteDebugUtils.readFile(mRemoteDebugController, Log.getSimplifiedFilePath(mContextRef.get()));
	}

	/**
	 * Concatenates the call history text and the recorded calls list into a single response.
	 */
	private void handleLogCallLog() throws RemoteDebugException {
		String result = RemoteDebugUtils.callHistoryString(mController)
				+ RemoteDebugUtils.listOfRecordedCallsString(mContextRef.get());
		mRemoteDebugController.sendResponse(result);
	}

	/**
	 * Persists the choice in the MaxLogging setting and confirms it, e.g. "Advanced log
	 * disabled\n" for false.
	 */
	private void handleLogAdvancedEnable(boolean enable) throws RemoteDebugException {
		mController.getSettingsCtrl().getEvents()
				.set(ESetting.MaxLogging, enable);

		mRemoteDebugController.sendResponse(String.format("Advanced log %s\n", enable ? "enabled" : "disabled"));
	}

	private void handleLogAdvancedView(@NonNull Context context) throws RemoteDebugException {
		StringBuilder readContent = new StringBuilder();

		// Where isGoodDynamicsBuild is false, each listed name is joined to Log.getDirectory with
		// the platform separator before reading; otherwise names go to readFile as listed. Each
		// file's header is sent on its own, and the builder is then reset so headers don't
		// accumulate.
		for (String fileName : Log.getFileList(mContextRef.get())) {
			if (!Utils.Build.isGoodDynamicsBuild(mContextRef.get())) {
				fileName = Log.getDirectory(context) + File.separatorChar + fileName;
			}
			mRemoteDebugController.sendResponse(readContent.append("------------------- Content of ").append(fileName)
					.append(" ---------------------------\n").toString());

			// send content of the file
			RemoteDebugUtils.readFile(mRemoteDebugController, fileName);
			readContent = new StringBuilder();
		}

		mRemoteDebugController.sendResponse(readContent.toString());
	}

	private void handleLogAdvancedSend() {
		// in case SEND_COMMAND is sent second time
		if (mLogAdvancedSendDisposable != null) {
			mLogAdvancedSendDisposable.dispose();
		}

		// With no subscribeOn, the action runs on the thread calling this method. It writes
		// general, network and settings info to the log, then closes the main and simplified log
		// files. Completion is observed on the Android main thread.
		mLogAdvancedSendDisposable = Completable.fromAction(() -> {
			LogUtils.logGeneralInfo(mContextRef.get());
			LogUtils.logNetworkInfo(mContextRef.get());
			mRemoteDebugController.logSettingsToLog();

			com.lanvino.common.util.Log.closeFile();
			com.lanvino.common.util.Log.closeSimplifiedFile();
		}).observeOn(AndroidSchedulers.mainThread())
				.subscribe(() -> {

							// use the primary account, or default values if there is none
							Account primaryAccount = mController.getAccountsCtrl().getEvents().getPrimaryAccount();
							// Without a primary account, "default" and "domain" are passed to
							// SendLog as user name and domain.
							String userName = (primaryAccount == null) ? "default" : primaryAccount.getStr(EAccountSetting.UserName);
							String domain = (primaryAccount == null) ? "domain" : primaryAccount.getStr(EAccountSetting.Domain);

							String userAgent = mController.getSettingsCtrl().getEvents().getStr(ESetting.HttpUserAgent);

							SendLog sendLog = new SendLog(mContextRef.get(), userName, domain, userAgent, false, false);
							// The remote debug controller observes the send; after it starts, a
							// confirmation goes out via sendResponseNewThread. Errors from either
							// block are only logged as warnings.
							sendLog.setObserver(mRemoteDebugController);
							sendLog.sendLog();

							mRemoteDebugController.sendResponseNewThread("Logs have been sent\n");
						},
						e -> Log.w(LOG_TAG, "Error ", e)
				);
	}
}
