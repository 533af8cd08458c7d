/*
 * Binds rows of a T9 / smart-dial contact list. Each row gets a photo from inline bytes or a URI
 * loader, plus a display name and note in a text color chosen for contrast with the background.
 * While a search query is active, the note shows the number's type label and number. The match
 * type then decides what is highlighted. Type 0 colors name ranges that the provider's smart dial
 * matcher stores under the contact id. Types 1 and 2 color number ranges stored under
 * "contactId_number", shifted by the label prefix length that populateAdditionalNoteField returns.
 * Multi-window mode drops the label and reports view type 1, so toggling it forces a rebind.
 */
package com.lanvino.common.uireusable.adapters;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.provider.ContactsContract;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.uiframework.anyncbitmap.AbstractImageLoader;
import com.lanvino.common.uiframework.coloring.Coloring;
import com.lanvino.common.uireusable.dataprovider.T9DataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.SmartDialMatchPosition;
import com.lanvino.common.util.t9.T9ListItem;

import io.reactivex.Observable;

import java.util.List;

public class T9ContactAdapter extends AbstractContactAdapter<T9ListItem> {

    private static final String TAG = "T9ContactAdapter";
    /**
     * Text color for name and note. It is first derived from the phone-number background setting,
     * then replaced whenever setViewHolderBackgroundColor is called.
     */
    private int mContrastColor;
    /**
     * Zero means no custom background has been set; with zero, holder backgrounds are left alone.
     */
    private int mViewHolderBackgroundColor;
    private boolean mMultiWindowMode;
    /**
     * Separator between type label and number; its length is part of the highlight offset.
     */
    private static final String ADDITIONAL_NOTE_COLUMN = ": ";

    public T9ContactAdapter(RecyclerView aRecyclerView, AbstractImageLoader aImageLoader) {
        super(aRecyclerView, aImageLoader);
        // base color on phone number background to avoid poor contrasts
        int backgroundColor = Coloring.get().decodeColor(Controllers.get().settings.getStr(ESetting.ColorPhoneNumberBackground));
        mContrastColor = Coloring.get().getContrastColor(backgroundColor);
    }

    @Override
    protected void onNewViewHolderReady(ContactViewHolder aHolder, int viewType) {
        super.onNewViewHolderReady(aHolder, viewType);
        // Only name1 is filled by this adapter.
        aHolder.itemName2.setText(""); // make sure name 2 is blank
        aHolder.itemAdditionalNote.setSingleLine();

        // The background is applied at creation here and re-checked on every bind, in case the
        // holder lost it.
        if(mViewHolderBackgroundColor != 0) {
            aHolder.getContent().setBackgroundColor(mViewHolderBackgroundColor);
        }
    }

    @Override
    protected void onUpdateNeeded(ContactViewHolder aHolder, int aPosition) {
        // Without a filterable provider the holder keeps whatever it showed before.
        if(getAdvancedDataProvider() == null) {
            return;
        }

        try {
            // re-apply the background color if the view holder lost it
            int holderColor = ((ColorDrawable) aHolder.getContent().getBackground()).getColor();
            if (mViewHolderBackgroundColor != 0 && holderColor != mViewHolderBackgroundColor) {
                aHolder.getContent().setBackgroundColor(mViewHolderBackgroundColor);
            }
        } catch (Exception ex) {
            Log.e(TAG, "onUpdateNeeded(): Background color of ViewHolder missing, somehow.", ex);
        }

        T9ListItem item = getAdvancedDataProvider().getItemAt(aPosition);

        // is there an in-line image to show? null if no.
        Bitmap inLineImageIfAny = null;
        if (item.getImageBytes() != null) {
            // decodeByteArray returns null for undecodable bytes, which falls through to the URI
            // loader.
            inLineImageIfAny = BitmapFactory.decodeByteArray(item.getImageBytes(), 0, item.getImageBytes().length);
        }

        // otherwise use an image loaded from its URI
        if (inLineImageIfAny != null) {
            aHolder.itemPhoto.setImageBitmap(inLineImageIfAny);
        } else {
            // String.valueOf turns a null URI into "null", so the loader still gets a stable key
            // instead of a NullPointerException.
            mImageLoader.loadImage(item.getImageUri(),
                    String.valueOf(item.getImageUri()).hashCode(),
                    aHolder.itemPhoto);
        }

        // color based on BG color
        aHolder.itemName1.setText(item.getDisplayName());
        // The color is set on every bind because mContrastColor can change after the holder was
        // created.
        aHolder.itemName1.setTextColor(mContrastColor);
        aHolder.itemAdditionalNote.setTextColor(mContrastColor);

        //only fill data if filtered
        if(!getAdvancedDataProvider().getSearchQuery().isEmpty()) {
            // The note is only shown while a query is active; otherwise it is hidden.
            fillAdditionalQueryInfo(aHolder, item);
        } else {
            aHolder.itemAdditionalNote.setVisibility(View.GONE);
        }
    }

