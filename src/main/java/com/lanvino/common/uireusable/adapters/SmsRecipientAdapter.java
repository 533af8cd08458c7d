/*
 * Binds each row of an SMS recipient list. A row gets a photo, or the shared check mark while
 * selected, and two name fields ordered and bolded by the display-order and sort-order settings.
 * It also gets a note holding the matched data's type label and value. When the data provider has
 * a search query, the query is highlighted in the note if it occurs there, otherwise at the start
 * of a name field. Both highlighting paths reuse the base class's single SpannableStringBuilder
 * and color span, so each clears the builder before filling it.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Typeface;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.ContactNamesArrangement;
import com.lanvino.common.controller.contacts.ContactsSortBy;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.util.LoaderFactory;
import com.lanvino.common.util.t9.ContactDataItem;

public class SmsRecipientAdapter extends AbstractContactAdapter<ContactDataItem> {

    public SmsRecipientAdapter(RecyclerView aRecyclerView,
                                  IFilterableDataProvider<ContactDataItem> aDataProvider) {
        // Unlike the T9 adapter, this one builds its own contact image loader from the
        // RecyclerView's context.
        super(aRecyclerView, aDataProvider, LoaderFactory.createContactImageLoader(aRecyclerView.getContext()));
    }

    @Override
    protected void onUpdateNeeded(ContactViewHolder aHolder, int aPosition) {
        // Starts empty rather than null because fillAdditionalQueryInfo takes a @NonNull query; an
        // empty query means nothing gets highlighted.
        String filter = "";
        IFilterableDataProvider<ContactDataItem> filterableDataProvider = getAdvancedDataProvider();
        if (filterableDataProvider != null) {
            filter = filterableDataProvider.getSearchQuery();
        }

        ContactDataItem contact = getDataProvider().getItemAt(aPosition);
        String firstName = contact.getFirstName();
        String lastName = contact.getLastName();

        // A selected row shows the check-mark bitmap and skips the image loader entirely.
        if(isSelected(aPosition)) {
            aHolder.itemPhoto.setImageBitmap(mCheckMark);
        } else {
            // A null image URI uses -1 as the loader key instead of a hash.
            mImageLoader.loadImage(contact.getImageUri(), contact.getImageUri() != null ? contact.getImageUri().hashCode() : -1, aHolder.itemPhoto);
        }

        // The setting is read on every bind, so a changed display order shows up as rows are
        // rebound.
        int contactNamesOrder = Controllers.get().settings.getInt(ESetting.ContactDisplayOrder);

        // display  names
        if (ContactNamesArrangement.Companion.fromRawIntValue(contactNamesOrder) == ContactNamesArrangement.LastNameThenFirstName) {
            // With no last name, the first name moves into name1 and name2 is blanked. Name1 is
            // forced back to normal because a recycled holder may still carry bold from an earlier
            // row.
            if (lastName.trim().isEmpty()) {
                aHolder.itemName1.setText(firstName);
                aHolder.itemName2.setText("");
                // reset name1 to normal style
                aHolder.itemName1.setTypeface(Typeface.create(aHolder.itemName1.getTypeface(), Typeface.NORMAL));

            } else {
                aHolder.itemName1.setText(lastName);
                aHolder.itemName2.setText(firstName);

                // set bold
                int contactSortOrder = Controllers.get().settings.getInt(ESetting.ContactSortOrder);
                // Bold marks the name part the list is sorted by. In this order, a first-name sort
                // bolds name2, which holds the first name; otherwise name1, the last name, is
                // bolded.
                if(ContactsSortBy.Companion.fromRawIntValue(contactSortOrder) == ContactsSortBy.FirstName) {
                    aHolder.itemName2.setTypeface(aHolder.itemName2.getTypeface(), Typeface.BOLD);
                } else {
                    aHolder.itemName1.setTypeface(aHolder.itemName1.getTypeface(), Typeface.BOLD);
                }
            }
        }
        else { // firstname last name
            // With no first name, the trimmed last name fills name1 and name2 is blanked.
            if (firstName.trim().isEmpty()) {
                aHolder.itemName1.setText(lastName.trim());
                aHolder.itemName2.setText("");

            } else {
                aHolder.itemName1.setText(firstName.trim());
                aHolder.itemName2.setText(lastName.trim());
            }

            // set bold
            int contactSortOrder = Controllers.get().settings.getInt(ESetting.ContactSortOrder);
            // A first-name sort bolds name1. The reset below uses TextUtils.isEmpty on the
            // untrimmed last name, so a whitespace-only last name keeps name1 bold.
            if(ContactsSortBy.Companion.fromRawIntValue(contactSortOrder) == ContactsSortBy.FirstName) {
                aHolder.itemName1.setTypeface(aHolder.itemName1.getTypeface(), Typeface.BOLD);
                // reset name1 to normal style if there is no last name
                if (TextUtils.isEmpty(lastName))
                    aHolder.itemName1.setTypeface(Typeface.create(aHolder.itemName1.getTypeface(), Typeface.NORMAL));

            } else {
                // Any other sort bolds name2.
                aHolder.itemName2.setTypeface(aHolder.itemName2.getTypeface(), Typeface.BOLD);
            }

        }

        //make the note additional info visible and set a value
        fillAdditionalQueryInfo(filter, aHolder, contact);
    }

    /**
     * Builds the note as "label: data", then picks where to highlight the query.
     */
    private void fillAdditionalQueryInfo(@NonNull String aQuery, ContactViewHolder aHolder, ContactDataItem item) {
        int type;
        String dataType = item.getQueryDataType();
        // A null or empty data type counts as 0. Any other value must parse as an integer, or
        // Integer.valueOf throws NumberFormatException.
        if (TextUtils.isEmpty(dataType))
            type = 0;
        else
            type = Integer.valueOf(dataType);



        String label = "";
        if (type == -1) // TODO: need to have considered subtypes as well!
            label = mPrefixSoftphone;
        else if (type == -2) {
            // SIP addresses get no additional note
            aHolder.itemAdditionalNote.setVisibility(View.GONE);
            return;
        } else
            label = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.get().getResources(), type, "");

        //show type and number or email
        String note = label + ": " + item.getQueryData();
        // The plain note is set first, so the row still shows its label and data when the query is
        // found in neither the note nor the names.
        aHolder.itemAdditionalNote.setText(note);
        aHolder.itemAdditionalNote.setVisibility(View.VISIBLE);


        //find the position the query occurs
        if(!aQuery.isEmpty()){
            // Empty query data gives no position, so the contact name is checked instead.
            int pos = item.getQueryData().isEmpty() ? -1 : item.getQueryData().toLowerCase().indexOf(aQuery.toLowerCase());
            // Found in the data: highlight it inside the note. Not found, or no data: fall back to
            // the name fields.
            if (pos >= 0) {
                colorAdditionalInfo(aQuery, aHolder, item, pos, label);
            }else{
                //check if filter is within contact name
                colorContactNameForQuery(aQuery, aHolder.itemName1, aHolder.itemName2);
            }
        }
    }



    /**
     * Shifts the match position past the "label: " prefix. Example: label "Mobile", data
     * "0551234", query "55" gives indexOf 1; the prefix "Mobile: " adds 8, so the span covers 9 to
     * 11.
     */
    private void colorAdditionalInfo(String aQuery, ContactViewHolder aHolder, ContactDataItem item, int pos, String label) {
        label += ": ";
        // The builder is shared with the other coloring methods, so earlier text and spans must be
        // cleared first.
        mSpannableStringBuilderBuffer.clear();
        mSpannableStringBuilderBuffer.append(label);
        mSpannableStringBuilderBuffer.append(item.getQueryData());
        pos += label.length(); //add prefix length

        mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, pos, pos + aQuery.length(), 0);
        aHolder.itemAdditionalNote.setText(mSpannableStringBuilderBuffer);
        aHolder.itemAdditionalNote.setVisibility(View.VISIBLE);
    }

    /**
     * Finds filter in name and marks text in color
     * @param aQuery the filter
     * @param fields text fields to pick the filter
     */
    private void colorContactNameForQuery(String aQuery, TextView... fields) {
        // Only a match at position 0 is colored, so a name must start with the query. Example:
        // query "an" highlights 0 to 2 in "Anna" but skips "Joanna", where indexOf is 2. The loop
        // stops after the first field that matches.
        for(TextView field : fields) {

            String contactNamePart = field.getText().toString();
            int pos = contactNamePart.toLowerCase().indexOf(aQuery.toLowerCase());
            if(pos != 0) {
                continue;
            }

            mSpannableStringBuilderBuffer.clear();
            mSpannableStringBuilderBuffer.append(contactNamePart);
            mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, pos, pos + aQuery.length(), 0);
            field.setText(mSpannableStringBuilderBuffer);
            break;
        }
    }
}
