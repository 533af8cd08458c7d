/*
 * Hosts a phone call on a swipeable pager of a call page and a video page, under a touch
 * interceptor that sends gestures to the screenshare WebView when zoom is active and to the pager
 * otherwise. The presenter owns the page info, the avatar, the screenshare zoom state and the
 * per-view-id view properties. Presenter events, onStart and onResume all call
 * updateAdapterPageSet, which sets the pager's page list and current page from the presenter's
 * page info. onCreate builds the adapter and the drag subscription that later callbacks rely on,
 * onStart attaches listeners that onStop detaches, and onDestroy releases what onCreate built.
 */
package com.lanvino.voip.ui.call.screens;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.customelements.internal.views.buttons.TwoStateImageView;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.common.uireusable.ScreenPagerAdapter;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.CallPageInfo;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.presenters.CallPhoneCoordinatorPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

@Layout(R.layout.call_activity_coordinator_v2)
public class CallPhoneCoordinatorScreen<Presenter extends CallPhoneCoordinatorPresenter> extends AbstractCallCoordinatorScreen<Presenter> implements ViewPager.OnPageChangeListener
{
    private static final String TAG = CallPhoneCoordinatorScreen.class.getSimpleName();
    @Inject(R.id.collab_overlay_container)
    public ViewGroup    mCollabOverlayContainer;

    @Inject(R.id.collab_overlay_status_icon)
    public ImageView mCollabStatusIcon;

    @Inject(R.id.collab_overlay_status_title)
    public TextView mCollabStatusTitle;

    @Inject(R.id.collab_overlay_status_subtitle)
    public TextView mCollabStatusSubtitle;

    @Inject(R.id.call_swipe_container_layout)
    public ViewGroup mContainer;

    @Nullable @Inject(R.id.call_screen_view_pager)
    public ViewPager mPager;

    @Nullable @Inject(R.id.call_screen_avatar)
    public ImageView mAvatar;

    @Nullable @Inject(R.id.call_screen_touch_interceptor)
    public View      mTouchInterceptor;

    @Nullable @Clickable @Inject(R.id.video_screen_vccs_media_switch)
    public ViewGroup mMediaSwitchContainer;

    @Nullable @Inject(R.id.video_screen_vccs_media_switch_image)
    public ImageView mMediaSwitchImage;

    @Nullable @Clickable @Inject(R.id.video_screen_screenshare_zoom_switch)
    public ViewGroup    mScreenshareZoomSwitch;

    @Nullable @Inject(R.id.video_screen_screenshare_zoom_switch_image)
    public ImageView    mScreenshareZoomSwitchImage;

    @Nullable @Inject(R.id.call_screen_page_indicator)
    public TwoStateImageView mPageIndicator;

    @Nullable @Inject(R.id.call_screen_remote_video_container)
    public ViewGroup    mRemoteVideoContainer;

    @Nullable @Inject(R.id.video_screen_screenshare)
    public WebView mScreenshare;

    @Nullable @Inject(R.id.video_screen_screenshare_container)
    public ViewGroup mScreenshareContainer;

    private ScreenPagerAdapter mSwipeAdapter;
    /**
     * Once disposed in onDestroy, an RxJava CompositeDisposable disposes anything added to it
     * later right away, so it is not meant for reuse after that.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();

    /**
     * The condition short-circuits: the WebView sees the event only while it is visible and zoom
     * is active, and the pager gets the event only if the WebView did not consume it or was
     * skipped.
     */
    @SuppressLint("ClickableViewAccessibility")
    private View.OnTouchListener mPagerTouchListener = (v, ev) ->
            (mScreenshare.getVisibility() == View.VISIBLE && getPresenter().getScreenshareZoomActive() && mScreenshare.dispatchTouchEvent(ev))
                    || mPager.dispatchTouchEvent(ev);

