package com.rendator.sdk;

import com.rendator.sdk.handler.HandlerRegistration;
import com.rendator.sdk.handler.SipPhoneHandler;
import com.rendator.sdk.pb.Message;
import com.rendator.sdk.pb.nano.Phone;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * The Sip phone instance.
 * 
 */
public abstract class SipPhone extends ApiCompositeModule<Phone.PhoneApi> {

	/**
	 * No-op handler added to every phone so the handler set is never empty; its callbacks ignore
	 * the events.
	 */
	public static final SipPhoneHandler DEFAULT_ERROR_HANDLER = new SipPhoneHandler() {

		@Override
		public void onErrorEvent(SipPhone phone, com.rendator.sdk.pb.Phone.PhoneEvents.PhoneErrorEvent evt) { }

		@Override
		public void onLogEvent(SipPhone phone, com.rendator.sdk.pb.Phone.PhoneEvents.PhoneLogEvent evt) { }

		@Override
		public void onLicensingErrorEvent(SipPhone phone, com.rendator.sdk.pb.Phone.PhoneEvents.PhoneLicensingErrorEvent evt) { }
	};

	/**
	 * Not synchronized; phones created at the same time from several threads could get the same
	 * handle. Starts at 1, so 0 is never assigned here.
	 */
	private static int sNextHandle = 1;

	/**
	 * Registry of live phones that find searches; unsynchronized, and end removes entries.
	 */
	private static final Set<SipPhone> phones = new HashSet<SipPhone>();

	/**
	 * Linear scan by handle; returns null when no live phone matches, which the dispatcher treats
	 * as an unknown handle.
	 */
	protected static SipPhone find(int handle) {
		for (SipPhone phone : phones) {
			if (phone.handle == handle) {
				return phone;
			}
		}
		return null;
	}

	/**
	 * Sip phone handle (index) that is used in the protobuf messages.
	 */
	protected int handle;

	private final Collection<SipPhoneHandler> handlers = new HashSet<SipPhoneHandler>();

	private boolean videoEnabled;

	protected SipPhone(boolean enableVideo) {
		this(enableVideo, (SipPhoneHandler)null);
	}

	protected SipPhone(boolean enableVideo, SipPhoneHandler handler) {
		// The caller's handler is added before the default one; with a HashSet the order of
		// dispatch does not follow insertion.
		if(handler != null) {
			addHandler(handler);
		}
		videoEnabled = enableVideo;
		// The phone joins the registry with a local handle first; init later replaces it with the
		// handle the native side returns.
		handle = sNextHandle++;
		phones.add(this);

		// always notify of errors
		synchronized (handlers) {
			handlers.add(DEFAULT_ERROR_HANDLER);
		}
	}

	protected SipPhone(boolean enableVideo, int pbHandle) {
		this(enableVideo);
		// Overrides the handle just taken from sNextHandle, so that counter value goes unused.
		this.handle = pbHandle;
	}

	/**
	 * Always returns null here.
	 */
	protected SipPhone getPhoneFromHandle(int phoneHandle) {
		return null;
	}

	public boolean isVideoEnabled() {
		return videoEnabled;
	}

	/**
	 * Initializes the Sip phone.
	 *
	 * @param licenseInfo License info object which contains the license string and associated data associated to the license.
	 * @param useNetworkChangeManager Determines whether the network change manager should be used.
	 */
	protected void init(com.rendator.sdk.pb.Phone.LicenseInfo licenseInfo, boolean useNetworkChangeManager) {
		Phone.PhoneApi.Create1 create = new Phone.PhoneApi.Create1();
		create.phoneHandle = handle;
		create.licenseInfo = licenseInfo.getNano();
		create.useNetworkChangeManager = useNetworkChangeManager;

		Phone.PhoneApi instance = new Phone.PhoneApi();
		instance.create1 = create;
		Message.Result result = send(instance);
		
		// From here on, the handle used in messages and by find is the native one, not the local
		// counter value.
		handle = result.handle; // new handle
	}

