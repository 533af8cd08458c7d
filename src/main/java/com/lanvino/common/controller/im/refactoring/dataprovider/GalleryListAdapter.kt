/*
 * Shows gallery albums or images in a RecyclerView, fed by GalleryListDataProvider. On
 * construction the adapter subscribes to the provider's source stream on the main thread and then
 * asks the provider to reload. Each emitted list replaces galleryList wholesale, triggers a full
 * rebind and reports its size to dataProviderEvents. Clicks and long clicks are forwarded by
 * adapter position to eventsListener. Selection state lives in the provider and is only read here
 * while binding; toggleSelectionByIndex rebinds just the changed row.
 */
package com.lanvino.common.controller.im.refactoring.dataprovider

import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.support.v7.widget.RecyclerView
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import com.lanvino.common.R
import com.lanvino.common.controller.im.refactoring.adapter.IDataProviderEvents
import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListData.Companion.FOLDER
import com.lanvino.common.controller.im.refactoring.dataprovider.GalleryListData.Companion.IMAGE
import com.lanvino.common.uiframework.lists.recycler.IOnRecyclerViewItemEventsListener
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.request.RequestOptions

import io.reactivex.Observer
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GalleryListAdapter(val dataProvider: GalleryListDataProvider,
                         val options: RequestOptions,
                         val glide: RequestBuilder<Bitmap>,
                         val eventsListener: IOnRecyclerViewItemEventsListener?,
                         val dataProviderEvents: IDataProviderEvents,
                         val context: Context) : RecyclerView.Adapter<GalleryListAdapter.ViewHolder>() {

    /**
     * Holds the source subscription; it is cleared before subscribing so a second call would not
     * leave an earlier subscription running alongside the new one.
     */
    private val mDisposable = CompositeDisposable()

    /**
     * Positions used by getItemViewType, binding and toggleSelectionByIndex all index into this
     * list, so it is only replaced from onNext on the main thread.
     */
    var galleryList: List<GalleryListData> = ArrayList()

    init {
        subscribeOnProvide()
    }

    private fun subscribeOnProvide() {
        mDisposable.clear()

        // The subscription is set up first and reload is called last, so the adapter is already
        // listening when the provider starts loading.
        dataProvider.source
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : Observer<List<GalleryListData>> {
                    override fun onSubscribe(d: Disposable) {
                        mDisposable.add(d)
                    }

                    override fun onNext(t: List<GalleryListData>) {
                        // toMutableList takes a copy, so the adapter keeps its own list rather
                        // than the emitted one.
                        galleryList = t.toMutableList()
                        notifyDataSetChanged()
                        dataProviderEvents.onListLoaded(t.size)
                    }

                    override fun onError(e: Throwable) {
                    }

                    override fun onComplete() {
                    }
                })
        dataProvider.reload()
    }

    override fun getItemViewType(position: Int): Int {
        // The row's GalleryListData type (FOLDER 0 or IMAGE 1) becomes the view type that
        // onCreateViewHolder uses to pick a layout.
        return galleryList[position].type
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindItems(galleryList[position], glide, options)

        // Holders are recycled, so both branches set the tint, marker visibility and margins.
        // Selected rows get a translucent grey image tint, a visible white marker and the larger
        // spacing_small margin. Unselected rows clear the tint, hide the marker and use
        // spacing_nano.
        val data: GalleryListData = galleryList[position]
        val params = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        if (dataProvider.isSelected(data)) {
            holder.image.setColorFilter(Color.argb(150, 200, 200, 200))
            holder.selected.visibility = View.VISIBLE
            holder.selected.setColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.SRC_ATOP)
            params.setMargins(holder.bigMargin, holder.bigMargin, holder.bigMargin, holder.bigMargin)
        } else {
            holder.image.colorFilter = null
            holder.selected.visibility = View.GONE
            params.setMargins(holder.smallMargin, holder.smallMargin, holder.smallMargin, holder.smallMargin)
        }
        holder.container.layoutParams = params
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View
        // Any type other than IMAGE, in practice FOLDER, uses the album layout.
        if (viewType == IMAGE) {
            view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_list_image_item, parent, false)
        } else {
            view = LayoutInflater.from(parent.context).inflate(R.layout.gallery_list_album_item, parent, false)
        }
        val vh = ViewHolder(view, context)

        // adapterPosition is read at click time rather than captured now, because the holder is
        // later bound to other rows. NO_POSITION, which is reported while the holder has no valid
        // position, drops the click.
        view.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                val pos = vh.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    eventsListener?.onItemClick(view, pos)
                }
            }
        })

        view.setOnLongClickListener(object : View.OnLongClickListener {
            override fun onLongClick(v: View?): Boolean {
                val pos = vh.adapterPosition
                if (pos != RecyclerView.NO_POSITION) {
                    eventsListener?.onItemLongClick(view, pos)
                }
                // Returning true consumes the long press.
                return true
            }
        })

        return vh
    }

    override fun getItemCount(): Int {
        return galleryList.size
    }

    fun getSelectedCount(): Int {
        return dataProvider.getSelectedCount()
    }

    /**
     * index is a position in galleryList. The provider flips that item's selection, and
     * notifyItemChanged rebinds only that row so onBindViewHolder applies the new styling.
     */
    fun toggleSelectionByIndex(index: Int) {
        val data = galleryList[index]
        dataProvider.toggleSelection(data)
        notifyItemChanged(index)
    }

    /**
     * Looks up the same five view ids for both item layouts, so each layout has to contain all of
     * them for the casts and typed lookups to succeed.
     */
    class ViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

        val bigMargin: Int
        val smallMargin: Int

        val image = itemView.findViewById(R.id.gallery_list_item_image) as ImageView
        val selected = itemView.findViewById(R.id.gallery_list_item_selected) as ImageView
        val title: TextView = itemView.findViewById(R.id.gallery_list_item_title)
        val count: TextView = itemView.findViewById(R.id.gallery_list_item_count)
        val container: LinearLayout = itemView.findViewById(R.id.gallery_list_item_container)

        init {
            val resources = context.resources
            // bigMargin is applied to selected rows and smallMargin to unselected ones.
            bigMargin = resources.getDimensionPixelSize(R.dimen.spacing_small)
            smallMargin = resources.getDimensionPixelSize(R.dimen.spacing_nano)

            selected.drawable?.colorFilter = PorterDuffColorFilter(context.resources.getColor(R.color.white), PorterDuff.Mode.MULTIPLY)
        }

        fun bindItems(listData: GalleryListData, glide: RequestBuilder<Bitmap>, options: RequestOptions) {
            // Glide shows a thumbnail at 0.4 of the target size while the full image loads. For
            // folder rows, path is one image of the album and serves as its cover. Title and count
            // are only filled in for folders.
            glide.load(listData.path).thumbnail(0.4f).into(image)
            if (listData.type == FOLDER) {
                title.text = listData.name
                count.text = listData.count.toString()
            }
        }
    }

    /**
     * The new list arrives through the existing subscription, not as a return value.
     */
    fun reload() {
        dataProvider.reload()
    }
}
