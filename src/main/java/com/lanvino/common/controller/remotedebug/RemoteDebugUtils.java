/*
 * Collects diagnostic facts about the device, the app's controllers and the network, and renders
 * each fact as a plain-text section of a remote debugging report. Most public methods are
 * independent. Each builds its text in a local StringBuilder, usually starting with a newline and
 * a heading, so callers can join sections in any order. Data comes from the IController subsystems
 * (accounts, billing, settings, license, phone, call log), from Android system services, from
 * shell commands run through executeShellCommand, and in one case from a web page fetched over
 * HTTP. Private helpers shared across the sections format byte sizes, integer IPv4 addresses,
 * durations and call types. readFile differs from the rest: it returns nothing and instead streams
 * a file through IRemoteDebugCtrlActions.sendResponse in size-limited chunks.
 */
package com.lanvino.common.controller.remotedebug;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.DhcpInfo;
import android.net.NetworkInfo;
import android.net.TrafficStats;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Debug;
import android.support.annotation.NonNull;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.lanvino.common.controller.IController;
import com.lanvino.common.controller.accounts.Account;
import com.lanvino.common.controller.accounts.IAccountsCtrlActions;
import com.lanvino.common.controller.billing.EBillingItem;
import com.lanvino.common.controller.billing.IBillingCtrlActions;
import com.lanvino.common.controller.calllog.CallLogExtensionsKt;
import com.lanvino.common.controller.calllog.db.CallLogEntity;
import com.lanvino.common.controller.calllog.db.CallType;
import com.lanvino.common.controller.commlog.CallLogDataObject;
import com.lanvino.common.controller.commlog.ICommLogCtrlEvents;
import com.lanvino.common.controller.license.EBaseLicenseType;
import com.lanvino.common.controller.license.ILicenseCtrlActions;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.phone.EPhoneAudioOutput;
import com.lanvino.common.controller.phone.IPhoneCtrlEvents;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.ISettingsCtrlActions;
import com.lanvino.common.controller.settings.branding.EAccountType;
import com.lanvino.common.controller.settings.branding.EDtmfType;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.modules.BriaGraph;
import com.lanvino.common.network.NetworkModule;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.RecordingUtils;
import com.lanvino.common.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URL;
import java.net.URLConnection;
import java.net.UnknownHostException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Holder of static section builders; apart from the constants below it keeps no state between
 * calls.
 */
public class RemoteDebugUtils {

	private static final String TAG = "RemoteDebugUtils";
	
    /**
     * Base for the size units in getSizeInString, so KB and MB are powers of 1024.
     */
    private static final int DIVISOR = 1024;
    
    /**
     * Limit, counted in characters rather than bytes, for each chunk that readFile sends; every
     * chunk stays below it.
     */
    private static final int MAX_MESSAGE_SIZE = 8000;
    
    /**
     * Runs the command through Runtime.exec without a shell, so pipes and redirection are not
     * interpreted, and collects only standard output. Each line read is appended followed by a
     * newline. Reading continues until end of stream, so the call blocks until the process closes
     * its output. On any exception the exception's cause is appended after whatever was already
     * read, and that cause may print as the text null.
     */
    public static String executeShellCommand(String command) {

        StringBuilder output = new StringBuilder();

        Process process = null;
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;

        try {
            Runtime runtime = Runtime.getRuntime();
            process = runtime.exec(command);
            inputStreamReader = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(inputStreamReader);
            String line;

            while ((line = reader.readLine()) != null) {
                output.append(line);
                output.append('\n');
            }
        } catch (Exception e) {
            output.append(e.getCause());
        }

        return output.toString();
    }
    
	public static String getAppPurchasesString(IController ctrl) {
		
		StringBuilder builder = new StringBuilder();
		String purchasedApps = "";
		// Events object of the billing controller, asked once per billing item in the loop below.
		final IBillingCtrlActions billingActions = ctrl.getBillingCtrl().getEvents();
		
		// Every billing item is tested. The ", " separator is added only when a name is already
		// present, so purchased items A and B give "A, B".
		for (final EBillingItem item : EBillingItem.values()) {
			if (billingActions.isPurchased(item)) {
				if (!TextUtils.isEmpty(purchasedApps)) {
					purchasedApps += ", ";
				}
				purchasedApps += item.name();
            }
		}
		
        // With nothing purchased, the empty string plus "Nothing" prints just "Nothing".
        builder.append("\nApp Purchases:\n")
        		.append(TextUtils.isEmpty(purchasedApps) ? purchasedApps + "Nothing" : purchasedApps)
        		.append("\n");
        
        return builder.toString();
	}

	public static String getAccountString(IController ctrl) {
		
		StringBuilder builder = new StringBuilder();
		final IAccountsCtrlActions acs = ctrl.getAccountsCtrl().getEvents();
		List<Account> accounts = acs.getAccounts();
		// Counted while the rows are built, but placed in front of the table in the returned text.
		int sipCount = 0;
		
		builder.append("");
		builder.append("\n").append("---------------------------------------");
		builder.append("\n").append("Name").append("\t").append("Type").append("\t").append("Status").append("\t").append("Dtmf");
		builder.append("\n").append("---------------------------------------");
		
		// One tab-separated row per account, in the order getAccounts returns them.
		for (Account account : accounts) {
			builder.append("\n").append(account.getStr(EAccountSetting.Nickname))
					.append("\t").append(account.getType().name())
					.append("\t");
			
			// Status column: "Off" for a disabled account, the registration error code when it is
			// positive, otherwise "200". An enabled account with code 0 or a negative code
			// therefore reads as 200.
			if (!account.isEnabled()) {
				builder.append("Off");
			} else {
				if (account.getRegistrationErrorCode() > 0) {
					builder.append(account.getRegistrationErrorCode());
				} else {
					builder.append("200");
				}
			}
			
			// Only SIP accounts are counted and get the DTMF column; other account types end their
			// row after the status.
			if (account.getType() == EAccountType.Sip) {
				++sipCount;
				builder.append("\t").append(getDtmfTypeString(account.getEnum(EAccountSetting.DtmfType, EDtmfType.class)));
			}
		}
		
		builder.append("\n").append("---------------------------------------");
        
        return "\nAccounts info:\n" + "Number of SIP accounts: " + sipCount + builder.toString() + "\n";
	}

