/*
 * Drives a remote-debug connection screen. It exposes a ScreenData holder that the view reads
 * after each DATA_UPDATED event, and a button handler that connects or disconnects through the
 * remote debug controller singleton. onCreate attaches this presenter as a weak observer only when
 * FeatureRemoteDebug is on, and onDestroy detaches it under the same check. updateData maps the
 * controller's current connection status to text, button and progress-bar state, then fires
 * DATA_UPDATED; it runs on subscribe, after each click and on INFO status messages.
 */
package com.lanvino.common.uiframework.presenters.impl;

import android.support.annotation.MainThread;
import android.support.annotation.NonNull;

import com.lanvino.common.R;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.remotedebug.EHdaConnectionStatus;
import com.lanvino.common.controller.remotedebug.IRemoteDebugCtrlObserver;
import com.lanvino.common.controller.remotedebug.RemoteDebugController;
import com.lanvino.common.controller.remotedebug.RemoteDebugStatusMessage;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.INetworkObserver;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.util.Log;

public class HdaScreenPresenter extends AbstractPresenter implements IRemoteDebugCtrlObserver
{
	private static final String TAG = "HdaScreenPresenter";

	public enum Events implements IPresenterEventTypeEnum
	{
		/**
		 * DATA_UPDATED carries no payload and means getScreenData holds fresh values; SHOW_MESSAGE
		 * carries a message string.
		 */
		DATA_UPDATED, SHOW_MESSAGE;

		@Override
		public IPresenterEventTypeEnum getType() {
			return this;
		}
	}

	private NetworkModule mNetworkModule;
	private RemoteDebugStatusMessage mLastRemoteDebugStatusMessage;
	/**
	 * One instance for the presenter's lifetime, filled in place by updateData, so the view gets
	 * the same object on every call.
	 */
	private ScreenData mScreenData = new ScreenData();

