/*
 * Holds one stored setting row as plain strings: row id, setting name, owner, owner type,
 * serialized data, data type id and origin. setValues fills all seven fields in one call under the
 * instance lock. The single-field setters are unsynchronized and all but setOwner are
 * package-private, so only code in this storage package can change a record field by field.
 */
package com.lanvino.common.controller.settings.core.storage;

import android.support.annotation.NonNull;

public class SettingDataRecord
{
	private static final String TAG = SettingDataRecord.class.getSimpleName();

    public synchronized void setValues( long id,
                            String settingStr,
                            String owner,
                            String ownerTypeStr,
                            String data,
                            String dataTypeStr,
                            String originatorStr)
    {
        mId = id;
        mSettingStr = settingStr;
        mOwner = owner;
        mOwnerTypeStr = ownerTypeStr;
        mData = data;
        // The dataTypeStr argument is stored in mDataTypeId and read back through getDataTypeId.
        mDataTypeId = dataTypeStr;
        mOriginStr = originatorStr;
    }

    public long getId() {
        return mId;
    }

    void setId(long mId) {
        this.mId = mId;
    }

    public String getSettingStr() {
        return mSettingStr;
    }

    void setSettingStr(String mSettingStr) {
        this.mSettingStr = mSettingStr;
    }

    public String getOwner() {
        return mOwner;
    }

    public void setOwner(String owner) {
        mOwner = owner;
    }

    public String getOwnerTypeStr() {
        return mOwnerTypeStr;
    }

    void setOwnerTypeStr(String mOwnerType) {
        this.mOwnerTypeStr = mOwnerType;
    }

    public String getData() {
        return mData;
    }

    void setData(String mData) {
        this.mData = mData;
    }

    public String getDataTypeId() {
        return mDataTypeId;
    }

    void setDataTypeId(String mDataTypeId) {
        this.mDataTypeId = mDataTypeId;
    }

    public String getOriginStr() {
        return mOriginStr;
    }

    void setOriginStr(@NonNull String mOriginator) {
        this.mOriginStr = mOriginator;
    }

    /**
     * Protected, so subclasses can fill these directly without going through setValues or the
     * setters.
     */
    protected long   mId;
    protected String mSettingStr;
    protected String mOwner;
    protected String mOwnerTypeStr;
    protected String mData;
    protected String mDataTypeId;
    protected String mOriginStr;

}
