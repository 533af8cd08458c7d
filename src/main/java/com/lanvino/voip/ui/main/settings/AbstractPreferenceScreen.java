/*
 * Builds a multi-page settings screen on one preference fragment, where subclasses supply
 * PreferencePage entries that each tie a gui element to a title, an XML resource and an optional
 * parent page. showPage inflates a page, runs the refresh processor to pull visibility, values and
 * order from the presenter, then runs the attach processor to wire change and click listeners. The
 * change listener lets the presenter validate a value before storing it, and clicking an element
 * that has its own page opens that page. In the lifecycle, onCreate builds the page map and
 * restores saved page and scroll state, onStart adds the fragment, shows the current page and
 * subscribes, onResume and onPause attach and detach listeners, and onStop unsubscribes. Up
 * navigation follows parentPage links and saves data through the presenter only when it leaves a
 * root page.
 */
package com.lanvino.voip.ui.main.settings;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.DialogPreference;
import android.support.v7.preference.EditTextPreference;
import android.support.v7.preference.ListPreference;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceGroup;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.InflateException;
import android.view.View;
import android.view.ViewGroup;

import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.permission.PermissionRequestCode;
import com.lanvino.common.uiframework.presenters.IPresenterEvent;
import com.lanvino.common.uiframework.screens.AbstractScreen;
import com.lanvino.common.util.Log;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.main.settings.core.CpcDialPlanDynamicPreference;
import com.lanvino.voip.ui.main.settings.core.CpcDynamicPreferenceCategory;
import com.lanvino.voip.ui.main.settings.core.CpcListPreference;
import com.lanvino.voip.ui.main.settings.core.CpcPreferenceFragment;
import com.lanvino.voip.ui.main.settings.core.CpcRingtonePreference;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * Generic over the presenter so getPresenter() returns the subclass's presenter type; subclasses
 * implement getPreferencePages and may override the protected hooks at the end to intercept
 * changes, clicks, value loading and validation errors.
 */
public abstract class AbstractPreferenceScreen<Presenter extends AbstractPreferencePresenter> extends AbstractScreen<Presenter> {
    private static final String TAG = "AbstractPreferenceScreen";
    /**
     * Tag under which onStart adds the fragment; onCreate looks it up to find an instance left in
     * the fragment manager.
     */
    private static final String PREFERENCES_FRAGMENT_TAG = "preferences_fragment";

    /**
     * Pages keyed by their gui element; the EnumMap iterates in enum declaration order, which
     * fixes the order of the parallel arrays built in saveState. onPreferenceClick looks clicked
     * elements up here to decide whether to navigate.
     */
    protected AbstractMap<EGuiElement, PreferencePage> mPages = new EnumMap<>(EGuiElement.class);
    /**
     * Page currently inflated into the fragment; set in onCreate to a root page or to the restored
     * page, and replaced on each showPage.
     */
    protected PreferencePage mCurrentPage;
    protected CpcPreferenceFragment mPrefFragment;
    /**
     * Set only when onCreate creates a new fragment; onStart then prefers a fragment already in
     * the container and clears the flag.
     */
    private boolean mFixFragment;
    /**
     * Ringtone preference whose value failed to load for lack of storage permission;
     * onRequestPermissionsResult retries it and clears it for the second ringtone request code.
     */
    private CpcPreferenceFragment.PrefInfo mTmpRingtonePref;

    /**
     * Wires listeners on each preference it is given: leaf preferences get the change listener,
     * dynamic groups also get the dynamic group listener, and every preference gets the click
     * listener.
     */
    protected CpcPreferenceFragment.IPrefProcessor mAttachProcessor = new CpcPreferenceFragment.IPrefProcessor() {
        @Override
        public void process(CpcPreferenceFragment.PrefInfo info) {
            // Groups hold no value of their own, so only non-group preferences report value
            // changes.
            if (info.type != CpcPreferenceFragment.EPrefType.Group) {
                info.preference.setOnPreferenceChangeListener(mPrefChangeListener);
            }

            // Dynamic groups are cast to CpcDynamicPreferenceCategory so that entries added or
            // removed by the user reach the presenter through mDynamicPreferenceGroupListener.
            if (info.type == CpcPreferenceFragment.EPrefType.Group && info.isDynamic) {
                ((CpcDynamicPreferenceCategory) info.preference).setDynamicPreferenceGroupListener(mDynamicPreferenceGroupListener);
            }

            info.preference.setOnPreferenceClickListener(mPrefClickListener);
        }

        @Override
        public void processDynamicGroup(CpcPreferenceFragment.PrefInfo prefInfo) {
        }
    };

