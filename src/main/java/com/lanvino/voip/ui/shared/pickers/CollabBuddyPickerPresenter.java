/*
 * Subclass of BuddyPickerPresenter that adds no behaviour.
 */
package com.lanvino.voip.ui.shared.pickers;

public class CollabBuddyPickerPresenter extends BuddyPickerPresenter {

}
