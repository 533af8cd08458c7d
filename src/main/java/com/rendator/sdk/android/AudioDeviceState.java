package com.rendator.sdk.android;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.support.annotation.RequiresPermission;
import android.telephony.TelephonyManager;
import android.util.SparseIntArray;

import com.rendator.sdk.Log;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This class represents the underlying audio device with respect to the application.
 * The role of this class is to open and close the native audio device by requesting audio resources.
 * <p/>
 * The class also queries the device capabilities and provides a very simple API to select the type of device or stream from which to capture audio.
 * <p/>
 * More specifically, this class implements the logic that computes which audio device should be used depending on the current state, requests OS
 * resources when necessary or releases those resources when the native audio engine is no longer in use.
 */
class AudioDeviceState implements AudioManager.OnAudioFocusChangeListener
{
    // Name for each type of device
    public final static String SPEAKERPHONE = "SpeakerPhone";
    public final static String EARPIECE = "Earpiece";
    public final static String WIRED_HEADSET = "Wired Headset";
    public final static String BLUETOOTH = "Bluetooth: ";

    // Tag for the CPC Logger
    private final static String LOG_TAG = "CPCAPI2 Audio Device";

    // Type of audio felt by the native engine, used to properly configure each AudioDevice()
    private final static int DefaultAudioType = 0; // Default audio type
    private final static int CallAudioType = 1;    // Call audio type, used when a call is in progress
    private final static int RingtoneAudioType = 2; // Ringtone audio type, used during incoming calls
    private final static int NotificationAudioType = 3; // Notification audio type, used for generic system sound
    private final static int DTMFAudioType = 4; // DTMF audio type, used while dialing digits

    public final static int DISABLE_AUDIO_FOCUS_REQUEST = 0;
    public static int audioFocusMode = DISABLE_AUDIO_FOCUS_REQUEST;

    /** List of functions to call when an audio device state has changed.
     *  Useful for updating the volume levels of each stream type.
     */
    private static CopyOnWriteArrayList<Runnable> mAudioDevicesChanged;
    static
    {
        mAudioDevicesChanged = new CopyOnWriteArrayList<>();
    }

    private final boolean supportsFastDeviceSwitching; // Indicates if the current device supports fast target switching during call time
    private static AudioDeviceState mInstance = null; // The only instance of this class

    private AudioManager mAudioManager; // Hook for the Android audio settings.
    private Context mContext;
    private WiredHeadsetReceiver mWiredHeadsetReceiver; // Callback when a wired headset is plugged
    private NativeCallReceiver mNativeCallReceiver; // Callback for when a native phone call is running.

    private SparseIntArray mAudioInstances = new SparseIntArray(); // Currently open audio streams
    private SparseIntArray mAudioStreams = new SparseIntArray(); // Streams associated with each audio instances (to know which ones needs to be disabled)

    private Method startBluetoothScoVirtualCall = null;

    /*
    The BroadcastReceiver that tracks intent action "android.media.SCO_AUDIO_STATE_CHANGED"
    is unreliable for starting bluetooth sco through startBluetoothVirtualCall. On some versions
    of android the intent action "android.media.ACTION_SCO_AUDIO_STATE_UPDATED"
    is broadcasted and should be used instead. Therefore, both of them are
    registered but if the intent "android.media.ACTION_SCO_AUDIO_STATE_UPDATED" has been
    broadcasted "android.media.SCO_AUDIO_STATE_CHANGED" events are ignored
     */
    private boolean hasActionSCOAudioStateUpdated = false;

    private boolean mWiredHeadsetIsPlugged = false; // Whenever a headphone is plugged or unplugged, this boolean is updated

    private boolean mWiredHeadsetHasMic = false; // Whether the plugged headset has a microphone

    private boolean nativeCallActive = false; // Signifies a call owned by the native telephony system is in progress
    private int nativeCallEndedCheckDeviceCounter = 0; // Number of remaining device restore checks after a native call ended
    /**
     * Restore polling runs every 100 ms, so a limit of 50 gives the 5 seconds.
     */
    private int waitForNativeCounter = 0; // When a native call ends. We have to wait for it to release the audio device before we can activate ours. Use this counter to stop waiting after about 5 seconds.

    // Bluetooth members

    private BluetoothAdapter bluetoothAdapter = null; // Hook to the bluetooth adapter
    private boolean bluetoothSCOAudioConnected = false; // Is the bluetooth device fully connected?
    private boolean bluetoothSCOAudioRequested = false; // Set when bluetooth SCO audio has been requested by activateAudioDevice()
    private boolean buggyBluetoothQuerying = false; // Used to disable querying of bluetooth devices due to the system replying slowly.

    private ArrayList<String> mPlayoutDevices = new ArrayList<>(); // Names of each playout device
    private ArrayList<String> mRecordingDevices = new ArrayList<>(); // Names of each recording device

    private ArrayList<String> mPreviousPlayoutDevices = new ArrayList<>();
    private ArrayList<String> mPreviousRecordingDevices = new ArrayList<>();

    private int activeDeviceIndex = 0; // What audio device should be activated when a stream is active
    private static Runnable mBTHeadsetStateCallback = null;
    private static Queue<BTXEventsParser.BTEvent> mBTEventsList = new LinkedList<>();


    // Helper function to open a bluetooth connection on the device
    // Requires MODIFY_AUDIO_SETTINGS permission
    private Runnable acquireBluetoothRunnable = new Runnable()
    {
        @RequiresPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
        public void run() {
            acquireBluetooth();
        }
    };

    // Helper function to release a bluetooth connection on the device
    // Requires MODIFY_AUDIO_SETTINGS permission
    private Runnable releaseBluetoothRunnable = new Runnable()
    {
        public void run() {
            releaseBluetooth();
        }
    };

    // Handler function that will set the audio to restore the current native call audio setting.
    private Runnable restoreAudioAfterNativeHandler = new Runnable()
    {
        public void run() {
            restoreAudioAfterNative();
        }
    };

    private Runnable queryBluetoothRunnable = new Runnable()
    {
        public void run() {
            updateDevices(UpdateReason.QueryCallback);
        }
    };

    private Runnable queryBluetoothTimeoutRunnable = new Runnable()
    {
        public void run() {
            buggyBluetoothQuerying = true;
            updateDevices(UpdateReason.TimeoutCallback);
        }
    };