    /**
     * Returns EDtmfType in it's human readable string representation.
     *
     * @param t EDtmfType to convert.
     * @return The converted string.
     */
    static public String getDtmfTypeString(EDtmfType t) {
        // Enum values with no case below keep their name as the label.
        String ret  = t.name();

        switch (t) {
            case RFC:
                ret = "RFC 2833";
                break;
            case SIP:
                ret = "SIP INFO";
                break;
            case INBAND:
                ret = "INBAND";
                break;
            default:
                break;
        }

        return ret;
    }
	
	public static String getProvisioningString(IController ctrl) {
		
		final ISettingsCtrlActions settings = ctrl.getSettingsCtrl().getEvents();
		
		// When provisioning is off the empty string is returned, so this section simply drops out
		// of the report.
		if (settings.getBool(ESetting.FeatureProvisioning)) {
			return "\nProvisioning user name: " + settings.getStr(ESetting.ProvisioningUsername) + "\n";
		} else {
			return "";
		}
	}

	public static String getLicenseInfoString(@NonNull Context context, IController ctrl) {
		
		StringBuilder licenseTypeBuilder = new StringBuilder();
		EBaseLicenseType appBaseLicenseType = LicenseUtil.getAppBaseLicenseType(context);
		
		// Maps the base license type to a label, then appends the license controller's licensed
		// flag. A trial build that is licensed gives "Trial - Base"; a type with no case gives
		// "Invalid license!".
		switch (appBaseLicenseType) {
		
			case eFree:
				licenseTypeBuilder.append("Free");
				break;
			case eTrial:
				licenseTypeBuilder.append("Trial");
				break;
			case eAndroidMarket:
				licenseTypeBuilder.append("Android Market");
				break;
			default:
				licenseTypeBuilder.append("Invalid license!");
				break;
		}
		
		licenseTypeBuilder.insert(0, "");
		licenseTypeBuilder.append(" - ");
		
		final ILicenseCtrlActions lca = ctrl.getLicenseCtrl().getEvents();
		
		licenseTypeBuilder.append(lca.isLicensed() ? "Base" : "Invalid type!");

		return "\nLicense info: " + licenseTypeBuilder.toString() + "\n";
	}
	
	public static String getConnectionTypeString(Context context) {

		StringBuilder connectionTypeBuilder = new StringBuilder();
		NetworkInfo ni = null;
		
		// An exception from the service lookup is logged, and the code continues as if there were
		// no active network.
		try {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			ni = cm.getActiveNetworkInfo();
		} catch (Exception e) {	//when ConnectivityManager is not found (not likely)
			Log.w(TAG, "Unexpected e5 = " + e);
		}

		// Only a connected Wi-Fi, mobile or Ethernet network produces a label. With no network, or
		// any other type, the value after "Connection Type: " is left empty. Mobile networks add
		// their subtype from getNetworkSubTypeReadable.
		if (ni != null && ni.isConnected()) {
			if (ni.getType() == ConnectivityManager.TYPE_WIFI) {
				connectionTypeBuilder.append("WiFi");
			} else if (ni.getType() == ConnectivityManager.TYPE_MOBILE) {
				connectionTypeBuilder.append("Mobile - ");
				connectionTypeBuilder.append(getNetworkSubTypeReadable(ni.getSubtype()));
			} else if (ni.getType() == ConnectivityManager.TYPE_ETHERNET) {
				connectionTypeBuilder.append("Ethernet");
			}
        }

		connectionTypeBuilder.insert(0, "");

		return "Connection Type: " + connectionTypeBuilder.toString() + "\n";
	}
    
	public static String getQualityOfServiceString(IController ctrl) {
		
		StringBuilder builder = new StringBuilder();
		final ISettingsCtrlActions settings = ctrl.getSettingsCtrl().getEvents();

		// The four DSCP values are listed only when QoS is enabled; otherwise the single word
		// "disabled" is printed.
		if (settings.getBool(ESetting.Qos)) {
			builder.append("enabled\n");
			builder.append("Sip value:" + settings.getInt(ESetting.QosSipDscpValue) + "\n");
			builder.append("RTP value:" + settings.getInt(ESetting.QosRtpDscpValue) + "\n");
			builder.append("Audio value:" + settings.getInt(ESetting.QosAudioDscpValue) + "\n");
			builder.append("Video value:" + settings.getInt(ESetting.QosVideoDscpValue) + "\n");
		} else {
			builder.append("disabled");
		}
		
		builder.insert(0, "");

		return "Quality Of Service: " + builder.toString() + "\n";
	}
	    

	public static String getAudioOutputString(IController ctrl, Context context) {
		
        StringBuilder outputBuilder = new StringBuilder();
        
        // The report shows two views of audio routing: the route AudioManager reports as active,
        // and the output the phone controller has selected. A mismatch between them is therefore
        // visible.
        AudioManager audioMan = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		outputBuilder.append("");
        outputBuilder.append("\n").append("Active: ");
        
        // The checks run in a fixed priority and the first match wins. Speakerphone on together
        // with a wired headset reports "Speakerphone".
        if (audioMan.isBluetoothA2dpOn()) {
        	outputBuilder.append("Bluetooth A2DP\n");
        } else if (audioMan.isBluetoothScoOn()) {
        	outputBuilder.append("Bluetooth SCO\n");
        } else if (audioMan.isSpeakerphoneOn()) {
        	outputBuilder.append("Speakerphone\n");
        } else if (audioMan.isWiredHeadsetOn()) {
        	outputBuilder.append("WiredHeadset\n");
        } else {
        	outputBuilder.append("Handset Earpiece\n");
        }

        EPhoneAudioOutput output = ctrl.getPhoneCtrl().getEvents().getPhoneAudioOutput();
        
        outputBuilder.append("Selected: ");

        switch (output) {
	        
	        case eBluetooth: {
	        	
	        	outputBuilder.append("Bluetooth");

	        	break;
	        	
	        }
	        
	        case eHandsetEarpiece: {
	        	
	        	outputBuilder.append("Handset Earpiece");
	        	
	        	break;
	        	
	        }
	        
	        case eSpeakerPhone: {
	        	
	        	outputBuilder.append("Speakerphone");
	        	
	        	break;
	        	
	        }
	        
	        case eWiredHeadset: {
	        	
	        	outputBuilder.append("Wired Headset");
	        	
	        	break;
	        	
	        }
	        
	        // Any other value of the selected output, including ones added to EPhoneAudioOutput
	        // later, prints "None".
	        default: {
	        	
	        	outputBuilder.append("None");
	        	
	        	break;
	        	
	        }
        	
        }
     
		return "\nAudio Device: " + outputBuilder.toString() + "\n";
	}
	
