/*
 * Binds the views of the multi-state recycler template through field annotations and hands them
 * out to callers. It also switches the MultiStateView between its empty and content states. Both
 * constructors run the annotation parser twice on the given root, with false and then true, and
 * reject the layout if any of the four injected views is missing. Only the constructor that takes
 * a Context also swaps in a permission-error view for the error state and keeps its text view and
 * request button.
 */
package com.lanvino.voip.ui.main.dialer;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.customelements.internal.views.indexer.IndexLettersView;
import com.lanvino.common.uiframework.annotations.AnnotationParser;
import com.lanvino.common.uiframework.annotations.Inject;
import com.lanvino.voip.R;
import com.kennyc.view.MultiStateView;

/**
 * ATTENTION:
 * This class will only work with the template_multi_state_recycler_view.xml layout.
 * If you are using any different layout, it will not work!
 */
public class MultiStateViewHelper {

    @Inject(R.id.template_multi_state_view)
    private MultiStateView mMultiStateView;
    @Inject(id = R.id.template_multi_state_index_letters_view, inv = true, back = ESetting.ColorBrandTint, tag = 9)
    private IndexLettersView mIndexLettersView;
    @Inject(R.id.template_multi_state_recycler_view)
    private RecyclerView mRecyclerView;
    @Inject(id = R.id.template_multi_state_progress_bar, fore = ESetting.ColorBrandTint)
    private ProgressBar mProgressBar;
    /**
     * Set only by initRequestPermissionButton, so it stays null when the single-argument
     * constructor is used.
     */
    private TextView mPermissionErrorTextView;
    private Button mPermissionErrorButton;

    public MultiStateViewHelper(@NonNull View baseContentView) {
        AnnotationParser.parseViews(this, baseContentView, false);
        AnnotationParser.parseViews(this, baseContentView, true);
        // Fails fast with a RuntimeException when the root lacks any template view, instead of
        // leaving a null field for later getters to trip over.
        if (mMultiStateView == null || mIndexLettersView == null || mRecyclerView == null || mProgressBar == null) {
            throw new RuntimeException("If you are using this class, you have to use the template_multi_state_recycler_view layout. " +
                    "If you are using a different layout, you cannot use this class.");
        }
    }

    public MultiStateViewHelper(@NonNull View baseContentView, Context ctx) {
        AnnotationParser.parseViews(this, baseContentView, false);
        AnnotationParser.parseViews(this, baseContentView, true);
        if (mMultiStateView == null || mIndexLettersView == null || mRecyclerView == null || mProgressBar == null) {
            throw new RuntimeException("If you are using this class, you have to use the template_multi_state_recycler_view layout. " +
                    "If you are using a different layout, you cannot use this class.");
        }
        // Runs only after the four template views are confirmed non-null, since it dereferences
        // mMultiStateView.
        initRequestPermissionButton(ctx);
    }

    private void initRequestPermissionButton(Context context) {
        // Replaces the error-state view with the missing-permission layout before looking it up,
        // so the lookup below returns the new layout's root.
        mMultiStateView.setViewForState(R.layout.missing_permission_error_state, MultiStateView.VIEW_STATE_ERROR);
        View errorView = mMultiStateView.getView(MultiStateView.VIEW_STATE_ERROR);
        // When no error view comes back, both permission fields stay null and
        // getPermissionErrorButton returns null.
        if (errorView != null) {
            mPermissionErrorTextView = (TextView) errorView.findViewById(R.id.missing_permission_error_state_text_view);
            mPermissionErrorTextView.setText(context.getString(R.string.tContactsListPermissionError));
            mPermissionErrorButton = (Button) errorView.findViewById(R.id.missing_permission_error_state_request_button);
        }
    }

    @NonNull
    public ProgressBar getLoadingView() {
        return mProgressBar;
    }

    @NonNull
    public TextView getNoDataView() {
        // Casts the MultiStateView's empty-state view, so that view must be a TextView in the
        // template.
        return (TextView) mMultiStateView.getView(MultiStateView.VIEW_STATE_EMPTY);
    }

    @NonNull
    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }

    @NonNull
    public IndexLettersView getIndexLettersView() {
        return mIndexLettersView;
    }

    @NonNull
    public MultiStateView getMultiStateView() {
        return mMultiStateView;
    }

    /**
     * Chooses only between EMPTY (true) and CONTENT (false); it never selects the loading or error
     * state.
     */
    public void setStateForNewData(boolean isEmpty) {
        if (isEmpty) {
            getMultiStateView().setViewState(MultiStateView.VIEW_STATE_EMPTY);
        } else {
            getMultiStateView().setViewState(MultiStateView.VIEW_STATE_CONTENT);
        }
    }

    public void hideIndexLetters() {
        getIndexLettersView().setVisibility(View.GONE);
    }

    /**
     * May return null: with the single-argument constructor, or when the error view was not found.
     */
    public Button getPermissionErrorButton() {
        return mPermissionErrorButton;
    }
}