    private enum UpdateReason
    {
        Startup(1),
        BluetoothDeviceConnected(2),
        BluetoothDeviceDisconnected(4),
        BluetoothDeviceStateChanged(8),
        BluetoothAdapterOff(16),
        BluetoothAdapterOn(32),
        WiredHeadset(64),
        AudioDeviceNoisy(128),
        TimeoutCallback(256),
        QueryCallback(512),
        WaitingForChange(1024);

        public int bit;

        UpdateReason(int value)
        {
            bit = value;
        }

    }

    /**
     * A bit set of UpdateReason values that are still waiting for the Bluetooth device list to
     * reflect them.
     */
    private int mReasons = 0;

    // Helpers to track these events
    private class WiredHeadsetReceiver extends BroadcastReceiver
    {
        // Helper function to enable track of headset state via broadcast receiver
        public void init(Context context)
        {
            IntentFilter filter = new IntentFilter(AudioManager.ACTION_HEADSET_PLUG);
            filter.addAction(Intent.ACTION_HEADSET_PLUG);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(Intent.ACTION_HEADSET_PLUG) || action.equals(AudioManager.ACTION_HEADSET_PLUG))
            {
                // Both flags are reset first so an intent without a "state" extra reads as
                // unplugged.
                mWiredHeadsetIsPlugged = false;
                mWiredHeadsetHasMic = false;

                Log.d(LOG_TAG, "Received ACTION_HEADSET_PLUG");

                if (intent.hasExtra("state"))
                {
                    int state = intent.getIntExtra("state", 0);

                    // A state above zero counts as plugged, and a state of 2 marks a headset with
                    // a microphone; a separate "microphone" extra, when present, overrides that
                    // guess.
                    mWiredHeadsetIsPlugged = (state > 0);
                    mWiredHeadsetHasMic = (2 == state);
                    Log.d(LOG_TAG, "Headset state " + state);
                }
                if (intent.hasExtra("microphone"))
                {
                    mWiredHeadsetHasMic = (intent.getIntExtra("microphone", 0) > 0);
                    Log.d(LOG_TAG, "Headset microphone " + intent.getIntExtra("microphone", 0));
                }

                boolean devicesChanged = false;
                synchronized(mPlayoutDevices)
                {
                    // An empty list means the device list was never built, so a full rebuild is
                    // requested rather than indexing into slot 0.
                    if (mPlayoutDevices.size() <= 0)
                    {
                        updateDevices(UpdateReason.WiredHeadset);
                        return;
                    }

                    // Slot 0 always holds the wired-or-earpiece entry and slot 1 the speakerphone,
                    // so a plug event only rewrites slot 0 instead of rebuilding the whole list
                    // and requerying Bluetooth.
                    devicesChanged |= mPlayoutDevices.get(0).equals(mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE) != true;
                    mPlayoutDevices.set(0, mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE);

                    if (mRecordingDevices.size() <= 0)
                    {
                        updateDevices(UpdateReason.WiredHeadset);
                        return;
                    }

                    // Recording uses the wired headset only when it reports a microphone; a
                    // headset without a mic still records from the earpiece entry.
                    devicesChanged |= mRecordingDevices.get(0).equals((mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? WIRED_HEADSET : EARPIECE) != true;
                    mRecordingDevices.set(0, (mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? WIRED_HEADSET : EARPIECE);
                }

                if (devicesChanged)
                {
                    for (Runnable func : mAudioDevicesChanged) //Enumerate function
                    {
                        Async.post(func);
                    }
                }
            }
        }
    }

    // Used to recognized if a native call is active or not.
    private class NativeCallReceiver extends BroadcastReceiver
    {
        IntentFilter mFilter = null;

        public void init(Context context)
        {
            if (mFilter != null)
            {
                // Unregister before registering again
                context.unregisterReceiver(this);
            }
            mFilter = new IntentFilter(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
            context.registerReceiver(this, mFilter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();
            if (action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED))
            {
                // Any phone state change cancels a pending restore, so only the latest state
                // drives the restore loop.
                Async.removeCallbacks(restoreAudioAfterNativeHandler);

                // If the intent is a phone state change and the state is idle we know a cellular call has ended.
                if (TelephonyManager.EXTRA_STATE_IDLE.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
                {
                    Log.d(LOG_TAG, "Native call has ended.");

                    nativeCallActive = false; // Clear the flag for native phone call in progress
                    // A native call needs to check audio devices
                    // multiple times before it can set the correct audio device.
                    nativeCallEndedCheckDeviceCounter = 5; // 5 * 1000 = 5000. We will wait for 5 seconds.
                    Async.post(restoreAudioAfterNativeHandler);
                    return;
                }

                if (TelephonyManager.EXTRA_STATE_RINGING.equals(intent.getStringExtra(TelephonyManager.EXTRA_STATE)))
                {
                    Log.d(LOG_TAG, "Native call ringing.");

                    nativeCallActive = false; // Clear the flag for native phone call in progress
                    // A ringing call has not taken the audio device, so no restore checks are
                    // scheduled.
                    nativeCallEndedCheckDeviceCounter = 0; // Never wait for a ringing call.
                    return;
                }

                Log.d(LOG_TAG, "Native call in progress.");

                nativeCallActive = true; // Set the flag for native phone call in progress
                nativeCallEndedCheckDeviceCounter = 0; // Never wait for an active call. The user already has control of the audio device since the call has connected.
            }
        }
    }

    // Helper to track the BT state and be notified if there is any change
    private class BluetoothBroadcastReceiver extends BroadcastReceiver
    {
        public void init(Context context)
        {
            IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED);
            filter.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
            filter.addAction(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED);
            filter.addAction(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED);
            filter.addAction(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED);
            filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
            filter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
            filter.addCategory("android.bluetooth.headset.intent.category.companyid." + getCurrentPairedBluetoothVendor());
            filter.addAction(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT);
            context.registerReceiver(this, filter);
        }

        @Override
        public void onReceive(Context context, Intent intent)
        {
            String action = intent.getAction();

            if (action.equals(BluetoothDevice.ACTION_ACL_CONNECTED))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG, "Received ACTION_ACL_CONNECTED " + device.getName() + " " + device.getAddress());

                updateDevices(UpdateReason.BluetoothDeviceConnected);
            }
            else if (action.equals(BluetoothDevice.ACTION_ACL_DISCONNECTED))
            {
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG, "Received ACTION_ACL_DISCONNECTED " + device.getName() + " " + device.getAddress());

