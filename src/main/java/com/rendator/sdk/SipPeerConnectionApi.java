package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipPeerConnectionHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Peerconnection;

import java.util.Collection;
import java.util.HashSet;

/**
 * The SIP peer connection module class provides the API for creating WebRTC peer connections.
 * 
 */
public class SipPeerConnectionApi extends ApiModule {

	/**
	 * Plain HashSet with no locking, unlike SipPhone's handler set; adding the same handler twice
	 * keeps one entry, so one removal detaches it.
	 */
	private final Collection<SipPeerConnectionHandler> handlers = new HashSet<SipPeerConnectionHandler>();
	
	private final SipPhone phone;
	
	private SipPeerConnectionApi(SipPhone phone) {
		this.phone = phone;
	}
	
	/**
	 * Get a module from the phone.
	 */
	public static SipPeerConnectionApi get(final SipPhone phone) {
        // getModule is given a builder; build runs the availability probe and returns null when
        // the module is absent, so callers of get must handle a null result.
        return phone.getModule(SipPeerConnectionApi.class, 
			new ModuleBuilder<SipPeerConnectionApi>() {
				@Override
				public SipPeerConnectionApi build() {
		        Message.Api peerConnectionApi = new Message.Api();
		        peerConnectionApi.peerConnection = new Peerconnection.PeerConnectionApi();
		        // The probe message carries only the phone handle; isModuleAvailable decides on
		        // this message alone, before any instance exists.
		        peerConnectionApi.peerConnection.phoneHandle = phone.handle();
		        if (ApiModule.isModuleAvailable(peerConnectionApi)) {
		            return new SipPeerConnectionApi(phone);
		        }
				// else module not available
		        return null;
		    }});
	}
	
	/**
	 * Every request funnels through here so the phone handle is stamped last, overwriting any
	 * phoneHandle the caller set on apiModule.
	 */
	private Message.Result send(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi apiModule) {
		Message.Api api = new Message.Api();
		api.peerConnection = apiModule;
		api.peerConnection.phoneHandle = phone.handle();
		return SipSdk.send(api);
	}
	
	/**
	 * Get the current list of event handlers
	 * @return A copy of the current list of handlers
	 */
	public HashSet<SipPeerConnectionHandler> getHandlers() {
		// Returns a snapshot, so callers may iterate while handlers are added or removed without
		// touching the live set.
		return new HashSet<SipPeerConnectionHandler>(handlers);
	}
	
