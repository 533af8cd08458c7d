/*
 * Represents one server conference on the native side as its SipConferenceApi plus an integer
 * handle, and turns each Java call into a request. Every operation fills exactly one sub-message
 * of a ConferenceApi and passes it through send, which stamps the account's phone handle and hands
 * it to SipSdk.send. All three commands ignore the returned result. Two instances are equal when
 * they share the api and the handle, so wrappers built separately for one handle act as the same
 * key.
 */
package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Conference;

public class SipConference {

    private final SipConferenceApi api;
    private final int handle;

    SipConference(SipConferenceApi api, int handle) {
        this.api = api;
        this.handle = handle;
    }

    /**
     * Wraps the sub-message in a Message.Api envelope and sets its phone handle here, so callers
     * set only the conference handle and their own fields. The local envelope named api shadows
     * the field, which is why the module is reached through this.api.
     */
    private Message.Result send(Conference.ConferenceApi conference) {
        Message.Api api = new Message.Api();
        api.conference = conference;
        api.conference.phoneHandle = this.api.getAccount().getPhone().handle();
        return SipSdk.send(api);
    }

    /**
     * Combines the same two fields that equals compares, so equal conferences always hash alike.
     */
    @Override
    public int hashCode() {
        return HashUtil.hash(api, handle);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof SipConference) {
            SipConference that = (SipConference) o;
            return that.api.equals(this.api)
                    && that.handle == this.handle;
        }
        return false;
    }

    /**
     * Returns the integer handle for this {@code SipConference}.
     * @return the integer handle for this {@code SipConference}
     */
    public int handle() {
        return handle;
    }

    /**
     * Returns the API used to create this {@code SipConference}.
     * @return the API used to create this {@code SipConference}
     */
    public SipConferenceApi getApi() {
        return api;
    }

    public void setConferenceFactoryAddress(String confFactoryAddress) {
        Conference.ConferenceApi conference = new Conference.ConferenceApi();
        conference.setConferenceFactoryAddress = new Conference.ConferenceApi.SetConferenceFactoryAddress();
        conference.setConferenceFactoryAddress.conference = handle;
        conference.setConferenceFactoryAddress.confFactoryAddress = confFactoryAddress;
        send(conference);
    }

    public void start() {
        Conference.ConferenceApi conference = new Conference.ConferenceApi();
        conference.start = new Conference.ConferenceApi.Start();
        conference.start.conference = handle;
        send(conference);
    }

    public void addToServerConference(int conversation) {
        Conference.ConferenceApi conference = new Conference.ConferenceApi();
        conference.addToServerConference = new Conference.ConferenceApi.AddToServerConference();
        conference.addToServerConference.conference = handle;
        conference.addToServerConference.conversation = conversation;
        send(conference);
    }

}