                updateDevices(UpdateReason.BluetoothDeviceDisconnected);
            }
            else if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY))
            {
                Log.d(LOG_TAG, "Received ACTION_AUDIO_BECOMING_NOISY");

                updateDevices(UpdateReason.AudioDeviceNoisy);
            }
            else if (intent.getAction().equals(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, -1);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_CONNECTION_STATE, -1);
                Log.d(LOG_TAG, "Received BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED with state " + newState + " previous state " + state);

                // A move to connected from any other known state counts as a connect, a move to
                // disconnected counts as a disconnect, and anything else, including a missing
                // extra read as -1, counts as a generic state change.
                if (BluetoothAdapter.STATE_CONNECTED == newState &&
                    (BluetoothAdapter.STATE_CONNECTING == state ||
                        BluetoothAdapter.STATE_DISCONNECTING == state ||
                        BluetoothAdapter.STATE_DISCONNECTED == state))
                {
                    updateDevices(UpdateReason.BluetoothDeviceConnected);
                }
                else if (newState == BluetoothAdapter.STATE_DISCONNECTED &&
                        (BluetoothAdapter.STATE_DISCONNECTING == state ||
                        BluetoothAdapter.STATE_CONNECTING == state ||
                        BluetoothAdapter.STATE_CONNECTED == state))
                {
                    updateDevices(UpdateReason.BluetoothDeviceDisconnected);
                }
                else
                {
                    updateDevices(UpdateReason.BluetoothDeviceStateChanged);
                }
            }
            else if (intent.getAction().equals(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(BluetoothHeadset.EXTRA_STATE, -1);
                int prevState = intent.getIntExtra(BluetoothHeadset.EXTRA_PREVIOUS_STATE, -1);
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                Log.d(LOG_TAG, "Received BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED for " + device.getName() + " " + device.getAddress() + " with state " + newState + " previous state " + prevState);

                // Try to query BT devices
                if (BluetoothAdapter.STATE_CONNECTED == newState &&
                        (BluetoothAdapter.STATE_CONNECTING == prevState ||
                                BluetoothAdapter.STATE_DISCONNECTING == prevState ||
                                BluetoothAdapter.STATE_DISCONNECTED == prevState))
                {
                    updateDevices(UpdateReason.BluetoothDeviceConnected);
                }
                else if (newState == BluetoothAdapter.STATE_DISCONNECTED &&
                        (BluetoothAdapter.STATE_DISCONNECTING == prevState ||
                                BluetoothAdapter.STATE_CONNECTING == prevState ||
                                BluetoothAdapter.STATE_CONNECTED == prevState))
                {
                    updateDevices(UpdateReason.BluetoothDeviceDisconnected);
                }
                else
                {
                    updateDevices(UpdateReason.BluetoothDeviceStateChanged);
                }
            }
            else if (intent.getAction().equals(BluetoothAdapter.ACTION_STATE_CHANGED))
            {
                int newState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, -1);
                int state = intent.getIntExtra(BluetoothAdapter.EXTRA_PREVIOUS_STATE, -1);
                Log.d(LOG_TAG, "Received BluetoothAdapter.ACTION_STATE_CHANGED with state " + newState + " previous state " + state);

                // Repeated OFF or ON broadcasts with the same previous state are ignored so the
                // same transition is not handled twice.
                if (BluetoothAdapter.STATE_OFF == newState &&
                        BluetoothAdapter.STATE_OFF != state)
                {
                    // Check we don't have any devices connected
                    updateDevices(UpdateReason.BluetoothAdapterOff);
                }
                else if (BluetoothAdapter.STATE_ON == newState &&
                         BluetoothAdapter.STATE_ON != state)
                {
                    // Check if can enumerate a device
                    updateDevices(UpdateReason.BluetoothAdapterOn);
                }

            }else if ((!hasActionSCOAudioStateUpdated && action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_CHANGED))
                        || action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED))
            {
                // Once an UPDATED broadcast is seen, CHANGED broadcasts are ignored from then on,
                // so the two actions never both drive the SCO connected flag.
                if(!hasActionSCOAudioStateUpdated
                        && action.equals(AudioManager.ACTION_SCO_AUDIO_STATE_UPDATED)){
                    hasActionSCOAudioStateUpdated = true;
                }
                int newState = intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_STATE, -1);
                if (intent.hasExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE))
                {
                    Log.d(LOG_TAG, "Received " + action + " with state " + newState + " and previous state " + intent.getIntExtra(AudioManager.EXTRA_SCO_AUDIO_PREVIOUS_STATE, -1));
                }
                else
                {
                    Log.d(LOG_TAG, "Received " + action+ " with state " + newState);
                }

                // States other than connected or disconnected, such as connecting, leave the flag
                // as it was.
                if (newState == AudioManager.SCO_AUDIO_STATE_CONNECTED)
                {
                    bluetoothSCOAudioConnected = true;
                }
                else if (newState == AudioManager.SCO_AUDIO_STATE_DISCONNECTED)
                {
                    bluetoothSCOAudioConnected = false;
                }
            }else if (action.equals(BluetoothHeadset.ACTION_VENDOR_SPECIFIC_HEADSET_EVENT))
            {
                // Only a non-null parsed event is queued; consumers drain the shared queue from
                // the headset callback.
                BTXEventsParser parser = new BTXEventsParser(intent);
                parser.parse();
                BTXEventsParser.BTEvent event = parser.getEvent();
                if (event != null)
                {
                    mBTEventsList.add(event);
                    // The callback is posted even when none is registered; whatever Async.post
                    // does with null decides the result.
                    Async.post(mBTHeadsetStateCallback);
                }
                else
                {
                    Log.d(LOG_TAG, "Received unknow event");
                }
            }
        }
    }

    /**
     * Respond to the addition or removal of an audio device.
     *
     * @param runnable: callback to run when the audio devices change
     */
    public static void addAudioDeviceChangedCallback(Runnable runnable) {
        if (!mAudioDevicesChanged.contains(runnable)) {
            mAudioDevicesChanged.add(runnable);
        }
    }

    /**
     * Remove the function that responds to the addition or removal of an audio device.
     *
     * @param runnable: callback previously added
     */
    public static void removeAudioDeviceChangedCallback(Runnable runnable) {
        if (mAudioDevicesChanged.contains(runnable)) {
            mAudioDevicesChanged.remove(runnable);
        }
    }

    public static AudioDeviceState Instance(Context context)
    {
        if(mInstance == null && context != null)
        {
            // The first non-null context creates the instance and later contexts are ignored; a
            // null context before that returns null.
            mInstance = new AudioDeviceState(context);
        }
        return mInstance;
    }

    /**
     * Get audio device default recording source, return VOICE_COMMUNICATION if no source is set for this model.
     *
     * @return: default audio source
     */
    private int getDefaultAudioSource(){
        if(WebRtcAudioUtils.DEFAULT_AUDIO_SOURCE.containsKey(android.os.Build.MODEL)){
            return WebRtcAudioUtils.DEFAULT_AUDIO_SOURCE.get(android.os.Build.MODEL);
        }
        return 7; // MediaRecorder.AudioSource.VOICE_COMMUNICATION
    }

    /**
     * Get audio device default playback stream type, return STREAM_VOICE_CALL if no stream is set for this model.
     *
     * @return: default playback stream
     */
    private int getDefaultPlaybackStream(){
        if(WebRtcAudioUtils.DEFAULT_PLABACK_STREAM.containsKey(android.os.Build.MODEL)){
            return WebRtcAudioUtils.DEFAULT_PLABACK_STREAM.get(android.os.Build.MODEL);
        }
        return AudioManager.STREAM_VOICE_CALL;
    }

    /**
     * Process and analyse permission activity.
     *
     * Listens for a "GRANTED" response in order to register a native phone callback.
     *
     * @param requestCode: the key for the sent permission
     * @param permission: the string for the sent permission
     */
    public void onPermissionGranted(int requestCode, String permission) {
        // The comparison is by reference, so it only matches when the caller passes the same
        // string constant, not an equal copy.
        if (permission == Manifest.permission.READ_PHONE_STATE) {
            mNativeCallReceiver.init(mContext);
        }
    }

    /**
     * Check if the current context can access the default bluetooth adapter.
     *
     * @return true if we have the right permissions (hence bluetooh should work)
     */
    private boolean hasBluetoothPermissions() {
        // Check if BLUETOOTH permissions are granted
        if (mContext.getPackageManager().checkPermission(Manifest.permission.BLUETOOTH, mContext.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return false;
        }
        // Check if BROADCAST_STICKY is granted on API 14 and 16
        return Build.VERSION.SDK_INT != Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
                Build.VERSION.SDK_INT != Build.VERSION_CODES.JELLY_BEAN ||
                mContext.getPackageManager().checkPermission(Manifest.permission.BROADCAST_STICKY, mContext.getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Ensure that the current device is in communication mode.
     * Useful to ensure that the right audio directions is selected.
     */
    @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
    public void setCommunicationMode() {

        if (nativeCallActive)
        {
            Log.d(LOG_TAG, "setCommunicationMode: Native call in progress.");
            return;// Don't change communication mode while a native call is in progress.
        }

        // We are better off knowing the sate of all running stuff than updating incrementally this!
        boolean callIsInProgress = false, ringtoneIsInProgress = false; // Learn what is running and act
        // The mode comes from every open instance at once: any call instance wins over a ringtone,
        // and with neither the mode returns to normal.
        for (int i = 0; i < mAudioInstances.size(); ++i)
        {
            if (CallAudioType == mAudioInstances.valueAt(i))
                callIsInProgress = true;
            if (RingtoneAudioType == mAudioInstances.valueAt(i))
                ringtoneIsInProgress = true;
        }

        // The device is still in call mode, reset it and restore our audio devices.
        if (mAudioManager.getMode() == AudioManager.MODE_IN_CALL && !WebRtcAudioUtils.isModeInCommunicationBlacklisted())
        {
            mAudioManager.setMode(AudioManager.MODE_NORMAL);
            Async.removeCallbacks(restoreAudioAfterNativeHandler);
            restoreAudioAfterNative();
            return;
        }

        // SPECIAL CASE FOR MC40N0 WITH WIRED HEADPHONE
        // The MC40N0 doesn't support Bluetooth and Wired headset simultaneously. During call, since the automatic switch doesn't work,
        // we need to do this
        if (callIsInProgress
                && mWiredHeadsetIsPlugged
                && activeDeviceIndex != 0
                && WebRtcAudioUtils.isWiredHeadsetSpeakerphone())
        {
            Log.d(LOG_TAG, "MC40N0 has wired headset plugged in. Leaving MODE_IN_COMMUNICATION to switch to speakerphone.");
            ringtoneIsInProgress = false;
            callIsInProgress = false;
        }

        if (callIsInProgress)
        {
            // Native audio engine will be running, change the mode to optimize audio quality
            if (mAudioManager.getMode() == AudioManager.MODE_IN_COMMUNICATION)
                Log.d(LOG_TAG, "Device already in MODE_IN_COMMUNICATION");
            else if (WebRtcAudioUtils.isModeInCommunicationBlacklisted())
                Log.d(LOG_TAG, "Device is blacklisted from using MODE_IN_COMMUNICATION");
            else
            {
                mAudioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
                Log.d(LOG_TAG, "Setting audio mode " + mAudioManager.getMode());
            }
        }
        else if (ringtoneIsInProgress)
        {
            mAudioManager.setMode(AudioManager.MODE_RINGTONE);
            Log.d(LOG_TAG, "Setting audio mode " + mAudioManager.getMode());
        }
        else
        {
            mAudioManager.setMode(AudioManager.MODE_NORMAL); // Release Communication mode
            Log.d(LOG_TAG, "Resetting audio mode " + mAudioManager.getMode());
        }
    }

    /**
     * Activate a stream
     *
     * Requests audio focus for the first stream and solos the stream on older devices.
     *
     * @param stream        Value for the stream to be used
     */
    @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
    public void activateStream(int stream)
    {
        // Activate stream
        if (1 == mAudioStreams.size())
        {
            if(audioFocusMode != DISABLE_AUDIO_FOCUS_REQUEST) {
                Log.v(LOG_TAG, "Requesting audio focus - mode " + audioFocusMode);
                if (mAudioManager.requestAudioFocus(this, stream, audioFocusMode) == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
                {
                    Log.w(LOG_TAG, "Was not granted audio focus");
                }
            }
        }

        // Mute the other audio streams.
        if (audioFocusMode != DISABLE_AUDIO_FOCUS_REQUEST && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1)
        {
            mAudioManager.setStreamSolo(stream, true);
        }
    }

    /**
     * Release a stream
     *
     * Releases the stream solo and abandons audio focus when no stream is left.
     *
     * @param stream        Value for the stream to be used
     */

    @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
    public void releaseStream(int stream)
    {
        // Test if we were actually active at this stream
        boolean needsRelease = true;
        // Solo is released only if no remaining open instance still uses this stream.
        for (int i =0; i < mAudioStreams.size(); ++i)
            if (mAudioStreams.valueAt(i) == stream)
                needsRelease = false;

        // Release the mute on the stream
        if(needsRelease && Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1 && audioFocusMode != DISABLE_AUDIO_FOCUS_REQUEST )
        {
            Log.v(LOG_TAG,"setStreamSolo false");
            mAudioManager.setStreamSolo(stream, false);
        }

        // Focus is abandoned once the last stream is gone, which means callers must delete the
        // stream before calling this.
        if (0 == mAudioStreams.size())
        {
            Log.v(LOG_TAG, "Abandoning audio focus");
            mAudioManager.abandonAudioFocus(this);
        }
    }

    private void restoreAudioAfterNative()
    {
        if (nativeCallActive) // Native call has resumed
        {
            Log.w(LOG_TAG, "restoreAudioAfterNative: Native call in progress.");
            return; // Don't change active audio devices while there is a native call in progress.
        }

        // MODE_IN_CALL means the native phone app still holds the device; polling every 100 ms for
        // at most 50 tries gives up after about 5 seconds.
        if(AudioManager.MODE_IN_CALL == mAudioManager.getMode()
                && (waitForNativeCounter < 50))
        {
            Log.d(LOG_TAG, "Waiting for native phone to clean up audio device after call ended.");
            waitForNativeCounter ++;
            Async.postDelayed(restoreAudioAfterNativeHandler, 100);
        }
        else
        {
            Log.d(LOG_TAG, "Restoring audio device after native call ended.");

            waitForNativeCounter = 0;
            setCommunicationMode();

            // Every open stream is reactivated, but device routing follows only the stream with
            // the highest instance key.
            for (int i = 0; i < mAudioStreams.size(); ++i)
            {
                activateStream(mAudioStreams.valueAt(i));
            }

            if (mAudioStreams.size() > 0)
            {
                activateAudioDevice(mAudioStreams.valueAt(mAudioStreams.size() - 1));
            }
            else // There are no other calls in progress, setting the audio device to normal
            {
                releaseAudioDevice();
            }

            // Check the audio devices again a few more times
            if (nativeCallEndedCheckDeviceCounter > 0)
            {
                --nativeCallEndedCheckDeviceCounter;
                Async.postDelayed(restoreAudioAfterNativeHandler, 1000);
            }
        }
    }

    /**
     * Handle audio focus gained
     *
     * @param focusChange Indicate gained or lost focus
     */
    @Override
    public void onAudioFocusChange(int focusChange)
    {
        Log.w(LOG_TAG, "onAudioFocusChange "+focusChange);
        // With no open streams, focus is abandoned even on gains, since nothing here needs it.
        if (mAudioStreams.size() == 0)
            mAudioManager.abandonAudioFocus(this); // Some systems are chatty about the focus losses even if no AudioDevice was opened.
        else if( focusChange == AudioManager.AUDIOFOCUS_LOSS)
        {
            // On a permanent loss focus is requested again using the first open stream; transient
            // losses are only logged.
            if (mAudioManager.requestAudioFocus(this, mAudioStreams.valueAt(0), audioFocusMode) == AudioManager.AUDIOFOCUS_REQUEST_FAILED)
            {
                Log.i(LOG_TAG, "Lost audio focus");
            }
            else{
                Log.v(LOG_TAG, "Was able to regain audio focus");
            }

        }
        else
        {
            Log.v(LOG_TAG, "Transient loss of audio focus");
        }
    }

    private void updateDevices(final UpdateReason reason)
    {
        Log.d(LOG_TAG, "Called updateDevices with reason " + reason);

        // Remove the bit for each other level test
        if (UpdateReason.BluetoothAdapterOn == reason)
        {
            mReasons &= ~(UpdateReason.BluetoothAdapterOff.bit);
        }
        else if (UpdateReason.BluetoothAdapterOff == reason)
        {
            mReasons &= ~(UpdateReason.BluetoothAdapterOn.bit);
        }
        else if (UpdateReason.BluetoothDeviceConnected == reason)
        {
            mReasons &= ~(UpdateReason.BluetoothDeviceDisconnected.bit);
        }
        else if (UpdateReason.BluetoothDeviceDisconnected == reason)
        {
            mReasons &= ~(UpdateReason.BluetoothDeviceConnected.bit);
        }

        mReasons |= reason.bit;

        BluetoothProfile.ServiceListener listener = new BluetoothProfile.ServiceListener()
        {
            public void onServiceConnected(int profile, BluetoothProfile proxy)
            {
                Async.removeCallbacks(queryBluetoothTimeoutRunnable); // This callback may have occurred after release bluetooth is called, in which case we get rid of the timeout function
                Async.removeCallbacks(queryBluetoothRunnable);
                buggyBluetoothQuerying = false; // Remove the buggy workaround once the correct query is actually working
                boolean devicesChanged = false;

                Log.d(LOG_TAG, "Entering Bluetooth service callback");

                synchronized (mPlayoutDevices)
                {
                    // The list is unchanged at its head if the first entries still match the wired headset state.
                    if (mPlayoutDevices.size() >= 2 &&
                            mPlayoutDevices.get(0) == (mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE) &&
                            mRecordingDevices.get(0) == ((mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? WIRED_HEADSET : EARPIECE))
                    {
                        devicesChanged = false;
                    }
                    else
                    {
                        devicesChanged = true;
                    }

                    ArrayList<String> prevPlayoutDeviceState = new  ArrayList<>(mPlayoutDevices);
                    ArrayList<String> prevRecordingDeviceState = new ArrayList<>(mRecordingDevices);

                    mPlayoutDevices.clear();
                    mRecordingDevices.clear();

                    Log.d(LOG_TAG, "updateDevices: " + (mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE));

                    mPlayoutDevices.add(mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE);
                    mRecordingDevices.add((mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? WIRED_HEADSET : EARPIECE);

                    Log.d(LOG_TAG, "updateDevices: " + SPEAKERPHONE);

                    mPlayoutDevices.add(SPEAKERPHONE);
                    mRecordingDevices.add(SPEAKERPHONE);

                    if (proxy != null && BluetoothProfile.HEADSET == profile)
                    {
                        BluetoothHeadset headset = (BluetoothHeadset) proxy;

                        List<BluetoothDevice> devices = headset.getConnectedDevices();
                        for (BluetoothDevice device : devices)
                        {
                            if (device == null)
                                continue;

                            Log.d(LOG_TAG, "updateDevices: " + BLUETOOTH + device.getName() + " " + device.getAddress());

                            mPlayoutDevices.add(BLUETOOTH + device.getName());
                            mRecordingDevices.add(BLUETOOTH + device.getName());

                            // A Bluetooth entry is a change if the old list was shorter or held a
                            // different name at the same position.
                            devicesChanged |= !(prevPlayoutDeviceState.size() >= mPlayoutDevices.size() && prevPlayoutDeviceState.get(mPlayoutDevices.size() - 1).equals(BLUETOOTH +device.getName()) == true);
                        }
                    }

                    // The proxy is closed even when the profile did not match or the proxy was
                    // null.
                    bluetoothAdapter.closeProfileProxy(BluetoothProfile.HEADSET, proxy);

                    devicesChanged |= !(prevPlayoutDeviceState.size() == mPlayoutDevices.size());
                }

                // Query again for new devices in one second if we see more than two devices,
                // and we turned off the adapter and haven't turned it back on. Should catch missing BLUETOOTH_CONNECTED event.
                if (((UpdateReason.BluetoothAdapterOff.bit) & mReasons) > 0  && mPlayoutDevices.size() > 2 &&  (((UpdateReason.BluetoothAdapterOn.bit) & mReasons) == 0))
                {
                    Async.removeCallbacks(queryBluetoothRunnable);
                    Async.postDelayed(queryBluetoothRunnable, 1000);
                    Log.d(LOG_TAG, "Waiting for Bluetooth adapter to turn off...");
                }
                else if (devicesChanged)
                {
                    mReasons = 0;

                    // Callback only after fully constructing the list of devices
                    for (Runnable runnable : mAudioDevicesChanged) //Enumerate function
                    {
                        Async.post(runnable);
                    }
                }
                else if ((((UpdateReason.BluetoothDeviceConnected.bit) & mReasons) > 0 ||
                         ((UpdateReason.BluetoothDeviceDisconnected.bit) & mReasons) > 0 ||
                         ((UpdateReason.BluetoothAdapterOn.bit) & mReasons) > 0) &&
                        (((UpdateReason.WaitingForChange.bit) & mReasons) == 0)) {
                    Async.removeCallbacks(queryBluetoothRunnable);
                    Async.postDelayed(queryBluetoothRunnable, 2000);
                    Log.d(LOG_TAG, "No change in Bluetooth devices detected when we expected a change.");
                    mReasons |= UpdateReason.WaitingForChange.bit; // Only wait once
                }
                else
                {
                    mReasons = 0;
                }
            }

            public void onServiceDisconnected(int profile)
            {
                // Do nothing
            }
        };

        // Whether to build the device list now instead of waiting for the Bluetooth service
        boolean populateWithoutBluetooth = buggyBluetoothQuerying;

        // Test if the adapter works and try calling the service. If we are waiting for a change, keeping querying until resolved!
        if ((UpdateReason.TimeoutCallback == reason))
        { // We have waited too long for callbacks and need to bail on bluetooth
            Async.removeCallbacks(queryBluetoothTimeoutRunnable); // Remove the timeout callback. It was called or is no longer needed
            Async.removeCallbacks(queryBluetoothRunnable); // Remove the query callback.
            Log.d(LOG_TAG, "Bluetooth query timeout.");
            populateWithoutBluetooth = true;
        }
        else if (bluetoothAdapter != null &&
                 BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET) &&
                 bluetoothAdapter.getProfileProxy(mContext, listener, BluetoothProfile.HEADSET))
        {
            if (UpdateReason.QueryCallback == reason) // Query the adapter again, the service claims to be connected
            {
                Async.removeCallbacks(queryBluetoothRunnable);
                Async.postDelayed(queryBluetoothRunnable, 1000); // Attempt to query in one second
                Log.d(LOG_TAG, "Checking for updated Bluetooth device information...");
            }
            else // A new reason for polling bluetooth callback
            {
                Async.removeCallbacks(queryBluetoothTimeoutRunnable); // Remove an existing timeout
                Async.postDelayed(queryBluetoothTimeoutRunnable, 20000); // Wait for the service to respond. After 20 seconds, assume bluetooth isn't working and give up on it
                Log.d(LOG_TAG, "Waiting for Bluetooth device information...");
            }
        }
        else if (((UpdateReason.BluetoothAdapterOn.bit | UpdateReason.BluetoothDeviceConnected.bit) & mReasons) > 0)
        {
            // Either no adapter, or no connection. Query again in one second.
            Async.removeCallbacks(queryBluetoothRunnable);
            Async.postDelayed(queryBluetoothRunnable, 1000);

            Log.d(LOG_TAG, "Waiting for Bluetooth adapter to turn on or a Bluetooth device to connect...");

            if (UpdateReason.QueryCallback != reason) // If this is a new notification, start the timeout, otherwise it already started and we'll give up if no change in state
            {
                Async.removeCallbacks(queryBluetoothTimeoutRunnable); // Remove an existing timeout
                Async.postDelayed(queryBluetoothTimeoutRunnable, 20000); // Wait for the service to respond. After 20 seconds, assume bluetooth isn't working and give up on it
            }

            populateWithoutBluetooth = false;
        }
        else
        {
            populateWithoutBluetooth = true;
        }

        // Workaround for nasty query bug. Note that if we are in a call, and bluetooth was on, and a call starts, and then bluetooth turns off,
        // we might be left out in the cold and never notify that the device has changed because all the queries aren't responding
        if (populateWithoutBluetooth)  // Populate the devices list manually
        {
            Log.d(LOG_TAG, "Populating device list without waiting for Bluetooth devices.");

            boolean devicesChanged = false; // Determine if we have changed the devices list
            synchronized (mPlayoutDevices)
            {
                int oldPlayoutDevices = mPlayoutDevices.size();
                // This reads the playout size, not the recording size; both lists are always
                // rebuilt to the same length, so the counts match.
                int oldRecordDevices = mPlayoutDevices.size();

                devicesChanged = (mPlayoutDevices.size() == 0 || (mPlayoutDevices.get(0) != (mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE)));
                devicesChanged |= (mRecordingDevices.size() == 0 || mRecordingDevices.get(0) != (mWiredHeadsetIsPlugged && mWiredHeadsetHasMic ? WIRED_HEADSET : EARPIECE));

                mPlayoutDevices.clear();
                mRecordingDevices.clear();

                Log.d(LOG_TAG, "updateDevices: " + (mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE));

                mPlayoutDevices.add(mWiredHeadsetIsPlugged ? WIRED_HEADSET : EARPIECE);
                mRecordingDevices.add((mWiredHeadsetIsPlugged && mWiredHeadsetHasMic) ? WIRED_HEADSET : EARPIECE);

                Log.d(LOG_TAG, "updateDevices: " + SPEAKERPHONE);

                mPlayoutDevices.add(SPEAKERPHONE);
                mRecordingDevices.add(SPEAKERPHONE);

                // If we have a connected bluetooth headset
                if (bluetoothAdapter != null && BluetoothAdapter.STATE_CONNECTED == bluetoothAdapter.getProfileConnectionState(BluetoothProfile.HEADSET))
                {
                    Log.d(LOG_TAG, "updateDevices: " + BLUETOOTH + "Default Device");
                    mPlayoutDevices.add(BLUETOOTH + "Default Device");
                    mRecordingDevices.add(BLUETOOTH + "Default Device");
                }
                else
                {
                    Log.d(LOG_TAG, "updateDevices: Bluetooth headset not connected");
                }
                devicesChanged |=  (oldPlayoutDevices != mPlayoutDevices.size()) || (oldRecordDevices != mRecordingDevices.size());

            }
            // The reasons are cleared even when the list did not change, since no further query is
            // pending on this path.
            mReasons = 0; // No more things to call back for!

            if (devicesChanged)
            {
                // Callback only after fully constructing the list of devices
                for (Runnable runnable : mAudioDevicesChanged) //Enumerate function
                {
                    Async.post(runnable);
                }
            }
        }
    }

    // Company id used for the vendor specific headset event category
    private int getCurrentPairedBluetoothVendor() {
        return 85;
    }

    @RequiresPermission(anyOf = {Manifest.permission.READ_PHONE_STATE, Manifest.permission.BLUETOOTH,
            Manifest.permission.BROADCAST_STICKY})
    private AudioDeviceState(Context context)
    {
        mContext = context;

        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

        supportsFastDeviceSwitching = !WebRtcAudioUtils.isFastDeviceSwitchingBlacklisted();

        try
        {
            // The method is looked up by reflection because it exists only on some platforms; when
            // it is null the standard startBluetoothSco is used.
            startBluetoothScoVirtualCall = AudioManager.class.getMethod("startBluetoothScoVirtualCall");
        }
        catch (Exception e)
        { // Method not available on this platform
        }

        mWiredHeadsetIsPlugged = mAudioManager.isWiredHeadsetOn();

        mWiredHeadsetIsPlugged = mAudioManager.isWiredHeadsetOn();

        mWiredHeadsetReceiver = new WiredHeadsetReceiver();
        mWiredHeadsetReceiver.init(context);

        // Without this permission the receiver is still registered, and onPermissionGranted
        // registers it again once the permission is granted.
        if (!WebRtcAudioUtils.hasPermission(context, Manifest.permission.READ_PHONE_STATE))
        {
            AndroidPermissions.requestPermissions(0, new String[]{Manifest.permission.READ_PHONE_STATE});
            Log.w(LOG_TAG, "READ_PHONE_STATE permission is missing");
        }
        mNativeCallReceiver = new NativeCallReceiver();
        mNativeCallReceiver.init(context);

        // Without Bluetooth permissions the adapter stays null and no Bluetooth broadcasts are
        // tracked, so the lists hold only the first two entries.
        if (hasBluetoothPermissions())
        {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
            {
                BluetoothManager bluetoothManager = (BluetoothManager) context.getSystemService(Context.BLUETOOTH_SERVICE);
                bluetoothAdapter = bluetoothManager.getAdapter();
            }
            else
            {
                bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
            }
            // The broadcast receiver to look for bluetooth device changes.
            new BluetoothBroadcastReceiver().init(context);
        }

        // The first list is built at startup so the index-based lookups have entries before the
        // headset receiver changes slot 0.
        updateDevices(UpdateReason.Startup);
    }

    private int getPlayoutDeviceCount()
    {
        // All device list access locks on mPlayoutDevices, which also guards mRecordingDevices, so
        // both lists change together.
        synchronized(mPlayoutDevices)
        {
            return mPlayoutDevices.size();
        }
    }

    private int getRecordDeviceCount()
    {
        synchronized(mPlayoutDevices)
        {
            return mRecordingDevices.size();
        }
    }

    private String getPlayoutDeviceName(int index)
    {
        synchronized(mPlayoutDevices)
        {
            if (index > -1 && index < mPlayoutDevices.size())
            {
                return mPlayoutDevices.get(index);
            }
            // An index out of range returns "Invalid" rather than throwing.
            return "Invalid";
        }
    }

    private String getRecordDeviceName(int index)
    {
        synchronized(mPlayoutDevices)
        {
            if (index > -1 && index < mRecordingDevices.size())
            {
                return mRecordingDevices.get(index);
            }
            return "Invalid";
        }
    }

    private void setPlayoutDevice(int index)
    {
        activeDeviceIndex = index;
    }

    private void setRecordDevice(int index)
    {
        // Playout and recording share one active index, so choosing a record device also changes
        // the playout device.
        setPlayoutDevice(index);
    }

    private void openAudioDevice(int instanceId, int streamType, int audioType)
    {
        Log.d(LOG_TAG, "openAudioDevice: " + instanceId);

        // Store the streams for this instanceId
        mAudioInstances.append(instanceId, audioType);
        mAudioStreams.append(instanceId, streamType);

        setCommunicationMode();
        // The mode is set before focus and routing so the audio manager is in the right mode when
        // those run.
        activateStream(streamType);
        activateAudioDevice(streamType);
    }

    private void closeAudioDevice(int instanceId, boolean callContinued)
    {
        Log.d(LOG_TAG, "closeAudioDevice: " + instanceId);

        // On a fast device switch mid-call, the instance is removed without releasing routing,
        // focus or mode, so reopening keeps the call audio path.
        if (callContinued && supportsFastDeviceSwitching) // If in call, and this is a device switch, don't release the audio device
        {
            mAudioInstances.delete(instanceId);  // Remove the audio type from the list so we can select the new device when we open
            mAudioStreams.delete(instanceId);  // Remove the volume stream as well
        }
        else
        {
            mAudioInstances.delete(instanceId);

            // Routing is released only when the last instance closes.
            if (0 ==  mAudioInstances.size())
            {
                releaseAudioDevice();
            }

            int type = mAudioStreams.get(instanceId, -1);
            if (-1 != type)
            {
                mAudioStreams.delete(instanceId);
                releaseStream(type);
            }

            setCommunicationMode();
        }
    }

    @RequiresPermission(Manifest.permission.MODIFY_AUDIO_SETTINGS)
    private void activateAudioDevice(int streamType)
     {
        // During a native call, we don't want to put android into call mode
        if ( nativeCallActive )
        {
            Log.w(LOG_TAG, "Can't actiavte requested audio device since there is a native call in progress.");
            return;
        }

        int deviceIndex = activeDeviceIndex;

        // Audio mode has swapped for this headset. Remap to these exact values
        if (mWiredHeadsetIsPlugged && WebRtcAudioUtils.isWiredHeadsetBluetoothSwap())
        {
            if (1 < activeDeviceIndex)
            {
                deviceIndex = 0; // Swap BT and headset
            }
            else if (0 == activeDeviceIndex)
            {
                deviceIndex = 2; // Earbud is bluetooth
            }
        }

        // Indices 0 and 1 are the wired-or-earpiece and speakerphone entries; anything above 1 is
        // Bluetooth, used only when the list has such an entry and the stream type is the default
        // type.
        if(1 < deviceIndex && mPlayoutDevices.size() > 2 && streamType == AudioDeviceState.DefaultAudioType) // Select a bluetooth device if there is one!
        {
            mAudioManager.setSpeakerphoneOn(false);

            // The requested flag must be set before acquiring, because acquireBluetooth does
            // nothing without it.
            bluetoothSCOAudioRequested = true;
            acquireBluetooth();
        }
        else if(1 == deviceIndex)
        {
            releaseBluetooth();
            mAudioManager.setSpeakerphoneOn(true);
            Log.d( LOG_TAG, "Activated speakerphone. Speakerphone is on: " + mAudioManager.isSpeakerphoneOn());
        }
        else // bluetooth is not active adapter
        {
            releaseBluetooth(); // Always release bluetooth
            mAudioManager.setSpeakerphoneOn(false);
            Log.d( LOG_TAG, "Disabled speakerphone. Speakerphone is on: " + mAudioManager.isSpeakerphoneOn());
        }
    }

    @RequiresPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
    private void releaseAudioDevice()
    {
        // Don't reset the audio devices while a native call is in progress
        if (nativeCallActive)
        {
            Log.w(LOG_TAG, "Postponing audio device reset until native call has ended");
            return;
        }

        mAudioManager.setSpeakerphoneOn(false);
        releaseBluetooth(); // Always disable bluetooth when releasing all devices
    }

    // Check currently active device and test if it is bluetooth or not
    private boolean isActiveDeviceBluetooth()
    {
        return  activeDeviceIndex > 1;
    }

    // Helper function to open a bluetooth connection on the device
    // Requires MODIFY_AUDIO_SETTINGS permission
    @RequiresPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
    private void acquireBluetooth()
    {
        Log.d(LOG_TAG, "Attempt to start Bluetooth.");

        // A release clears this flag, which also stops any retry loop that is already posted.
        if (!bluetoothSCOAudioRequested)
        {
            Log.d(LOG_TAG, "Bluetooth is connected " + bluetoothSCOAudioConnected +
                    " Bluetooth requested " + bluetoothSCOAudioRequested);

            return;
        }

        // Both pending runnables are cancelled so an acquire retry and a release retry never run
        // interleaved.
        Async.removeCallbacks(releaseBluetoothRunnable);
        Async.removeCallbacks(acquireBluetoothRunnable);

        mAudioManager.setBluetoothScoOn(true);

        if (startBluetoothScoVirtualCall != null)
        {
            try
            {
                Log.d(LOG_TAG, "Platform has startBluetoothScoVirtualCall.");
                startBluetoothScoVirtualCall.invoke(mAudioManager);
            }
            catch (Exception e)
            {
                Log.d(LOG_TAG, "Error invoking startBluetoothScoVirtualCall. Falling back to startBluetoothSco.");
                mAudioManager.startBluetoothSco();
            }
        }
        else
        {
            Log.d(LOG_TAG, "Platform does not have startBluetoothScoVirtualCall. Using startBluetoothSco.");
            mAudioManager.startBluetoothSco();
        }

        // SCO connects asynchronously, so the start is retried every second until the broadcast
        // receiver reports it connected or a release clears the request.
        if (!bluetoothSCOAudioConnected)
        {
            Async.postDelayed(acquireBluetoothRunnable, 1000);
        }
    }

    // Helper function to release a bluetooth connection on the device
    // Requires MODIFY_AUDIO_SETTINGS permission
    @RequiresPermission(android.Manifest.permission.MODIFY_AUDIO_SETTINGS)
    private void releaseBluetooth()
    {
        Log.d(LOG_TAG, "Attempt to release Bluetooth.");

        bluetoothSCOAudioRequested = false;
        Async.removeCallbacks(releaseBluetoothRunnable);
        Async.removeCallbacks(acquireBluetoothRunnable);

        mAudioManager.setBluetoothScoOn(false);
        mAudioManager.stopBluetoothSco();

        // The stop is repeated every second until the SCO broadcast reports disconnected.
        if (bluetoothSCOAudioConnected)
        {
            Async.postDelayed(releaseBluetoothRunnable, 1000);
        }
    }

    /**
     * Capture the MC40N0 action and run a callback.
     *
     * This callback should be used to respond to the various action that the
     * MC40N0 or the connected BluetoothHeadSet triggers.
     *
     * @param runnable: the inline function/callback containing the logic to run when receiving a BTevent
     */
    public static void addBTHeadsetStateCallback(Runnable runnable)
    {
        mBTHeadsetStateCallback = runnable;
    }

    /**
     * Remove the BluetoothHeadSet BTevent Callback.
     *
     * @param runnable: the inline function containing the logic to perform when an MC40N0/BH event occurs
     */
    public static void removeBTHeadsetStateCallback(Runnable runnable)
    {
        // The argument is ignored; any call clears the single registered callback.
        mBTHeadsetStateCallback = null;
    }

    /**
     * Get a BThevent
     *
     * This retrieves a BTevent when it is generated and stores it into a list.
     * The getter should be used when the BTcallback is executed and only clear
     * the result recovered when used. ie: when using it clear the entries already used.
     *
     * @return mBTEventsList: the list of all BluetoothHeadSet events
     */
    public static Queue<BTXEventsParser.BTEvent> getBTHeadsetState()
    {
        // This returns the live shared queue, so callers must remove the events they have handled.
        return  mBTEventsList;
    }
}
