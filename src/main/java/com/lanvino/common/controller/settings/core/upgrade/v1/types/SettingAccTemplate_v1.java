/*
 * Holds a version-1 account template (five text fields, per-account setting values, global setting
 * values, and add/edit GUI visibilities keyed by element name) and turns it into a single-line
 * text form and back, or into the current SettingAccountTemplate. serialize writes each field as a
 * key:data pair, prefixing map entries with _AS_, _GS_, _VA_ or _VE_, and joins pairs with '|'.
 * deserialize splits that text, decodes each pair and dispatches on the key. initialize sets the
 * empty state used by the constructor, by assign(null), by deserialize and by the '_null_' marker.
 * Values cannot be assigned from other objects or converted to them.
 */
package com.lanvino.common.controller.settings.core.upgrade.v1.types;

import android.text.TextUtils;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingAccountTemplate;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.upgrade.v1.EAccSetting_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.ESetting_v1;
import com.lanvino.common.controller.settings.core.utils.SettingsLog;
import com.lanvino.common.controller.settings.gui.EGuiElement;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;

public class SettingAccTemplate_v1 extends SimpleSettingValue_v1 {

	/**
	 * serializeElement and deserialize pass this same prefix, together with sArraySeparator, to
	 * the encoder and the decoder for every key:data pair.
	 */
	private static final String sArrayReplacementPrefix = "%%"; //Used when arrays encoding used
	public static final String sArraySeparator = "|";
	/**
	 * Only the first ':' in a pair splits key from data, so the data part may itself contain ':'.
	 */
	public static final String sPairSeparator = ":";
	private static final String TAG = "SettingAccTemplate_v1";
	/**
	 * Enum maps, so serialize emits account and global entries in enum declaration order; the two
	 * visibility maps are HashMaps with no fixed order.
	 */
	private Map<EAccSetting_v1,SimpleSettingValue_v1> mAccSettings ;
	private Map<ESetting_v1,SettingValue_v1> mGlobalSettings ;
	private HashMap<String, EGuiVisibility> mGuiVisibilitiesForAdd;
	private HashMap<String, EGuiVisibility> mGuiVisibilitiesForEdit;
	private String mName;
	private String mIconUrl;
	private String mRegisterUrl;
	private String mMoreInfo;
	private String mShortNote;
	
	public SettingAccTemplate_v1(SettingType_v1 type) {
		super(type);
		initialize();
	}
	
	/**
	 * deserialize calls this before filling the fields, so fields absent from the input end up
	 * empty instead of keeping their previous values.
	 */
	private void initialize(){
		mName="";
		mIconUrl="";
		mRegisterUrl="";
		mMoreInfo="";
		mShortNote="";
		mAccSettings = new EnumMap<EAccSetting_v1,SimpleSettingValue_v1>(EAccSetting_v1.class);
		mGlobalSettings = new EnumMap<ESetting_v1,SettingValue_v1>(ESetting_v1.class);
		mGuiVisibilitiesForAdd = new HashMap<String,EGuiVisibility>();
		mGuiVisibilitiesForEdit = new HashMap<String,EGuiVisibility>();		
	}

	@Override
	public void assign(Object value) throws IllegalArgumentException {
		if(value != null){
			String msg = "Can not assign "+value.getClass().getName()+" to the "+this.getClass().getName()+".";
			SettingsLog.e(TAG, msg);
			throw new IllegalArgumentException(msg);
		}
		initialize();
	}

	@Override
	public Object convert(Object destination, Type... params) {
		Class<?> clss = (Class<?>) params[0]; 
		String msg = "Can not convert "+this.getClass().getName()+" to "+clss.getName()+".";
		SettingsLog.e(TAG, msg);
		throw new RuntimeException(msg);
	}

	@Override
	public String[] serialize() {
		StringBuilder sb = new StringBuilder(); 
		serializeElement(sb, "Name", mName);
		serializeElement(sb, "IconUrl", mIconUrl);
		serializeElement(sb, "RegisterUrl", mRegisterUrl);
		serializeElement(sb, "MoreInfo", mMoreInfo);
		serializeElement(sb, "ShortNote", mShortNote);
		
		for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry : mAccSettings.entrySet()) {
			serializeElement(sb, "_AS_"+entry.getKey().getName(), entry.getValue().serializeSimple());
		}
		for (Entry<ESetting_v1, SettingValue_v1> entry : mGlobalSettings.entrySet()) {
			serializeElement(sb, "_GS_"+entry.getKey().getName(), entry.getValue().serialize()[0]);
		}
		for (Entry<String, EGuiVisibility> entry : mGuiVisibilitiesForAdd.entrySet()) {
			serializeElement(sb, "_VA_"+entry.getKey(), entry.getValue().name());
		}
		for (Entry<String, EGuiVisibility> entry : mGuiVisibilitiesForEdit.entrySet()) {
			serializeElement(sb, "_VE_"+entry.getKey(), entry.getValue().name());
		}
		
