/*
 * Resolves the picked SMS recipients into phone numbers and returns a Bundle that SmsPickerScreen
 * publishes. If the first item has an empty id, the selection is treated as free text: only that
 * item's query text is used, as a single number with no contact id. Otherwise each contact is
 * loaded by id with its phones, and the number equal to the item's query data is taken. Each
 * number then gets the dial plan of the first SMS API account when that feature is on.
 */
package com.lanvino.voip.ui.shared.pickers;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.DialPlanHelper;
import com.lanvino.common.controller.contacts.local.Contact;
import com.lanvino.common.controller.contacts.local.data.PhoneNumber;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.uireusable.dataprovider.IChipsViewDataProvider;
import com.lanvino.common.uireusable.dataprovider.IFilterableDataProvider;
import com.lanvino.common.uireusable.dataprovider.SmsRecipientChipsProvider;
import com.lanvino.common.uireusable.dataprovider.SmsRecipientsDataProvider;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.t9.ContactDataItem;
import com.lanvino.voip.ui.shared.pickers.generic.AbstractAdvancedPickerPresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * A {@link AbstractAdvancedPickerPresenter} for a SMS Recipient, to retrieve their phone number as a pair of contact id / phone number.
 * The contact is matched by {@link ContactDataItem#getId()} and the number by {@link ContactDataItem#getQueryData()}, so that
 * the wrong number is never chosen.
 * <p>
 * This picker will also work with freeText entered by the user (e.g., user enters a phone number that's not in the contacts DB).
 */
public class SmsPickerPresenter extends AbstractAdvancedPickerPresenter<ContactDataItem> {

    private static final String TAG = "SmsPickerPresenter";

    private SmsRecipientChipsProvider mChipsDataProvider;

    @Override
    protected IFilterableDataProvider<ContactDataItem> createDataProvider() {
        return new SmsRecipientsDataProvider(getContext());
    }

    @Override
    public IChipsViewDataProvider<ContactDataItem> getChipsDataProvider() {
        if (mChipsDataProvider == null) {
            mChipsDataProvider = new SmsRecipientChipsProvider(new SmsRecipientsDataProvider(getContext()));
        }
        return mChipsDataProvider;
    }

    @Override
    protected Object processDataInBackground(@NonNull List<ContactDataItem> data) {
        // Only the first item is checked. SmsPickerScreen sends free text as a one-item list whose
        // item has no contact id.
        boolean isFreeText = !data.isEmpty() && data.get(0).getId().isEmpty();
        if (isFreeText) {
            ArrayList<PhoneNumber> selectedNumbers = new ArrayList<>();
            String phoneNumber = applyDialPlan(data.get(0).getQueryData());
            // Free-text results carry only SELECTED_NUMBERS. No SELECTED_CONTACT_IDS entry is
            // written.
            selectedNumbers.add(new PhoneNumber(PhoneNumber.MainType.PHONE_NUMBER, -1, phoneNumber));
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(SmsPickerScreen.SELECTED_NUMBERS, selectedNumbers);
            return bundle;
        } else {
            final ArrayList<String> contactIds = new ArrayList<>(data.size());
            ArrayList<PhoneNumber> selectedNumbers = new ArrayList<>(data.size());
            for (int i = 0; i < data.size(); i++) {
                ContactDataItem dataItem = data.get(i);
                // Blocks the calling thread until the lookup finishes, which is why this runs in
                // the background step. A null result means no contact has that id.
                Contact relatedContact = mControllers.contacts.getContactsApi()
                        .getContact().byId(dataItem.getId()).withPhones().withSoftPhones().asMaybe().blockingGet();
                if (relatedContact == null) {
                    Log.w(TAG, "Couldn't match a Contact with the ID received. Skipping.");
                    continue;
                }
                // Matching uses the number as stored, before the dial plan. The plan is applied
                // only to the matched number afterwards.
                PhoneNumber phoneNumber = getPhoneNumber(relatedContact, dataItem.getQueryData());
                if (phoneNumber == null) {
                    Log.w(TAG, "Couldn't match a phone number inside of Contact Info with the data received. Skipping.");
                    continue;
                }
                phoneNumber.setNumber(applyDialPlan(phoneNumber.getNumber()));
                // Both lists grow together, and only when both the contact and the number are
                // found, so index i in each refers to the same pick. For example, three items
                // whose second contact is missing give two ids and two numbers.
                contactIds.add(dataItem.getId());
                selectedNumbers.add(phoneNumber);
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList(SmsPickerScreen.SELECTED_CONTACT_IDS, contactIds);
            bundle.putParcelableArrayList(SmsPickerScreen.SELECTED_NUMBERS, selectedNumbers);
            return bundle;
        }
    }

    /**
     * Returns the input unchanged unless the FeatureSMSApi setting is on and at least one
     * SmsApi-type account has IsSMS set. If several accounts qualify, only the first one's dial
     * plan is applied.
     */
    private String applyDialPlan(String phoneNumber) {
        String result = phoneNumber;
        if (mControllers.settings.getBool(ESetting.FeatureSMSApi)) {
            List<Account>
                    accounts =
                    mControllers.accounts.getAccounts(
                            account -> account.getType() == EAccountType.SmsApi && account.getBool(EAccountSetting.IsSMS)
                    );
            if (accounts.size() > 0) {
                result = DialPlanHelper.applyDialPlan(phoneNumber, accounts.get(0));
            }
        }
        return result;
    }

    /**
     * Returns the first phone number whose text equals queryNumber exactly, or null. Formatting
     * must match, so "+1 555" does not match "+1555".
     */
    @Nullable
    private PhoneNumber getPhoneNumber(@NonNull Contact relatedContact, @NonNull String queryNumber) {
        for (PhoneNumber number : relatedContact.getAllPhoneNumbers()) {
            if (queryNumber.equals(number.getNumber())) {
                return number;
            }
        }
        return null;
    }
}