    /**
     * Clears the same three listeners the attach processor sets, so no change, click or
     * dynamic-group callbacks reach this screen while it is paused.
     */
    private CpcPreferenceFragment.IPrefProcessor mDetachProcessor = new CpcPreferenceFragment.IPrefProcessor() {
        @Override
        public void process(CpcPreferenceFragment.PrefInfo info) {
            if (info.type != CpcPreferenceFragment.EPrefType.Group) {
                info.preference.setOnPreferenceChangeListener(null);
            }

            if (info.type == CpcPreferenceFragment.EPrefType.Group && info.isDynamic) {
                ((CpcDynamicPreferenceCategory) info.preference).setDynamicPreferenceGroupListener(null);
            }

            info.preference.setOnPreferenceClickListener(null);
        }

        @Override
        public void processDynamicGroup(CpcPreferenceFragment.PrefInfo prefInfo) {
        }
    };

    /**
     * Loads presenter state into each preference in a fixed order: list entries, then visibility,
     * then value and order, the last two only for preferences left visible.
     */
    private CpcPreferenceFragment.IPrefProcessor mRefreshProcessor = new CpcPreferenceFragment.IPrefProcessor() {
        @Override
        public void process(CpcPreferenceFragment.PrefInfo info) {
            if (info.type == CpcPreferenceFragment.EPrefType.List) {
                CpcListPreference listPref = (CpcListPreference) info.preference;

                // The current entries and values are copied into mutable lists, handed to the
                // presenter, and the same lists are written back, so whatever the presenter adds,
                // removes or changes in them shows in the list; e.g. entries A,B with values 1,2
                // come back as A,B,C with 1,2,3 if the presenter appends one pair.
                if (getPresenter().shouldUpdateListPreferenceEntries(info.guiElement)) {
                    ArrayList<String> entryNames = new ArrayList<>();
                    // A list with no entries yet returns null here, in which case the presenter
                    // starts from empty lists.
                    if (listPref.getEntries() != null) {
                        for (CharSequence cs : listPref.getEntries()) {
                            entryNames.add(cs.toString());
                        }
                    }

                    ArrayList<String> entryValues = new ArrayList<>();
                    if (listPref.getEntryValues() != null) {
                        for (CharSequence cs : listPref.getEntryValues()) {
                            entryValues.add(cs.toString());
                        }
                    }

                    getPresenter().updateListPreferenceEntries(info.guiElement, entryNames, entryValues);

                    // Passing a sized String array makes toArray return String[], which setEntries
                    // accepts as CharSequence[].
                    listPref.setEntries(entryNames.toArray(new String[entryNames.size()]));
                    listPref.setEntryValues(entryValues.toArray(new String[entryValues.size()]));
                }
            }

            // Visibility is settled first because hidden preferences skip the value and order
            // updates below.
            updateVisibility(info);

            if (info.preference.isVisible()) {
                updateValue(info);
                updateOrder(info);
            }
        }

        // Resizes the dynamic category to the presenter's count and then calls getPrefInfo for
        // each child with the category as parent, e.g. a count of 3 gives setSize(3) and visits
        // children 0, 1 and 2; the returned info is not used here.
        @Override
        public void processDynamicGroup(CpcPreferenceFragment.PrefInfo info) {
            CpcDynamicPreferenceCategory categoryPreference = (CpcDynamicPreferenceCategory) info.preference;

            int dynamicPrefCount = getPresenter().getDynamicCount(info.guiElement);
            categoryPreference.setSize(dynamicPrefCount);

            for (int i = 0; i < dynamicPrefCount; i++) {
                Preference pref = categoryPreference.getPreference(i);
                mPrefFragment.getPrefInfo(pref, categoryPreference);
            }
        }

        // Later rules overwrite earlier ones: the element's own visibility, then Hidden if the
        // parent is hidden, then a dynamic leaf copying its parent's visibility outright, then
        // Hidden for a static group with no visible child; a preference without a gui element
        // starts as Hidden.
        private void updateVisibility(CpcPreferenceFragment.PrefInfo info) {
            EGuiVisibility vis = EGuiVisibility.Enabled;
            boolean makeVisible = false;

            if (info.guiElement == null) {
                Log.w(TAG, "updateVisibility - No gui key defined for " + info.preference.getKey() + ". Hiding.");
                vis = EGuiVisibility.Hidden;
            } else {
                vis = getPresenter().getPreferenceVisibility(info.guiElement);
            }

            if (info.parentGuiElement != null && getPresenter().getPreferenceVisibility(info.parentGuiElement) == EGuiVisibility.Hidden) {
                vis = EGuiVisibility.Hidden;
            }

            // This replaces the child's own value completely, so a Readonly parent makes every
            // dynamic child Readonly even if the child itself is Enabled.
            if (info.isDynamic && info.type != CpcPreferenceFragment.EPrefType.Group && info.parentGuiElement != null) {
                vis = getPresenter().getPreferenceVisibility(info.parentGuiElement);
            }

            // Reads the children's visibility as it currently stands, so the result depends on
            // whether the children were refreshed before the group.
            if (info.type == CpcPreferenceFragment.EPrefType.Group && !info.isDynamic) {
                PreferenceGroup group = (PreferenceGroup) info.preference;

                for (int i = 0; i < group.getPreferenceCount(); i++) {
                    if (group.getPreference(i).isVisible()) {
                        makeVisible = true;
                        break;
                    }
                }

                if (!makeVisible) {
                    vis = EGuiVisibility.Hidden;
                }
            }

            // Each setter runs only when the state actually differs; Hidden leaves the enabled
            // flag untouched, so a Readonly preference that is hidden and later shown as Enabled
            // gets re-enabled by the Enabled case.
            switch (vis) {
                case Enabled:
                    if (!info.preference.isVisible()) {
                        info.preference.setVisible(true);
                    }

                    if (!info.preference.isEnabled()) {
                        info.preference.setEnabled(true);
                    }
                    break;
                case Readonly:
                    if (!info.preference.isVisible()) {
                        info.preference.setVisible(true);
                    }

                    if (info.preference.isEnabled()) {
                        info.preference.setEnabled(false);
                    }
                    break;
                case Hidden:
                    if (info.preference.isVisible()) {
                        info.preference.setVisible(false);
                    }
                    break;
            }
        }

        // Static preferences and groups read their value by their own gui element; children of a
        // dynamic category read it by the parent's element plus their position in the category.
        // The subclass hooks run before and after either path.
        private void updateValue(CpcPreferenceFragment.PrefInfo info) {
            preProcessUpdateValue(info);

            if (!info.isDynamic || info.type == CpcPreferenceFragment.EPrefType.Group) {
                switch (info.type) {
                    case List:
                        // Ringtone preferences are tested before the generic ListPreference cast
                        // and leave the switch through their own break. If setting the value
                        // throws SecurityException without storage permission, the info is kept in
                        // mTmpRingtonePref and permission is requested so the value can be set
                        // after a grant; with permission already held the error is only logged.
                        if (info.preference instanceof CpcRingtonePreference) {
                            try {
                                ((CpcRingtonePreference) info.preference).setValue(getPresenter().getStringValue(info.guiElement));
                            } catch (SecurityException e) {
                                if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                                    mTmpRingtonePref = info;
                                    requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_RINGTONE2, getString(R.string.tRingtoneFromExtPermMissingExpl));
                                } else {
                                    Log.e(TAG, e.getMessage(), e);
                                }
                            }
                            break;
                        }

                        ((ListPreference) info.preference).setValue(getPresenter().getStringValue(info.guiElement));
                        break;
                    case EditText:
                        DialogPreference dialogPref = (DialogPreference) info.preference;

                        // A non-empty presenter title replaces both the row title and the dialog
                        // title; an empty one keeps the titles from the XML.
                        String title = getPresenter().getPreferenceTitle(info.guiElement);

                        if (!TextUtils.isEmpty(title)) {
                            info.preference.setTitle(title);
                            dialogPref.setDialogTitle(title);
                        }

                        ((EditTextPreference) info.preference).setText(getPresenter().getStringValue(info.guiElement));
                        break;
                    case CheckBox:
                        ((CheckBoxPreference) info.preference).setChecked(getPresenter().getBoolValue(info.guiElement));
                        break;
                    case Preference:
                        // Plain preferences with a backing setting show that setting's string
                        // value as their title, again only when it is non-empty.
                        if (info.guiElement.getSetting() != null) {
                            String pTitle = getPresenter().getStringValue(info.guiElement);

                            if (!TextUtils.isEmpty(pTitle)) {
                                info.preference.setTitle(pTitle);
                            }
                        }
                        break;
                    case Group:
                        String gTitle = getPresenter().getPreferenceTitle(info.guiElement);

                        if (!TextUtils.isEmpty(gTitle)) {
                            info.preference.setTitle(gTitle);
                        }
                        break;
                }
            } else {
                // The child's position in the category selects the entry of the parent's setting,
                // e.g. the third child reads index 2.
                int index = ((CpcDynamicPreferenceCategory) info.parent).getPreferenceIndex(info.preference);

                switch (info.type) {
                    case List:
                        ((ListPreference) info.preference).setValue(getPresenter().getStringValue(info.parentGuiElement, index));
                        break;
                    case EditText:
                        ((EditTextPreference) info.preference).setText(getPresenter().getStringValue(info.parentGuiElement, index));
                        break;
                    case CheckBox:
                        ((CheckBoxPreference) info.preference).setChecked(getPresenter().getBoolValue(info.parentGuiElement, index));
                        break;
                    // Dial plans appear only as dynamic children and are read as objects and cast
                    // to DialPlan.
                    case DialPlan:
                        ((CpcDialPlanDynamicPreference) info.preference).setDialPlan((DialPlan) getPresenter().getObjectValue(info.parentGuiElement, index));
                        break;
                    case Preference:
                        if (info.guiElement.getSetting() != null) {
                            String pTitle = getPresenter().getStringValue(info.parentGuiElement, index);

                            if (!TextUtils.isEmpty(pTitle)) {
                                info.preference.setTitle(pTitle);
                            }
                        }
                        break;
                }
            }