    ///////////////////////////////// LIFECYCLE //////////////////////////////////////////

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent pEvent) {
        // The base class handles the event first; only the two event enums below get extra
        // handling here.
        super.onPresenterEvent(pEvent);

        if (pEvent.getType() instanceof AbstractCallPresenter.Events) {

            final AbstractCallPresenter.Events event = (AbstractCallPresenter.Events) pEvent.getType();
            switch (event) {

                case CONTACT_PHOTO_LOADED:
                    mAvatar.setImageDrawable(getPresenter().getLatestCallAvatar(getActivity()));
            }
        }

        else if (pEvent.getType() instanceof CallPhoneCoordinatorPresenter.Events) {

            final CallPhoneCoordinatorPresenter.Events event = (CallPhoneCoordinatorPresenter.Events) pEvent.getType();
            switch (event) {
                case PAGE_INFO_UPDATED:
                    // An update skipped while paused is not lost, because onResume calls
                    // updateAdapterPageSet again.
                    if(mScreenManager.getActivityState() != EActivityState.PAUSED) {
                        updateAdapterPageSet();
                    }
                    break;
            }
        }
    }


    @NonNull
    @Override
    protected List<ViewProperties> getInitialViewProperties() {
        // Extends the base list with the remote video surface, giving it R.id.remote_video_surface
        // so that applyViewProperties can find it by that id. When the presenter has no surface,
        // the base list comes back unchanged.
        final List<ViewProperties> result = super.getInitialViewProperties();
        final SurfaceView remoteVideoView = getPresenter().getRemoteVideoSurface();
        if (remoteVideoView != null) {
            remoteVideoView.setId(R.id.remote_video_surface);
            result.add(new ViewProperties(remoteVideoView));
        }
        return result;
    }

    @SuppressLint("RxSubscribeOnError")
    @Override
    @MainThread
    public void onCreate(@Nullable Bundle inState) {
        super.onCreate(inState);
        setupScreenShare(mScreenshare);
        // The adapter starts with both pages; updateAdapterPageSet later cuts it to the call page
        // alone when the presenter reports any other number of pages. The saved state is passed so
        // the adapter can restore its screens.
        mSwipeAdapter = new ScreenPagerAdapter(mScreenManager, new IScreenEnum[]{ECallScreenList.CALL, ECallScreenList.VIDEO}, inState);
        // A limit of 1 keeps the page beside the current one created, so with two pages both stay
        // alive while swiping.
        mPager.setOffscreenPageLimit(1);
        mPager.setAdapter(mSwipeAdapter);
        // Drag positions are only tracked when the media switch container is a
        // DragDropFrameLayout. throttleFirst keeps the first event of each 100 ms window, so
        // events at 0, 40 and 120 ms yield those at 0 and 120. Each kept position is written on
        // the main thread into the view properties of the dragged view's id.
        if (mMediaSwitchContainer instanceof DragDropFrameLayout) {
            mDisposables.add(
                    ((DragDropFrameLayout) mMediaSwitchContainer).getPositionObservable()
                            .throttleFirst(100, TimeUnit.MILLISECONDS)
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(position ->
                                    getPresenter().getViewProperties(position.origin.getId())
                                            .setMaximized(position.isMaximized)
                                            .setNextAbsolutePosition(position.nextPosition)
                                            .setAbsolutePosition(position.currentPosition))
            );
        }
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle inState)
    {
        super.onStart(inState);
        mAvatar.setImageDrawable(getPresenter().getLatestCallAvatar(getActivity()));
        // The page listener and the touch listener added here are removed in onStop, so each
        // start/stop pair leaves one registration.
        mPager.addOnPageChangeListener(this);
        mTouchInterceptor.setOnTouchListener(mPagerTouchListener);
        // The remote video container is emptied in onStop, so the surface is set up again here
        // before the page set is synced.
        setupRemoteVideoSurface();
        updateAdapterPageSet();
    }

    @Override
    @MainThread
    public void onResume()
    {
        super.onResume();
        updateAdapterPageSet();
        // After the page set is synced, the adapter is told which item is current so it can update
        // the state of each of its screens.
        mSwipeAdapter.updateScreenStates(mPager.getCurrentItem());
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing)
    {
        super.onStop(isFinishing);
        // Undoes onStart's registrations; the remote video container is emptied here and filled
        // again by setupRemoteVideoSurface on the next onStart.
        mSwipeAdapter.setOnAdapterUpdateListener(null);
        mPager.removeOnPageChangeListener(this);
        mTouchInterceptor.setOnTouchListener(null);
        mRemoteVideoContainer.removeAllViews();
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The drag subscription is made only in onCreate, so it is kept over stop and start and
        // released here.
        mDisposables.dispose();
        // Runs after the base class has torn down, once the drag subscription is gone.
        mSwipeAdapter.clean();
    }

    @Override
    @MainThread
    public void onNewMessage(@NonNull Bundle bundle, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(bundle, fromScreen);
        // Only messages from the video screens are handled. Either video key in the bundle
        // triggers property updates for both the remote video and the screenshare previews,
        // whichever key was present.
        if (fromScreen == ECallScreenList.VIDEO || fromScreen == ECallScreenList.VIDEO_TABLET) {
            final boolean hasEitherVisibleVideoStream = bundle.containsKey(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.getKey())
                    || bundle.containsKey(AbstractCallPresenter.MediaPreview.SCREENSHARE.getKey());
            if (hasEitherVisibleVideoStream) {
                getPresenter().requestViewPropertiesUpdate(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.previewContainerId, AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.mediaPreviewId);
                getPresenter().requestViewPropertiesUpdate(AbstractCallPresenter.MediaPreview.SCREENSHARE.previewContainerId, AbstractCallPresenter.MediaPreview.SCREENSHARE.mediaPreviewId);
            } else if (bundle.containsKey("KEY_MESSAGE_FULLSCREEN_MODE")) {
                // true makes the indicator VISIBLE and false makes it INVISIBLE, which keeps its
                // layout space; applying it next may still force GONE in multi-window mode.
                getPresenter().getViewProperties(R.id.call_screen_page_indicator)
                        .setVisibility(bundle.getBoolean("KEY_MESSAGE_FULLSCREEN_MODE") ? View.VISIBLE : View.INVISIBLE);
                applyViewProperties(R.id.call_screen_page_indicator);
            }
        }
    }

    @Override
    protected void applyViewProperties(@IdRes final int id) {
        final ViewProperties viewProperties = getPresenter().getViewProperties(id);
        // The page indicator case drops through to the base apply after the multi-window check,
        // while the remote video and screenshare cases return early.
        switch (id) {
            case R.id.call_screen_page_indicator:
                if (AndroidUtils.isInMultiWindowMode(getActivity())) {
                    viewProperties.setVisibility(View.GONE);
                }
                break;
            case R.id.remote_video_surface:
                // Makes sure the surface is attached before its properties are applied to it.
                setupRemoteVideoSurface();
                viewProperties.apply(getRemoteVideoSurface());
                return;
            case R.id.video_screen_screenshare_container:
                super.applyViewProperties(id);
                // A visible screenshare container counts as maximized. For example, when it
                // becomes visible while the remote preview is shown, that preview is toggled off
                // and all three WebView zoom settings are turned on; when it is hidden, the zoom
                // settings are turned off.
                final boolean isMaximized = viewProperties.getVisibility() == View.VISIBLE;
                if (isMaximized && getPresenter().isMediaPreviewVisible(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE)) {
                    // hide the remote video preview while the screenshare is shown
                    getPresenter().toggleMediaPreviewVisibility(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE);
                }
                mScreenshare.getSettings().setSupportZoom(isMaximized);
                mScreenshare.getSettings().setDisplayZoomControls(isMaximized);
                mScreenshare.getSettings().setBuiltInZoomControls(isMaximized);
                return;
        }
        super.applyViewProperties(id);
    }

    @Override
    @Nullable
    public ViewGroup getRemoteVideoContainer() {
        return mRemoteVideoContainer;
    }

    @Override
    @Nullable
    protected IScreenEnum getActiveScreen() {
        // The active screen is whatever the adapter holds at the pager's current index.
        return mSwipeAdapter.getScreenDescriptor(mPager.getCurrentItem());
    }

    @Override
    protected void setActiveScreen(@NonNull IScreenEnum sDesc) {
        // Puts the given screen at the pager's current index instead of moving the pager to
        // another page.
        mSwipeAdapter.putScreen(sDesc, mPager.getCurrentItem(), null);
    }

    @NonNull
    @Override
    public Class<Presenter> getPresenterClass() {
        return (Class<Presenter>) CallPhoneCoordinatorPresenter.class;
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow() {
        // Builds a navigation proxy bound to this screen with no bundle; the overload below adds
        // the bundle to it.
        return new INavigationFlow.NavigationProxy(this, null);
    }

    @NonNull
    @Override
    public INavigationFlow.NavigationProxy flow(@Nullable Bundle data) {
        return flow().withBundle(data);
    }

    @Nullable
    @Override
    public AbstractIntentHandler getIntentHandler() {
        return new AbstractIntentHandler(getActivity(), getScreenManager(), this, getPresenter()) {
            @Override
            public boolean handle(@NonNull Intent intent) {
                // Intents are handled only while the activity is RESUMED and a coordinator exists;
                // in any other state they are queued and false is returned.
                if (getManager().getActivityState() == EActivityState.RESUMED && getCoordinator() != null) {
                    // String.valueOf turns a missing extra into the text "null", so the string
                    // switch never receives null.
                    final String origin = String.valueOf(intent.getStringExtra("CALL_ACTIVITY_ORIGIN"));
                    switch (origin) {
                        case "DND_STATE_CHANGED":
                            getCoordinator().flow().goTo(ECallScreenList.DND);
                            return true;
                        default:
                            Log.i(CallPhoneCoordinatorScreen.TAG, "Intent handler - unknown origin: " + origin);
                            final String action = String.valueOf(intent.getAction());
                            // The listed actions are logged and reported as handled without any
                            // further work. Any other action counts as handled outside debug mode
                            // and as unhandled in debug mode.
                            switch (action) {
                                case Intent.ACTION_CALL_BUTTON:
                                case Intent.ACTION_CALL:
                                case Intent.ACTION_DIAL:
                                case Intent.ACTION_VIEW:
                                case Intent.ACTION_MAIN:
                                case Intent.ACTION_CONFIGURATION_CHANGED:
                                    Log.i(CallPhoneCoordinatorScreen.TAG, "Intent handler - recognized intent action: " + action);
                                    return true;
                                default:
                                    Log.w(CallPhoneCoordinatorScreen.TAG, "Intent handler - unknown intent action: " + action);
                                    return  !ClientConfig.get().isDebugMode();
                            }
                    }
                } else {
                    // The queued intent can be delivered later through the manager; false tells
                    // the caller it was not handled now.
                    getManager().queuePendingIntent(intent);
                    final String message = "Queued " + intent + ", activity was " + getManager().getActivityState() + ", coordinator was " + getCoordinator();
                    CallPhoneCoordinatorScreen.this.debug(message);
                    return false;
                }
            }
        };
    }

    private void updateAdapterPageSet() {
        final CallPageInfo pageInfo = getPresenter().getPageInfo();

        final IScreenEnum[] screens;
        // Exactly two available pages give CALL and VIDEO; any other size, such as 1 or 3, gives
        // CALL alone.
        if (pageInfo.availablePages.size() == 2)
            screens = new IScreenEnum[]{ECallScreenList.CALL, ECallScreenList.VIDEO};
        else
            screens = new IScreenEnum[]{ECallScreenList.CALL};

        // Only two arrays are possible here and their lengths differ, so comparing counts is
        // enough to tell them apart and avoids rebuilding an adapter that already matches.
        if (mSwipeAdapter.getCount() != screens.length)
            mSwipeAdapter.setScreens(screens, null);

        // Jumps without animation; ViewPager limits the index to the adapter's range, so with one
        // page a stored page of 1 lands on 0.
        mPager.setCurrentItem(pageInfo.currentPage, false);
    }

    @Override
    @NonNull
    public Set<IScreenEnum> getVisibleScreens() {
        // The visible set is this coordinator's own descriptor plus the branded page at the
        // current index: 0 adds CALL, 1 adds VIDEO, and any other index adds no page.
        final Set<IScreenEnum> set = new HashSet<>();
        set.add(mDescriptor);
        if (mPager.getCurrentItem() == 0)
            set.add(getScreenManager().getScreenBranding().brand(ECallScreenList.CALL));
        if (mPager.getCurrentItem() == 1)
            set.add(getScreenManager().getScreenBranding().brand(ECallScreenList.VIDEO));
        return set;
    }

    @Override
    public String getTitle(){
        return "REPORT THIS BUG!";
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * The presenter learns of page changes only when scrolling settles, in
     * onPageScrollStateChanged.
     */
    @Override
    public void onPageSelected(int position) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Reporting only at IDLE skips the intermediate states of a swipe; index 0 maps to 0 and
        // any other index maps to 1.
        if (state == ViewPager.SCROLL_STATE_IDLE) {
            if (mPager.getCurrentItem() == 0) {
                getPresenter().setCurrentPage(0);
            } else {
                getPresenter().setCurrentPage(1);
            }
        }
    }

    @Override
    public void onClick(@NonNull View v)
    {
        switch (v.getId()) {
            // The presenter updates the zoom state, the switch image's properties are refreshed
            // and applied, and the zoom state that results is sent to the VIDEO screen.
            case R.id.video_screen_screenshare_zoom_switch:
                getPresenter().setScreenshareZoomActive();
                getPresenter().updateViewProperties(R.id.video_screen_screenshare_zoom_switch_image);
                applyViewProperties(R.id.video_screen_screenshare_zoom_switch_image);

                Bundle data = new Bundle();
                data.putBoolean("SCREEN_SHARE_ZOOM_ACTIVE", getPresenter().getScreenshareZoomActive());
                sendMessage(data, ECallScreenList.VIDEO);
        }
        // Runs for every click, whether or not it was the zoom switch.
        super.onClick(v);
    }
}
