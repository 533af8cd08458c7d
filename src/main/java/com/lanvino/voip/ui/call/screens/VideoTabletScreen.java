/*
 * Runs the tablet video call screen. It keeps the local video, remote video and screenshare
 * previews in containers the user can drag, and saves where the local preview sits. onCreate sets
 * up the surfaces and the screenshare WebView, then waits for the first layout to restore the
 * saved local preview spot. onStart subscribes to drag events from the containers; onStop drops
 * those subscriptions and saves the preview position. Drags, messages from the tablet coordinator
 * screen and presenter updates all end in presenter-held ViewProperties, which applyViewProperties
 * applies back to the views.
 */
package com.lanvino.voip.ui.call.screens;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.annotations.Clickable;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uireusable.DragDropFrameLayout;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.call.helpers.ECallScreenList;
import com.lanvino.voip.ui.call.helpers.ViewProperties;
import com.lanvino.voip.ui.call.presenters.AbstractCallPresenter;
import com.lanvino.voip.ui.call.presenters.VideoTabletScreenPresenter;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.List;
import java.util.concurrent.TimeUnit;

@Layout(R.layout.call_activity_video_screen_v2)
public class VideoTabletScreen extends AbstractCallScreen<VideoTabletScreenPresenter> {
    /**
     * Boolean key in an incoming message bundle; when it is true, this screen replies to the
     * sender with the maximized states of the remote and screenshare previews.
     */
    public static final String KEY_PREVIEW_STATES_REQUEST = "KEY_PREVIEW_STATES_REQUEST";

