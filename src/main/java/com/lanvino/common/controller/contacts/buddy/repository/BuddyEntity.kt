/*
 * Room row for one buddy. On construction it decodes the stored image bytes into a downscaled
 * avatar Bitmap. Fields marked @Ignore are not stored in the table. The avatar and phones fields
 * stay in memory only.
 */
package com.lanvino.common.controller.contacts.buddy.repository

import android.arch.persistence.room.ColumnInfo
import android.arch.persistence.room.Entity
import android.arch.persistence.room.Ignore
import android.arch.persistence.room.PrimaryKey
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import com.lanvino.common.util.Log

@Entity(tableName = "buddies")
data class BuddyEntity(
    @PrimaryKey @ColumnInfo(name = "key") val key: String,
    @ColumnInfo(name = "firstName") val firstName: String,
    @ColumnInfo(name = "lastName") val lastName: String,
    @ColumnInfo(name = "formattedName") val formattedName: String,
    @ColumnInfo(name = "type") val type: EBuddyType,
    @ColumnInfo(typeAffinity = ColumnInfo.BLOB) val image: ByteArray,
    @ColumnInfo(name = "organization") val organization: String,
    @ColumnInfo(name = "email") val email: String,
    @ColumnInfo(name = "url") val url: String,
    @ColumnInfo(name = "isActive") val isActive: Boolean
) {

    companion object {
        val TAG = "BuddyEntity"
        val DESIRED_AVATAR_DIM = 96
    }

    /**
     * Declared before the init block so its null initializer runs first. If it were declared
     * after, it would reset the decoded avatar to null.
     */
    @Ignore var avatar: Bitmap? = null
    @Ignore var phones: List<PhoneEntity> = listOf()

    init {
        extractAvatar()
    }

    /**
     * Does nothing for an empty image. Decoding failures are logged and leave avatar null.
     */
    private fun extractAvatar() {
        try {
            if (image.size != 0 && avatar == null) {
                val options: BitmapFactory.Options = BitmapFactory.Options().apply {
                    inJustDecodeBounds = true
                }

                // Read only the image dimensions, without decoding the pixels
                options.inJustDecodeBounds = true
                BitmapFactory.decodeByteArray(image, 0, image.size, options)

                // If xmpp avatar dimensions are too large resize here for efficiency
                if (options.outHeight > DESIRED_AVATAR_DIM || options.outWidth > DESIRED_AVATAR_DIM) {
                    // Uses ceiling division: a 200x150 image gives scale1 = 2+1 = 3 and scale2 =
                    // 1+1 = 2. The larger value, 3, becomes inSampleSize, so both sides fit within
                    // 96.
                    val scale1 = options.outHeight / DESIRED_AVATAR_DIM + if ( (options.outHeight % DESIRED_AVATAR_DIM) > 0 ) 1 else 0
                    val scale2 = options.outWidth / DESIRED_AVATAR_DIM + if ( (options.outWidth % DESIRED_AVATAR_DIM) > 0 ) 1 else 0
                    val scale = if (scale1 > scale2) scale1 else scale2
                    Log.i(TAG, "xmpp avatar dimensions are too large w:" + options.outWidth + ", h:" + options.outHeight + "; new scale" + scale)
                    options.inSampleSize = scale
                }

                // Must be reset before the second decode, or decodeByteArray would again return
                // only bounds and no bitmap.
                options.inJustDecodeBounds = false
                avatar = BitmapFactory.decodeByteArray(image, 0, image.size, options)

            }

        } catch (e: Exception) {
            Log.e(TAG, "error while parsing data")
        }
    }
}
