/*
 * Keeps one shared, in-memory pool of setting values for the active owner, backed by SQLite
 * storage that is reached through ISettingsStorage. get() builds the single instance: it reads the
 * metadata record, runs an upgrade when the build revision differs, then loads the owner's
 * records, falling back to defaults that are written to storage at once. Values are deserialized
 * on first access, and each changing set() serializes and writes the record, then posts a change
 * event to observers on the main thread. Transaction batches value changes for the current owner,
 * while OwnerTransaction loads another owner's records into its own pool and, on commit, writes
 * them, swaps them into the live pool and makes that owner current. Owner switches and first
 * creation share InitializerLock, and the storage write cache is off for the duration of a switch.
 */
package com.lanvino.common.controller.settings.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.acctemplates.AccountTemplatesProvider;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.ISettingDataFactory;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.storage.SettingDataRecord;
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLite;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgrade;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.util.AndroidLog;
import com.lanvino.common.util.Utils;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Settings class. Singleton. Setting values are stored locally in SQLite storage.
 */

public final class Settings extends AbstractSettings<ESetting> {

    private static final String TAG = "Settings";

	/** Default origin of setting value for changes through this class interface */
	private static final ESettingDataOrigin DEFAULT_ORIGIN = ESettingDataOrigin.Code;

	/** Lazy deserialize on setting event read. Currently don't have options for non-lazy deserialize. */
    private static final boolean LAZY_DESERIALIZE = true;

	/** Static synchronization object for current class singleton instance initialization */
	private static final Object  InitializerLock = new Object();

	/**
	 * Assigned only in get(), under InitializerLock; nothing shown ever resets it, not even
	 * destroy().
	 */
	private static Settings Instance;

  /** Loaded settings pool. Values are lazy deserialized.  */
    private Map<ESetting, SettingData> mSettings  = new EnumMap<ESetting, SettingData>(ESetting.class);
	/** Observers for settings value changed */
	private SettingsObservers          mObservers = new SettingsObservers();

	/** Storage engine abstraction */
    private ISettingsStorage		   mStorage;

	/** Current settings revision data - owner, build revision */
    SettingsMetaData mMetaData;

	/** Templates provider - pool with account templates based on current settings storage */
    private AccountTemplatesProvider   mAccountTemplatesProvider;

    /**
     * Key of the owner whose records fill mSettings; the empty string is the global owner, which
     * readSettings and readDefaultSettings treat as a special case.
     */
    private String  	 mOwner;
	/** Origin for the next setting change/update.
	 *  Automatically reset to default value. */
	private ESettingDataOrigin mOrigin = DEFAULT_ORIGIN;
	/**
	 * Observer callbacks are posted through this handler, so onSettingsChanged and onOwnerChanged
	 * run on the main looper whatever thread made the change, and in the order they were posted.
	 */
	private Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

    /**
     * Static creator with initialization.
     * @param context
     * @return
     */
	public static Settings get(Context context) {
		// The outer check skips the lock once the instance exists; the inner check makes sure only
		// the first thread to take the lock constructs it.
		if(Instance == null)
		{
			synchronized (InitializerLock) {
				if(Instance == null)
				{
					// Publishes the new instance through SettingsObservable; fireOnSettingsChanged
					// publishes it again after every reported change.
					Instance = new Settings(context);
					// publish the new instance
					SettingsObservable.notifyNewValue(Instance);
				}
			}
		}
		return Instance;
	}