	/**
	 * Adds a peer connection event handler
	 * 
	 * @param handler The event handler
	 * @return A registration instance for this handler
	 */
	public HandlerRegistration addHandler(final SipPeerConnectionHandler handler)
	{
		handlers.add(handler);
		// The registration captures this module and the handler, so removeHandler on it is the
		// same as calling removeHandler directly and is harmless to repeat.
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				SipPeerConnectionApi.this.removeHandler(handler);
			}
		};
	}
	
	/**
	 * Removes a peer connection event handler
	 * 
	 * @param handler The event handler
	 */
	public void removeHandler(SipPeerConnectionHandler handler) {
		handlers.remove(handler);
	}
	
	/**
     * Create a new peer connection.
     * 
     * @return A handle to the operation
     */
    public int CreatePeerConnection() {
        // Only the createPeerConnection field is set; it carries no peer connection handle because
        // the new one comes back in result.handle.
        com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
        peerConnectionApi.createPeerConnection = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.CreatePeerConnection();
        Message.Result result = send(peerConnectionApi);
        // For this call result.handle is the new peer connection's handle, to pass as
        // peerConnectionHandle to later calls.
        return result.handle;
    }
	
	/**
	 * Sets the peer connection default settings
	 * 
	 * @param peerConnectionHandle The handle of the peer connection
	 * @param settings The new settings 
	 * @return A handle to the operation
	 */
	public int setDefaultSettings(int peerConnectionHandle, 
			com.rendator.sdk.pb.Peerconnection.PeerConnectionSettings settings) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
    	peerConnectionApi.setDefaultSettings = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.SetDefaultSettings();
		peerConnectionApi.setDefaultSettings.peerConnectionHandle = peerConnectionHandle;
		// settings is converted to its nano form here; a null settings throws before anything is
		// sent.
		peerConnectionApi.setDefaultSettings.settings = settings.getNano();
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}

	/**
	 * Create an offer SDP
     * 		
     * @param peerConnectionHandle The handle of the peer connection
     * @return A handle to the operation
	 */
	public int createOffer(int peerConnectionHandle) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
		peerConnectionApi.createOffer = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.CreateOffer();
		peerConnectionApi.createOffer.peerConnectionHandle = peerConnectionHandle;
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}
	
	/**
	 * Create an answer SDP
     * 
     * @param peerConnectionHandle The handle of the peer connection
     * @return A handle to the operation
	 */
	public int createAnswer(int peerConnectionHandle) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
		peerConnectionApi.createAnswer = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.CreateAnswer();
		peerConnectionApi.createAnswer.peerConnectionHandle = peerConnectionHandle;
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}
	
	/**
	 * Set the peer connection local description
	 * 
	 * @param peerConnectionHandle The handle of the peer connection
	 * @param sessionDescription The new local description
	 * @return A handle to the operation
	 */
	public int setLocalDescription(int peerConnectionHandle, 
			com.rendator.sdk.pb.Peerconnection.SessionDescription sessionDescription) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
    	peerConnectionApi.setLocalDescription = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.SetLocalDescription();
		peerConnectionApi.setLocalDescription.peerConnectionHandle = peerConnectionHandle;
		// sessionDescription must be non-null, since getNano is called on it before sending.
		peerConnectionApi.setLocalDescription.sessionDescription = sessionDescription.getNano();
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}
	
	/**
	 * Set the peer connection remote description
	 * 
	 * @param peerConnectionHandle The handle of the peer connection
	 * @param sessionDescription The new remote description
	 * @return A handle to the operation
	 */
	public int setRemoteDescription(int peerConnectionHandle, 
			com.rendator.sdk.pb.Peerconnection.SessionDescription sessionDescription) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
    	peerConnectionApi.setRemoteDescription = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.SetRemoteDescription();
    	peerConnectionApi.setRemoteDescription.peerConnectionHandle = peerConnectionHandle;
		// Same rule as setLocalDescription: a null description throws before the request is sent.
		peerConnectionApi.setRemoteDescription.sessionDescription = sessionDescription.getNano();
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}
	
	/**
	 * Close the peerconnection.
	 * 
	 * @param peerConnectionHandle The handle of the peer connection
	 * @return A handle to the operation
	 */
	public int close(int peerConnectionHandle){
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
		peerConnectionApi.close = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.Close();
		peerConnectionApi.close.peerConnectionHandle = peerConnectionHandle;
		Message.Result result = send(peerConnectionApi);
		return result.handle;		
	}

    /**
     * Creates a new media stream instance.
     *
     * @return The new stream handle
     */
    public int createMediaStream() {
        com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
		// Like CreatePeerConnection, no handle is set; the new stream handle is result.handle and
		// feeds configureMedia's mediaStreamHandle.
		peerConnectionApi.createMediaStream = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.CreateMediaStream();
		Message.Result result = send(peerConnectionApi);
		return result.handle;
    }
	
	/**
	 * Configure the media of a local media stream.
	 * 
	 * @param peerConnectionHandle The handle of the peer connection
	 * @param mediaStreamHandle The handle of the local media stream
	 * @param mediaDescriptor The new media info
	 * @return A handle to the operation
	 */
	public int configureMedia(int peerConnectionHandle, int mediaStreamHandle, 
			com.rendator.sdk.pb.Peerconnection.MediaInfo mediaDescriptor) {
		com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi peerConnectionApi = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi();
    	peerConnectionApi.configureMedia = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionApi.ConfigureMedia();
    	peerConnectionApi.configureMedia.peerConnectionHandle = peerConnectionHandle;
    	peerConnectionApi.configureMedia.mediaStreamHandle = mediaStreamHandle;
    	// Both handles and the nano media info travel in one message; a null mediaDescriptor
    	// throws before sending.
    	peerConnectionApi.configureMedia.mediaDescriptor = mediaDescriptor.getNano();
		Message.Result result = send(peerConnectionApi);
		return result.handle;
	}
}
