/*
 * Runs the app's launch screen: it starts and binds the service class from ModuleClassFinder,
 * shows a progress bar that follows the controller, controller-init and stack-manager stages
 * reported by ComponentLifecycle, and moves to the next screen once the controller component
 * reports STATE_CREATED. In builds that take the showGoodUi path, the services wait for the first
 * onAuthorized callback; otherwise onCreate starts them. The next screen is either a forwarded
 * ORIGINAL_INTENT that passes isAllowedNextIntent, or a login, wizard or main screen chosen from
 * the living activities. On destroy the service is unbound if the hand-off happened and stopped if
 * it did not, and both Rx subscriptions are disposed. onStart also tints the status bar,
 * navigation bar and task description from the brand color.
 */
package com.lanvino.voip.ui.shared;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.support.annotation.DrawableRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.support.v7.graphics.drawable.DrawableWrapper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.util.Pair;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.controller.push.PushMessageHelper;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.mdm.gd.GoodLibraryWrapper;
import com.lanvino.common.mdm.gd.wrapper_interfaces.IGoodStateListenerWrapper;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.modules.ModuleClassFinder;
import com.lanvino.common.modules.android.IncomingCallWakeLock;
import com.lanvino.common.modules.framework.ComponentLifecycle;
import com.lanvino.common.modules.meta.ComponentIds;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.LogUtils;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.kotlin.ListUtils;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.LoginActivity;
import com.lanvino.voip.ui.main.MainActivity;
import com.lanvino.voip.ui.wizard.WizardActivity;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.TimeUnit;

/**
 * Shows the initialization progress and starts the Bria service
 * before moving on to the next activity.
 */
@SuppressWarnings("WeakerAccess")
public class SplashActivity extends Activity implements ServiceConnection, IGoodStateListenerWrapper
{
	private static final String TAG = "SplashActivity";

	/**
	 * Values read from the splash_app_name_positions integer resource in updateSplashTitle; any
	 * other value behaves like NONE.
	 */
	public static final int SPLASH_NAME_POSITION_NONE = 0;
	public static final int SPLASH_NAME_POSITION_TOP = 1;
	public static final int SPLASH_NAME_POSITION_BOTTOM = 2;
	/**
	 * Cut-off for getContrastColor: a weighted brightness below this gives white, and 180 or above
	 * gives black.
	 */
	private static final int BRIGHTNESS_THRESHOLD = 180;

	/**
	 * Screen opened by finishSplash in place of the default login, wizard or main choice; stays
	 * null unless startBriaService accepted an ORIGINAL_INTENT extra.
	 */
	private Intent		mNextIntent;
	/**
	 * Kept so that onDestroy can stop the same service that was started; stays null if services
	 * were never started.
	 */
	private Intent		mServiceIntent;
	/**
	 * Set only by finishSplash; onDestroy uses it to choose between unbinding and stopping the
	 * service.
	 */
	private boolean		mUnbind;
	private boolean		mTransientState;
	/**
	 * Set when the launch came from an "xmppIm" push extra, so that the main screen opens with the
	 * unread-IM action.
	 */
	private boolean 	isXmppPush;

    private TextView mProgressDisplayText;
    private ProgressBar mProgressBar;
    /**
     * Subscription for whichever progress stage is currently shown; subscribeStep replaces it, so
     * only one stage drives the bar at a time.
     */
    private Disposable mProgressDisposable;
	/**
	 * Separate from the progress chain: this subscription alone decides when the splash hands off.
	 */
	private Disposable mControllerDisposable;
	/**
	 * Guards onAuthorized so that services are started and bound only once, even if the callback
	 * repeats.
	 */
	private boolean mGoodAlreadyAuthorized;

	@SuppressLint("WrongViewCast")
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		Log.d(TAG, "onCreate() called on " + Integer.toHexString(hashCode()));

		super.onCreate(savedInstanceState);

