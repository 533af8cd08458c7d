/*
 * A search bar inflated from a layout that opens and closes with a circular reveal, sends typed
 * queries to an EventHandler, and publishes its open state as an RxJava observable. A TextWatcher
 * trims each change and either runs mSearchRunnable at once or debounces it on a Handler. The
 * watcher and the editor-action listener are attached in open() and detached in close(), so typing
 * reaches the handler only while they are attached. saveState and restoreState carry the open
 * flag, text, selection and clear-on-close choice through a Bundle.
 */
package com.lanvino.common.uireusable;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanvino.common.R;
import com.lanvino.common.customelements.internal.AnimationUtils;
import com.lanvino.common.util.Log;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

public class CustomSearchView extends RelativeLayout implements View.OnClickListener {

    private static final String TAG = "CustomSearchView";
	/**
	 * Bundle keys shared by saveState and restoreState; both must use the same names.
	 */
	private static final String KEY_SEARCH_OPENED = "SEARCH_OPENED";
	private static final String KEY_SEARCH_TEXT = "SEARCH_TEXT";
	private static final String KEY_SEARCH_SELECTION_START = "SEARCH_SELECTION_START";
	private static final String KEY_SEARCH_SELECTION_END = "SEARCH_SELECTION_END";
	private static final String KEY_CLEAR_FILTER_ON_CLOSE = "KEY_CLEAR_FILTER_ON_CLOSE";

	private static final String EMPTY_STRING = "";

	// UI
	private EditText 			mSearchBox;
	private ImageView 			mSearchClear;

	// UI Interaction
	private EventHandler        mEventHandler;
	/**
	 * Set only by open, close and restoreState; open does nothing while this is already true.
	 */
	boolean                     mOpen;
	/**
	 * Decides whether close() empties the search box; taken from open's argument, and restored as
	 * false when the saved Bundle lacks it.
	 */
	boolean                     mClearFilterOnClose = true;

	// Search Properties
	private String              mSearchString;
	/**
	 * Trimmed query waiting for mSearchRunnable; it becomes mSearchString and is reset to "" only
	 * when a handler is set.
	 */
	private String              mTemporarySearchString;
	private Handler             mDelayedSearchHandler = new Handler();
	/**
	 * Zero or less turns the debounce off, so every text change searches immediately.
	 */
	private int                 mDelayedSearchInterval = 0;

	// Interaction
	private Handler             mKeyboardHandler = new Handler();

	/**
	 * Posted 250 ms after open() and cancelled by close(); any exception from focusing or the
	 * input method is swallowed.
	 */
	private Runnable mShowKeyboardRunnable = new Runnable() {
		@Override
		public void run() {
			try {
				if(getContext() != null && mSearchBox != null) {
					mSearchBox.requestFocus();
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.showSoftInput(mSearchBox, InputMethodManager.SHOW_IMPLICIT);
				}
			} catch (Exception e) {
				//Just ignore...
			}
		}
	};


	/**
	 * Without an EventHandler nothing is committed, so mSearchString keeps its old value and the
	 * pending text remains.
	 */
	private Runnable mSearchRunnable = new Runnable() {
		@Override
		public void run() {
			Log.d(TAG, "Set Search: " + mTemporarySearchString);
			if(mEventHandler != null) {
				CustomSearchView.this.mSearchString = mTemporarySearchString;
				CustomSearchView.this.mTemporarySearchString = "";
				mEventHandler.searchFor(CustomSearchView.this.mSearchString);
			}
		}
	};

    private final TextWatcher mSearchWatcher = new TextWatcher() {

        @Override
        public void afterTextChanged(Editable title) {
            // not used
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
            // not used
        }

        @Override
        public void onTextChanged(CharSequence query, int start, int before, int count) {

			String newQueryText = query.toString();

			// Compares the untrimmed text with the last committed, trimmed query: after "abc" is
			// committed, "abc" returns here, but "abc " continues and commits "abc" again.
			if(newQueryText.equals(mSearchString)) {
				return;
			}

			updateClearButtonVisibility(newQueryText);

			mTemporarySearchString = newQueryText.trim();
			Log.d(TAG, "Search string: " + mTemporarySearchString);
			// Cancels any earlier pending search so that only the last change within the interval
			// fires.
			mDelayedSearchHandler.removeCallbacks(mSearchRunnable);
			// Debounces only while open and with non-empty text, so clearing the box searches at
			// once. With an interval of 300, typing "a" then "ab" within 300 ms sends a single
			// search for "ab".
			if(mDelayedSearchInterval > 0 && mOpen && newQueryText.length() != 0)
				mDelayedSearchHandler.postDelayed(mSearchRunnable, mDelayedSearchInterval);
			else
				mSearchRunnable.run();
        }
    };

