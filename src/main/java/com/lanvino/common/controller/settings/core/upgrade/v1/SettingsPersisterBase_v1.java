package com.lanvino.common.controller.settings.core.upgrade.v1;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingValue_v1;

import java.lang.ref.WeakReference;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

/**
 *  Here's how settings data is persisted in lower level:<br>
 *  <br>
 *  Each setting is saved into one or more entries, named after the setting's persist name.<br>
 *  <br>
 *  For each simple setting there is only one entry with just the persist name and no slot suffix appended.<br>
 *  <br>
 *  For each non-simple setting, there are as many entries as needed. <br>
 *  Each is number-suffixed, starting from 0 (persist name + "_0", persist name + "_1" etc.).<br>
 */
public abstract class SettingsPersisterBase_v1 {
	protected String mName;
	protected String mUser;
	protected WeakReference<Context> mContextRef;

	public SettingsPersisterBase_v1(@NonNull Context context,
								 String name, String user) {
		mName = name;
		mUser = user;
		mContextRef = new WeakReference<>(context);
		// initialize() runs from the base constructor, before subclass field initializers run, so
		// subclasses must not rely on their own initialized fields in it.
		initialize();
	}

	public String getName() {
		return mName;
	}

	public String getUser() {
		return mUser;
	}

	protected String getResourceName() {
		return getResourceName(mUser);
	}

	/**
	 * An empty or null user keeps the bare name; otherwise the name gets "_" plus the 32-character
	 * lowercase hex MD5 of the UTF-8 user, giving each user a separate store.
	 */
	protected String getResourceName(String user) {
		String name = mName;
		if (!TextUtils.isEmpty(user)) {
			try {
				MessageDigest md = MessageDigest.getInstance("MD5");
				md.reset();
				md.update(user.getBytes(Charset.forName("UTF-8")));
				byte[] digest = md.digest();
				StringBuffer strbuf = new StringBuffer();
				for (int i = 0; i < digest.length; i++) {
					// Adding 0x100 and taking characters 1..2 keeps the leading zero, e.g. byte
					// 0x0A gives "10a", which becomes "0a".
					strbuf.append(Integer.toHexString(0x0100 + (digest[i] & 0x00FF)).substring(1, 3));
				}
				name = mName + "_" + strbuf.toString();
			} catch (NoSuchAlgorithmException e) {
				throw new RuntimeException("MD5 encoder not found", e);
			}
		}
		return name;

	}

	/**
	 * @return true if a setting has created a value in persistent storage.
	 */
	public boolean isPersisted(ESetting_v1 _s) {
		if (_s.getType().isSimpleSetting()) {
			return contains(_s.getPersistName());
		} else {
			// A non-simple setting counts as persisted once its first slot "_0" exists.
			return contains(_s.getPersistName() + "_0");
		}
	}

	/**
	 * Reads given raw setting data from shared preferences and returns it as an array list of strings.
	 * @param _persistName Persist name of the setting to be read
	 * @param _isSimple Whether the setting is a simple setting
	 * @return An array list of strings corresponding to one or more shared pref setting entries
	 */
	public ArrayList<String> readRaw(String _persistName,
									 boolean _isSimple) {
		ArrayList<String> data = new ArrayList<String>();
		String entryName;

		if (_isSimple) {
			entryName = _persistName;
			data.add(read(entryName));
		} else {
			entryName = _persistName + "_0";
			// Slot 0 is always read, even if absent, so the list is never empty; it may hold null.
			data.add(read(entryName));
			int i = 1;
			entryName = _persistName + "_" + i;
			// Slots are read until the first gap, so a missing "_2" hides "_3" and beyond.
			while (contains(entryName)) {
				data.add(read(entryName));
				entryName = _persistName + "_" + (++i);
			}
		}

		return data;
	}

	/**
	 * Reads given setting's raw data from shared preferences and returns it as an array list of strings.
	 */
	public ArrayList<String> readRaw(ESetting_v1 _s) {
		return readRaw(_s.getPersistName(), _s.getType().isSimpleSetting());
	}

	public SettingValue_v1 readSettingValue(ESetting_v1 _s) {
		SettingValue_v1 sv = _s.getType().getInstance();
		ArrayList<String> data = readRaw(_s);
		sv.deserialize(data.toArray(new String[data.size()]));
		return sv;
	}

	/**
	 * Writes raw setting data to shared preferences.
	 * @param _s setting to write
	 * @param _data data to write
	 */
	public void writeRaw(ESetting_v1 _s, String[] _data) {
		String entryName;
		if (_s.getType().isSimpleSetting()) {
			entryName = _s.getPersistName();
			// Only the first element is stored for a simple setting; an empty array throws.
			write(entryName, _data[0]);
		} else {
			int i;

			for (i = 0; i < _data.length; i++) {
				entryName = _s.getPersistName() + "_" + i;
				write(entryName, _data[i]);
			}

			// Remove any remaining shared pref entries of the same persist name
			entryName = _s.getPersistName() + "_" + i;
			while (contains(entryName)) {
				remove(entryName);
				entryName = _s.getPersistName() + "_" + (++i);
			}
		}
	}

	public void writeSettingValue(ESetting_v1 _s, SettingValue_v1 _sv) {
		String[] sd = _sv.serialize();
		writeRaw(_s, sd);
	}

	public void delete(ESetting_v1 _s) {
		if (_s.getType().isSimpleSetting()) {
			remove(_s.getPersistName());
		} else {
			int i = 0;
			String entryName = _s.getPersistName() + "_0";
			// Deletion stops at the first missing slot, just like reading.
			while (contains(entryName)) {
				remove(entryName);
				entryName = _s.getPersistName() + "_" + (++i);
			}
		}
	}

	protected abstract void initialize();

	protected abstract boolean contains(String _key);


	protected abstract String read(String _key);

	protected abstract void write(String _key,
						  String _value);
	protected abstract void remove(String _key);

	protected abstract void setDirty(boolean _dirty);
	protected abstract boolean isDirty();

	public abstract void flush();

}
