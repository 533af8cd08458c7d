/*
 * Converts call-log and enterprise-directory objects from the object package into the app's own
 * records. The two toCallLogEntityMap overloads walk the placed, received and missed lists. Each
 * entry becomes a CallLogEntity through the matching private toCallLogEntity, and the results are
 * keyed by an int id from convertCallLogIdFromStringToInt, with times from
 * convertTimeFromStringToMillis and getDurationInSeconds. The deprecated toDataObjects overloads
 * take the same path into CallLogDataObject lists, and toDataObjects(Enterprise) maps each
 * DirectoryDetails into a BWContactDataObject. All methods are static and share no state besides
 * the log tag, and null text becomes an empty string through nonNullString.
 */
package com.lanvino.common.util.broadworks;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.contacts.bw.BWContactDataObject;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.SipAddressUtils;
import com.lanvino.common.util.broadworks.object.CallLogs;
import com.lanvino.common.util.broadworks.object.CallLogsEntry;
import com.lanvino.common.util.broadworks.object.DirectoryDetails;
import com.lanvino.common.util.broadworks.object.EnhancedCallLogs;
import com.lanvino.common.util.broadworks.object.EnhancedCallLogsEntry;
import com.lanvino.common.util.broadworks.object.Enterprise;
import com.lanvino.common.util.broadworks.object.EnterpriseDirectory;

import java.math.BigInteger;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Locale;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeUnit;

public class BroadWorksObjectConversion {
    private static final String TAG = "BroadWorksObjectConversion";

