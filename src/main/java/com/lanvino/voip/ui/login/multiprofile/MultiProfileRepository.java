/*
 * Reads and writes the stored login profiles, kept as one list under the
 * ProvisioningStoredProfiles setting. Each public method fetches the whole list afresh and treats
 * a null list as empty. The mutating methods write the whole list back through the settings
 * actions. Profiles are identified by username through a shared linear lookup, which returns the
 * first entry whose username equals the given one, with null matching null.
 */
package com.lanvino.voip.ui.login.multiprofile;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.ProfileInfo;

import java.util.ArrayList;
import java.util.List;

public class MultiProfileRepository {

    private ISettingsCtrlActions mSettingsCtrlActions;

    public MultiProfileRepository(ISettingsCtrlActions settingsCtrlActions) {
        mSettingsCtrlActions = settingsCtrlActions;
    }

    /**
     * Returns the stored list, or a new empty one. In debug mode an empty result gets one profile
     * with a preset server URL and username, and that entry is not written back to settings.
     */
    public List<ProfileInfo> getAll() {
        List<ProfileInfo> profiles = mSettingsCtrlActions.getList(ESetting.ProvisioningStoredProfiles, ProfileInfo.class);
        if (profiles == null) {
            profiles = new ArrayList<>();
        }

        if (ClientConfig.get().isDebugMode() && profiles.isEmpty()) {
            final ProfileInfo dummyProfile = new ProfileInfo();
            dummyProfile.serverUrl = "https://imap.voip-provider.example/login";
            dummyProfile.username = "@imap.voip-provider.example";
            profiles.add(dummyProfile);
        }

        return profiles;
    }

    /**
     * Writes nothing when no profile has this username. Otherwise it removes only the first match
     * and saves the shortened list.
     */
    public void deleteProfile(String username) {
        List<ProfileInfo> profiles = mSettingsCtrlActions.getList(ESetting.ProvisioningStoredProfiles, ProfileInfo.class);
        if (profiles == null) {
            profiles = new ArrayList<>();
        }

        ProfileInfo profile = findProfile(profiles, username);
        if (profile == null) {
            return;
        }
        profiles.remove(profile);
        mSettingsCtrlActions.set(ESetting.ProvisioningStoredProfiles, profiles);
    }

    /**
     * Upserts by username. An entry with the same username is overwritten at its position, which
     * keeps the list order; otherwise the profile is appended at the end.
     */
    public void storeProfile(ProfileInfo profile) {
        List<ProfileInfo> profiles = mSettingsCtrlActions.getList(ESetting.ProvisioningStoredProfiles, ProfileInfo.class);
        if (profiles == null) {
            profiles = new ArrayList<>();
        }

        ProfileInfo existingProfile = findProfile(profiles, profile.username);
        if (existingProfile != null) {
            // replace old
            profiles.set(profiles.indexOf(existingProfile), profile);
        } else {
            // provide new
            profiles.add(profile);
        }
        mSettingsCtrlActions.set(ESetting.ProvisioningStoredProfiles, profiles);
    }

    /**
     * Goes through getAll, so in debug mode this is true even when nothing is stored.
     */
    public boolean hasSavedProfile() {
        List<ProfileInfo> profiles = getAll();
        return profiles != null && profiles.size() > 0;
    }

    /**
     * Unlike getAll, this returns null rather than the debug-mode entry when nothing is stored or
     * nothing matches.
     */
    public ProfileInfo getProfileByUsername(@Nullable String username) {
        List<ProfileInfo> profiles = mSettingsCtrlActions.getList(ESetting.ProvisioningStoredProfiles, ProfileInfo.class);
        if (profiles == null) {
            return null;
        }

        return findProfile(profiles, username);
    }

    private ProfileInfo findProfile(@NonNull List<ProfileInfo> profiles, @Nullable String username) {
        ProfileInfo matchingProfile = null;

        for (int i = 0; i < profiles.size(); i++) {
            ProfileInfo profile = profiles.get(i);

            if (TextUtils.equals(profile.username, username)) {
                matchingProfile = profile;
                break;
            }
        }

        return matchingProfile;
    }
}
