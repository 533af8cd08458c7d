/*
 * Switching LDAP on in preferences adds a Directory tab to contacts. Both presenters come from
 * `PresenterManager`. The preferences presenter's visibility answers show the LDAP category before
 * the switch and the settings screen after it. The contacts presenter's LDAP filter visibility
 * turns true asynchronously, and the test waits for it.
 */
package com.lanvino.voip.ui.main.settings.preferences;

import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.util.GlobalConstants.EContactsFilterType;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

/**
 * LDAP: the preferences screen offers its LDAP settings; the user turns LDAP on there, and the contacts screen
 * gets its Directory tab, which opens the directory.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapDirectoryJobTest {

    @Test
    public void ldapTurnedOnInPreferencesShowsTheDirectory() {
        AppBoot.boot();
        PreferencesPresenter prefs = PresenterManager.get().getPresenter(PreferencesPresenter.class, EScreenList.PREFERENCES);
        ContactsListPresenter contacts = PresenterManager.get().getPresenter(ContactsListPresenter.class, EScreenList.CONTACT_LIST);
        // An empty handler subscribes the contacts presenter; its events are not looked at.
        contacts.subscribe(event -> { });
        assertNotEquals(EGuiVisibility.Hidden, prefs.getPreferenceVisibility(EGuiElement.LdapSettingsCateg));
        // At the start the LDAP filter is hidden, so the change below comes from turning LDAP on.
        assertFalse(contacts.getFilterVisibility(EContactsFilterType.LDAP));

        prefs.updateBoolValue(EGuiElement.LdapEnabled, true);
        assertNotEquals(EGuiVisibility.Hidden, prefs.getPreferenceVisibility(EGuiElement.LdapSettingsScreen));
        // The tab appears after the setting changes, not at once, so the test polls for it.
        AppBoot.waitFor("the Directory tab", () -> contacts.getFilterVisibility(EContactsFilterType.LDAP));
        contacts.setActiveTab(ContactsListPresenter.ETabs.DIRECTORY_TAB);
        // Choosing the Directory tab switches the active filter to LDAP.
        assertEquals(EContactsFilterType.LDAP, contacts.getActiveFilterType());
    }
}
