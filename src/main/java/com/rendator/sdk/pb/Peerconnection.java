/*
 * Gives the peer-connection API Java enums and wrappers over nano messages. Each enum carries an
 * explicit int that setters write into the message through getValue, and SessionDescription maps
 * its stored int back to an enum with a switch. The settings, session-description, media-info and
 * encryption-option wrappers fill defaults in their no-argument constructors by calling their own
 * setters, then offer chained setters and getNano, which returns the live message. The event
 * wrappers keep a received message and read handles or nested session descriptions from it.
 */
package com.rendator.sdk.pb;

public interface Peerconnection {
	/**
	 * The int from getValue, not ordinal(), is what setNatTraversalServerType stores.
	 */
	public static enum PCNatTraversalServerType{
			StunAndTurn(0), 
			StunOnly(1), 
			TurnOnly(2);

			private final int value;

			PCNatTraversalServerType(int val) {
				this.value = val;
			}

			public int getValue() {
				return this.value;
			}
		}

	/**
	 * Values 0 to 2 match the ordinals here, but setters store getValue, so reordering the
	 * constants would not change the stored ints.
	 */
	public static enum PCSecureMediaMode{
		None(0), 
		SDES(1), 
		DTLS(2);

		private final int value;

		PCSecureMediaMode(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * getValue and ConvertInt2DescriptionType must stay in step: Offer 0, Answer 1 and Pranswer 2
	 * are the only ints getSdpType can read back.
	 */
	public static enum PCSessionDescriptionType {
		Offer(0), 
		Answer(1), 
		Pranswer(2);

		private final int value;

		PCSessionDescriptionType(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	public static enum PCMediaDirection {
			None(0), 

			SendRecv(1), 
			SendOnly(2), 
			RecvOnly(3), 
			Inactive(4);

			private final int value;

			PCMediaDirection(int val) {
				this.value = val;
			}

			public int getValue() {
				return this.value;
			}
		}

	public static enum PCMediaType{
		Audio(0), 
		Video(1);

		private final int value;

		PCMediaType(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}
	
	public static enum PCMediaCryptoSuite{
		AES_CM_128_HMAC_SHA1_32(0), 
		AES_CM_128_HMAC_SHA1_80(1), 
		AES_CM_256_HMAC_SHA1_32(2), 
		AES_CM_256_HMAC_SHA1_80(3);

		private final int value;

		PCMediaCryptoSuite(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	/**
	 * These values start at 1 and skip 3, so they differ from ordinal(): SRTP_DTLS_Encrypted has
	 * ordinal 2 but value 4, and only getValue gives the stored int.
	 */
	public static enum PCMediaEncryptionMode{
		Unencrypted(1), 
		SRTP_SDES_Encrypted(2), 
		SRTP_DTLS_Encrypted(4); 

		private final int value;

		PCMediaEncryptionMode(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}

	public static enum PCNatTraversalMode{
		None(0),			/* Do not use NAT traversal methods to assist in traversing NAT
      devices. */
  		Auto(1),
  		Stun(2),			/* Use STUN (Session Traversal Utilities for NAT) to traverse NAT
      devices. */
  		Turn(3),			/* Use TURN (Traversal Using Relays around NAT) to traverse NAT
      devices. */
  		ICE(4);				/* Use ICE (Interactive Connectivity Establishment) to traverse
      NAT devices. */
		
		private final int value;

		PCNatTraversalMode(int val) {
			this.value = val;
		}

		public int getValue() {
			return this.value;
		}
	}
 



    public static class PeerConnectionEvents {
	
   		 
    	public static class SignalingStateChange {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.SignalingStateChange nano;
    		
    		public SignalingStateChange(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.SignalingStateChange s) {
    			nano = s;
    		}
    		public int getPeerConnectionHandle(){
    			return nano.peerConnectionHandle;
    		}
    		/**
    		 * Returns the raw int state; no enum in this file converts it.
    		 */
    		public int getNewState(){
    			return nano.newState;
    		}
    	}
    	
    	public static class CreateOfferResult {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.CreateOfferResult nano;
    		
    		public CreateOfferResult(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.CreateOfferResult c) {
    			nano = c;
    		}
    		public int getPeerConnectionHandle() {
    			return nano.peerConnectionHandle;
    		}
    		/**
    		 * Returns null when the event carries no sdp message, otherwise a new
    		 * SessionDescription that shares that message rather than copying it.
    		 */
    		public SessionDescription getSdp() {
    			return nano.sdp == null ? null : new SessionDescription(nano.sdp);
    		}
    	}

    	public static class CreateAnswerResult {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.CreateAnswerResult nano;
    		
    		public CreateAnswerResult(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.CreateAnswerResult c) {
    			nano = c;
    		}
    		
    		public int getPeerConnectionHandle() {
    			return nano.peerConnectionHandle;
    		}
    		/**
    		 * Same null handling as CreateOfferResult.getSdp.
    		 */
    		public SessionDescription getSdp() {
    			return nano.sdp == null ? null : new SessionDescription(nano.sdp);
    		}
    	} 
    	
    	public static class SetLocalSessionDescriptionResult {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult nano;
    		
    		public SetLocalSessionDescriptionResult(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.SetLocalSessionDescriptionResult s) {
    			nano = s;
    		}
    		
    		public int getPeerConnectionHandle() {
    			return nano.peerConnectionHandle;
    		}
    	}

		public static class OnSetRemoteSessionDescriptionResult {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult nano;
    		
    		public OnSetRemoteSessionDescriptionResult(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.OnSetRemoteSessionDescriptionResult o) {
    			nano = o;
    		}

    		public int getPeerConnectionHandle() {
    			return nano.peerConnectionHandle;
    		}
    	}

    	/**
    	 * Keeps the error message but exposes no accessor for it.
    	 */
    	public static class OnErrorEvent {
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.OnErrorEvent nano;
    		public OnErrorEvent(com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionEvents.OnErrorEvent o) {
    			nano = o;
    		}
    	}

   	}
    
    public static class PeerConnectionSettings {
    		/**
    		 * Created with the wrapper; the constructor then overwrites most fields with defaults
    		 * through the setters.
    		 */
    		private com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionSettings nano = new com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionSettings();
			
    		/**
    		 * Sets empty strings, false flags, None for secure media and NAT traversal, and port
    		 * 0. The NAT traversal server type is not set here, so it keeps the new message's own
    		 * value until setNatTraversalServerType is called.
    		 */
    		public PeerConnectionSettings() {
    			setSessionName("");

    			setSecureMediaRequired(false);

    			setSecureMediaMode(PCSecureMediaMode.None);

    			setCertAor("");


    			setNatTraversalMode(PCNatTraversalMode.None);

    			setNatTraversalServerHostname("");

    			setNatTraversalServerPort(0);

    			setLocalInterface("");

    			setUseUnixDomainSockets(false);
    		}
    		
    		public com.rendator.sdk.pb.nano.Peerconnection.PeerConnectionSettings getNano() {
    			return nano;
    		}

    		/**
    		 * Stores the argument as given, null included, unlike the string setters below that
    		 * turn null into an empty string.
    		 */
    		public PeerConnectionSettings setSessionName(String sessionName){
    			nano.sessionName = sessionName;
    			return this;
    		}

    		public PeerConnectionSettings setSecureMediaRequired(boolean secureMediaRequired){
    			nano.secureMediaRequired = secureMediaRequired;
    			return this; 
    		}

    		/**
    		 * The enum argument must be non-null, since getValue is called on it and null throws
    		 * NullPointerException; the other enum setters here behave the same.
    		 */
    		public PeerConnectionSettings setSecureMediaMode(PCSecureMediaMode secureMediaMode){
    			nano.secureMediaMode = secureMediaMode.getValue();
    			return this;
    		}

    		public PeerConnectionSettings setCertAor(String certAor){
    			if (certAor == null) 
    				nano.certAor = new String(""); 
    			else
    				nano.certAor = certAor;
    			
    			return this;
    		}	
    		
    		public PeerConnectionSettings setNatTraversalMode(PCNatTraversalMode natTraversalMode){
    			nano.natTraversalMode = natTraversalMode.getValue();
    			return this;
    		}

    		public PeerConnectionSettings setNatTraversalServerHostname(String natTraversalServerHostname){
    			if (natTraversalServerHostname == null) 
    				nano.natTraversalServerHostname = new String(""); 
    			else
    				nano.natTraversalServerHostname = natTraversalServerHostname;
    			return this;
    		}

    		/**
    		 * Stored without a range check; 0 is the constructor's default.
    		 */
    		public PeerConnectionSettings setNatTraversalServerPort(int natTraversalServerPort){
    			nano.natTraversalServerPort = natTraversalServerPort;
    			return this;
    		}

    		public PeerConnectionSettings setNatTraversalServerType(PCNatTraversalServerType natTraversalServerType){
    			nano.natTraversalServerType = natTraversalServerType.getValue();
    			return this;    			
    		}

    		public PeerConnectionSettings setLocalInterface(String localInterface){
    			if (localInterface == null) 
    				nano.localInterface = new String(""); 
    			else
    				nano.localInterface = localInterface;
    			return this;
    		}

    		public PeerConnectionSettings setUseUnixDomainSockets(boolean useUnixDomainSockets){
    			nano.useUnixDomainSockets = useUnixDomainSockets;
    			return this;
    		}
    		
   	}
    
    public static class SessionDescription {
    	private com.rendator.sdk.pb.nano.Peerconnection.SessionDescription nano;
    	/**
    	 * Defaults to an empty SDP string, length 0 and type Offer, so getSdpType on a new object
    	 * returns Offer.
    	 */
    	public SessionDescription() {
    		nano = new com.rendator.sdk.pb.nano.Peerconnection.SessionDescription();
			setSdpString("");
			setSdpLen(0);
			setSdpType(PCSessionDescriptionType.Offer);

    	}

    	public SessionDescription(com.rendator.sdk.pb.nano.Peerconnection.SessionDescription s) {
			nano = s;
    	}
    	
    	public com.rendator.sdk.pb.nano.Peerconnection.SessionDescription getNano() {
			return nano;
    	}
    	
    	public SessionDescription setSdpString(String sdpString) {
			if (sdpString == null) 
				nano.sdpString = new String(""); 
			else
				nano.sdpString = sdpString;
			return this;
    	}
    	
    	public String getSdpString(){
    		return nano.sdpString;
    	}
    	
    	public int getSdpLen() {
    		return nano.sdpLen;
    	}
    	
    	/**
    	 * Stored apart from the string: setSdpString never updates it, so after
    	 * setSdpString("abc") on a new object getSdpLen still returns 0.
    	 */
    	public SessionDescription setSdpLen(int sdpLen){
    		nano.sdpLen = sdpLen;
    		return this;
    	}

    	/**
    	 * Converts the stored int back to an enum, so a value outside 0 to 2 placed in the message
    	 * elsewhere makes this call throw.
    	 */
    	public PCSessionDescriptionType getSdpType() {
    		return ConvertInt2DescriptionType(nano.sdpType);
    	}
    	
    	public SessionDescription setSdpType(PCSessionDescriptionType sdpType){
    		nano.sdpType = sdpType.getValue();
    		return this;
    	}
    	
    	/**
    	 * Maps 0, 1 and 2 to Offer, Answer and Pranswer; any other int, say 7, throws
    	 * IllegalArgumentException with a message ending in that value.
    	 */
    	private PCSessionDescriptionType ConvertInt2DescriptionType(int val)
    	{
    		PCSessionDescriptionType result;
    		switch(val)
    		{
    		case 0:	result = PCSessionDescriptionType.Offer;
    			break;
    		case 1:	result = PCSessionDescriptionType.Answer;
    			break;
    		case 2:	result = PCSessionDescriptionType.Pranswer;
    			break;
    		default:
    			throw new IllegalArgumentException("PCSessionDescriptionType invalid = " + val);
    		}
    		return result;
    	}
   }
    
    public static class MediaInfo {
    	private com.rendator.sdk.pb.nano.Peerconnection.PCMediaInfo nano;
    	/**
    	 * Defaults to audio, SendRecv, stream handle 0 and the encryption options of a new
    	 * MediaEncryptionOptions, whose message is stored by reference.
    	 */
    	public MediaInfo() {
    		nano = new com.rendator.sdk.pb.nano.Peerconnection.PCMediaInfo();
    	
			setMediaType(PCMediaType.Audio);
			setMediaDirection(PCMediaDirection.SendRecv);
			setMediaEncryptionOptions(new MediaEncryptionOptions());
			setMediaStreamHandle(0);
    	}
    	public MediaInfo(com.rendator.sdk.pb.nano.Peerconnection.PCMediaInfo n) {
    		nano = n;
    	
    	}
    	public com.rendator.sdk.pb.nano.Peerconnection.PCMediaInfo getNano() {
    		return nano;
    	}

		public MediaInfo setMediaType(PCMediaType type){
			nano.mediaType = type.getValue();
			return this;
		}

		public MediaInfo setMediaDirection(PCMediaDirection mediaDirection){
			nano.mediaDirection = mediaDirection.getValue();
			return this;
		}

		/**
		 * mediaEncOpts must be non-null, since getNano is called on it; its message is stored by
		 * reference, so later setters on mediaEncOpts change this media info.
		 */
		public MediaInfo setMediaEncryptionOptions(MediaEncryptionOptions mediaEncOpts){
			nano.mediaEncryptionOptions = mediaEncOpts.getNano();
			return this;
		}

		public MediaInfo setMediaStreamHandle(int mediaStreamHandle){
			nano.mediaStreamHandle = mediaStreamHandle;
			return this;
		}
    }
    
    
    public static class MediaEncryptionOptions {
    	private com.rendator.sdk.pb.nano.Peerconnection.PCMediaEncryptionOptions nano;
		/**
		 * Defaults to Unencrypted, secure media not required and the AES_CM_128_HMAC_SHA1_80
		 * suite.
		 */
		public MediaEncryptionOptions() {
    		nano = new com.rendator.sdk.pb.nano.Peerconnection.PCMediaEncryptionOptions();
	    
			setMediaEncryptionMode(PCMediaEncryptionMode.Unencrypted);
			setSecureMediaRequired(false);
			setMediaCryptoSuite(PCMediaCryptoSuite.AES_CM_128_HMAC_SHA1_80);
    	}
		public MediaEncryptionOptions(com.rendator.sdk.pb.nano.Peerconnection.PCMediaEncryptionOptions n) {
			nano = n;
		}
		
		public com.rendator.sdk.pb.nano.Peerconnection.PCMediaEncryptionOptions getNano(){
			return nano;
		}
		
		public MediaEncryptionOptions setMediaEncryptionMode(PCMediaEncryptionMode mediaEncryptionMode){
			nano.mediaEncryptionMode = mediaEncryptionMode.getValue();
			return this;
		}

		public MediaEncryptionOptions setSecureMediaRequired(boolean secureMediaRequired){
			nano.secureMediaRequired = secureMediaRequired;
			return this;
		}

		/**
		 * Stores the suite's explicit value, 0 to 3 in declaration order.
		 */
		public MediaEncryptionOptions setMediaCryptoSuite(PCMediaCryptoSuite mediaCryptoSuite){
			nano.mediaCryptoSuite = mediaCryptoSuite.getValue();
			return this;
		}

    	
    }


	
}
