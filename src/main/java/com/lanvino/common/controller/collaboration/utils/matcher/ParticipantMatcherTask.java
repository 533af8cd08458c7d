package com.lanvino.common.controller.collaboration.utils.matcher;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.util.Log;

import java.io.InputStream;

/**
 * A simple {@link Runnable} task made responsible for matching participant's information
 * with provided {@link MatcherKey}.
 */
public class ParticipantMatcherTask implements Runnable {

    private static final String TAG = "ParticipantMatcherTask";

    /**
     * Target width and height of contact image, loaded from {@link R.dimen#generic_thumbnail_size}.
     */
    private int mPhotoSize;

    /**
     * Matching key used while managing collaboration participant's list.
     */
    private MatcherKey mKey;

    /**
     * Context used for accessing resources and contacts data.
     */
    private Context mContext;

    /**
     * Main UI Handler, it's key responsibility is to pass (marshal) all results to
     * UI thread executable.
     */
    private Handler mHandler;

    /**
     * Listener assigned by {@link ParticipantMatcher} used as a callback for all tasks.
     */
    @Nullable
    private OnParticipantMatchedListener mListener;

    /**
     * Timer start time helper. Call {@link #startTimer()} before any costly operation and {@link #stopTimer(String)}
     * right after the operation is no longer used.
     */
    private long mStartTime;

    private String mFallbackName;

    public ParticipantMatcherTask(@NonNull MatcherKey key, @NonNull Context context,
                                  @NonNull Handler handler, @Nullable OnParticipantMatchedListener listener, @NonNull String fallbackName) {
        this.mKey = key;
        this.mContext = context;
        this.mHandler = handler;
        this.mListener = listener;
        this.mPhotoSize = context.getResources().getDimensionPixelSize(R.dimen.generic_thumbnail_size);
        this.mFallbackName = fallbackName;
    }

    @Override
    public void run() {
        if (Controllers.isDestroyed()) {
            Log.e(TAG, "Cannot proceed, controllers are not available");
            clear();
            return;
        }

        // Worker thread check #1
        if (Thread.currentThread().isInterrupted()) {
            notifyMatcherListener(new ParticipantMatch(mKey, mFallbackName));
            clear();
            return;
        }

        // First, check if the target buddy is known
        startTimer();
        // String.valueOf turns a null jid into the text "null", so the lookup still runs when the
        // key has only a sip number.
        Buddy matchedBuddy = Controllers.get().buddy.getBuddy(String.valueOf(mKey.xmppJid), null);

        if (matchedBuddy == null) {
            // Fallback search over all buddies, used when the direct jid lookup gives nothing.
            matchedBuddy = ParticipantMatcherTaskKt.INSTANCE.tryFindBuddyByAddress(
                    Controllers.get().buddy.getAllBuddies(),
                    mKey.xmppJid
            );
        }

        stopTimer("Buddy search for " + mKey.xmppJid);

        // Worker thread check #2
        if (Thread.currentThread().isInterrupted()) {
            notifyMatcherListener(new ParticipantMatch(mKey, mFallbackName));
            clear();
            return;
        }

        // Second, check if contact list is known
        startTimer();
        // This blocks the worker thread until the contact query completes. A null sip number is
        // searched as the text "null".
        Contact matchedContact = Controllers.get().contacts.getContactsApi().getContact()
                .byNumber(String.valueOf(mKey.sipNumber)).asMaybe()
                .blockingGet();
        stopTimer("Contact search for " + mKey.sipNumber);

        // Worker thread check #3
        if (Thread.currentThread().isInterrupted()) {
            notifyMatcherListener(new ParticipantMatch(mKey, mFallbackName));
            clear();
            return;
        }

        // Worker thread check #4, duplicate of #3
        if (Thread.currentThread().isInterrupted()) {
            notifyMatcherListener(new ParticipantMatch(mKey, mFallbackName));
            clear();
            return;
        }

        // Take buddy name and photo first, contact name and photo override them
        String displayName = mFallbackName;
        Bitmap photo = null;
        if (matchedBuddy != null) {
            Log.d(TAG, "Checking buddy display name and buddy photo: " + matchedBuddy.getDisplayName());
            if (matchedBuddy.getDisplayName() != null && !matchedBuddy.getDisplayName().trim().isEmpty()) {
                displayName = matchedBuddy.getDisplayName().trim();
            }
            if (matchedBuddy.getAvatarIcon() != null) {
                photo = Controllers.get().image.cropToCircle(matchedBuddy.getAvatarIcon());
            }
        }

        // Worker thread check #5
        if (Thread.currentThread().isInterrupted()) {
            // From this point an interrupt still delivers the best name found so far, without a
            // photo.
            notifyMatcherListener(new ParticipantMatch(mKey, displayName));
            clear();
            return;
        }

        if (matchedContact != null) {
            Log.d(TAG, "Checking contact display name and contact photo: " + matchedContact.getDisplayName());
            if (matchedContact.getDisplayName() != null && !matchedContact.getDisplayName().trim().isEmpty()) {
                displayName = matchedContact.getDisplayName().trim();
            }

            // Worker thread check #6
            if (Thread.currentThread().isInterrupted()) {
                notifyMatcherListener(new ParticipantMatch(mKey, displayName));
                clear();
                return;
            }

            startTimer();
            // This blocks on photo loading. An empty result yields null, and the buddy photo is
            // kept in that case.
            Bitmap contactPhoto = matchedContact.getPhotoAsMaybe(mContext)
                    .map(bitmap -> Controllers.get().image.cropToCircle(bitmap)).blockingGet();
            stopTimer("Contact photo loading");

            // Keep the buddy photo when the contact has none
            if (contactPhoto != null) {
                photo = contactPhoto;
            }
        }

        // Worker thread check #7
        if (Thread.currentThread().isInterrupted()) {
            notifyMatcherListener(new ParticipantMatch(mKey, displayName));
            clear();
            return;
        }

        Log.d(TAG, "Constructing new match info for " + mFallbackName);
        // Every path that gets past the controller check delivers exactly one match. The only path
        // that delivers none is when controllers are destroyed.
        notifyMatcherListener(new ParticipantMatch(matchedContact, matchedBuddy, displayName, photo, mKey));

        // And finally, nullify all references kept by this instance (context and handler)
        clear();
    }

