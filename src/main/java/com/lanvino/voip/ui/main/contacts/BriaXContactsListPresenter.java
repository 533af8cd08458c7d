/*
 * Adds a TEAM contacts filter on top of ContactsListPresenter, backed by a team-buddy data
 * provider from BriaSipGraph, and hands every other filter to the base class. Most overrides
 * branch on the active filter. With TEAM they use the provider, the buddy controller's filter type
 * and XMPP buddy keys, and otherwise they call super. setupSubscriptions attaches the provider
 * listener and the buddy and presence observers only while TEAM is active, but detachAll removes
 * them whatever the filter. The Buddies tab's visibility is worked out from IMPS settings and from
 * the XMPP and SIP accounts.
 */
package com.lanvino.voip.ui.main.contacts;

import android.os.Bundle;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.AccountsFilter;
import com.lanvino.common.controller.contacts.buddy.IBuddyCtrlEvents.EBuddyFilterType;
import com.lanvino.common.controller.contacts.buddy.XmppBuddy;
import com.lanvino.common.controller.im.ImpsUtils;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IBuddyListItem;
import com.lanvino.common.util.GlobalConstants.EContactsFilterType;
import com.lanvino.voip.BriaSipGraph;
import com.lanvino.voip.R;

import java.util.List;

public class BriaXContactsListPresenter extends ContactsListPresenter {

    private static final String TAG = BriaXContactsListPresenter.class.getSimpleName();

    private BriaXContactsListTeamBuddiesDataProvider mDataProvider = BriaSipGraph.INSTANCE.briaXContactsListTeamBuddiesDataProvider();

    /**
     * Kept in a field so the same instance can be detached in detachAll; a load shows up as
     * LOADING_STATE and then LIST_LOADED.
     */
    private IFilterableDataProvider.DataProviderListener mDataProviderListener = new IFilterableDataProvider.DataProviderListener() {
        @Override
        public void onDataLoaded(boolean isEmpty) {
            // Always reports a non-empty list, whatever isEmpty says.
            firePresenterEvent(Events.LIST_LOADED, false);
        }

        @Override
        public void onDataLoading() {
            firePresenterEvent(Events.LOADING_STATE);
        }
    };

    @Override
    protected void initFilterVisibilityMap() {
        super.initFilterVisibilityMap();
        // TEAM is shown as a filter and also gets a spinner, in addition to the base entries.
        mFilterVisibilityMap.put(EContactsFilterType.TEAM, true);
    }

    @Override
    protected void initSpinnerVisibilityMap() {
        super.initSpinnerVisibilityMap();
        mSpinnerVisibilityMap.put(EContactsFilterType.TEAM, true);
    }

    @Override
    protected void detachAll() {
        super.detachAll();
        // Detaches all three whatever the active filter, which covers a switch away from TEAM.
        mDataProvider.detachWeakListener(mDataProviderListener);
        mObservables.buddy.detachObserver(this);
        mObservables.presence.detachObserver(this);
    }

    @Override
    protected void setupSubscriptions() {
        super.setupSubscriptions();

        // Only the TEAM case attaches extra listeners; other filters rely on what super set up.
        EContactsFilterType type = getActiveFilterType();
        switch (type) {
            case TEAM:
                mDataProvider.attachWeakListener(mDataProviderListener);
                mObservables.buddy.attachWeakObserver(this);
                mObservables.presence.attachWeakObserver(this);
                break;
        }
    }

    @Override
    public int getSubFilterType() {
        if (getActiveFilterType() == EContactsFilterType.TEAM) {
            // Maps the controller's buddy filter to the shared subtype constants; an enum value
            // other than ALL, ONLINE or REQUESTS gives -1.
            EBuddyFilterType type = mControllers.buddy.getBuddyFilterType();
            switch (type) {
                case ALL:
                    return SUBTYPE_ALL;
                case ONLINE:
                    return SUBTYPE_ONLINE;
                case REQUESTS:
                    return SUBTYPE_REQUESTS;
            }
            return -1;
        } else {
            return super.getSubFilterType();
        }
    }

    @Override
    public ISimpleDataProvider getDataProvider() {
        EContactsFilterType type = getActiveFilterType();
        switch (type) {
            case TEAM:
                return mDataProvider;
            default:
                return super.getDataProvider();
        }
    }

    @Override
    public void initSearch(String searchQuery) {
        EContactsFilterType type = getActiveFilterType();
        switch (type) {
            case TEAM:
                // A blank query is stored as null, but the provider still receives the trimmed
                // string; e.g. '  ann ' is stored and filtered as 'ann'.
                searchQuery = searchQuery.trim();
                setSearchQuery(searchQuery.isEmpty() ? null : searchQuery);
                mDataProvider.filterData(searchQuery);
                break;
            default:
                super.initSearch(searchQuery);
                break;
        }
    }

    @Override
    protected void initSearchQueryMap() {
        super.initSearchQueryMap();
        // TEAM starts with an empty query.
        mSearchQueryMap.put(EContactsFilterType.TEAM, "");
    }

    @Override
    public boolean isRequestAvailable() {
        // Requests are never offered on TEAM, whatever the base class says.
        return getActiveFilterType() != EContactsFilterType.TEAM && super.isRequestAvailable();
    }

