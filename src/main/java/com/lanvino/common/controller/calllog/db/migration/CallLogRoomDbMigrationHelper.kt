/*
 * Moves call logs between the Room call log store and a parcelable form, and imports records from
 * an older database file. migrateRead blocks for the DAO's first emitted list and wraps each
 * record in CallLogParcel. migrateWrite and migrateWriteOld turn parcels into CallLogEntity arrays
 * and hand them to one put call on the IO scheduler, blocking the caller for the returned ids.
 * tryToMigrateFromOldDatabaseIfNecessary reads the old file through CallLogDbMigrationHelper,
 * copies its rows only into an empty Room table using convertOldParcelToEntity, then deletes the
 * file.
 */
package com.lanvino.common.controller.calllog.db.migration

import android.content.Context
import android.os.Parcel
import android.os.Parcelable

import com.lanvino.common.controller.calllog.db.CallLog
import com.lanvino.common.controller.calllog.db.CallLogDao
import com.lanvino.common.controller.calllog.db.CallLogDatabase
import com.lanvino.common.controller.calllog.db.CallLogEntity
import com.lanvino.common.controller.calllog.db.CallType
import com.lanvino.common.controller.calllog.db.convertors.CallTypeConverter
import com.lanvino.common.controller.commlog.db.CallLogDbMigrationHelper
import com.lanvino.common.modules.BriaGraph
import com.lanvino.common.util.Log
import com.lanvino.common.util.SipAddressUtils

import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

import kotlin.jvm.JvmStatic

object CallLogRoomDbMigrationHelper {

    /**
     * Shared by CallLogParcel for both writing and reading the call type as a string, so the same
     * converter must do both directions for a parcel to round-trip.
     */
    private val mCallTypeConverter = CallTypeConverter()
    private const val TAG = "CallLogRoomDbMigrationHelper"

    @JvmStatic
    fun migrateRead(context: Context): ArrayList<CallLogParcel> {
        val logs = ArrayList<CallLogParcel>()
        // blockingFirst keeps only the first list the DAO emits and blocks the calling thread
        // until it arrives; later emissions are ignored.
        ArrayList<CallLog>(
           CallLogDatabase[context]
               .callLogDao()
               .getAll(null)
               .blockingFirst()
        ).forEach { call ->
            val callLogParcel = CallLogParcel(call)
            logs.add(callLogParcel)
        }
        return logs
    }

    /**
     * All parcels go to the DAO in a single put call on an IO thread while the caller blocks; an
     * empty list still calls put with no entities.
     */
    @JvmStatic
    fun migrateWrite(context: Context, list: List<CallLogParcel>): List<Long> {
        return Single.fromCallable {
                    val callLogDao = CallLogDatabase[context].callLogDao()
                    val entities = list.map { CallLogEntity(it) }.toTypedArray()
            return@fromCallable callLogDao.put(*entities)
                }
                .subscribeOn(Schedulers.io())
                .blockingGet()
    }

    @JvmStatic
    fun migrateWriteOld(context: Context, oldCallLogParcels: List<CallLogDbMigrationHelper.CallLogParcel>): List<Long> {

        // Resolves the DAO from the context and delegates, so the migration path can pass in the
        // DAO it already has.
        return migrateWriteOld(oldCallLogParcels, CallLogDatabase[context].callLogDao())
    }

    private fun migrateWriteOld(oldCallLogParcels: List<CallLogDbMigrationHelper.CallLogParcel>, callLogDao: CallLogDao): List<Long> {
        // Conversion runs before put, so an exception from convertOldParcelToEntity fails the
        // Single before anything is inserted, and blockingGet rethrows it to the caller.
        return Single.fromCallable {
                    val entities = oldCallLogParcels.map { convertOldParcelToEntity(it) }.toTypedArray()
            return@fromCallable callLogDao.put(*entities)
                }
                .subscribeOn(Schedulers.io())
                .blockingGet()
    }

