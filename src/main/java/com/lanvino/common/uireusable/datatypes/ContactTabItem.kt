/*
 * A plain holder for one contacts filter tab: its filter type, labels, search state and the data
 * provider that feeds its list.
 */
package com.lanvino.common.uireusable.datatypes

import com.lanvino.common.controller.presence.IPresenceMatcher
import com.lanvino.common.uireusable.dataprovider.IContactActionDataProvider
import com.lanvino.common.util.GlobalConstants

/**
 * Every field except dataProvider has a default, so callers must pass tagName and dataProvider.
 */
class ContactTabItem(
    var tagName: GlobalConstants.EContactsFilterType,
    var textName: String = "",
    var hasPermissionForCheck: Boolean = false,
    var hasSubFilter: Boolean = false,
    var loadingString: String = "",
    var errorDataString: String = "",
    var hasSearchFromMenu: Boolean = true,
    var presenceMatcher: IPresenceMatcher? = null,
    val dataProvider: IContactActionDataProvider<IPersonListItem>,
    var lastSearchString: String = "",
    val pullContentFromServer: Boolean = false,
    val cleanSearchOnClose: Boolean = true
) {
}
