package com.lanvino.common.uireusable;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.util.SparseArrayCompat;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.uiframework.activities.AbstractActivity;
import com.lanvino.common.uiframework.activities.EActivityState;
import com.lanvino.common.uiframework.activities.IActivityEnum;
import com.lanvino.common.uiframework.activities.Orion;
import com.lanvino.common.uiframework.popups.ScreenHolder;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.uiframework.screens.IScreenEnum;
import com.lanvino.common.uiframework.screens.ScreenManager;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.Log;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/**
 * This is an extension to android's {@link PagerAdapter} that creates {@link AbstractScreen}s.
 * Each page is a {@link FrameLayout} container holding an {@link AbstractScreen}; the container's tag
 * is the screen's name.
 * <p>
 * Each page (screen) can be identified by an {@link IScreenEnum} descriptor.
 * Descriptor for a given position can be retrieved by {@link #getScreenDescriptor(int)}.
 * <p>
 * Screens can be added, changed and removed with {@link #setScreens(IScreenEnum[], Bundle)},
 * {@link #putScreen(IScreenEnum, int, Bundle)} and {@link #removeScreen(int)}.
 * These automatically call {@link #notifyDataSetChanged()}.
 */
public class ScreenPagerAdapter extends PagerAdapter implements ScreenHolder
{
	private static final String TAG = "ScreenPagerAdapter";
	public static final String KEY_PAGES_INVALIDATED = "PAGES_INVALIDATED";

	private OnAdapterUpdateListener mUpdateListener;
	private OnDataCorruptedListener mDataCorruptedListener;
	private ScreenManager mManager;
	private boolean mInPutScreen = false;

	private SparseArrayCompat<IScreenEnum> mScreens;
	private Map<IScreenEnum, Bundle> mBundles;

	private int mCurrentPage = -1;

	public ScreenPagerAdapter(@NonNull final ScreenManager screenManager, @NonNull final IScreenEnum[] screens, @Nullable final Bundle bundle)
	{
		mManager = screenManager;
		mScreens = new SparseArrayCompat<>(screens.length);
		mBundles = new HashMap<>();
		setScreens(screens, bundle, false);
	}

	/**
	 * Pre-create {@link AbstractScreen}s if it's the right time. This only runs for
	 * {@link EActivityState#NONE} or {@link EActivityState#CREATED}.
	 */
	private void preCreateScreens(@NonNull final IScreenEnum[] screens)
	{
		// Screens are only pre-created early in the activity lifecycle; later they are created
		// lazily in instantiateItem.
		if (mManager.getActivityState() == EActivityState.NONE || mManager.getActivityState() == EActivityState.CREATED)
		{
			for (final IScreenEnum screen : screens)
			{
				final IScreenEnum brandedScreen = mManager.getScreenBranding().brand(screen);
				// Bundles are looked up by branded descriptor, matching the keys setScreens
				// stores.
				mManager.create(brandedScreen, mBundles.get(brandedScreen)).setScreenHolderPager(this);
			}
		}
	}

	/**
	 * Set (nullify too) the listener for any state changes.
	 */
	public void setOnAdapterUpdateListener(@Nullable final OnAdapterUpdateListener updateListener)
	{
		mUpdateListener = updateListener;
	}

	public void setOnDataCorruptedListener(@Nullable final OnDataCorruptedListener dataCorruptedListener)
	{
		mDataCorruptedListener = dataCorruptedListener;
	}

	@Override
	public void startUpdate(final ViewGroup container)
	{
		super.startUpdate(container);
		if (mUpdateListener != null)
			mUpdateListener.onUpdateStarted();
	}

	@Override
	public void finishUpdate(final ViewGroup container)
	{
		super.finishUpdate(container);
		if (mUpdateListener != null)
			mUpdateListener.onUpdateFinished();
	}

