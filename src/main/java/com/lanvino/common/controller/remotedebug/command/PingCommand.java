/*
 * Answers the bare console command "ping", which must be the whole message with no arguments, by
 * delegating to the controller's sendPing.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;

public class PingCommand extends RemoteDebugCommand {

	public PingCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		super(controller, appContext, remoteDebugCtrl);
	}

	@Override
	protected void providePattern() {
		mPattern = "ping";
	}

	@Override
	public void execute() throws RemoteDebugException {
		mRemoteDebugController.sendPing();
	}
}