    /**
     * Constructor for storage load, with settings upgrade on build revision change.
     */
	public Settings(Context context) {
		AndroidLog.d(TAG, "Settings constructor [start]");
		SettingsLog.d(TAG, "constructor");
		// The factory makes the storage return SettingData records, which is what lets later reads
		// cast their results to SettingData.
		mStorage = new SettingsStorageSQLite(context, new ISettingDataFactory() {
            @Override
            public <T extends SettingDataRecord> T createInstance() {
                return (T)new SettingData();
            }
        });

        // No metadata record is found before the first write, so a fresh SettingsMetaData is used
        // and is then compared against the running build's revision.
        mMetaData    = readMetaData();
		if(mMetaData == null) {
		    mMetaData = new SettingsMetaData();
        }

		if(!Utils.Build.getRevision(context).equals(mMetaData.buildRevision)) {
		    SettingsLog.d(TAG, "constructor - upgrade revision: " +mMetaData.buildRevision +" -> " +Utils.Build.getRevision(context));
			// The upgrade gets both the storage and mMetaData, and mOwner is read only afterwards,
			// so any owner it sets is the one loaded; metadata is written back only on this
			// branch, which keeps whatever the upgrade changed.
			new SettingsUpgrade(context).processUpgrade(mStorage, mMetaData);
            mOwner       = mMetaData.owner;
            readSettings(context);
			// Save settings metadata
			writeMetaData(mMetaData);
		} else {
            mOwner       = mMetaData.owner;
            readSettings(context);
        }

        // The write cache is turned on only after loading; setOwner and commitUpdatesAndSetOwner
        // turn it off for an owner switch and back on when the switch is done.
        mStorage.enableWriteCache();

		AndroidLog.d(TAG, "Settings constructor [end]");
	}

	public void destroy() {
		// Only the storage is released; the singleton reference and the loaded pool stay as they
		// are.
		mStorage.destroy();
	}

	/**
	 * Change current owner with re-read of settings values under new owner.
	 * @param owner
	 */
	public void setOwner(Context context, String owner) {
		// Uses the singleton's init lock, so an owner switch cannot overlap creation or
		// OwnerTransaction.commitUpdatesAndSetOwner.
		synchronized (InitializerLock) {
            mStorage.disableWriteCache();

            SettingsLog.d(TAG, "setOwner - owner: " +SettingsLog.getOwnerDisplayStr(owner));

			// The same owner causes no re-read and no events, but the write cache is still
			// switched off and on; a null current owner always counts as a change.
			if (mOwner == null || !mOwner.equals(owner)) {
                // This callback runs synchronously on the calling thread before mOwner changes,
                // unlike onOwnerChanged, which is posted.
                fireOnBeforeOwnerChange(owner);

				mOwner = owner;
				// With a non-empty pool, only the new owner's records are read; if there are none,
				// its User-owned defaults are written. Pool entries the new records do not replace
				// keep their previous values.
				readSettings(context);

                mMetaData.owner = mOwner;
                writeMetaData(mMetaData);

                // Dropped so that getAccountTemplatesProvider builds a new provider against the
                // new owner's settings.
                mAccountTemplatesProvider = null;

				fireOnOwnerChanged();
            }
			mStorage.enableWriteCache();
		}
	}

	/**
	 * Get current owner for settings.
	 * @return owner key
	 */
	public String getOwner() {
		return mOwner;
	}

	/**
	 * The origin applies to the next set() that actually changes a value and is reset to Code only
	 * then; a set() that changes nothing leaves it pending.
	 */
	public Settings useOrigin(@NonNull ESettingDataOrigin origin) {
		mOrigin = origin;
		return this;
	}

	/**
	 * Account templates provider
	 * @return
	 */
	public AccountTemplatesProvider getAccountTemplatesProvider() {
		// Built lazily on first use, and rebuilt after each owner switch because the switch sets
		// it to null.
		if(mAccountTemplatesProvider == null)
			mAccountTemplatesProvider = new AccountTemplatesProvider(this);
		return mAccountTemplatesProvider;
	}

    /*
        Settings lifecycle points:
            0. constructor:             Settings creation or loading from storage.
                        1. readMetaData:        settings metadata (owner, build revision)
                2. readSettings:        called on start and on active owner change. Stored settings for active owner are read.
                        3. readDefaultSettings: when storage has no records for owner, values are taken from default pool.
                                                On first run with global owner all default values are taken.
                                                On owner change only user owned default values are taken.

            n. setOwner:                Active owner change with re-read of settings.
    */

	/**
	 * Read global settings metadata.
	 */
    private SettingsMetaData readMetaData() {
        SettingsLog.d(TAG, "readMetaData");
        SettingsMetaData metaData = null;

        // Metadata is stored as the ESetting.SettingsMetaData record under the empty (global)
        // owner.
        SettingData mdData = (SettingData)mStorage.read(ESetting.SettingsMetaData, "");

        if(mdData != null) {
            // The stored record has to be deserialized before getValue() can be converted into a
            // SettingsMetaData.
            mdData.deserialize(true);
            metaData = mdData.getValue().convert(metaData);
            SettingsLog.dv(TAG, "readMetaData - meta data: " +metaData.toString());

            metaData = mdData.getValue().convert(metaData);
        } else {
            SettingsLog.dv(TAG, "readMetaData - meta data: null");
        }

        return metaData;
    }