	/**
	 * The search key only hides the keyboard and consumes the action; the query has already been
	 * sent by the watcher.
	 */
	private final TextView.OnEditorActionListener mOnEditorActionListener = (textView, actionId, keyEvent) -> {
		if (actionId == EditorInfo.IME_ACTION_SEARCH){
			hideKeyboard();
			return true;
		}
		return false;
	};

	/**
	 * Starts false and receives the open flag on open, close, restore and softKeyboardClosed.
	 */
	private BehaviorSubject<Boolean> mIsOpenSubject = BehaviorSubject.createDefault(false);

	public CustomSearchView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public CustomSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomSearchView(Context context) {
        super(context);
        init();
    }

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public CustomSearchView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
    	super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void init() {
		initViews();
		AnimationUtils.clear();
    }

    public void setDelayedSearchInterval(int interval) {
		mDelayedSearchInterval = interval;
	}

	/**
	 * Also called by the watcher on each text change that differs from the committed query.
	 */
	public void updateClearButtonVisibility(String newQuery) {
		if(mSearchClear != null)
			mSearchClear.setVisibility(TextUtils.isEmpty(newQuery)? View.GONE : View.VISIBLE);
	}

    public void open(boolean clearFilterOnClose) {
        if(mOpen)
            return;

		mOpen = true;
        // Animates only when the view is not already visible. The reveal centre sits at 70% of the
        // width and half the height, e.g. (700, 60) for a 1000 x 120 view.
        if(getVisibility() != View.VISIBLE) {
            int cx = (int)(getWidth() * 0.7f);
            int cy = getHeight() / 2;
            AnimationUtils.revealShowView(this, new Point(cx, cy));
        }

		//Request focus and show the keyboard on the search box after a short delay.
		mKeyboardHandler.postDelayed(mShowKeyboardRunnable, 250);

		if (mSearchBox != null){
			mSearchBox.setOnEditorActionListener(mOnEditorActionListener);
			// Removing before adding keeps repeated opens, such as the one in restoreState, from
			// registering the watcher twice.
			mSearchBox.removeTextChangedListener(mSearchWatcher);
			mSearchBox.addTextChangedListener(mSearchWatcher);
		}

		if (mEventHandler != null)
			mEventHandler.onOpened();

		mClearFilterOnClose = clearFilterOnClose;
		mIsOpenSubject.onNext(mOpen);
    }

    public boolean isOpen() {
        return mOpen;
    }

    /**
     * Runs even when already closed. Pending keyboard and search runnables are cancelled first so
     * that neither fires after closing.
     */
    public void close() {
        mOpen = false;
		mKeyboardHandler.removeCallbacks(mShowKeyboardRunnable);
        mDelayedSearchHandler.removeCallbacks(mSearchRunnable);

        // Returning here skips detaching the listeners, the onClosed callback and the state
        // emission.
        if(getContext() == null) {
        	return;
        }

		if(getVisibility() == View.VISIBLE) {
			//Clear the search text only when requested on open.
			if (mSearchBox != null && !mSearchBox.getText()
					.toString()
					.isEmpty() && mClearFilterOnClose){
				mSearchBox.setText(EMPTY_STRING);
			}

			int cx = (int)(getWidth() * 0.7f);
			int cy = getHeight() / 2;
			AnimationUtils.revealHideView(this, new Point(cx, cy));
		}

		// Detached after the optional clear above so that the clear still reaches the handler.
		mSearchBox.removeTextChangedListener(mSearchWatcher);
		mSearchBox.setOnEditorActionListener(null);
		hideKeyboard();

		if(mEventHandler != null)
			mEventHandler.onClosed();

		mIsOpenSubject.onNext(mOpen);
    }

	private void clear() {
        if(mEventHandler != null)
            mEventHandler.onClear();
    }

    public String getSearchString() {
        return mSearchString;
    }

    /**
     * True both before any search has been committed and after an empty one.
     */
    public boolean isEmpty() {
        return mSearchString == null || mSearchString.isEmpty();
    }