            postProcessUpdateValue(info);
        }

        private void updateOrder(CpcPreferenceFragment.PrefInfo info) {
            // The presenter's order is applied only when it is non-null; otherwise the XML order
            // stays.
            Integer order = getPresenter().getOrder(info.guiElement);

            if (order != null) {
                info.preference.setOrder(order);
            }
        }
    };

    /**
     * Per Preference.OnPreferenceChangeListener, returning true lets the preference keep the new
     * value and false rejects it. The subclass hook may consume the change first; otherwise the
     * presenter validates it, a valid value is stored and true returned, and an invalid one shows
     * an error, reopens the dialog and returns false.
     */
    private Preference.OnPreferenceChangeListener mPrefChangeListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference pref, Object newVal) {
            CpcPreferenceFragment.PrefInfo info = mPrefFragment.getPrefInfo(pref, null);

            // A change taken by the subclass hook is accepted without validation and without
            // anything being stored here.
            if (AbstractPreferenceScreen.this.onPreferenceChange(info, newVal)) {
                return true;
            }

            AbstractPreferencePresenter.ValidateResult result = getPresenter().validate(info.guiElement, newVal);

            if (result.valid) {
                // Checkbox values arrive as Boolean and all other static types are stored as
                // String.
                if (!info.isDynamic) {
                    if (info.type == CpcPreferenceFragment.EPrefType.CheckBox) {
                        getPresenter().updateBoolValue(info.guiElement, (Boolean) newVal);
                    } else {
                        getPresenter().updateStringValue(info.guiElement, (String) newVal);
                    }
                } else {
                    // A dynamic child needs its parent category for the index and the parent's
                    // element for the setting; without either, the problem is logged, nothing is
                    // stored, and true is still returned.
                    if (info.parent == null || info.parentGuiElement == null) {
                        Log.e(TAG, "onPreferenceChange - invalid pref info:\n" + info.toString());
                    } else {
                        if (info.type == CpcPreferenceFragment.EPrefType.CheckBox) {
                            getPresenter().updateBoolValue(info.parentGuiElement, ((CpcDynamicPreferenceCategory) info.parent).getPreferenceIndex(pref), (Boolean) newVal);
                        } else if (info.type == CpcPreferenceFragment.EPrefType.DialPlan) {
                            getPresenter().updateObjectValue(info.parentGuiElement, ((CpcDynamicPreferenceCategory) info.parent).getPreferenceIndex(pref), newVal);
                        } else {
                            getPresenter().updateStringValue(info.parentGuiElement, ((CpcDynamicPreferenceCategory) info.parent).getPreferenceIndex(pref), (String) newVal);
                        }
                    }
                }

                return true;
            } else {
                onValidateError(info, result.message);

                // Dialog preferences get their dialog reopened so the user can correct the input;
                // a dynamic preference flagged remove-on-cancel has the flag set again through a
                // delayed post.
                if (pref instanceof DialogPreference) {
                    if (CpcDynamicPreferenceCategory.IDynamicPreference.class.isAssignableFrom(pref.getClass())) {
                        final CpcDynamicPreferenceCategory.IDynamicPreference dynPref = (CpcDynamicPreferenceCategory.IDynamicPreference) pref;

                        if (dynPref.getRemoveOnCancel()) {
                            post(() -> dynPref.setRemoveOnCancel(true), 50);
                        }
                    }

                    mPrefFragment.onDisplayPreferenceDialog(pref);
                }
            }

            return false;
        }
    };

    /**
     * Keeps the presenter's dynamic lists in step with the category: an added entry adds an
     * element under the parent element, and a removal passes the category's own element and the
     * removed index.
     */
    private CpcDynamicPreferenceCategory.IDynamicPreferenceGroupListener mDynamicPreferenceGroupListener = new CpcDynamicPreferenceCategory.IDynamicPreferenceGroupListener() {
        @Override
        public void onNewDynamicPreference(CpcDynamicPreferenceCategory category, CpcDynamicPreferenceCategory.IDynamicPreference preference) {
            CpcPreferenceFragment.PrefInfo info = mPrefFragment.getPrefInfo(preference.asPreference(), category);
            getPresenter().addDynamicElement(info.parentGuiElement);

            // Entries added at runtime appear after the attach processor has run, so the change
            // listener is attached here; no click listener is set on them here.
            if (info.type != CpcPreferenceFragment.EPrefType.Group) {
                info.preference.setOnPreferenceChangeListener(mPrefChangeListener);
            }
        }

        @Override
        public void onDynamicPreferenceRemoved(CpcDynamicPreferenceCategory category, int index) {
            CpcPreferenceFragment.PrefInfo info = mPrefFragment.getPrefInfo(category, null);
            getPresenter().removeDynamicElement(info.guiElement, index);
        }
    };

    /**
     * Resolves the clicked preference's info and delegates to the overridable onPreferenceClick;
     * true marks the click as handled.
     */
    private Preference.OnPreferenceClickListener mPrefClickListener = new Preference.OnPreferenceClickListener() {
        @Override
        public boolean onPreferenceClick(Preference preference) {
            CpcPreferenceFragment.PrefInfo prefInfo = mPrefFragment.getPrefInfo(preference, null);
            return AbstractPreferenceScreen.this.onPreferenceClick(prefInfo);
        }
    };

    @Override
    public String getTitle() {
        // Empty until a page is current, e.g. before onCreate picks a root page.
        return mCurrentPage != null ? getString(mCurrentPage.titleResId) : "";
    }

    @Override
    @MainThread
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Order matters: drop a leftover fragment, create one if needed, register the order
        // listener, build pages, restore saved state, and finally call prepareData.
        super.onCreate(savedInstanceState);

        // Event: Preference fragment re-creation
        mPrefFragment = (CpcPreferenceFragment) getScreenManager().getSupportFragmentManager().findFragmentByTag(PREFERENCES_FRAGMENT_TAG);
        // A fragment found under the tag is removed at once with commitNow, but stays in
        // mPrefFragment and is used again; onStart adds it back when the container has no
        // children.
        if (mPrefFragment != null) {
            // Remove the existing preference fragment
            FragmentTransaction ft = getScreenManager().getSupportFragmentManager().beginTransaction();
            ft.remove(mPrefFragment);
            ft.commitNowAllowingStateLoss();
        }

        // Event: Preference fragment create and add
        if (mPrefFragment == null) {
            mFixFragment = true;
            mPrefFragment = new CpcPreferenceFragment();
        }
        // Order changes reported by the fragment go straight to the presenter.
        mPrefFragment.setPreferencesOrderChangedListener(pairs -> getPresenter().setOrder(pairs));

        // Event: Construct preference pages
        for (PreferencePage page : getPreferencePages()) {
            mPages.put(page.prefElement, page);
            // A page without a parent is a root; if several are listed, the last root in the list
            // becomes current.
            if (page.parentPage == null) {
                mCurrentPage = page;
            }
        }

        // Event: Restore state
        if (savedInstanceState != null && (savedInstanceState.getBoolean("PAGES_INVALIDATED") || hasSavedState())) {
            AbstractPreferenceScreenState state = savedInstanceState.getParcelable(getStateKey());
            if (state != null) {
                restoreState(state);
            }
        }

        getPresenter().prepareData();
    }

    private String getStateKey() {
        return AbstractPreferenceScreen.class.getSimpleName() + "_state";
    }

    @Override
    @MainThread
    public void onStart(@Nullable Bundle savedInstanceState) {
        super.onStart(savedInstanceState);

        // Event: Pick up the preference fragment already placed in the container
        if (mFixFragment) {
            // For a newly created fragment, a fragment already in the container is taken over
            // instead.
            Fragment fragment = getScreenManager().getSupportFragmentManager().findFragmentById(R.id.generic_preference_fragment_container);
            if (fragment != null) {
                mPrefFragment = (CpcPreferenceFragment) fragment;
            }
            mFixFragment = false;
        }

        // Event: Add preference fragment
        ViewGroup layout = (ViewGroup) getLayout().findViewById(R.id.generic_preference_fragment_container);
        // Adds the fragment only when the container is empty, so an already attached fragment is
        // not added a second time.
        if (layout.getChildCount() == 0) {
            FragmentTransaction ft = getScreenManager().getSupportFragmentManager().beginTransaction();
            ft.add(R.id.generic_preference_fragment_container, mPrefFragment, PREFERENCES_FRAGMENT_TAG);
            ft.disallowAddToBackStack();
            ft.commitNowAllowingStateLoss();
        }

        // Visibilities are reset before showPage so its refresh reads the reset state.
        getPresenter().resetPreferenceVisibilities();

        showPage(mCurrentPage);

        // Subscribing last means REFRESH events arrive only after the page is shown; onStop
        // unsubscribes.
        getPresenter().subscribe(this);
    }

    @Override
    @MainThread
    public void onRestoreState(@NonNull Bundle savedInstanceState) {
        super.onRestoreState(savedInstanceState);
        // State is restored in onCreate
    }

    @Override
    @MainThread
    public void onResume() {
        super.onResume();

        // Event: Attach preference listeners
        mPrefFragment.processPreferences(mAttachProcessor);
    }

    @Override
    @MainThread
    public void onPause(boolean isFinishing) {
        // Event: Detach preference listeners
        mPrefFragment.processPreferences(mDetachProcessor);

        // Listeners are detached before the base class pauses.
        super.onPause(isFinishing);
    }

    @Override
    @MainThread
    public void onSaveState(@NonNull Bundle outState) {
        // Gives the fragment a chance to prepare before the scroll state is captured below.
        if (mPrefFragment != null) {
            mPrefFragment.beforeSaveInstanceState();
        }

        outState.putParcelable(getStateKey(), saveState());

        super.onSaveState(outState);
    }

    @Override
    @MainThread
    public void onStop(boolean isFinishing) {
        getPresenter().unsubscribe();

        super.onStop(isFinishing);
    }

    @Override
    @MainThread
    public void onDestroy(boolean isFinishing) {
        super.onDestroy(isFinishing);
        // The fragment reference is dropped, so the screen needs onCreate again before any method
        // that uses it.
        mPrefFragment = null;
    }

    protected abstract List<PreferencePage> getPreferencePages();

    /**
     * Captures the current page's scroll first, then flattens mPages into three parallel arrays in
     * map order, so index i of pageIds, pagePositions and pageOffsets describes the same page.
     */
    private AbstractPreferenceScreenState saveState() {
        if (mCurrentPage != null && mPrefFragment.getListView() != null) {
            LinearLayoutManager lm = (LinearLayoutManager) mPrefFragment.getListView().getLayoutManager();
            mCurrentPage.scrollPosition = lm.findFirstVisibleItemPosition();

            View child = mPrefFragment.getListView().getChildAt(0);
            // Offset is the first visible child's top minus the list's top padding, negative when
            // that child is partly scrolled away, e.g. top -30 with padding 8 gives -38;
            // scrollToPositionWithOffset uses it later.
            mCurrentPage.scrollOffset = (child == null) ? 0 : child.getTop() - mPrefFragment.getListView().getPaddingTop();
        }

        AbstractPreferenceScreenState state = new AbstractPreferenceScreenState();
        int i = 0;

        state.currentPageId = mCurrentPage.prefElement;
        state.pageIds = new EGuiElement[mPages.size()];
        state.pagePositions = new int[mPages.size()];
        state.pageOffsets = new int[mPages.size()];

        for (Map.Entry<EGuiElement, PreferencePage> entry : mPages.entrySet()) {
            PreferencePage page = entry.getValue();

            state.pageIds[i] = page.prefElement;
            state.pagePositions[i] = page.scrollPosition;
            state.pageOffsets[i] = page.scrollOffset;

            i++;
        }

        return state;
    }

    /**
     * Looks each saved id up in mPages, so the arrays must line up index by index as saveState
     * wrote them.
     */
    private void restoreState(AbstractPreferenceScreenState state) {
        mCurrentPage = mPages.get(state.currentPageId);

        if (state.pageIds != null) {
            for (int i = 0; i < state.pageIds.length; i++) {
                PreferencePage page = mPages.get(state.pageIds[i]);
                page.scrollPosition = state.pagePositions[i];
                page.scrollOffset = state.pageOffsets[i];
            }
        }
    }

    /**
     * Until the list view exists the call is re-posted every 100 and stops once the activity is
     * destroyed. Then it stores the scroll of the page being left, inflates the new page,
     * refreshes and attaches it, restores its scroll, and updates title and up navigation.
     */
    protected void showPage(PreferencePage pag) {
        if (mPrefFragment.getListView() == null) {
            if (!getActivity().isDestroyed()) {
                post(() -> showPage(pag), 100);
            }

            return;
        }

        final LinearLayoutManager lm = (LinearLayoutManager) mPrefFragment.getListView().getLayoutManager();

        if (mCurrentPage != null) {
            // Going up to the parent resets the child's scroll, so reopening it starts at the top;
            // switching to a different page stores the current position, and showing the same page
            // again keeps what was stored.
            if (mCurrentPage.parentPage == pag) {
                mCurrentPage.scrollPosition = 0;
                mCurrentPage.scrollOffset = 0;
            } else if (mCurrentPage != pag) {
                mCurrentPage.scrollPosition = lm.findFirstVisibleItemPosition();

                View child = mPrefFragment.getListView().getChildAt(0);
                mCurrentPage.scrollOffset = (child == null) ? 0 : child.getTop() - mPrefFragment.getListView().getPaddingTop();
            }
        }

        mCurrentPage = pag;

        try {
            mPrefFragment.setPreferencesFromResource(mCurrentPage.xmlResId, null);
        } catch (InflateException e) {
            if (!checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE)) {
                requestPermission(Manifest.permission.READ_EXTERNAL_STORAGE, PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_RINGTONE, getString(R.string.tRingtoneFromExtPermMissingExpl));
            } else {
                Log.e(TAG, "Error inflating preferences: " + e);
            }
            return;
        }

        // Values are loaded before listeners are attached.
        refreshPreferences();

        // Process and attach the preferences
        mPrefFragment.processPreferences(mAttachProcessor);

        // Scrolling is deferred to a later message so it applies to the newly inflated list; it
        // uses the scroll stored for the new page.
        post(() -> {
            int pos = mCurrentPage.scrollPosition;
            lm.scrollToPositionWithOffset(pos, mCurrentPage.scrollOffset);
        });

        updateTitle();

        // In tablet mode the up button is ignored on a root page, i.e. when parentPage is null.
        if (isInTabletMode()) {
            mIgnoreUpButton = mCurrentPage.parentPage == null;
            updateUpNavigation();
        }
    }

    /**
     * Closes any open dynamic preference dialog before reloading values, since the reload can
     * resize dynamic categories.
     */
    protected void refreshPreferences() {
        // Hide the dynamic preference dialog
        mPrefFragment.hideDynamicPreferenceDialog();

        // Item count before the refresh, compared afterwards; 0 when there is no adapter.
        int origCount = (mPrefFragment.getListView().getAdapter() != null) ? mPrefFragment.getListView().getAdapter().getItemCount() : 0;

        // Update gui values
        mPrefFragment.processPreferences(mRefreshProcessor);

        // Force redraw when the number of shown preferences changed
        if (mPrefFragment.getListView().getAdapter() == null || origCount != mPrefFragment.getListView().getAdapter().getItemCount()) {
            // A zero scroll makes the list redraw when the refresh changed how many items it shows
            // or there is no adapter.
            mPrefFragment.getListView().scrollBy(0, 0);
        }
    }

    @Override
    @MainThread
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The first request code comes from an inflation failure and reshows the page; the second
        // comes from a ringtone value and retries it. The pending ringtone info is cleared whether
        // or not the permission was granted.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_RINGTONE) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                debug("CP_PERMISSION_READ_EXTERNAL_RINGTONE Granted");
                showPage(mCurrentPage);
            }
        } else if (requestCode == PermissionRequestCode.CP_PERMISSION_READ_EXTERNAL_RINGTONE2) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                debug("CP_PERMISSION_READ_EXTERNAL_RINGTONE2 Granted");
                if (mTmpRingtonePref != null) {
                    try {
                        ((CpcRingtonePreference) mTmpRingtonePref.preference).setValue(getPresenter().getStringValue(mTmpRingtonePref.guiElement));
                    } catch (SecurityException e) {
                        Log.e(TAG, e.getMessage(), e);
                    }
                }
            }

            mTmpRingtonePref = null;
        }
    }

    /**
     * Gathers the infos passed to both process and processDynamicGroup, in the order the fragment
     * hands them over.
     */
    public List<CpcPreferenceFragment.PrefInfo> getAllPreferences() {
        final List<CpcPreferenceFragment.PrefInfo> prefs = new ArrayList<>();

        CpcPreferenceFragment.IPrefProcessor collector = new CpcPreferenceFragment.IPrefProcessor() {
            @Override
            public void process(CpcPreferenceFragment.PrefInfo info) {
                prefs.add(info);
            }

            @Override
            public void processDynamicGroup(CpcPreferenceFragment.PrefInfo info) {
                prefs.add(info);
            }
        };

        mPrefFragment.processPreferences(collector);

        return prefs;
    }

    @Override
    public void onPresenterEvent(@NonNull IPresenterEvent event) {
        // Event: Refresh
        if (AbstractPreferencePresenter.Events.REFRESH == event.getType()) {
            refreshPreferences();
        }
    }

    @Override
    @MainThread
    protected void onUpNavigationClicked(View view) {
        // Event: Show parent or go back
        if (mCurrentPage.parentPage != null) {
            showPage(mCurrentPage.parentPage);
        } else {
            getPresenter().saveData();
            super.onUpNavigationClicked(view);
        }
    }

    @Override
    @MainThread
    public boolean onBackPressed(boolean fromUpNavigationButton) {
        // Event: Show parent or go back
        if (fromUpNavigationButton) {
            if (mCurrentPage.parentPage != null) {
                showPage(mCurrentPage.parentPage);
                return true;
            } else {
                getPresenter().saveData();
                return super.onBackPressed(true);
            }
        }

        return super.onBackPressed(false);
    }

    //protected methods for overriding
    protected boolean onPreferenceChange(CpcPreferenceFragment.PrefInfo prefInfo, Object newVal) {
        // Returning false lets every change fall through to presenter validation.
        return false;
    }

    //protected methods for overriding
    protected boolean onPreferenceClick(CpcPreferenceFragment.PrefInfo prefInfo) {
        // An element that keys a page opens that page; otherwise false leaves the click to the
        // preference's default handling.
        PreferencePage page = mPages.get(prefInfo.guiElement);

        if (page != null) {
            showPage(page);
            return true;
        }

        return false;
    }

    /**
     * Called before the value is loaded for every visible preference; empty by default.
     */
    protected void preProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
    }

    /**
     * Called after the value is loaded, also for visible preferences only; empty by default.
     */
    protected void postProcessUpdateValue(CpcPreferenceFragment.PrefInfo info) {
    }

    protected void onValidateError(CpcPreferenceFragment.PrefInfo prefInfo, String errMsg) {
        // The validation message from the presenter is shown as a long toast by default.
        toastLong(errMsg);
    }

    /**
     * Node of the page tree: parentPage links lead to a root with a null parent, and the two
     * scroll fields are mutable state saved and restored across recreation.
     */
    public static class PreferencePage {
        public EGuiElement prefElement;
        public int titleResId;  //string resource id
        public int xmlResId;  //xml resource id
        public PreferencePage parentPage;
        /**
         * Adapter position of the first visible item; scrollOffset holds that item's pixel offset
         * from the list's top padding.
         */
        public int scrollPosition;
        public int scrollOffset;

        public PreferencePage(EGuiElement pref, int titleRes, int xmlRes, PreferencePage parent) {
            this.prefElement = pref;
            this.titleResId = titleRes;
            this.xmlResId = xmlRes;
            this.parentPage = parent;
        }
    }

    /**
     * Holds the current page id and the parallel page arrays; enum ids travel as their names and
     * are mapped back with EGuiElement.getValue.
     */
    private static class AbstractPreferenceScreenState implements Parcelable {
        EGuiElement currentPageId;
        EGuiElement[] pageIds;
        int[] pagePositions;
        int[] pageOffsets;

        AbstractPreferenceScreenState() {
        }

        AbstractPreferenceScreenState(Parcel in) {
            // Reads fields in the same order writeToParcel writes them: current id, id array,
            // positions, offsets.
            currentPageId = EGuiElement.getValue(in.readString());

            String[] pages = in.createStringArray();
            pageIds = new EGuiElement[pages.length];

            for (int i = 0; i < pageIds.length; i++) {
                pageIds[i] = EGuiElement.getValue(pages[i]);
            }

            pagePositions = in.createIntArray();
            pageOffsets = in.createIntArray();
        }

        @Override
        public int describeContents() {
            // No file descriptors are written, so no content flags are set.
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Names from getName are what the parcel constructor maps back through
            // EGuiElement.getValue.
            dest.writeString(currentPageId.getName());

            String[] pages = new String[pageIds.length];

            for (int i = 0; i < pageIds.length; i++) {
                pages[i] = pageIds[i].getName();
            }

            dest.writeStringArray(pages);

            dest.writeIntArray(pagePositions);
            dest.writeIntArray(pageOffsets);
        }

        /**
         * Creator required by Parcelable so getParcelable in onCreate can rebuild the state.
         */
        public static final Parcelable.Creator<AbstractPreferenceScreenState> CREATOR = new Parcelable.Creator<AbstractPreferenceScreenState>() {

            @Override
            public AbstractPreferenceScreenState createFromParcel(Parcel source) {
                return new AbstractPreferenceScreenState(source);
            }

            @Override
            public AbstractPreferenceScreenState[] newArray(int size) {
                return new AbstractPreferenceScreenState[size];
            }
        };
    }
}
