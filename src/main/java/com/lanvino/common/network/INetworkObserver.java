/*
 * Callbacks for network connection, disconnection and phone state. The enums describe the phone's
 * monitoring state, the kind of network (none, Wi-Fi or mobile) and the mobile technology reported
 * with a connection.
 */
package com.lanvino.common.network;

public interface INetworkObserver
{
    enum EPhoneMonitoring
    {
	    AVAILABLE,
	    LOST,
        POWEROFF,
	    EMERGENCY;
    }

	enum ENetworkType
	{
        NONE,
		WIFI,
		MOBILE
	}
	
	enum EMobileType
	{
        eNone,
		e3G,
		e3_5G,
		e3_75G,
		e4G,
        eCdma,
        eEvDo0,
        eEvDoA;
	}

	void onNetworkConnected(ENetworkType aType, EMobileType mobiletype);
	void onNetworkDisconnected();
    void onPhoneStateChanged(EPhoneMonitoring aState);
}
