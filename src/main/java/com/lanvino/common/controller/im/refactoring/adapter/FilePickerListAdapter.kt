/*
 * Feeds a RecyclerView with file and folder rows from a FilePickerDataProvider. Construction
 * subscribes to the provider's source on the main thread and then asks it to reload. Each emitted
 * list replaces fileList, reports its size through dataProviderEvents and redraws every row. Row
 * binding asks the provider whether an item is selected, so toggleSelectionByIndex only flips the
 * provider's state and redraws that one row. Taps and long presses go to the optional
 * eventsListener with the holder's current adapter position.
 */
package com.lanvino.common.controller.im.refactoring.adapter

import android.content.Context
import android.graphics.PorterDuff
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import com.lanvino.common.R
import com.lanvino.common.controller.im.refactoring.dataprovider.FilePickerData
import com.lanvino.common.controller.im.refactoring.dataprovider.FilePickerDataProvider
import com.lanvino.common.controller.im.refactoring.filetransfer.FileTransferUtils
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.bumptech.glide.RequestManager
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class FilePickerListAdapter(
        val dataProvider: FilePickerDataProvider,
        val options: RequestOptions,
        val glide: RequestManager,
        val eventsListener: IOnRecyclerViewItemEventsListener?,
        val dataProviderEvents: IDataProviderEvents,
        val context: Context) : RecyclerView.Adapter<FilePickerListAdapter.ViewHolder>() {
    /**
     * Replaced wholesale on each emission; positions used by binding and toggling index into this
     * list.
     */
    var fileList: MutableList<FilePickerData> = mutableListOf()
    /**
     * Holds the source subscription so it can be disposed; cleared before subscribing again.
     */
    private val mDisposable: CompositeDisposable = CompositeDisposable()

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val fileData: FilePickerData = fileList[position]
        // Selection state lives in the provider, not in the list item, so a row only shows a
        // change after it is rebound.
        holder.selected.visibility = if (dataProvider.isSelected(fileData)) View.VISIBLE else View.GONE
        holder.name.text = fileData.name
        // Only DIRECTORY and FILE items are handled; a recycled holder bound to any other type keeps the
        // image, tint and size text from its previous item.
        when (fileData.type) {
            // file
            FilePickerData.FILE -> {
                // SRC_ATOP tints the icon's drawn pixels with the color while leaving transparent
                // areas untouched.
                holder.image.setColorFilter(holder.context.resources.getColor(R.color.primary_light), PorterDuff.Mode.SRC_ATOP)
                holder.size.text = FileTransferUtils.readableFileSize(fileData.size)
                holder.image.setImageResource(R.drawable.ic_file_24dp)
            }
            // folder
            FilePickerData.DIRECTORY -> {
                holder.image.setColorFilter(holder.context.resources.getColor(R.color.primary_accent), PorterDuff.Mode.SRC_ATOP)
                // The count both picks the plural form and fills the format argument, so 1 and 3
                // children can get different wording.
                holder.size.text = holder.context.resources.getQuantityString(R.plurals.items, fileData.childrenCount, fileData.childrenCount)
                holder.image.setImageResource(R.drawable.ic_folder_black_24dp)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.file_picker_item, parent, false)

        // The holder gets the adapter's context, not the parent's, for its resource lookups.
        val holder = ViewHolder(itemView, context)

        itemView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View) {
                // NO_POSITION means the row is being removed or awaits layout, so the click is
                // dropped rather than reporting a stale index.
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    if (eventsListener != null)
                        eventsListener!!.onItemClick(itemView, holder.adapterPosition)
                }
            }
        })
        itemView.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(view: View): Boolean {
                if (holder.adapterPosition != RecyclerView.NO_POSITION) {
                    if (eventsListener != null)
                        eventsListener!!.onItemLongClick(itemView, holder.adapterPosition)
                }
                // Returning true consumes the long press, so the plain click listener does not
                // also fire for it.
                return true
            }
        })
        return holder
    }

    /**
     * Kotlin runs initializers in declaration order, so this block must stay below fileList and
     * mDisposable, which subscribeOnProvide uses.
     */
    init {
        subscribeOnProvide()
    }

    override fun getItemCount(): Int {
        return fileList.size
    }

    fun getSelectedCount() = dataProvider.getSelectedCount()

    private fun subscribeOnProvide() {
        // Disposes any earlier subscription so two observers never write fileList at once.
        mDisposable.clear()

        dataProvider
                .source
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<FilePickerData>> {
                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onNext(t: List<FilePickerData>) {
                        // Copies the emitted list, so changes to fileList stay out of the
                        // provider's list.
                        fileList = t.toMutableList()
                        dataProviderEvents.onListLoaded(t.size)
                        notifyDataSetChanged()
                    }

                    override fun onError(e: Throwable) {
                    }
                })

        // Reload is requested only after the observer is attached, so its results reach this
        // adapter.
        dataProvider.reload()
    }

    /**
     * Position must be a valid fileList index, otherwise the lookup throws
     * IndexOutOfBoundsException.
     */
    fun toggleSelectionByIndex(position: Int) {
        val fileData = fileList[position]
        dataProvider.toggleSelection(fileData)
        notifyItemChanged(position)
    }

    class ViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {
        val bigMargin: Int = context.resources.getDimensionPixelSize(R.dimen.spacing_small)
        val smallMargin: Int = context.resources.getDimensionPixelSize(R.dimen.spacing_nano)

        val image: ImageView = itemView.findViewById(R.id.file_picker_item_image)
        val selected: FrameLayout = itemView.findViewById(R.id.file_picker_item_selected_container)
        val name: TextView = itemView.findViewById(R.id.file_picker_item_name)
        val size: TextView = itemView.findViewById(R.id.file_picker_item_size)
    }

    /**
     * Results arrive through the subscription made at construction, not through a return value.
     */
    fun reload() {
        dataProvider.reload()
    }
}
