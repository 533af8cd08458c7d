/*
 * Loads a buddy's presence on a background thread and shows its status icon and note in a bundle
 * of views. loadData tags the bundle's icon ImageView with an AsyncDrawable that weakly points at
 * a PresenceWorkerTask. A later call for the same view finds that task through the drawable, and
 * either leaves it running (same URI) or cancels it and starts another. Each task waits while
 * setPauseWork(true) is in force, resolves the contact's extension to a SipBuddy, and then, on the
 * UI thread, applies the result only if the view still carries this task's drawable.
 * mPauseWorkLock guards the pause flag shared by the UI thread and the worker threads.
 */
package com.lanvino.common.uiframework.anyncbitmap;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.util.Log;

import java.lang.ref.WeakReference;

/**
 * Loads the presence of a contact's SIP buddy in the background and shows it
 * in the views of a layout bundle.
 */

public class PresenceLoader
{
	private static final String TAG = "PresenceLoader";

	/**
	 * Fade duration in milliseconds, passed to TransitionDrawable.startTransition.
	 */
	private static final int FADE_IN_TIME = 200;

	private final Object mPauseWorkLock = new Object();
	/**
	 * Guarded by mPauseWorkLock; while true, workers block in doInBackground before doing any
	 * lookup.
	 */
	private boolean mPauseWork = false;

	/**
	 * A 1x1 ALPHA_8 placeholder, so AsyncDrawable has a bitmap to draw while the task runs.
	 */
	private Bitmap mDummyBitmap;
	private Resources mResources;
	private boolean mImageFadeIn = true;

