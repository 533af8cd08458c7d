/*
 * Builds a map from prepared phone number to contact ids and records how it changed since the last
 * load. It reads device contacts from the Android contacts provider and softphone numbers from the
 * local contacts database, on a background thread. The loading in doInBackground and findDelta
 * runs under the controller's lock, reading and replacing its cached map and adding ADD, DELETE or
 * EDIT pairs to its pending delta. onPostExecute then asks the controller to sync when a delta is
 * present. Failures, and cancellation through onCancelled, call onOperationCanceled.
 */
package com.lanvino.common.controller.contacts.discovery;

import android.Manifest;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.SipAddress;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.lanvino.common.controller.contacts.discovery.ContactDiscoveryController.EDeltaType;
import com.lanvino.common.controller.contacts.local.data.ContactsDB;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Validator;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

/**
 * The Boolean result is true when findDelta ran to the end and false on failure. It is null only
 * when the task was cancelled right after loading; in that case AsyncTask calls onCancelled
 * instead of onPostExecute.
 */
public class ContactDiscoveryLoadingThread extends AsyncTask<Void, Void, Boolean>
{
    private static final String LOG_TAG = "ContactDiscoveryLoadingThread";

    /**
     * Used only to tell tasks apart in log lines, so it need not be unique.
     */
    private int  mTaskId;
    /**
     * Weak, so a pending task does not keep the Context alive; if the Context has been collected,
     * the load fails with false.
     */
    private WeakReference<Context> mContextRef;
    private ContactDiscoveryController mDiscoveryController;

    public ContactDiscoveryLoadingThread(ContactDiscoveryController discoveryController, Context context)
    {
        mDiscoveryController = discoveryController;
        mContextRef = new WeakReference<>(context);
        // Whole seconds times two random values in [0,1), truncated; for example 1000 seconds with
        // 0.5 and 0.4 gives an id of 200.
        mTaskId = (int) (System.currentTimeMillis() / 1000 * Math.random() * Math.random());
    }

    @Override
    protected Boolean doInBackground(Void... params)
    {
        Log.d(LOG_TAG, "Starting loader thread... TaskID = @" + mTaskId);

        Context context = mContextRef.get();
        if (context == null)
        {
            Log.e(LOG_TAG, "Context is null!");
            return false;
        }

        // Without contacts permission the task fails before touching the cache or the delta.
        if(!PermissionHandler.checkPermission(context, Manifest.permission.READ_CONTACTS))
            return false;


        // Every read and write of the controller's cache and delta below happens under this lock,
        // so other code that synchronizes on the same lock sees them as one consistent step.
        synchronized (mDiscoveryController.getLock())
        {
            if (isCancelled())
                return false;

            // The cache is kept while loading, so findDelta compares the new numbers against
            // the previous load.
            // The pending delta is kept and merged with the changes from this load.
            System.gc();

            // A number shared by several contacts keeps every contact id, and repeated rows for
            // the same contact collapse into one entry in the set.
            Map<String, HashSet<Integer>> mTmpContacts = new HashMap<>();
            long startTime = System.currentTimeMillis();

            final Uri uri = Phone.CONTENT_URI;
            final String[] projection = new String[]{ Phone.CONTACT_ID, Phone.NUMBER };
            // Keeps rows whose contact has a phone number and whose mimetype is a phone or SIP
            // address; the two placeholders bind to selectionArgs in order.
            final String selection = Data.HAS_PHONE_NUMBER + "!=0 AND (" + Data.MIMETYPE + "=? OR " + Data.MIMETYPE + "=?)";
            final String[] selectionArgs = new String[]{ Phone.CONTENT_ITEM_TYPE, SipAddress.CONTENT_ITEM_TYPE };

            if(isCancelled())
                return false;

            try (Cursor cursor = context.getContentResolver().query(
                    uri,
                    projection,
                    selection,
                    selectionArgs,
                    null))
            {
                // A null cursor, and below an empty result, clears the cache, so the next
                // successful load finds no cache and marks every number as EDIT.
                if (cursor == null)
                {
                    mDiscoveryController.setContactsCache(null);
                    return false;
                }

                final int idx = cursor.getColumnIndex(Phone.CONTACT_ID);
                final int idxNumber = cursor.getColumnIndex(Phone.NUMBER);

                // Loading phones data with android api
                if (!cursor.moveToFirst())
                {
                    mDiscoveryController.setContactsCache(null);
                    return false;
                }

                do
                {
                    if(isCancelled())
                        return false;

                    int id = cursor.getInt(idx);
                    String number = cursor.getString(idxNumber);

                    if (!TextUtils.isEmpty(number))
                    {
                        // Numbers that become empty after preparation are dropped rather than
                        // stored under an empty key.
                        number = prepareNumber(number);

                        if (!TextUtils.isEmpty(number))
                        {
                            HashSet<Integer> userIds = mTmpContacts.get(number);
                            if (userIds == null)
                            {
                                userIds = new HashSet<>();
                                mTmpContacts.put(number, userIds);
                            }

                            userIds.add(id);
                        }
                    }
                } while (cursor.moveToNext());


                //loading softphones data from DB
                String contactIdsWithSoftphones = ContactsDB.get(context).getContactIdsWithSoftphones();
                if (!TextUtils.isEmpty(contactIdsWithSoftphones))
                {
                    // Each comma-separated id is parsed by Integer.valueOf further down; a
                    // non-numeric id throws, and the catch below fails the whole load.
                    String[] ids = contactIdsWithSoftphones.split(",");
                    for (String id : ids)
                    {
                        if(isCancelled())
                            return false;

                        for (PhoneNumber softPhone : ContactsDB.get(context).getAllSoftphones(id))
                        {
                            String number = softPhone.getNumber();
                            if(isCancelled())
                                return false;

                            number = prepareNumber(number);

                            if (!TextUtils.isEmpty(number))
                            {
                                HashSet<Integer> userIds = mTmpContacts.get(number);
                                if (userIds == null)
                                {
                                    userIds = new HashSet<>();
                                    mTmpContacts.put(number, userIds);
                                }

                                userIds.add(Integer.valueOf(id));
                            }
                        }
                    }
                }
            }
            catch (Exception e)
            {
                // Any exception from the query or the database reads fails the load without
                // changing the cache or the delta.
                Log.e(LOG_TAG, "error " + e.getMessage());
                return false;
            }

            long totalTime = System.currentTimeMillis() - startTime;
            Log.d(LOG_TAG, "Contacts load time (ms): " + totalTime + ". Number of phones: " + mTmpContacts.keySet().size());

            // If the task was cancelled after loading, control falls through to the null return.
            if (!isCancelled())
                return findDelta(mTmpContacts);
        }

        return null;
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        Log.d(LOG_TAG, "Canceled loader thread... TaskID = @" + mTaskId);
        // Lets the controller react to this task ending without a result.
        mDiscoveryController.onOperationCanceled(this);
    }

