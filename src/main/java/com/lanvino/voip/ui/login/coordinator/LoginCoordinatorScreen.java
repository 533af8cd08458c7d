/*
 * Hosts the login flow in one container view, switching child screens in response to presenter
 * events and keeping its own back stack of screens. On create it recovers the intent that led to
 * login, subscribes to the presenter, and then either asks the presenter to determine the flow on
 * a fresh start or reshows the last screen from the restored stack. The stack is kept in UiStorage
 * under BACKSTACK across state saves and cleared when the presenter signals the transition to the
 * next screen. That transition launches the main activity, or relaunches the pending intent when
 * it resolves to a launchable activity. Back presses pop the stack, then exit when logged out.
 */
package com.lanvino.voip.ui.login.coordinator;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.ViewGroup;

import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.dialogs.ScreenHolderDialog;
import com.lanvino.common.uiframework.helpers.AbstractIntentHandler;
import com.lanvino.common.uiframework.helpers.UiStorage;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.ICoordinator;
import com.lanvino.common.uiframework.screens.INavigationFlow;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.login.misc.ELoginScreenList;
import com.lanvino.voip.ui.main.misc.EPhoneActivityList;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.HashSet;
import java.util.Set;

@Layout(R.layout.activity_login_p)
public class LoginCoordinatorScreen<Presenter extends LoginCoordinatorPresenter> extends AbstractScreen<Presenter> implements ICoordinator
{
	private static final String TAG = LoginCoordinatorScreen.class.getSimpleName();

	/**
	 * Id passed to showDialog and matched in createDialog to build the usage-mode prompt.
	 */
	private static final int PROVISIONING_OPTIONS_DIALOG_ID = 0;
	/**
	 * UiStorage key for the back stack deque: saved in onSaveState, read in onCreate, cleared on
	 * TRANSITION_TO_NEXT_SCREEN.
	 */
	public static final String BACKSTACK = "login_backstack";

	@Inject(R.id.activity_login_container)
	private ViewGroup mContainer;

	private LoginCoordinatorScreen<Presenter>.Navigation mNavigation;
	/**
	 * Intent to resume once login is done; comes from saved state, from the launching intent's
	 * ORIGINAL_INTENT extra, or from the intent handler when an onboarding URI is not handled.
	 */
	private Intent mPendingIntent;

	@NonNull
	@Override
	public Class<Presenter> getPresenterClass()
	{
		// A class literal cannot carry the type parameter, hence the cast; subclasses override
		// this to return their own presenter class.
		return (Class<Presenter>) LoginCoordinatorPresenter.class;
	}

	public LoginCoordinatorScreen()
	{
		super();
	}

	/*===========================*
	 *      LifeCycle            *
	 *===========================*/
	@MainThread
	@Override
	public void onCreate(@Nullable Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Done before determineFlow below, so a transition fired from there already sees the
		// pending intent.
		restoreOriginalIntent(savedInstanceState);

		getPresenter().subscribe(this);

		//So that backstack is not reinitialized on rotate
		mNavigation = new Navigation();
		// restoreState ignores null, so with no stored entry the new empty deque stays and the
		// fresh-start branch runs.
		mNavigation.restoreState((Deque<IScreenEnum>) UiStorage.get().restore(BACKSTACK));

		// If navigation is empty - assume that this is fresh start of the activity and presenter should determine
		// real starting point. But if this is a restore of the activity, then flow should continue from the place it was before
		if (mNavigation.isEmpty())
			getPresenter().determineFlow();
		else
			flow().withBundle(savedInstanceState).goTo(mNavigation.getLastScreen());
	}

	@MainThread
	@Override
	public void onStart(@Nullable Bundle savedInstanceState)
	{
		super.onStart(savedInstanceState);

		// Flow determination runs again on every start while logged in, not only on create.
		if (getPresenter().isLoggedIn())
			getPresenter().determineFlow();
	}

	@MainThread
	@Override
	public void onSaveState(@NonNull Bundle outState)
	{
		// Stored under the same key restoreOriginalIntent reads, so the pending intent survives
		// recreation.
		outState.putParcelable("ORIGINAL_INTENT", mPendingIntent);

		// The deque goes to UiStorage rather than into the Bundle.
		UiStorage.get().save(BACKSTACK, mNavigation.saveState());

		super.onSaveState(outState);
	}

	@MainThread
	@Override
	public void onDestroy(boolean isFinishing)
	{
		getPresenter().unsubscribe();

		super.onDestroy(isFinishing);
	}