    /**
     * Rows already bound keep their old colors until they are rebound.
     */
    public void setViewHolderBackgroundColor(int aColor) {
        mViewHolderBackgroundColor = aColor;
        // base text color on the view holder background
        mContrastColor = Coloring.get().getContrastColor(mViewHolderBackgroundColor);
    }

    public void setMultiWindowMode(boolean aIsMultiWindow) {
        // Only a real change triggers notifyDataChanged, which rebinds rows under the new view
        // type.
        if(mMultiWindowMode != aIsMultiWindow) {
            mMultiWindowMode = aIsMultiWindow;
            notifyDataChanged();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The view type only separates the two layouts; onNewViewHolderReady receives it.
        return mMultiWindowMode ? 1 : 0;
    }

    private void fillAdditionalQueryInfo(ContactViewHolder aHolder, T9ListItem item) {
        // The note must be filled first, because colorNumberMatch reads its text and needs the
        // prefix length returned here.
        int beginPosition = populateAdditionalNoteField(aHolder, item);

        // Any other match type leaves the note without highlighting.
        switch (item.getMatchType()) {
            case 0:
                colorT9Match(aHolder, item);
                break;
            case 1:
            case 2:
                colorNumberMatch(aHolder, item, beginPosition);
                break;
            default:
                break;
        }
    }

    private int populateAdditionalNoteField(ContactViewHolder aHolder, T9ListItem item) {
        if(aHolder.itemAdditionalNote.getVisibility() != View.VISIBLE) {
            aHolder.itemAdditionalNote.setVisibility(View.VISIBLE);
        }

        String type = "";
        // In multi-window mode the type stays empty, so the note shows just the number and the
        // offset is 0.
        if(!mMultiWindowMode) {
            switch (item.getMatchType()) {
                case 0:
                case 1:
                    // Checks run in order: softphone and SIP prefixes, then the device database
                    // for type 0, then vCard types for negative values, then the platform label
                    // for anything still empty.
                    if(item.getNumberType() == T9DataProvider.SOFTPHONE_TYPE) {
                        type = mPrefixSoftphone;
                        break;
                    }
                    if(item.getNumberType() == T9DataProvider.SIP_ADDRESS_TYPE) {
                        type = mPrefixSipAddress;
                        break;
                    }
                    // Type 0 is ContactsContract's custom phone type. Its label is looked up by
                    // finding the contact's phone with the same number. This blocks the calling
                    // thread; blockingFirst("") yields "" when no phone matches, and a thrown
                    // exception also leaves type empty.
                    if(item.getNumberType() == 0) { // check device database
                        try {
                            type = Controllers.get().contacts.getContactsApi().getContact()
                                    .byId(item.getContactId())
                                    .withPhones()
                                    .asMaybe()
                                    .flatMapObservable(c -> Observable.fromIterable(c.getPhones()))
                                    .filter(phone -> item.getNumber().equals(phone.getNumber()))
                                    .map(PhoneNumber::getSubtypeLabel)
                                    .blockingFirst("");
                        } catch (Exception e) {
                            // Ignore, fall back to the type label below
                        }
                    }

                    // check vCard
                    if(item.getNumberType() < 0) {
                        // Colons are removed because ADDITIONAL_NOTE_COLUMN already adds one.
                        type = T9DataProvider.decodeVCardNumberType(item.getNumberType())
                                .getName(mContext.get())
                                .replace(":", ""); // drop the colon
                    }
                    if(type.isEmpty()) {
                        type = (String) ContactsContract.CommonDataKinds.Phone.getTypeLabel(mContext.get().getResources(), item.getNumberType(), "");
                    }
                    break;
                case 2:
                    type = mPrefixSoftphone;
                    break;
                default: // should never happen
                    // In debug builds an unknown match type throws. Otherwise type stays empty and
                    // only the number is shown.
                    if(ClientConfig.get().isDebugMode()) {
                        throw new RuntimeException("Invalid T9 number match state.");
                    }
                    break;
            }
        }

        //show type and number or email and fill column
        String additionalNoteContent = type.isEmpty() ? item.getNumber() : type + ADDITIONAL_NOTE_COLUMN + item.getNumber();
        aHolder.itemAdditionalNote.setText(additionalNoteContent);

        // Example: type "Work" returns 4 + 2 = 6, matching the prefix "Work: " before the number.
        return type.isEmpty() ? 0 : type.length() + ADDITIONAL_NOTE_COLUMN.length(); //return length to compute color start position if applicable.
    }

    private void colorT9Match(ContactViewHolder aHolder, T9ListItem item) {
        String contactNamePart = aHolder.itemName1.getText().toString();

        T9DataProvider t9DataProvider = (T9DataProvider) getAdvancedDataProvider();
        if (t9DataProvider != null && t9DataProvider.getSmartDialNameMatcher() != null) {
            // The name matcher's positions are keyed by contact id alone. With no entry, count is
            // 0 and the name is reset to plain text.
            List<SmartDialMatchPosition> positions = t9DataProvider.getSmartDialNameMatcher().getSmartDialMatchPositions().get(item.getContactId());
            mSpannableStringBuilderBuffer.clear();
            mSpannableStringBuilderBuffer.append(contactNamePart);
            int count = positions == null ? 0 : positions.size();
            for (int index = 0; index < count; index++) {
                SmartDialMatchPosition smartDialMatchPosition = positions.get(index);
                // the first match uses the shared span, further matches need their own
                if (index > 0) {
                    // A span object can only be attached once, so setting the shared span again
                    // would move it rather than add a second range.
                    ForegroundColorSpan span = new ForegroundColorSpan(mHighlightColor);
                    mSpannableStringBuilderBuffer.setSpan(span, smartDialMatchPosition.start, smartDialMatchPosition.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } else {
                    mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, smartDialMatchPosition.start, smartDialMatchPosition.end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
            aHolder.itemName1.setText(mSpannableStringBuilderBuffer);
        }
    }

    private void colorNumberMatch(ContactViewHolder aHolder, T9ListItem item, int beginPosition) {
        SmartDialMatchPosition smartDialMatchPosition = null;
        T9DataProvider t9DataProvider = (T9DataProvider) getAdvancedDataProvider();
        if (t9DataProvider != null && t9DataProvider.getSmartDialNameMatcher() != null) {
            // Number matches are keyed by contact id and number joined with "_". Only the first
            // listed position is colored.
            List<SmartDialMatchPosition> positions = t9DataProvider.getSmartDialNameMatcher().getSmartDialMatchPositions().get(item.getContactId() + "_" + item.getNumber());
            if (positions != null && positions.get(0) != null)
                smartDialMatchPosition = positions.get(0);
        }

        if(smartDialMatchPosition != null) {
            // Shifts the match past the label prefix. Example: offset 6 with a match from 0 to 3
            // in "555…" colors 6 to 9 of "Work: 555…".
            int startPosition = smartDialMatchPosition.start + beginPosition;
            int endPosition = smartDialMatchPosition.end + beginPosition;

            mSpannableStringBuilderBuffer.clear();
            // toString drops any spans from an earlier bind before the new range is set.
            mSpannableStringBuilderBuffer.append(aHolder.itemAdditionalNote.getText().toString());
            mSpannableStringBuilderBuffer.setSpan(mForegroundColorSpan, startPosition, endPosition, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            aHolder.itemAdditionalNote.setText(mSpannableStringBuilderBuffer);
        }
    }
}
