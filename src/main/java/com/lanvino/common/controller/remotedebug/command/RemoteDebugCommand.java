/*
 * Base for remote debug console commands: a subclass supplies a regex through providePattern and
 * the work through execute. check must return true for a message before run is called, because
 * execute reads the message and tokens that check stores. run catches any exception from execute
 * and sends its message back to the console.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugMessage;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;

/**
 * Base class for remote debug commands.
 */
public abstract class RemoteDebugCommand implements Runnable {

	protected final String LOG_TAG = "HDA-" + getClass().getSimpleName();

	/**
	 * Held weakly, so subclasses must handle get() returning null.
	 */
	protected WeakReference<Context> mContextRef;
	protected IController mController;
	protected IRemoteDebugCtrlActions mRemoteDebugController;

	protected String mPattern;
	protected String[] mCommandToExecute;
	protected RemoteDebugMessage mHdaMessage;

	public RemoteDebugCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		mController = controller;
		mContextRef = new WeakReference<>(appContext);
		mRemoteDebugController = remoteDebugCtrl;

		// Runs inside the base constructor, before subclass field initializers, so implementations
		// should only assign mPattern and not rely on subclass instance fields.
		providePattern();
	}

	public boolean check(RemoteDebugMessage hdaMessage) {
		// String.matches requires the whole content to match, so "ping now" fails the "ping"
		// pattern. On a match, the content is split on whitespace runs into mCommandToExecute.
		if (mPattern != null && hdaMessage.getContent().matches(mPattern)) {
			mHdaMessage = hdaMessage;
			mCommandToExecute = mHdaMessage.getContent().split("\\s+");

			return true;
		}
		return false;
	}

	@Override
	public void run() {
		try {
			execute();
		} catch (Exception e) {
			Log.e(LOG_TAG, "Error while running command: " + getClass(), e);
			try {
				// A failure to deliver the error is logged and not rethrown.
				mRemoteDebugController.sendResponse(e.getMessage());
			} catch (RemoteDebugException r) {
				Log.e(LOG_TAG, "Error while sending message to the console", r);
			}
		}
	}

	/**
	 * Provide specific pattern to match command from client's request in {@code mPattern}.
	 */
	protected abstract void providePattern();

	/**
	 * Execute action from client's command. Use {@code mCommandToExecute} to
	 * get information about command action.
	 */
	protected abstract void execute() throws RemoteDebugException;

}
