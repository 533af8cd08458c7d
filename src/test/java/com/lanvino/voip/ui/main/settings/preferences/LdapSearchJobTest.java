/*
 * Runs an LDAP search from the Directory tab against an in-memory directory server that lives only
 * for this test. The server is filled with three people and starts listening before the app boots,
 * and a `finally` block shuts it down. The LDAP preferences are set through the preferences
 * presenter. A search for "Lee" must list the two people whose entries contain it, each with their
 * numbers. A wrong server address must then end a new search with an error and an empty list.
 */
package com.lanvino.voip.ui.main.settings.preferences;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.contacts.ldap.LdapContactDataObject;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.presenters.PresenterManager;
import com.lanvino.common.util.GlobalConstants.EContactsFilterType;
import com.lanvino.voip.AppBoot;
import com.lanvino.voip.jobs.ImAccounts;
import com.lanvino.voip.ui.main.contacts.ContactsListPresenter;
import com.lanvino.voip.ui.main.misc.EScreenList;
import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

/**
 * Job: the user sets LDAP up in Preferences (on, server, user, password, root DN, search scope) for the
 * directory server on this machine and searches the Directory tab of Contacts: the people who match are
 * listed with their numbers. With a wrong server the search ends with an error instead of loading on.
 */
@RunWith(RobolectricTestRunner.class)
public class LdapSearchJobTest {

    @Test
    public void directorySearchListsTheMatchingPeople() throws Exception {
        // The server's base DN, a bind identity with its password, and a plain LDAP listener on
        // the loopback address at the standard port 389.
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("dc=example,dc=com");
        config.addAdditionalBindCredentials("cn=Directory Manager", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getByName("127.0.0.1"), 389, null));
        InMemoryDirectoryServer server = new InMemoryDirectoryServer(config);
        // The base entry and the people unit are added before the people, because each entry's
        // parent must already exist.
        server.add("dn: dc=example,dc=com", "objectClass: domain", "dc: example");
        server.add("dn: ou=people,dc=example,dc=com", "objectClass: organizationalUnit", "ou: people");
        // Ann Lee and Bob Leeds contain "Lee", while Carl Smith does not. Only Ann has a mobile
        // number.
        person(server, "Ann", "Lee", "+1 555 0101", "mobile: +1 555 0199");
        person(server, "Bob", "Leeds", "+1 555 0102", "mail: bob@example.com");
        person(server, "Carl", "Smith", "+1 555 0103", "mail: carl@example.com");
        // The server starts listening before the app boots, so it is ready before any LDAP setting
        // is entered.
        server.startListening();
        try {
            AppBoot.boot();
            Account account = ImAccounts.add("SIP", "alice", false);
            AppBoot.waitFor("the SIP account's registration", account::isRegistered);
            PreferencesPresenter prefs = PresenterManager.get().getPresenter(PreferencesPresenter.class, EScreenList.PREFERENCES);
            ContactsListPresenter contacts = PresenterManager.get().getPresenter(ContactsListPresenter.class, EScreenList.CONTACT_LIST);
            contacts.subscribe(event -> { });
            prefs.updateBoolValue(EGuiElement.LdapEnabled, true);
            prefs.updateStringValue(EGuiElement.LdapServer, "127.0.0.1");
            prefs.updateStringValue(EGuiElement.LdapUserName, "cn=Directory Manager");
            prefs.updateStringValue(EGuiElement.LdapPassword, "secret");
            prefs.updateStringValue(EGuiElement.LdapRootDN, "dc=example,dc=com");
            prefs.updateStringValue(EGuiElement.LdapSearchScope, "SubTree");
            // The tab only appears once the settings have taken effect, so the search waits for
            // it.
            AppBoot.waitFor("the Directory tab", () -> contacts.getFilterVisibility(EContactsFilterType.LDAP));

            contacts.setActiveTab(ContactsListPresenter.ETabs.DIRECTORY_TAB);
            contacts.initSearch("Lee");
            // The wait needs both loading finished and at least one row, so a search that has not
            // yet started loading does not pass early.
            AppBoot.waitFor("the directory's answer", () -> !contacts.isLoading() && contacts.getItemsCount() > 0);
            List<String> listed = new ArrayList<>();
            for (int i = 0; i < contacts.getItemsCount(); i++) {
                LdapContactDataObject person = (LdapContactDataObject) contacts.getDataProvider().getItemAt(i);
                // Each line is name, business phone and mobile joined by spaces. Bob has no
                // mobile, so his line ends with a trailing space.
                listed.add(person.getName() + " " + person.getBusinessPhoneNumber() + " " + person.getMobile());
            }
            // The lines are sorted, so the check does not depend on the order the server returns
            // entries in.
            Collections.sort(listed);
            System.out.println("Directory tab lists: " + listed);
            assertEquals("[Ann Lee +1 555 0101 +1 555 0199, Bob Leeds +1 555 0102 ]", listed.toString());

            // a wrong server: the tab connects again when it is opened again, and the search ends with an error
            prefs.updateStringValue(EGuiElement.LdapServer, "127.0.0.2");
            contacts.setActiveTab(ContactsListPresenter.ETabs.CONTACTS_TAB);
            contacts.setActiveTab(ContactsListPresenter.ETabs.DIRECTORY_TAB);
            // The connection error shows in the LDAP controller before the search begins.
            AppBoot.waitFor("the connection error", () -> Controllers.get().ldapContact.getError() != 0);
            contacts.initSearch("Lee");
            // Here only the end of loading is awaited, because the search is expected to list
            // nothing.
            AppBoot.waitFor("the end of the search", () -> !contacts.isLoading());
            System.out.println("With a wrong server: " + contacts.getItemsCount() + " listed, " + contacts.getExtendedErrorDescription());
            assertEquals(0, contacts.getItemsCount());
            assertNotEquals(0, Controllers.get().ldapContact.getError());
        } finally {
            // `true` also closes any open client connections, and the server is shut down even
            // when an assertion fails.
            server.shutDown(true);
        }
    }

    /**
     * The DN is "cn=First Last" under the people unit. `more` is one extra `attribute: value`
     * line, added exactly as given.
     */
    private static void person(InMemoryDirectoryServer server, String first, String last, String phone, String more) throws Exception {
        server.add("dn: cn=" + first + " " + last + ",ou=people,dc=example,dc=com", "objectClass: inetOrgPerson",
                "cn: " + first + " " + last, "givenName: " + first, "sn: " + last, "telephoneNumber: " + phone, more);
    }
}
