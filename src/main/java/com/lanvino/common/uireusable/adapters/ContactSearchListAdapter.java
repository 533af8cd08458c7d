/*
 * Binds contact search results into reusable contact rows. Each bind sets the photo or check mark
 * and the background from the selection state, and fills the two name views from the display-order
 * and sort-order settings. It then either highlights the part that matches the active search query
 * or, when no query is set and a presence loader exists, finds the contact's SIP buddy off the
 * main thread and shows its presence icon and note. The name views must be filled before
 * highlighting, because the highlighting reads their text back. One inherited spannable buffer and
 * color span are reused for every highlighted text.
 */
package com.lanvino.common.uireusable.adapters;

import android.content.Context;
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
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.contacts.buddy.SipBuddy;
import com.lanvino.common.controller.presence.BuddyPresence;
import com.lanvino.common.controller.presence.refactoring.EPresenceStatus;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.anyncbitmap.PresenceLoader;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.util.CrashInDebug;
import com.lanvino.common.util.kotlin.ListUtils;
import com.lanvino.common.util.t9.ContactDataItem;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import kotlin.Pair;

public class ContactSearchListAdapter extends AbstractContactAdapter<ContactDataItem>
{
  private static final String TAG = ContactSearchListAdapter.class.getSimpleName();

  public ContactSearchListAdapter(RecyclerView view, AbstractImageLoader imageLoader)
  {
    super(view, imageLoader);
  }

  public ContactSearchListAdapter(RecyclerView view, AbstractImageLoader imageLoader, PresenceLoader presenceLoader) {
    super(view, imageLoader, presenceLoader);
  }

  public ContactSearchListAdapter(RecyclerView view, ISimpleDataProvider<ContactDataItem> contactsDataProvider, AbstractImageLoader imageLoader)
  {
    super(view, contactsDataProvider, imageLoader);
  }

