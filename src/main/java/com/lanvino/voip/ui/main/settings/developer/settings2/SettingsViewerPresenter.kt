/*
 * Loads every stored setting once in the background and turns it into a sorted, filtered list for
 * a settings viewer screen. onCreate takes the storage from Settings and starts the load. The
 * result is cached, so each change of owner or filter reruns only the filtering on that cached
 * data. Each run fires OWNERS_LOADING and SETTINGS_LOADING, then OWNERS_LOADED with the owner
 * names and SETTINGS_LOADED with the matching items. refresh discards the cache and loads again.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.support.annotation.MainThread
import android.text.TextUtils

import com.lanvino.common.controller.settings.core.SettingData
import com.lanvino.common.controller.settings.core.Settings
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage
import com.lanvino.common.controller.settings.core.types.SettingType
import com.lanvino.common.controller.settings.core.upgrade.SettingsUpgradeData
import com.lanvino.common.controller.settings.core.utils.Benchmark
import com.lanvino.common.controller.settings.core.utils.SettingsJsonEncoder
import com.lanvino.common.uiframework.presenters.AbstractPresenter
import com.lanvino.common.uiframework.presenters.IPresenterEventTypeEnum
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider
import com.lanvino.common.util.Log

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.util.ArrayList

class SettingsViewerPresenter : AbstractPresenter() {

    companion object {
        var TAG = SettingsViewerPresenter::class.java.simpleName
    }

    /**
     * Assigned in onCreate. The loader reads it on an IO thread, so owner and filter must not be
     * set before onCreate has run.
     */
    private lateinit var storage: ISettingsStorage
    private var settingsFilterDisposable: Disposable? = null
    private var settingsLoader: Observable<SettingsUpgradeData>? = null
    /**
     * dataProvider reads this list, and nothing in this class assigns it, so the adapter shows
     * only what the screen stores here.
     */
    var ownerDataItems: List<SettingsViewerListItem> = ArrayList()
    private val disposables = CompositeDisposable()
    var owner: String = ""
        set(value) {
            // Assigning the same owner again does nothing, while the filter setter below reruns
            // the filter on every assignment, even an unchanged one.
            if (value != field) {
                field = value
                filterSettings()
            }
        }
    var filter: String = ""
        set(value) {
            field = value
            filterSettings()
        }


    enum class Events : IPresenterEventTypeEnum {
        SETTINGS_LOADING, SETTINGS_LOADED, OWNERS_LOADING, OWNERS_LOADED;

        override fun getType(): IPresenterEventTypeEnum = this
    }

    /**
     * The methods here read ownerDataItems on each call rather than a copy, so a reassigned list
     * shows up at the next bind.
     */
    val dataProvider: ISimpleDataProvider<SettingsViewerListItem> = object : ISimpleDataProvider<SettingsViewerListItem> {

        override fun getItemsCount(): Int {
            return ownerDataItems.size
        }

        override fun getItemAt(position: Int): SettingsViewerListItem {
            return ownerDataItems[position]
        }

        override fun clean() = Unit
    }

    @MainThread
    override fun onCreate() {
        super.onCreate()

        val settings = Settings.get(context)
        storage = settings.storage

        loadAllSettings()
    }

    private fun loadAllSettings() {
        // Both the previous loader connection and any running filter subscription were added to
        // disposables, so clearing it stops them before a new load starts.
        disposables.clear()
        settingsLoader = Observable
                .fromCallable {
                    SettingsUpgradeData(storage)
                }
                .subscribeOn(Schedulers.io())
                .replay(1)
                .autoConnect(0) { disposable ->
                    disposable.addTo(disposables)
                }
    }

    private fun filterSettings() {
        firePresenterEvent(Events.SETTINGS_LOADING)
        firePresenterEvent(Events.OWNERS_LOADING)

        if (settingsLoader == null) {
            loadAllSettings()
        }

        dispose(settingsFilterDisposable)

        settingsFilterDisposable = settingsLoader
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.map { data ->
                    firePresenterEvent(Events.OWNERS_LOADED, data.owners.toMutableList())
                    data
                }
                ?.subscribeOn(Schedulers.computation())
                ?.flatMap {
                    // owner is read when this callable runs, so it uses the value current at that
                    // moment, not the one set when the chain was built.
                    Observable.fromCallable { it.getOwnerSettings(owner) }
                }
                ?.map {
                    it.all.values
                }
                ?.flatMap { Observable.fromIterable(it) }
                ?.filter { TextUtils.isEmpty(filter) || it.settingStr.contains(filter, true) }
                ?.map { SettingsViewerListItem(it) }
                ?.toSortedList(Comparator { item, item1 ->
                    @Suppress("UsePropertyAccessSyntax")
                    item.name.compareTo(item1.name)
                })
                ?.observeOn(AndroidSchedulers.mainThread())
                ?.subscribe({ list ->
                    firePresenterEvent(Events.SETTINGS_LOADED, list)
                }, { e ->
                    Log.e(TAG, "Failed to filter settings on ${Thread.currentThread()}", e)
                })
                ?.addTo(disposables)
    }


    @MainThread
    override fun onDestroy() {
        super.onDestroy()

        // dispose, unlike the clear in loadAllSettings, leaves the container refusing new
        // subscriptions, so a later filter run would be disposed as soon as it is added.
        disposables.dispose()
    }

    class SettingsViewerListItem {
        constructor()
        constructor(setting: SettingData) {
            id = setting.id
            name = setting.settingStr
            val eSetting = setting.setting
            if (eSetting != null) {
                type = eSetting.type.toString()
                // String settings have their stored data unquoted and wrapped in one pair of
                // double quotes; every other type shows the raw data.
                value = if (eSetting.type == SettingType.String()) "\"" + SettingsJsonEncoder.unquote(setting.data) + "\"" else setting.data
            } else {
                // Without a typed setting, the raw dataTypeId is shown as the type.
                type = setting.dataTypeId
                value = setting.data
            }
            settingData = setting
        }

        var name = ""
        var type = ""
        var value = ""
        var id = 0L
        lateinit var settingData: SettingData
    }

    fun refresh() {
        // Drops the cached data and reads storage again, then reapplies the current owner and
        // filter to the new data.
        loadAllSettings()
        filterSettings()
    }

    fun benchmark() {
        Benchmark().startBenchmark(context)
    }
}