	/**
	 * Write metadata to local storage (Settings Storage)
	 */
    private void writeMetaData(SettingsMetaData metaData) {
        SettingsLog.d(TAG, "writeMetaData");
        SettingsLog.dv(TAG, "writeMetaData - meta data: " +metaData.toString());

		// A fresh value of the metadata setting's type is filled from the object, so the record
		// stores the same form readMetaData converts back.
		AbstractSettingValue value = ESetting.SettingsMetaData.getType().getInstance();
        value.assign(metaData);

        // An existing record is reused, so the write updates that stored record; only when none
        // exists is a new one made, with owner "" and origin Code.
        SettingData mdData = (SettingData)mStorage.read(ESetting.SettingsMetaData, "");

        if(mdData == null) {
            mdData = new SettingData(ESetting.SettingsMetaData, "", value, ESettingDataOrigin.Code);
        } else {
            mdData.deserialize(true);
            mdData.setValue(value);
        }

        // The value is serialized before the write so storage receives its stored form.
        mdData.serialize(true);
        mStorage.write(mdData);
    }

	/**
	 * Read settings from storage for current owner.
	 */
    private void readSettings(Context context) {
        SettingsLog.d(TAG, "readSettings - owner: " +SettingsLog.getOwnerDisplayStr(mOwner));

		List<SettingData> storedSettings;

        // An empty pool means this is the first load: a non-global owner is read with flag true,
        // while the global owner and all later loads (owner changes) use false.
        if(mSettings.isEmpty()) {
            if (mOwner.equals("")) {
                storedSettings = mStorage.read(mOwner, false);
            } else {
                storedSettings = mStorage.read(mOwner, true);
            }
        } else {
            storedSettings = mStorage.read(mOwner, false);
        }

        SettingsLog.dv(TAG, "readSettings - " +storedSettings.size() +" read form storage");

        // No stored records means defaults, which readDefaultSettings also writes to storage
        // before returning them.
        List<SettingData> settings = storedSettings.isEmpty()
                                   ? readDefaultSettings(context)
                                   : storedSettings;

        // On the first load the pool is empty, so nothing is reported and no event fires.
        Set<ESetting> updates = deserializeSettings(settings);

        if(!updates.isEmpty()) {
            fireOnSettingsChanged(updates);
        }
    }

    private Set<ESetting> deserializeSettings(List<SettingData> settings) {
        SettingsLog.d(TAG, "deserializeSettings - " +settings.size() +" settings");

        SettingsLog.dv(TAG, "deserializeSettings - lazy deserialize: " +LAZY_DESERIALIZE);

        Set<ESetting> updateSettings = new HashSet<>();

        for(SettingData setting : settings) {
            // A record may carry the enum itself or only its name; in the second case the name is
            // resolved through ESetting.getValue.
            ESetting eSetting = setting.getSetting() != null
                                    ? setting.getSetting()
                                    : ESetting.getValue(setting.getSettingStr());

            // The new record replaces the pool entry; the old one is kept only to compare values.
            SettingData prevValue = mSettings.put(eSetting, setting);

            // A previous entry that was never deserialized is skipped, so settings nobody has read
            // raise no event. Example: previous value A already read, new record holds B, so the
            // setting is reported; if the new record also holds A, it is not.
            if(prevValue != null && prevValue.getValue() != null) {
                if(setting.getValue() == null) {
                    // The new record is deserialized only when a comparison needs it; otherwise it
                    // stays lazy.
                    setting.deserialize(LAZY_DESERIALIZE);
                }
                if(!prevValue.getValue().equals(setting.getValue())) {
                    updateSettings.add(eSetting);
                }
            }
        }

        return updateSettings;
    }

