package com.rendator.sdk;

import com.rendator.sdk.internal.HashUtil;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Presence;

/**
 * The object that represents a presence publication
 * 
 */
public class SipPresencePublication {

	private final SipPresenceApi api;
	private final int handle;
	
	SipPresencePublication(SipPresenceApi api, int handle) {
		this.api = api;
		this.handle = handle;
	}
	
	/**
	 * Get the object handle
	 * @return The handle
	 */
	public int handle() {
		return handle;
	}
	
	private Message.Result send(Presence.PresenceApi pb) {
		Message.Api api = new Message.Api();
		api.presence = pb;
		// Phone handle is resolved through the api, account and phone chain each time a request is
		// sent.
		api.presence.phoneHandle = this.api.getAccount().getPhone().handle();
		return SipSdk.send(api);
	}

	@Override
	public int hashCode() {
		// Hash comes from the api and handle, matching equals, so wrappers built separately for
		// one publication collide in sets and maps.
		return HashUtil.hash(api, handle);
	}
	
	@Override
	public boolean equals(Object obj) {
		if(obj instanceof SipPresencePublication) {
			SipPresencePublication other = (SipPresencePublication)obj;
			return other.api.equals(api) && other.handle == handle;
		}
		return false;
	}
	
	/**
	 * Get the api
	 * @return The api
	 */
	public SipPresenceApi getApi() {
		return api;
	}
	
	/**
	 * Publish a simple status, with an optional note.
     * @param status The status ID
     * @param activity The activity note, if any
	 */
	public void publish(int status, String activity) {
		Presence.PresenceApi pb = new Presence.PresenceApi();
		pb.publish = new Presence.PresenceApi.Publish();
		pb.publish.publicationHandle = handle;
		pb.publish.status = status;
		// The note is attached only when it is non-empty; a null or empty activity publishes the
		// status alone.
		if(activity != null && !activity.isEmpty()) {
			pb.publish.statusUpdate = new Presence.StatusUpdateParameters();
			pb.publish.statusUpdate.note = activity;
		}
		send(pb);
	}
	
	/**
	 * Publish presence information given as an XML string describing the status.
     * @param xmlContent The XML content
	 */
	public void publish(String xmlContent) {
		Presence.PresenceApi pb = new Presence.PresenceApi();
		pb.publish = new Presence.PresenceApi.Publish();
		pb.publish.publicationHandle = handle;
		// Only the xml field is set, not status; a null xmlContent is passed through unchecked.
		pb.publish.xml = xmlContent;
		send(pb);
	}
	
	/**
	 * Ends a presence publication.
	 */
	public void end() {
		Presence.PresenceApi pb = new Presence.PresenceApi();
		pb.endPublish = new Presence.PresenceApi.EndPublish();
		pb.endPublish.publicationHandle = handle;
		send(pb);
	}
	
}
