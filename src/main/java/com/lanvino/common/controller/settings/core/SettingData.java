/*
 * Stores one setting record in two forms: a live form (ESetting, owner type, origin, typed value)
 * and the string fields inherited from SettingDataRecord. serialize builds the strings from the
 * live form. deserialize rebuilds the live form from the strings and records a conflict wherever
 * stored names or types no longer match the current definitions. Each method can optionally drop
 * the form it came from. Callers clear conflicts through the resolve methods, which also set a
 * pending storage action. serialize, deserialize and setValue are synchronized on the instance.
 */
package com.lanvino.common.controller.settings.core;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ESettingOwner;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.SettingDataRecord;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.util.EnumSet;

public class SettingData extends SettingDataRecord
{
	//======================================================================
	// Define
	//======================================================================

	private static final String TAG = "SettingData";

	//======================================================================
	// Public
	//======================================================================

	public enum ESettingDataConflict
	{
		InvalidSetting,		// Setting value is no longer defined
		InvalidType,		// Setting value type is no longer defined
		TypeConflict,		// Setting value is no longer the same type
		OwnerTypeConflict,	// Setting owner type has changed
		InvalidData         // Setting value data is invalid
	}

	/**
	 * Creates the empty set on first use. hasConflicts and hasConflict test for null so that they
	 * do not create it.
	 */
	public EnumSet<ESettingDataConflict> getConflicts()
	{
		if (mConflicts == null) mConflicts = EnumSet.noneOf(ESettingDataConflict.class);
		return mConflicts;
	}

	/**
	 * Set by the resolve methods and read back through getPendingStorageAction.
	 */
	public enum ESettingDataPendingStorageAction
	{
		None,
		Write,
		Delete
	}

	public SettingData() {}

	/**
	 * Fills only the live form. The string fields stay unset until serialize runs.
	 */
	public SettingData(
			@NonNull ESetting setting,
			@NonNull String owner,
			@NonNull AbstractSettingValue value,
			@NonNull ESettingDataOrigin origin)
	{
		mId = 0L; // database id is not yet set
		mSetting = setting;
		mOwner = owner;
		mValue = value;
		mOrigin = origin;
	}

	/**
	 * If any live field is null, this logs an error and returns, leaving the string fields
	 * unchanged. With clearValues set, only the string form is kept. mOwner stays because both
	 * forms share it.
	 */
	public synchronized void serialize(boolean clearValues)
	{
		if (mSetting == null)
		{
			SettingsLog.e(TAG, "serialize() - setting is null");
			return;
		}

		if (mValue == null)
		{
			SettingsLog.e(TAG, "serialize() - setting value is null");
			return;
		}
		if (mOrigin == null)
		{
			SettingsLog.e(TAG, "serialize() - origin is null");
			return;
		}
		if (mOwner == null)
		{
			SettingsLog.e(TAG, "serialize() - owner is null");
			return;
		}

		mSettingStr = mSetting.getName();
		// The owner type string comes from the setting definition, not from mOwnerType.
		mOwnerTypeStr = mSetting.getOwner().name();
		mData = mValue.serialize();
		// The type id comes from the setting's declared type, so deserialize later rebuilds the
		// value with that same type.
		mDataTypeId = mSetting.getType().getTypeId();
		//owner is already set
		mOriginStr = mOrigin.name();

		if (clearValues)
		{
			mSetting  = null;
			mValue    = null;
			mOwnerType = null;
			mOrigin   = null;
		}
	}