	/**
	 * Write new setting set with default values to DB and read them.
	 * @return
	 */
	private List<SettingData> readDefaultSettings(Context context) {
        SettingsLog.d(TAG, "readDefaultSettings");
        List<SettingData> settings = new ArrayList<SettingData>();

        // Three cases: an empty pool with the global owner (first run) takes every default under
        // owner ""; an empty pool with any other owner only logs an error and yields an empty
        // list; a filled pool (owner change) takes only User-owned defaults under the new owner.
        if(mSettings.isEmpty()) {
            if (mOwner.equals("")) {
                SettingsLog.dv(TAG, "readDefaultSettings - read all default setting values for global owner (first application run)");
                Map<ESetting, AbstractSettingValue> defaults = SettingDefaults.get(context).getAll();
                for (Map.Entry<ESetting, AbstractSettingValue> el : defaults.entrySet()) {
                    // The default is cloned because set() assigns into the pooled value in place,
                    // and that must not alter the defaults.
                    SettingData data = new SettingData(el.getKey(), "", el.getValue().clone(), ESettingDataOrigin.Default);
                    // Records are serialized before the batch write below, which stores them.
                    data.serialize(false);
                    settings.add(data);
                }
            } else {
                SettingsLog.e(TAG, "readDefaultSettings - existing owner don't have setting records in storage");
            }
        } else {
            SettingsLog.dv(TAG, "readDefaultSettings - read owner settings for owner: " +SettingsLog.getOwnerDisplayStr(mOwner) + " (owner change)");
            Map<ESetting, AbstractSettingValue> defaults = SettingDefaults.get(context).getAll();
            for (Map.Entry<ESetting, AbstractSettingValue> el : defaults.entrySet()) {
                if (el.getKey().getOwner() == ESettingOwner.User) {
                    SettingData data = new SettingData(el.getKey(), mOwner, el.getValue().clone(), ESettingDataOrigin.Default);
                    data.serialize(false);
                    settings.add(data);
                }
            }
        }

        SettingsLog.dv(TAG, "readDefaultSettings - writing " + settings.size() + " default setting values to storage");
        // The write runs even when the list is empty, as in the error case.
        mStorage.write(settings);

        return settings;
	}

	// Observer Pool methods
	/**
	 * fire event on settings values changed
	 * @param updateSettings
	 */
    private void fireOnSettingsChanged(final Set<ESetting> updateSettings) {
        SettingsLog.d(TAG, "fireOnSettingsChanged - " +updateSettings.size() + " settings changed");

        final Settings settings = this;

        // The whole notification is deferred to the main thread and reads updateSettings then;
        // callers always pass a set built just for this call.
        mMainThreadHandler.post(() -> {
            StringBuilder eSettingNames = new StringBuilder();
            for (ESetting eSetting : updateSettings) {
                if (eSettingNames.length() != 0) {
                    eSettingNames.append(", ");
                }
                eSettingNames.append(eSetting.getName());
            }

            SettingsLog.d(TAG, "fireOnSettingsChanged - Changed settings: " + eSettingNames.toString());

            settings.mObservers.onSettingsChanged(updateSettings);
            // After the observers run, the same instance is republished so SettingsObservable
            // subscribers also see the change.
            SettingsObservable.notifyNewValue(settings);
        });
    }

    private void fireOnBeforeOwnerChange(String newOwner) {
        SettingsLog.d(TAG, "fireOnBeforeOwnerChange - new owner: " +SettingsLog.getOwnerDisplayStr(newOwner));
        mObservers.onBeforeOwnerChange(newOwner);
    }

    private void fireOnOwnerChanged() {
        SettingsLog.d(TAG, "fireOnOwnerChanged - owner: " +SettingsLog.getOwnerDisplayStr(mOwner));
        final Settings settings = this;

        // Because the handler runs posts in order, onOwnerChanged arrives after any change events
        // that readSettings posted during the same switch.
        mMainThreadHandler.post(() -> settings.mObservers.onOwnerChanged());
    }

    // public methods for settings observer
    /**
	 * Attach weak observer for all settings values changes
	 * @param observer
	 */
	public void attachWeakObserver(ISettingsObserver observer) {
		// Registration and the weak semantics are handled by SettingsObservers; this class only
		// forwards.
		mObservers.attachWeakObserver(observer);
	}
	
	/**
	 * Attach weak observer for limited set of settings
	 * @param observer
	 * @param settings
	 */
	public void attachWeakObserver(ISettingsObserver observer, Set<ESetting> settings) {
		mObservers.attachWeakObserver(observer, settings);
	}
	