	public static String getCallAudioPropertiesString(IController ctrl) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("\nCall Audio Properties:").append("\n");
		
        final IPhoneCtrlEvents pce = ctrl.getPhoneCtrl().getEvents();

        // output device 4 is the speakerphone route
        final boolean speakerphoneOn = pce.getCallsApi().getOutputDevice() == 4; 
        
        builder.append("Speakerphone is ").append(speakerphoneOn ? "on" : "off").append("\n");
        
        builder.append("Microphone mute is ").append(pce.isMicrophoneMuted() ? "on" : "off").append("\n");
        
        // Levels are printed as the raw values from IPhoneCtrlEvents, each followed by its maximum
        // and a note on the range.
        builder.append("Microphone volume is ").append(pce.getCurrentMicrophoneLevelDb()).append(" of ").append(pce.getMaxMicrophoneLevelDb()).append(" (-96..0 dB - maximum during the call)").append("\n");
        builder.append("Speaker volume is ").append(pce.getCurrentSpeakerLevelDb()).append(" of ").append(pce.getMaxSpeakerLevelDb()).append(" (-96..0 dB - maximum during the call)").append("\n");

		return builder.toString();
	}
	
	public static String getNetworkInterfacesString() {
		
		// Picks the command by SDK level: "ip addr" from Marshmallow (API 23) on, "netcfg" before
		// that. The command runs before the header is built, and any failure text from
		// executeShellCommand ends up in the output.
		final boolean marshmallowOrLater = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
		final String output = marshmallowOrLater ? executeShellCommand("ip addr") : executeShellCommand("netcfg");
		
        StringBuilder builder = new StringBuilder();
        
        if (marshmallowOrLater) {
            builder.append("\nnetcfg is not available since Android Marshmallow. Returning output from ip addr.")
                    .append("\nNetwork interfaces:\n").append(output).append("\n");
        } else {
            builder.append("\nNetwork Interfaces:\n").append(output).append("\n");
        }

		return builder.toString();
	}

	public static String getNetworkUsageString() {
		
		StringBuilder builder = new StringBuilder();
		
		long gprsTxBytes = 0;
		long gprsRxBytes = 0;
		// The mobile counters are read again only when the first read is positive. If the platform
		// does not support them, TrafficStats reports -1, and they stay at 0 so the subtraction
		// below is unaffected.
		long txBytes = TrafficStats.getMobileTxBytes();
		
		if (txBytes > 0) {
			gprsTxBytes = TrafficStats.getMobileTxBytes();
		}
		
		// The same variable is reused to probe the receive counter.
		txBytes = TrafficStats.getMobileRxBytes();
		
		if (txBytes > 0) {
			gprsRxBytes = TrafficStats.getMobileRxBytes();
		}
		
		long totalTxBytes = TrafficStats.getTotalTxBytes();
		long totalRxBytes = TrafficStats.getTotalRxBytes();
	

		builder.append("\nNetwork usage:\n");
		builder.append("Mobile data\t");
		builder.append("TX:").append(getSizeInString(gprsTxBytes)).append("\t");
		builder.append("RX:").append(getSizeInString(gprsRxBytes));
		builder.append("\n");
		builder.append("Network data\t");
		// Non-mobile traffic is derived as total minus mobile. A total of 5 MB sent with 2 MB sent
		// on mobile prints "TX:3MB".
		builder.append("TX:").append(getSizeInString(totalTxBytes - gprsTxBytes)).append("\t");
		builder.append("RX:").append(getSizeInString(totalRxBytes - gprsRxBytes));
		builder.append("\n");
		builder.append("Total data\t");
		builder.append("TX:").append(getSizeInString(totalTxBytes)).append("\t");
		builder.append("RX:").append(getSizeInString(totalRxBytes));
		builder.append("\n");
		builder.append("\n");
		
		return builder.toString();
	}
	
	private static String getSizeInString(long size) {
		
		// Rounds to the nearest unit by adding half a unit before the integer division. 1536
		// becomes (1536 + 512) / 1024 = 2, printed "2KB", while 1535 gives 2047 / 1024 = 1. Values
		// below 1024, negatives included, print as plain bytes, and MB is the largest unit.
		if (size < DIVISOR) {
			return String.valueOf(size) + "B";
		} else if (size < DIVISOR * DIVISOR) {
			return String.valueOf((size + DIVISOR/2)/DIVISOR) + "KB";
		} else {
			return String.valueOf((size + DIVISOR*DIVISOR/2)/(DIVISOR*DIVISOR)) + "MB";
		}
	}
	
	public static String getWifiNetworkParametersString(Context _context) {
		
        StringBuilder builder = new StringBuilder();

        // The system service is fetched through the application context. A missing manager or
        // disabled Wi-Fi gives "Wi-Fi is disabled", and missing DHCP info gives "None".
        WifiManager wifiManager = (WifiManager) _context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null && wifiManager.isWifiEnabled()) {

            // getting DHCP info
            DhcpInfo dhcpInfo = wifiManager.getDhcpInfo();

            if (dhcpInfo != null) {
                builder.append("Preferred DNS: ");
                toIpAddress(builder, dhcpInfo.dns1);
                builder.append("\nAlternate DNS: ");
                toIpAddress(builder, dhcpInfo.dns2);
                builder.append("\nDefault Gateway: ");
                toIpAddress(builder, dhcpInfo.gateway);
                builder.append("\nIP Address: ");
                toIpAddress(builder, dhcpInfo.ipAddress);
                builder.append("\nLease Time: ");
                builder.append(dhcpInfo.leaseDuration);
                builder.append("\nSubnet Mask: ");
                // The subnet mask is not read from DhcpInfo. getNetMask derives it from the prefix
                // length of the local interface that holds the IP address, and when that lookup
                // fails the mask prints as 0.0.0.0.
                toIpAddress(builder, getNetMask(dhcpInfo.ipAddress));
                builder.append("\nServer IP: ");
                toIpAddress(builder, dhcpInfo.serverAddress);
            } else {
                builder.append("None");
            }

        } else {
            builder.append("Wi-Fi is disabled");
        }

        return new StringBuilder().append("\nWifi Network parameters:\n").append(builder).append("\n").toString();
	}
    
    /** Converts 32-bit integer to an IP address */
    private static void toIpAddress(StringBuilder builder, int ip) {

        // Converts int to InetAddress
        InetAddress ipAddress = intToInetAddress(ip);
        // intToInetAddress signals a failed conversion with null, and a fixed message then
        // replaces the address; otherwise the dotted host address is appended.
        if(ipAddress == null){
            builder.append("Invalid address or unable to convert!");
        }else{
            builder.append(ipAddress.getHostAddress());
        }
    }
    
    /**
     * Gets net mask for a given ip address. Operation will fail, if the network interface lookup fails.
     *
     * @param ip The ip address.
     * @return The net mask.
     */
    private static int getNetMask(int ip) {

        // The int uses the same low-byte-first layout as DhcpInfo addresses and is converted the
        // same way as for display.
        InetAddress ipAddress = intToInetAddress(ip);
        // -1 is the value that gets logged when the interface reports no addresses at all.
        short networkPrefixLength = -1;

        try {
            // Looks up the local interface holding this address. A null result means no interface
            // has it, and the code falls through to the log line and the 0 result.
            NetworkInterface networkInterface = NetworkInterface.getByInetAddress(ipAddress);
            if (networkInterface != null) {
                // Takes the first interface address whose prefix fits IPv4, at most 32 bits.
                // Longer prefixes, such as the usual IPv6 ones, are skipped.
                for (InterfaceAddress ifaceAddr : networkInterface.getInterfaceAddresses()) {
                    networkPrefixLength = ifaceAddr.getNetworkPrefixLength();
                    if (networkPrefixLength > 32) {
                        continue;
                    }
                    return netPrefixToMask(networkPrefixLength);
                }
            }
            // Reached when no usable prefix was found; the last prefix seen is logged, and the
            // caller receives 0.
            Log.e(TAG, "Unexpected network prefix length, value = " + networkPrefixLength);
        } catch (SocketException e) {
            Log.e(TAG, "Failed to get network mask, exception: ", e);
        }

        // return invalid value. This should not occur.
        return 0;
    }
    
    /**
     * Converts number of bits in compact format to mask in decimal format. Default network mask for A class address is
     * 255.0.0.0 = 8, B class 255.255.0.0 = 16, C class 255.255.255.0 = 24.
     *
     * @param num The number of bits of the mask.
     * @return The converted mask in decimal form.
     */
    private static int netPrefixToMask(int num) {
        int mask = 0;

        // Sets the top num bits: num 24 gives 0xFFFFFFFF << 8 = 0xFFFFFF00, and num 32 shifts by 0
        // to all ones. num 0 or less keeps the mask at 0, which also avoids a shift by 32; Java
        // would treat that as a shift by 0 and give all ones.
        if (num > 0) {
            mask = 0xFFFFFFFF << (32 - num);
        }
        // The caller passes the result to intToInetAddress, which reads the low byte as the first
        // octet, hence this conversion.
        return convertToNetworkByteOrder(mask);
    }
    
    /**
     * Converts integer from native order. On little endian, bytes order is reversed. Network uses big endian order,
     * which is opposite than x86.
     *
     * @param number An integer in native order.
     * @return The converted integer in network order.
     */
    private static int convertToNetworkByteOrder(int number) {
        // The int is written big-endian (ByteBuffer's default order) and read back in native
        // order. On a little-endian device 0xFFFFFF00 becomes 0x00FFFFFF, whose low byte 0xFF is
        // taken as the first octet, so the mask prints as 255.255.255.0. On a big-endian device
        // the value comes back unchanged.
        return ByteBuffer.allocate(4).putInt(number).order(ByteOrder.nativeOrder()).getInt(0);
    }
    
    /** Returns InetAddress for a given ip address in int. */
    private static InetAddress intToInetAddress(int ip) {

        // The lowest byte becomes the first octet: 0x04030201 yields the octets 1, 2, 3, 4 in that
        // order. The & 0xFF after each shift drops the sign bits that >> copies in.
        byte[] intAddressBytes = new byte[]{(byte) (ip & 0xFF), (byte) (ip >> 8 & 0xFF), (byte) (ip >> 16 & 0xFF), (byte) (ip >> 24 & 0xFF)};

        try {
            // A four-byte array gives an IPv4 address, and no name lookup is performed.
            return InetAddress.getByAddress(intAddressBytes);
        } catch (UnknownHostException ignore) {
        }

        return null;
    }
    
    public static String getProvisioningUpdateString(IController ctrl) {
    	
    	StringBuilder builder = new StringBuilder();
    	
        return builder.toString();
    }
    
    private static String convertTimeInMillis(long millis) {
    	
    	// Uses the default locale's date-time style and the device's default time zone.
    	return DateFormat.getDateTimeInstance().format(new Date(millis));
    }
    
    public static String getLastCallString(IController ctrl) {
        // The CallLogV2 setting chooses which call-log store is read; both paths produce the same
        // section layout.
        if (ctrl.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2)) {
            return getLastCallStringNew(ctrl);
        } else {
            return getLastCallStringOld(ctrl);
        }
    }

	private static String getLastCallStringOld(IController ctrl) {
		StringBuilder builder = new StringBuilder();
		builder.append("\nLast Call info:\n");

		final ICommLogCtrlEvents commLog = ctrl.getLocalCommLogCtrl().getEvents();
		List<CallLogDataObject> commList = commLog.getAllCallLogs();
		
		// An empty log leaves only the heading. Otherwise the list's first element is reported as
		// the last call.
		if (!commList.isEmpty()) {
			CallLogDataObject log = commList.get(0);
			
			builder.append("Type: ").append(callStatusToStringOld(log.getCallStatus())).append("\n");
			builder.append("Time: ").append(convertTimeInMillis(log.getTime())).append("\n");
			// A negative duration prints "n/a" but is still followed by " seconds".
			builder.append("Duration: ").append(callDurationToString(log.getDuration())).append(" seconds\n");
		}
		
		return builder.append("\n").toString();
	}

    private static String getLastCallStringNew(IController ctrl) {

        StringBuilder builder = new StringBuilder();

        builder.append("\nLast Call info:\n");

        final ICommLogCtrlEvents commLog = ctrl.getLocalCommLogCtrl().getEvents();
        // blockingFirst blocks the caller until the call-log stream emits its first list. If the
        // stream completes without emitting, the empty default list is used, and an error from the
        // stream is thrown to the caller.
        final List<CallLogEntity> commList = commLog.getApi().getAll().blockingFirst(new ArrayList<>());

        if (!commList.isEmpty()) {

            final CallLogEntity call = commList.get(0);

            builder.append("Type: ").append(callStatusToString(call.getCallType())).append("\n");
            builder.append("Time: ").append(convertTimeInMillis(call.getDate())).append("\n");
            builder.append("Duration: ").append(callDurationToString(call.getDurationSeconds())).append(" seconds\n");
        }

        return builder.append("\n").toString();
    }

	public static String getCpuLoadString() {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("\nCPU load info:\n");
		
		// The loadavg line already ends in a newline from executeShellCommand, so the next label
		// starts on its own line.
		String loadAvg = RemoteDebugUtils.executeShellCommand("cat /proc/loadavg");
		builder.append("Load average: ");
		builder.append(loadAvg);

		builder.append("CPU count: ").append(Utils.System.getCPUCount()).append("\n");
		// Thread.activeCount is an estimate that counts only the current thread group.
		builder.append("Active threads:   ").append(Thread.activeCount()).append("\n");
		
		return builder.toString();
	}

	public static String getMemoryInfoString(@NonNull Context context) {
		
		StringBuilder builder = new StringBuilder();
		final String vmHeapSize = getSizeInString(Runtime.getRuntime().totalMemory());
		// Used heap is derived as total minus free: 32 MB total with 12 MB free prints "20MB".
		// Each Runtime call is a separate read, so these figures can shift slightly between lines.
		final String vmUsedHeapSize = getSizeInString(Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory());
		final String vmFreeHeapSize = getSizeInString(Runtime.getRuntime().freeMemory());
		final String vmMaxMemory = getSizeInString(Runtime.getRuntime().maxMemory());
		final String dataStorageTotal = getSizeInString(Utils.System.getDataStorageTotal());
		final String dataStorageFree = getSizeInString(Utils.System.getDataStorageFree());
		
		ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		final ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Fills the MemoryInfo object in place; the available memory, low-memory flag and
		// threshold below are read from it.
		activityManager.getMemoryInfo(mi);
		
		builder.append("\nMemory info:\n");
		builder.append("VM heap size:  ").append(vmHeapSize).append("\n");
		builder.append("VM used heap:  ").append(vmUsedHeapSize).append("\n");
		builder.append("VMfree heap:  ").append(vmFreeHeapSize).append("\n");
		builder.append("VM max heap:   ").append(vmMaxMemory).append("\n");
		builder.append("Data storage total: ").append(dataStorageTotal).append("\n");
		builder.append("Data storage free:  ").append(dataStorageFree).append("\n");
		
		builder.append("MemoryInfo - Available Memory:   ").append(getSizeInString(mi.availMem)).append("\n");
		builder.append("MemoryInfo - Low Memory:   ").append(mi.lowMemory).append("\n");
		builder.append("MemoryInfo - Threshold:   ").append(getSizeInString(mi.threshold)).append("\n");
		
		builder.append("\n");
		// getMemoryClass already returns megabytes, so it is printed raw with an "MB" suffix. The
		// Debug native heap values are bytes and go through getSizeInString.
		builder.append("ActivityManager.getMemoryClass() :   ").append(activityManager.getMemoryClass()).append("MB\n");
		builder.append("ActivityManager.getNativeHeapAllocatedSize() :   ").append(getSizeInString(Debug.getNativeHeapAllocatedSize())).append("\n");
		builder.append("ActivityManager.getNativeHeapFreeSize() :   ").append(getSizeInString(Debug.getNativeHeapFreeSize())).append("\n");
		builder.append("android.os.Debug.getNativeHeapSize() :   ").append(getSizeInString(Debug.getNativeHeapSize())).append("\n");
		
		return builder.toString();
	}	
	
	public static String getMemoryDetailsInfoString(Context _context) {

        StringBuilder builder = new StringBuilder();

        builder.append("\nMemory Details Info:\n");

        final ActivityManager activityManager = (ActivityManager) _context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(mi);

        builder.append(" MemoryInfo - Available Memory: ").append(getSizeInString(mi.availMem)).append("\n");
        builder.append(" MemoryInfo - Low Memory: ").append(mi.lowMemory).append("\n");
        builder.append(" MemoryInfo - Threshold: ").append(getSizeInString(mi.threshold)).append("\n");

        List<ActivityManager.RunningAppProcessInfo> procList = activityManager.getRunningAppProcesses();

        // A TreeMap keyed by PID makes the report list processes in ascending PID order. A
        // repeated PID would keep the last name put.
        Map<Integer, String> sortedProcList = new TreeMap<Integer, String>();
		
		for (ActivityManager.RunningAppProcessInfo entry : procList) {
			sortedProcList.put(entry.pid, entry.processName);
		}

        Iterator it = sortedProcList.keySet().iterator();
        while (it.hasNext()) {
            // Memory info is requested one PID at a time, so each returned array belongs to the
            // PID in myMempid[0].
            int[] myMempid = new int[]{(Integer)it.next()};
            Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(myMempid);

            for (Debug.MemoryInfo pidMemoryInfo : memoryInfoArray) {
                builder.append(String.format("Meminfo for PID %d: %s\n", myMempid[0], sortedProcList.get(myMempid[0])));
                builder.append("   Total private dirty: ").append(getMemoryString(pidMemoryInfo.getTotalPrivateDirty())).append("\n");
                builder.append("   Total PSS:           ").append(getMemoryString(pidMemoryInfo.getTotalPss())).append("\n");
                builder.append("   Total shared dirty:  ").append(getMemoryString(pidMemoryInfo.getTotalSharedDirty())).append("\n");
                builder.append("\n");
            }
        }

        builder.append("\n");

        return builder.toString();
    }
	
	private static String getMemoryString(int sizeInKb) {
		
		return (sizeInKb/1024) + "." + (sizeInKb % 1000) / 10 + "MB";
	}
	
	private static String convertRssiToDBm(int rssi) {
		
        // Maps GSM signal strength on the 0–31 scale linearly to dBm: 15 gives 15 * 2 - 113 = -83
        // dBm. 99 means not obtainable. Anything else, including the -1 used when no
        // SignalStrength was read, prints as an unknown value.
        if ((rssi >= 0) && (rssi <= 31)) {
            return String.valueOf((rssi * 2) - 113) + " dBm";
        } else if (rssi == 99) {
            return "Signal strength could not be obtained";
        } else {
            return "Unknown value: " + Integer.toString(rssi);
        }
	}
	
	/**
	 * Converts Integer with ip address to String value in dotted decimal notation.
     * @param ipNumber Ip address in Integer
     * @return The converted address in String with dotted decimal notation.
	 */
	@SuppressLint("DefaultLocale")
	public static String convertIpAddressToString(int ipNumber) {
		
		// Same low-byte-first layout as intToInetAddress: the lowest byte prints first, and & 0xff
		// after >> 24 keeps a high byte such as 0xC0 from printing as negative.
		return String.format("%d.%d.%d.%d",
				ipNumber & 0xff, ipNumber >> 8 & 0xff, ipNumber >> 16 & 0xff, ipNumber >> 24 & 0xff); 
	}
    
    /**
     * Builds a Wi-Fi block from WifiInfo and a cell block from TelephonyManager. Values passed
     * through String.valueOf print "null" when absent.
     */
    @SuppressLint("HardwareIds")
	public static String getNetworksInfoString(@NonNull Context context) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("\nNetworks info:\n");
		WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        NetworkModule networkModule = BriaGraph.INSTANCE.getNetworkModule();
		WifiInfo info = wifi.getConnectionInfo();
		boolean isWifiConnected = isWifiConnected(context);
		
		builder.append("\n").append("Wifi Information");
        builder.append("\n\tIP Address: ").append(convertIpAddressToString(info.getIpAddress()))
        		.append("\n\tMAC Address: ").append(String.valueOf(info.getMacAddress()))
                .append("\n\tNetwork ID: ").append(String.valueOf(info.getNetworkId()))
                .append("\n\tRSSI: ").append(info.getRssi())
                .append("\n\tLink Speed: ").append(String.valueOf(info.getLinkSpeed())).append("Mbps")
                .append("\n\tSSID: ").append(String.valueOf(info.getSSID()))
                .append("\n\tBSSID: ").append(String.valueOf(info.getBSSID()))
                .append("\n\tHidden SSID: ").append(String.valueOf(info.getHiddenSSID()))
        		.append("\n");
        
		TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		SignalStrength signalStrength = null;
		// SignalStrength is read from TelephonyManager only on API 28 (P) and later. Earlier
		// versions leave it null, which becomes rssi -1 below.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
			signalStrength = telephonyManager.getSignalStrength();
		}
		int rssi = signalStrength == null ? -1 : signalStrength.getGsmSignalStrength();

        int networkType = telephonyManager.getNetworkType();
        // The cell IP address is shown only when a mobile network type is known and Wi-Fi is not
        // the connected network; otherwise "n/a" is printed.
        boolean hasMobileNetwork = networkType != TelephonyManager.NETWORK_TYPE_UNKNOWN;
        
		builder.append("\n").append("Cell Information");
		builder.append("\n\tNetwork operator [MCC + MNC]: ").append(telephonyManager.getNetworkOperator())
            .append("\n\ttype: ").append(getNetworkSubTypeReadable(networkType))
		    .append("\n\tRSSI: ").append(convertRssiToDBm(rssi))
			.append("\n\tIP Address: ").append(hasMobileNetwork && !isWifiConnected ? networkModule.getLocalIpAddress(null) : "n/a")
			.append("\n");
		
		return builder.toString();
	}

    private static boolean isWifiConnected(@NonNull Context context) {
        final ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo ni = cm.getActiveNetworkInfo();
        
        // True only if the active network is Wi-Fi and connected. Unlike getConnectionTypeString,
        // an exception from the service lookup is not caught here.
        return ni != null && ni.getType() == ConnectivityManager.TYPE_WIFI && ni.isConnected();
    }
	
	public static String listOfRunningProcessesString() {
		
		StringBuilder builder = new StringBuilder();
		// Runs top for a single iteration. Its output is appended right after the heading with no
		// newline in between.
		String top = RemoteDebugUtils.executeShellCommand("top -n 1");
		
		builder.insert(0, "\nList of running processes:");
		builder.append(top);
		builder.append("\n");
		
		return builder.toString();
	}
	
	public static String callHistoryString(IController ctrl) {
        // Same CallLogV2 switch as getLastCallString.
        if (ctrl.getSettingsCtrl().getEvents().getBool(ESetting.CallLogV2)) {
            return callHistoryStringNew(ctrl);
        } else {
            return callHistoryStringOld(ctrl);
        }
    }

	private static String callHistoryStringOld(IController ctrl) {

		StringBuilder builder = new StringBuilder();
		
		builder.append("\nHistory of calls:\n");

		final ICommLogCtrlEvents commLog = ctrl.getLocalCommLogCtrl().getEvents();
		List<CallLogDataObject> commList = commLog.getAllCallLogs();
		builder.append("--------------------------------------------------------------------------------\n");
		builder.append("Number\tAccount\tType\t\tDur.(s)\tTime\t\t\t\tName\n");
		builder.append("--------------------------------------------------------------------------------\n");

		// One tab-separated row per entry, in list order. The fixed-width labels from
		// callStatusToStringOld keep the type column aligned.
		for (CallLogDataObject log : commList) {
			builder.append(log.getNumber()).append("\t")
					.append(log.getAccount()).append("\t")
					.append(callStatusToStringOld(log.getCallStatus())).append("\t")
					.append(callDurationToString(log.getDuration()))
					.append("\t").append(convertTimeInMillis(log.getTime()))
					.append("\t\t").append(log.getName()).append("\n");
		}

		builder.insert(0, "");
		builder.append("\n");

		return builder.toString();
	}

	private static String callHistoryStringNew(IController ctrl) {

        StringBuilder builder = new StringBuilder();

	    builder.append("\nHistory of calls:\n");

        final ICommLogCtrlEvents commLog = ctrl.getLocalCommLogCtrl().getEvents();
        final List<CallLogEntity> commList = commLog.getApi().getAll().blockingFirst(new ArrayList<>());

        builder.append("--------------------------------------------------------------------------------\n");
        builder.append("Number\tAccount\tType\t\tDur.(s)\tTime\t\t\t\tName\n");
        builder.append("--------------------------------------------------------------------------------\n");

        // The number and display name come from the CallLogExtensionsKt helpers, and the account
        // column shows the account username.
        for (final CallLogEntity call : commList) {
            builder
                    .append(CallLogExtensionsKt.getNumberForContacts(call)).append("\t")
                    .append(call.getAccountUsername()).append("\t")
                    .append(callStatusToString(call.getCallType())).append("\t")
                    .append(callDurationToString(call.getDurationSeconds()))
                    .append("\t").append(convertTimeInMillis(call.getDate()))
                    .append("\t\t").append(CallLogExtensionsKt.getContactDisplayName(call)).append("\n");
        }

        return builder.append("\n").toString();
    }

	private static String callStatusToString(CallType callType) {

		// Every label is padded to ten characters so the tab-separated columns line up for any
		// type. A null or unlisted type gives "Unknown   ".
		if (callType == CallType.INCOMING) {
			return "Incoming  ";
		} else if (callType == CallType.OUTGOING) {
			return "Outgoing  ";
		} else if (callType == CallType.MISSED) {
			return "Missed    ";
		} else if (callType == CallType.VOICE_MAIL) {
			return "VoiceMail ";
        } else if (callType == CallType.CONFERENCE) {
            return "Conference";
		} else {
			return "Unknown   ";
		}
	}

	private static String callStatusToStringOld(int callStatus) {

		// 0 = incoming, 1 = outgoing, 2 = missed
		switch (callStatus) {
			case 0:
				return "Incoming";
			case 1:
				return "Outgoing";
			case 2:
				return "Missed  ";
			default:
				return "Unknown ";
		}
	}

	private static String callDurationToString(int duration) {

		// A negative duration prints "n/a"; zero prints "0".
		if (duration < 0) {
            return "n/a";
        } else {
		    return String.valueOf(duration);
        }
	}

	public static String listOfRecordedCallsString(@NonNull Context context) {
		
		StringBuilder builder = new StringBuilder();
		builder.append("\nList of recorded calls:\n");
		File[] fileList = RecordingUtils.getRecordingFiles(context);
		
		// A null array and an empty array both give the "no recorded calls" line. Otherwise file
		// names are listed in array order.
		if (fileList != null && fileList.length > 0) {
			for (File file : fileList) {
				builder.append(file.getName()).append("\n");
			}
		} else {
			builder.append("  no recorded calls").append("\n");
		}
		
		return builder.append("\n").toString();
	}

	public static String getPlatformInfoString(@NonNull Context context) {
		final String releaseVersion = Utils.getDevice(context).getFirmwareVersion();
		final int sdk = Build.VERSION.SDK_INT;

		StringBuilder platformInfo = new StringBuilder();
		// The firmware version from the device helper fills the OS version slot. The default
		// locale is used for formatting, which decides how the API level digits are written.
		platformInfo.append(String.format(Locale.getDefault(), "Android OS version %s (API Level %d)", releaseVersion, sdk)).append("\n");

		platformInfo.append("Device id: ").append(Utils.System.getHashedDeviceId(context)).append("\n");
		platformInfo.append("Device model: ").append(Utils.getDevice(context).getDeviceModelVerbose()).append("\n");
		
		return "\nPlatform Info:\n" + platformInfo.toString();
	}

	public static String getAccountsFailedRegistrationsString(IController ctrl) {
		
		StringBuilder builder = new StringBuilder();
		
		builder.append("\nFailed Registrations:\n");
		
		final IAccountsCtrlActions acs = ctrl.getAccountsCtrl().getEvents();
		List<Account> accounts = acs.getAccounts();
		
		builder.append("-----------------------------\n");
		builder.append("Name\tType\tCode\n");
		builder.append("-----------------------------\n");
		
		for (Account account : accounts) {
			final int errorCode =  account.getRegistrationErrorCode();

			// Only positive codes other than 200 are listed. Zero, negative codes and 200 are left
			// out, matching how getAccountString shows those cases as "200".
			if (errorCode > 0 && errorCode != 200) {
				builder.append(account.getStr(EAccountSetting.Nickname))
				.append("\t").append(account.getType().name())
				.append("\t").append(errorCode).append("\n");
			}
		}
		
		builder.append("-----------------------------\n");
		
        return builder.append("\n").toString();
	}
	
	/**
	 * Streams the file to the remote side in chunks below MAX_MESSAGE_SIZE characters instead of
	 * returning one string. The file is decoded as UTF-8, and each line is re-terminated with the
	 * system line separator. Any failure, including one from sendResponse, is logged and rethrown
	 * as RemoteDebugException, and chunks already sent stay sent.
	 */
	public static void readFile(IRemoteDebugCtrlActions acs, String fileName) throws RemoteDebugException {

		BufferedReader reader = null;
		
		try {
			reader = new BufferedReader(new InputStreamReader(Factories.getIOFactory().newFileInputStream(fileName), StandardCharsets.UTF_8));
			
			StringBuilder builder = new StringBuilder(MAX_MESSAGE_SIZE);
			int filledLength = 0;
			
			String separator = System.getProperty("line.separator");
			String line;
			
			while ((line = reader.readLine()) != null) {
				
                // The size the current chunk would reach if the whole line plus its separator were
                // added.
                int willBeFilledLength = filledLength + line.length() + separator.length();

                // split lines that do not fit into one message, possibly several times
                while (willBeFilledLength >= MAX_MESSAGE_SIZE) {
                    // Cuts the line so the chunk ends one character short of the limit. With a
                    // one-character separator, filledLength 7990 and a 20-character line give
                    // willBeFilledLength 8011 and inLinePos 20 - 11 = 9. Nine characters complete
                    // a 7999-character chunk, and the remaining 11 start the next one. Exactly
                    // 8000 sends the whole line without its separator.
                    final int inLinePos = line.length() - (willBeFilledLength - MAX_MESSAGE_SIZE);
                    builder.append(line.substring(0, inLinePos));
                    acs.sendResponse(builder.toString());
                    builder = new StringBuilder(MAX_MESSAGE_SIZE);
                    line = line.substring(inLinePos, line.length());
                    filledLength = 0;
                    // A remainder still too long for an empty chunk loops again, taking limit
                    // minus separator length characters each time.
                    willBeFilledLength = line.length() + separator.length();
                }

                // Only the part that fits is counted and appended with its separator, so
                // filledLength keeps matching builder.length().
                filledLength = filledLength + line.length() + separator.length();
                
                builder.append(line);

                builder.append(separator);
			}
			
			// Sends the last partial chunk; an empty file sends nothing at all.
			if (builder.length() > 0) {
				acs.sendResponse(builder.toString());
			}
			
		} catch (Exception e) {
			
			Log.w(TAG, "", e);
			
			throw new RemoteDebugException(e);
			
		} finally {
			
			// Closing the outer reader also closes the file stream. A close failure is only
			// logged, so it never replaces the exception thrown from the try block.
			if (reader != null) {
				try	{
					reader.close();
				} catch (IOException e) {
					Log.w(TAG, "", e);
				}
			}
		}
	}
	
	/**
	 * Returns a string indicating whether there is a newer version of Bria on the store.
	 * @param context mainly the package name, used to generate the market link.
	 * @return the generated string, telling whether the installed version is up to date or
	 * which version is available on the market.
	 */
    public static String checkBriaUpdate(Context context) {

        PackageInfo packageInfo;
        String packageName = context.getPackageName();
        StringBuilder ret = new StringBuilder();
        String versionActual = "";
        try {
       		// When the app's own package info cannot be read, the fixed message is returned at
       		// once and no network request is made.
       		packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
       		versionActual = packageInfo.versionName;
            Log.d(TAG, "VersionActual: " + versionActual);
            ret.append("You have ").append(packageName).append(" with ").append(versionActual).append(" version.\n");
        } catch (PackageManager.NameNotFoundException e1) {
            final String notAvailable = "Existing version information is not available.\n";
            Log.d(TAG, notAvailable);
            return notAvailable;
        }

        // Fetches the store listing page for this package with a blocking network read on the
        // calling thread. Any fetch failure yields empty text, which leads to the "not available"
        // branch below.
        String htmlText=getHtml("https://play.google.com/store/apps/details?id="+packageName);
        Log.d(TAG, "URL: https://play.google.com/store/apps/details?id="+packageName);
        // Matches the first fragment made of softwareVersion"> then text without '<' then </dd.
        Pattern p = Pattern.compile("softwareVersion\">[^<]*</dd");
        Matcher m = p.matcher(htmlText);
        if(m.find()){
			int markerLength=">".length();
			// The version lies between the match's first '>' and its first '<'. For the match
			// softwareVersion">5.2</dd, versionStart is 16 + 1 = 17 and versionEnd is 20, giving
			// "5.2".
			int versionStart = m.group(0).indexOf(">")+markerLength;
       		int versionEnd = m.group(0).indexOf("<");
       		String versionAvailable=m.group(0).substring(versionStart,versionEnd);
        	Log.d(TAG, "VersionAvailable: " + versionAvailable);
        	// The comparison is exact string equality, so any difference, including an older store
        	// version, is reported as an available version.
        	if(versionAvailable.equals(versionActual))
        		ret.append("Bria is up to date.\n");
        	else    // Newer version available
				ret.append(versionAvailable).append(" version is availble.\n");
        }else{
		    final String notAvailable = "Market version information is not available.\n";
       	     Log.d(TAG, notAvailable);
       	     ret.append(notAvailable);
        }

        return ret.toString();
    }

    private static String getHtml(String url) {
       StringBuilder html = new StringBuilder();
       try {
           URL marketUrl = new URL(url);
           URLConnection connection = marketUrl.openConnection();
           // A fixed User-Agent header is set on the connection before the stream is opened.
           connection.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 5.5; Windows NT 5.0; H010818)");
           BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
           String inputLine;

           // Lines are joined without separators, so the version pattern can match text that
           // spanned a line break in the page.
           while ((inputLine = in.readLine()) != null)
               html.append(inputLine);

           return html.toString();
       } catch (Exception e) {
           Log.e(TAG, "Failed to fetch HTML", e);
       }
       // Reached only after an exception; whatever was read so far is returned, possibly partial
       // or empty.
       return html.toString();
    }

    private static String getNetworkSubTypeReadable(int networkSubType) {
        // NETWORK_TYPE_UNKNOWN gives "Unknown", while any type not listed here, including newer
        // ones, gives "UNKNOWN", so the capitalisation tells the two cases apart.
        switch (networkSubType) {
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return "Unknown";
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return "CDMA (~ 14-64 kbps)";
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return "1xRTT (~ 50-100 kbps)";
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return "EDGE (~ 50-100 kbps)";
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return "EVDO rev. 0 (~ 400-1000 kbps)";
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return "EVDO rev. A (600-1400 kbps)";
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return "GPRS (~ 100 kbps)";
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return "HSDPA (~ 2-14 Mbps)";
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return "HSPA (~ 700-1700 kbps)";
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return "HSUPA (~ 1-23 Mbps)";
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return "UMTS (~ 400-7000 kbps)";
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return "eHRPD (~ 1-2 Mbps)";
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return "EVDO rev. B (~ 5 Mbps)";
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return "HSPA+ (~ 10-20 Mbps)";
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return "iDen (~25 kbps)";
            case TelephonyManager.NETWORK_TYPE_LTE:
                return "LTE (~ 10+ Mbps)";
            default:
                return "UNKNOWN";
        }
    }
}