	/**
	 * If screens were added and set, this will setup a new container and display the {@link AbstractScreen}.
	 *
	 * @return Screen descriptor for this position.
	 */
	@Override
	public IScreenEnum instantiateItem(final ViewGroup container, final int position)
	{
		final IScreenEnum descriptor = getScreenDescriptor(position);
		debug("Instantiating item at [" + position + "], descriptor will be " + descriptor);

		// Positions are keys in mScreens, so a gap left by putScreen with a sparse position also
		// ends up here.
		if (descriptor == null)
			throw new IllegalStateException("Screen descriptor is null, you must add screens before this happens");

		// The screen manager tags this container with the screen name; destroyItem and
		// isViewFromObject rely on that tag.
		final FrameLayout pageContainer = new FrameLayout(container.getContext());
		container.addView(pageContainer);

		final Bundle bundle = mBundles.get(descriptor);
		final Bundle newPageConfig;
		if (bundle == null)
		{
			newPageConfig = new Bundle(1);
			newPageConfig.putString("KEY_ORIGIN", "ScreenPagerAdapter#instantiateItem()");
		}
		else
		{
			newPageConfig = new Bundle(bundle);
		}
		// we must avoid resuming the pages for lazy creation and pre-creation
		newPageConfig.putBoolean("KEY_SKIP_RESUME", true);

		final boolean shouldBeResumed = mCurrentPage == position;
		final ViewGroup.LayoutParams containerLayoutParams
				= new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mManager.synchronousShow(descriptor, pageContainer, containerLayoutParams, this, newPageConfig);

		// only if we are the resuming the page because this adapter can only control resume-s that it is responsible of
		if (shouldBeResumed)
			mManager.resumeScreen(descriptor, false);
		else
			mManager.pauseScreen(descriptor, false);

		// Later re-instantiation of this descriptor gets only the origin marker bundle.
		mBundles.remove(descriptor); // avoid re-using the bundle because screen state may be spoilt

		return descriptor;
	}

	@Override
	public void destroyItem(final ViewGroup container, final int position, final Object object)
	{
		debug("Destroying item at [" + position + "], descriptor is " + object);

		final IScreenEnum descriptor = (IScreenEnum) object;
		FrameLayout frameLayout = null;
		AbstractScreen screenToRemove = null;

		// find the frame layout if the screen already exists
		for (int a = 0; a < container.getChildCount(); ++a)
		{
			final View page = container.getChildAt(a);
			if (page instanceof FrameLayout && page.getTag() instanceof String)
			{
				final AbstractScreen screen = mManager.findScreenByName((String) page.getTag());
				if (screen != null && object.equals(screen.getDescriptor()))
				{
					screenToRemove = screen;
					frameLayout = (FrameLayout) page;
					break;
				}
			}
		}

		if (screenToRemove != null && frameLayout != null)
		{
			mManager.synchronousHide(screenToRemove, frameLayout);
			container.removeView(frameLayout);
			// delete bundle for that screen when destroyed
			mBundles.remove(descriptor);
		}
		else
		{
			// A missing container throws in debug builds but only reports data corruption in
			// release builds.
			if (ClientConfig.get().isDebugMode())
			{
				throw new IllegalStateException("Screen container not found for " + descriptor);
			}
			else
			{
				if (mDataCorruptedListener != null)
					mDataCorruptedListener.onDataCorrupted();
			}
		}
	}

	@Override
	public void setPrimaryItem(final ViewGroup container, final int position, final Object object)
	{
		super.setPrimaryItem(container, position, object);
		debug("Set primary item to [" + position + "], descriptor is " + object);
		if (mCurrentPage != position)
		{
			// update resumed state of the screens, no need to notify after we're inside an update cycle
			mCurrentPage = position;
			// No notify here, since the pager calls this during its own update pass.
			updateScreenStates(position, false);
		}
	}

	/**
	 * @return true if the view's tag is the name of a screen whose descriptor is the given object, as found by
	 * {@link ScreenManager#findScreenByName(String)} and {@link AbstractScreen#getDescriptor()}.
	 */
	@Override
	public boolean isViewFromObject(final View view, final Object o)
	{
		final Object tag = view.getTag();
		if (tag instanceof String)
		{
			final AbstractScreen screen = mManager.findScreenByName((String) tag);
			if (screen != null)
				return o == screen.getDescriptor() ? true : false;
		}

		return false;
	}

	/**
	 * Call once after you set an adapter and whenever the screen is focused again from paused state to update all
	 * screen states.
	 * <br><br>Rest of the time it is best updated when {@link #destroyItem(ViewGroup, int, Object)} is called or
	 * {@link #instantiateItem(ViewGroup, int)} (using {@link #setPrimaryItem(ViewGroup, int, Object)}).
	 */
	public void updateScreenStates(final int position)
	{
		updateScreenStates(position, true);
	}

