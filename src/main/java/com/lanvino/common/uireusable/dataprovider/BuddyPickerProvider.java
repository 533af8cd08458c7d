/*
 * Builds the buddy list for a picker, with a search filter that matches names by prefix. A seed
 * participant key, taken from the participants already present or else from the first selected
 * buddy, picks one of three modes in provideFullDataSet. With no seed, it lists all buddies of the
 * chosen type. With a seed that can hold a group chat, it lists XMPP buddies on the seed's account
 * who are not already in the chat. With a SIP seed, or an XMPP seed that cannot hold a group chat,
 * it returns only the seed buddy. Setters that change the seed call refilter() so the list is
 * rebuilt.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.contacts.buddy.Buddy;
import com.lanvino.common.controller.im.refactoring.BuddyKeyUtils;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class BuddyPickerProvider extends AbstractFilterableListDataProvider<Buddy> {
    private BuddyAvailability mAvailability = BuddyAvailability.All;
    private Buddy.EBuddyType mBuddyType = Buddy.EBuddyType.ALL;
    private Buddy mFirstSelectedBuddy;
    private List<String> mAlreadyPresentParticipantKeys = new ArrayList<>();

    @NonNull
    @Override
    protected List<Buddy> provideFullDataSet() {
        // The capability check comes first, so a seed that cannot hold a group chat shows one
        // buddy even though groupChat is true.
        boolean groupChat = getSeedParticipantKey() != null;

        if (isGroupChatNotCapable()) {
            return soleBuddy(getSeedParticipantKey());
        } else if (groupChat) {
            return groupChatBuddies(mAvailability);
        } else {
            return allBuddies(mAvailability);
        }
	}

    @NonNull
    @Override
    protected List<Buddy> provideFilteredDataSet(@NonNull List<Buddy> originalData, @NonNull String searchQuery) {
        List<Buddy> filteredBuddies = new ArrayList<>();

        for (Buddy b : originalData) {
            List<String> mergedBuddyNames = getNameTokens(b);

            boolean matches = true;

            // Each query token must be a prefix of at least one name token, and the loop stops at
            // the first token that fails; for example "jo sm" keeps "John Smith" but drops "John
            // Doe", because "sm" starts neither "john" nor "doe".
            for (String query : getQueryTokens(searchQuery)) {
                matches = false;
                for (String name : mergedBuddyNames) {
                    matches = name.startsWith(query);
                    if (matches)
                        break;
                }
                if (!matches)
                    break;
            }

            if (matches) {
                filteredBuddies.add(b);
            }
        }

        return filteredBuddies;
    }

    @NonNull
    private List<Buddy> groupChatBuddies(@NonNull BuddyAvailability availability) {
        debug("Getting group chat buddies");
        // Only XMPP buddies at the given availability are fetched here, and mBuddyType is ignored.
        // Ineligible ones are removed in place from the list the controller returned.
        List<Buddy> listOfBuddiesSorted = Controllers.get().buddy.getListOfBuddiesSorted(Buddy.EBuddyType.XMPP, availability);
        for (Iterator<Buddy> iter = listOfBuddiesSorted.iterator(); iter.hasNext(); ) {
            Buddy buddy = iter.next();
            if (!isEligibleForGroupChat(buddy)) {
                iter.remove();
            }
        }
        return listOfBuddiesSorted;
    }

    @NonNull
    private List<Buddy> allBuddies(BuddyAvailability availability) {
        debug("Retrieving all buddies");
        return Controllers.get().buddy.getListOfBuddiesSorted(mBuddyType, availability);
    }

    /**
     * Unlike the seed setters, this does not call refilter(), so the new availability takes effect
     * only on the next filtering pass.
     */
    @RefilteringNeeded
    public void setAvailabilityQuery(BuddyAvailability availabilityQuery) {
        mAvailability = availabilityQuery;
    }

    public BuddyAvailability getAvailabilityQuery() {
        return mAvailability;
    }

    @NonNull
    private List<Buddy> soleBuddy(String key) {
        debug("Returning sole buddy for: " + key);

        List<Buddy> result = new ArrayList<>(1);

        // A key that resolves to no buddy leaves the result empty rather than holding null.
        Buddy buddy = Controllers.get().buddy.getBuddy(key);
        if (buddy != null) result.add(buddy);

        return result;
    }

    private boolean isEligibleForGroupChat(@NonNull Buddy buddy) {
        // There is no seed in the all-buddies mode. In debug builds this call fails loudly, while
        // in release builds every buddy counts as eligible.
        if (getSeedParticipantKey() == null) {
            if (ClientConfig.get().isDebugMode())
                throw new RuntimeException("Do not call isEligibleForGroupChat() without a valid FilteringCriteria!");
            return true;
        }

        if (TextUtils.isEmpty(buddy.getAccountNickname())) {
            debug(buddy.getImAddress() + " has no account ID");
            return false;
        }

        // Only the account part of each key is compared, so buddies from other accounts are
        // excluded even when their address matches.
        String desiredAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(getSeedParticipantKey());
        String buddyAccount = BuddyKeyUtils.getAccountFromNewBuddyKey(BuddyKeyUtils.getNewBuddyKey(buddy));

        if (!TextUtils.equals(desiredAccount, buddyAccount)) {
            debug(buddy.getImAddress() + " does not match the account specified: " + desiredAccount);
            return false;
        }

        // Buddies whose unique identifier is already a participant are left out, so the list only
        // offers new invitees.
        for (String participant : mAlreadyPresentParticipantKeys) {
            if (buddy.getUniqueIdentifier().equals(participant)) {
                return false;
            }
        }
        return true;
    }

    @NonNull
    private List<String> getNameTokens(@NonNull Buddy buddy) {
        List<String> accumulator = new ArrayList<>();
        // Both first and last names are lowercased and split on whitespace. getQueryTokens
        // lowercases the query the same way, so matching ignores case.
        accumulator.addAll(Arrays.asList(buddy.getFirstName().toLowerCase().split("\\s+")));
        accumulator.addAll(Arrays.asList(buddy.getLastName().toLowerCase().split("\\s+")));

        return accumulator;
    }

    @NonNull
    private List<String> getQueryTokens(@NonNull String query) {
        return new ArrayList<>(Arrays.asList(query.toLowerCase().split("\\s+")));
    }

    private void debug(String message) {
        if (ClientConfig.get().isDebugMode())
            Log.d(BuddyPickerProvider.class.getSimpleName() + "-DEBUG", message);
    }

    public void setAlreadyPresentParticipantKeys(@NonNull List<String> participants) {
        // The list is kept by reference. Its first entry becomes the seed, taking precedence over
        // mFirstSelectedBuddy.
        mAlreadyPresentParticipantKeys = participants;
        refilter();
    }

    public boolean isGroupChatNotCapable() {
        boolean hasSeedBuddy = getSeedParticipantKey() != null;
        boolean shouldCreateSipGroupChat = hasSeedBuddy && BuddyKeyUtils.getAccountTypeFromBuddyKey(getSeedParticipantKey()) == EAccountType.Sip;
        // The chat API is asked about capability whenever a seed exists, but the answer only
        // matters for XMPP seeds.
        boolean isXMPPGroupChatCapable = getSeedParticipantKey() != null && Controllers.get().im.getChatApi().isGroupChatCapable(getSeedParticipantKey());
        boolean shouldCreateGroupChat = hasSeedBuddy && BuddyKeyUtils.getAccountTypeFromBuddyKey(getSeedParticipantKey()) == EAccountType.Xmpp && !isXMPPGroupChatCapable;
        return shouldCreateSipGroupChat || shouldCreateGroupChat;
    }

    public void setFirstSelectedBuddy(Buddy buddy) {
        mFirstSelectedBuddy = buddy;
        refilter();
    }

    public void setBuddyType(Buddy.EBuddyType buddyType) {
        // This does not refilter, and the type applies only in the no-seed mode.
        mBuddyType = buddyType;
    }

    @Nullable
    private String getSeedParticipantKey() {
        // Existing participants win over the first selected buddy, and no seed at all returns
        // null, which selects the all-buddies mode.
        if (!mAlreadyPresentParticipantKeys.isEmpty()) {
            return mAlreadyPresentParticipantKeys.get(0);
        }

        return mFirstSelectedBuddy != null ? mFirstSelectedBuddy.getUniqueIdentifier() : null;
    }
}