  @Override
  protected void onUpdateNeeded(ContactViewHolder holder, int position)
  {
    IFilterableDataProvider<ContactDataItem> advancedDataProvider = getAdvancedDataProvider();
    // Highlighting runs only when a filterable provider exists and its query is non-empty; in
    // every other case the row falls through to the presence lookup.
    boolean shouldColorize = false;
    String searchQuery = null;
    if(advancedDataProvider != null ) {
      searchQuery = advancedDataProvider.getSearchQuery();
      shouldColorize = !searchQuery.isEmpty();
    }

    ContactDataItem contactDataItem = getDataProvider().getItemAt(position);
    String firstName = contactDataItem.getFirstName();
    String lastName = contactDataItem.getLastName();

    // Selected rows in Single mode keep their photo and get the brand background; in other modes
    // the photo is replaced by the check mark bitmap. Unselected rows get a white background only
    // in Single mode and always reload the photo.
    if (isSelected(position)) {
      // get contact photo
      if (getSelectionMode() == SelectionMode.Single) {
          holder.getContent().setBackgroundColor(getBrandColor());
          mImageLoader.loadImage(contactDataItem.getImageUri(), contactDataItem.getImageId(), holder.itemPhoto);
      } else {
        holder.itemPhoto.setImageBitmap(mCheckMark);
      }
    } else {
      if (getSelectionMode() == SelectionMode.Single) {
          holder.getContent().setBackgroundColor(Color.WHITE);
      }
      mImageLoader.loadImage(contactDataItem.getImageUri(), contactDataItem.getImageId(), holder.itemPhoto);
    }

  // get contact name display order
    holder.itemAdditionalNote.setVisibility(View.GONE);
    // Last-name-first layout: a blank last name leaves the first name alone in the first view at
    // normal weight. Otherwise the last name goes first and bold marks the view holding the sort
    // key, which is the second view when sorting by first name.
    if(ContactNamesArrangement.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactDisplayOrder)) == ContactNamesArrangement.LastNameThenFirstName) {
    if (lastName.trim().isEmpty()) {
      holder.itemName1.setText(firstName);
      holder.itemName2.setText("");
      holder.itemName1.setTypeface(Typeface.create(holder.itemName1.getTypeface(), Typeface.NORMAL));
    } else {
      holder.itemName1.setText(lastName);
      holder.itemName2.setText(firstName);
      if( ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName) {
        holder.itemName2.setTypeface(holder.itemName2.getTypeface(), Typeface.BOLD);
      } else {
        holder.itemName1.setTypeface(holder.itemName1.getTypeface(), Typeface.BOLD);
      }
    }
  } else {
    // First-name-first layout trims both names, and a blank first name moves the last name into
    // the first view. Bold marks the first view when sorting by first name, unless the last name
    // is empty, and the second view otherwise.
    if (firstName.trim().isEmpty()) {
      holder.itemName1.setText(lastName.trim());
      holder.itemName2.setText("");
    } else {
      holder.itemName1.setText(firstName.trim());
      holder.itemName2.setText(lastName.trim());
    }
    if( ContactsSortBy.Companion.fromRawIntValue(Controllers.get().settings.getInt(ESetting.ContactSortOrder)) == ContactsSortBy.FirstName) {
      holder.itemName1.setTypeface(holder.itemName1.getTypeface(), Typeface.BOLD);
      if (TextUtils.isEmpty(lastName)) {
        holder.itemName1.setTypeface(Typeface.create(holder.itemName1.getTypeface(), Typeface.NORMAL));
      }
    } else {
      holder.itemName2.setTypeface(holder.itemName2.getTypeface(), Typeface.BOLD);
    }
  }

  // Center gravity and hidden icon are reset on every bind, searched or not, because a recycled
  // holder may still carry the bottom gravity and icon from another row; any earlier lookup for
  // it is disposed first, so a late result cannot write another contact's presence into this row.
  if(mPresenceLoader != null) {
    holder.itemName1.setGravity(Gravity.CENTER);
    holder.itemName2.setGravity(Gravity.CENTER);
    holder.itemAdditionalIcon.setVisibility(View.GONE);
    if(holder.presenceIconDisposable != null){
      holder.presenceIconDisposable.dispose();
    }
  }

  // if we have a search query color the proper letters
  if(shouldColorize) {
    fillAdditionalQueryInfo(searchQuery, holder, contactDataItem);
  } else { //maybe present presence information?
    if(mPresenceLoader != null) {
      // The note stays hidden until the async result brings one.
      holder.itemAdditionalNote.setVisibility(View.GONE);
      // The lookup runs on the computation scheduler and scans all buddies for a SipBuddy whose
      // contact id equals this item's id. Any missing link (no buddy, presence, status or context)
      // yields a pair of nulls, which the main-thread handler shows as no icon and no note.
      holder.presenceIconDisposable = Single.fromCallable(() -> {
        final Buddy buddy = ListUtils.firstOrNull(
            ListUtils.filter(Controllers.get().buddy.getAllBuddies(), buddyObject -> buddyObject instanceof SipBuddy),
            sipBuddy -> TextUtils.equals(((SipBuddy) sipBuddy).getContactId(), contactDataItem.getId())
        );
        if(buddy == null) return new Pair<Drawable,String>(null, null);
        final BuddyPresence presence = buddy.getPresence();
        if(presence == null) return new Pair<Drawable,String>(null, null);
        final EPresenceStatus presenceStatus = presence.getStatus();
        if(presenceStatus == null) return new Pair<Drawable,String>(null, null);
        final Context context = mContext.get();
        if(context == null) return new Pair<Drawable,String>(null, null);

        Drawable drawable = presenceStatus.getIcon(context);
        String presenceNote = presence.getPresenceNote(context);

        return new Pair<>(drawable, presenceNote);
      })
          .subscribeOn(Schedulers.computation())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(resultPair -> {
            final Drawable drawable = resultPair.component1();
            final String indicatorBubbleText = resultPair.component2();
            if(drawable == null) {
              holder.itemAdditionalIcon.setVisibility(View.GONE);
            } else {
              holder.itemAdditionalIcon.setVisibility(View.VISIBLE);
              // The icon fades in from transparent over 200 ms, with the previous image set as the
              // background during the fade.
              TransitionDrawable transition = new TransitionDrawable(new Drawable[] { new ColorDrawable(holder.itemAdditionalIcon.getContext().getResources().getColor(android.R.color.transparent)),  drawable});
              holder.itemAdditionalIcon.setBackground(holder.itemAdditionalIcon.getDrawable());
              holder.itemAdditionalIcon.setImageDrawable(transition);
              transition.startTransition(200);
            }
            // Only a non-empty note is shown, and it moves both names to bottom gravity to make
            // room; the next bind sets them back to center.
            if(!TextUtils.isEmpty(indicatorBubbleText)) {
              holder.itemAdditionalNote.setText(indicatorBubbleText);
              holder.itemName1.setGravity(Gravity.BOTTOM);
              holder.itemName2.setGravity(Gravity.BOTTOM);
              holder.itemAdditionalNote.setVisibility(View.VISIBLE);
            }
          }, (Throwable e) -> CrashInDebug.with(TAG, e));
    }
  }

  }

  private void fillAdditionalQueryInfo(@NonNull String searchQuery, ContactViewHolder holder, ContactDataItem contactDataItem) {
      // Empty query data counts as a match at index 0. Otherwise the query is found
      // case-insensitively, so "12" in "555-1234" gives 4, and -1 hides the note.
      int index = contactDataItem.getQueryData().isEmpty() ? 0 : contactDataItem.getQueryData().toLowerCase().indexOf(searchQuery.toLowerCase());
      if(index < 0) {
        holder.itemAdditionalNote.setVisibility(View.GONE);
        return;
      }
      String queryDataType = contactDataItem.getQueryDataType();
      // A typed match, such as a phone number, is shown in the note; an untyped one highlights the
      // name views instead.
      if(!queryDataType.isEmpty()) {
        colorAdditionalInfo(searchQuery, holder, contactDataItem, index, queryDataType);
      } else {
        colorContactNameForQuery(searchQuery, holder.itemName1, holder.itemName2);
      }
  }

  private void colorAdditionalInfo(String searchQuery, ContactViewHolder holder, ContactDataItem contactDataItem, int index, String queryDataType) {
    // The span is shifted by the prefix length. With type "Phone", data "555-1234" and index 4,
    // the prefix "Phone: " is 7 characters, so characters 11 to 13 ("12") are colored. With empty
    // data no span is set, because index 0 would color the prefix.
    String searchResultNote = queryDataType + ": ";
    mSpannableStringBuilderBuffer.clear();
    mSpannableStringBuilderBuffer.append(searchResultNote);
    mSpannableStringBuilderBuffer.append(contactDataItem.getQueryData());
    if (!contactDataItem.getQueryData().isEmpty())
      mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, index + searchResultNote.length(), index + searchResultNote.length() + searchQuery.length(), 0);
    holder.itemAdditionalNote.setText(mSpannableStringBuilderBuffer);
    holder.itemAdditionalNote.setVisibility(View.VISIBLE);
  }

  /**
   * Highlights a name match using the text already set in the two views. The query is split at its
   * first space after position 0, so "jo sm" gives "jo" for the first view and "sm" for the
   * second; without such a space both parts are the whole query.
   */
  private void colorContactNameForQuery(String searchQuery, TextView primerView, TextView alternativeView) {
    int firstSpacePosition = searchQuery.indexOf(" ");
    String firstNameQuery = firstSpacePosition > 0 ? searchQuery.substring(0, firstSpacePosition) : searchQuery;
    String lastNameQuery = firstSpacePosition > 0 ? searchQuery.substring(firstNameQuery.length() + 1 ) : searchQuery;
    // the whole query is matched against the second view unless the first part matched the first view
    String remainingQuery = searchQuery;
    if(!firstNameQuery.isEmpty()) {
      String firstName = primerView.getText().toString();
      int firstNameQueryOccurenceInSuggestion = firstName.toLowerCase().indexOf(firstNameQuery.toLowerCase());
      // The first view only counts a prefix match. After a match, the second view is searched with
      // the part after the space, so a bare "jo" that matches "John" then searches "Smith" for
      // "jo" and colors nothing there.
      if(firstNameQueryOccurenceInSuggestion == 0) {
        mSpannableStringBuilderBuffer.clear();
        mSpannableStringBuilderBuffer.append(firstName);
        mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, firstNameQueryOccurenceInSuggestion, firstNameQueryOccurenceInSuggestion + firstNameQuery.length(), 0);
        primerView.setText(mSpannableStringBuilderBuffer);
        remainingQuery = lastNameQuery;
      }
    } else {
      remainingQuery = lastNameQuery;
    }
    if(!remainingQuery.isEmpty()) {
      String lastName = alternativeView.getText().toString();
      int lastNameQueryOccurenceInSuggestion = lastName.toLowerCase().indexOf(remainingQuery.toLowerCase());
      // The second view accepts a match at its start or right after a space, so "smi" colors
      // "Smith" and also the "Smi" in "Van Smith".
      if(lastNameQueryOccurenceInSuggestion == 0 || (lastNameQueryOccurenceInSuggestion > 0 && lastName.charAt(lastNameQueryOccurenceInSuggestion - 1) == ' ')) {
        mSpannableStringBuilderBuffer.clear();
        mSpannableStringBuilderBuffer.append(lastName);
        mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, lastNameQueryOccurenceInSuggestion, lastNameQueryOccurenceInSuggestion + remainingQuery.length(), 0);
        alternativeView.setText(mSpannableStringBuilderBuffer);
      }
    }
  }

}
