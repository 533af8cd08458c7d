/*
 * Shows a developer list of settings that can be narrowed by a text filter and an owner dropdown,
 * with a detail dialog for each row. onCreate binds the list adapter to the presenter's
 * dataProvider. onStart subscribes to the presenter and streams filter text to it. The presenter's
 * events come back through onPresenterEvent, which swaps the list and spinner visibility and fills
 * the owner dropdown. A row tap passes its index through a Bundle to createDialog, which reads the
 * same dataProvider. onStop unsubscribes and clears subscriptions, and onDestroy disposes them and
 * destroys the presenter.
 */
package com.lanvino.voip.ui.main.settings.developer.settings2

import android.annotation.SuppressLint
import android.app.Dialog
import android.os.Bundle
import android.support.annotation.MainThread
import android.support.v7.app.AlertDialog
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.text.method.ScrollingMovementMethod
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import android.widget.ArrayAdapter
import android.widget.EditText
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.Spinner
import android.widget.TextView

import com.lanvino.common.controller.settings.ESetting
import com.lanvino.common.controller.settings.core.utils.SettingsLog
import com.lanvino.common.uiframework.annotations.Clickable
import com.lanvino.common.uiframework.annotations.Inject
import com.lanvino.common.uiframework.annotations.Layout
import com.lanvino.common.uiframework.annotations.Menu
import com.lanvino.common.uiframework.lists.recycler.OnRecyclerItemClickListener
import com.lanvino.common.uiframework.presenters.IPresenterEvent
import com.lanvino.common.uiframework.screens.AbstractScreen
import com.lanvino.voip.R
import com.lanvino.voip.ui.main.settings.developer.settings2.SettingsViewerPresenter.Events
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.jakewharton.rxbinding2.widget.RxTextView

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo

import java.util.concurrent.TimeUnit

@Layout(R.layout.settings_viewer_screen)
@Menu(R.menu.settings_viewer_menu)
class SettingsViewerScreen : AbstractScreen<SettingsViewerPresenter>() {

    companion object {
        /**
         * Bundle key that carries the tapped row index from the item click listener to
         * createDialog.
         */
        var DIALOG_INDEX_KEY: String = "index_key"
            private set
        /**
         * Dialog id given to showDialog and matched in createDialog. Any other id falls through to
         * the superclass.
         */
        var DIALOG_SETTING_DETAILS: Int = 0x0D001
            private set
        /**
         * Readable label shown in the dropdown in place of the empty owner string, and mapped back
         * to "" by dropdownListener. The !! throws when the companion is initialised if
         * getOwnerDisplayStr returns null.
         */
        val DEFAULT_USERNAME: String = SettingsLog.getOwnerDisplayStr("")!!
    }

    /**
     * Taps on this view are handled in onClick, which empties the filter box. That change then
     * reaches the presenter through the debounced text stream.
     */
    @Clickable
    @Inject(id = R.id.settings_viewer_clear, fore = ESetting.ColorBlack, back = ESetting.ColorBrandDefault)
    private var clearButton: ImageView? = null
    @Inject(id = R.id.settings_viewer_loading, fore = ESetting.ColorBrandTint)
    private lateinit var progressBar: ProgressBar

    @Inject(R.id.settings_viewer_filter)
    private lateinit var filterEditBox: EditText
    @Inject(R.id.settings_viewer_list)
    private lateinit var list: RecyclerView

    @Inject(R.id.settings_viewer_dropdown)
    private lateinit var dropdown: Spinner

    private val disposables = CompositeDisposable()

    private lateinit var adapter: SettingsViewerAdapter

    @SuppressLint("RxSubscribeOnError")
    @MainThread
    override fun onCreate(savedInstance: Bundle?) {
        super.onCreate(savedInstance)

        adapter = SettingsViewerAdapter(list, R.layout.settings_viewer_list_item)
        // The adapter and createDialog both read rows from presenter.dataProvider, so a click
        // index maps to the same item in the dialog.
        adapter.setDataProvider(presenter.dataProvider)

        list.setLayoutManager(LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false))
        list.setAdapter(adapter)
        adapter.setOnItemClickListener(object : OnRecyclerItemClickListener {
            override fun onItemClick(viewHolder: View, index: Int) {
                val bundle = Bundle().apply {
                    putInt(DIALOG_INDEX_KEY, index)
                }
                showDialog(DIALOG_SETTING_DETAILS, bundle)
            }
        })

        // Restores the presenter's last filter into the box. onStart later reads the box back into
        // presenter.filter.
        filterEditBox.setText(presenter.filter)