	/**
	 * Updates the are off-screen states based on current position.
	 *
	 * @param notify whether to notify upon updating states.
	 */
	private void updateScreenStates(final int position, final boolean notify)
	{
		debug("Updating screen states at primary position [" + position + "], notify enabled: " + notify);
		IScreenEnum primaryScreenDescriptor = null;
		// Assumes keys run 0..count-1; keyAt walks in key order, so position matches key only if
		// positions are contiguous.
		for (int a = 0; a < getCount(); ++a)
		{
			final int key = mScreens.keyAt(a);
			final IScreenEnum value = mScreens.get(key);
			if (value == null)
				throw new IllegalStateException("Descriptor can't be null here!");

			if (key == position)
				primaryScreenDescriptor = value;
			else
				mManager.pauseScreen(value, false);
		}

		if (primaryScreenDescriptor != null)
			mManager.resumeScreen(primaryScreenDescriptor, false);
		else
		{
			// A missing primary screen throws only when both debug and strict modes are on.
			if (ClientConfig.get().isDebugMode() && ClientConfig.get().isStrictMode())
			{
				final AbstractActivity activity = AbstractActivity.getFocusedActivity();
				if (activity == null)
				{
					Log.e(TAG, "Updating screen states... No activity available!");
					throw new IllegalStateException("Activity is null... Did you exit too quickly?");
				}
				else
				{
					final IActivityEnum activityDescriptor = activity.getDescriptor();
					final EActivityState activityState = Orion.get().getScreenManager(activityDescriptor).getActivityState();
					Log.e(TAG, "Updating screen states... Activity is " + activityDescriptor + ", State: " + activityState.name());
					throw new IllegalStateException("Primary screen descriptor is null... Did you exit too quickly?");
				}
			}
			else
			{
				Log.e(TAG, "Updating screen states... Primary screen descriptor is null!");
				if (mDataCorruptedListener != null)
					mDataCorruptedListener.onDataCorrupted();
			}

		}

		if (notify)
			notifyDataSetChanged();
	}

	/**
	 * Flushes all previous screen descriptors and the bundles and sets the new screens. {@link #notifyDataSetChanged()}
	 * will be automatically called and after {@link ScreenManager} state allows - all of these screens get pre-created.
	 *
	 * @param descriptors Screen descriptors for the new screens.
	 * @param bundleData  One bundle to apply data to all screens.
	 */
	public void setScreens(@NonNull final IScreenEnum[] descriptors, @Nullable final Bundle bundleData)
	{
		setScreens(descriptors, bundleData, true);
	}

	/**
	 * Positions are reassigned 0..n-1, so any previous sparse keys are dropped.
	 */
	private void setScreens(@NonNull final IScreenEnum[] descriptors, @Nullable final Bundle bundleData, final boolean notify)
	{
		debug("Setting screens " + Arrays.toString(descriptors) + ", notify enabled: " + notify);
		mScreens.clear();
		mBundles.clear();

		for (int a = 0; a < descriptors.length; ++a)
		{
			final IScreenEnum brandedDescriptor = mManager.getScreenBranding().brand(descriptors[a]);
			mScreens.put(a, brandedDescriptor);
			// One shared bundle object is stored for every screen.
			mBundles.put(brandedDescriptor, bundleData);
		}

		// selecting first page by default
		if (descriptors.length > 0 && mCurrentPage == -1)
			mCurrentPage = 0;

		preCreateScreens(descriptors);

		// notification check
		if (notify)
			notifyDataSetChanged();
	}

	/**
	 * Puts a new screen descriptor to the adapter, it will be displayed next time {@link #notifyDataSetChanged()} is
	 * called.
	 *
	 * @param descriptor The screen descriptor to add to the adapter.
	 * @param position   Position where to add the screen descriptor, as it will be displayed in the pager adapter.
	 * @param bundleData Bundle that the screen will have, overrides the one available.
	 */
	public void putScreen(@NonNull final IScreenEnum descriptor, final int position, @Nullable final Bundle bundleData)
	{
		putScreen(descriptor, position, bundleData, true);
	}

