/*
 * Draws a vertical strip of index letters and maps touches on it to list positions. A touch's Y
 * becomes a 0..1 fraction for the DragListener, which can pass it to getPositionForHeight; that
 * picks a letter from the alphabet and looks up the first item position for it. scheduleIndexing
 * builds the letter-to-position map on a background daemon thread, swaps it in under the view's
 * lock and announces it to the SectioningFinishedListener through the view's Handler. Layout size
 * drives calculateSizes, which fits the text size and letter spacing that onDraw uses.
 */
package com.lanvino.common.customelements.internal.views.indexer;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.lanvino.common.R;
import com.lanvino.common.uiframework.helpers.BiMap;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.Log;

import java.util.Locale;

public class IndexLettersView extends View implements SectionIndexer {
    private static final String TAG = "IndexLettersView";
    /**
     * Glyph width may use at most 90% of the view width while the text size is grown.
     */
    private static final float WIDTH_FACTOR = 0.9f;
    /**
     * Glyph height is 3/4 of one letter's slot; onDraw multiplies by 4/3 to step a full slot per
     * letter.
     */
    private static final float SCALE_FACTOR = 0.75f;
    /**
     * The trailing '#' is the fallback section, and init and setAlphabet append it to custom
     * alphabets too.
     */
    public static final String DEFAULT_ALPHABET = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";
    public static final float SIZE_INCREMENT = 0.5f;

    private static final int DEFAULT_COLOR = 0xff000000;
    private String mAlphabet;
    //is filled to do not generate garbage collector
    private char[] mDrawingText;
    private float mTextHeight;
    private int mWidth;
    private int mHeight;
    /**
     * Reused output of calculateTextSize: x holds the glyph width and y the glyph height.
     */
    private PointF mLetterDimens;
    private Paint mPaint;
    private int mPadding;
    /**
     * Baseline Y of the first letter, set to twice the padding from the top.
     */
    private int mStartY;
    private DragListener mDragListener;
    private int mTextColor = DEFAULT_COLOR;

    /**
     * Set by the indexing thread when a map is published and cleared by stopIndexing; read by
     * isSectionsReady.
     */
    private boolean mSectionsReady;
    private SectioningFinishedListener mIndexingListener;
    private Thread mIndexingThread;
    /**
     * First item position for each letter, replaced as a whole by IndexingOperation while it holds
     * the view's lock, which getPositionForLetter also takes.
     */
    private BiMap<Character, Integer> mIndexLetterSections;
    /**
     * Created in init, so posted tasks run on the looper of the thread that built the view.
     */
    private Handler mHandler;

    public IndexLettersView(Context context) {
        super(context);
        mAlphabet = DEFAULT_ALPHABET;
        mDrawingText = new char[1];
        mDrawingText[0] = '#';
        init(context, null, 0, 0);
    }

