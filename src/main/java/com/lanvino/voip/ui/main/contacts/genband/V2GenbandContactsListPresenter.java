/*
 * An empty subclass of the version-2 contact list presenter, named by its screen.
 */
package com.lanvino.voip.ui.main.contacts.genband;

import com.lanvino.voip.ui.main.contacts.V2ContactListPresenter;

public class V2GenbandContactsListPresenter extends V2ContactListPresenter {

}
