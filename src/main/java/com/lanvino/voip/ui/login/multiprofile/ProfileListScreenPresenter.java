/*
 * Holds the in-memory profile list behind ProfileListScreen and applies edits through
 * MultiProfileRepository, reloading the whole list after each change. onCreate builds the
 * repository, and initDataProvider must run before the data provider is queried.
 */
package com.lanvino.voip.ui.login.multiprofile;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.branding.ProfileInfo;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProfileListScreenPresenter extends AbstractPresenter {

    private MultiProfileRepository mRepository;
    private List<ProfileInfo> mProfiles;
    /**
     * Passed by reference to the adapter, which adds and removes usernames as rows are toggled.
     */
    private Set<String> mExpandedItems = new HashSet<>();

    public Set<String> getExpandedItems() {
        return mExpandedItems;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mRepository = new MultiProfileRepository(mControllers.settings);
    }

    public void initDataProvider() {
        mProfiles = mRepository.getAll();
        if (mProfiles == null) {
            mProfiles = new ArrayList<>();
        }
    }

    /**
     * Reads mProfiles on every call, so a list swapped in by delete or by a keep-password change
     * is seen without re-attaching. clean empties only the in-memory list, not the stored
     * profiles.
     */
    private ISimpleDataProvider<ProfileInfo> mDataProvider = new ISimpleDataProvider<ProfileInfo>() {
        @Override
        public int getItemsCount() {
            return mProfiles.size();
        }

        @Override
        public ProfileInfo getItemAt(int position) {
            return mProfiles.get(position);
        }

        @Override
        public void clean() {
            mProfiles.clear();
        }
    };

    public ISimpleDataProvider<ProfileInfo> getDataProvider() {
        return mDataProvider;
    }

    public void delete(@NonNull ProfileInfo profile) {
        mRepository.deleteProfile(profile.username);
        mProfiles = mRepository.getAll();
    }

    /**
     * Edits the given object in place, dropping its password when keeping is turned off, then
     * upserts it by username.
     */
    public void setNewValueForKeepPassword(ProfileInfo profile, boolean keepValue) {
        profile.keepPassword = keepValue;
        if (!profile.keepPassword) {
            profile.password = null;
        }

        mRepository.storeProfile(profile);
        mProfiles = mRepository.getAll();
    }
}