    /**
     * Try to read data from "Old Database" and put it in "New Database".
     * Do nothing if "New Database" is not empty.
     */
    internal fun tryToMigrateFromOldDatabaseIfNecessary(callLogDao: CallLogDao) {
        try {
            // Uses the application context from BriaGraph, since this method receives no context
            // of its own.
            val context = BriaGraph.application.applicationContext

            // No old file means nothing to read or delete, so the method returns before any
            // logging or DAO work.
            if (!isOldDatabaseExist(context)) {
                return
            }

            Log.d(TAG, "Old database exist, read old call logs...")
            val oldCallLogParcels = CallLogDbMigrationHelper.migrateCallLogRead(context)

            Log.d(TAG, "Old call logs read successfully, count ${oldCallLogParcels.size}")

            if (oldCallLogParcels.isEmpty()) {
                Log.d(TAG, "Old database is empty, nothing to migrate")
            } else {
                val count = callLogDao.getCount(null)
                        .subscribeOn(Schedulers.io())
                        .blockingGet()
                // Any non-zero count, or a null one, skips the copy so existing Room rows are
                // never mixed with old ones; with a count of 3, nothing is written but the old
                // file is still deleted below.
                if(count == null || count != 0){
                    Log.w(TAG, "Room database is not empty, abort migration")
                } else {
                    Log.d(TAG, "Room database is empty and old database has records, migrate...")
                    migrateWriteOld(oldCallLogParcels, callLogDao)

                    Log.d(TAG, "Migration done successfully")
                }
            }

            /**
             * We do not need old database any more.
             * Try to delete it, whether we migrate or not.
             */
            Log.d(TAG, "Try to delete old database...")
            // Deletion happens after the emptiness and count checks, so the old file is removed
            // even when migration is skipped, but it is kept when reading or writing throws.
            if (tryToDeleteOldDatabase(context)) {
                Log.i(TAG, "Old database deleted successfully")
            } else {
                Log.w(TAG, "Old database deletion failed")
            }
        } catch (e: Exception) {
            // Failures are logged and swallowed, so the caller never sees them; because the file
            // survives, a later call finds it and tries again while the Room table is still empty.
            Log.e(TAG, "Something went wrong", e)
        }
    }

    /**
     * Try to delete "Old Database".
     * Returns true if successful, false otherwise
     */
    private fun tryToDeleteOldDatabase(context: Context): Boolean = context.deleteDatabase("camm_logs_6.db")


    /**
     * databaseList returns the names of the app's private database files; this name must match the
     * one tryToDeleteOldDatabase removes.
     */
    private fun isOldDatabaseExist(context: Context): Boolean {
        val databases = context.databaseList()
        return databases.contains("camm_logs_6.db")
    }

    internal fun convertOldParcelToEntity(oldCallLogParcel: CallLogDbMigrationHelper.CallLogParcel): CallLogEntity {
        // Stays -1 when the account is null or parsing fails. For "acc_12", indexOf gives 3, start
        // is 4, and "12" parses to 12. With no underscore, start is 0 and the whole string is
        // parsed. "acc_x" throws NumberFormatException, which is ignored.
        var accountId = -1
        try {
            val accountSource = oldCallLogParcel.account
            if (accountSource != null) {
                val start = accountSource.indexOf("_") + 1
                accountId = accountSource.substring(start).toInt()
            }
        } catch (ignored: Exception) {
        }

        // Hosted collaboration rows are recognised only by this exact number text.
        val isHostedCollab = oldCallLogParcel.number == "#HostedCollab"

        // Status codes 0 to 3 map directly. Any other code is accepted only for a hosted
        // collaboration row, which becomes CONFERENCE; otherwise the throw aborts the whole batch
        // in migrateWriteOld.
        val callType = when (oldCallLogParcel.callStatus) {
            0 -> CallType.INCOMING
            1 -> CallType.OUTGOING
            2 -> CallType.MISSED
            3 -> CallType.CONFERENCE
            else -> {
                if (isHostedCollab) CallType.CONFERENCE
                else throw Exception("Unknown call status ${oldCallLogParcel.callStatus}")
            }

        }

        // Hosted collaboration rows keep their number unchanged and take the name field. Other
        // rows have the domain stripped from the number and use remoteName.
        val number = if (isHostedCollab) oldCallLogParcel.number else SipAddressUtils.removeDomain(oldCallLogParcel.number)
        val name = if (isHostedCollab) oldCallLogParcel.name else oldCallLogParcel.remoteName

        // Null strings become empty strings, externalId is always empty, and unread is true only
        // when newLog is exactly 1, so any other value counts as read.
        return CallLogEntity(
                0,
                number ?: "",
                callType,
                oldCallLogParcel.dtime,
                oldCallLogParcel.duration,
                oldCallLogParcel.user ?: "",
                accountId,
                oldCallLogParcel.accUsername ?: "",
                oldCallLogParcel.accDomain ?: "",
                oldCallLogParcel.remoteAccHost ?: "",
                name ?: "",
                oldCallLogParcel.recordingFile ?: "",
                oldCallLogParcel.forwardedTo ?: "",
                isHostedCollab,
                "",
                oldCallLogParcel.newLog == 1
        )
    }