    @Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_account_bar, tag = 4)
    public TextView mInfoBarsAccount;

    @Inject(R.id.call_screen_call_quality_text)
    public TextView mCallQualityText;

    @Inject(R.id.call_screen_call_quality_icon)
    public ImageView mCallQualityIcon;

    @Inject(back = ESetting.ColorCallBackground, id = R.id.call_screen_call_quality_layout, tag = 18)
    public ViewGroup mCallQualityContainer;

    @Inject(R.id.collab_overlay_container)
    public ViewGroup mCollabOverlayContainer;

    @Inject(R.id.collab_overlay_status_icon)
    public ImageView mCollabStatusIcon;

    @Inject(R.id.collab_overlay_status_title)
    public TextView mCollabStatusTitle;

    @Inject(R.id.collab_overlay_status_subtitle)
    public TextView mCollabStatusSubtitle;

    @Clickable
    @Inject(R.id.video_screen_container)
    public RelativeLayout mContainer;

    @Inject(R.id.call_screen_fps)
    public TextView mFps;

    @Inject(R.id.call_screen_avatar_status_container)
    public ViewGroup mAvatarStatusContainer;

    @Inject(R.id.call_screen_avatar)
    public ImageView mAvatar;

    @Inject(id = R.id.call_screen_not_sending_video_bar, tag = 5, back = ESetting.ColorCallBackground, fore = ESetting.ColorCallText)
    public TextView mNotSendingVideo;

    @Inject(id = R.id.call_screen_waiting_video_bar, tag = 5, back = ESetting.ColorCallBackground, fore = ESetting.ColorCallText)
    public TextView mWaitingVideo;

    @Inject(R.id.video_screen_bars_container)
    public ViewGroup mInfoBarsContainer;

    @Inject(id = R.id.call_screen_encrypted_img, tag = 18, back = ESetting.ColorCallBackground)
    public ImageView mInfoBarsEncrypted;

    @Inject(id = R.id.video_screen_tap_to_send_video, tag = 5, back = ESetting.ColorCallBackground, fore = ESetting.ColorCallText)
    @Clickable
    public TextView mTapToSend;

    @Inject(R.id.video_screen_screenshare)
    public WebView mScreenshare;

    @Inject(id = R.id.video_screen_screenshare_container, tag = 5, back = ESetting.ColorCallBackground)
    @Clickable
    public ViewGroup mScreenshareContainer;

    @Inject(id = R.id.call_screen_conf_participants, tag = 5, back = ESetting.ColorCallBackground, fore = ESetting.ColorCallText)
    public TextView mCallConferenceParticipants;

    @Clickable
    @Inject(R.id.call_screen_remote_video_container)
    public ViewGroup mRemoteVideoContainer;

    @Clickable
    @Inject(R.id.video_screen_local_container)
    public ViewGroup mLocalVideoContainer;

    /**
     * Holds the drag subscriptions made in onStart; onStop clears it, so each start creates a
     * fresh set.
     */
    private CompositeDisposable mDisposables = new CompositeDisposable();



    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Runs before the base class handles the same event, so the local surface is set up by the
        // time base handling runs.
        if(event.getType() == AbstractCallPresenter.Events.VIEW_PROPERTIES_UPDATED) {
            setupLocalVideoSurface();
        }
        super.onPresenterEvent(event);
        debug("Presenter event! " + event.getType()+": " + event.getData());
    }

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setupLocalVideoSurface();
        setupRemoteVideoSurface();
        setupScreenShare(mScreenshare);

        restoreLocalPreviewLocation();
    }

    /**
     * The container's width and height read zero until the first layout pass, so the presenter
     * call waits for a global layout callback. The listener removes itself first, so the restore
     * runs only once per onCreate.
     */
    private void restoreLocalPreviewLocation() {
        ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override public void onGlobalLayout() {
                mContainer.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                getPresenter().restoreLocalPreviewLocation(mContainer.getWidth(), mContainer.getHeight());
            }
        };
        mContainer.getViewTreeObserver().addOnGlobalLayoutListener(listener);
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);
        setupRemoteVideoSurface();

        // A subscription is made only for containers that the inflated layout made
        // DragDropFrameLayout; other container types get no drag handling.
        if(mLocalVideoContainer instanceof DragDropFrameLayout) {
            mDisposables.add(subscribeToPositionListener((DragDropFrameLayout) mLocalVideoContainer, createDefaultConsumer()));
        }
        if(mRemoteVideoContainer instanceof DragDropFrameLayout) {
            mDisposables.add(subscribeToPositionListener((DragDropFrameLayout) mRemoteVideoContainer, createDefaultConsumer()));
        }
        if(mScreenshareContainer instanceof DragDropFrameLayout) {
            mDisposables.add(subscribeToPositionListener((DragDropFrameLayout) mScreenshareContainer, createDefaultConsumer()));
        }
    }

    @SuppressLint("RxSubscribeOnError")
    @NonNull
    private Disposable subscribeToPositionListener(@NonNull DragDropFrameLayout layout, @NonNull Consumer<DragDropFrameLayout.OnPositionChangedEvent> consumer) {
        // throttleFirst passes an event, then drops the rest for 20 ms. For example, events at 0,
        // 5, 19 and 25 ms deliver only those at 0 and 25. Delivery then moves to the main thread
        // because the consumer works with the presenter's view state.
        return layout.getPositionObservable()
                .throttleFirst(20, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(consumer);
    }

    @NonNull
    private Consumer<DragDropFrameLayout.OnPositionChangedEvent> createDefaultConsumer() {
        // Finds the dragged container's properties by the event origin's view id and records its
        // maximized flag. If the properties then report an update, the coordinator screen gets the
        // current preview states. The positions are written only after that check.
        return event -> {
            ViewProperties properties = getPresenter()
                    .getViewProperties(event.origin.getId())
                    .setMaximized(event.isMaximized);

            if(properties.isUpdated()) {
                sendPreviewStatusMessageTo(ECallScreenList.CALL_COORDINATOR_TABLET);
            }
            properties
                    .setNextAbsolutePosition(event.nextPosition)
                    .setAbsolutePosition(event.currentPosition);
        };
    }

    @MainThread
    @Override
    public void onStop(boolean isFinishing) {
        super.onStop(isFinishing);
        // Removes the remote video views from their container; onStart calls
        // setupRemoteVideoSurface again when the screen comes back.
        mRemoteVideoContainer.removeAllViews();

        // clear() disposes the subscriptions but keeps the container usable for the next onStart
        mDisposables.clear();

        // Saves the container size together with the local preview's x and y, so the position can
        // be restored against the container size on a later onCreate.
        getPresenter().saveLastScreenPreviewLocation(
                mContainer.getWidth(),
                mContainer.getHeight(),
                mLocalVideoContainer.getX(),
                mLocalVideoContainer.getY());
    }

    @MainThread
    @Override
    public void onNewMessage(@NonNull Bundle data, @NonNull IScreenEnum fromScreen) {
        super.onNewMessage(data, fromScreen);

        // Any screen can request the preview states, and the reply goes back to whichever screen
        // asked.
        if(data.getBoolean(KEY_PREVIEW_STATES_REQUEST, false)) {
            sendPreviewStatusMessageTo(fromScreen);
        }

        // Only the coordinator's messages change layout. Each preview key that is present,
        // whatever its value, asks for an update of that container's id and its inner view's id.
        if(fromScreen == ECallScreenList.CALL_COORDINATOR_TABLET) {
            if(data.containsKey(AbstractCallPresenter.MediaPreview.VIDEO_LOCAL.getKey())) {
                getPresenter().requestViewPropertiesUpdate(R.id.video_screen_local_container, R.id.local_video_surface);
            }
            if(data.containsKey(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.getKey())) {
                getPresenter().requestViewPropertiesUpdate(R.id.call_screen_remote_video_container, R.id.remote_video_surface);
            }
            if(data.containsKey(AbstractCallPresenter.MediaPreview.SCREENSHARE.getKey())) {
                getPresenter().requestViewPropertiesUpdate(R.id.video_screen_screenshare_container, R.id.video_screen_screenshare);
            }
        }
    }

    public void sendPreviewStatusMessageTo(@NonNull IScreenEnum target) {
        Bundle request = new Bundle();
        // The bundle carries only the maximized flags of the remote video and the screenshare; the
        // local preview's state is never sent.
        request.putBoolean(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.getKey(), getPresenter().getViewProperties(AbstractCallPresenter.MediaPreview.VIDEO_REMOTE.previewContainerId).isMaximized());
        request.putBoolean(AbstractCallPresenter.MediaPreview.SCREENSHARE.getKey(), getPresenter().getViewProperties(AbstractCallPresenter.MediaPreview.SCREENSHARE.previewContainerId).isMaximized());
        sendMessage(request, target);
    }
    @Override
    @NonNull
    protected List<ViewProperties> getInitialViewProperties() {
        // Adds entries for the video surfaces to the base list. Their ids are set first, so a
        // later applyViewProperties for R.id.local_video_surface or R.id.remote_video_surface
        // finds them. A surface the presenter returns as null gets no entry.
        List<ViewProperties> propertiesList = super.getInitialViewProperties();

        SurfaceView localVideo = getPresenter().getLocalVideoSurface();
        if(localVideo != null) {
            localVideo.setId(R.id.local_video_surface);
            ViewProperties properties = new ViewProperties(localVideo);
            propertiesList.add(properties);
        }

        SurfaceView remoteVideo = getPresenter().getRemoteVideoSurface();
        if(remoteVideo != null) {
            remoteVideo.setId(R.id.remote_video_surface);
            ViewProperties properties = new ViewProperties(remoteVideo);
            propertiesList.add(properties);
        }

        return propertiesList;
    }

    @Override
    protected void applyViewProperties(@IdRes int id) {
        ViewProperties properties = getPresenter().getViewProperties(id);
        // Each of the three containers is laid out by the base class. Then the local preview is
        // raised, and after it the info bars, so the bars end up on top and both stay above a
        // maximized remote video or screenshare. Finally the new states are sent to the
        // coordinator.
        switch (id) {
            case R.id.video_screen_local_container:
            case R.id.call_screen_remote_video_container:
            case R.id.video_screen_screenshare_container:
                super.applyViewProperties(id);
                mLocalVideoContainer.bringToFront();
                mInfoBarsContainer.bringToFront();
                sendPreviewStatusMessageTo(ECallScreenList.CALL_COORDINATOR_TABLET);

                // Zoom follows the screenshare's size only while it is visible: maximized turns on
                // zoom and both zoom control settings, minimized turns all three off.
                if(id == R.id.video_screen_screenshare_container && properties.getVisibility() == View.VISIBLE)
                {
                    boolean enableZoom = properties.isMaximized();
                    mScreenshare.getSettings().setSupportZoom(enableZoom);
                    mScreenshare.getSettings().setDisplayZoomControls(enableZoom);
                    mScreenshare.getSettings().setBuiltInZoomControls(enableZoom);
                }
                return;
            case R.id.local_video_surface:
                // The surface is set up again before the stored properties are applied to it.
                setupLocalVideoSurface();
                properties.apply(getLocalVideoSurface());
                return;
            case R.id.remote_video_surface:
                setupRemoteVideoSurface();
                properties.apply(getRemoteVideoSurface());
                return;
        }

        // Ids not handled above fall through to the base implementation.
        super.applyViewProperties(id);
    }

    @MainThread
    @Override
    public void onClick(@NonNull View view) {
        super.onClick(view);
        switch (view.getId()){
            case R.id.video_screen_local_container: {
                // A tap on the local preview acts as a tap on the send button only when that view
                // is visible and the presenter's properties also mark it visible.
                if(mTapToSend.getVisibility() == View.VISIBLE) {
                    if(getPresenter().getViewProperties(mTapToSend.getId()).getVisibility() == View.VISIBLE) {
                        mTapToSend.performClick();
                    }
                }
                break;
            }
            case R.id.call_screen_remote_video_container: {
                // Tapping the remote video minimizes the screenshare, and tapping the screenshare
                // minimizes the remote video, so one tap always shrinks the other preview.
                ViewGroup layout = mScreenshareContainer;
                if(layout instanceof DragDropFrameLayout) {
                    ((DragDropFrameLayout)layout).minimize();
                }
                break;
            }

            case R.id.video_screen_screenshare_container: {
                ViewGroup layout = getRemoteVideoContainer();
                if(layout instanceof DragDropFrameLayout) {
                    ((DragDropFrameLayout)layout).minimize();
                }
                break;
            }
        }
    }

    @Nullable
    @Override
    public ViewGroup getRemoteVideoContainer() {
        return mRemoteVideoContainer;
    }

    @Nullable
    @Override
    public ViewGroup getLocalVideoContainer() {
        return mLocalVideoContainer;
    }

    @Override
    @Nullable
    protected View getTapToSendView() {
        return mTapToSend;
    }

    @Override
    @NonNull
    public Class<? extends VideoTabletScreenPresenter> getPresenterClass() {
        return VideoTabletScreenPresenter.class;
    }
}
