/*
 * Handles the console's "init" handshake. "init start" stores the message's reference id and
 * publishes it in a READY_TO_CONNECT_TO_CONSOLE status; "init joined N" starts the connection
 * timer with N and publishes CONNECTED_TO_CONSOLE.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage;

public class InitCommand extends RemoteDebugCommand {

	public InitCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		super(controller, appContext, remoteDebugCtrl);
	}

	@Override
	protected void providePattern() {
		mPattern = "init\\s+(start|joined\\s+\\d+)";
	}

	@Override
	public void execute() {
		// Index 1 is the second whitespace-separated token, so "init joined 30" splits into
		// ["init", "joined", "30"] and index 2 holds the timer value.
		if (mCommandToExecute[1].equals("start")) {
			// after client sends start we respond with ref id code
			String refId = mHdaMessage.getRefId();

			// remember the reference id
			mRemoteDebugController.setLastReferenceId(refId);

			// report the reference number through a status change
			String refNumber = (mContextRef.get() == null) ? "" : mContextRef.get().getString(R.string.tRemoteDebugReferenceNumber);
			// The resource string serves as a format with the reference id as its argument; if the
			// context has been collected, the format is empty and so is the text.
			String textForDebuggee = String.format(refNumber, refId);

			mRemoteDebugController.statusChanged(
					new RemoteDebugStatusMessage(mContextRef.get(), textForDebuggee, false), 
					EHdaConnectionStatus.READY_TO_CONNECT_TO_CONSOLE);

		} else if (mCommandToExecute[1].equals("joined")) {
			// start connection timer and report the connection as established
			int timeoutTime = Integer.valueOf(mCommandToExecute[2]);
			// The pattern guarantees digits, but a value beyond int range makes Integer.valueOf
			// throw NumberFormatException, which run() reports to the console.
			mRemoteDebugController.startConnectionTimer(timeoutTime);

			String connectedText = (mContextRef.get() == null) ? "" : mContextRef.get().getString(R.string.tRemoteDebugIsConnected);
			mRemoteDebugController.statusChanged(
					new RemoteDebugStatusMessage(mContextRef.get(), connectedText, true), 
					EHdaConnectionStatus.CONNECTED_TO_CONSOLE);
		}
	}
}
