/*
 * Holds a version-1 map from account setting keys to simple values, where a null map is a state
 * distinct from an empty one. The value moves between Map objects, a multi-line text form and the
 * current SettingAccount. Each path that copies values in or out clones every value. serialize
 * writes one 'NAME:value' line per entry, or the single marker '_null_', and deserialize reads
 * that form back.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingAccount;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.upgrade.v1.EAccSetting_v1;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;

import java.lang.reflect.Type;
import java.util.AbstractMap;
import java.util.EnumMap;
import java.util.Map;
import java.util.Map.Entry;

public class SettingAccount_v1 extends SettingValue_v1 {
	public static final String sSeparator = ":";
	private static final String TAG = "SettingAccount_v1";
	/**
	 * Null means the account setting value itself is null; serialize, convert, clone, equals and
	 * newSettingValue each handle that case separately.
	 */
	private AbstractMap<EAccSetting_v1, SimpleSettingValue_v1> mAccSettings = new EnumMap<EAccSetting_v1, SimpleSettingValue_v1>(EAccSetting_v1.class); 

	public SettingAccount_v1(SettingType_v1 type) {
		super(type);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void assign(Object value) throws IllegalArgumentException {
		// Null switches to the null state. A Map replaces the contents, casting each key to
		// EAccSetting_v1 and each value to SimpleSettingValue_v1 and storing a clone of the value.
		// Anything else is logged and rejected.
		if(value == null){
			mAccSettings = null;
		}
		else if(value instanceof Map<?,?>){
			Map<?,?> values = (Map<?,?>) value;
			Object[] keys = values.keySet().toArray();
			
			// Re-creates the map when leaving the null state.
			if(mAccSettings == null){
				mAccSettings = new EnumMap<EAccSetting_v1, SimpleSettingValue_v1>(EAccSetting_v1.class);
			}
			mAccSettings.clear();
			
			for (Object key : keys) {
				mAccSettings.put((EAccSetting_v1) key, (SimpleSettingValue_v1) ((SimpleSettingValue_v1) values.get(key)).clone());
			}
		}
		else{
			String msg = "Can not assign "+value.getClass().getName()+" to the "+this.getClass().getName()+".";
			SettingsLog.e(TAG, msg);
			throw new IllegalArgumentException(msg);
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object convert(Object destination, Type... params) {
		// In the null state null is returned, whatever the destination.
		if(mAccSettings == null){
			return null;
		}

		// With no destination and no type hint, a new EnumMap of cloned values is returned.
		if(destination == null && (params==null || params.length==0)){
			EnumMap<EAccSetting_v1,SimpleSettingValue_v1> map = new EnumMap<EAccSetting_v1,SimpleSettingValue_v1>(EAccSetting_v1.class);
			for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
				map.put(entry.getKey(), (SimpleSettingValue_v1) entry.getValue().clone());
			}			
			return map;
		}
		else if(destination != null && destination instanceof Map<?,?>){
			Map<EAccSetting_v1,SimpleSettingValue_v1> tmap = (Map<EAccSetting_v1,SimpleSettingValue_v1>)destination;
			tmap.clear();
			for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
				tmap.put(entry.getKey(), (SimpleSettingValue_v1) entry.getValue().clone());
			}			
			return tmap;
		}
		else{
			// Otherwise params[0] must be a Class; any Map type, such as HashMap.class, gets a new
			// EnumMap, and other classes are logged and rejected.
			Class<Map> clssSrc = java.util.Map.class;
			Class<?> clss = (Class<?>) params[0];
			
			if (clssSrc.isAssignableFrom(clss)) {
				EnumMap<EAccSetting_v1,SimpleSettingValue_v1> map = new EnumMap<EAccSetting_v1,SimpleSettingValue_v1>(EAccSetting_v1.class);
				for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
					map.put(entry.getKey(), (SimpleSettingValue_v1) entry.getValue().clone());
				}			
				return map;
			}
			
			String msg = "Can not convert "+this.getClass().getName()+" to "+clss.getName()+".";
			SettingsLog.e(TAG, msg);
			throw new RuntimeException(msg);
		}
	}

	@Override
	public String[] serialize() {
		if(mAccSettings == null){
			return new String[]{"_null_"};
		}
		String[] res = new String[mAccSettings.size()];
		int i = 0;
		for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
			res[i] = entry.getKey().name()+sSeparator+entry.getValue().serializeSimple();
			++i;
		}
		return res;
	}

	@Override
	public void deserialize(String[] value) {
		if(value == null || value.length == 0){
			SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
			throw new IllegalArgumentException("Value can not be null or empty");
		}
		
		// Counts the non-empty lines, so an array holding only empty strings clears the map
		// instead of setting the null state.
		int count = 0;
		for (String s : value) {
			if(!TextUtils.isEmpty(s)){
				++count;
			}
		}
		
		if(mAccSettings == null){
			mAccSettings = new EnumMap<EAccSetting_v1, SimpleSettingValue_v1>(EAccSetting_v1.class);
		}
		mAccSettings.clear();
		
		if(count == 0){
			return;
		}
		
		// The null marker counts only when it is the sole non-empty line and sits in value[0].
		if(count == 1 && value[0].equals("_null_")){
			mAccSettings = null;
			return;
		}
		
		for (String triple : value) {
			if(TextUtils.isEmpty(triple))
				continue;
				
			// The key is the text before the first ':'. Names not in EAccSetting_v1 are skipped,
			// and the rest of the line is parsed by a fresh value of that setting's type.
			int s = triple.indexOf(sSeparator);
			EAccSetting_v1 key;
			try {
				key = EAccSetting_v1.valueOf(triple.substring(0,s));
			} catch (IllegalArgumentException e) {
				continue;
			}
			
			SimpleSettingValue_v1 val = (SimpleSettingValue_v1) key.getType().getInstance();
			val.deserializeSimple(triple.substring(s + 1));
			
			mAccSettings.put(key, val);
		}
	}

	@Override
	public SettingValue_v1 clone() {
		SettingAccount_v1 acc = new SettingAccount_v1(mType);
		
		if(mAccSettings == null){
			acc.mAccSettings = null;
		}
		else{
			acc.mAccSettings = new EnumMap<EAccSetting_v1, SimpleSettingValue_v1>(EAccSetting_v1.class);
			for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
				acc.mAccSettings.put(entry.getKey(), (SimpleSettingValue_v1) entry.getValue().clone());
			}
		}
		
		return acc;
	}

	@Override
	public boolean equals(SettingValue_v1 svTo) {
		if(! (svTo instanceof SettingAccount_v1)){
			return false;
		}
		
		SettingAccount_v1 to = (SettingAccount_v1) svTo;
		
		if(mAccSettings == null || to.mAccSettings == null){
			//return true if both are nulls
			return mAccSettings == to.mAccSettings;
		}
		
		if(mAccSettings.size() != to.mAccSettings.size()){
			return false;
		}
		
		for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
			SimpleSettingValue_v1 toval = to.mAccSettings.get(entry.getKey()); 
			if(toval == null){
				return false;
			}
			else{
				boolean res = false;
				if( entry.getValue() != null  ){
					res = entry.getValue().equals(toval);
				}
				if(!res){
					return false;
				}
			}
		}
		return true;
	}

	@Override
	public AbstractSettingValue newSettingValue() {
		SettingAccount sv = (SettingAccount) SettingType.Account().getInstance();

		if(mAccSettings == null){
			sv.setAccSettings(null);
		}
		else{
			Map<EAccountSetting, AbstractSettingValue> accsets = new EnumMap<EAccountSetting, AbstractSettingValue>(EAccountSetting.class);
			for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry: mAccSettings.entrySet()) {
				EAccountSetting aset = EAccountSetting.getValue(entry.getKey().name());
				if(aset != null){
					AbstractSettingValue val = entry.getValue().newSettingValue(aset.getType());
					if(val !=null){
						if(aset.getType().equals(val.getType())){
							accsets.put(aset, val);
						}
						else{
							SettingsLog.e(TAG, "newSettingValue - incompatible setting type " +
									"- account setting: "+aset.name()+" type: "+aset.getType().getTypeId()+" value type: "+val.getType().getTypeId());
						}
					}
					else{
						SettingsLog.w(TAG, "newSettingValue - value is null for setting: "+entry.getKey().name());
					}
				}
				else{
					SettingsLog.dv(TAG, "newSettingValue - account setting does not exist: "+entry.getKey().name());
				}
			}
			sv.setAccSettings(accsets);
		}
		return sv;
	}

	@Override
	public AbstractSettingValue newSettingValue(SettingType expectedType) {
		if(expectedType.getBaseType() != SettingType.EBaseType.ACC){
			SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: "+expectedType.getTypeId());
		}
		return newSettingValue();
	}
}