		return new String[]{sb.toString()};
	}
	
	/**
	 * Adds '|' only between pairs, so the result has no leading or trailing separator; the whole
	 * key:data text is passed through encodeSeparator, not just the data.
	 */
	private void serializeElement(StringBuilder sb, String key, String data) {
		if(sb.length()>0){
			sb.append(sArraySeparator);
		}
		sb.append(SettingsStringEncoder_v1.encodeSeparator(key+sPairSeparator+data, sArraySeparator, sArrayReplacementPrefix));
	}

	@Override
	public void deserialize(String[] data) {
		if(data == null || data.length==0){
			SettingsLog.e(TAG, "deserialize(String[] value) - Value can not be null or empty.");
			throw new IllegalArgumentException("Value can not be null or empty");
		}
		String triple = data[0];
		
		if(triple.equals("_null_")){
			initialize();
			return;
		}
		
		// Splitting happens on the still-encoded text and each piece is decoded afterwards,
		// mirroring serializeElement.
		String asStr[] = splitOnSeparator(triple, sArraySeparator);
		initialize();
		for (int i = 0; i < asStr.length; i++) {
			String decStr = SettingsStringEncoder_v1.decodeSeparator(asStr[i], sArraySeparator, sArrayReplacementPrefix);
			
			// The first ':' splits key from value, so 'MoreInfo:a:b' gives key MoreInfo and value
			// 'a:b'.
			int s = decStr.indexOf(sPairSeparator);
			String key = decStr.substring(0,s);
			String value = decStr.substring(s + 1);
			
			// Pairs with an empty key, such as ':x', are skipped; keys that match none of the
			// branches below are ignored.
			if(TextUtils.isEmpty(key)){
				continue;
			}
			
			if("Name".equals(key)) mName = value;
			else if("IconUrl".equals(key)) mIconUrl = value;
			else if("RegisterUrl".equals(key)) mRegisterUrl = value;
			else if("MoreInfo".equals(key)) mMoreInfo = value;
			else if("ShortNote".equals(key)) mShortNote = value;
			else if(key.startsWith("_AS_")){
				// Unknown account setting names are skipped; the value object comes from that
				// setting's own type and is cast to SimpleSettingValue_v1.
				EAccSetting_v1 accs = null;
				try {
					accs = EAccSetting_v1.valueOf(key.substring(4));
				} catch (IllegalArgumentException e) {
					continue;
				}
				SimpleSettingValue_v1 sval = (SimpleSettingValue_v1) accs.getType().getInstance();
				sval.deserializeSimple(value);
				mAccSettings.put(accs, sval);
			}
			else if(key.startsWith("_GS_")){
				// Global values are rebuilt through the full deserialize with a one-line array,
				// matching serialize's use of serialize()[0].
				ESetting_v1 ss = ESetting_v1.valueOf(key.substring(4));
				SettingValue_v1 sval = ss.getType().getInstance();
				sval.deserialize(new String[]{value});
				mGlobalSettings.put(ss, sval);
			}
			else if(key.startsWith("_VA_")){
				String guiName = key.substring(4);
				// The visibility value is matched ignoring case, while the GUI element name is
				// kept exactly as written after the prefix.
				EGuiVisibility visibility = EGuiVisibility.valueOfIgnoreCase(value);
				mGuiVisibilitiesForAdd.put(guiName, visibility);
			}
			else if(key.startsWith("_VE_")){
				String guiName = key.substring(4);
				EGuiVisibility visibility = EGuiVisibility.valueOfIgnoreCase(value);
				mGuiVisibilitiesForEdit.put(guiName, visibility);
			}
			 
		}
		
		if (data.length > 1){
			SettingsLog.w(TAG, "deserialize(String[] value) - Not expected more than one line of text to deserialize.");//extra data is ignored
		}
	}

	/**
	 * Plain substring split: unlike String.split, which would read '|' as a regex, it treats the
	 * separator literally and keeps empty pieces, so 'a||b' gives [a, , b] and 'a' gives [a].
	 */
	private String[] splitOnSeparator(String str, String separator) {
	    ArrayList<String> strings = new ArrayList<String>();
	    int index = 0;
	    int i = 0;
	    index = str.indexOf(separator, index);
	    while (index != -1) { //while a separator is found
	        strings.add(str.substring(i, index));//add portion of string between separators
	        i = index + separator.length();
	        index = str.indexOf(separator, i);
	    }
	    strings.add(str.substring(i, str.length()));//add the string's final element
	    return strings.toArray(new String[strings.size()]);
	}

	@Override
	public String serializeSimple() {
		return serialize()[0];
	}

	@Override
	public void deserializeSimple(String str) {
		deserialize(new String[]{str});
	}

	@Override
	public SettingValue_v1 clone() {
		SettingAccTemplate_v1 res = new SettingAccTemplate_v1(this.mType);
		res.mName = this.mName; 
		res.mIconUrl = this.mIconUrl; 
		res.mRegisterUrl = this.mRegisterUrl; 
		res.mMoreInfo = this.mMoreInfo; 
		res.mShortNote = this.mShortNote; 
		
		for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry : mAccSettings.entrySet()) {
			res.mAccSettings.put(entry.getKey(), (SimpleSettingValue_v1) entry.getValue().clone());
		}
		
		for (Entry<ESetting_v1, SettingValue_v1> entry : mGlobalSettings.entrySet()) {
			res.mGlobalSettings.put(entry.getKey(), entry.getValue().clone());
		}
		
		res.mGuiVisibilitiesForAdd = (HashMap<String, EGuiVisibility>) this.mGuiVisibilitiesForAdd.clone();
		res.mGuiVisibilitiesForEdit = (HashMap<String, EGuiVisibility>) this.mGuiVisibilitiesForEdit.clone();
		
		return res;
	}

	@Override
	public boolean equals(SettingValue_v1 svTo) {
		if(!(svTo instanceof SettingAccTemplate_v1)){
			return false;
		}
		SettingAccTemplate_v1 to = (SettingAccTemplate_v1) svTo;
		
		if(!this.mType.equals(to.getType())) return false;
		if(!TextUtils.equals(this.mName, to.mName)) return false;
		if(!TextUtils.equals(this.mIconUrl, to.mIconUrl)) return false;
		if(!TextUtils.equals(this.mRegisterUrl, to.mRegisterUrl)) return false;
		if(!TextUtils.equals(this.mMoreInfo, to.mMoreInfo)) return false;
		if(!TextUtils.equals(this.mShortNote, to.mShortNote)) return false;
		if(!this.mAccSettings.equals(to.mAccSettings)) return false;
		if(!this.mGlobalSettings.equals(to.mGlobalSettings)) return false;
		if(!this.mGuiVisibilitiesForAdd.equals(to.mGuiVisibilitiesForAdd)) return false;
		if(!this.mGuiVisibilitiesForEdit.equals(to.mGuiVisibilitiesForEdit)) return false;
		
		return true;
	}

	@Override
	public AbstractSettingValue newSettingValue() {
		
		// The template name is used as both the id and the name of the new template.
		SettingAccountTemplate res = (SettingAccountTemplate) SettingType.AccountTemplate().getInstance();
		res.setId(mName);
		res.setName(mName);
		res.setIconUrl(mIconUrl);
		res.setRegisterUrl(mRegisterUrl);
		res.setMoreInfo(mMoreInfo);
		res.setShortNote(mShortNote);
		
		// Entries whose enum name has no current counterpart, or whose value converts to null, are
		// dropped; edit visibilities go to getVisibilities and add visibilities to
		// getVisibilitiesAdd.
		for (Entry<EAccSetting_v1, SimpleSettingValue_v1> entry : mAccSettings.entrySet()) {
			EAccountSetting aset = EAccountSetting.getValue(entry.getKey().name());
			if(aset != null){
				AbstractSettingValue asv = entry.getValue().newSettingValue();
				if(asv != null){
					res.getAccountSettings().put(aset, asv);
				}
			}
		}
		
		for (Entry<ESetting_v1, SettingValue_v1> entry : mGlobalSettings.entrySet()) {
			ESetting aset = ESetting.getValue(entry.getKey().name());
			if(aset != null){
				AbstractSettingValue asv = entry.getValue().newSettingValue();
				if(asv != null){
					res.getGlobalSettings().put(aset, asv);
				}
			}
		}

		for (Entry<String, EGuiVisibility> entry : mGuiVisibilitiesForEdit.entrySet()) {
			EGuiElement gel = EGuiElement.getValue(entry.getKey());
			if(gel != null){
				res.getVisibilities().put(gel, entry.getValue());
			}
		}

		for (Entry<String, EGuiVisibility> entry : mGuiVisibilitiesForAdd.entrySet()) {
			EGuiElement gel = EGuiElement.getValue(entry.getKey());
			if(gel != null){
				res.getVisibilitiesAdd().put(gel, entry.getValue());
			}
		}
		
		return res;
	}

	@Override
	public AbstractSettingValue newSettingValue(SettingType expectedType) {
		if(expectedType.getBaseType() != SettingType.EBaseType.AT){
			SettingsLog.w(TAG, "newSettingValue(SettingType expectedType) - expected type is not supported: "+expectedType.getTypeId());
		}
		return newSettingValue();
	}
	
}