    public IndexLettersView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mAlphabet = DEFAULT_ALPHABET;
        mDrawingText = new char[1];
        mDrawingText[0] = '#';
        init(context, attrs, 0, 0);
    }

    public IndexLettersView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mAlphabet = DEFAULT_ALPHABET;
        mDrawingText = new char[1];
        mDrawingText[0] = '#';
        init(context, attrs, defStyle, 0);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public IndexLettersView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        mAlphabet = DEFAULT_ALPHABET;
        mDrawingText = new char[1];
        mDrawingText[0] = '#';
        init(context, attrs, defStyle, defStyleRes);
    }

    private void init(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        mHandler = new Handler();
        // Load attributes
        final TypedArray a = context.obtainStyledAttributes(
                attrs, R.styleable.IndexLettersView, defStyle, defStyleRes);

        // A blank or missing alphabet attribute falls back to the default; otherwise it is
        // trimmed, upper-cased in the device locale and given the '#' section, e.g. " abc "
        // becomes "ABC#".
        mAlphabet = a.getString(R.styleable.IndexLettersView_alphabet);
        if (mAlphabet == null || mAlphabet.trim().isEmpty()) {
            mAlphabet = DEFAULT_ALPHABET;
        } else {
            mAlphabet = mAlphabet.trim().toUpperCase(Locale.getDefault()) + '#';
        }
        mTextColor = a.getColor(R.styleable.IndexLettersView_text_color, mTextColor);
        a.recycle();

        // This padding is applied at the top and bottom in calculateSizes.
        mPadding = getResources().getDimensionPixelSize(R.dimen.spacing_normal);

        // Set up our paint
        mLetterDimens = new PointF(0, 0);
        mPaint = new Paint();
        mPaint.setColor(mTextColor);
        mPaint.setAntiAlias(true);
        mPaint.setTextAlign(Paint.Align.CENTER);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setLinearText(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredWidth = getContext().getResources().getDimensionPixelSize(R.dimen.scroll_bar_width);
        int minHeight = getContext().getResources().getDimensionPixelSize(R.dimen.scroll_bar_min_height);

        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);

        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        int width;
        int height;
        //Measure Width
        if (widthMode == MeasureSpec.EXACTLY) {
            //Must be this size
            width = widthSize;
        } else if (widthMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            width = Math.min(desiredWidth, widthSize);
        } else {
            //Be whatever you want
            width = desiredWidth;
        }

        //Measure Height
        if (heightMode == MeasureSpec.EXACTLY) {
            //Must be this size
            height = heightSize;
        } else if (heightMode == MeasureSpec.AT_MOST) {
            //Can't be bigger than...
            height = Math.min(minHeight, heightSize);
        } else {
            //Be whatever you want
            height = minHeight;
        }

        // Kept for calculateSizes, touch mapping and drawing, which read these fields instead of
        // getWidth and getHeight.
        mWidth = width;
        mHeight = height;
        setMeasuredDimension(mWidth, mHeight);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Text size and spacing depend on the new height and width, so they are recomputed before
        // redrawing.
        calculateSizes();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        super.onTouchEvent(event);
        // On Lollipop and later, moves the background hotspot to the touch point and toggles the
        // pressed state so the background shows feedback there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getBackground() != null) {
                getBackground().setHotspot(event.getX(), event.getY());
            }
            setPressed(true);
            setPressed(false);
        }
        if (mDragListener != null) {
            float yPos = event.getY();
            // The whole height counts as one segment, so the fraction is y divided by height: y
            // 150 on a 600 px view gives 0.25. Touches above or below the view are clamped to 0 or
            // 1.
            float segHeight = ((float) mHeight / 1f);
            float percent = yPos / segHeight;
            if (percent < 0) {
                percent = 0;
            } else if (percent > 1) {
                percent = 1;
            }
            mDragListener.onFingerDrag(percent);
        }
        // Always consumes the event, so the view keeps receiving the MOVE events of a drag.
        return true;
    }

    public void setDragListener(DragListener listener) {
        mDragListener = listener;
    }

    public int getPositionForHeight(float percent) {
        // Maps a 0..1 fraction to a slot: with 27 letters, 0.5 gives floor(13.5) = 13, which is
        // 'N'. 1.0 gives 27, which is clamped to the last letter, '#'.
        int position = (int) Math.floor(percent * mAlphabet.length());
        if (position >= mAlphabet.length()) {
            position = mAlphabet.length() - 1;
        }
        return getPositionForLetter(mAlphabet.charAt(position));
    }

    /**
     * Returns the first item position for the letter. If that letter has no items, it returns the
     * position for the nearest earlier alphabet letter that has some. With sections A→0, B→2, D→3,
     * 'C' walks back to B and returns 2. If nothing is found, or the letter is not in the alphabet
     * and has no section, the result is 0. The method is synchronized with the map swap in
     * IndexingOperation.
     */
    public synchronized int getPositionForLetter(char letter) {
        int pos = mAlphabet.indexOf(letter);
        while (mIndexLetterSections.get(letter) == null && pos >= 0) {
            pos--;
            if (pos >= 0) {
                letter = mAlphabet.charAt(pos);
            }
        }
        return mIndexLetterSections.get(letter) != null ? mIndexLetterSections.get(letter).mItem2 : 0;
    }


    private void calculateSizes() {
        // Example: a height of 600 with 16 px padding leaves 568 px. Over 27 letters each slot is
        // about 21.0 px, so mTextHeight is about 15.8.
        int availableHeight = mHeight - 2 * mPadding;
        // drawText places the baseline at this Y, so the first glyph's body extends upward from
        // here.
        mStartY = 2 * mPadding;
        mTextHeight = ((float) availableHeight / (float) mAlphabet.length()) * SCALE_FACTOR;
        // 'M' is the reference glyph for fitting, and the loop leaves mLetterDimens holding its
        // last measurement.
        float textSize = determineMaxTextSizePx(new char[]{'M'}, mTextHeight);
        mPaint.setTextSize(textSize);
    }

    /**
     * Grows the text size in steps of 0.5 until measuredText reaches maxHeight or the width limit
     * and returns the size following the last one tested.
     */
    private float determineMaxTextSizePx(char[] measuredText, float maxHeight) {
        float testTextSize;
        // Starting at 1 means the result is at least 1.5, even when the first test already exceeds
        // the limits.
        float resultSize = 1;
        do {
            testTextSize = resultSize;
            mPaint.setTextSize(testTextSize);
            calculateTextSize(measuredText, mLetterDimens);
            resultSize = testTextSize + 0.5f;
        } while (mLetterDimens.y < maxHeight && mLetterDimens.x < mWidth * WIDTH_FACTOR);
        return resultSize;
    }

    /**
     * Calculates the size (width and height) of the char[] text in the Paint which was set.
     *
     * @param text      the text to calculate the size for
     * @param outputXY  A PointF with the x variable set to the width, y variable set to height
     *                  of the given text in the Paint context. This parameter allows to avoid excessive
     *                  object creation.
     */
    private void calculateTextSize(char[] text, PointF outputXY) {
        // Only the first character of text is measured: its advance width goes to x and its tight
        // bounding-box height to y.
        float width = mPaint.measureText(text, 0, 1);
        Rect bounds = new Rect();
        mPaint.getTextBounds(text, 0, 1, bounds);
        float height = bounds.height();
        outputXY.x = width;
        outputXY.y = height;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Baselines are a full slot apart (mTextHeight * 4/3) and centred horizontally, because
        // the paint aligns text to the centre.
        for (int i = 0; i < mAlphabet.length(); i++) {
            mDrawingText[0] = mAlphabet.charAt(i);
            canvas.drawText(mDrawingText, 0, 1, (float) mWidth / 2f, mStartY + i * mTextHeight * (4f / 3f), mPaint);
        }
    }

    public String getAlphabet() {
        return mAlphabet;
    }

    public void setAlphabet(String alphabet) {
        // Unlike the XML attribute, this value is not trimmed or upper-cased, though '#' is still
        // appended. Sizes are recomputed because the slot height depends on the letter count.
        mAlphabet = alphabet + '#';
        calculateSizes();
        invalidate();
    }

    public int getTextColor() {
        return mTextColor;
    }

    public void setTextColor(int color) {
        mTextColor = color;
        // The paint must be updated too, since onDraw takes the colour from it.
        mPaint.setColor(mTextColor);
        invalidate();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Interrupts any running indexing when the view leaves the window.
        stopIndexing();
    }

    @Override
    public void setFinishedListener(@Nullable SectioningFinishedListener listener) {
        this.mIndexingListener = listener;
    }

    @Override
    public void scheduleIndexing(@NonNull ISimpleDataProvider<? extends IndexedItem> dataProvider) {
        // Any earlier run is interrupted first, and a daemon thread does not keep the process
        // alive.
        stopIndexing();
        mIndexingThread = new Thread(new IndexingOperation(dataProvider), "SectionIndexerThread");
        mIndexingThread.setDaemon(true);
        mIndexingThread.start();
    }

    @Override
    public void stopIndexing() {
        // The flag is cleared even when no thread is running; the last published map stays in
        // place for getPositionForLetter.
        mSectionsReady = false;
        if (mIndexingThread != null && mIndexingThread.isAlive()) {
            try {
                mIndexingThread.interrupt();
            } catch (Exception e){
                Log.w(TAG, "Cannot interrupt thread!", e);
            }
        }
        mIndexingThread = null;
    }

    public boolean isSectionsReady() {
        return mSectionsReady;
    }

    /**
     * Builds the letter-to-first-position map off the UI thread and publishes it only if the
     * thread was not interrupted.
     */
    private class IndexingOperation implements Runnable {
        private ISimpleDataProvider<? extends IndexedItem> mDataProvider;

        IndexingOperation(@NonNull ISimpleDataProvider<? extends IndexedItem> data) {
            mDataProvider = data;
        }

        private boolean shouldStop() {
            return Thread.currentThread().isInterrupted();
        }

        @Override
        public void run() {
            Log.i(TAG, "Starting section indexing...");
            // Interruption is checked before starting, before each item and before publishing; an
            // interrupted run returns without touching the view's state.
            if (shouldStop()) {
                return;
            }
            BiMap<Character, Integer> indexLetterSections = new BiMap<>();
            int dataCount = 0;
            try {
                // If the count cannot be read, dataCount stays 0 and an empty map is published.
                dataCount = mDataProvider.getItemsCount();
            } catch (Exception ignored) {
            }
            for (int i = 0; i < dataCount; i++) {
                if (shouldStop()) {
                    return;
                }
                try {
                    IndexedItem itemAtIndex = mDataProvider.getItemAt(i);
                    // A null item ends the run without publishing anything.
                    if (itemAtIndex == null) {
                        return;
                    }
                    Character key = itemAtIndex.getIndexLetter();
                    // Only the first index of each letter is kept, e.g. letters A, A, B, D at
                    // positions 0..3 give A→0, B→2, D→3.
                    if (!indexLetterSections.contains(key)) {
                        indexLetterSections.put(key, i);
                    }
                } catch (Exception ex) {
                    // A failing item is logged and skipped, and indexing continues with the next
                    // one.
                    Log.e(TAG, ex.getMessage());
                }
            }
            if (shouldStop()) {
                return;
            }
            synchronized (IndexLettersView.this) {
                mIndexLetterSections = indexLetterSections;
            }
            mSectionsReady = true;
            Log.i(TAG, "Section indexing finished.");
            if (mIndexingListener != null) {
                // Delivered through mHandler. The listener is read again inside the posted task
                // because it may be cleared before the task runs.
                mHandler.post(() -> {
                    if (mIndexingListener != null) {
                        mIndexingListener.onSectionsReady(indexLetterSections);
                    }
                });

            }
        }
    }
}