	/**
	 * @param notify whether to notify of the change at the end.
	 */
	private void putScreen(@NonNull final IScreenEnum descriptor, final int position, @Nullable final Bundle bundleData, final boolean notify)
	{
		// Reentry is only reported, not blocked; the flag is reset in finally even if notifying
		// throws.
		if (mInPutScreen)
			CrashInDebug.with(TAG, "Already in putScreen. As a workaround, try posting the action.");
		mInPutScreen = true;

		try
		{
			debug("Putting screen " + descriptor.name() + " at [" + position + "], notify enabled: " + notify);
			// Replaces any screen already at this position; the same descriptor can then appear at
			// two positions.
			mScreens.put(position, descriptor);
			mBundles.put(descriptor, bundleData);

			// apply new config to the screen in the adapter (must be shown)
			final int idx = mScreens.indexOfValue(descriptor);
			if (idx != -1)
			{
				final AbstractScreen screen = mManager.getScreen(mScreens.valueAt(idx));
				if (screen != null)
				{
					screen.onNewConfig(bundleData);
				}
			}
			if (notify)
				notifyDataSetChanged();
		}
		finally
		{
			mInPutScreen = false;
		}
	}

	/**
	 * Remove a screen explicitly instead of re-setting the entire screen array.
	 *
	 * @return Removed screen descriptor at given position, or null if there was none.
	 * @see #removeScreen(int, boolean)
	 */
	@Nullable
	public IScreenEnum removeScreen(final int position)
	{
		return removeScreen(position, true);
	}

	/**
	 * Remove a screen explicitly instead of re-setting the entire screen array.
	 *
	 * @return Removed screen descriptor at given position, or null if there was none.
	 */
	@Nullable
	private IScreenEnum removeScreen(final int position, final boolean notify)
	{
		debug("Removing screen at [" + position + "], notify enabled: " + notify);
		final IScreenEnum descriptor = getScreenDescriptor(position);
		// Remaining keys are then renumbered by setScreens, so later screens shift down one
		// position and their bundles reset to null.
		mScreens.remove(position);

		// create an array from the other navigation entries, reset the size of the adapter
		final IScreenEnum[] copy = new IScreenEnum[getCount()];
		for (int a = 0; a < getCount(); ++a)
		{
			final int key = mScreens.keyAt(a);
			final IScreenEnum value = mScreens.get(key);
			copy[a] = value;
		}

		// forcing screen placement by directly specifying the screens
		setScreens(copy, null, notify);

		return descriptor;
	}

	/**
	 * @return All the screens in the adapter, removals should be acknowledged by notifying the adapter.
	 */
	@NonNull
	public IScreenEnum[] getScreens()
	{
		final IScreenEnum[] copy = new IScreenEnum[getCount()];
		for (int a = 0; a < getCount(); ++a)
		{
			final int key = mScreens.keyAt(a);
			final IScreenEnum value = mScreens.get(key);
			copy[a] = value;
		}
		return copy;
	}

	/**
	 * @return screen descriptor that is at this position in the pager, or null if it was not added yet.
	 */
	@Nullable
	public IScreenEnum getScreenDescriptor(final int position)
	{
		return mScreens.get(position);
	}

	@Override
	public int getItemPosition(final Object object)
	{
		final int oldPosition = mScreens.indexOfValue((IScreenEnum) object);
		// Reports the screen's current key as its position so the pager moves pages instead of
		// recreating them.
		return (oldPosition == -1) ? POSITION_NONE : mScreens.keyAt(oldPosition);
	}

	@Override
	public int getCount()
	{
		return mScreens.size();
	}

	public void clean()
	{
		mScreens.clear();
		mBundles.clear();
		notifyDataSetChanged();
		// The adapter is unusable afterwards; any method using the manager fails with a
		// NullPointerException.
		mManager = null;
		mUpdateListener = null;
		mCurrentPage = 0;
	}

	private void debug(final String message)
	{
		if (ClientConfig.get().isDebugMode())
			Log.d(TAG, message);
	}

	public interface OnAdapterUpdateListener
	{
		void onUpdateStarted();

		void onUpdateFinished();
	}

	@FunctionalInterface
	public interface OnDataCorruptedListener
	{
		void onDataCorrupted();
	}
}