		// If the app context is already tearing down, the splash quits before any view or service
		// is set up. In that case onDestroy finds mUnbind false, mServiceIntent null and both
		// disposables null, so it does nothing.
		int lastState = ComponentLifecycle.INSTANCE.getLastState(ComponentIds.APP_CONTEXT);
		if (lastState >= ComponentLifecycle.STATE_DESTROYING) {
			Log.e(TAG, "SplashActivity#onCreate: App is in " + ComponentLifecycle.stateName(lastState)
							+ " state, finishing...");
			finish();
			return;
		}
		//Triggered from notification -> deliver missed Im message
		Intent intent = getIntent();
		if(intent != null && intent.getExtras() != null) {
			Bundle data = intent.getExtras();
			// The push payload is handed to PushMessageHelper right away, and the flag only
			// changes which action MainActivity gets later.
			if(data.containsKey("event") && data.get("event").equals("xmppIm")) {
				PushMessageHelper.consume(null, null, data, getApplicationContext(), true);
				isXmppPush = true;
			}
		}

		setContentView(R.layout.activity_splash);
		mProgressDisplayText = findViewById(R.id.splash_progress_title);
        mProgressBar = findViewById(R.id.splash_progress_bar_controllers);
        mProgressBar.setMax(100);
		// Progress display always begins with the controller stage; that stage then chains to
		// CONTROLLER_INIT and then to STACK_MANAGER.
		subscribeStep(ComponentIds.CONTROLLER);

		if(Utils.Build.isGoodDynamicsBuild(this)) {
			showGoodUi();
		} else {
			updateSplashTitle();
			startAllServices();
		}

