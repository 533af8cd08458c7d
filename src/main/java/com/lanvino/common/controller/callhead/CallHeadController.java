/*
 * Draws a round floating overlay "head" for each active call and lets the user tap or drag it.
 * onStartCtrl must run first, because it creates the maps, paints and services that everything
 * else reads; onReadyCtrl then registers the calls listener, which adds, updates and removes
 * heads. Each head is keyed by call id in mCallHeads, and any pending contact-photo lookup is
 * stored under the same id in mAsyncOperations, so it can be disposed when the call changes or
 * ends. Dragging a head shows a bottom hangup target, and dropping the head on it hangs up that
 * call id.
 */
package com.lanvino.common.controller.callhead;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.Size;
import android.support.v4.util.SparseArrayCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;

import com.lanvino.common.R;
import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.controller.contacts.local.ContactsApi;
import com.lanvino.common.controller.phone.callsapi.CallInfo;
import com.lanvino.common.controller.phone.callsapi.ICallsApiListener;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.sdkwrapper.CallData;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class CallHeadController extends RCtrlBase<ICallHeadCtrlObserver, ICallHeadCtrlActions> implements ICallHeadCtrlActions {

    private static final float ALPHA_DIMMED = 0.4f;
    private static final float ALPHA_OPAQUE = 1f;
    /**
     * The state constants are the values returned by getCallHeadState; INVALID covers null or
     * ended calls and maps to a transparent icon.
     */
    private static final int INVALID = -1;
    /**
     * ARGB colour of the blurred outer shadow drawn around each round photo.
     */
    private static final int SHADOW_COLOR = 0x90000000;
    private static final int STATE_CONFERENCE = 5;
    private static final int STATE_HELD_CALL = 3;
    private static final int STATE_HELD_CONFERENCE = 6;
    private static final int STATE_INCOMING_CALL = 1;
    private static final int STATE_IN_CALL = 0;
    private static final int STATE_OUTGOING_CALL = 2;
    private static final int STATE_VIDEO = 4;
    private static final String TAG = "CallHeadController";
    /**
     * Disposables of pending contact-photo lookups, keyed by call id, with at most one kept per
     * call.
     */
    private SparseArrayCompat<Disposable> mAsyncOperations;
    private Paint mBitmapPaint;
    /**
     * Head windows keyed by call id; each view's id is also its call id and its tag is its
     * CallHeadViewHolder.
     */
    SparseArrayCompat<ViewGroup> mCallHeads;
    private IController mController;
    private ViewGroup mHangupView;
    private int mHeadSize;
    private boolean mIsShowingHangup;
    private LayoutInflater mLayoutInflater;
    private Paint mShadowPaint;
    /**
     * Used both as the blur radius of the shadow and as the inset of the photo circle, which
     * leaves room for the blur inside the bitmap.
     */
    private int mShadowRadius;
    /**
     * Shared with CallHeadCallsListener; it decides whether newly added or updated heads start
     * VISIBLE or GONE.
     */
    boolean mShowHeads;
    WindowManager mWindowManager;
    /**
     * Built in the constructor, registered with the calls API only in onReadyCtrl, and removed in
     * onDestroyCtrl.
     */
    @SuppressLint ("CheckResult")
    private final ICallsApiListener mCallsListener;

    public CallHeadController(@NonNull Context context) {
        super(context);
        mCallsListener = new CallHeadCallsListener(this);
    }

    @Override
    public void onStartCtrl(IController rootController) {
        super.onStartCtrl(rootController);

        mController = rootController;

        // On a Chromebook the setting is forced off, so checkCallHeadsSetting fails and no heads
        // are ever added there.
        if (Utils.System.isChromebook(getContext()))    // On Chrome devices not supported
        {
            mController.getSettingsCtrl().getEvents().set(ESetting.UseCallHeads, false);
        }

        mCallHeads = new SparseArrayCompat<>();
        mAsyncOperations = new SparseArrayCompat<>();
        mHeadSize = getContext().getResources().getDimensionPixelSize(R.dimen.call_head_size);
        mShadowRadius = getContext().getResources().getDimensionPixelSize(R.dimen.spacing_nano);
        mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        mLayoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
        mBitmapPaint.setDither(false);
        mShadowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mShadowPaint.setColor(SHADOW_COLOR);
        // An OUTER blur draws only outside the alpha shape, giving a soft halo around the circle.
        mShadowPaint.setMaskFilter(new BlurMaskFilter(mShadowRadius, BlurMaskFilter.Blur.OUTER));
        Log.i(TAG, "Started CallHeadController");
    }

    @Override
    public void onReadyCtrl() {
        super.onReadyCtrl();
        mController.getPhoneCtrl().getEvents().getCallsApi().addListener(mCallsListener);
    }

    @Override
    public void onDestroyCtrl() {
        super.onDestroyCtrl();
        // The listener is removed first so no new events arrive; then lookups are disposed and
        // every head window is removed from the WindowManager.
        mController.getPhoneCtrl().getEvents().getCallsApi().removeListener(mCallsListener);
        cancelAllAsyncOperations();
        hideHangupView();
        for (int i = 0; i < mCallHeads.size(); i++)
            mWindowManager.removeView(mCallHeads.valueAt(i));
        mCallHeads.clear();
        Log.i(TAG, "Destroyed CallHeadController");
    }

    /**
     * Disposes and forgets the lookup for one call id; nothing happens if none is pending.
     */
    final void cancelAsyncOperation(int callId) {
        Disposable asyncOperation = mAsyncOperations.get(callId);
        if (asyncOperation != null) {
            asyncOperation.dispose();
            mAsyncOperations.remove(callId);
        }
    }

    /**
     * Disposes every pending photo lookup and then empties the map.
     */
    private void cancelAllAsyncOperations() {
        for (int i = 0; i < mAsyncOperations.size(); i++) {
            Disposable asyncOperation = mAsyncOperations.valueAt(i);
            if (asyncOperation != null) {
                asyncOperation.dispose();
                mAsyncOperations.put(mAsyncOperations.keyAt(i), null);
            }
        }
        mAsyncOperations.clear();
    }

    @Override
    public void showCallHeads() {
        Log.d(TAG, "showCallHeads()");
        // Showing needs both the permission and the setting; if either fails, mShowHeads stays as
        // it was.
        if (!checkCallHeadsPermission() || !checkCallHeadsSetting()) return;

        mShowHeads = true;
        for (int i = 0; i < mCallHeads.size(); i++)
            mCallHeads.valueAt(i).setVisibility(View.VISIBLE);
    }

    @Override
    public void hideCallHeads() {
        Log.d(TAG, "hideCallHeads()");
        // The flag is cleared even without the permission, so heads added later still start
        // hidden.
        mShowHeads = false;
        if (!checkCallHeadsPermission()) return;

        for (int i = 0; i < mCallHeads.size(); i++)
            mCallHeads.valueAt(i).setVisibility(View.GONE);
    }

    /**
     * The order of checks sets priority: a conference is checked before incoming or outgoing
     * state, and hold is checked before video. For example, a held video call gives
     * STATE_HELD_CALL, not STATE_VIDEO.
     */
    @CallHeadState
    private int getCallHeadState(@Nullable CallInfo callInfo) {
        if (callInfo == null || callInfo.getState() == CallInfo.ECallState.ENDED) {
            return INVALID;
        }
        if (callInfo.isConference()) {
            if (callInfo.isLocalHold() || callInfo.isRemoteHold()) {
                return STATE_HELD_CONFERENCE;
            }
            return STATE_CONFERENCE;
        }
        if (callInfo.getState() == CallInfo.ECallState.INCOMING) {
            return STATE_INCOMING_CALL;
        }
        if (callInfo.getState() == CallInfo.ECallState.OUTGOING) {
            return STATE_OUTGOING_CALL;
        }
        if (callInfo.isLocalHold() || callInfo.isRemoteHold()) {
            return STATE_HELD_CALL;
        }
        if (callInfo.isVideo() && callInfo.isSendingVideo()) {
            return STATE_VIDEO;
        }

        return STATE_IN_CALL;
    }

    /**
     * Maps a head state to its status icon resource; INVALID and any unknown value fall to the
     * transparent drawable.
     */
    @NonNull
    private Drawable getStatusIcon(@CallHeadState int callState) {
        int drawable;
        switch (callState) {
            case STATE_INCOMING_CALL:
                drawable = R.drawable.fab_incoming_notification;
                break;
            case STATE_OUTGOING_CALL:
                drawable = R.drawable.fab_outgoing_notification;
                break;
            case STATE_VIDEO:
                drawable = R.drawable.fab_videocall_notification;
                break;
            case STATE_CONFERENCE:
                drawable = R.drawable.fab_conference_notification;
                break;
            case STATE_HELD_CALL:
            case STATE_HELD_CONFERENCE:
                drawable = R.drawable.fab_onhold_notification;
                break;
            case STATE_IN_CALL:
                drawable = R.drawable.fab_oncall_notification;
                break;
            default:
                drawable = R.drawable.transparent;
        }
        return getContext().getResources().getDrawable(drawable);
    }

    /**
     * Scales the photo to mHeadSize square and draws it clipped to a circle inset by
     * mShadowRadius. Its alpha is then drawn first with the blurred shadow paint, under the photo.
     * Example: head 48 px and radius 2 give a circle centred at (24, 24) with radius 22. If
     * anything throws, the caller gets the input bitmap unchanged.
     */
    @NonNull
    private Bitmap prepareCirclePhoto(@NonNull Bitmap bitmap) {
        Bitmap croppedBitmap;
        try {
            Bitmap resizedBitmap = Bitmap.createScaledBitmap(bitmap, mHeadSize, mHeadSize, false);
            croppedBitmap = Bitmap.createBitmap(mHeadSize, mHeadSize, Bitmap.Config.ARGB_8888);
            Bitmap maskBitmap = Bitmap.createBitmap(mHeadSize, mHeadSize, Bitmap.Config.ARGB_8888);
            Canvas maskCanvas = new Canvas(maskBitmap);
            Path path = new Path();
            Rect srcRect = new Rect(0, 0, mHeadSize, mHeadSize);
            Rect dstRect = new Rect(mShadowRadius, mShadowRadius, mHeadSize - mShadowRadius, mHeadSize - mShadowRadius);

            int r = dstRect.width() / 2;
            path.addCircle(dstRect.centerX(), dstRect.centerY(), r, Path.Direction.CCW);
            maskCanvas.clipPath(path);

            maskCanvas.drawBitmap(resizedBitmap, srcRect, dstRect, mBitmapPaint);
            Bitmap shadow = maskBitmap.extractAlpha();

            Canvas canvas = new Canvas(croppedBitmap);
            canvas.drawBitmap(shadow, srcRect, srcRect, mShadowPaint);
            canvas.drawBitmap(maskBitmap, srcRect, srcRect, mBitmapPaint);

            // createScaledBitmap may return the input itself when no scaling is needed, so it is
            // recycled only when it is a new bitmap.
            if (resizedBitmap != bitmap) resizedBitmap.recycle();
            shadow.recycle();
            maskBitmap.recycle();
        } catch (Throwable throwable) {
            Log.e(TAG, "Error while cropping to circle", throwable);
            croppedBitmap = bitmap;
        }
        return croppedBitmap;
    }

    /**
     * Inflates a head for one call and shows the default avatar at once. It then starts a contact
     * lookup: the search runs on the io scheduler, cropping on computation, and the view update on
     * the main thread. The disposable is saved under the call id.
     */
    @NonNull
    private CallHeadViewHolder createCallHeadView(@NonNull final CallInfo callInfo) {
        ViewGroup container = (ViewGroup) mLayoutInflater.inflate(R.layout.call_head_item, null, false);
        // The view id carries the call id; addCallHead uses it as the map key and
        // notifyCallHeadHangup uses it to hang up.
        container.setId(callInfo.getCallId());
        container.setOnTouchListener(new CallHeadTouchListener());
        final CallHeadViewHolder headViewHolder = new CallHeadViewHolder(container);
        headViewHolder.statusIcon.setImageDrawable(getStatusIcon(getCallHeadState(callInfo)));
        container.setTag(headViewHolder);

        Drawable defaultAvatar = AndroidUtils.getDrawable(getContext(), R.drawable.default_avatar);
        if (defaultAvatar instanceof BitmapDrawable) {
            headViewHolder.mainPhoto.setImageBitmap(prepareCirclePhoto(((BitmapDrawable) defaultAvatar).getBitmap()));
        } else {
            headViewHolder.mainPhoto.setImageDrawable(defaultAvatar);
        }

        ContactsApi contactsApi = mController.getContactsCtrl().getEvents().getContactsApi();
        // Without the contacts API the head keeps the default avatar and no lookup is stored.
        if (contactsApi == null) {
            Log.e(TAG, "Call Head new call event reached without Contacts API available. Is service shut down?");
            return headViewHolder;
        }
        Disposable disposable = contactsApi.getContact()
                .byNumber(callInfo.getSearchData())
                .andDisplayName(callInfo.getDirection() == CallData.DIRECTION_INCOMING ? "" : callInfo.getRemoteDisplayName())
                .asMaybe()
                .subscribeOn(Schedulers.io())
                .flatMap(contact -> contact.getPhotoAsMaybe(getContext()))
                .observeOn(Schedulers.computation())
                .map(bitmap -> prepareCirclePhoto(bitmap))
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(bitmap -> {
                    // The lookup can finish after the head was removed, so the bitmap is applied
                    // only while the view is still attached to a window.
                    if (headViewHolder.container.isAttachedToWindow()) {
                        headViewHolder.mainPhoto.setImageBitmap(bitmap);
                        mWindowManager.updateViewLayout(headViewHolder.container, headViewHolder.container.getLayoutParams());
                    } else {
                        Log.e(TAG, "CallHead [" + callInfo.toString() + "] not attached to window");
                    }
                }, e -> Log.e(TAG, "An error has occurred while fetching the contact bitmap", e));
        mAsyncOperations.put(callInfo.getCallId(), disposable);
        return headViewHolder;
    }

    /**
     * Refreshes the icon and sets the window alpha to 0.4 for held calls and 1 otherwise. Any
     * earlier lookup for this call is disposed before a new one replaces it in mAsyncOperations.
     * The final updateViewLayout applies the alpha change at once, without waiting for the photo.
     */
    final void updateCallHeadView(@NonNull final CallHeadViewHolder headViewHolder, @NonNull final CallInfo callInfo) {
        int callHeadState = getCallHeadState(callInfo);
        headViewHolder.statusIcon.setImageDrawable(getStatusIcon(callHeadState));
        if (callHeadState == STATE_HELD_CALL || callHeadState == STATE_HELD_CONFERENCE) {
            ((WindowManager.LayoutParams) headViewHolder.container.getLayoutParams()).alpha = ALPHA_DIMMED;
        } else {
            ((WindowManager.LayoutParams) headViewHolder.container.getLayoutParams()).alpha = ALPHA_OPAQUE;
        }
        cancelAsyncOperation(callInfo.getCallId());
        ContactsApi contactsApi = mController.getContactsCtrl().getEvents().getContactsApi();
        if (contactsApi != null) {
            Disposable disposable = contactsApi
                    .getContact()
                    .byNumber(callInfo.getSearchData())
                    .andDisplayName(callInfo.getDirection() == CallData.DIRECTION_INCOMING ? "" : callInfo.getRemoteDisplayName())
                    .asMaybe()
                    .subscribeOn(Schedulers.io())
                    .flatMap(contact -> contact.getPhotoAsMaybe(getContext()))
                    .observeOn(Schedulers.computation())
                    .map(bitmap -> prepareCirclePhoto(bitmap))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(bitmap -> {
                        try {
                            if (headViewHolder.container.isAttachedToWindow()) {
                                headViewHolder.mainPhoto.setImageBitmap(bitmap);
                                mWindowManager.updateViewLayout(headViewHolder.container, headViewHolder.container.getLayoutParams());
                            }
                        } catch (Throwable throwable) {
                            Log.e(TAG, "updateCallHeadView: Failed to update call head", throwable);
                        }
                    }, e -> Log.e(TAG, "An error has occurred while fetching the contact bitmap", e));
            mAsyncOperations.put(callInfo.getCallId(), disposable);
        }
        mWindowManager.updateViewLayout(headViewHolder.container, headViewHolder.container.getLayoutParams());
    }

    @NonNull
    private HangupViewHolder createHangupView() {
        ViewGroup container = (ViewGroup) mLayoutInflater.inflate(R.layout.call_head_hangup, null, false);
        HangupViewHolder hangupViewHolder = new HangupViewHolder(container);
        container.setTag(hangupViewHolder);
        return hangupViewHolder;
    }

    /**
     * Builds the overlay params of a head. On Android O and later the window type is
     * TYPE_APPLICATION_OVERLAY; before that it is TYPE_SYSTEM_ERROR. FLAG_NOT_FOCUSABLE keeps key
     * input with the app below.
     */
    @NonNull
    private WindowManager.LayoutParams createCallHeadParams() {
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        params.windowAnimations = android.R.style.Animation_Translucent;
        params.gravity = Gravity.START | Gravity.TOP;
        params.width = mHeadSize;
        params.height = mHeadSize;
        // addCallHead puts the new head in the map before this runs, so the size includes it. With
        // 1 head the offset is one head height; with 2 heads it is three, since 2 + 1 = 3.
        final int currentCallHeads = mCallHeads.size() > 1 ? mCallHeads.size() + 1 : 1;
        params.x = getContext().getResources().getDimensionPixelSize(R.dimen.fab_margin);
        params.y = params.x + params.height * currentCallHeads;
        return params;
    }

    @NonNull
    private WindowManager.LayoutParams createHangupViewParams() {
        WindowManager.LayoutParams hangupParams = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        hangupParams.windowAnimations = android.R.style.Animation_InputMethod;
        hangupParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        // 100 dp converted to pixels; at density 2.0 the height is 200 px.
        hangupParams.height = Math.round(100 * getContext().getResources().getDisplayMetrics().density);
        return hangupParams;
    }

    /**
     * The head is put in the map before the window is added, and createCallHeadParams relies on
     * that count.
     */
    final void addCallHead(@NonNull CallInfo callInfo) {
        final ViewGroup container = createCallHeadView(callInfo).container;
        container.setVisibility(mShowHeads ? View.VISIBLE : View.GONE);
        mCallHeads.put(container.getId(), container);
        mWindowManager.addView(container, createCallHeadParams());
    }

    /**
     * The hangup view is created once and reused; mIsShowingHangup makes sure it is added to the
     * WindowManager only while it is not already added.
     */
    private void showHangupView() {
        if (mHangupView == null) {
            mHangupView = createHangupView().container;
            mHangupView.setLayoutParams(createHangupViewParams());
        }
        mHangupView.setVisibility(mShowHeads ? View.VISIBLE : View.GONE);
        if (!mIsShowingHangup) {
            mWindowManager.addView(mHangupView, mHangupView.getLayoutParams());
            mIsShowingHangup = true;
        }
    }

    final void hideHangupView() {
        // The icon is reset to idle before removal, so the next drag starts with an inactive
        // target.
        if (mIsShowingHangup) {
            ((HangupViewHolder) mHangupView.getTag()).hangupIcon.setImageResource(R.drawable.fab_hangup_idle);
            mWindowManager.removeView(mHangupView);
            mIsShowingHangup = false;
        }
    }

    /**
     * The window animation is switched before hanging up. The head is removed later, by
     * onCallEnded, once the calls API reports the end.
     */
    private void notifyCallHeadHangup(@NonNull ViewGroup headView) {
        ((WindowManager.LayoutParams) headView.getLayoutParams()).windowAnimations = android.R.style.Animation_InputMethod;
        mWindowManager.updateViewLayout(headView, headView.getLayoutParams());
        mController.getPhoneCtrl().getEvents().getCallsApi().hangup(headView.getId());
    }

    private void fireOnHeadClicked(final int callId, final View clickedView) {
        notifyObserver(observer -> observer.onHeadClicked(callId, clickedView));
    }

    /**
     * Reads the UseCallHeads setting, which onStartCtrl forces off on Chromebooks.
     */
    final boolean checkCallHeadsSetting() {
        return mController.getSettingsCtrl().getEvents().getBool(ESetting.UseCallHeads);
    }

    /**
     * Before Android M no overlay permission check exists, so the result is true.
     */
    final boolean checkCallHeadsPermission() {
        boolean hasPermission = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            hasPermission = Settings.canDrawOverlays(getContext());
        }
        return hasPermission;
    }

    @Override
    public ICallHeadCtrlActions getEvents() {
        return this;
    }

    @Retention(RetentionPolicy.SOURCE)
    @interface CallHeadState {
    }

    /**
     * Per-head gesture handler. Movement beyond the touch slop starts a drag: the hangup target is
     * shown, the head window follows the finger, and the target is highlighted when near. On
     * release it decides between a click and a drop on hangup.
     */
    private class CallHeadTouchListener implements View.OnTouchListener {

        private static final int CLICK_TIME = 150;
        private static final int STATUS_INVISIBLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        private static final int STATUS_VISIBLE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LOW_PROFILE;
        private boolean mIsMoving;
        private PointF mStartPoint;
        private long mStartTime;
        private int mTouchSlop;

        CallHeadTouchListener() {
            // Set here as well, so mStartTime has a value even before the first ACTION_DOWN.
            mStartTime = System.currentTimeMillis();
            mTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        }

        private float distance(@NonNull PointF startPoint, float x, float y) {
            return (float) Math.sqrt(Math.pow(startPoint.x - x, 2) + Math.pow(startPoint.y - y, 2));
        }

        @SuppressLint ("ClickableViewAccessibility")
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    mStartTime = System.currentTimeMillis();
                    mStartPoint = new PointF(event.getRawX(), event.getRawY());
                    v.setSystemUiVisibility(STATUS_INVISIBLE);
                    return true;
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    // If no ACTION_DOWN was seen, the start is taken from this event. Elapsed time
                    // and distance are then about zero, so the release counts as a click.
                    if (mStartPoint == null) {
                        mStartTime = System.currentTimeMillis();
                        mStartPoint = new PointF(event.getRawX(), event.getRawY());
                    }
                    v.setSystemUiVisibility(STATUS_VISIBLE);
                    // Despite the names, the first flag checks that the press lasted under
                    // CLICK_TIME (150 ms), and the second that the finger ended less than one head
                    // size from where it started.
                    boolean isYShifted = System.currentTimeMillis() - mStartTime < CLICK_TIME;
                    boolean isXShifted = distance(mStartPoint, event.getRawX(), event.getRawY()) < mHeadSize;
                    mIsMoving = false;
                    if (isYShifted && isXShifted) {
                        // The click is posted to run after the current touch handling completes.
                        v.post(() -> fireOnHeadClicked((v).getId(), v));
                    }
                    // Dropped on the hangup target: end the call
                    if (mHangupView != null && ((HangupViewHolder) mHangupView.getTag()).isTouchingHangupIcon) {
                        ((HangupViewHolder) mHangupView.getTag()).isTouchingHangupIcon = false;
                        // Checked apart from the click test: a release on the active target hangs
                        // up this head's call id.
                        notifyCallHeadHangup((ViewGroup) v);
                    }
                    hideHangupView();
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (mStartPoint == null) {
                        mStartTime = System.currentTimeMillis();
                        mStartPoint = new PointF(event.getRawX(), event.getRawY());
                    }
                    // The drag starts only once the finger moves more than the system touch slop,
                    // so small jitter during a tap does not show the hangup target.
                    if (!mIsMoving && distance(mStartPoint, event.getRawX(), event.getRawY()) > mTouchSlop) {
                        mIsMoving = true;
                        showHangupView();
                    }
                    // The head is centred under the finger; mHeadSize / 2 is integer division, so
                    // with raw x 300.4 and head 48 the window x is round(276.4) = 276.
                    if (mIsMoving) {
                        ((WindowManager.LayoutParams) v.getLayoutParams()).x = Math.round(event.getRawX() - mHeadSize / 2);
                        ((WindowManager.LayoutParams) v.getLayoutParams()).y = Math.round(event.getRawY() - mHeadSize / 2);
                        mWindowManager.updateViewLayout(v, v.getLayoutParams());
                        // The icon's screen position is its top-left corner; updateTouchRegion
                        // moves it to the centre before measuring.
                        int[] hangupIconLocation = new int[2];
                        ((HangupViewHolder) mHangupView.getTag()).hangupIcon.getLocationOnScreen(hangupIconLocation);
                        ((HangupViewHolder) mHangupView.getTag()).updateTouchRegion(hangupIconLocation, event.getRawX(), event.getRawY());
                    }
                    return true;
            }
            return false;
        }
    }

    private class HangupViewHolder {
        boolean isTouchingHangupIcon;
        @NonNull
        ViewGroup container;
        @NonNull
        ImageView hangupIcon;

        HangupViewHolder(@NonNull ViewGroup container) {
            this.container = container;
            hangupIcon = container.findViewById(R.id.call_head_hangup_icon);
        }

        /**
         * Changes hangupIconLocation in place to the icon centre. It switches the active state and
         * image only when the finger crosses the one-head-size radius, so repeated moves on the
         * same side do not reload the drawable.
         */
        void updateTouchRegion(@Size(2) @NonNull int[] hangupIconLocation, float eventX, float eventY) {
            hangupIconLocation[0] += hangupIcon.getWidth() / 2;
            hangupIconLocation[1] += hangupIcon.getHeight() / 2;
            float iconDistance = (float) Math.sqrt(Math.pow(hangupIconLocation[0] - eventX, 2) + Math.pow(hangupIconLocation[1] - eventY, 2));
            if (!isTouchingHangupIcon && iconDistance < mHeadSize) {
                isTouchingHangupIcon = true;
                hangupIcon.setImageResource(R.drawable.fab_hangup_active);
            } else if (isTouchingHangupIcon && iconDistance >= mHeadSize) {
                isTouchingHangupIcon = false;
                hangupIcon.setImageResource(R.drawable.fab_hangup_idle);
            }
        }
    }

    /**
     * Holds the photo and status views of one head; it is stored as the container's tag so
     * listener code can reach them.
     */
    class CallHeadViewHolder {
        @NonNull
        ViewGroup container;
        @NonNull
        ImageView mainPhoto;
        @NonNull
        ImageView statusIcon;

        CallHeadViewHolder(@NonNull ViewGroup container) {
            this.container = container;
            mainPhoto = container.findViewById(R.id.call_head_item_photo);
            statusIcon = container.findViewById(R.id.call_head_item_status);
        }
    }
}
