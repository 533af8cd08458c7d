/*
 * Stores account settings in two EnumMaps keyed by EAccountSetting: a base map filled for every
 * setting at construction and a diff map of overrides. Reads consult the diff map first and fall
 * back to the base, while writes go only to the diff map, so the base keeps the values the account
 * was built with. The three constructors differ only in where the base values come from, and each
 * then derives the initial state from the Enabled setting.
 */
package com.lanvino.common.controller.collaboration.account;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.branding.AccountTemplate;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.utils.AbstractSettings;
import com.lanvino.common.util.Log;

import java.lang.reflect.Type;
import java.util.EnumMap;
import java.util.Map;

public class VccsAccount extends AbstractSettings<EAccountSetting> {

  private static final String TAG = "VccsAccount";


  private EnumMap<EAccountSetting, AbstractSettingValue> mAccSettings = new EnumMap<>(EAccountSetting.class);
  private EnumMap<EAccountSetting, AbstractSettingValue> mAccSettingsDiff = new EnumMap<>(EAccountSetting.class);

  private EAccountState mState = EAccountState.UNREGISTERED;

  public VccsAccount() {
    initialize();
  }

  public VccsAccount(AccountTemplate accountTemplate) {
    initializeFromTemplate(accountTemplate);
  }

  public VccsAccount(Map<EAccountSetting, AbstractSettingValue> settings) {
    initializeFormSettings(settings);
  }

  /**
   * Fills every setting with a fresh default instance from its type before getBool reads Enabled,
   * because that read goes through getSettingValue and needs the base map populated.
   */
  private void initialize() {
    for (EAccountSetting accSetting : EAccountSetting.values()) {
      AbstractSettingValue val = accSetting.getType().getInstance();
      mAccSettings.put(accSetting, val);
    }
    if (getBool(EAccountSetting.Enabled)) {
      mState = EAccountState.WAITING_TO_REGISTER;
    } else {
      mState = EAccountState.UNREGISTERED;
    }

  }

  private void initializeFromTemplate(AccountTemplate accountTemplate) {
    for (EAccountSetting accSetting : EAccountSetting.values()) {

      // Settings the template lacks get the type's default instance; the others are stored as
      // clones of the template's values.
      AbstractSettingValue val = (accountTemplate.containsSetting(accSetting)) ? accountTemplate.getSettingValue(accSetting).clone() : accSetting.getType().getInstance();
      mAccSettings.put(accSetting, val);
    }
    if (getBool(EAccountSetting.Enabled)) {
      mState = EAccountState.WAITING_TO_REGISTER;
    } else {
      mState = EAccountState.UNREGISTERED;
    }
  }

  private void initializeFormSettings(Map<EAccountSetting, AbstractSettingValue> settings) {
    for (EAccountSetting accSetting : EAccountSetting.values()) {

      // A null entry in the map is treated like a missing one and replaced by the type's default.
      AbstractSettingValue val = (settings.get(accSetting) != null) ? settings.get(accSetting).clone() : accSetting.getType().getInstance();
      mAccSettings.put(accSetting, val);
    }
    if (getBool(EAccountSetting.Enabled)) {
      mState = EAccountState.WAITING_TO_REGISTER;
    } else {
      mState = EAccountState.UNREGISTERED;
    }
  }


  @Override
  public AbstractSettingValue getSettingValue(@NonNull EAccountSetting accSetting) {
    AbstractSettingValue val = mAccSettingsDiff.get(accSetting);
    if (val != null) {
      return val;
    }
    val = mAccSettings.get(accSetting);
    // Every constructor puts an entry for each setting, so this is reached only when a stored base
    // value is null.
    if (val == null) {
      String err = "Account setting value not defined for: " + accSetting.getName();
      Log.e(TAG, err);
      throw new RuntimeException(err);
    }
    return val;
  }


  @Override
  public void set(@NonNull EAccountSetting accSetting, Object obj) {
    // Reuses an existing override entry in place, or creates a default-typed one before assigning
    // obj into it.
    AbstractSettingValue val = mAccSettingsDiff.get(accSetting);
    boolean newDiff = (val == null);
    if (val == null) {
      val = accSetting.getType().getInstance();
      mAccSettingsDiff.put(accSetting, val);
    }
    try {
      // A NumberFormatException is logged and swallowed. The diff entry then keeps its earlier
      // value, or is dropped if it was newly created, so the base value stays in effect.
      val.assign(obj);
    } catch (NumberFormatException e) {
      Log.e(TAG, "NumberFormatException set: " + e);
      if (newDiff) {
        mAccSettingsDiff.remove(accSetting);
      }
    }

    // Remove difference value if value was switched back to default
    if (val.equals(mAccSettings.get(accSetting))) {
      mAccSettingsDiff.remove(accSetting);
    }
  }

  @Override
  public void set(@NonNull EAccountSetting accSetting, AbstractSettingValue settingValue) {
    if (settingValue == null) {
      Log.e(TAG, "set(EAccountSetting setting, SimpleSettingValue value) - value is null.");
      throw new RuntimeException("set(EAccountSetting setting, SimpleSettingValue value) - value is null.");
    }

    if (!accSetting.getType().equals(settingValue.getType())) {
      Log.e(TAG, "set(EAccountSetting setting, SimpleSettingValue value) - incompatible setting types.");
      throw new RuntimeException("set(EAccountSetting setting, SimpleSettingValue value) - incompatible setting types.");
    }

    mAccSettingsDiff.put(accSetting, settingValue);
  }

  @Override
  public <T> T get(EAccountSetting key, Type[] referenceTypes) {
    return (T) getSettingValue(key).convert(null, referenceTypes);
  }

}
