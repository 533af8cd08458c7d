/*
 * Turns one vendor-specific Bluetooth headset broadcast into a typed event. The constructor keeps
 * the intent's extras. parse() reads the vendor argument array, dispatches on its first element to
 * a helper that reads the rest and stores a BTEvent subclass in mBTEvent, then returns a
 * PlantronicsEventType naming the outcome. Callers must call parse() before getEvent(), which
 * returns null until a helper succeeds and again after an unknown type. A failing helper leaves
 * mBTEvent as it was and makes parse() report ParsingError.
 */
package com.rendator.sdk.android;

import android.bluetooth.BluetoothHeadset;
import android.content.Intent;
import android.os.Bundle;

import com.rendator.sdk.Log;

/**
 * Takes android.bluetooth.headset.action.VENDOR_SPECIFIC_HEADSET_EVENT intent object 
 * [a broadcast action] and delegates processing to:
 * 1. ParsingError
 * 2. UnknownEvent
 * 3. UserAgentEvent
 * 4. BatteryEvent
 * 5. ButtonEvent
 * 
 * @see PlantronicsEventType
 */

class BTXEventsParser {
	
	/**
	 * Null when the intent carried no extras; parse() checks this before anything else.
	 */
	private Bundle mEventExtras = null;
	private static final String LOG_TAG = "CPCAPI2 BTXEventsParser";
	
	static public String CALL_STATUS_CHANGED_EVENT = "CALL_STATUS_CHANGED_EVENT";
	static public String HEADSET_CONNECTED_EVENT = "HEADSET_CONNECTED";
	static public String HEADSET_DISCONNECTED_EVENT = "HEADSET_DISCONNECTED";
	
	static public String USER_AGENT_EVENT = "USER-AGENT";
	static public String BUTTON_EVENT = "BUTTON";
	static public String BATTERY_EVENT = "BATTERY";
	static public String DON_EVENT = "DON";
	static public String DOFF_EVENT = "DOFF";
	static public String AUDIO_EVENT = "AUDIO";
	static public String LANG_EVENT = "LANG";
	static public String SENSOR_STATUS_EVENT = "SENSORSTATUS";
	static public String VOCALYST_EVENT = "VOCALYST";
	static public String CONNECTED_EVENT = "CONNECTED";
	static public String A2DP_EVENT = "A2DP";
	
    enum ButtonPressType 
    {
    	/**
    	 * Declaration order must match the numeric codes, since forInt indexes values() by
    	 * position and not by the stored value.
    	 */
    	Short(1), Medium(2), Long(3), VLong(4), Double(5);
    	
		private final int value;
		ButtonPressType(int value) 
		{
			this.value = value;
		}

		public int getValue() 
		{
			return value;
		}
		
		public static ButtonPressType forInt(int value)
	    {
			// Codes are 1-based: 3 gives values()[2], which is Long. A code of 0 or above 5 throws
			// ArrayIndexOutOfBoundsException, which the button parser catches and reports as a
			// failure.
			return ButtonPressType.values()[value-1];
	    }
    };
    
    enum LogicalButton 
    {
    	Power(1), Hook(2), Talk(3), VolumeUp(4), VolumeDown(5), Mute(6), Play(7), Pause(8), Forward(9), Rewind(10), Next(11), Previous(12), Stop(13);
    	
		private final int value;
		LogicalButton(int value) 
		{
			this.value = value;
		}

		public int getValue() 
		{
			return value;
		}
	
	    public static LogicalButton forInt(int value)
	    {
	        // Same 1-based lookup as ButtonPressType: 6 gives values()[5], which is Mute, and
	        // codes outside 1 to 13 throw.
	        return LogicalButton.values()[value-1];
	    }
    };
    
	/**
	 * Returned by parse(), while BTEventType tags the stored event object itself.
	 */
	enum PlantronicsEventType
	{
		UnknownEvent,
		ParsingError,
		ButtonEvent,
		BatteryEvent,
		UserAgentEvent,
		WearingEvent,
		AudioEvent
    	
	};
	
	enum BTEventType
	{
		BTUnknown,
		BTUserAgent,
		BTButton,
		BTBattery,
		BTWearingState,
		BTAudioState
	};
	
	/**
	 * Declared as an inner, non-static class, so every event instance holds a reference to the
	 * parser that built it.
	 */
	abstract class BTEvent
	{
		BTEventType event_type;
		
		BTEvent(BTEventType type)
		{
			event_type = type;
		}
		