	/**
	 * Initializes the Sip phone.
	 * 
	 * @param license SDK License string
	 * @param licenseLob License document location
	 * @param alternateAor License AOR
	 */
	protected void init(String license, String licenseLob, String alternateAor) {
		Phone.PhoneApi.Create create = new Phone.PhoneApi.Create();
    	// A null or empty license leaves the field unset rather than sending an empty string.
    	if (license != null && !license.isEmpty()) {
    		create.license = license;
    	}
    	
    	// The document location is always set, with null mapped to an empty string.
    	create.licenseDocumentLocation = licenseLob!=null ? licenseLob : "";
    	
    	if (alternateAor != null) {
    		create.licenseAor = alternateAor;
    	}
    	
		create.phoneHandle = handle;
		
		Phone.PhoneApi instance = new Phone.PhoneApi();
		instance.create = create;
		Message.Result result = send(instance);
		
		handle = result.handle; // new handle
	}
	
	/**
	 * Initializes the Sip phone.
	 * 
	 * @param license SDK License string
	 * @param licenseLob License document location
	 */
	protected void init(String license, String licenseLob) {
		init(license, licenseLob, null);
	}

	protected Message.Result send(Phone.PhoneApi apiMessage) {
		Message.Api api = new Message.Api();
		api.phone = apiMessage;
		return SipSdk.send(api);
	}

	/**
	 * Get the current list of event handlers
	 * 
	 * @return A copy of the current list of handlers
	 */
	public Collection<SipPhoneHandler> getHandlers() {
		// Copy taken under the lock so dispatch can iterate without holding it, and handlers can
		// be removed during a callback.
		synchronized (handlers) {
			return new ArrayList<SipPhoneHandler>(handlers);
		}
	}

	/**
	 * Adds a phone event handler
	 * 
	 * @param handler The event handler
	 * @return A registration instance for this handler
	 */
	public HandlerRegistration addHandler(final SipPhoneHandler handler) {

		synchronized (handlers) {
			handlers.add(handler);
		}
		return new HandlerRegistration() {
			@Override
			public void removeHandler() {
				SipPhone.this.removeHandler(handler);
			}
		};
	}
	
	/**
	 * Remove phone handler
	 * @param handler The event handler
	 */
	public void removeHandler(SipPhoneHandler handler) {
		synchronized (handlers) {
			handlers.remove(handler);
		}
	}

	/**
	 * Polls for events from the Native SDK.
	 */
	public void process() {
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.process = new Phone.PhoneApi.Process();
		api.process.phoneHandle = handle;
		send(api);
	}

	/**
	 * Get the internal SIP phone handle value
	 */
	public int handle() {
		return handle;
	}

	/**
	 * Destroy the phone and any associated objects
     * The phone cannot be used once this function is called.
     * 
	 */
	public void end() {
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.destroy = new Phone.PhoneApi.Destroy();
		api.destroy.phoneHandle = handle;
		send(api);
		// The destroy message is sent before removal, so find still resolves this phone until the
		// send returns.
		phones.remove(this);
	}

	/**
	 * @return Returns the current version of the Sip SDK.
	 */
	public String getVersion(){
		// No phone handle is set; the version is asked of the SDK, not of this phone.
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.getVersion = new Phone.PhoneApi.GetVersion();
		return send(api).version;
	}
	
	/**
	 * Sets whether or not verbose logs are received via the <c>onLogEvent</c> callback.
	 *
	 * @param  enabled  Set to true to enable log callback messages, false otherwise.
     */
	public void setLoggingEnabled(boolean enabled){
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.setLoggingEnabled = new Phone.PhoneApi.SetLoggingEnabled();
		api.setLoggingEnabled.phoneHandle = handle;
		api.setLoggingEnabled.callbackLogging = new Phone.PhoneApi.SetLoggingEnabled.CallbackLogging();
		api.setLoggingEnabled.callbackLogging.enabled = enabled;
		send(api);
	}

	/**
	 * Gets a unique id for this instance.
	 * 
	 * @return The id
	 */
	public String getInstanceId() {
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.getInstanceId = new Phone.PhoneApi.GetInstanceId();
		api.getInstanceId.phoneHandle = handle;
		// The id comes back in the result's stringHandle field, not in handle.
		return send(api).stringHandle;
	}
	
	/**
	 * Update the log level to use when logging
	 * 	 
	 * @param level The new level
	 */
	public void setLogLevel(int level) {
		Phone.PhoneApi api = new Phone.PhoneApi();
		api.setLogLevel = new Phone.PhoneApi.SetLogLevel();
		api.setLogLevel.phoneHandle = handle;
		api.setLogLevel.level = level;
		send(api);
	}
}