	public int getContrastColor() {
		int navBarColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorNavBar));
		return Coloring.get().getContrastColor(navBarColor);
	}

	/**
	 * Fields are written only by the enclosing presenter's updateData, through private access; the
	 * view reads them through the getters.
	 */
	public static class ScreenData
	{
		private String mStatusText;
		private boolean mStatusTextVisible;
		private String mConnectionButtonText;
		private boolean mConnectionButtonEnabled;
		private int mConnectionButtonColor;
		private boolean mProgressBarVisible;

		public String getStatusText()
		{
			return mStatusText;
		}

		public boolean isStatusTextVisible()
		{
			return mStatusTextVisible;
		}

		public String getConnectionButtonText()
		{
			return mConnectionButtonText;
		}

		public boolean isConnectionButtonEnabled()
		{
			return mConnectionButtonEnabled;
		}

		public int getConnectionButtonColor()
		{
			return mConnectionButtonColor;
		}

		public boolean isProgressBarVisible()
		{
			return mProgressBarVisible;
		}
	}

	@Override
	@MainThread
	public void onCreate()
	{
		super.onCreate();

		if(mControllers.settings.getBool(ESetting.FeatureRemoteDebug))
		{
			// A weak attachment keeps the controller from holding this presenter alive; onDestroy
			// must detach under the same setting check.
			RemoteDebugController.getInstance().getObservable().attachWeakObserver(this);
		}

		mNetworkModule = BriaGraph.INSTANCE.getNetworkModule();
	}

	@Override
	@MainThread
	protected void onSubscribe()
	{
		super.onSubscribe();
		// Refreshes as soon as a view subscribes, so the screen does not wait for the first status
		// change.
		updateData();
	}

	@Override
	@MainThread
	public void onDestroy()
	{
		super.onDestroy();

		if(mControllers.settings.getBool(ESetting.FeatureRemoteDebug))
		{
			RemoteDebugController.getInstance().getObservable().detachObserver(this);
		}
	}

	public void connectionButtonClicked()
	{
		// With no network, only SHOW_MESSAGE is fired; no connection call is made and no
		// DATA_UPDATED follows.
		if(mNetworkModule.getConnectionType() == INetworkObserver.ENetworkType.NONE)
		{
			firePresenterEvent(Events.SHOW_MESSAGE, getContext().getString(R.string.tNoInternetConnection));
			return;
		}

		// Toggles the connection: when connected it disconnects, and any other status starts a
		// connection.
		if (RemoteDebugController.getInstance().isConnected())
		{
			RemoteDebugController.getInstance().disconnect();
		}
		else
		{
			RemoteDebugController.getInstance().start();
		}

		// Refreshes with whatever status the controller reports right after the call; for example,
		// CONNECTING greys and disables the button and shows the progress bar.
		updateData();
	}

	public String getScreenTitle()
	{
		return getString(R.string.tRemoteDebug);
	}

	@NonNull
	public ScreenData getScreenData()
	{
		return mScreenData;
	}

	@Override
	public void onStatusChanged(RemoteDebugStatusMessage message, EHdaConnectionStatus connectionStatus)
	{
		// Every message is stored for the status text, but only INFO messages trigger a refresh;
		// other types show up at the next refresh.
		mLastRemoteDebugStatusMessage = message;
		if(mLastRemoteDebugStatusMessage.getType() == RemoteDebugStatusMessage.EType.INFO)
		{
			updateData();
		}
	}

	private String getLastStatusMessageText()
	{
		// Empty until the first status message arrives.
		return mLastRemoteDebugStatusMessage != null ? mLastRemoteDebugStatusMessage.getMessage() : "";
	}

	private void updateData()
	{
		EHdaConnectionStatus status = RemoteDebugController.getInstance().getCurrentConnectionStatus();

		// ERROR, DISCONNECTED and UNAUTHORIZED clear the text. DISCONNECTED_REMOTELY keeps the
		// last message. Both console states show it with a Disconnect button. CONNECTING hides the
		// text and shows progress. Any other status keeps the previous values but still fires
		// DATA_UPDATED.
		switch(status)
		{
			case ERROR:
			case DISCONNECTED:
			case UNAUTHORIZED:
			{
				mScreenData.mStatusText = "";
				mScreenData.mStatusTextVisible = true;
				mScreenData.mConnectionButtonText = getString(R.string.tConnect);
				mScreenData.mConnectionButtonEnabled = true;
				mScreenData.mConnectionButtonColor = getResources().getColor(R.color.hda_button_disconnected_state);
				mScreenData.mProgressBarVisible = false;

				break;
			}
			case DISCONNECTED_REMOTELY:
			{
				mScreenData.mStatusText = getLastStatusMessageText();
				mScreenData.mStatusTextVisible = true;
				mScreenData.mConnectionButtonText = getString(R.string.tConnect);
				mScreenData.mConnectionButtonEnabled = true;
				mScreenData.mConnectionButtonColor = getResources().getColor(R.color.hda_button_disconnected_state);
				mScreenData.mProgressBarVisible = false;

				break;
			}
			case CONNECTED_TO_CONSOLE:
			case READY_TO_CONNECT_TO_CONSOLE:
			{
				mScreenData.mStatusText = getLastStatusMessageText();
				mScreenData.mStatusTextVisible = true;
				mScreenData.mConnectionButtonText = getString(R.string.tDisconnect);
				mScreenData.mConnectionButtonEnabled = true;
				mScreenData.mConnectionButtonColor = getResources().getColor(R.color.hda_button_connected_state);
				mScreenData.mProgressBarVisible = false;

				break;
			}
			case CONNECTING:
				{
					mScreenData.mStatusText = "";
					mScreenData.mStatusTextVisible = false;
					mScreenData.mConnectionButtonText = getString(R.string.tConnect);
					mScreenData.mConnectionButtonEnabled = false;
					mScreenData.mConnectionButtonColor = getResources().getColor(R.color.gray_light);
					mScreenData.mProgressBarVisible = true;

					break;
				}
			default:
				Log.d(TAG, "No actions defined for status: " + status);
				break;
		}
		firePresenterEvent(Events.DATA_UPDATED);
	}
}