	public synchronized void deserialize(boolean cleanupData)
	{
		// Missing data means either the record was already deserialized, possibly by another
		// thread that then dropped its strings, or it was never serialized. The log message tells
		// the two apart.
		if (mData == null || mDataTypeId == null)
		{
			if (mSetting != null && mValue != null)
			{
				SettingsLog.i(TAG, "deserialize() - setting has already been deserialized on another thread: " + mSetting);
			}
			else
			{
				SettingsLog.e(TAG, "deserialize() - setting serialized data and/or type are null: " + mSetting);
			}
			return;
		}

		// Recover setting
		mSetting = ESetting.getValue(mSettingStr);
		// An unknown name leaves mSetting null, but the checks below still run so that all
		// conflicts get collected.
		if (mSetting == null)
		{
			getConflicts().add(ESettingDataConflict.InvalidSetting);
		}

		// Verify owner type
		try
		{
			mOwnerType = ESettingOwner.valueOf(mOwnerTypeStr);
		}
		catch (IllegalArgumentException e)
		{
			mOwnerType = null;
			getConflicts().add(ESettingDataConflict.OwnerTypeConflict);
		}
		if (mSetting != null)
		{
			// Also fires when the stored owner type name was unknown, because null never equals an
			// owner. EnumSet ignores the duplicate entry.
			if (mSetting.getOwner() != mOwnerType)
			{
				getConflicts().add(ESettingDataConflict.OwnerTypeConflict);
			}
		}

		// Verify origin
		if (TextUtils.isEmpty(mOriginStr))
		{
			// An empty origin is only a warning, not a conflict.
			mOrigin = null;
			SettingsLog.w(TAG, "deserialize() - origin string is null or empty");
		}
		else
		{
			mOrigin = ESettingDataOrigin.valueOf(mOriginStr);
		}

		SettingType type = SettingType.getType(mDataTypeId);
		if (type == null)
		{
			getConflicts().add(ESettingDataConflict.InvalidType);
			// Returns before any value is built, so mValue keeps its earlier value and the string
			// form is kept.
			return;
		}
		else
		{
			// Check if setting type has changed
			if (mSetting != null && !mSetting.getType().equals(type))
			{
				// The value is still decoded with the stored type, so mValue may then differ from
				// the setting's current type.
				getConflicts().add(ESettingDataConflict.TypeConflict);
			}
		}

		AbstractSettingValue value = type.getInstance();
		try
		{
			value.deserialize(mData);
		}
		catch (Exception e)
		{
			SettingsLog.e(TAG, "Could not deserialize setting: " + this.mSettingStr + "\n" + e);
			// The value instance is still assigned below even though decoding failed.
			cleanupData = false; //Don't delete potentially good data
		}
		mValue = value;

		// The strings are dropped only when cleanup was requested, decoding succeeded and no
		// conflict was found. Otherwise the original stored data stays available.
		if (cleanupData && (mConflicts == null || mConflicts.isEmpty()))
		{
			mSettingStr     = null;
			mOwnerTypeStr = null;
			mData           = null;
			mDataTypeId     = null;
			mOriginStr      = null;
		}
	}

	public boolean hasConflicts()
	{
		return (mConflicts != null && !mConflicts.isEmpty());
	}

	public boolean hasConflict(ESettingDataConflict conflict)
    {
        return (mConflicts != null && mConflicts.contains(conflict));
    }

	/**
	 * The action replaces any earlier one, even while other conflicts remain, and it is set even
	 * when no conflict set exists.
	 */
	public void resolveConflict(ESettingDataConflict conflict, ESettingDataPendingStorageAction action)
	{
		if (mConflicts != null)
		{
			mConflicts.remove(conflict);
		}
		mPendingStorageAction = action;
	}

	public void resolveAllConflicts(ESettingDataPendingStorageAction action)
	{
		if (mConflicts != null)
		{
			mConflicts.clear();
		}
		mPendingStorageAction = action;
	}

	/**
	 * Marks the record to be written without touching its conflicts.
	 */
	public void resolveUpgrade()
	{
		mPendingStorageAction = ESettingDataPendingStorageAction.Write;
	}

	public ESettingDataPendingStorageAction getPendingStorageAction()
	{
		return mPendingStorageAction;
	}

	public ESetting getSetting()
	{
		return mSetting;
	}

	public ESettingOwner getOwnerType()
	{
		return mOwnerType;
	}

	public ESettingDataOrigin getOrigin()
	{
		return mOrigin;
	}

	public void setOrigin(@NonNull ESettingDataOrigin origin)
	{
		mOrigin = origin;
	}

	public AbstractSettingValue getValue()
	{
		return mValue;
	}

	public synchronized void setValue(@NonNull AbstractSettingValue value)
	{
		// Requires a live setting. After serialize(true), or after deserialize met an unknown
		// name, mSetting is null and this throws NullPointerException.
		if (!value.getType().equals(mSetting.getType()))
		{
			SettingsLog.e(TAG, "setValue() - invalid setting value type");
			throw new RuntimeException("setValue() - invalid setting value type");
		}
		mValue = value;
	}

	//======================================================================
	// Private
	//======================================================================

	private ESetting        mSetting;               // enum value for that has setting name
	private ESettingOwner   mOwnerType;             // Setting owner type
	private ESettingDataOrigin mOrigin;             // Current setting data origin
	private AbstractSettingValue mValue;            // Current setting value
	/**
	 * Stays null until the first conflict is added or getConflicts is called.
	 */
	private EnumSet<ESettingDataConflict> mConflicts; // Temp set of detected conflicts with stored data
	/**
	 * Changed only by the resolve methods and resolveUpgrade.
	 */
	private ESettingDataPendingStorageAction mPendingStorageAction = ESettingDataPendingStorageAction.None;
}