    @Override
    public String getTabName(ETabs tab) {
        switch (tab) {
            case TEAM_TAB:
                return getString(R.string.tSwitchToTeamTab);
            default:
                return super.getTabName(tab);
        }
    }

    @Override
    public EContactsFilterType getFilterForTab(ETabs tab) {
        switch (tab) {
            case TEAM_TAB:
                return EContactsFilterType.TEAM;
            default:
                return super.getFilterForTab(tab);
        }
    }

    @Override
    public ContactsListPresenter.ETabs getTabForFilter(EContactsFilterType filter) {
        switch (filter) {
            case TEAM:
                return ETabs.TEAM_TAB;
            default:
                return super.getTabForFilter(filter);
        }
    }

    @Override
    public void setSubFilterType(int subFilterItemPosition) {
        if (getActiveFilterType() == EContactsFilterType.TEAM) {
            // Only ALL and ONLINE change the controller here; other positions, REQUESTS included,
            // just reach super.
            switch (subFilterItemPosition) {
                case SUBTYPE_ALL:
                    setTeamFilterType(EBuddyFilterType.ALL);
                    break;
                case SUBTYPE_ONLINE:
                    setTeamFilterType(EBuddyFilterType.ONLINE);
                    break;
            }
        }
        // Runs for every filter, after any TEAM update.
        super.setSubFilterType(subFilterItemPosition);
    }

    private void setTeamFilterType(EBuddyFilterType type) {
        // Events fire only on a real change, so picking the current subtype again does not reload
        // the list; LIST_LOADED carries true here, unlike the data listener's false.
        if (mControllers.buddy.getBuddyFilterType() != type) {
            mControllers.buddy.setBuddyFilterType(type);
            firePresenterEvent(Events.SUBFILTER_TYPE_CHANGED);
            firePresenterEvent(Events.LIST_LOADED, true);
        }
    }

    @Override
    public boolean isBuddyFilter() {
        // TEAM counts as a buddy filter alongside BUDDIES.
        return getActiveFilterType() == EContactsFilterType.BUDDIES || getActiveFilterType() == EContactsFilterType.TEAM;
    }

    @Override
    protected void showDetailsScreen() {
        if (getActiveFilterType() == EContactsFilterType.TEAM) {
            firePresenterEvent(Events.SHOW_BUDDY_DETAILS_SCREEN, getActiveItemData());
        } else {
            super.showDetailsScreen();
        }
    }

    private boolean isBuddyTabVisible() {
        boolean impsActivated = !mControllers.settings.getBool(ESetting.FeatureGenband) // No Buddy tab on GENBAND
                && ImpsUtils.isImpsEnabled() && ImpsUtils.isImpsFeatureEnabled();
        List<Account> accounts = mControllers.accounts.getAccounts(AccountsFilter.XMPP);
        // The XMPP account counts as hidden when FeatureX is on and there is either no XMPP
        // account or exactly one hardwired one. The tab then shows only if some SIP account has
        // IsIMPresence; e.g. FeatureX on, one hardwired XMPP account and no such SIP account hides
        // it.
        boolean hiddenXAccount = mControllers.settings.getBool(ESetting.FeatureX) && ((accounts.size() == 1 && accounts.get(0).getBool(EAccountSetting.Hardwired)) || (accounts.size() == 0));
        boolean XSipAccounts = !getImSipAccounts().isEmpty();
        // IMPS must be active in every case, which means FeatureGenband is off and both IMPS
        // checks pass.
        return impsActivated && (!hiddenXAccount || XSipAccounts);
    }

    public List<Account> getImSipAccounts() {
        // SIP accounts with IM and presence enabled; any one of them keeps the Buddies tab visible
        // even when the XMPP account is hidden.
        return mControllers.accounts.getAccounts(account -> account.getType() == EAccountType.Sip && account.getBool(EAccountSetting.IsIMPresence));
    }

    @Override
    public Bundle getActiveItemData() {
        if (mActiveItemFilterType == EContactsFilterType.TEAM) {
            Bundle data = new Bundle();
            data.putSerializable("CONTACT_TYPE", mActiveItemFilterType);

            // TEAM items are cast to XmppBuddy, and the bundle uses the same KEY_BUDDY_ID key that
            // the add-buddy screen returns, built by ImpsUtils.getBuddyKey.
            XmppBuddy buddy = (XmppBuddy) getActiveItem(IBuddyListItem.class).getBuddy();
            data.putString("CONTACT_SUB_TYPE", "XMPP");
            data.putString("KEY_BUDDY_ID", ImpsUtils.getBuddyKey(buddy));
            return data;
        } else {
            return super.getActiveItemData();
        }
    }

    @Override
    public boolean updateFilterVisibilities() {
        // Keeps the base result and forces true when the Buddies visibility flips, so a flip is
        // reported even if the base class changed nothing.
        boolean didUpdate = super.updateFilterVisibilities();

        boolean showBuddyTab = isBuddyTabVisible();
        if (mFilterVisibilityMap.get(EContactsFilterType.BUDDIES) != showBuddyTab) {
            didUpdate = true;
            mFilterVisibilityMap.put(EContactsFilterType.BUDDIES, showBuddyTab);
        }

        return didUpdate;
    }
}
