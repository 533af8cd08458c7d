/*
 * Persists setting records through SettingsStorageSQLiteDBHelper, fetched on each call with the
 * stored context and factory, and can batch changes on a background thread. Reads always go
 * straight to the helper. While the write cache is on, write and delete only append to
 * mPendingWrites or mPendingDeletes, and SettingsUpdateThread drains both lists about once a
 * second. With the cache off, changes reach the helper immediately. disableWriteCache interrupts
 * and joins the thread, whose last pass flushes whatever is still queued.
 */
package com.lanvino.common.controller.settings.core.storage;

import android.content.Context;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class SettingsStorageSQLite implements ISettingsStorage
{
    private static final String TAG = "SettingsStorageSQLite";

    private Context mContext;
    private ISettingDataFactory mSettingDataFactory;
    private SettingsUpdateThread mSettingsUpdateThread;

    /**
     * Guarded by their own monitors rather than the instance lock, so the update thread can drain
     * them without waiting on a caller that holds the instance lock.
     */
    private final List<SettingDataRecord> mPendingWrites = new ArrayList<>();
    private final List<SettingDataRecord> mPendingDeletes = new ArrayList<>();

    public SettingsStorageSQLite(Context context, ISettingDataFactory settingDataFactory)
    {
        mContext = context;
        mSettingDataFactory = settingDataFactory;
    }

    /**
     * Starts a background thread that batches pending writes and deletes
     */
    @Override
    public synchronized void enableWriteCache() {
        SettingsLog.d(TAG,"enableWriteCache()");
        mSettingsUpdateThread  = new SettingsUpdateThread();
        mSettingsUpdateThread.setName("SettingsUpdateThread");
        mSettingsUpdateThread.start();
    }

    /**
     * Stops the background thread, which flushes the remaining pending changes
     */
    @Override
    public synchronized void disableWriteCache() {
        SettingsLog.d(TAG,"disableWriteCache()");
        if (mSettingsUpdateThread == null) {
            return;
        }
        // The interrupt either wakes the thread from sleep, which breaks the loop, or makes the
        // next isInterrupted check fail; in both cases run ends with one more processUpdates
        // before join returns.
        mSettingsUpdateThread.interrupt();
        try {
            mSettingsUpdateThread.join();
        } catch (InterruptedException e) {}
        mSettingsUpdateThread = null;
    }


    @Override
    public void destroy() {
        disableWriteCache();
    }

    @Override
	public <T extends SettingDataRecord> T read( @NonNull ESetting setting, @NonNull String owner ) {
        // Reads bypass the pending lists, so with the cache on, a record written less than about a
        // second ago may not be returned yet.
        return SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).read(setting, owner);
    }

    @Override
	public <T extends SettingDataRecord> List<T> read(@NonNull String owner, boolean v2Accounts) {
        return SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).read(owner, v2Accounts);
    }

    @Override
	public <T extends SettingDataRecord> List<T> readAll() {
		return SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).readAll();
	}

    @Override
    public synchronized <T extends SettingDataRecord> void write(@NonNull T record) {
        // Because write and disableWriteCache share the instance lock, a record queued here is
        // always added before the thread's final flush and is never left behind after the thread
        // stops.
        if ( mSettingsUpdateThread != null ) {
            synchronized (mPendingWrites) {
                mPendingWrites.add(record);
            }
        } else {
            SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).write(record);
        }
    }

    @Override
    public synchronized <T extends SettingDataRecord> void write(@NonNull List<T> records) {
        if ( mSettingsUpdateThread != null ) {
            synchronized (mPendingWrites) {
                mPendingWrites.addAll(records);
            }
        } else {
            SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).write(records);
        }
    }

    @Override
    public synchronized <T extends SettingDataRecord> void delete(@NonNull T record) {
        if ( mSettingsUpdateThread != null ) {
            synchronized (mPendingDeletes) {
                mPendingDeletes.add(record);
            }
        } else {
            SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).delete(record);
        }
    }

    @Override
    public synchronized <T extends SettingDataRecord> void delete(@NonNull List<T> records) {
        if ( mSettingsUpdateThread != null ) {
            synchronized (mPendingDeletes) {
                mPendingDeletes.addAll(records);
            }
        } else {
            SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).delete(records);
        }
    }

    @Override
    public synchronized void deleteAll() {
        // Pending changes are flushed first, so queued writes cannot bring back rows
        // removed here.
        boolean cached = mSettingsUpdateThread != null;
        disableWriteCache();
        SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).deleteAll();
        // Restarts the thread only if one was running before, so callers see the same cache mode
        // after deleteAll as before it.
        if ( cached ) {
            enableWriteCache();
        }
    }

    @NonNull
    @Override
    public Set<String> getOwners() {
        return SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).getOwners();
    }

    @Override
    public boolean ownerExists(String owner) {
        return getOwners().contains(owner);
    }


    private class SettingsUpdateThread extends Thread
    {
        /**
         * Buffer used only by the update thread, so it needs no lock; copying under a list lock
         * and writing outside it keeps helper I/O from blocking callers that are adding records.
         */
        List<SettingDataRecord> data = new ArrayList<>();

        @Override
        public void run()
        {
            while ( !isInterrupted() ) {
                try {
                    processUpdates();
                    // This 1000 ms pause bounds how long a queued change waits before reaching the
                    // helper.
                    sleep(1000);
                } catch (InterruptedException e) {
                    break;
                }
            }
            processUpdates();
        }


        private void processUpdates()
        {
            synchronized ( mPendingWrites ) {
                if ( ! mPendingWrites.isEmpty() ) {
                    data.addAll(mPendingWrites);
                    mPendingWrites.clear();
                }
            }
            if ( ! data.isEmpty() ) {
                SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).write(data);
                data.clear();
            }

            // Within one pass, writes are applied before deletes, so when the same record is both
            // written and deleted within one interval, the delete is applied last whatever the
            // call order was.
            synchronized ( mPendingDeletes ) {
                if ( ! mPendingDeletes.isEmpty() ) {
                    data.addAll(mPendingDeletes);
                    mPendingDeletes.clear();
                }
            }
            if ( ! data.isEmpty() ) {
                SettingsStorageSQLiteDBHelper.get(mContext, mSettingDataFactory).delete(data);
                data.clear();
            }
        }
    }
}
