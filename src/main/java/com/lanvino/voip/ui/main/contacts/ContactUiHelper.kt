package com.lanvino.voip.ui.main.contacts

import android.graphics.Typeface
import android.widget.TextView

import com.lanvino.common.controller.contacts.ContactsSortBy

/* Helper class for methods related to Contacts UI
*/
object  ContactUiHelper {

    /**
     *  For two adjacent label/views - signify sort order with bold or non-bold rendering
     * */
    fun signifySortOrderWithTypeface(firstName: TextView, lastName: TextView, sortBy: ContactsSortBy) {
        //return to default state for both views if there is no text in one
        if ((firstName.text?.isEmpty() != false) || (lastName.text?.isEmpty() != false)) {
            // Passing the current typeface keeps its family and changes only the style.
            firstName.setTypeface(Typeface.create(firstName.typeface, Typeface.NORMAL))
            lastName.setTypeface(Typeface.create(lastName.typeface, Typeface.NORMAL))
        } else if (sortBy === ContactsSortBy.FirstName) {
            firstName.setTypeface(firstName.typeface, Typeface.BOLD)
            lastName.setTypeface(Typeface.create(lastName.typeface, Typeface.NORMAL))
        } else {
            firstName.setTypeface(Typeface.create(firstName.typeface, Typeface.NORMAL))
            lastName.setTypeface(lastName.typeface, Typeface.BOLD)
        }
    }

}
