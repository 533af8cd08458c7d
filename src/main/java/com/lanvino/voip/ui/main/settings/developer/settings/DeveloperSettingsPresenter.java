/*
 * Lists the app's settings of plain value types on a developer screen and writes edits back
 * through the settings controller. onSubscribe loads, filters, sorts and formats the settings off
 * the main thread, replaces the item list in one step and fires SETTINGS_LOADED. From then on the
 * presenter serves as the list's data provider. saveSettingValue and toggleSetting write a value
 * on an io thread, read it back into the same item and fire SETTING_CHANGED with the row position.
 * Background callbacks and UI calls share the item list, so each access to it synchronizes on the
 * presenter.
 */
package com.lanvino.voip.ui.main.settings.developer.settings;

import android.annotation.SuppressLint;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.InputType;

import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.Utils;
import com.lanvino.voip.ui.main.settings.developer.settings.list.DevSettingsAdapterItem;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public final class DeveloperSettingsPresenter extends AbstractPresenter
        implements ISimpleDataProvider<DevSettingsAdapterItem>{

    /**
     * Settings are ordered by the name of their type first and by their enum name second. For
     * example, two settings of the same type named B_X and A_Y come out as A_Y, B_X.
     */
    private static final Comparator<ESetting> SORTER = (o1, o2) -> {
        int typeCompare = o1.getType().getName().compareTo(o2.getType().getName());
        if (typeCompare == 0) {
            return o1.name().compareTo(o2.name());
        }
        return typeCompare;
    };

    /**
     * These are the only types the screen can format. getSettingValue and getDefaultValue have a
     * branch for exactly these six, so a type added here needs a branch there too.
     */
    private static final Set<SettingType> ALLOWED_SETTINGS = new HashSet<>();
    static {
        ALLOWED_SETTINGS.add(SettingType.String());
        ALLOWED_SETTINGS.add(SettingType.EncryptedString());
        ALLOWED_SETTINGS.add(SettingType.Integer());
        ALLOWED_SETTINGS.add(SettingType.Long());
        ALLOWED_SETTINGS.add(SettingType.Float());
        ALLOWED_SETTINGS.add(SettingType.Boolean());
    }

    private Disposable mSettingsLoader;
    private final List<DevSettingsAdapterItem> mItems = new LinkedList<>();


    //region ############ Presenter Events ###############

    public enum Events implements IPresenterEventTypeEnum {
        /**
         * Fired after a full load and after clean; the screen redraws every row.
         */
        SETTINGS_LOADED,
        /**
         * Fired with the row position as data, so the screen redraws only that row.
         */
        SETTING_CHANGED;

        @Override
        public IPresenterEventTypeEnum getType() {
            return this;
        }
    }

    //endregion


    //region ############ Presenter Overrides ###############

    @Override
    @MainThread
    protected void onSubscribe() {
        super.onSubscribe();

        // A loader still running from an earlier subscribe is dropped first, so two loads cannot
        // both replace the list.
        dispose(mSettingsLoader);
        final DeveloperSettingsPresenter me = this;
        mSettingsLoader = Observable.fromIterable(Arrays.asList(ESetting.values()))
                .subscribeOn(Schedulers.computation())
                // NOTES: Keep only supported setting types and skip feature settings
                .filter(setting -> ALLOWED_SETTINGS.contains(setting.getType()))
                .filter(setting -> !setting.name().toLowerCase().contains("feature"))
                // NOTES: Sort values by type and then by name
                .sorted(SORTER)
                .subscribeOn(Schedulers.io())
                // NOTES: Create UI representation item
                .map(setting -> {
                    String name = Utils.Text.splitCamelCase(setting.name());
                    // The current and default values are read here for each setting, on a
                    // background scheduler rather than the main thread.
                    String currentValue = getSettingValue(setting);
                    String defaultValue = getDefaultValue(setting);

                    return new DevSettingsAdapterItem(name, currentValue, defaultValue, setting);
                })
                .subscribeOn(Schedulers.computation())
                // NOTES:  Create just one largest chunk so no intermediate events are send only one complete.
                .toList()
                .subscribe(
                data -> {
                    // The load has finished, so its handle is released before the list is swapped.
                    me.dispose(me.mSettingsLoader);
                    // Clear and addAll run under the same lock as the provider methods, so a UI
                    // read does not see a half-filled list.
                    synchronized (me) {
                        mItems.clear();
                        mItems.addAll(data);
                    }
                    me.firePresenterEvent(Events.SETTINGS_LOADED);
                },
                error -> {
                    // On a load failure the handle is released and the error message is rethrown
                    // as an IllegalAccessError.
                    me.dispose(me.mSettingsLoader);
                    throw new IllegalAccessError(error.getMessage());
                });
    }

    @Override
    @MainThread
    protected void onUnsubscribe() {
        super.onUnsubscribe();

        // Stops an unfinished load when the view detaches; a finished load has already released
        // its handle.
        dispose(mSettingsLoader);
    }

    //endregion


    //region ############ Settings manipulation ###############

    /**
     * Return string format for various type of setting
     * @return string representation of setting value
     */
    @NonNull
    private String getSettingValue(@NonNull ESetting setting) {
        // String and EncryptedString settings are read the same way. A boolean shows as TRUE or
        // FALSE because of the upper-casing, while its default shows as ON or OFF.
        if (setting.getType().equals(SettingType.String()) || setting.getType().equals(SettingType.EncryptedString())) {
            return String.valueOf(mControllers.settings.getStr(setting));
        } else if (setting.getType().equals(SettingType.Integer())) {
            return String.valueOf(mControllers.settings.getInt(setting));
        } else if (setting.getType().equals(SettingType.Long())) {
            return String.valueOf(mControllers.settings.getLong(setting));
        } else if (setting.getType().equals(SettingType.Float())) {
            return String.valueOf(mControllers.settings.getFloat(setting));
        } else if (setting.getType().equals(SettingType.Boolean())) {
            return String.valueOf(mControllers.settings.getBool(setting)).toUpperCase();
        }
        throw new IllegalArgumentException("Unknown setting type: " + setting.getType() + " for setting " + setting.name());
    }

    /**
     * Only the String branch can return null, since the other branches go through String.valueOf.
     */
    @Nullable
    private String getDefaultValue(@NonNull ESetting setting) {
        if (setting.getType().equals(SettingType.String()) || setting.getType().equals(SettingType.EncryptedString())) {
            return SettingDefaults.get(getContext()).getStr(setting);
        } else if (setting.getType().equals(SettingType.Integer())) {
            return String.valueOf(SettingDefaults.get(getContext()).getInt(setting));
        } else if (setting.getType().equals(SettingType.Long())) {
            return String.valueOf(SettingDefaults.get(getContext()).getLong(setting));
        } else if (setting.getType().equals(SettingType.Float())) {
            return String.valueOf(SettingDefaults.get(getContext()).getFloat(setting));
        } else if (setting.getType().equals(SettingType.Boolean())) {
            return SettingDefaults.get(getContext()).getBool(setting) ? "ON" : "OFF";
        }
        throw new IllegalArgumentException("Unknown setting type: " + setting.getType() + " for setting " + setting.name());
    }


    /**
     * Maps the item's setting type to an Android input type for the edit dialog. Boolean has no
     * branch and throws, so this is meant only for rows that isItemClickable accepts.
     */
    public int getInputType(int position) {
        final ESetting setting;
        synchronized (this) {
            setting = mItems.get(position).getSettingType();
        }
        if (setting.getType().equals(SettingType.String())) {
            return InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        } else if (setting.getType().equals(SettingType.EncryptedString())) {
            // The password variation masks encrypted strings while they are typed.
            return InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
        } else if (setting.getType().equals(SettingType.Integer()) || setting.getType().equals(SettingType.Long())) {
            // Integer and Long both accept signed digits; whether the value fits is decided by the
            // parse in saveSettingValue.
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
        } else if (setting.getType().equals(SettingType.Float())) {
            return InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
        }
        throw new IllegalArgumentException("Unknown setting type: " + setting.getType() + " for setting " + setting.name());
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void saveSettingValue(final int position, @Nullable final String value) {
        final DevSettingsAdapterItem item;
        // Only the lookup is locked. The item reference is kept so that the callbacks update this
        // same object even if the list is reloaded in the meantime.
        synchronized (this) {
            item = mItems.get(position);
        }
        final ESetting setting = item.getSettingType();
        final DeveloperSettingsPresenter me = this;

        Completable.fromRunnable(() -> {
            if (setting.getType().equals(SettingType.String()) || setting.getType().equals(SettingType.EncryptedString())) {
                mControllers.settings.set(setting, value);
            } else if (setting.getType().equals(SettingType.Integer())) {
                mControllers.settings.set(setting, Integer.parseInt(value));
            } else if (setting.getType().equals(SettingType.Long())) {
                mControllers.settings.set(setting, Long.parseLong(value));
            } else if (setting.getType().equals(SettingType.Float())) {
                mControllers.settings.set(setting, Float.parseFloat(value));
            } else {
                throw new IllegalArgumentException("Unknown setting type: " + setting.getType() + " for setting " + setting.name());
            }
        })
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
            synchronized (me) {
                item.setCurrentValue(getSettingValue(setting));
            }
            // The position goes out as event data so the screen refreshes one row.
            me.firePresenterEvent(Events.SETTING_CHANGED, position, 0);
        }, error -> {
            // The refresh is the same as on success, so a failed write shows the unchanged stored
            // value instead of the rejected text.
            synchronized (me) {
                item.setCurrentValue(getSettingValue(setting));
            }
            me.firePresenterEvent(Events.SETTING_CHANGED, position, 0);
        });
    }



    /**
     * Boolean rows are toggled in place; rows of the other types open the edit dialog.
     */
    public synchronized boolean isItemClickable(int position) {
        final ESetting setting = mItems.get(position).getSettingType();

        return !setting.getType().equals(SettingType.Boolean());
    }

    @SuppressLint({"RxLeakedSubscription", "RxSubscribeOnError"})
    public void toggleSetting(int position) {
        final DevSettingsAdapterItem item;
        synchronized (this) {
            item = mItems.get(position);
        }
        final ESetting setting = item.getSettingType();
        final DeveloperSettingsPresenter me = this;

        // The stored boolean is read and inverted on an io thread; for example, a stored false is
        // written as true and shown as TRUE.
        Completable.fromRunnable(() -> {
            boolean currentValue = mControllers.settings.getBool(setting);
            mControllers.settings.set(setting, !currentValue);
        })
        .subscribeOn(Schedulers.io())
        .subscribe(() -> {
            synchronized (me) {
                item.setCurrentValue(getSettingValue(setting));
            }
            me.firePresenterEvent(Events.SETTING_CHANGED, position, 0);
        });
    }

    //endregion


    //region ############ Presenter's Data provider overrides ###############

    @Override
    public synchronized int getItemsCount() {
        return mItems.size();
    }

    @Override
    public synchronized DevSettingsAdapterItem getItemAt(int position) {
        return mItems.get(position);
    }

    @Override
    public synchronized void clean() {
        // Emptying the list fires SETTINGS_LOADED, so the screen redraws and shows no rows.
        mItems.clear();
        firePresenterEvent(Events.SETTINGS_LOADED);
    }

    //endregion
}
