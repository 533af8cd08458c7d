/*
 * Serializable holder for one enterprise directory entry: thirteen nullable text fields with
 * getters, setters, toString and a clone built on a private copy constructor.
 * BroadWorksObjectConversion reads twelve of them, all but groupId, into a contact object and
 * turns each null into an empty string. The getters here return null for any field never set.
 */
package com.lanvino.common.util.broadworks.object;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.io.Serializable;

public class DirectoryDetails implements Serializable {
    private static final long serialVersionUID = -8813566903328921249L;
    @Nullable
    private String userId;
    @Nullable
    private String firstName;
    @Nullable
    private String lastName;
    /**
     * Stored and copied, but not read by BroadWorksObjectConversion.
     */
    @Nullable
    private String groupId;
    @Nullable
    private String number;
    @Nullable
    private String extension;
    @Nullable
    private String impId;
    @Nullable
    private String bridgeId;
    @Nullable
    private String roomId;
    @Nullable
    private String email;
    @Nullable
    private String zip;
    @Nullable
    private String location;
    @Nullable
    private String mobileNumber;

    /**
     * Leaves every field null; values arrive through the setters.
     */
    public DirectoryDetails() {

    }

    /**
     * Private, so copies are made only through clone. It copies all thirteen fields one by one,
     * and since Strings are immutable the copy shares no mutable state with the source. A new
     * field must be added here or clone will drop it.
     */
    private DirectoryDetails(@NonNull final DirectoryDetails aDirectoryDetails) {
        userId = aDirectoryDetails.userId;
        firstName = aDirectoryDetails.firstName;
        lastName = aDirectoryDetails.lastName;
        groupId = aDirectoryDetails.groupId;
        number = aDirectoryDetails.number;
        extension = aDirectoryDetails.extension;
        impId = aDirectoryDetails.impId;
        bridgeId = aDirectoryDetails.bridgeId;
        roomId = aDirectoryDetails.roomId;
        email = aDirectoryDetails.email;
        zip = aDirectoryDetails.zip;
        location = aDirectoryDetails.location;
        mobileNumber = aDirectoryDetails.mobileNumber;
    }

    @Nullable
    public String getUserId() {
        return userId;
    }

    @Nullable
    public String getFirstName() {
        return firstName;
    }

    @Nullable
    public String getLastName() {
        return lastName;
    }

    @Nullable
    public String getGroupId() {
        return groupId;
    }

    @Nullable
    public String getNumber() {
        return number;
    }

    @Nullable
    public String getExtension() {
        return extension;
    }

    @Nullable
    public String getImpId() {
        return impId;
    }

    @Nullable
    public String getBridgeId() {
        return bridgeId;
    }

    @Nullable
    public String getRoomId() {
        return roomId;
    }

    @Nullable
    public String getEmail() {
        return email;
    }

    @Nullable
    public String getZip() {
        return zip;
    }

    @Nullable
    public String getLocation() {
        return location;
    }

    @Nullable
    public String getMobileNumber() {
        return mobileNumber;
    }

    public void setUserId(@Nullable final String aUserId) {
        userId = aUserId;
    }

    public void setFirstName(@Nullable final String aFirstName) {
        firstName = aFirstName;
    }

    public void setLastName(@Nullable final String aLastName) {
        lastName = aLastName;
    }

    public void setGroupId(@Nullable final String aGroupId) {
        groupId = aGroupId;
    }

    public void setNumber(@Nullable final String aNumber) {
        number = aNumber;
    }

    public void setExtension(@Nullable final String aExtension) {
        extension = aExtension;
    }

    public void setImpId(@Nullable final String aImpId) {
        impId = aImpId;
    }

    public void setBridgeId(@Nullable final String aBridgeId) {
        bridgeId = aBridgeId;
    }

    public void setRoomId(@Nullable final String aRoomId) {
        roomId = aRoomId;
    }

    public void setEmail(@Nullable final String aEmail) {
        email = aEmail;
    }

    public void setZip(@Nullable final String aZip) {
        zip = aZip;
    }

    public void setLocation(@Nullable final String aLocation) {
        location = aLocation;
    }

    public void setMobileNumber(@Nullable final String aMobileNumber) {
        mobileNumber = aMobileNumber;
    }

    @Override
    public String toString() {
        // Labels mobileNumber as mobile, unlike the field name, and prints null for unset fields.
        return "DirectoryDetails [userId=" + userId
                + ", firstName=" + firstName + ", lastName=" + lastName
                + ", groupId=" + groupId + ", number=" + number + ", extension="
                + extension + ", impId=" + impId + ", bridgeId=" + bridgeId
                + ", roomId=" + roomId + ", email=" + email + ", zip=" + zip + ", location=" + location + ", mobile=" + mobileNumber + "]";
    }

    /**
     * Overrides Object.clone without calling it, so no Cloneable check applies and no
     * CloneNotSupportedException can arise.
     */
    @Override
    public DirectoryDetails clone() {
        return new DirectoryDetails(this);
    }
}