    /**
     * Placed entries become OUTGOING, received INCOMING and missed MISSED, handled in that order.
     * Results are keyed by converted id, so when two entries give the same id the one put later
     * wins: a missed entry replaces a placed one with an equal id. If all three lists are empty,
     * the returned map is empty.
     */
    @NonNull
    public static ConcurrentHashMap<Long, CallLogEntity> toCallLogEntityMap(@NonNull final CallLogs aCallLogs,
                                                                            @NonNull final Account aAccount) {
        final ConcurrentHashMap<Long, CallLogEntity> callLogEntities = new ConcurrentHashMap<>();
        for (final CallLogsEntry callLogsEntry : aCallLogs.getPlaced()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.OUTGOING);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }
        for (final CallLogsEntry callLogsEntry : aCallLogs.getReceived()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.INCOMING);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }
        for (final CallLogsEntry callLogsEntry : aCallLogs.getMissed()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.MISSED);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }

        return callLogEntities;
    }

    /**
     * Works like the CallLogs overload but sends each entry through the enhanced conversion, which
     * picks the remote party by call type and computes a real duration. The same later-wins rule
     * applies to equal ids.
     */
    @NonNull
    public static ConcurrentHashMap<Long, CallLogEntity> toCallLogEntityMap(@NonNull final EnhancedCallLogs aEnhancedCallLogs,
                                                                            @NonNull final Account aAccount) {
        final ConcurrentHashMap<Long, CallLogEntity> callLogEntities = new ConcurrentHashMap<>();
        for (final EnhancedCallLogsEntry callLogsEntry : aEnhancedCallLogs.getPlaced()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.OUTGOING);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }
        for (final EnhancedCallLogsEntry callLogsEntry : aEnhancedCallLogs.getReceived()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.INCOMING);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }

        for (final EnhancedCallLogsEntry callLogsEntry : aEnhancedCallLogs.getMissed()) {
            final CallLogEntity callLogEntity = toCallLogEntity(callLogsEntry, aAccount, CallType.MISSED);
            callLogEntities.put(callLogEntity.getId(), callLogEntity);
        }
        return callLogEntities;
    }

    /**
     * Builds a list instead of a map, so entries with equal ids are all kept. Direction is passed
     * as 1 for placed, 0 for received and 2 for missed, the codes the private toDataObject
     * overloads expect.
     */
    @Deprecated
    /*
     * Use toCallLogEntityMap(CallLogs, Account) instead
     */
    public static ArrayList<CallLogDataObject> toDataObjects(CallLogs callLogs) {
        ArrayList<CallLogDataObject> data = new ArrayList<>();
        for (CallLogsEntry entry : callLogs.getPlaced()) {
            data.add(toDataObject(entry, 1));
        }
        for (CallLogsEntry entry : callLogs.getReceived()) {
            data.add(toDataObject(entry, 0));
        }
        for (CallLogsEntry entry : callLogs.getMissed()) {
            data.add(toDataObject(entry, 2));
        }
        return data;
    }

    /**
     * Enhanced counterpart of the list builder above, using the same direction codes; for these
     * entries the direction also decides which number and name fields are read.
     */
    @Deprecated
    /*
     * Use toCallLogEntityMap(EnhancedCallLogs, Account) instead
     */
    public static ArrayList<CallLogDataObject> toDataObjects(EnhancedCallLogs callLogs) {
        ArrayList<CallLogDataObject> data = new ArrayList<>();
        for (EnhancedCallLogsEntry entry : callLogs.getPlaced()) {
            data.add(toDataObject(entry, 1));
        }
        for (EnhancedCallLogsEntry entry : callLogs.getReceived()) {
            data.add(toDataObject(entry, 0));
        }
        for (EnhancedCallLogsEntry entry : callLogs.getMissed()) {
            data.add(toDataObject(entry, 2));
        }
        return data;
    }

    /**
     * Fills a CallLogDataObject by position: only the id, number, name, timestamp and direction
     * vary, and the rest are constants or empty strings. The int id can be truncated or random, so
     * the raw id string is also stored as the external entry id.
     */
    @Deprecated
    /*
     * Use toCallLogEntity(CallLogsEntry, Account, CallType) instead
     */
    private static CallLogDataObject toDataObject(CallLogsEntry entry, int direction) {
        final CallLogDataObject cld = new CallLogDataObject(
                convertCallLogIdFromStringToInt(entry.getCallLogId(), false),
                nonNullString(entry.getPhoneNumber()), // phoneNo
                "", // user name
                nonNullString(entry.getName()), // contact name
                "", // contact id
                "", // shortcode
                convertTimeFromStringToMillis(entry.getTime()), // timestamp
                3,
                direction,
                4,
                // duration is unknown
                -1,
                "",
                "",
                "",
                "",
                "",
                "", // location
                ""); // owner
        cld.setExternalEntryId(entry.getCallLogId());
        return cld;
    }

    @Deprecated
    /*
     * Use toCallLogEntity(EnhancedCallLogsEntry, Account, CallType) instead
     */
    private static CallLogDataObject toDataObject(EnhancedCallLogsEntry entry, int direction) {
        String number, name;
        // direction 1 is an outgoing call
        if (direction == 1) {
            number = entry.getConnectedNumber();
            name = entry.getConnectedName();
        } else {
            number = entry.getCallingPresentationNumber();
            name = entry.getCallingPresentationName();
        }
        // The id is decoded with isEnhanced true, meaning hexadecimal, and the duration comes from
        // the answer and release times instead of being fixed at -1.
        CallLogDataObject cld = new CallLogDataObject(
                convertCallLogIdFromStringToInt(entry.getCallLogId(), true),
                nonNullString(number), // phoneNo
                "", // user name
                nonNullString(name), // contact name
                "", // contact id
                "", // shortcode
                convertTimeFromStringToMillis(entry.getTime()), // timestamp
                3,
                direction,
                4,
                getDurationInSeconds(entry),
                "",
                "",
                "",
                "",
                "",
                "", // location
                ""); // owner
        cld.setExternalEntryId(entry.getCallLogId());

        return cld;
    }

    @NonNull
    private static CallLogEntity toCallLogEntity(@NonNull final CallLogsEntry callLogsEntry,
                                                 @NonNull final Account account,
                                                 @NonNull final CallType callType) {
        // The null-safe full number feeds both SipAddressUtils calls, so a missing phone number
        // yields parts derived from an empty string rather than a null.
        final String fullNumber = nonNullString(callLogsEntry.getPhoneNumber());
        final String number = SipAddressUtils.removeDomain(fullNumber);
        final String domain = SipAddressUtils.getDomain(fullNumber);

        final CallLogEntity entity = new CallLogEntity();
        // false selects the plain-log id format, where the id is the text before the first colon.
        entity.setId(convertCallLogIdFromStringToInt(callLogsEntry.getCallLogId(), false));
        entity.setNumber(number);
        entity.setCallType(callType);
        entity.setDate(convertTimeFromStringToMillis(callLogsEntry.getTime()));
        entity.setDurationSeconds(-1); // duration is unknown
        entity.setRemoteName(nonNullString(callLogsEntry.getName()));
        entity.setRemoteDomain(domain);
        // The account's Domain setting is stored next to the remote domain taken from the entry.
        entity.setAccountDomain(account.getStr(EAccountSetting.Domain));
        // The raw id string is kept because the int id may be truncated or random.
        entity.setExternalId(callLogsEntry.getCallLogId());
        return entity;
    }

    @NonNull
    private static CallLogEntity toCallLogEntity(@NonNull final EnhancedCallLogsEntry enhancedCallLogsEntry,
                                                 @NonNull final Account account,
                                                 @NonNull final CallType callType) {
        String fullNumber;
        String name;

        // Only OUTGOING reads the connected party; INCOMING and MISSED both read the
        // calling-presentation party.
        if (callType == CallType.OUTGOING) {
            fullNumber = nonNullString(enhancedCallLogsEntry.getConnectedNumber());
            name = nonNullString(enhancedCallLogsEntry.getConnectedName());
        } else {
            fullNumber = nonNullString(enhancedCallLogsEntry.getCallingPresentationNumber());
            name = nonNullString(enhancedCallLogsEntry.getCallingPresentationName());
        }
        final String number = SipAddressUtils.removeDomain(fullNumber);
        final String domain = SipAddressUtils.getDomain(fullNumber);

        final CallLogEntity entity = new CallLogEntity();
        // true selects hexadecimal parsing of the id.
        entity.setId(convertCallLogIdFromStringToInt(enhancedCallLogsEntry.getCallLogId(), true));
        entity.setNumber(number);
        entity.setCallType(callType);
        entity.setDate(convertTimeFromStringToMillis(enhancedCallLogsEntry.getTime()));
        // Yields 0 when the entry has no answer time and -1 when a time is not a number.
        entity.setDurationSeconds(getDurationInSeconds(enhancedCallLogsEntry));
        entity.setRemoteName(nonNullString(name));
        entity.setRemoteDomain(domain);
        entity.setAccountDomain(account.getStr(EAccountSetting.Domain));
        entity.setExternalId(enhancedCallLogsEntry.getCallLogId());
        return entity;
    }

    @NonNull
    private static String nonNullString(@Nullable final String str) {
        if (str == null) {
            return "";
        }
        return str;
    }

    /*
     * Parses date string in format: yyyy-MM-dd'T'HH:mm:ss.SSSZ
     * The zone could be "+02:00" or just "Z"; "Z" is replaced with "+00:00" before parsing.
     */
    private static long convertTimeFromStringToMillis(String broadWorksDate) {
        // A new SimpleDateFormat is made on every call, so no formatter, which keeps mutable parse
        // state, is shared between callers of this static method.
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.getDefault());
            // replace acts on every Z in the string; with the expected pattern only the zone
            // suffix has one, so a time ending in .123Z is parsed as ending in .123+00:00.
            long millis = sdf.parse(broadWorksDate.replace("Z", "+00:00")).getTime();
            return millis;
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
        return 0;
    }

    /*
     * Converts broadworks call log ID to integer
     */
    private static int convertCallLogIdFromStringToInt(String callLogId, boolean isEnhanced) {
        // An empty or null id gets a random value from 100000 to 199999, since nextInt(100000)
        // gives 0 to 99999, so repeated calls for a missing id can give different ids.
        int id = 0;
        if (TextUtils.isEmpty(callLogId)) {
            id = new Random().nextInt(100000) + 100000;
            return id;
        }
        String extractedIdStr = null;
        if (isEnhanced) {
            // Enhanced ids are hexadecimal, and BigInteger turns them into a decimal digit string
            // of any length; for example, ABCDEF1234 becomes 737894404660.
            extractedIdStr = new BigInteger(callLogId, 16).toString();
        } else {
            // the ID is the part before the colon
            extractedIdStr = callLogId.substring(0, callLogId.indexOf(":"));
        }

        // An empty extract, as from an id that starts with a colon, leaves id at 0.
        if (!TextUtils.isEmpty(extractedIdStr)) {
            // Keeping only the last nine digits caps the value at 999999999; continuing the
            // example, 737894404660 becomes 894404660, and 12345678901 becomes 345678901.
            if (extractedIdStr.length() > 9) { // since integer max value 2147483647 (10 digits length)
                extractedIdStr = extractedIdStr.substring(extractedIdStr.length() - 9, extractedIdStr.length());
            }
            id = Integer.valueOf(extractedIdStr);
        }
        return id;
    }

    private static int getDurationInSeconds(EnhancedCallLogsEntry entry) {
        // An entry with no answer time counts as zero seconds.
        if (TextUtils.isEmpty(entry.getAnswerTime())) {
            return 0;
        }

        // -1 is returned when either time fails to parse, including a null release time, which
        // Long.valueOf rejects with NumberFormatException.
        int result = -1;
        try {
            long answerTime = Long.valueOf(entry.getAnswerTime());
            long releaseTime = Long.valueOf(entry.getReleaseTime());
            // Both times are read as milliseconds and the difference is truncated to whole
            // seconds: answer 1000 and release 62500 give 61500 ms, so 61.
            result = (int) TimeUnit.MILLISECONDS.toSeconds(releaseTime - answerTime);
        } catch (NumberFormatException e) {
            Log.d(TAG, e.getMessage(), e);
        }
        return result;
    }

    //************* Directory **********/

    public static ArrayList<BWContactDataObject> toDataObjects(Enterprise enterprise) {
        // Produces one contact per directory entry in the iterator's order, and an empty directory
        // yields an empty list.
        ArrayList<BWContactDataObject> data = new ArrayList<>();

        EnterpriseDirectory dir = enterprise.getEnterpriseDirectory();
        Iterator<DirectoryDetails> iter = dir.iterateDirectoryDetails();
        while (iter.hasNext()) {
            DirectoryDetails details = iter.next();
            data.add(BroadWorksObjectConversion.toDataObject(details));
        }

        return data;
    }

    private static BWContactDataObject toDataObject(DirectoryDetails details) {
        // Every value passes through nonNullString. groupId is the one DirectoryDetails field not
        // carried over, and because all arguments are Strings their order must match the
        // BWContactDataObject constructor exactly.
        BWContactDataObject bwCData = new BWContactDataObject(
                nonNullString(details.getUserId()), nonNullString(details.getFirstName()), nonNullString(details.getLastName()),
                nonNullString(details.getNumber()), nonNullString(details.getExtension()), nonNullString(details.getImpId()),
                nonNullString(details.getBridgeId()), nonNullString(details.getRoomId()),
                nonNullString(details.getEmail()), nonNullString(details.getZip()),
                nonNullString(details.getLocation()),
                nonNullString(details.getMobileNumber()));
        return bwCData;
    }
}
