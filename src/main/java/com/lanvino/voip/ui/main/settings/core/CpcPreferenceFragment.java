/*
 * Hosts a settings screen built from preference XML and walks its preference tree, handing each
 * node, wrapped with its gui element and classification, to a caller-supplied processor.
 * processPreferences clears the PrefInfo cache and walks the tree depth-first: a dynamic group's
 * callback runs before its children and every node's process callback runs after them. Draggable
 * checkbox rows can be reordered within one parent by swapping order values, and the listener
 * receives the group's new orders when the drag ends. An open preference dialog survives
 * recreation in steps: beforeSaveInstanceState removes it, onSaveInstanceState stores its key and
 * state, onCreateView reads them back, and processPreferences clicks that preference to show it
 * again.
 */
package com.lanvino.voip.ui.main.settings.core;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.XmlRes;
import android.support.v14.preference.MultiSelectListPreference;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.EditTextPreferenceDialogFragmentCompat;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.ListPreferenceDialogFragmentCompat;
import android.support.v7.preference.MultiSelectListPreferenceDialogFragmentCompat;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceDialogFragmentCompat;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.preference.PreferenceGroupAdapter;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.controller.settings.gui.CustomGuiElement;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.controller.settings.gui.EGuiElementType;
import com.lanvino.common.controller.settings.gui.IGuiElement;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class CpcPreferenceFragment extends PreferenceFragmentCompat {
    private static final String LOG_TAG = "CpcPreferenceFragment";
    /**
     * Every preference dialog is shown and looked up under this one tag, so a tag lookup finds
     * whichever dialog is open.
     */
    private static final String DIALOG_FRAGMENT_TAG = "android.support.v14.preference.PreferenceFragment.DIALOG";

    /**
     * Classification that getPrefInfo assigns to each preference; the first matching check there
     * decides.
     */
    public enum EPrefType {
        Group, CheckBox, EditText, List, DialPlan, Preference
    }

    /**
     * Record built once per preference by getPrefInfo and passed to both IPrefProcessor callbacks.
     */
    public static class PrefInfo {
        public Preference preference;
        public PreferenceGroup parent;
        public IGuiElement guiElement;
        public IGuiElement parentGuiElement;
        /**
         * True when the preference implements IDynamicPreference or is a
         * CpcDynamicPreferenceCategory group.
         */
        public boolean isDynamic;
        public EPrefType type;

        @Override
        public String toString() {
            return "PrefInfo\n"
                    + "\nType: " + (type == null ? "null" : type.toString())
                    + "\nPreference: " + (preference == null ? "null" : preference.toString())
                    + "\nParent: " + (parent == null ? "null" : parent.toString())
                    + "\nGui element: " + (guiElement == null ? "null" : guiElement.getName())
                    + "\nParent gui element: " + (parentGuiElement == null ? "null" : parentGuiElement.getName())
                    + "\nIs dynamic: " + isDynamic;
        }
    }

    /**
     * Cleared at the start of each processPreferences pass; onSaveInstanceState reuses whatever
     * the last pass cached.
     */
    private Map<Preference, PrefInfo> mPrefInfoCache = new HashMap<>();
    private IPreferencesOrderChangedListener mOrderChangedListener;

    public interface IOnStartDragListener {
        void onStartDrag(RecyclerView.ViewHolder viewHolder);
    }

    /**
     * processDynamicGroup runs before a dynamic group's children are visited; process runs for
     * every node after its children.
     */
    public interface IPrefProcessor {
        void processDynamicGroup(PrefInfo prefInfo);
        void process(PrefInfo prefInfo);
    }

    @FunctionalInterface
    public interface IPreferencesOrderChangedListener {
        /**
         * Gets one pair per child of the dragged preference's group, in child index order, holding
         * the child's gui element and its current order.
         */
        void onPreferencesOrderChanged(Pair<IGuiElement, Integer>[] preferencesOrder);
    }

    private ItemTouchHelper mItemTouchHelper;

    // Dialog persistence
    private PreferenceDialogFragmentCompat mSavedPreferenceDialogFragment;
    /**
     * Read in onCreateView and applied to the first dynamic group that finishes traversal, then
     * cleared so it is used once.
     */
    private Bundle mDynamicGroupState;
    /**
     * Key of the dialog that was open at save time; processPreferences clicks that preference to
     * reopen it and then clears the key.
     */
    private String mSavedPreferenceDialogKey;
    /**
     * Holds the whole saved bundle, since dialogs write their own fields into the same outState.
     */
    private Bundle mSavedPreferenceDialogState;                 // Passed to the next shown dialog that can restore state


    /**
     * Supports vertical dragging only: swipes get no flags, long-press drag is off, and a drag
     * starts only through mOnStartDragListener.
     */
    ItemTouchHelper.Callback mIthCallback = new ItemTouchHelper.Callback() {
        private Preference mDraggedPref;
        @Override
        public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {

        }
        @Override
        public boolean isLongPressDragEnabled() {
            return false;
        }
        @Override
        public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder, RecyclerView.ViewHolder viewHolder1) {
            // Walks one row at a time from the source toward the target, swapping order values
            // with each sibling passed. Example: dragged order 10, next rows 11 and 12, target two
            // rows down: the first step gives dragged 11 and that row 10, the second gives dragged
            // 12 and the last row 11.
            boolean moved = false;
            if(getListView() != null) {
                PreferenceGroupAdapter pga = (PreferenceGroupAdapter)getListView().getAdapter();
                Preference draggedPref = pga.getItem(viewHolder.getAdapterPosition());
                int index = viewHolder.getAdapterPosition();
                while(index != viewHolder1.getAdapterPosition()) {
                    if(index < viewHolder1.getAdapterPosition()) {
                        ++index;
                    }
                    else {
                        --index;
                    }
                    Preference posPref = pga.getItem(index);
                    if(draggedPref == null || posPref == null) continue;
                    IGuiElement draggedElement = EGuiElement.getValue(draggedPref.getKey());
                    IGuiElement posElement = EGuiElement.getValue(posPref.getKey());
                    // Keys that do not resolve to gui elements are skipped, because the parent
                    // comparison dereferences them.
                    if(draggedElement == null || posElement == null) continue;
                    // Parent elements are compared by reference, so orders only swap among rows of
                    // the same group; rows of other groups are stepped over.
                    if(draggedElement.getParent() != posElement.getParent()) continue;
                    // Swap the items order
                    int tmp = draggedPref.getOrder();
                    draggedPref.setOrder(posPref.getOrder());
                    posPref.setOrder(tmp);
                    moved = true;
                }
            }
            // True if at least one swap happened.
            return moved;
        }
        @Override
        public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            // Without a list view no row can move.
            if(getListView() == null) {
                return 0;
            }
            PreferenceGroupAdapter pga = (PreferenceGroupAdapter)getListView().getAdapter();
            // Only draggable checkbox rows can move, up or down; the swipe flags are 0.
            if(pga.getItem(viewHolder.getAdapterPosition()) instanceof CpcDraggableCheckBoxPreference) {
                return makeMovementFlags(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0);
            }
            return 0;
        }
        @Override
        public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
            super.onSelectedChanged(viewHolder, actionState);
            // ItemTouchHelper passes a null holder when the drag is released, so only a real
            // selection is handled.
            if(viewHolder == null || getListView() == null) return;
            PreferenceGroupAdapter pga = (PreferenceGroupAdapter)getListView().getAdapter();
            Preference pref = pga.getItem(viewHolder.getAdapterPosition());
            if(pref instanceof CpcDraggableCheckBoxPreference) {
                // Remembered so clearView can still reach the preference if the position lookup
                // returns null.
                mDraggedPref = pref;
                ((CpcDraggableCheckBoxPreference)pref).setDragBackground();
            }

        }
        @Override
        public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
            if(getListView() == null) return;
            PreferenceGroupAdapter pga = (PreferenceGroupAdapter)getListView().getAdapter();
            Preference pref = pga.getItem(viewHolder.getAdapterPosition());
            if(pref == null) pref = mDraggedPref;
            if(pref instanceof CpcDraggableCheckBoxPreference) {
                ((CpcDraggableCheckBoxPreference)pref).restoreOriginalBackground();
            }
            // Runs at the end of every drag, whether or not onMove swapped anything.
            fireOnOrderChanged(pref);
            super.clearView(recyclerView, viewHolder);
        }
    };

    private IOnStartDragListener mOnStartDragListener = new IOnStartDragListener() {
        @Override
        public void onStartDrag(RecyclerView.ViewHolder viewHolder) {
            mItemTouchHelper.startDrag(viewHolder);
        }
    };




    @Override
    @SuppressLint("InlinedApi")
    public final void onCreate(Bundle savedInstanceState) {
        Log.d(LOG_TAG, "onCreate() called");
        // The fragment is recreated on configuration change, which is why dialog and dynamic group
        // state go through the saved bundle.
        setRetainInstance(false);

        super.onCreate(savedInstanceState);

        // Built after super.onCreate; it is attached to the list view only in processPreferences
        // and onSaveInstanceState.
        mItemTouchHelper =  new ItemTouchHelper(mIthCallback);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if(savedInstanceState != null) {
            // Missing key yields null, so nothing is reopened later.
            mSavedPreferenceDialogKey = savedInstanceState.getString("pref_dialog_key", null);
            mSavedPreferenceDialogState = savedInstanceState;
            mDynamicGroupState = savedInstanceState.getBundle("dynamic_group_state");

        }
        View preferencesView = super.onCreateView(inflater, container, savedInstanceState);

        return preferencesView;
    }

    @Override
    public void setPreferencesFromResource(@XmlRes int resId, @Nullable String key) {
        super.setPreferencesFromResource(resId, key);

        // A dialog the fragment manager restored is pointed at this new instance as its target;
        // requireNonNull throws if no activity is attached.
        DialogFragment dFragment = (DialogFragment) Objects.requireNonNull(getActivity()).getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (dFragment != null) {
            dFragment.setTargetFragment(this, 0);
        }
    }

    @SuppressLint("RestrictedApi")
    public void processPreferences(IPrefProcessor prefProcessor) {
        // Before preferences are inflated there is nothing to walk.
        if(getPreferenceScreen() == null) {
            Log.w(LOG_TAG, "processPreferences - preferences not inflated");
            return;
        }

        // Detach the touch helper while traversing and reattach it to the current list view afterwards.
        mItemTouchHelper.attachToRecyclerView(null);

        // Cleared so PrefInfo records, including type and parent, are rebuilt for the current
        // hierarchy.
        mPrefInfoCache.clear();

        traversePreferences(getPrefInfo(getPreferenceScreen(), null), prefProcessor);

        mItemTouchHelper.attachToRecyclerView(getListView());

        // Clicking a dialog preference routes to onDisplayPreferenceDialog, which also hands the
        // saved dialog state to the new dialog.
        if(mSavedPreferenceDialogKey != null) {
            Preference pref = findPreference(mSavedPreferenceDialogKey);
            if(pref != null) {
                pref.performClick();
            }
            mSavedPreferenceDialogKey = null;
        }
    }

    /**
     * Visits nodes post-order. Example: a screen holding category A with x and y calls process for
     * x, y, A and then the screen.
     */
    private void traversePreferences(PrefInfo prefInfo, IPrefProcessor prefProcessor) {
        if(prefInfo.type == EPrefType.Group) {
            if(prefInfo.isDynamic) {
                prefProcessor.processDynamicGroup(prefInfo);
            }

            PreferenceGroup group = (PreferenceGroup)prefInfo.preference;
            // Children are copied after processDynamicGroup runs, so children it adds are visited,
            // while changes made during the child loop do not affect which children are walked.
            List<Preference> subprefs = new ArrayList<>();
            for(int i = 0; i < group.getPreferenceCount(); i++) {
                subprefs.add(group.getPreference(i));
            }

            for(int i = 0; i < subprefs.size(); i++) {
                traversePreferences(getPrefInfo(subprefs.get(i), group), prefProcessor);
            }

            // Restored only after the children were visited; clearing it means later dynamic
            // groups in the pass get nothing.
            if(prefInfo.isDynamic && mDynamicGroupState != null) {
                ((CpcDynamicPreferenceCategory) prefInfo.preference).onRestoreState(mDynamicGroupState);
                mDynamicGroupState = null;
            }

        }
        prefProcessor.process(prefInfo);
    }

    /**
     * Returns the cached record if one exists, so parent is only set when the record is first
     * created.
     */
    public PrefInfo getPrefInfo(Preference preference, PreferenceGroup parent) {
        PrefInfo prefInfo = mPrefInfoCache.get(preference);
        if(prefInfo == null) {
            prefInfo = new PrefInfo();
            prefInfo.preference = preference;
            prefInfo.parent = parent;

            prefInfo.isDynamic = (CpcDynamicPreferenceCategory.IDynamicPreference.class.isAssignableFrom(preference.getClass()));

            // The order is important.
            if(preference instanceof PreferenceGroup) {
                prefInfo.type = EPrefType.Group;

                if(preference instanceof CpcDynamicPreferenceCategory) {
                    prefInfo.isDynamic = true;
                }
            }
            else if(preference instanceof CheckBoxPreference) {
                prefInfo.type = EPrefType.CheckBox;
                if(preference instanceof CpcDraggableCheckBoxPreference) {
                    ((CpcDraggableCheckBoxPreference)preference).setOnStartDragListener(mOnStartDragListener);
                }
            }
            else if(preference instanceof ListPreference) {
                prefInfo.type = EPrefType.List;
            }
            else if(preference instanceof EditTextPreference) {
                prefInfo.type = EPrefType.EditText;
            }
            else if(preference instanceof CpcDialPlanDynamicPreference) {
                prefInfo.type = EPrefType.DialPlan;
            }
            else {
                prefInfo.type = EPrefType.Preference;
            }

            // Resolves to null when the key names no known gui element.
            prefInfo.guiElement = EGuiElement.getValue(preference.getKey());
            if(parent != null) {
                prefInfo.parentGuiElement = EGuiElement.getValue(parent.getKey());
            }

            if(prefInfo.guiElement == null) {
                // Falls back to a generic custom element named by the key, so guiElement is never
                // null after this method.
                prefInfo.guiElement = new CustomGuiElement(preference.getKey(), EGuiElementType.GenericElement, prefInfo.parentGuiElement, null, null);
            }

            mPrefInfoCache.put(preference, prefInfo);
        }
        return prefInfo;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Hides row dividers by making them transparent and zero high.
        setDivider(new ColorDrawable(Color.TRANSPARENT));
        setDividerHeight(0);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Must be called by the host before onSaveInstanceState, whose dialog handling depends on the
     * fragment found here. commitNowAllowingStateLoss removes the dialog at once even when state
     * is about to be saved.
     */
    public void beforeSaveInstanceState() {
        mSavedPreferenceDialogFragment = (PreferenceDialogFragmentCompat)getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);

        // Remove the open dialog; its key is saved in onSaveInstanceState() so it can be reopened
        if(mSavedPreferenceDialogFragment != null) {
            FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
            transaction.remove(mSavedPreferenceDialogFragment);
            transaction.disallowAddToBackStack();
            transaction.commitNowAllowingStateLoss();
        }
    }

    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // Only set when beforeSaveInstanceState found an open dialog.
        if(mSavedPreferenceDialogFragment != null) {
            mSavedPreferenceDialogKey = mSavedPreferenceDialogFragment.getPreference().getKey();
            outState.putString("pref_dialog_key", mSavedPreferenceDialogKey);
            // Dialogs implementing the state interface write their own fields into the same
            // bundle.
            if(IPreferenceDialogStateOps.class.isAssignableFrom(mSavedPreferenceDialogFragment.getClass())) {
                ((IPreferenceDialogStateOps) mSavedPreferenceDialogFragment).onSaveState(outState);
            }
            mSavedPreferenceDialogFragment = null;
        }

        // Detached during the walk as in processPreferences, then attached again.
        mItemTouchHelper.attachToRecyclerView(null);

        if(getPreferenceScreen() != null) {
            // Stores each dynamic group's state under one bundle key; other nodes need nothing.
            traversePreferences(getPrefInfo(getPreferenceScreen(), null), new IPrefProcessor() {
                @Override
                public void processDynamicGroup(PrefInfo prefInfo) {
                    outState.putBundle("dynamic_group_state", ((CpcDynamicPreferenceCategory) prefInfo.preference).onSaveState());
                }
                @Override
                public void process(PrefInfo prefInfo) {

                }
            });
        }
        mItemTouchHelper.attachToRecyclerView(getListView());

        super.onSaveInstanceState(outState);

        // Kept so a dialog shown later by this same instance can restore from it.
        mSavedPreferenceDialogState = outState;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void hidePreferenceDialog() {
        // Dismisses whatever preference dialog is open, of any type.
        DialogFragment dFrag = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        if (dFrag != null) {
            dFrag.dismiss();
        }
    }

    public void hideDynamicPreferenceDialog() {
        DialogFragment dFrag = (DialogFragment) getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG);
        // Dismisses only a dial plan dialog and leaves other dialogs open.
        if (dFrag instanceof CpcDialPlanDynamicPreference.CpcDialPlanDynamicPreferenceDialogFragment) {
            dFrag.dismiss();
        }
    }

    @Override
    public void onDisplayPreferenceDialog(Preference preference) {
        // Nothing is shown while the activity is finishing.
        if(getActivity() != null && getActivity().isFinishing()) {
            return;
        }

        DialogFragment dialogFragment = null;
        // Only one preference dialog exists at a time; a second request is dropped.
        if(getActivity().getSupportFragmentManager().findFragmentByTag(DIALOG_FRAGMENT_TAG) != null) {
            // Dialog with same tag exists already, skip
            return;
        }

        else if (preference instanceof CpcRingtonePreference) {
            // Custom Cpc types are tested before the library types, so the first matching branch
            // decides which dialog is built.
            dialogFragment = CpcRingtonePreference.CpcRingtonePreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof CpcEditTextPreference) {
            dialogFragment = CpcEditTextPreference.CpcEditTextPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof CpcDialPlanDynamicPreference) {
            dialogFragment = CpcDialPlanDynamicPreference.CpcDialPlanDynamicPreferenceDialogFragment.newInstance(preference.getKey());
        } else if (preference instanceof EditTextPreference) {
            dialogFragment = EditTextPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof ListPreference) {
            dialogFragment = ListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else if (preference instanceof MultiSelectListPreference) {
            dialogFragment = MultiSelectListPreferenceDialogFragmentCompat.newInstance(preference.getKey());
        } else {
            // Unsupported preference types fail loudly instead of showing nothing.
            throw new IllegalArgumentException("Tried to display dialog for unknown " +
                    "preference type. Did you forget to override onDisplayPreferenceDialog()?");
        }

        // The dialog calls back into this fragment, so it has to be its target fragment.
        dialogFragment.setTargetFragment(this, 0);

        // Saved state goes to the first dialog that can take it, then is cleared so later dialogs
        // start fresh.
        if(mSavedPreferenceDialogState != null && IPreferenceDialogStateOps.class.isAssignableFrom(dialogFragment.getClass())) {
            ((IPreferenceDialogStateOps) dialogFragment).onRestoreState(mSavedPreferenceDialogState);
            mSavedPreferenceDialogState = null;
        }

        // show commits a fragment transaction, which the fragment manager rejects once state has
        // been saved, so the dialog is skipped then.
        if(!isStateSaved()) {
            dialogFragment.show(getActivity().getSupportFragmentManager(), DIALOG_FRAGMENT_TAG);
        }
    }

    public void setPreferencesOrderChangedListener(IPreferencesOrderChangedListener listener) {
        mOrderChangedListener = listener;
    }

    /**
     * Reports the orders of every child in the dragged preference's group; without a listener it
     * does nothing.
     */
    private void fireOnOrderChanged(Preference pref) {
        if(mOrderChangedListener == null) {
            return;
        }
        // The group is found by using the parent gui element's name as a preference key.
        PreferenceGroup group = (PreferenceGroup)findPreference(EGuiElement.getValue(pref.getKey()).getParent().getName());
        if(group != null) {
            //noinspection unchecked
            Pair<IGuiElement, Integer>[] preferencesOrders = new Pair[group.getPreferenceCount()];
            for(int i = 0; i < group.getPreferenceCount(); i++) {
                // A child whose key names no gui element gets a null element in its pair.
                preferencesOrders[i] = new Pair<>(EGuiElement.getValue(group.getPreference(i).getKey()), group.getPreference(i).getOrder());
            }
            mOrderChangedListener.onPreferencesOrderChanged(preferencesOrders);
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey){}


    /**
     * Implemented by dialogs that keep their own state: onSaveState writes into the fragment's
     * outState and onRestoreState reads the saved bundle.
     */
    public interface IPreferenceDialogStateOps {
        void onSaveState(Bundle bundle);
        void onRestoreState(Bundle bundle);
    }
}