	/**
	 * Attach weak observer for limited set of settings and/or observers class instances
	 * @param observer
	 * @param settings
	 * @param onAllObservers
	 */
	public void attachWeakObserver(ISettingsObserver observer, Set<ESetting> settings, boolean onAllObservers) {
		mObservers.attachWeakObserver(observer, settings, onAllObservers);
	}
	
	/**
	 * Detach registered observer from observer list
	 * @param observer
	 */
	public void detachObserver(ISettingsObserver observer) {
		mObservers.detachObserver(observer);
	}

    // Settings Value set/get methods

	/**
	 * Set setting value by assign to the current value instance object.
	 * @param setting
	 * @param value
	 */
    @Override
	public void set(@NonNull ESetting setting, Object value) {
        // Records are deserialized on first access here; the old value is cloned because assign()
        // below mutates the pooled value in place, and the clone is the only way to detect a
        // change.
        SettingData settingData = getSettingData(setting);
        AbstractSettingValue oldValue = settingData.getValue().clone();

        settingData.getValue().assign(value);

        // An unchanged value means no write and no event, and mOrigin is kept for the next change.
        if(!settingData.getValue().equals(oldValue)) {
            settingData.setOrigin(mOrigin);
            // Re-init value origin and reset to default
            mOrigin  = DEFAULT_ORIGIN;

            // The single record is serialized and written straight away, and the event carries a
            // one-element set.
            settingData.serialize(false);
            mStorage.write(settingData);

            fireOnSettingsChanged(EnumSet.of(setting));
        }
	}

	/**
	 * Set setting value with assign from already created value instance object.
	 * @param setting		required setting for assign value
	 * @param value		    updated setting value
	 */
	@Override
	public void set(@NonNull ESetting setting, AbstractSettingValue value) {
        // A null value or a type that differs from the setting's type is logged and ignored; no
        // exception is thrown.
        if(value == null) {
            AndroidLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - value is null");
            return;
        }
        // Type compatibility is judged by equality between the setting's declared type and the
        // value's type.
        if(!setting.getType().equals(value.getType())) {
            AndroidLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - incompatible setting type");
            return;
        }
        SettingData data = getSettingData(setting);

        if(!data.getValue().equals(value)) {
            data.setOrigin(mOrigin);
            // Re-init value origin and reset to default
            mOrigin  = DEFAULT_ORIGIN;

            // The passed value replaces the record's value instead of being assigned into the
            // existing instance.
            data.setValue(value);

            data.serialize(false);
            mStorage.write(data);

            fireOnSettingsChanged(EnumSet.of(setting));
        }
	}

    /**
     * Every read and write for the live pool goes through here; it expects the setting to have an
     * entry in mSettings, and it deserializes the value only the first time it is needed.
     */
    private SettingData getSettingData(ESetting setting) {
        SettingData settingData = mSettings.get(setting);
		if(settingData.getValue() == null) {
            settingData.deserialize(LAZY_DESERIALIZE);
        }

        return settingData;
    }

	/**
	 * Get setting value by setting reference.
	 * @param setting
	 * @return not null setting object
	 */
    @Override
	public AbstractSettingValue getSettingValue(@NonNull ESetting setting) {
		return getSettingData(setting).getValue();
	}

    /**
     * Settings storage engine
     * @return
     */
    @NonNull
    public ISettingsStorage getStorage() {
        return mStorage;
    }

    @NonNull
    public Transaction startTransaction() {
        // Each call returns a new Transaction bound to this instance; its pending changes touch
        // neither storage nor the pool until commitUpdates.
        return new Transaction();
    }

    @NonNull
    public OwnerTransaction startOwnerTransaction(@NonNull Context context, @NonNull String owner) {
        return new OwnerTransaction(context, owner);
    }

    // *********************************************************************************************
    // Transactions settings values updates
    // *********************************************************************************************

    public class Transaction extends AbstractSettings<ESetting> {

        /**
         * Transaction collects pending values for the current owner and applies only those that
         * differ, with one batch write and one event per commit.
         */
        private final String TAG = Settings.TAG + ":Transaction";