	/*===========================*
	 *      Events               *
	 *===========================*/
	@Override
	public void onPresenterEvent(@NonNull IPresenterEvent event)
	{
		// The cast requires every event type reaching here to be a LoginCoordinatorEvents.
		switch ((LoginCoordinatorPresenter.LoginCoordinatorEvents) event.getType())
		{
			case DISPLAY_PROGRESS:
			case PROMPT_FOR_CREDENTIALS:
				flow().goTo(ELoginScreenList.LOGIN_SCREEN);
				break;
			case PROMPT_FOR_USAGE_MODE:
				showDialog(PROVISIONING_OPTIONS_DIALOG_ID);
				break;
			case TRANSITION_TO_NEXT_SCREEN:
				// With the stored stack gone, the next creation of this screen starts empty and
				// calls determineFlow.
				UiStorage.get().clear(BACKSTACK);
				if (mPendingIntent == null || !isLaunchable(mPendingIntent)) // No original intent to resume - go to main activity
				{
					Bundle bundle = new Bundle();
					bundle.putBoolean("AVOID_WIZARD", true);
					Orion.get().showActivity(getActivity(), EPhoneActivityList.MAIN, bundle, true);
				}
				else // Resume the original intent
				{
					// The grant flags are stripped so the relaunched intent does not pass on URI
					// permissions carried by the original one.
					mPendingIntent.removeFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
							| Intent.FLAG_GRANT_WRITE_URI_PERMISSION
							| Intent.FLAG_GRANT_PERSISTABLE_URI_PERMISSION
							| Intent.FLAG_GRANT_PREFIX_URI_PERMISSION);
					Log.d(TAG, "Starting activity: " + mPendingIntent);
					getActivity().startActivity(mPendingIntent);
					// Finishing here keeps the login activity from staying under the resumed one.
					getActivity().finish();
				}
				break;
			case PERFORM_IMPORT:
				flow().goTo(ELoginScreenList.IMPORT_SCREEN);
				break;
			case TRIGGER_EXTERNAL_ONBOARDING:
				flow().goTo(ELoginScreenList.ONBOARDING_SCREEN);
				break;
		}
	}

	/*===========================*
	 *      Navigation           *
	 *===========================*/
	@NonNull
	@Override
	public INavigationFlow.NavigationProxy flow()
	{
		// A new proxy is made on each call, and every one drives the same mNavigation.
		return new INavigationFlow.NavigationProxy(mNavigation, null);
	}

	@NonNull
	@Override
	public INavigationFlow.NavigationProxy flow(@Nullable Bundle bundle)
	{
		return flow().withBundle(bundle);
	}

	@Nullable
	@Override
	public AbstractIntentHandler getIntentHandler()
	{
		return new AbstractIntentHandler(getActivity(), getScreenManager(), this, getPresenter())
		{
			@Override
			public boolean handle(@NonNull Intent intent)
			{
				LoginCoordinatorScreen.this.debug("[Onboarding] handle(): Intercepted Intent action is: " + intent.getAction());
				// View intents go straight to the presenter with their data URI, and its answer is
				// the result.
				if (Intent.ACTION_VIEW.equals(intent.getAction()))
					return LoginCoordinatorScreen.this.getPresenter().handleOnboardingUri(intent.getData());

				// Any other intent is handled only if it wraps an original intent; without one it
				// is left to others by returning false.
				Intent originalIntent = intent.getParcelableExtra("ORIGINAL_INTENT");
				if (originalIntent == null)
					return false;

				String intentScheme = originalIntent.getScheme();
				LoginCoordinatorScreen.this.debug("[Onboarding] handle(): Intercepted ACTION_VIEW scheme is " + intentScheme);

				boolean handled = LoginCoordinatorScreen.this.getPresenter().handleOnboardingUri(originalIntent.getData());
				if (!handled) // keep the original intent to start it once login completes
					mPendingIntent = originalIntent;

				return handled;
			}
		};
	}


	/*===========================*
	 *      Dialog               *
	 *===========================*/

	@Nullable
	@Override
	protected Dialog createDialog(int dialogId, @Nullable Bundle arguments)
	{
		// Only this id is built here; every other id goes to the base class.
		if (dialogId == PROVISIONING_OPTIONS_DIALOG_ID)
		{
			return new AlertDialog.Builder(getActivity())
					.setTitle(getActivity().getString(R.string.app_name))
					.setMessage(LocalString.getBrandedString(getActivity(), getString(R.string.tPhytterLoginOptionsMsg)))
					.setCancelable(false)
					.setPositiveButton(getActivity().getString(R.string.tYes), (dialog, which) -> {
						// Yes records the answer and re-runs flow determination; No records it and
						// skips provisioning instead.
						getPresenter().handleProvisioningOptionsResponse(true);
						getPresenter().determineFlow();
					})
					.setNegativeButton(getActivity().getString(R.string.tNo), (dialog, which) -> {
						getPresenter().handleProvisioningOptionsResponse(false);
						getPresenter().skipProvisioning();
					})
					.setIcon(R.drawable.icon)
					.create();
		}

		return super.createDialog(dialogId, arguments);
	}


	/*===========================*
	 *      UI Actions           *
	 *===========================*/
	@MainThread
	@Override
	public boolean onBackPressed(boolean uiOnly)
	{
		// Back first pops to the previous login screen; once the last screen is popped it exits
		// when logged out, otherwise the base class handles it.
		return flow().goBack()
				|| exit()
				|| super.onBackPressed(uiOnly);
	}

	/*===========================*
	 *      Privates             *
	 *===========================*/
	private void restoreOriginalIntent(@Nullable Bundle savedInstanceState)
	{
		// The saved intent is read only when the base class reports saved state; if still null,
		// the launching intent's extra is used.
		if (savedInstanceState != null && hasSavedState())
			mPendingIntent = savedInstanceState.getParcelable("ORIGINAL_INTENT");

		if (mPendingIntent == null)
			mPendingIntent = getActivity().getIntent().getParcelableExtra("ORIGINAL_INTENT");
	}

	private boolean isLaunchable(@NonNull Intent intent)
	{
		PackageManager packageManager = getActivity().getPackageManager();
		// A null component means no activity resolves the intent, so it is not launched.
		ComponentName component = intent.resolveActivity(packageManager);
		if (component == null)
			return false;
		// Activities of other packages count as launchable; an activity of this package must be
		// exported.
		if (!getActivity().getPackageName().equals(component.getPackageName()))
			return true;
		try
		{
			return packageManager.getActivityInfo(component, 0).exported;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			// A component the package manager cannot find is treated as not launchable.
			return false;
		}
	}

	private boolean exit()
	{
		// When logged out, the presenter is shut down and the activity finished; otherwise false
		// lets the base class handle back.
		if (getPresenter().isLoggedOut())
		{
			getPresenter().shutDown();
			getActivity().finish();
			return true;
		}

		return false;
	}

	/**
	 * There is an ambiguity between real screen shown
	 * and last element of backstack - because interfering
	 * screens (specific for skin) can be enabled at login flow.
	 * <p>
	 * So for some operations to work correctly (such as rebranding) coordinator must
	 * know what is currently shown screen, while also being aware about
	 * a) its own descriptor
	 * b) screen in backstack which will be shown upon back
	 */
	@NonNull
	@Override
	public Set<IScreenEnum> getVisibleScreens()
	{
		Set<IScreenEnum> visibles = new HashSet<>();

		// The coordinator's own descriptor is always present; the shown screen is added only after
		// the first goTo.
		visibles.add(mDescriptor);

		IScreenEnum shownScreen = mNavigation.currentlyShownScreen;
		if (shownScreen != null)
			visibles.add(shownScreen);

		return visibles;
	}

	@Override
	public String getTitle()
	{
		return "";
	}

	/*===========================*
	 *      Classes              *
	 *===========================*/
	private class Navigation implements INavigationFlow
	{
		/**
		 * Ordered oldest first, with the last entry being the screen to reshow; goTo never adds a
		 * screen twice.
		 */
		private Deque<IScreenEnum> mBackStack = new ArrayDeque<>();

		/**
		 * Branded form of the screen last shown in the container, null until the first goTo.
		 */
		public IScreenEnum currentlyShownScreen;

		@Override
		public boolean goBack(@Nullable Bundle bundle)
		{
			debug("goBack() called with: " + mBackStack);
			// Drops the last entry, then reshows the new last one; e.g. [LOGIN, IMPORT] shows
			// LOGIN and returns true, while [LOGIN] becomes empty and returns false.
			mBackStack.pollLast();
			if (!mBackStack.isEmpty())
			{
				goTo(mBackStack.peekLast(), bundle);
				return true;
			}

			return false;
		}

		@Override
		public void goTo(@NonNull IScreenEnum screen, @Nullable Bundle bundle)
		{
			// The about screen is shown as a bottom sheet dialog instead of in the container
			if (screen == ELoginScreenList.LOGIN_ABOUT_SCREEN)
			{
				ScreenHolderDialog.builder(getActivity())
						.screen(screen)
						.bottomSheet()
						.build()
						.show();
				return;
			}

			// A screen already present is neither added nor moved: [LOGIN, IMPORT] followed by
			// goTo(LOGIN) stays [LOGIN, IMPORT].
			if (!mBackStack.contains(screen))
				mBackStack.add(screen);
			// The screen manager is always given a non-null bundle.
			if (bundle == null) bundle = new Bundle(1);

			// The branded screen is only recorded for getVisibleScreens; the unbranded one is
			// stacked and passed to synchronousShow.
			currentlyShownScreen = getScreenManager().getScreenBranding().brand(screen);

			ViewGroup.LayoutParams viewPortParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			getScreenManager().synchronousShow(screen, mContainer, viewPortParams, bundle);
		}

		boolean isEmpty()
		{
			return mBackStack.isEmpty();
		}

		IScreenEnum getLastScreen()
		{
			return mBackStack.peekLast();
		}

		Deque<IScreenEnum> saveState()
		{
			// Returns the live deque, not a copy, so UiStorage holds the object this navigation
			// keeps changing.
			return mBackStack;
		}

		void restoreState(@Nullable Deque<IScreenEnum> savedState)
		{
			if (savedState != null)
				mBackStack = savedState;
		}

		@Override
		public boolean goUp(@Nullable Bundle bundle)
		{
			// Up navigation is not supported and always reports unhandled.
			return false;
		}
	}
}
