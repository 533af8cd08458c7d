/*
 * Screen for choosing SMS recipients, driven by SmsPickerPresenter. Besides picking contacts from
 * the list, the user can type a number and press the editor action; accepted free text goes
 * straight to processData as a single chip. The presenter returns a Bundle of contact ids and
 * numbers. onDataProcessed copies it into mBundle, publishes when shouldPublishResult allows, and
 * then closes the hosting dialog.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.MainThread;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.TextView;

import com.lanvino.common.uiframework.annotations.Layout;
import com.lanvino.common.uiframework.annotations.Menu;
import com.lanvino.common.uiframework.lists.recycler.AbstractMultiSelectRecyclerAdapter;
import com.lanvino.common.uireusable.adapters.SmsRecipientAdapter;
import com.lanvino.common.uireusable.dataprovider.SmsRecipientsDataProvider;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.R;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractPickerScreen;
import com.seraphim.chips.Chip;

import java.util.ArrayList;
import java.util.List;

@Layout(R.layout.picker_screen)
@Menu(R.menu.picker_screen_menu)
public class SmsPickerScreen extends AbstractPickerScreen<SmsPickerPresenter, ContactDataItem> {

    /**
     * Bundle keys shared with SmsPickerPresenter, which writes its result under
     * SELECTED_CONTACT_IDS and SELECTED_NUMBERS.
     */
    public static final String SELECTED_CONTACT_IDS = "contacts_ids";
    public static final String SELECTED_NUMBERS = "selected_numbers";
    public static final String ALREADY_PRESENT_PHONES = "already_present_phones";

    @MainThread
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onDataProcessed(@Nullable final Object data) {
        if (data != null && shouldPublishResult()) {
            Bundle resultBundle = (Bundle) data;
            // A free-text result has no contact id entry, so getStringArrayList returns null and
            // null is stored under that key.
            mBundle.putStringArrayList(SELECTED_CONTACT_IDS, resultBundle.getStringArrayList(SELECTED_CONTACT_IDS));
            mBundle.putStringArrayList(SELECTED_NUMBERS, resultBundle.getStringArrayList(SELECTED_NUMBERS));
            publishResult(mBundle);
        }
        // Runs whether or not a result was published, so the dialog closes even when data is null.
        if (isInsideDialog()) {
            dismissScreenHolderDialog();
        }
    }

    @Override
    protected AbstractMultiSelectRecyclerAdapter<ContactDataItem, ?> createAdapter() {
        return new SmsRecipientAdapter(mRecyclerView, getPresenter().getDataProvider());
    }

    @NonNull
    @Override
    public Class<? extends SmsPickerPresenter> getPresenterClass() {
        return SmsPickerPresenter.class;
    }

    @Override
    public String getTitle() {
        return getString(R.string.tSelectContact);
    }

    @Override
    protected int getNoDataString() {
        return R.string.tContactsEmpty;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Free text accepted as a recipient is processed as a single chip without a contact id.
        if (SmsRecipientsDataProvider.freeTextOkAsRecipient(mChipsView.getText())) {
            // The id is left unset, which is how SmsPickerPresenter recognizes free text. The
            // typed text goes into query data because that is the field the presenter reads as the
            // number.
            ContactDataItem freeText =
                    ContactDataItem.createBuilder().setFirstName(mChipsView.getText()).setQueryData(mChipsView.getText()).build();

            List selectedItems = new ArrayList<>();
            selectedItems.add(new Chip(null, freeText));

            // Skips the normal selection path and returns true to consume the action. Text the
            // provider rejects falls through to the base handling.
            processData(selectedItems);
            return true;
        }
        return super.onEditorAction(v, actionId, event);
    }
}
