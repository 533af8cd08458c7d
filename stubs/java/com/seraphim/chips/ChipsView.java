/*
 * Stand-in for the chips library's ChipsView (com.seraphim.chips), which no registry serves. A
 * small working view on the framework's widgets: a scrolling row of chips (each shows its entry's
 * name; tapping it removes it) above a text field whose text and editor actions go to the listener.
 * Chips come from the entries the app adds (suggestions); the typed text only filters.
 */
package com.seraphim.chips;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiPredicate;

public class ChipsView<T extends ChipEntry> extends LinearLayout {

    /** How chips are made: only from suggestions the app adds. */
    public enum Mode {
        ONLY_SUGGESTIONS
    }

    private final List<Chip<T>> mChips = new ArrayList<>();
    private final LinearLayout mChipsRow;
    private final HorizontalScrollView mChipsScroller;
    private final EditText mEditText;
    private ChipsListener<T> mListener;

    public ChipsView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mChipsScroller = new HorizontalScrollView(context);
        mChipsRow = new LinearLayout(context);
        mChipsScroller.addView(mChipsRow);
        mChipsScroller.setVisibility(GONE);
        addView(mChipsScroller, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText = new EditText(context);
        mEditText.setSingleLine(true);
        addView(mEditText, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mListener != null) {
                    mListener.onTextChanged(s);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        mEditText.setOnEditorActionListener((v, actionId, event) -> mListener != null && mListener.onEditorAction(v, actionId, event));
    }

    /** Only ONLY_SUGGESTIONS exists, which is how this view works. */
    public void setMode(Mode mode) {
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    public void setChipsListener(ChipsListener<T> listener) {
        mListener = listener;
    }

    public String getText() {
        return mEditText.getText().toString();
    }

    public void setText(String text) {
        mEditText.setText(text);
    }

    /** The chips, oldest first (a copy). */
    public List<Chip<T>> getChips() {
        return new ArrayList<>(mChips);
    }

    public void addChip(T entry) {
        TextView view = new TextView(getContext());
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        view.setPadding(padding, padding, padding, padding);
        view.setText(entry.getDisplayName() + "  \u00d7");
        final Chip<T> chip = new Chip<>(view, entry);
        view.setOnClickListener(v -> removeChip(chip));
        mChips.add(chip);
        mChipsRow.addView(view);
        mChipsScroller.setVisibility(VISIBLE);
        if (mListener != null) {
            mListener.onChipAdded(chip);
        }
    }

    /** Removes the first chip whose entry matches the given one. */
    public void removeChipBy(T entry, BiPredicate<T, T> matches) {
        for (Chip<T> chip : mChips) {
            if (matches.test(chip.getEntry(), entry)) {
                removeChip(chip);
                return;
            }
        }
    }

    public void clearAllChips() {
        for (Chip<T> chip : new ArrayList<>(mChips)) {
            removeChip(chip);
        }
    }

    private void removeChip(Chip<T> chip) {
        if (!mChips.remove(chip)) {
            return;
        }
        mChipsRow.removeView(chip.getView());
        mChipsScroller.setVisibility(mChips.isEmpty() ? GONE : VISIBLE);
        if (mListener != null) {
            mListener.onChipDeleted(chip);
        }
    }
}