    public Bundle saveState() {
        Bundle bundle = new Bundle(4);
        bundle.putBoolean(KEY_SEARCH_OPENED, mOpen);
		String text = mSearchBox.getText().toString();
		bundle.putString(KEY_SEARCH_TEXT, text);
		bundle.putInt(KEY_SEARCH_SELECTION_START, mSearchBox.getSelectionStart());
		bundle.putInt(KEY_SEARCH_SELECTION_END, mSearchBox.getSelectionEnd());
		bundle.putBoolean(KEY_CLEAR_FILTER_ON_CLOSE, mClearFilterOnClose);
        return bundle;
    }

    public void restoreState(@Nullable Bundle savedInstanceState) {

        if(savedInstanceState == null)
            return;

		// Restored before open() is called below, so the reopened view keeps the saved choice.
		mClearFilterOnClose = savedInstanceState.getBoolean(KEY_CLEAR_FILTER_ON_CLOSE, false);

        if(savedInstanceState.getBoolean(KEY_SEARCH_OPENED, false)) {
            // Forcing mOpen to false lets open() pass its guard; the extra emission below repeats
            // true.
            mOpen = false;
            open(mClearFilterOnClose);
			mIsOpenSubject.onNext(mOpen);
        }

		String text = savedInstanceState.getString(KEY_SEARCH_TEXT, EMPTY_STRING);

		// When the saved state was open, the watcher is attached by now, so restoring the text
		// acts like typing it.
		mSearchBox.setText(text);
		int selectionStart = savedInstanceState.getInt(KEY_SEARCH_SELECTION_START, 0);
		int selectionEnd = savedInstanceState.getInt(KEY_SEARCH_SELECTION_END, 0);
		// Saved cursor indices, defaulting to 0 when absent.
		mSearchBox.setSelection(selectionStart, selectionEnd);
    }

	/**
	 * Sets the text without the watcher, so nothing is searched, the clear button is not updated
	 * and mSearchString keeps its value; the cursor moves to the end.
	 */
	public void setSearchString(String text) {
		mSearchBox.removeTextChangedListener(mSearchWatcher);
		mSearchBox.setText(text);
		mSearchBox.setSelection(mSearchBox.getText().length());
		mSearchBox.addTextChangedListener(mSearchWatcher);
	}

    private void hideKeyboard() {
        if(getContext() != null) {
            InputMethodManager imm = (InputMethodManager) getContext().
                    getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mSearchBox.getApplicationWindowToken(), 0);
        }
    }

    private void initViews() {
		// Inflating with this as the root attaches the layout, so the returned view is this layout
		// itself.
		View view = inflate(getContext(), R.layout.search_elevated, this);
		mSearchBox = (EditText) view.findViewById(R.id.search_elevated_box);
		mSearchClear = (ImageView) view.findViewById(R.id.search_elevated_clear);

		mSearchBox.setOnClickListener(this);
		mSearchClear.setOnClickListener(this);
		view.findViewById(R.id.search_elevated_back).setOnClickListener(this);

    }

    public void setEventHandler(EventHandler eventHandler) {
        mEventHandler = eventHandler;
    }

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Back closes the search bar but still passes the event to the superclass and returns its
		// result.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
            close();
        }

        return super.onKeyDown(keyCode, event);
    }

    /**
     * Callbacks for committed queries, open and close transitions, and the clear button.
     */
    public interface EventHandler {

        void searchFor(String query);

        void onOpened();

        void onClear();

        void onClosed();
    }

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if(id == R.id.search_elevated_back) {
			close();
		}
		else if(id == R.id.search_elevated_clear) {
			if (!mSearchBox.getText().toString().isEmpty()) {
				mSearchBox.setText(EMPTY_STRING);
			}

			if(mSearchClear != null) {
				mSearchClear.setVisibility(View.GONE);
			}

			hideKeyboard();
			clear();
		}
	}

	/**
	 * Re-emits the current open flag; subscribers see it only if it differs from the last value
	 * emitted.
	 */
	public void softKeyboardClosed() {
		mIsOpenSubject.onNext(mOpen);
	}

	/**
	 * New subscribers get the latest value at once from the BehaviorSubject, and consecutive
	 * repeats are dropped.
	 */
	public Observable<Boolean> getIsOpenObservable() {
		return mIsOpenSubject.distinctUntilChanged();
	}
}