		// Handing off on the controller's STATE_CREATED does not wait for the progress chain, so
		// the later stages may never be shown. observeOn moves finishSplash onto the main thread
		// because it starts activities.
		mControllerDisposable = ComponentLifecycle.INSTANCE.track(ComponentIds.CONTROLLER)
				.filter(event -> event.getState() == ComponentLifecycle.STATE_CREATED)
				.observeOn(AndroidSchedulers.mainThread()).subscribe(
						event -> finishSplash(),
						error -> Log.e(TAG, "Controller failed to create", error)
				);
	}

	@SuppressLint("RxSubscribeOnError")
    private void subscribeStep(int step) {
        // Drops the previous stage's subscription first. When this runs from inside a stage's own
        // onNext, it ends that subscription before the next one is stored.
        dispose(mProgressDisposable);
        switch (step) {
            case ComponentIds.STACK_MANAGER:
                // SDK step: progress is simulated while the SDK is starting
                Observable<Long> progressMock = Observable.intervalRange(1, 10, 0, 300, TimeUnit.MILLISECONDS);
                Observable<ComponentLifecycle.LifecycleStateEvent> sdkProgress = ComponentLifecycle.INSTANCE
                        .track(ComponentIds.STACK_MANAGER)
                        .filter(event -> event.getState() == ComponentLifecycle.STATE_CREATING
                                || event.getState() == ComponentLifecycle.STATE_CREATED);
                mProgressDisplayText.setText(R.string.tInitializingSdk);
                // combineLatest emits only after both sources have produced a value. It then pairs
                // the latest lifecycle state with the latest tick.
                mProgressDisposable = Observable.combineLatest(sdkProgress, progressMock, Pair::create)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(pair -> {
                            int progress = 0;
                            if (pair.first.getState() == ComponentLifecycle.STATE_CREATING) {
                                // A tick of n gives n/10 of the bar; for example, tick 4 gives
                                // floor(4 / 10.0 * 100) = 40, and the bar stays at 100 after tick
                                // 10 until the SDK is created.
                                progress = (int) Math.floor(pair.second / 10.0F * 100.0F);
                            } else if (pair.first.getState() == ComponentLifecycle.STATE_CREATED) {
                                progress = 100;
                                // Once the SDK reports created, the bar is pinned at 100 and the
                                // tick stream stops.
                                dispose(mProgressDisposable);
                            }
                            // The animated setProgress overload exists only from API 24, so older
                            // devices jump straight to the value.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                                mProgressBar.setProgress(progress, true);
                            } else {
                                mProgressBar.setProgress(progress);
                            }
                        });
                break;

            case ComponentIds.CONTROLLER:
                // Controllers step
                mProgressDisplayText.setText(R.string.tInitializingControllers);
                mProgressDisposable = ComponentLifecycle.INSTANCE
                        .track(ComponentIds.CONTROLLER)
                        .filter(event -> event.getState() == ComponentLifecycle.STATE_CREATE_STEP
                                || event.getState() == ComponentLifecycle.STATE_CREATED)
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                                event -> {
                                    if (event.getState() == ComponentLifecycle.STATE_CREATE_STEP) {
                                        // STATE_CREATE_STEP events are cast to LifecycleStepEvent
                                        // to read the step counters; the filter above lets only
                                        // that state and STATE_CREATED through.
                                        updateStep((ComponentLifecycle.LifecycleStepEvent) event);
                                    } else if (event.getState() == ComponentLifecycle.STATE_CREATED) {
                                        subscribeStep(ComponentIds.CONTROLLER_INIT);
                                    }
                                }
                        );
                break;

            case ComponentIds.CONTROLLER_INIT:
                // Subsystems step
                mProgressDisplayText.setText(R.string.tInitializingControllersReady);
                mProgressDisposable = ComponentLifecycle.INSTANCE
						.track(ComponentIds.CONTROLLER_INIT)
						.filter(event -> event.getState() == ComponentLifecycle.STATE_CREATE_STEP
											|| event.getState() == ComponentLifecycle.STATE_CREATED)
						.observeOn(AndroidSchedulers.mainThread())
						.subscribe(
								event -> {
									if (event.getState() == ComponentLifecycle.STATE_CREATE_STEP) {
										updateStep((ComponentLifecycle.LifecycleStepEvent) event);
									} else if (event.getState() == ComponentLifecycle.STATE_CREATED) {
										subscribeStep(ComponentIds.STACK_MANAGER);
									}
								}
						);
                break;

            default:
                // Only the three component ids handled above are valid stages.
                throw new IllegalArgumentException("Which step is " + step + "?");
        }
    }

    private void updateStep(@NonNull ComponentLifecycle.LifecycleStepEvent lifecycleStepEvent) {
        // The float cast avoids integer division; for example, step 3 of 8 gives floor(0.375 *
        // 100) = 37. A total of zero would give a float infinity or NaN, which the int cast turns
        // into Integer.MAX_VALUE or 0.
        int progress = (int) Math.floor((float) lifecycleStepEvent.getStep() / lifecycleStepEvent.getTotalSteps() * 100.0F);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mProgressBar.setProgress(progress, true);
        } else {
            mProgressBar.setProgress(progress);
        }

    }

	private void updateSplashTitle() {
		RelativeLayout topLayout = findViewById(R.id.splash_name_container_top);
		RelativeLayout bottomLayout = findViewById(R.id.splash_name_container_bottom);
		TextView textAppName = findViewById(R.id.activity_splash_name_primary);

		// Both name containers start hidden, so only the chosen position is made visible, and NONE
		// leaves both hidden.
		switch (getBaseContext().getResources().getInteger(R.integer.splash_app_name_positions)) {
			case SPLASH_NAME_POSITION_TOP:
				topLayout.setVisibility(View.VISIBLE);
				SpannableStringBuilder sb = new SpannableStringBuilder(Utils.Build.getApplicationName(this)); // Bold app name.
				// Bolds the whole app name; the span length comes from the application context's
				// name, while the text comes from this activity's name.
				sb.setSpan(new StyleSpan(Typeface.BOLD), 0, Utils.Build.getApplicationName(getApplicationContext()).length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);

				textAppName.setText(sb);
				break;
			case SPLASH_NAME_POSITION_BOTTOM:
				bottomLayout.setVisibility(View.VISIBLE);
				break;
			case SPLASH_NAME_POSITION_NONE:
			default:
				// splash name is already hidden by default
				break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Runs on every start, not only on creation, so the colors are applied again whenever the
		// activity returns to the foreground.
		recolorStatusBar(R.string.app_name, R.drawable.icon_alert_dialog);
		recolorNavigationBar();
	}

	private void showGoodUi() {
		Drawable brandLogo = AndroidUtils.getDrawable(this, R.drawable.brand_logo);
		// The logo is applied as branding before the authorization fragment starts, and services
		// start later from onAuthorized.
		MdmUtils.applyGoodBranding(this, brandLogo);

		// Reset before startGdFragment, so the first onAuthorized that follows is the one that
		// starts the services.
		mGoodAlreadyAuthorized = false; // initial state - not authorized
		GoodLibraryWrapper.startGdFragment(this);
	}

	private void startAllServices() {
		startBriaService();
	}

	private void startBriaService() {
		Log.d(TAG, "startBriaService: Starting");

		mServiceIntent = new Intent(this, ModuleClassFinder.instance.getServiceClass());
		mServiceIntent.putExtra("EXTRA_INTENT_SOURCE", "Intent source is: SplashActivity");

		// The forwarded intent is accepted only if isAllowedNextIntent passes; a rejected one
		// leaves mNextIntent null, so the default screen choice applies.
		Intent orientation = getIntent().getParcelableExtra("ORIGINAL_INTENT");
		if (orientation != null && isAllowedNextIntent(orientation)) {
			mNextIntent = new Intent(orientation); // get intent from extra
			// Clears the URI grant flags on the copy, so that starting it from here hands out no
			// read, write, persistable or prefix URI permissions.
			mNextIntent.setFlags(mNextIntent.getFlags() & ~(Intent.FLAG_GRANT_READ_URI_PERMISSION
					| Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
					| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION));
			// Must run after mNextIntent is set and before startServiceCompat, so that the service
			// sees the ORIGINAL_INTENT extra when it starts.
			attachOnboardingExtra(getIntent());
			mTransientState = "ACTION_PREVIOUS_NOT_READY".equals(getIntent().getAction());
		}

		IncomingCallWakeLock.INSTANCE.releaseWakeLock();
		// The service is both started and bound; because it was started, under Android's rules it
		// keeps running after onDestroy unbinds, until it is stopped explicitly.
		AndroidUtils .startServiceCompat(this, mServiceIntent);
		Log.d(TAG, "startBriaService: BINDING RESULT = " + bindService(mServiceIntent, SplashActivity.this, Context.BIND_AUTO_CREATE));
	}

	private boolean isAllowedNextIntent(@NonNull Intent intent) {
		ActivityInfo info = intent.resolveActivityInfo(getPackageManager(), 0);
		// Allows intents that resolve to no activity, intents that resolve to another package, and
		// intents for exported activities of this package; an unexported activity of this app is
		// refused.
		return info == null || !getPackageName().equals(info.packageName) || info.exported;
	}

	private void attachOnboardingExtra(Intent intentThatStartedSplashActivity) {
		if (intentThatStartedSplashActivity == null) {
			CrashInDebug.with(TAG, "The Intent that started this Activity should not be null at this point.");
			return;
		}
		// Only ACTION_VIEW next intents are forwarded to the service; any other action, or a null
		// intent, is just logged.
		if(mNextIntent != null && Intent.ACTION_VIEW.equals(mNextIntent.getAction())) {
			mServiceIntent.putExtra("ORIGINAL_INTENT", mNextIntent);
		} else {
			LogUtils.debug(this, "attachOnboardingExtra(): Not attaching onboarding extra because the action is wrong: " + (mNextIntent == null ? "null" : mNextIntent.getAction()));
		}
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.d(TAG, "onServiceConnected: " + name.toShortString() + " with Binder " + binder);
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.d(TAG, "onServiceDisconnected: Disconnected!");
		// Losing the service connection closes the splash, with no hand-off to another screen.
		finish();
	}

	private void finishSplash() {
		Log.d(TAG, "Finishing splash: Connected!");
		// Set before the permission check, so that even if the splash stops at the CALL_PHONE
		// request, onDestroy unbinds rather than stops the service.
		mUnbind = true;
		String action = mNextIntent == null ? "null" : mNextIntent. getAction();

		// A pending ACTION_CALL needs CALL_PHONE. Without it, the splash requests the permission
		// and leaves the rest to onRequestPermissionsResult.
		if(Objects.equals(action, Intent.ACTION_CALL)) {
			Log.i(TAG, "Finishing splash - action: ACTION_CALL ");
			if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
				Log.i(TAG, "Finishing splash - Don't have permission for ACTION_CALL");
				ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CALL_PHONE}, PermissionRequestCode.CP_PERMISSION_CALL_PHONE);
				return;
			}
		}
		Log.d(TAG, "Finishing splash: Going to next activity...");
		if (mNextIntent == null) {
			// With no forwarded intent, the choice follows the living activities: an existing
			// LoginActivity wins, then WizardActivity, and otherwise MainActivity.
			final List<Activity> livingActivities = BriaGraph.INSTANCE.getLivingActivitiesTracker().getLivingActivities();

			if (ListUtils.firstOrNull(livingActivities, activity -> activity instanceof LoginActivity) != null) {
				Log.d(TAG, "Starting activity: " + LoginActivity.class);
				startActivity(new Intent(this, LoginActivity.class));
			} else if (ListUtils.firstOrNull(livingActivities, activity -> activity instanceof WizardActivity) != null) {
				Log.d(TAG, "Starting activity: " + WizardActivity.class);
				startActivity(new Intent(this, WizardActivity.class));
			} else {
				Log.d(TAG, "Starting activity: " + MainActivity.class);
				Intent mainActivity = new Intent(this, MainActivity.class);
				if(isXmppPush) {
					mainActivity.setAction("NOTIFICATION_UNREAD_IM");
					// Cleared so that a second call to finishSplash does not repeat the unread-IM
					// action.
					isXmppPush = false;
				}
				startActivity(mainActivity);
			}
		} else {
			Log.d(TAG, "Starting activity: " + mNextIntent);
			startActivity(mNextIntent);
		}
		finish();
	}

	@Override
	protected void onDestroy() {
		Log.d(TAG, "onDestroy: Destroying");
		super.onDestroy();
		// Unbinding follows a completed hand-off; an early exit instead stops the service this
		// activity started, if any.
		if(mUnbind) {
			Log.d(TAG, "onDestroy: Unbinding");
			unbindService(this);
		} else {
			Log.d(TAG, "onDestroy: Stopping service");
			if (mServiceIntent != null) {
				stopService(mServiceIntent);
			}
		}
		dispose(mProgressDisposable);
		dispose(mControllerDisposable);
	}

	private void dispose(@Nullable Disposable disposable) {
		// Safe to call with null or with a subscription that has already been disposed, which
		// happens when a stage disposes itself at 100 percent.
		if (disposable != null && !disposable.isDisposed()) {
			disposable.dispose();
		}
	}

	@Override
	public void onNullBinding(ComponentName name) {
		android.util.Log.i(TAG, "onNullBinding: " + name.toShortString());
	}

	@Override
	public void onAuthorized() {
		if (mGoodAlreadyAuthorized) {
			// Repeated authorizations are ignored, so bindService and startServiceCompat run only
			// once per activity instance.
			return; // ignore after first time
		}
		mGoodAlreadyAuthorized = true;
		Log.d(TAG, "GD: SplashActivity.onAuthorized() called. Starting all services.");
		startAllServices();
	}

	@Override
	public void onLocked() {
		Log.d(TAG, "GD: SplashActivity.onLocked() called.");
	}

	@Override
	public void onUpdateConfig(Map<String, Object> config) {
		Log.d(TAG, "GD: SplashActivity.onUpdateConfig() called. Parameter: " + config);
	}

	@Override
	public void onUpdatePolicy(Map<String, Object> policy) {
		Log.d(TAG, "GD: SplashActivity.onUpdatePolicy() called. Parameter: " + policy);
	}

	@Override
	public void onUpdateServices() {
		Log.d(TAG, "GD: SplashActivity.onUpdateServices() called.");
	}

	@Override
	public void onUpdateDataPlan() {
		Log.d(TAG, "GD: SplashActivity.onUpdateDataPlan() called.");
	}

	@Override
	public void onUpdateEntitlements() {
		Log.d(TAG, "GD: SplashActivity.onUpdateEntitlements() called.");
	}

	@Override
	public void onWiped() {
		Log.d(TAG, "GD: SplashActivity.onWiped() called.");
		// Runs when the wipe callback arrives, and the splash itself keeps running afterward.
		MdmUtils.wipeAllData(this); // delete all user data on this device
		Log.d(TAG, "GD: SplashActivity.onWiped() finished.");
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		if (requestCode == PermissionRequestCode.CP_PERMISSION_CALL_PHONE) {
			// An empty result array counts as denied. The call is placed only if the permission
			// was granted, and the splash finishes either way.
			if (grantResults.length > 0
					&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
				if (mNextIntent != null) {
					Log.d(TAG, "Starting activity: " + mNextIntent);
					startActivity(mNextIntent);
				}
			}
			finish();
		}
	}

	@SuppressLint("NewApi")
	public void recolorStatusBar(@StringRes int appName, @DrawableRes int iconResource) {
		Resources res = getResources();
		// Status bar color and TaskDescription need API 21, so older devices keep their defaults.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int color = ContextCompat.getColor(this, R.color.DefColorBrandDefault);
			int darkColor = darkenColor(color);
			// Contrast is worked out from the undarkened brand color and is used only to tint the
			// icon on the bitmap path below.
			int contrast = getContrastColor(color);

			Objects.requireNonNull(getWindow()).setStatusBarColor(darkColor);

			String name = getString(appName);
			int primary = ContextCompat.getColor(this, R.color.DefColorBrandDefault);
			ActivityManager.TaskDescription taskDescription;
			// Chromebooks get a name-only task description. API 28 and later take the icon by
			// resource id. Older versions need a tinted bitmap.
			if(Utils.System.isChromebook(getApplicationContext())) {
				taskDescription = new ActivityManager.TaskDescription(name);
			} else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				taskDescription = new ActivityManager.TaskDescription(name, iconResource, primary);
			} else {
				Drawable drawable = res.getDrawable(iconResource);
				Bitmap bitmap;
				drawable = colorDrawable(drawable, contrast);
				// The cast assumes colorDrawable returned a BitmapDrawable, which holds when the
				// resource itself is a bitmap.
				bitmap = ((BitmapDrawable) drawable).getBitmap();
				taskDescription = new ActivityManager.TaskDescription(name, bitmap, primary);
			}
			setTaskDescription(taskDescription);
		}
	}

	private void recolorNavigationBar() {
		Settings settings = Settings.get(getApplicationContext());
		// Navigation bar tinting is gated by a setting as well as by API 21, unlike the status
		// bar.
		if (settings.getBool(ESetting.FeatureRecolorNavigationBar) && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			int color = ContextCompat.getColor(this, R.color.DefColorBrandDefault);
			int darkColor = darkenColor(color);
			Objects.requireNonNull(getWindow()).setNavigationBarColor(darkColor);
		}
	}

	public int darkenColor(int color) {
		int r = Color.red(color);
		int g = Color.green(color);
		int b = Color.blue(color);
		int a = Color.alpha(color);
		// Subtracts a fixed 30 from each channel, clamps at zero and keeps alpha; for example,
		// (20, 100, 200) becomes (0, 70, 170).
		r -= 30;
		g -= 30;
		b -= 30;
		r = r < 0 ? 0 : r;
		g = g < 0 ? 0 : g;
		b = b < 0 ? 0 : b;
		return Color.argb(a,r,g,b);
	}

	public int getContrastColor(int colorIntRep) {
		int red = Color.red(colorIntRep);
		int green = Color.green(colorIntRep);
		int blue = Color.blue(colorIntRep);
		// Weighted average with red counted twice, green three times and blue once; for example,
		// (200, 200, 200) gives 200, which is not below 180, so the result is opaque black.
		int bright = (red + red + green + green + green + blue) / 6;
		return bright < BRIGHTNESS_THRESHOLD ? 0xFFFFFFFF : 0xFF000000;
	}

	public Drawable colorDrawable(Drawable drawable, int color) {
		if (!(drawable instanceof BitmapDrawable)) {
			return colorUnknownDrawable(drawable, color);
		}

		Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();

		// Draws into a fresh bitmap of the same size and config, so the source bitmap, which may
		// be shared, is left unchanged.
		Bitmap coloredBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), bitmap.getConfig());

		Paint paint = new Paint();
		Canvas canvas = new Canvas(coloredBitmap);
		// SRC_ATOP paints the color only where the source has alpha, so the icon keeps its shape
		// while every visible pixel takes the new color.
		paint.setColorFilter(new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
		canvas.drawBitmap(bitmap, 0, 0, paint);

		return new BitmapDrawable(getResources(), coloredBitmap);
	}

	public Drawable colorUnknownDrawable(Drawable drawable, int color) {
		// Wrapper drawables are tinted through DrawableCompat and then unwrapped, so the caller
		// gets back the same kind of object it passed in.
		if (drawable instanceof DrawableWrapper) {
			Drawable wrappedDrawable = DrawableCompat.wrap(drawable);
			DrawableCompat.setTint(wrappedDrawable, color);
			DrawableCompat.setTintMode(wrappedDrawable, PorterDuff.Mode.SRC_ATOP);
			return DrawableCompat.unwrap(wrappedDrawable);
		}

		try {
			// Works on a new drawable from the constant state and mutates it, so the filter does
			// not spread to other drawables that share the resource's state.
			Drawable.ConstantState constantState = drawable.getConstantState();
			Drawable mutableDrawable = constantState.newDrawable();
			mutableDrawable.mutate();
			mutableDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
			return mutableDrawable;
		} catch (Exception exception) {
			if(drawable != null) {
				Log.d(TAG, "Failed to color unknown drawable: " + drawable.getClass().getSimpleName());
			}
			return drawable;
		}
	}
}