	public PresenceLoader(Context context)
	{
		mResources = context.getResources();
		mDummyBitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ALPHA_8);
	}

	/**
	 * An empty URI returns before touching the views, so any earlier drawable and task stay in
	 * place. The AsyncDrawable is set before execute because the task later checks the view for
	 * it. A task's data is only filled in inside doInBackground, so a task that has not started
	 * yet still reads null; a repeated call for the same URI therefore cancels it and starts a new
	 * one.
	 */
	public void loadData(@NonNull Context context, @NonNull String remoteUri, PresenceLoaderLayoutBundle pl)
	{
		if (remoteUri.isEmpty())
			return;
		
		if (cancelPotentialWork(remoteUri, pl.presenceIcon))
		{
			final PresenceWorkerTask task = new PresenceWorkerTask(context, pl);
			final AsyncDrawable asyncDrawable = new AsyncDrawable(mResources, mDummyBitmap, task);
			pl.presenceIcon.setImageDrawable(asyncDrawable);
			task.execute(remoteUri);
		}
	}

	public void setImageFadeIn(boolean fadeIn)
	{
		mImageFadeIn = fadeIn;
	}

	/**
	 * cancel(true) may interrupt the worker thread. The placeholder drawable stays on the view.
	 */
	public static void cancelWork(ImageView imageView)
	{
		final PresenceWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);
		if (bitmapWorkerTask != null)
		{
			bitmapWorkerTask.cancel(true);
			if (ClientConfig.get().isDebugMode())
			{
				final Object bitmapData = bitmapWorkerTask.data;
				Log.d(TAG, "cancelWork - cancelled work for " + bitmapData);
			}
		}
	}

	/**
	 * Returns true when the caller should start a new task. Example: the view runs a task for "a".
	 * Passing "b" cancels that task and returns true, while passing "a" returns false and leaves
	 * it running.
	 */
	public static boolean cancelPotentialWork(Object data, ImageView imageView)
	{
		final PresenceWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null)
		{
			final Object bitmapData = bitmapWorkerTask.data;
			// If bitmapData is not yet set or it differs from the new data
			if (bitmapData == null || !bitmapData.equals(data))
			{
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
				if (ClientConfig.get().isDebugMode())
				{
					Log.d(TAG, "cancelPotentialWork - cancelled work for " + data);
				}
			}
			else
			{
				// The same work is already in progress
				return false;
			}
		}
		// No task is associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	/**
	 * Yields null for a null view, for a drawable that is not an AsyncDrawable, or once the weak
	 * reference to the task has been cleared.
	 */
	private static PresenceWorkerTask getBitmapWorkerTask(ImageView imageView)
	{
		if (imageView != null)
		{
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable)
			{
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * An inner class, so it can reach mPauseWorkLock and the loader's drawing helpers. data is
	 * written on the worker thread and read from the UI thread.
	 */
	public class PresenceWorkerTask extends AsyncTask<Object, Void, BuddyPresence>
	{
		public Object data;
		/**
		 * Both references are weak, so a pending task does not keep the views or the Context
		 * reachable.
		 */
		private final WeakReference<PresenceLoaderLayoutBundle> mPresenceLoaderLayoutBundle;
		private final WeakReference<Context> mContextRef;

		public PresenceWorkerTask(@NonNull Context context, PresenceLoaderLayoutBundle pl)
		{
			mPresenceLoaderLayoutBundle = new WeakReference<>(pl);
			mContextRef = new WeakReference<Context>(context);
		}

		@Override
		protected BuddyPresence doInBackground(Object... params)
		{
			data = params[0];
			String remoteUri = (String) data;
			BuddyPresence presence = null;

			// After every wake-up the loop re-checks both the flag and cancellation. An interrupt
			// from cancel(true) is swallowed here; isCancelled() is then true, so the loop exits.
			synchronized (mPauseWorkLock)
			{
				while (mPauseWork && !isCancelled())
				{
					try
					{
						mPauseWorkLock.wait();
					}
					catch (InterruptedException e)
					{

					}
				}
			}

			// Skips the lookup if the task was cancelled or if the view has since been handed to
			// another task.
			if (!isCancelled() && getAttachedImageView() != null)
			{
				// blockingGet blocks this worker thread until the lookup finishes. It yields null
				// when the Maybe is empty, for example when no contact matches the URI.
				String ext = Controllers.get().contacts.getContactsApi()
						.getContact()
						.byId(remoteUri)
						.withSoftPhones()
						.asMaybe()
						.map(Contact::getExtensionWithDomain)
						.blockingGet();

				if (ext != null)
				{
					Buddy buddy = Controllers.get().buddy.getBuddy(ext, null);
					// Only a SipBuddy supplies presence; any other buddy leaves the result null.
					if (buddy instanceof SipBuddy)
					{
						presence = buddy.getPresence();
					}
				}
			}

			return presence;
		}

		@Override
		protected void onPostExecute(BuddyPresence presence)
		{
			// Discards a result that arrives after cancellation.
			if (isCancelled())
			{
				presence = null;
			}

			final ImageView imageView = getAttachedImageView();
			// With a null presence, the placeholder stays on the view and the text views are left
			// unchanged.
			if (presence != null && imageView != null)
			{
				if (ClientConfig.get().isDebugMode())
					Log.d(TAG, "onPostExecute - setting presence details");

				setImageDrawable(imageView, presence.getStatus().getIcon(mContextRef.get()));
				setupLayout(mContextRef.get(), mPresenceLoaderLayoutBundle.get(), presence);
			}
		}

		/**
		 * notifyAll wakes every paused task, not only this one. Each one re-checks its own state,
		 * and those not cancelled wait again while the pause holds.
		 */
		@Override
		protected void onCancelled(BuddyPresence presence)
		{
			super.onCancelled(presence);
			synchronized (mPauseWorkLock)
			{
				mPauseWorkLock.notifyAll();
			}
		}

		/**
		 * Returns the icon only while its drawable still points at this task, so a stale result is
		 * not drawn on a view that has been reused for another URI.
		 */
		private ImageView getAttachedImageView()
		{
			PresenceLoaderLayoutBundle pl = mPresenceLoaderLayoutBundle.get();
			final ImageView imageView = pl != null ? pl.presenceIcon : null;
			if (this == getBitmapWorkerTask(imageView))
			{
				return imageView;
			}

			return null;
		}
	}

	/**
	 * With fading on, the view's current drawable (normally the placeholder) moves to the
	 * background, and the new icon fades in from transparent over FADE_IN_TIME.
	 */
	private void setImageDrawable(ImageView imageView, Drawable drawable)
	{
		if (mImageFadeIn)
		{
			final TransitionDrawable td =
					new TransitionDrawable(new Drawable[] {
							new ColorDrawable(mResources.getColor(android.R.color.transparent)),
							drawable
					});

			imageView.setBackground(imageView.getDrawable());
			imageView.setImageDrawable(td);
			td.startTransition(FADE_IN_TIME);
		}
		else
		{
			imageView.setImageDrawable(drawable);
		}
	}

	/**
	 * Returns without changes if the bundle has been garbage collected; otherwise it bottom-aligns
	 * both name views and shows the presence note.
	 */
	private void setupLayout(@NonNull Context context, PresenceLoaderLayoutBundle pl, BuddyPresence presence)
	{
		if (pl == null)
			return;

		pl.firstName.setGravity(Gravity.BOTTOM);
		pl.lastName.setGravity(Gravity.BOTTOM);
		pl.presenceNote.setText(presence.getPresenceNote(context));
		pl.presenceNote.setVisibility(View.VISIBLE);
	}

	/**
	 * Placeholder that marks which task owns an ImageView. It holds the task weakly, so the
	 * drawable does not keep a finished task alive.
	 */
	class AsyncDrawable extends BitmapDrawable
	{
		private final WeakReference<PresenceWorkerTask> bitmapWorkerTaskReference;

		AsyncDrawable(Resources res, Bitmap bitmap, PresenceWorkerTask bitmapWorkerTask)
		{
			super(res, bitmap);
			bitmapWorkerTaskReference = new WeakReference<PresenceWorkerTask>(bitmapWorkerTask);
		}

		public PresenceWorkerTask getBitmapWorkerTask()
		{
			return bitmapWorkerTaskReference.get();
		}
	}

	/**
	 * Setting false wakes all waiting tasks. Setting true only holds back tasks that reach the
	 * wait loop afterwards; a task already past it carries on.
	 */
	public void setPauseWork(boolean pauseWork)
	{
		synchronized (mPauseWorkLock)
		{
			mPauseWork = pauseWork;
			if (!mPauseWork)
			{
				mPauseWorkLock.notifyAll();
			}
		}
	}

	/**
	 * The fields are package-private and read directly by the loader. presenceIcon also serves as
	 * the key that links a bundle to its running task.
	 */
	public static class PresenceLoaderLayoutBundle
	{
		TextView firstName;
		TextView lastName;
		ImageView presenceIcon;
		TextView presenceNote;

		public PresenceLoaderLayoutBundle(TextView firstName, TextView lastName, ImageView presenceIcon, TextView presenceNote)
		{
			this.firstName = firstName;
			this.lastName = lastName;
			this.presenceIcon = presenceIcon;
			this.presenceNote = presenceNote;
		}
	}
}