        // Set here first, and detached and re-attached in OWNERS_LOADED while the spinner's
        // adapter is replaced.
        dropdown.onItemSelectedListener = dropdownListener
    }

    @SuppressLint("RxSubscribeOnError")
    @MainThread
    override fun onStart(savedInstance: Bundle?) {
        super.onStart(savedInstance)
        presenter.subscribe(this)

        // Only a pause of 300 ms in typing pushes the filter to the presenter; distinctUntilChanged()
        // drops a text identical to the one just before it.
        val disp = RxTextView.afterTextChangeEvents(filterEditBox)
                .map { it.editable().toString() }
                .distinctUntilChanged()
                .debounce(300, TimeUnit.MILLISECONDS)
                .subscribe { presenter.filter = it }

        disp.addTo(disposables)
        // Sets the filter from the current text at once, rather than waiting out the 300 ms
        // debounce.
        presenter.filter = filterEditBox.text.toString()
    }

    @MainThread
    override fun onClick(clickedView: View) {
        super.onClick(clickedView)

        when (clickedView.id) {
            R.id.settings_viewer_clear -> filterEditBox.setText("")
        }
    }

    @MainThread
    override fun onStop(isFromScreenStack: Boolean) {
        super.onStop(isFromScreenStack)
        presenter.unsubscribe()

        // clear() disposes the current subscriptions but leaves the composite usable for the next
        // onStart. The dispose() in onDestroy makes it refuse later additions.
        disposables.clear()
    }

    @MainThread
    override fun onDestroy(isFromScreenStack: Boolean) {
        super.onDestroy(isFromScreenStack)

        disposables.dispose()
        destroyPresenter()
    }

    @MainThread
    override fun onPresenterEvent(presenterEvent: IPresenterEvent<*, *>) {
        when (presenterEvent.type as Events) {
            Events.SETTINGS_LOADED -> {
                // Unchecked cast. The list is stored on the presenter before notifyDataChanged, so
                // the adapter reads the new rows through the data provider.
                val list =  presenterEvent.data as List<SettingsViewerPresenter.SettingsViewerListItem>
                presenter.ownerDataItems = list

                adapter.notifyDataChanged()

                this.list.visibility = View.VISIBLE
                progressBar.visibility = View.GONE
            }
            Events.SETTINGS_LOADING -> {
                this.list.visibility = View.GONE
                progressBar.visibility = View.VISIBLE
            }
            Events.OWNERS_LOADING -> {
                dropdown.visibility = View.GONE
            }
            Events.OWNERS_LOADED -> {
                val data = presenterEvent.data as MutableList<String>
                // Looked up before "" is replaced, so an empty presenter.owner still finds its
                // slot. For example, with data ["", "u1"] and owner "", the position is 0, and
                // data then becomes [DEFAULT_USERNAME, "u1"].
                val selectedPosition = data.indexOf(presenter.owner)

                // The global owner is an empty string; show it under a readable name
                data[data.indexOf("")] = DEFAULT_USERNAME

                // The listener is detached while the adapter and selection change, then
                // re-attached with the restored position.
                dropdown.onItemSelectedListener = null
                dropdown.setAdapter(ArrayAdapter<String>(activity, R.layout.settings_viewer_dropdown_item, data))

                dropdown.setSelection(selectedPosition)
                dropdown.onItemSelectedListener = dropdownListener
                dropdown.visibility = View.VISIBLE
            }
        }
    }

    private val dropdownListener = object : AdapterView.OnItemSelectedListener {
        override fun onNothingSelected(parent: AdapterView<*>?) {}
        override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
            val ownerStr = dropdown.adapter.getItem(position) as String
            // Maps the display label back to the empty string the presenter uses for the global
            // owner.
            presenter.owner = if (ownerStr == DEFAULT_USERNAME) "" else ownerStr
        }
    }

    @MainThread
    override fun createDialog(which: Int, bundle: Bundle?): Dialog? {
        if (which == DIALOG_SETTING_DETAILS) {
            val dialogBuilder = AlertDialog.Builder(activity)
            val inflatedView = android.view.View.inflate(activity, R.layout.settings_viewer_dialog, null)
            // The index defaults to 0 when the key is missing, and the !! throws if no bundle was
            // passed.
            val settingData = presenter.dataProvider.getItemAt(bundle?.getInt(DIALOG_INDEX_KEY, 0)!!).settingData

            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_name)?.text = settingData.settingStr

            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_type)?.text = settingData.dataTypeId

            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_owner_type)?.text = settingData.ownerTypeStr

            // An empty owner is the global owner and gets a placeholder label instead of a blank
            // field.
            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_owner)?.text = if (settingData.owner.isEmpty()) "<global_owner>" else settingData.owner

            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_origin)?.text = settingData.originStr

            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_value)?.text = toPrettyJson(settingData.data)
            // Lets a long pretty-printed value scroll inside its TextView.
            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_value)?.movementMethod = ScrollingMovementMethod()


            inflatedView.findViewById<TextView>(R.id.settings_viewer_dialog_setting_id)?.text = settingData.id.toString()

            dialogBuilder.setView(inflatedView)

            return dialogBuilder.create()
        }
        return super.createDialog(which, bundle)
    }

    /**
     * Parses the stored string and re-serialises it with indentation. Gson's parser throws on
     * malformed JSON, so a non-JSON value would fail dialog creation.
     */
    private fun toPrettyJson(jsonString: String): String{
        val je = JsonParser().parse(jsonString)
        return GsonBuilder().setPrettyPrinting().create().toJson(je)
    }

    override fun getPresenterClass(): Class<out SettingsViewerPresenter> = SettingsViewerPresenter::class.java

    @MainThread
    override fun onMenuItemClick(menuItem: MenuItem?): Boolean {
        // Each branch only triggers presenter work. Results arrive later as SETTINGS_LOADING and
        // SETTINGS_LOADED style events in onPresenterEvent.
        when {
            menuItem?.itemId == R.id.settings_viewer_refresh -> {
                presenter.refresh()
            }
            menuItem?.itemId == R.id.settings_viewer_benchmark -> {
                presenter.benchmark()
            }
        }


        // The superclass result is returned even for the two handled items.
        return super.onMenuItemClick(menuItem)
    }

    override fun getTitle(): String = "Settings Viewer"

}