		BTEventType getEventType()
		{
			return event_type;
		}
	};
	
	
	class ButtonEvent extends BTEvent
	{
		public LogicalButton lbutton;
		public ButtonPressType presstype;
		
		public ButtonEvent(int button, int pressType)
		{
			super(BTEventType.BTButton);
			lbutton = LogicalButton.forInt(button);
			presstype = ButtonPressType.forInt(pressType);			
		}
	};
	
	/**
	 * Holds the event built by the latest successful helper and is read through getEvent().
	 */
	private BTEvent mBTEvent = null;
	
	//create object with all the info
	class BatteryEvent extends BTEvent
	{
		public int mLevels;
		public int mNumberOfLevels;
		public int mMinutesOfTalkTime;
		public int mCharging;
		
		public BatteryEvent(int levels, int numberOfLevels, int minutesOfTalkTime, int charging)
		{
			super(BTEventType.BTBattery);
			mLevels = levels;
			mNumberOfLevels = numberOfLevels;
			mMinutesOfTalkTime = minutesOfTalkTime;
			mCharging = charging;
		}
	};
	
	class UserAgentEvent extends BTEvent
	{
		public String mManufact;
		public String mDevice;
		
		public UserAgentEvent(String manufact, String device)
		{
			super(BTEventType.BTUserAgent);
			mManufact=manufact;
			mDevice=device;
		}
	};
	
	class WearingOnEvent extends BTEvent
	{
		/**
		 * A boxed Boolean that is set from a primitive, so it is never null after construction.
		 */
		public Boolean mWearingOn;
		
		public WearingOnEvent(boolean wearingOn)
		{
			super(BTEventType.BTWearingState);
			mWearingOn = wearingOn;
		}
	};
	
	class AudioEvent extends BTEvent
	{
		public int mSpeakerVolume;
		public int mMicrophoneVolume;
		
		public AudioEvent(int speakerVolume, int microphoneVolume)
		{
			super(BTEventType.BTAudioState);
			mSpeakerVolume = speakerVolume;
			mMicrophoneVolume = microphoneVolume;
		}
	};
	
	BTXEventsParser(Intent i)
	{
		mEventExtras = i.getExtras();
	}
	
	/**
	 * Works on any element type through toString; an index past the end of the array throws
	 * ArrayIndexOutOfBoundsException.
	 */
	private String getStringValue(Object[] ev, int pos) {
		return ev[pos].toString();
	}
	
	/**
	 * Throws NumberFormatException when the element's text is not an integer, for example "5a";
	 * inside a helper that becomes a false return.
	 */
	private int getIntValue(Object[] ev, int pos) {
		return Integer.parseInt(ev[pos].toString());
	}