        /**
         * Pending values keyed by setting, held apart from the live pool until commit.
         */
        private Map<ESetting, AbstractSettingValue> mUpdates = new EnumMap<>(ESetting.class);
        /**
         * Shadows the outer mOrigin, so a transaction's origin never changes, or is changed by,
         * Settings.useOrigin.
         */
        private ESettingDataOrigin mOrigin = DEFAULT_ORIGIN;

        public Transaction() {
        }

        public Transaction useOrigin(ESettingDataOrigin origin) {
            mOrigin = origin;
            return this;
        }

        /**
         * Set setting value with auto create if required of value instance object.
         * @param setting
         * @param value
         */
        @Override
        public void set(@NonNull ESetting setting, Object value) {
            // The first set for a setting creates a new value instance of the setting's type, and
            // later sets assign into that same pending instance.
            AbstractSettingValue updated = mUpdates.get(setting);

            if(updated == null) {
                updated = setting.getType().getInstance();
                mUpdates.put(setting, updated);
            }

            updated.assign(value);
        }

        /**
         * Set setting value with assign from already created value instance object.
         * @param setting		required setting for assign value
         * @param value		    updated setting value
         */
        @Override
        public void set(@NonNull ESetting setting, AbstractSettingValue value) {
            if(value == null) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - value is null");
                return;
            }
            if(!setting.getType().equals(value.getType())) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - incompatible setting types");
                return;
            }

