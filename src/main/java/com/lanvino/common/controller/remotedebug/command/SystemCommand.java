/*
 * Serves "system" console queries: the process list, memory details, CPU load, and for "network"
 * either the active interfaces or usage. Each comes from one RemoteDebugUtils call whose text is
 * sent back as the response.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.util.Log;

public class SystemCommand extends RemoteDebugCommand {

	private static final String PS_COMMAND = "ps";
	private static final String MEMORY_COMMAND = "memory";
	private static final String CPU_COMMAND = "cpu";
	private static final String NETWORK_COMMAND = "network";
	private static final String ACTIVE_COMMAND = "active";
	private static final String USAGE_COMMAND = "usage";

	public SystemCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		super(controller, appContext, remoteDebugCtrl);
	}

	@Override
	protected void providePattern() {
		mPattern = "system\\s+(ps|memory|cpu|network\\s+(active|usage))";
	}

	@Override
	public void execute() throws RemoteDebugException {
		String systemInfo = "";

		// Index 1 selects the query, and index 2 exists only after "network", as the pattern
		// requires active or usage there. The default branches only log and are not reached after
		// a successful check.
		switch (mCommandToExecute[1]) {

			case PS_COMMAND:
				systemInfo = RemoteDebugUtils.listOfRunningProcessesString();
				break;
			case MEMORY_COMMAND:
				systemInfo = RemoteDebugUtils.getMemoryDetailsInfoString(mContextRef.get());
				break;
			case CPU_COMMAND:
				systemInfo = RemoteDebugUtils.getCpuLoadString();
				break;
			case NETWORK_COMMAND:
				switch (mCommandToExecute[2]) {
					case ACTIVE_COMMAND:
						systemInfo = RemoteDebugUtils.getNetworkInterfacesString();
						break;
					case USAGE_COMMAND:
						systemInfo = RemoteDebugUtils.getNetworkUsageString();
						break;
					default:
						Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[2]);
						break;
				}
				break;

			default:
				Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[1]);
				break;
		}

		// TextUtils.isEmpty covers both null and "", so a helper returning either gives the
		// console no reply at all.
		if (!TextUtils.isEmpty(systemInfo)) {
			mRemoteDebugController.sendResponse(systemInfo);
		}
	}
}
