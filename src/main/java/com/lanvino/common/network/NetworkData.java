/*
 * Holds what was read about one network interface: its names, addresses, sub-interfaces and flags.
 * getIp and getIpv6 each return the first address in list order that passes the matching Validator
 * check, or an empty string if none passes.
 */
package com.lanvino.common.network;

import com.lanvino.common.util.Validator;

import java.util.ArrayList;
import java.util.List;

/**
 * Information about current network connection retrieved from OS 
 */
public class NetworkData {
	public String name;
	public String displayName;
	public String toString;
	
	List<String> ipAddresses = new ArrayList<String>();
	List<String> subInterfaces = new ArrayList<String>();
	String parentInterface;
	boolean isIpv4;
	boolean isIpv6;
	boolean isVirtual;
	boolean isP2P;

	@Override
	public String toString() {
		// Returns the stored field, which is null until it is assigned.
		return toString;
	}

	public String getIp() {
		for (String ip : ipAddresses) {
			if (Validator.isValidIpAddress(ip))
				return ip;
		}
		return "";
	}
	
	public String getIpv6()
	{
		for(String ipv6 : ipAddresses)
		{
			if(Validator.isValidIpv6Address(ipv6)) return ipv6;
		}
		return "";
	}
}
