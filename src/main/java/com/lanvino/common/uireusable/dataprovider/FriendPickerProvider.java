/*
 * Supplies friend objects to the list-based filterable base class. The full set is either every
 * friend or only online friends from the contact controller, chosen by the stored availability.
 * Filtering keeps a friend when every whitespace-separated query word, in lowercase, is a prefix
 * of some word of that friend's lowercased first or last name.
 */
package com.lanvino.common.uireusable.dataprovider;

import android.support.annotation.NonNull;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.buddy.BuddyAvailability;
import com.lanvino.common.controller.contacts.genband.GenbandFriendDataObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FriendPickerProvider extends AbstractFilterableListDataProvider<GenbandFriendDataObject> {

    /**
     * All selects the full friends list; any other value selects the online list.
     */
    private BuddyAvailability mAvailability = BuddyAvailability.All;

    @NonNull
    @Override
    protected List<GenbandFriendDataObject> provideFullDataSet() {
        final List<GenbandFriendDataObject> tempList;
        // All
        if (mAvailability == BuddyAvailability.All ) {
            tempList = showAllFriends();
        // Online
        } else {
            tempList = showOnlineFriends();
        }

        return tempList;
    }

    @NonNull
    @Override
    protected List<GenbandFriendDataObject> provideFilteredDataSet(@NonNull List<GenbandFriendDataObject> alustData,
                                                                   @NonNull String query) {

        // For example, "jo sm" keeps "John Smith" because "jo" starts "john" and "sm" starts
        // "smith", but it drops "John Doe". An empty query splits into one empty token, which
        // every word starts with, so every item is kept.
        final List<GenbandFriendDataObject> verifiedData = new ArrayList<>();
        boolean found;
        for (final GenbandFriendDataObject dataItem : alustData) {

            // It's better to do the comparison between strings in lowercase
            final List<String> nameTokens = getNameTokens(dataItem);
            final List<String> queryTokens = getQueryTokens(query);

            // The item stays a match unless some query word finds no name word that it starts.
            found = true; // It is considered that item is found
            for (String querySection : queryTokens) {
                boolean subFound = false;
                for (String nameSection : nameTokens) {
                    if(nameSection.startsWith(querySection)) {
                        subFound = true; // This query section is matched
                        break;
                    }
                }
                if(!subFound) { // Container already can't match
                    found = false;
                    break;
                }
            }
            if(found) {
                verifiedData.add(dataItem);
            }
        }
        return verifiedData;
    }

    @NonNull
    private List<String> getNameTokens(@NonNull GenbandFriendDataObject dataItem) {
        final String[] firstNameTokens = dataItem.getFirstName().toLowerCase().split("\\s+");
        final String[] lastNameTokens = dataItem.getLastName().toLowerCase().split("\\s+");

        // Words of both first and last name, so each query word can match any of them
        final List<String> nameTokens = new ArrayList<>();
        nameTokens.addAll(Arrays.asList(firstNameTokens));
        nameTokens.addAll(Arrays.asList(lastNameTokens));
        return nameTokens;
    }

    @NonNull
    private List<String> getQueryTokens(@NonNull String rawQuery) {
        String[] tempArray = rawQuery.toLowerCase().split("\\s+");
        return new ArrayList<>(Arrays.asList(tempArray));
    }

    @IFilterableDataProvider.RefilteringNeeded
    public void setAvailabilityQuery(BuddyAvailability availability) {
        mAvailability = availability;
    }

    private List<GenbandFriendDataObject> showAllFriends(){
        return (Controllers.get().genbandContact.getFriendsList());
    }

    private List<GenbandFriendDataObject> showOnlineFriends(){
        return (Controllers.get().genbandContact.getFriendsOnlineList());
    }
}
