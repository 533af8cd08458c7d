/*
 * Binds IPersonListItem entries to contact rows of the base contact adapter. Each row gets its
 * selection state and avatar, two name views ordered and bolded by the contact settings, and then
 * either search-match highlighting or a presence icon and note loaded asynchronously. When the
 * advanced data provider has a non-empty search query, fillAdditionalQueryInfo colors the matched
 * part of the item's query data or of its names, using the base class's shared span buffer and
 * color span. Otherwise, if a presence loader was given, the presence matcher is queried off the
 * main thread and the result is written to the row. The holder keeps the Disposable, so a rebind
 * cancels the earlier lookup.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.presence.IPresenceMatcher;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.anyncbitmap.PresenceLoader;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.IPersonListItem;
import com.lanvino.common.util.CrashInDebug;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.ImageViewTarget;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class GenericPersonAdapter extends AbstractContactAdapter<IPersonListItem> {

    private static final String TAG = "GenericPersonAdapter";
    
    /**
     * Supplies the presence drawable and text for an item's unique identifier. It is read inside
     * the background lookup in onUpdateNeeded, so it must be set before rows are bound with a
     * presence loader and no search query.
     */
    private IPresenceMatcher iPresenceMatcher;
    
    public GenericPersonAdapter(RecyclerView p_recyclerView, AbstractImageLoader p_imageLoader) {
        super(p_recyclerView, p_imageLoader);
    }

    public GenericPersonAdapter(RecyclerView p_recyclerView, AbstractImageLoader p_imageLoader, PresenceLoader p_presenceLoader) {
        super(p_recyclerView, p_imageLoader, p_presenceLoader);
    }

    public GenericPersonAdapter(RecyclerView p_recyclerView, ISimpleDataProvider<IPersonListItem> p_dataProvider, AbstractImageLoader p_imageLoader) {
        super(p_recyclerView, p_dataProvider, p_imageLoader);
    }

    @Override
    protected void onUpdateNeeded(ContactViewHolder p_holder, int p_pos) {
        String filterQuery = null;
        boolean filtered = false;
        // Without an advanced provider there is no search, so filtered stays false and presence
        // handling decides the extra row content.
        IFilterableDataProvider<IPersonListItem> advProvider = getAdvancedDataProvider();
        if(advProvider != null) {
            filterQuery = advProvider.getSearchQuery();
            filtered = !filterQuery.isEmpty();
        }
        
        IPersonListItem dobj = getDataProvider().getItemAt(p_pos);

        String firstName = dobj.getFirstName();
        String lastName = dobj.getLastName();

        // In single selection mode a selected row gets the brand color background and keeps its
        // avatar. In the other modes the avatar slot shows the check mark bitmap instead.
        if (isSelected(p_pos))
        {
            if(getSelectionMode() == AbstractMultiSelectRecyclerAdapter.SelectionMode.Single)
            {
                p_holder.getContent().setBackgroundColor(getBrandColor());
                setAvatarToItemPhoto(dobj, p_holder);
            }
            else
                p_holder.itemPhoto.setImageBitmap(mCheckMark);
        }
        else
        {
            // In single mode an unselected row goes back to a white background, since a recycled
            // holder may still carry the brand color.
            if(getSelectionMode() == AbstractMultiSelectRecyclerAdapter.SelectionMode.Single)
                p_holder.getContent().setBackgroundColor(Color.WHITE);

            setAvatarToItemPhoto(dobj, p_holder);
        }

        // The note starts hidden; a search match or a presence text makes it visible again further
        // down.
        p_holder.itemAdditionalNote.setVisibility(View.GONE);
        
        ContactNamesArrangement rule = ContactNamesArrangement.Companion.fromRawIntValue(
                Controllers.get().settings.getInt(ESetting.ContactDisplayOrder));
        
        if (rule == ContactNamesArrangement.LastNameThenFirstName) {
            // The last name is checked after trimming, so a last name made only of spaces counts
            // as missing, and the first name is shown alone in normal weight.
            if (lastName.trim().isEmpty()) {
                p_holder.itemName1.setText(firstName);
                p_holder.itemName2.setText("");

                p_holder.itemName1.setTypeface(Typeface.create(p_holder.itemName1.getTypeface(), Typeface.NORMAL));
            } else {
                p_holder.itemName1.setText(lastName);
                p_holder.itemName2.setText(firstName);

                ContactsSortBy order = ContactsSortBy.Companion.fromRawIntValue(
                        Controllers.get().settings.getInt(ESetting.ContactSortOrder));
                // Sorting by first name bolds the second view, which holds the first name in this
                // order. Any other sort bolds the leading last name.
                if (order == ContactsSortBy.FirstName) {
                    p_holder.itemName2.setTypeface(p_holder.itemName2.getTypeface(), Typeface.BOLD);
                } else {
                    p_holder.itemName1.setTypeface(p_holder.itemName1.getTypeface(), Typeface.BOLD);
                }
            }
        } else {
            // In first-then-last order a missing part leaves the other name alone in the first
            // view. For example, first "" and last " Lee " shows "Lee". With both present, each is
            // trimmed into its own view.
            if (TextUtils.isEmpty(firstName)) {
                p_holder.itemName1.setText(lastName.trim());
                p_holder.itemName2.setText("");
            } else if (TextUtils.isEmpty(lastName)) {
                p_holder.itemName1.setText(firstName.trim());
                p_holder.itemName2.setText("");
            } else {
                p_holder.itemName1.setText(firstName.trim());
                p_holder.itemName2.setText(lastName.trim());
            }
            // Sorting by first name bolds the first view, and takes the bold off again when there
            // is no last name. Any other sort bolds the second view.
            if (ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName) {
                p_holder.itemName1.setTypeface(p_holder.itemName1.getTypeface(), Typeface.BOLD);
                if (TextUtils.isEmpty(lastName)) {
                    // Remove bolding
                    p_holder.itemName1.setTypeface(Typeface.create(p_holder.itemName1.getTypeface(), Typeface.NORMAL));
                }
            } else {
                p_holder.itemName2.setTypeface(p_holder.itemName2.getTypeface(), Typeface.BOLD);
            }
        }

        if(mPresenceLoader != null) {
            // Rows start centered with no icon, searched or not. A lookup still running for the
            // row's last item is cancelled, so a late result can't write presence onto the reused
            // row.
            p_holder.itemName1.setGravity(Gravity.CENTER);
            p_holder.itemName2.setGravity(Gravity.CENTER);
            p_holder.itemAdditionalIcon.setVisibility(View.GONE);
            if(p_holder.presenceIconDisposable != null) {
                p_holder.presenceIconDisposable.dispose();
            }
        }

        // Search highlighting takes precedence, so a filtered row gets no presence lookup at all.
        if (filtered) {
            fillAdditionalQueryInfo(filterQuery, p_holder, dobj);
        } else if(mPresenceLoader != null) {
            // Rows start with no note; they move to the bottom only once a presence text comes
            // back.
            p_holder.itemAdditionalNote.setVisibility(View.GONE);
            
            // The callable runs on the computation scheduler and the result arrives on the main
            // thread, where the row views are touched. A failure goes to CrashInDebug and leaves
            // the row as reset above.
            p_holder.presenceIconDisposable = Single
                .fromCallable(() -> getPresenceMatcher().getPresenceResources(dobj.getUniqueIdentifier()))
                .subscribeOn(Schedulers.computation())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(drawableStringPair -> {
                    Drawable presenceDrawable = drawableStringPair.first;
                    String presenceText = drawableStringPair.second;

                    // A null drawable leaves the presence icon hidden.
                    if(presenceDrawable == null) {
                        p_holder.itemAdditionalIcon.setVisibility(View.GONE);
                    } else {
                        p_holder.itemAdditionalIcon.setVisibility(View.VISIBLE);

                        // The new icon fades in from transparent over 200 ms. The view's current
                        // drawable is moved to the background first, so it stays visible under the
                        // fade instead of the icon area going empty.
                        TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] {
                                  new ColorDrawable(p_holder.itemAdditionalIcon.getContext().getResources().getColor(android.R.color.transparent))
                                , presenceDrawable
                        });
                        p_holder.itemAdditionalIcon.setBackground(p_holder.itemAdditionalIcon.getDrawable());
                        p_holder.itemAdditionalIcon.setImageDrawable(transitionDrawable);
                        transitionDrawable.startTransition(200);
                    }

                    // The note is shown only for a non-empty presence text. The names then align
                    // to the bottom to make room for it; otherwise they stay centered as set
                    // earlier.
                    if(!TextUtils.isEmpty(presenceText)) {
                        p_holder.itemAdditionalNote.setText(presenceText);
                        p_holder.itemName1.setGravity(Gravity.BOTTOM);
                        p_holder.itemName2.setGravity(Gravity.BOTTOM);
                        p_holder.itemAdditionalNote.setVisibility(View.VISIBLE);
                    }
                }, error -> CrashInDebug.with(TAG, error));
        }
    }

    /**
     * Finds where the search query falls in the item's query data, ignoring case; an item with
     * empty query data counts as a match at position 0. If the item has a query data type, the
     * note shows the colored data. With no type, the names are highlighted instead, and with no
     * match the note is hidden.
     */
    private void fillAdditionalQueryInfo(@NonNull String filterQuery, ContactViewHolder p_holder, IPersonListItem p_dobj)
    {
        int index = p_dobj.getQueryData().isEmpty() ? 0
        : p_dobj.getQueryData().toLowerCase().indexOf(filterQuery.toLowerCase());
        if (index >= 0)
        {
            String dataType = p_dobj.getQueryDataType();
            if (!dataType.isEmpty())
                colorAdditionalInfo(filterQuery, p_holder, p_dobj, index, dataType);
            else
                colorContactNameForQuery(filterQuery, p_holder.itemName1, p_holder.itemName2);
        }
        else
            p_holder.itemAdditionalNote.setVisibility(View.GONE);
    }

    /**
     * Builds "type: data" in the shared buffer and colors the query's length starting at p_offset
     * shifted past the prefix. For example, type "Phone", data "555-1234", query "12" and offset
     * 4: the prefix "Phone: " has 7 characters, so characters 11 to 13 are colored. Empty query
     * data gets only the prefix and no span.
     */
    private void colorAdditionalInfo(String p_queryData, ContactViewHolder p_holder, IPersonListItem p_dobj, int p_offset, String p_queryDataType)
    {
        String dataType = p_queryDataType + ": ";
        mSpannableStringBuilderBuffer.clear();
        mSpannableStringBuilderBuffer.append(dataType);
        mSpannableStringBuilderBuffer.append(p_dobj.getQueryData());
        if (!p_dobj.getQueryData().isEmpty())
            mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, p_offset + dataType.length(),
                    p_offset  + dataType.length() + p_queryData.length(), 0);
        p_holder.itemAdditionalNote.setText(mSpannableStringBuilderBuffer);
        p_holder.itemAdditionalNote.setVisibility(View.VISIBLE);
    }

    /**
     * Splits the query at its first space into a part for the first view and the rest for the
     * second; "jo sm" gives "jo" and "sm". Without a space, or with the space at position 0, both
     * parts are the whole query.
     */
    private void colorContactNameForQuery(String p_queryData, TextView p_name1, TextView p_name2)
    {
        int index = p_queryData.indexOf(" ");
        String name1 = index > 0 ? p_queryData.substring(0, index) : p_queryData;
        String name2 = index > 0 ? p_queryData.substring(name1.length() + 1) : p_queryData;
        
        // The rest of the query is matched against the second name only once the first part matched the first name
        if (!name1.isEmpty())
        {
            String className1 = p_name1.getText().toString();
            index = className1.toLowerCase().indexOf(name1.toLowerCase());
            // The first view is colored only when its text starts with the first part. The second
            // part is then what remains to match.
            if (index == 0)
            {
                mSpannableStringBuilderBuffer.clear();
                mSpannableStringBuilderBuffer.append(className1);
                mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, index, index + name1.length(), 0);
                p_name1.setText(mSpannableStringBuilderBuffer);
                p_queryData = name2;
            }
        }
        else
            p_queryData = name2;
            
        // If the first view did not match, p_queryData is still the whole query and is tried
        // against the second view.
        if (!p_queryData.isEmpty())
        {
            String className2 = p_name2.getText().toString();
            index = className2.toLowerCase().indexOf(p_queryData.toLowerCase());
            // The second view matches at its start or where the first occurrence begins a later
            // word. For example, "sm" matches "Van Smith" at index 4 because a space comes before
            // it.
            if (index == 0 || (index > 0 && className2.charAt(index - 1) == ' '))
            {
                mSpannableStringBuilderBuffer.clear();
                mSpannableStringBuilderBuffer.append(className2);
                mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, index, index + p_queryData.length(), 0);
                p_name2.setText(mSpannableStringBuilderBuffer);
            }
        }
    }

    /**
     * Picks the avatar source in this order: the item's avatar URI, then its preloaded bitmap,
     * then the default_avatar drawable.
     */
    private void setAvatarToItemPhoto(final IPersonListItem dobj, ContactViewHolder viewHolder)
    {
        if (dobj.getAvatarUri() != null)
        {
            Glide.with(mContext.get())
                    .load(dobj.getAvatarUri().toString())
                    .into(viewHolder.itemPhoto);
        }
        else
        {
            if (dobj.getPreloadedBitmap(mContext.get()) != null)
            {
                Glide.with(mContext.get()).asBitmap().load(dobj.getPreloadedBitmap(mContext.get()))
                    .into(new ImageViewTarget<Bitmap>(viewHolder.itemPhoto)
                    {
                        @Override
                        protected void setResource(Bitmap p_bitmap)
                        {
                            viewHolder.itemPhoto.setImageBitmap(p_bitmap);
                        }
                    });
            }
            else
            {
                Glide.with(mContext.get())
                    .load(com.lanvino.common.R.drawable.default_avatar)
                    .into(viewHolder.itemPhoto);
            }
        }
    }

    public IPresenceMatcher getPresenceMatcher() {
        return iPresenceMatcher;
    }

    /**
     * Returns the matcher it was given, so the call can be used inline.
     */
    public IPresenceMatcher setPresenceMatcher(IPresenceMatcher iPresenceMatcher) {
        this.iPresenceMatcher = iPresenceMatcher;
        return iPresenceMatcher;
    }
}