            // The given object becomes the pending value, replacing any earlier pending value for
            // that setting.
            mUpdates.put(setting, value);
        }

        @Override
        public AbstractSettingValue getSettingValue(@NonNull ESetting setting) {
            // Reads see pending values first and fall back to the committed pool value.
            AbstractSettingValue updated = mUpdates.get(setting);
            if(updated == null) {
                updated = Settings.this.getSettingData(setting).getValue();
            }

            return updated;
        }

        public boolean commitUpdates() {
            return commitUpdates(true);
        }

        /**
         * Each pending value is compared with the pool value, and only differing ones get the new
         * value, the transaction's origin and serialization. Example: pending A equal to its
         * current value and B different, so only B is written, the event set is {B} and the result
         * is true.
         */
        public boolean commitUpdates(boolean fireOnSettingsChanged) {
            if(mUpdates.isEmpty()) {
                return false;
            }

            EnumSet<ESetting> changedSet = EnumSet.noneOf(ESetting.class);
            List<SettingData> changeData = new ArrayList<>();

            for(ESetting setting : mUpdates.keySet()) {
                AbstractSettingValue updatedValue = mUpdates.get(setting);
                SettingData          settingData  = getSettingData(setting);

                if(!settingData.getValue().equals(updatedValue)) {
                    settingData.setValue(updatedValue);

                    settingData.setOrigin(mOrigin);
                    settingData.serialize(false);
                    changeData.add(settingData);

                    changedSet.add(setting);
                }
            }

            // Origin and pending values are cleared whether or not anything changed.
            mOrigin  = DEFAULT_ORIGIN;
            mUpdates.clear();

            if(!changedSet.isEmpty()) {
                mStorage.write(changeData);

                // With false, the records are still written and the pool updated, but observers
                // are not told; only the changed names are logged.
                if(fireOnSettingsChanged) {
                    SettingsLog.d(TAG, "commitUpdates - notify observers for " + changedSet.size()
                            + " settings changed");
                    Settings.this.fireOnSettingsChanged(changedSet);
                } else {
                    StringBuilder eSettingNames = new StringBuilder();

                    for (ESetting eSetting : changedSet) {
                        if (eSettingNames.length() != 0) {
                            eSettingNames.append(", ");
                        }
                        eSettingNames.append(eSetting.getName());
                    }

                    SettingsLog.d(TAG, "commitUpdates - skip notify observers for " + changedSet.size()
                            + " settings changed: " + eSettingNames.toString());
                }

                return true;
            }

            return false;
        }

        public void rollbackUpdates() {
            // Only pending values are dropped; an origin set with useOrigin stays until the next
            // commit.
            mUpdates.clear();
        }
    }

    // *********************************************************************************************
    // Owner based settings updates. If owner had no settings records, then default values are
    // assigned as initial storage values. On commit the transaction owner becomes current owner.
    // *********************************************************************************************
    public class OwnerTransaction extends AbstractSettings<ESetting> {

        /**
         * OwnerTransaction reads a target owner's records into its own pool, takes edits, and on
         * commit persists them and makes that owner current.
         */
        private final String TAG = Settings.TAG + ":OwnerTransaction";

        private String mOwner;
        /**
         * Shadows the outer pool; unqualified mSettings in this class means the transaction's map,
         * and the live pool is reached through Settings.this.
         */
        private Map<ESetting, SettingData> mSettings = new EnumMap<>(ESetting.class);
        private Map<ESetting, AbstractSettingValue> mUpdates = new EnumMap<>(ESetting.class);
        private ESettingDataOrigin mOrigin = DEFAULT_ORIGIN;

        public OwnerTransaction(@NonNull Context context, @NonNull String owner) {
            mOwner = owner;

            // Storage is read at construction, so the transaction reflects the records as they
            // were when it was created.
            readSettings(context);
        }

        /**
         * Read settings for transaction owner, with default values when owner doesn't exist in storage.
         */
        private void readSettings(Context context) {
            SettingsLog.d(TAG, "readSettings - owner: " +SettingsLog.getOwnerDisplayStr(mOwner));

            List<SettingData> storedSettings;

            // Same flag choice as Settings.readSettings on first load: false for the global owner,
            // true for any other.
            if (mOwner.equals("")) {
                storedSettings = Settings.this.mStorage.read(mOwner, false);
            } else {
                storedSettings = Settings.this.mStorage.read(mOwner, true);
            }

            SettingsLog.dv(TAG, "readSettings - " +storedSettings.size() +" read form storage");

            // Defaults are added only when storage reports the owner as absent; they are appended
            // to the same list in memory and are stored only at commit.
            if(!Settings.this.mStorage.ownerExists(mOwner)) {
                readDefaultSettings(context, storedSettings);
            }

            deserializeSettings(storedSettings);
        }

        private void deserializeSettings(List<SettingData> settings) {
            SettingsLog.d(TAG, "deserializeSettings - " +settings.size() +" settings");

            SettingsLog.dv(TAG, "deserializeSettings - lazy deserialize: " +LAZY_DESERIALIZE);

            for(SettingData setting : settings) {
                ESetting eSetting = setting.getSetting() != null
                                        ? setting.getSetting()
                                        : ESetting.getValue(setting.getSettingStr());

                mSettings.put(eSetting, setting);
            }
        }

        /**
         * Add default setting values for transaction owner to the settings list.
         */
        private void readDefaultSettings(Context context, @NonNull List<SettingData> settings) {
            SettingsLog.d(TAG, "readDefaultSettings");

            Map<ESetting, AbstractSettingValue> defaults = SettingDefaults.get(context).getAll();

            // The global owner gets every default, and other owners get only User-owned ones, all
            // under the transaction's owner key.
            if (mOwner.equals("")) {
                SettingsLog.dv(TAG, "readDefaultSettings - read all default setting values for global owner");

                for (Map.Entry<ESetting, AbstractSettingValue> el : defaults.entrySet()) {
                    SettingData data = new SettingData(el.getKey(), "", el.getValue().clone(), ESettingDataOrigin.Default);
                    settings.add(data);
                }
            } else {
                SettingsLog.dv(TAG, "readDefaultSettings - read owner settings for owner: " +SettingsLog.getOwnerDisplayStr(mOwner));

                for (Map.Entry<ESetting, AbstractSettingValue> el : defaults.entrySet()) {
                    if (el.getKey().getOwner() == ESettingOwner.User) {
                        SettingData data = new SettingData(el.getKey(), mOwner, el.getValue().clone(), ESettingDataOrigin.Default);
                        settings.add(data);
                    }
                }
            }
        }

        public OwnerTransaction useOrigin(ESettingDataOrigin origin) {
            mOrigin = origin;
            return this;
        }

        /**
         * Set setting value with auto create if required of value instance object.
         * @param setting
         * @param value
         */
        @Override
        public void set(@NonNull ESetting setting, Object value) {
            AbstractSettingValue updated = mUpdates.get(setting);

            if(updated == null) {
                updated = setting.getType().getInstance();
                mUpdates.put(setting, updated);
            }

            updated.assign(value);
        }

        /**
         * Set setting value with assign from already created value instance object.
         * @param setting		required setting for assign value
         * @param value		    updated setting value
         */
        @Override
        public void set(@NonNull ESetting setting, AbstractSettingValue value) {
            if(value == null) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - value is null");
                return;
            }
            if(!setting.getType().equals(value.getType())) {
                SettingsLog.e(TAG, "set(ESetting setting, AbstractSettingValue value) - incompatible setting types");
                return;
            }

            mUpdates.put(setting, value);
        }

        /**
         * Only settings with an entry in the transaction's pool can be read here; for a new
         * non-global owner, those are just the User-owned defaults.
         */
        private SettingData getSettingData(ESetting setting) {
            SettingData settingData = mSettings.get(setting);
            if(settingData.getValue() == null) {
                settingData.deserialize(LAZY_DESERIALIZE);
            }

            return settingData;
        }

        @Override
        public AbstractSettingValue getSettingValue(@NonNull ESetting setting) {
            AbstractSettingValue updated = mUpdates.get(setting);
            if(updated == null) {
                updated = getSettingData(setting).getValue();
            }

            return updated;
        }

        public void commitUpdatesAndSetOwner() {
            synchronized (Settings.InitializerLock) {
                Settings.this.mStorage.disableWriteCache();

                // The before-change callback fires only when the owner actually differs, and it
                // fires before anything is written.
                if (Settings.this.mOwner == null || !Settings.this.mOwner.equals(mOwner)) {
                    Settings.this.fireOnBeforeOwnerChange(mOwner);
                }

                List<SettingData> changedSettings = new ArrayList<>();

                // Only settings in the transaction's pool are considered; pending values for other
                // settings are dropped when mUpdates is cleared below.
                for(Map.Entry<ESetting, SettingData> entry : mSettings.entrySet()) {
                    AbstractSettingValue updatedValue = mUpdates.get(entry.getKey());

                    // A record that was never read must be deserialized before its value can be
                    // compared with the pending one.
                    if(updatedValue != null && entry.getValue().getValue() == null) {
                        entry.getValue().deserialize(false);
                    }

                    if(updatedValue != null && !entry.getValue().getValue().equals(updatedValue)) {
                        entry.getValue().setValue(updatedValue);
                        entry.getValue().setOrigin(mOrigin);
                        entry.getValue().serialize(false);

                        changedSettings.add(entry.getValue());
                    } else if(entry.getValue().getId() == 0) {
                        entry.getValue().serialize(false);
                        changedSettings.add(entry.getValue());
                    }
                }

                mOrigin  = DEFAULT_ORIGIN;
                mUpdates.clear();

                // One batch write covers changed values and new records alike.
                Settings.this.mStorage.write(changedSettings);

                EnumSet<ESetting> updatedSettings = EnumSet.noneOf(ESetting.class);

                for(Map.Entry<ESetting, SettingData> entry : mSettings.entrySet()) {
                    // Each transaction record replaces the live entry; as in
                    // Settings.deserializeSettings, only live entries that were already
                    // deserialized and now differ are reported.
                    SettingData prevValue = Settings.this.mSettings.put(entry.getKey(), entry.getValue());

                    if(prevValue != null && prevValue.getValue() != null) {
                        if(entry.getValue().getValue() == null) {
                            entry.getValue().deserialize(LAZY_DESERIALIZE);
                        }
                        if(!prevValue.getValue().equals(entry.getValue().getValue())) {
                            updatedSettings.add(entry.getKey());
                        }
                    }
                }

                if(!updatedSettings.isEmpty()) {
                    Settings.this.fireOnSettingsChanged(updatedSettings);
                }

                // The owner switch is completed after the new values are in the live pool, so the
                // posted onOwnerChanged follows any posted change event.
                if (Settings.this.mOwner == null || !Settings.this.mOwner.equals(mOwner)) {
                    Settings.this.mOwner = mOwner;

                    Settings.this.mMetaData.owner = Settings.this.mOwner;
                    Settings.this.writeMetaData(Settings.this.mMetaData);

                    Settings.this.mAccountTemplatesProvider = null;

                    Settings.this.fireOnOwnerChanged();
                }

                // The write cache comes back on only after the metadata write, whether or not the
                // owner changed.
                Settings.this.mStorage.enableWriteCache();
            }
        }

        public void rollbackUpdates() {
            mUpdates.clear();
        }
    }
}