    /**
     * Notifies {@link ParticipantMatcher} that new information has been matched and
     * it should be saved and {@link OnParticipantMatchedListener} listener set.
     * <p>
     * The listener is called on the thread of the UI handler.
     *
     * @param match {@link ParticipantMatch} holding all known information about
     *                     a specific participant.
     */
    private void notifyMatcherListener(@NonNull final ParticipantMatch match) {
        // The listener is copied to a local variable because clear() nulls the field before the
        // posted runnable runs.
        final OnParticipantMatchedListener listener = mListener;
        if (mHandler != null) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onParticipantMatched(match);
                    }
                }
            });
        }
    }

    private Bitmap loadContactThumbnail(Uri photoUri) {
        Log.d(TAG, "Starting contact photo loading");
        // Load contact thumbnail for a particular contact from contacts data provider
        try (InputStream photoDataStream = mContext.getContentResolver().openInputStream(photoUri)) {
            if (photoDataStream != null) {
                Log.d(TAG, "Contact photo: decoding stream");
                Bitmap photo = BitmapFactory.decodeStream(photoDataStream);
                if (photo == null) {
                    throw new Exception("Photo stream loading failed, photo is null");
                }
                return Controllers.get().image.cropToCircle(photo);
            }
        } catch (Exception e) {
            Log.d(TAG, "Contact photo thumbnail not loaded " + photoUri + ": " + e.toString());
        }
        Log.d(TAG, "Contact photo not loaded due to an error");
        return null;
    }

    public Bitmap getCircleBitmap(Bitmap bitmap) {
        if (bitmap == null)
            return null;
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap
                .getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Path clip = new Path();
        // The circle is centred on the bitmap and its radius is half the shorter side. For a
        // 100x60 bitmap that gives centre (49.5, 29.5) and radius 30.
        clip.addCircle((bitmap.getWidth() - 1) / 2.0f, (bitmap.getHeight() - 1) / 2.0f, Math.min(bitmap.getWidth(),
                bitmap.getHeight()) / 2.0f, Path.Direction.CCW);
        canvas.clipPath(clip);

        canvas.drawBitmap(bitmap, new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight()), new Rect(0, 0, bitmap.getWidth(),
                bitmap.getHeight()), new Paint(Paint.FILTER_BITMAP_FLAG));

        // Request garbage collection
        System.gc();

        return output;
    }

    /**
     * Starts execution time timer.
     */
    private void startTimer() {
        mStartTime = System.currentTimeMillis();
    }

    /**
     * Logs the time measured between {@link #startTimer()} and current time.
     *
     * @param timerName target name of timer for easier debugging
     */
    private void stopTimer(@NonNull String timerName) {
        long time = System.currentTimeMillis();
        // The timer always resets below, whether or not it logs, so consecutive stopTimer calls
        // measure back-to-back intervals.
        if (ClientConfig.get().isDebugMode()) {
            Log.d(TAG, timerName + " took " + (time - mStartTime) + "ms");
        }
        mStartTime = time;
    }

    /**
     * Drops the context, handler and listener references so a finished task holds nothing. After
     * this the task must not run again, because mKey is null.
     */
    private void clear() {
        mKey = null;
        mContext = null;
        mListener = null;
        mHandler = null;
        mFallbackName = null;
    }
}
