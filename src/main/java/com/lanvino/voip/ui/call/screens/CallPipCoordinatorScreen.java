/*
 * Shows a picture-in-picture call view with the latest call's avatar and a container for the
 * remote video surface. On start it sets the avatar and sets up the video surface, and on stop it
 * empties the container. It reports itself as the only active screen, keeps no active-screen
 * state, and has no intent handler. Its navigation proxies are built fresh on each call.
 */
package com.lanvino.voip.ui.call.screens;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.CallPipCoordinatorPresenter;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

@SuppressWarnings("unused")
@Layout(R.layout.call_activity_pip_coordinator)
public class CallPipCoordinatorScreen<Presenter extends CallPipCoordinatorPresenter> extends AbstractCallCoordinatorScreen<Presenter> {
	
	@Inject(R.id.call_screen_remote_video_container) private ViewGroup mRemoteVideoContainer;
	@Inject(R.id.call_screen_avatar)                 private ImageView mAvatar;

	@NonNull
	@Override
	protected List<ViewProperties> getInitialViewProperties() {
		// The surface's properties are appended to the list the superclass returns, not to a copy.
		List<ViewProperties> initial = super.getInitialViewProperties();
		
		final SurfaceView remoteVideoSurface = getPresenter().getRemoteVideoSurface();
		// There is no surface when the presenter has no remote video; then only the inherited
		// properties are returned.
		if (remoteVideoSurface != null) {
			// The fixed id lets the surface's ViewProperties be keyed like any layout view.
			remoteVideoSurface.setId(R.id.remote_video_surface);
			initial.add(new ViewProperties(remoteVideoSurface));
		}

		return initial;
	}

	@MainThread
	@Override
	public void onStart(@Nullable Bundle extras) {
		super.onStart(extras);
		
		// The avatar is fetched again on every start, so it follows whichever call is the latest
		// at that moment.
		mAvatar.setImageDrawable(getPresenter().getLatestCallAvatar(getActivity()));
		
		setupRemoteVideoSurface();
	}

	@MainThread
	@Override
	public void onResume() {
		super.onResume();
	}

	@MainThread
	@Override
	public void onStop(boolean isFinishing) {
		super.onStop(isFinishing);
		
		// Empties the container on every stop; onStart runs the video setup again on the next
		// start.
		mRemoteVideoContainer.removeAllViews();
	}

	@MainThread
	@Override
	public void onDestroy(boolean isFinishing) {
		super.onDestroy(isFinishing);
	}
	
	@Nullable
	@Override
	public ViewGroup getRemoteVideoContainer() {
		return mRemoteVideoContainer;
	}

	@Nullable
	@Override
	protected IScreenEnum getActiveScreen() {
		// Fixed answer; setActiveScreen below ignores its argument, so this never changes.
		return ECallScreenList.CALL_COORDINATOR_PIP;
	}
	
	@Override
	protected void setActiveScreen(@NonNull IScreenEnum activeScreen) {
		// The active screen is always the PiP coordinator, nothing to store
	}

	@Nullable
	@Override
	public AbstractIntentHandler getIntentHandler() {
		return null;
	}
	
	@NonNull
	@Override
	public Set<IScreenEnum> getVisibleScreens() {
		// Holds this screen's descriptor and the branded PiP enum; if both are equal, the set
		// keeps a single entry.
		Set<IScreenEnum> visible = new HashSet<>();
		visible.add(mDescriptor);
		visible.add(getScreenManager().getScreenBranding().brand(ECallScreenList.CALL_COORDINATOR_PIP));
		return visible;
	}
	
	@NonNull
	@Override
	public INavigationFlow.NavigationProxy flow() {
		// A new proxy on every call, with null as its second argument.
		return new INavigationFlow.NavigationProxy(this, null);
	}
	
	@NonNull
	@Override
	public INavigationFlow.NavigationProxy flow(@Nullable Bundle initData) {
		// Starts from a plain proxy and attaches the bundle, which may be null.
		return flow().withBundle(initData);
	}

	@NonNull
	@Override
	public Class<Presenter> getPresenterClass() {
		//noinspection unchecked
		return (Class<Presenter>) CallPipCoordinatorPresenter.class;
	}

	@NonNull
	@Override
	public String getTitle() {
		return "REPORT THIS BUG!";
	}
}
