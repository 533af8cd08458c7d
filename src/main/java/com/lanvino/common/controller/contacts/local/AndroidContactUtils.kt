/*
 * Looks up an Android contact ID by exact given name through the contacts content provider. It
 * returns the first matching row's contact ID, or null when READ_CONTACTS is not granted or no row
 * matches.
 */
package com.lanvino.common.controller.contacts.local

import android.Manifest.permission
import android.content.Context
import android.provider.ContactsContract

import com.lanvino.common.permission.PermissionHandler
import com.lanvino.common.util.Log

import java.io.IOException

object AndroidContactUtils {
    private var TAG = "AndroidContactUtils"
    @Throws(IOException::class)
     fun findContactByFirstName(context: Context, firstName: String): String? {

        if (!PermissionHandler.checkPermission(context, permission.READ_CONTACTS)) {
            Log.w(TAG, "READ_CONTACTS permission not granted.")
            return null
        }
        // The name is bound to the "?" placeholder instead of being placed in the selection text.
        // The use block closes the cursor even on the early return.
        context.contentResolver
            .query(
                ContactsContract.Data.CONTENT_URI,
                arrayOf<String>(ContactsContract.RawContacts.CONTACT_ID),
                ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME.toString() + " = ?",
                arrayOf(firstName),null
            )
            .use { cur ->
                if (cur != null && cur.moveToFirst()) {
                    return cur.getString(0)
                }
            }
        return null
    }
}
