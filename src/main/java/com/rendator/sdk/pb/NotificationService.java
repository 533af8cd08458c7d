/*
 * Wraps nano notification-service messages: three read-only event wrappers expose fields of a
 * message handed to them, and ChannelSettings builds a settings message through chained setters.
 * The ChannelSettings string setters turn each null argument into an empty string, so the fields
 * they write are not left null, and getNano hands the live message to its caller.
 */
package com.rendator.sdk.pb;

import com.rendator.sdk.pb.nano.Notificationservice;

public interface NotificationService {



    /**
     * Read-only view of an error event; it has no no-argument constructor, so it only exists
     * around a given message.
     */
    public static class onErrorEvent {
    	private Notificationservice.NotificationHandlerEvents.OnErrorEvent nano;

        public onErrorEvent(Notificationservice.NotificationHandlerEvents.OnErrorEvent n) {
        	nano = n;
        }
    	
		public int getErrNo() {
			return nano.errNum;
		}

		public String getErrorText() {
			return nano.errorText;
		}
	};

    public static class OnNotificationEvent {
    	private Notificationservice.NotificationHandlerEvents.OnNotificationEvent nano;
        public OnNotificationEvent(Notificationservice.NotificationHandlerEvents.OnNotificationEvent n) {
        	nano = n;
        }
        
        public String getEventType() {
        	return nano.eventType;
        }
        public String getEventData() {
        	return nano.eventData;
        }
        public long getEventDateMillis() {
        	return nano.eventDateMillis;
        }
    }

    public static class OnChannelStateChangedEvent {
    	private Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent nano;
  
    	/**
    	 * Unlike the other two event wrappers, this one can also be built empty, around a new
    	 * message.
    	 */
    	public OnChannelStateChangedEvent() {
    		nano = new Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent();
    	}

        public OnChannelStateChangedEvent(Notificationservice.NotificationHandlerEvents.OnChannelStateChangedEvent n) {
        	nano = n;
        }

		public int getOldState() {
			return nano.oldState;
		}

		public int getNewState() {
			return nano.newState;
		}
		
    }

    public static class ChannelSettings {
    	/**
    	 * Created with the wrapper; the ChannelSettings() method below can replace it, after which
    	 * an object earlier taken from getNano is no longer this wrapper's message.
    	 */
    	private Notificationservice.ChannelSettings nano = new Notificationservice.ChannelSettings();

		// Resets the settings to a fresh message; this is a method, not a constructor.
		public void ChannelSettings() {
			nano = new Notificationservice.ChannelSettings();
		}
		
    	public Notificationservice.ChannelSettings getNano() {
    		return nano;
    	}
		
		/**
		 * Each argument is handled alone: null becomes an empty string, anything else is stored as
		 * given. For example, setAuthInfo(null, "u", null) leaves groupName and password empty and
		 * userName "u".
		 */
		public ChannelSettings setAuthInfo(String groupName, String userName, String password){
			if (groupName == null) 
				nano.authInfo.groupName = new String(""); 
			else
				nano.authInfo.groupName = groupName;
			
			if (userName == null) 
				nano.authInfo.userName = new String(""); 
			else
				nano.authInfo.userName = userName;
			
			if (password == null) 
				nano.authInfo.password = new String(""); 
			else
				nano.authInfo.password = password; 

			return this;
		}
		
		/**
		 * Same null-to-empty rule as setAuthInfo, applied to each of the four build fields.
		 */
		public ChannelSettings setBuildInfo(String productCode, String licenseKey, String locale, String applicationID){
		
			if (productCode == null) 
				nano.buildInfo.productCode = new String(""); 
			else 
				nano.buildInfo.productCode = productCode;

			if (licenseKey == null) 
				nano.buildInfo.licenseKey = new String(""); 
			else 
				nano.buildInfo.licenseKey = licenseKey;

			if (locale == null) 
				nano.buildInfo.locale = new String(""); 
			else 
				nano.buildInfo.locale = locale;

			if (applicationID == null) 
				nano.buildInfo.applicationID = new String("");
			else 
				nano.buildInfo.applicationID = applicationID;

			return this;
		}

		public ChannelSettings setDeviceUUID(String deviceUUID){
			if (deviceUUID == null) 
				nano.deviceUUID = new String("");
			else
				nano.deviceUUID = deviceUUID;
			return this;
		}

		/**
		 * A null argument is replaced by a new default WebSocketSettings, so wsSettings is set to
		 * that object's message rather than to null; a non-null argument's message is stored by
		 * reference.
		 */
		public ChannelSettings setWebSocketSettings(WebSocketSettings wsSettings){
			if (wsSettings == null)
				wsSettings = new WebSocketSettings();
			nano.wsSettings = wsSettings.getNano();
			return this;
		}
		
		/**
		 * Builds a new WebSocketSettings wrapper on each call around the stored wsSettings
		 * message.
		 */
		public WebSocketSettings getWebSocketSettings() {
			return new WebSocketSettings(nano.wsSettings);
		}
		
    }

}