    /**
     * Parcelable copy of a CallLog. The field order in writeToParcel and in the Parcel constructor
     * must stay identical, because the values are read back by position.
     */
    data class CallLogParcel(override var number: String,
                             override var callType: CallType,
                             override var date: Long,
                             override var durationSeconds: Int,
                             override var provisioningUser: String,
                             override var accountId: Int,
                             override var accountUsername: String,
                             override var accountDomain: String,
                             override var remoteDomain: String,
                             override var remoteName: String,
                             override var recordFileName: String,
                             override var forwardedTo: String,
                             override var hostedCollab: Boolean,
                             override var externalId: String,
                             override var unread: Boolean): CallLog, Parcelable{
        /**
         * Copies every CallLog property one to one, which lets migrateRead wrap DAO results.
         */
        constructor(from: CallLog): this(
                from.number,
                from.callType,
                from.date,
                from.durationSeconds,
                from.provisioningUser,
                from.accountId,
                from.accountUsername,
                from.accountDomain,
                from.remoteDomain,
                from.remoteName,
                from.recordFileName,
                from.forwardedTo,
                from.hostedCollab,
                from.externalId,
                from.unread
        )

        /**
         * Reads values in write order. Null strings become empty strings, except the call type,
         * where the !! throws NullPointerException on null. Any non-zero byte reads as true.
         */
        constructor(parcel: Parcel) : this(
                parcel.readString()?:"",
                mCallTypeConverter.toCallType(parcel.readString()!!),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readString()?:"",
                parcel.readInt(),
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readString()?:"",
                parcel.readByte() != 0.toByte(),
                parcel.readString()?:"",
                parcel.readByte() != 0.toByte()) {
        }

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(number)
            // The call type is written as the converter's string form, not as an ordinal.
            parcel.writeString(mCallTypeConverter.fromCallType(callType))
            parcel.writeLong(date)
            parcel.writeInt(durationSeconds)
            parcel.writeString(provisioningUser)
            parcel.writeInt(accountId)
            parcel.writeString(accountUsername)
            parcel.writeString(accountDomain)
            parcel.writeString(remoteDomain)
            parcel.writeString(remoteName)
            parcel.writeString(recordFileName)
            parcel.writeString(forwardedTo)
            // Booleans are written as single bytes, 1 for true and 0 for false, to match the byte
            // checks in the Parcel constructor.
            parcel.writeByte(if (hostedCollab) 1 else 0)
            parcel.writeString(externalId)
            parcel.writeByte(if (unread) 1 else 0)
        }

        /**
         * Returns 0 because no field holds a file descriptor or other special object.
         */
        override fun describeContents(): Int {
            return 0
        }

        /**
         * Android's Parcelable machinery looks up this object by the name CREATOR to rebuild
         * instances; newArray returns an array filled with nulls of the requested size.
         */
        companion object CREATOR : Parcelable.Creator<CallLogParcel> {
            override fun createFromParcel(parcel: Parcel): CallLogParcel {
                return CallLogParcel(parcel)
            }

            override fun newArray(size: Int): Array<CallLogParcel?> {
                return arrayOfNulls(size)
            }
        }
    }
}
