/*
 * Receives Firebase Cloud Messaging pushes and forwards each one to PushMessageHelper, but only
 * while PushMessageHelper reports Firebase as enabled. Otherwise the message is only logged.
 */
package com.lanvino.common.controller.push.fcm;

import com.lanvino.common.controller.push.PushMessageHelper;
import com.lanvino.common.util.Log;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FCMMessageReceiverService extends FirebaseMessagingService {
    private static final String TAG = "FCMMessageReceiverService";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG,"FCM message - onMessageReceived: " + remoteMessage.toString());
        if (!PushMessageHelper.isFirebaseEnabled()) {
            Log.d(TAG, "Not FCM push");
            return;
        }

        // A message with a null data map is logged but otherwise ignored.
        if (remoteMessage.getData() != null) {
            PushMessageHelper.consume(null, remoteMessage, null, this, false);
        }
    }
}