	public PlantronicsEventType parse ()
	{
		if(mEventExtras == null) {
			Log.e(LOG_TAG, "extras is null!!!");
			return PlantronicsEventType.ParsingError;
		}
	
		Bundle extras = mEventExtras;
		
	    // The first element names the event type, and each helper reads the remaining elements by
	    // position as its arguments.
	    Object[] mVendorEvent = (Object[])extras.get(BluetoothHeadset.EXTRA_VENDOR_SPECIFIC_HEADSET_EVENT_ARGS);

	    //retrieve 'type' of the event from the Vendor Event Args array
	    String mEventType = getStringValue(mVendorEvent, 0);
	    
		Log.d(LOG_TAG, "*Event from Plantronics headset = (" + mEventType +")");
		
		// Only BUTTON, BATTERY, USER-AGENT, DON, DOFF and AUDIO are recognised here; every other
		// type falls through to the last branch.
		if (mEventType.equals(BUTTON_EVENT)) //if this is BUTTON event and parsing was succesful
		{
			if (ParseButtonEvent(mVendorEvent))
			{
				return PlantronicsEventType.ButtonEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		else if (mEventType.equals(BATTERY_EVENT))
		{
			if (ParseBatteryEvent(mVendorEvent))
			{
				return PlantronicsEventType.BatteryEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		else if (mEventType.equals(USER_AGENT_EVENT))
		{
			if (ParseUserAgentEvent(mVendorEvent))
			{
				return PlantronicsEventType.UserAgentEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		else if (mEventType.equals(DON_EVENT)) 
		{
			if (ParseWearingOnEvent(true))
			{
				return PlantronicsEventType.WearingEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		
		else if (mEventType.equals(DOFF_EVENT)) 
		{
			if (ParseWearingOnEvent(false))
			{
				return PlantronicsEventType.WearingEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		
		else if (mEventType.equals(AUDIO_EVENT)) 
		{
			if (ParseAudioEvent(mVendorEvent))
			{
				return PlantronicsEventType.AudioEvent;
			}
			else 
			{
				return PlantronicsEventType.ParsingError;
			}
		}
		else 
		{
			Log.d(LOG_TAG, "*Event from Plantronics headset unknown set null");
			// Clears any earlier event so that getEvent() returns nothing for an unknown type.
			mBTEvent = null;
			return PlantronicsEventType.UnknownEvent;
		}
	}
	
	private boolean ParseButtonEvent(Object[] ev)
	{
		try
		{
		    // Argument 1 is the logical button code and argument 2 the press type; for example
		    // ["BUTTON", "6", "3"] yields Mute with a Long press.
		    int mLogicalButton = getIntValue(ev, 1);
			Log.d(LOG_TAG, "BUTTON is = " + mLogicalButton);
		    
			int mButtonPressType = getIntValue(ev, 2);
			Log.d(LOG_TAG, "BUTTON press type = " + mButtonPressType);
		    
			mBTEvent = new ButtonEvent(mLogicalButton, mButtonPressType);
			
			return true;
		}
		catch (Exception e)
		{
		    Log.e(LOG_TAG, "ParseButtonEvent ERROR: " + e.toString());
		    return false;
		}
		
	}
	
	public BTEvent getEvent()
	{
		return mBTEvent;
	}
	
	private boolean ParseBatteryEvent(Object[] ev)
	{
		try 
		{
		    // Arguments 1 to 4 are read in order as level, number of levels, estimated talk
		    // minutes and charging value; one missing or non-numeric argument fails the whole
		    // event.
		    int mLevel = getIntValue(ev, 1);
			Log.d(LOG_TAG, "BATTERY level is = " + mLevel);

		    int mNoOfLevels = getIntValue(ev, 2);
			Log.d(LOG_TAG, "BATTERY number of levels = " + mNoOfLevels);

		    int mEstMinTalkTime = getIntValue(ev, 3);
			Log.d(LOG_TAG, "BATTERY estimated minutes remained = " + mEstMinTalkTime);

		    int mCharging = getIntValue(ev, 4);
			Log.d(LOG_TAG, "BATTERY charging = " + mCharging);
		    
			mBTEvent = new BatteryEvent(mLevel,mNoOfLevels,mEstMinTalkTime,mCharging);
			return true;
		}
		catch (Exception e)
		{
		    Log.e(LOG_TAG, "ParseButtonEvent ERROR: " + e.toString());
		    return false;
		}
		
	}
	

	private boolean ParseUserAgentEvent(Object[] ev)
	{
		try 
		{
		    // Arguments 1 and 2 are kept as text with no format check.
		    String mManufact = getStringValue(ev, 1);
			Log.d(LOG_TAG, "USER-AGENT manufacturer = " + mManufact);

		    String mDevice = getStringValue(ev, 2);
			Log.d(LOG_TAG, "USER-AGENT device = " + mDevice);		    
			
			mBTEvent = new UserAgentEvent(mManufact, mDevice);
			return true;
		}
		catch (Exception e)
		{
		    Log.e(LOG_TAG, "ParseUserAgentEvent ERROR: " + e.toString());
		    return false;
		}
		
	}
	
	private boolean ParseWearingOnEvent(boolean WearingOn)
	{
		// Here DON and DOFF carry no arguments; the wearing state comes from which type name
		// arrived, and this helper cannot fail.
		mBTEvent = new WearingOnEvent(WearingOn);
		return true;
		
	}
	
	private boolean ParseAudioEvent(Object[] ev)
	{
		try 
		{
		    String mAudioString = getStringValue(ev, 1);
			Log.d(LOG_TAG, "AUDIO string = " + mAudioString);
		
			// Each volume is the single character at index 1 or 3 of argument 1, so "a7b2" gives
			// speaker 7 and microphone 2. A string shorter than four characters, or a non-digit at
			// either index, fails the event.
			int mSpeakerVolume = Integer.parseInt(mAudioString.substring(1,2));
			
			int mMicrophoneVolume = Integer.parseInt(mAudioString.substring(3,4));
			
			mBTEvent = new AudioEvent(mSpeakerVolume,mMicrophoneVolume);
			return true;
		}
		catch (Exception e)
		{
		    Log.e(LOG_TAG, "ParseUserAgentEvent ERROR: " + e.toString());
		    return false;
		}		
	}
}
