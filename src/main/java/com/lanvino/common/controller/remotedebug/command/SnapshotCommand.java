/*
 * Builds a text snapshot for "snapshot basic" or "snapshot advanced" by appending sections from
 * RemoteDebugUtils and two local builders, then sends it as one response. basic covers version,
 * enabled features, purchases, accounts, provisioning, license, platform, connectivity, audio and
 * last call. advanced covers CPU, memory, networks, processes, call history, recordings, platform
 * and failed registrations.
 */
package com.lanvino.common.controller.remotedebug.command;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlActions;
import com.lanvino.common.controller.remotedebug.RemoteDebugException;
import com.lanvino.common.controller.remotedebug.RemoteDebugUtils;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

public class SnapshotCommand extends RemoteDebugCommand {

	private static final String BASIC_COMMAND = "basic";
	private static final String ADVANCED_COMMAND = "advanced";

	public SnapshotCommand(IController controller, Context appContext, IRemoteDebugCtrlActions remoteDebugCtrl) {
		super(controller, appContext, remoteDebugCtrl);
	}

	@Override
	protected void providePattern() {
		mPattern = "snapshot\\s+(basic|advanced)";
	}

	@Override
	public void execute() throws RemoteDebugException {
		StringBuilder snapshotInfo = new StringBuilder();

		// check admits only basic or advanced, so the default branch is not reached after a
		// successful check.
		switch (mCommandToExecute[1]) {
			case BASIC_COMMAND:
				snapshotInfo.append(getVersionString(mContextRef.get()));
				snapshotInfo.append(getFeatureListString());
				snapshotInfo.append(RemoteDebugUtils.getAppPurchasesString(mController));
				snapshotInfo.append(RemoteDebugUtils.getAccountString(mController));
				snapshotInfo.append(RemoteDebugUtils.getProvisioningString(mController));
				snapshotInfo.append(RemoteDebugUtils.getLicenseInfoString(mContextRef.get(), mController));
				snapshotInfo.append(RemoteDebugUtils.getPlatformInfoString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getConnectionTypeString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getQualityOfServiceString(mController));
				snapshotInfo.append(RemoteDebugUtils.getAudioOutputString(mController, mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getNetworkInterfacesString());
				snapshotInfo.append(RemoteDebugUtils.getWifiNetworkParametersString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getProvisioningUpdateString(mController));
				snapshotInfo.append(RemoteDebugUtils.getCallAudioPropertiesString(mController));
				snapshotInfo.append(RemoteDebugUtils.getLastCallString(mController));
				break;
			case ADVANCED_COMMAND:
				snapshotInfo.append(RemoteDebugUtils.getCpuLoadString());
				snapshotInfo.append(RemoteDebugUtils.getMemoryInfoString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getNetworksInfoString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.listOfRunningProcessesString());
				snapshotInfo.append(RemoteDebugUtils.callHistoryString(mController));
				snapshotInfo.append(RemoteDebugUtils.listOfRecordedCallsString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getPlatformInfoString(mContextRef.get()));
				snapshotInfo.append(RemoteDebugUtils.getAccountsFailedRegistrationsString(mController));
				break;
			default:
				Log.e(LOG_TAG, "Wrong command: " + mCommandToExecute[1]);
				break;
		}

		// The assembled sections go out as a single response.
		mRemoteDebugController.sendResponse(snapshotInfo.toString());
	}

	/**
	 * Returns a message instead of version data when the settings controller is null. Otherwise it
	 * builds a blank line, "Version info:", the application name, and a "(X version)" license line
	 * unless FeatureHideLicenseType is set, then the localized version label and full version.
	 * Unless FeatureSimpleVersionInfo is set, the debug or release label and a built-on line with
	 * build date and "(SDK n)" follow.
	 */
	public String getVersionString(@NonNull Context context) {
		ISettingsCtrlActions settingsController = mController.getSettingsCtrl().getEvents();
		if (settingsController == null) {
			return "\nThe settings controller is unavailable. Please report this to the developers.";
		}
		StringBuilder versionStr = new StringBuilder();
		versionStr.append("\n");

		versionStr.append("Version info:");
		versionStr.append("\n");
		versionStr.append(Utils.Build.getApplicationName(mContextRef.get()));
		versionStr.append("\n");

		if (!settingsController.getBool(ESetting.FeatureHideLicenseType)) {
			versionStr.append(String.format("(%s version)", LicenseUtil.getAppBaseLicenseType(context).getLicenseTypeString()));
			versionStr.append("\n");
		}
		String version = context.getString(R.string.tVersion);
		versionStr.append(version).append(" ").append(Utils.Build.getFullVersion(mContextRef.get()));

		String builtOn = context.getString(R.string.tBuiltOn);

		String build = context.getString(Utils.Build.isDebug(mContextRef.get()) ? R.string.tDebug : R.string.tRelease);

		if (!settingsController.getBool(ESetting.FeatureSimpleVersionInfo)) {
			versionStr.append(" ").append(build);
			versionStr.append("\n").append(builtOn).append(" ")
					.append(Utils.Build.getBuildDate(mContextRef.get()))
					.append(String.format(" (SDK %s)", Utils.Build.getBuildPlatform(mContextRef.get())));
		}
		return versionStr.toString();
	}

	/**
	 * Lists every ESetting whose name contains "Feature" and whose boolean value is true, each
	 * followed by ", ", under an "Add-ons:" heading. Returns the same message as getVersionString
	 * when settings are unavailable.
	 */
	public String getFeatureListString() {
		ISettingsCtrlActions settingsController = mController.getSettingsCtrl().getEvents();
		if (settingsController == null) {
			return "\nThe settings controller is unavailable. Please report this to the developers.";
		}

		StringBuilder features = new StringBuilder();
		features.append("\n\nAdd-ons:\n");

		for (ESetting setting : ESetting.values()) {
			if (setting.name().contains("Feature")) {
				if (settingsController.getBool(setting)) {
					features.append(setting.name()).append(", ");
				}
			}
		}
		// Replaces only the comma of the last ", " with a period and keeps the space, so
		// "FeatureA, FeatureB, " becomes "FeatureA, FeatureB. " before the newline.
		features.replace(features.length() - 2, features.length() - 1, ".");
		features.append("\n");
		return features.toString();
	}
}