    @Override
    protected void onPostExecute(Boolean result)
    {
        Log.d(LOG_TAG, "Finished loader thread... TaskID = @" + mTaskId);

        // Loads that failed with false are reported through the same cancel callback as a real
        // cancellation.
        if (isCancelled() || !result)
        {
            Log.d(LOG_TAG, "Contact loading failure.");
            mDiscoveryController.onOperationCanceled(this);
            return;
        }

        // The delta may be left over from earlier loads, so a sync can be requested even when this
        // load changed nothing.
        if (mDiscoveryController.getDelta() != null)
        {
            Log.d(LOG_TAG, "Delta found, size: " + mDiscoveryController.getDelta().size());
            mDiscoveryController.onSyncNeeded();
            mDiscoveryController.fireOnSyncNeeded();
        }
        else
            Log.d(LOG_TAG, "No delta after update");
    }

    /**
     * Without an account the sanitized number is returned. With an account the dial plan is
     * applied to the raw number and the sanitized value is not used.
     */
    private String prepareNumber(String number)
    {
        String sanitizedNumber = Validator.getSanitizedPhoneNumber(number);
        // With an account the dial plan is applied to the original number
        return mDiscoveryController.getAccount() == null ? sanitizedNumber : mDiscoveryController.applyDialPlan(number);
    }

    /**
     * Merges this load's changes into the controller's delta and replaces the cache only when the
     * merged delta is non-empty.
     */
    private boolean findDelta(Map<String, HashSet<Integer>> mTmpContacts)
    {
        Set<ContactPair> diff = new HashSet<>();

        if (mTmpContacts == null)
            return false;

        // With no cache, every loaded number becomes an EDIT pair. If nothing was loaded and no
        // delta is pending, the delta stays empty and the cache remains null.
        if (mDiscoveryController.getContactsCache() == null)
        {
            for(String key : mTmpContacts.keySet())
                diff.add(new ContactPair(key, EDeltaType.EDIT));

            if (mDiscoveryController.getDelta() == null)
                mDiscoveryController.setDelta(diff);
            else
                mDiscoveryController.getDelta().addAll(diff);

            if (mDiscoveryController.getDelta().size() > 0)
                mDiscoveryController.setContactsCache(mTmpContacts);

            return true;
        }
        else if (isCancelled())
            return false;
        else
        {
            // Finding delta between new loaded contacts and contacts cache
            Set<Entry<String, HashSet<Integer>>> oldContacts = mDiscoveryController.getContactsCache().entrySet();
            Set<Entry<String, HashSet<Integer>>> newContacts = mTmpContacts.entrySet();

            if (isCancelled())
                return false;

            // Entries are compared by number and id set together. Old {"123"→{1}} against new
            // {"123"→{1,2}} differ, so "123" lands in both sets and gets an ADD pair and a DELETE
            // pair.
            Set<Entry<String, HashSet<Integer>>> addNumbers = new HashSet<>(newContacts);
            Set<Entry<String, HashSet<Integer>>> delNumbers = new HashSet<>(oldContacts);

            if(isCancelled())
                return false;

            addNumbers.removeAll(oldContacts);
            delNumbers.removeAll(newContacts);

            if(isCancelled())
                return false;

            // When no entry differs, the cache is not replaced, since it holds the same numbers
            // and ids.
            if(addNumbers.size() > 0 || delNumbers.size() > 0)
            {
                for (Entry<String, HashSet<Integer>> item : addNumbers)
                    diff.add(new ContactPair(item.getKey(), EDeltaType.ADD));

                if (isCancelled())
                    return false;

                for (Entry<String, HashSet<Integer>> item : delNumbers)
                    diff.add(new ContactPair(item.getKey(), EDeltaType.DELETE));

                if (mDiscoveryController.getDelta() == null)
                    mDiscoveryController.setDelta(diff);
                else
                {
                    if (isCancelled())
                        return false;

                    mDiscoveryController.getDelta().addAll(diff);
                }

                Log.d(LOG_TAG, "New delta size: " + diff.size());

                // The check is on the merged delta, so pairs from earlier loads also allow the
                // cache to be replaced.
                if(mDiscoveryController.getDelta().size() > 0)
                    mDiscoveryController.setContactsCache(mTmpContacts);
            }
            else if(mDiscoveryController.getDelta() != null && mDiscoveryController.getDelta().size() == 0)
                mDiscoveryController.setDelta(null);
        }
        // Reached on every non-cancelled path, including when nothing changed.
        return true;
    }
}
