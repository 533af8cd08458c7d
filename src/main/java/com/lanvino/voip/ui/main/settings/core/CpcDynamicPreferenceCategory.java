/*
 * Manages a preference category whose children are created and removed at runtime. An add button
 * in the header widget builds each new child by reflection from a class named in XML. Each child's
 * remove action goes through one shared listener, which may ask for confirmation first. Children
 * get keys made from the category key plus a rising number. An optional group listener hears of
 * every add and remove made with notification on, while setSize grows or shrinks the list
 * silently. The index of a child awaiting removal confirmation can be saved to a Bundle and
 * restored, which replays the remove request.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceCategory;
import android.support.v7.preference.PreferenceViewHolder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.lanvino.common.util.Log;
import com.lanvino.voip.R;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class CpcDynamicPreferenceCategory extends PreferenceCategory {

    private static final String TAG = "CpcDynamicPreferenceCategory";

    /**
     * Cached enabled state, kept in step by setEnabled; it decides the add button's visibility and
     * the enabled state given to new children.
     */
    private boolean mIsEnabled;
    private ImageView mAddButton;
    private boolean mAddButtonVisible;
    /**
     * Time of the last accepted add click, in milliseconds, used to drop clicks that arrive within
     * 500 ms of it.
     */
    private long mAddButtonLastClickTimestamp;
    private Class<?> mDynamicPreferenceClass;
    /**
     * Stays null when the class attribute is missing, cannot be loaded, does not implement
     * IDynamicPreference or has no public Context constructor; newDynamicPreference then creates
     * nothing.
     */
    private Constructor<?> mDynamicPreferenceClassConstructor;
    private IDynamicPreferenceGroupListener mGroupListener;
    private boolean mAutoEditOnAdd;
    /**
     * Package-visible so DynamicPreferenceRemoveListener can read these settings and set the
     * pending index.
     */
    boolean mConfirmRemove;
    String mConfirmRemoveMessage;
    /**
     * Index of the child whose removal dialog is showing, or null when none.
     */
    Integer mDeletingPreferenceIdx;
    private PreferenceViewHolder mHolder;
    /**
     * This one listener instance is shared by every child created here.
     */
    private IDynamicPreferenceListener mListener = new DynamicPreferenceRemoveListener(this);

    public CpcDynamicPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    public CpcDynamicPreferenceCategory(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    public CpcDynamicPreferenceCategory(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The widget layout supplies the add button image looked up in onBindViewHolder.
        setWidgetLayoutResource(R.layout.dynamic_preference_group_widget);
        final TypedArray a = context.obtainStyledAttributes(attrs, com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory);
        mAddButtonVisible = a.getBoolean(com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory_addButtonVisible, true);
        mAutoEditOnAdd = a.getBoolean(com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory_autoEditOnAdd, false);
        mConfirmRemove = a.getBoolean(com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory_confirmRemove, false);
        mConfirmRemoveMessage = a.getString(com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory_confirmRemoveMessage);
        // The message goes through String.format with the child's title, so a custom message needs
        // a %s to show the title.
        if (TextUtils.isEmpty(mConfirmRemoveMessage))
            mConfirmRemoveMessage = "Remove %s";
        final String dynamicPreferenceClassName = a.getString(com.lanvino.common.R.styleable.CpcDynamicPreferenceCategory_dynamicPreferenceClass);
        if (!TextUtils.isEmpty(dynamicPreferenceClassName)) {
            try {
                mDynamicPreferenceClass = Class.forName(dynamicPreferenceClassName);
                // getConstructor finds only a public constructor taking exactly one Context.
                if (IDynamicPreference.class.isAssignableFrom(mDynamicPreferenceClass))
                    mDynamicPreferenceClassConstructor = mDynamicPreferenceClass.getConstructor(Context.class);
                else
                    Log.e(TAG, "init - class " + dynamicPreferenceClassName + " does not implement interface " + IDynamicPreference.class.getSimpleName());
            } catch (ClassNotFoundException e) {
                Log.e(TAG, "init - class not found: " + dynamicPreferenceClassName);
            } catch (NoSuchMethodException e) {
                Log.e(TAG, "init - class constructor with single Context parameter can not be found for class: " + dynamicPreferenceClassName);
            }
        }
        a.recycle();
        // Seeds the cache from the state the superclass constructor set.
        mIsEnabled = isEnabled();
    }

    public void setDynamicPreferenceGroupListener(IDynamicPreferenceGroupListener listener) {
        mGroupListener = listener;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);
        // Set up the add button widget
        ViewGroup widget = (ViewGroup) holder.findViewById(android.R.id.widget_frame);
        // Looked up on every bind and kept, so setEnabled can change its visibility later.
        mAddButton = (ImageView) widget.findViewById(R.id.dynamic_preference_group_button);
        mAddButton.setClickable(true);
        mAddButton.setEnabled(true);
        mAddButton.setOnClickListener(view -> {
            long now = System.currentTimeMillis();
            // With a last accepted click at 1000 ms, a click at 1300 is ignored and one at 1500 is
            // accepted.
            if (now < mAddButtonLastClickTimestamp + 500)
                return;
            mAddButtonLastClickTimestamp = now;
            IDynamicPreference preference = newDynamicPreference(true);
            // Setting remove-on-cancel before opening the editor means cancelling that first edit
            // deletes the just-added child.
            if (mAutoEditOnAdd) {
                preference.setRemoveOnCancel(true);
                preference.asPreference().performClick();
            }
        });
        // Hidden when the attribute turns it off or the category is disabled.
        mAddButton.setVisibility(mAddButtonVisible && mIsEnabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        mIsEnabled = enabled;
        // The button exists only after the first bind; until then onBindViewHolder applies the
        // same rule.
        if (mAddButton != null)
            mAddButton.setVisibility(mAddButtonVisible && mIsEnabled ? View.VISIBLE : View.GONE);
    }

    public void removeDynamicPreference(IDynamicPreference preference, boolean notifyGroupListener) {
        // The shared listener is detached first, so the removed child can no longer route remove
        // requests to this category.
        preference.setListener(null);
        // The index is read before removal, because afterwards the lookup returns -1; the group
        // listener gets the old position.
        int idx = getPreferenceIndex(preference.asPreference());
        removePreference(preference.asPreference());
        if (mGroupListener != null && notifyGroupListener)
            mGroupListener.onDynamicPreferenceRemoved(this, idx);
    }

    public IDynamicPreference newDynamicPreference(boolean notifyGroupListener) {
        IDynamicPreference preference = null;
        // With no resolved constructor, preference stays null and the group listener is still
        // called with that null.
        if (mDynamicPreferenceClassConstructor != null) {
            try {
                preference = (IDynamicPreference) mDynamicPreferenceClassConstructor.newInstance(getContext());
                preference.asPreference().setKey(getNewPreferenceKey());
                preference.setListener(mListener);
                // The new child takes visibility and enabled state from the category so it matches
                // its siblings.
                preference.asPreference().setVisible(isVisible());
                preference.asPreference().setEnabled(mIsEnabled);
                addPreference(preference.asPreference());
            } catch (IllegalAccessException e) {
                Log.e(TAG, "onBindViewHolder - IllegalAccessException while creating preference instance: " + e);
            } catch (InstantiationException e) {
                Log.e(TAG, "onBindViewHolder - InstantiationException while creating preference instance: " + e);
            } catch (InvocationTargetException e) {
                Log.e(TAG, "onBindViewHolder - InvocationTargetException while creating preference instance: " + e);
            }
        }
        if (mGroupListener != null && notifyGroupListener)
            mGroupListener.onNewDynamicPreference(this, preference);

        return preference;
    }

    /**
     * Returns the category key plus one more than the highest number after the last underscore of
     * any child key: children lines_1 and lines_3 of category lines give lines_4, and no children
     * give lines_1.
     */
    private String getNewPreferenceKey() {
        int maxIdx = 0;
        for (int i = 0; i < getPreferenceCount(); i++) {
            String key = getPreference(i).getKey();
            int keyIdx = 0;
            try {
                // A key without an underscore is parsed whole; a null key or one that does not
                // parse is logged and counts as 0.
                keyIdx = Integer.parseInt(key.substring(key.lastIndexOf("_") + 1));
            } catch (Exception e) {
                Log.w(TAG, "getNewPreferenceKey - invalid dynamic preference key: " + key);
            }
            if (keyIdx > maxIdx)
                maxIdx = keyIdx;

        }
        return getKey() + "_" + (maxIdx + 1);
    }

    /**
     * Uses equals and returns the first match, or -1 when nothing matches or the argument is null.
     */
    public int getPreferenceIndex(Preference preference) {
        for (int i = 0; i < getPreferenceCount(); i++)
            if (preference != null && preference.equals(getPreference(i)))
                return i;
        return -1;
    }

    /**
     * Adds or removes children at the end until exactly size remain, without notifying the group
     * listener; a size of zero or less removes all, and shrinking requires every child to
     * implement IDynamicPreference.
     */
    public void setSize(int size) {
        final int currentSize = getPreferenceCount();
        if (size > currentSize) {
            for (int i = currentSize; i < size; i++)
                newDynamicPreference(false);
        } else if (size < currentSize) {
            // Remove from the end so the remaining indices stay valid
            for (int i = currentSize - 1; i >= size; i--)
                removeDynamicPreference((IDynamicPreference) getPreference(i), false);
        }
    }

    /**
     * Returns null when no removal confirmation is pending, so nothing is stored.
     */
    protected Bundle onSaveState() {
        if (mDeletingPreferenceIdx == null)
            return null;
        final Bundle bundle = new Bundle(1);
        bundle.putInt("deleting_preference_idx", mDeletingPreferenceIdx);
        return bundle;
    }

    protected void onRestoreState(Bundle state) {
        if (state.containsKey("deleting_preference_idx")) {
            int idx = state.getInt("deleting_preference_idx");
            // A saved index that no longer fits the child count is ignored; otherwise the remove
            // request is replayed as unconfirmed, which shows the dialog again when confirmation
            // is on.
            if (idx >= 0 && idx < getPreferenceCount())
                mListener.onRemoveButtonClicked((IDynamicPreference)getPreference(idx), false);
        }
    }

    @FunctionalInterface
    public interface IDynamicPreferenceListener {
        /**
         * afterConfirmation true requests removal without showing a confirmation.
         */
        void onRemoveButtonClicked(IDynamicPreference dynamicPreference, boolean afterConfirmation);
    }

    public interface IDynamicPreference {
        Preference asPreference();
        IDynamicPreferenceListener getListener();
        void setListener(IDynamicPreferenceListener l);
        /**
         * When set, cancelling the child's editor removes the child; the add button sets it for
         * auto-edited new children.
         */
        void setRemoveOnCancel(boolean removeOnCancel);
        boolean getRemoveOnCancel();
    }

    public interface IDynamicPreferenceGroupListener {
        void onNewDynamicPreference(CpcDynamicPreferenceCategory self, IDynamicPreference newPreference);
        /**
         * preferenceIndex is the child's position before it was removed.
         */
        void onDynamicPreferenceRemoved(CpcDynamicPreferenceCategory self, int preferenceIndex);
    }
}
