/*
 * Lists what the IM controller exposes: its chat API, IM data and background executor. It also
 * holds a helper that splits an address at '@'.
 */
package com.lanvino.common.controller.im;

import android.text.TextUtils;

import com.lanvino.common.controller.im.refactoring.IChatApi;
import com.lanvino.common.controller.im.refactoring.ImData;

import java.util.concurrent.ScheduledExecutorService;

public interface IImCtrlEvents {

    class SplittedAddress {
        public String Address = null;
        public String Domain = null;

        public boolean hasDomain() {
            return !TextUtils.isEmpty(Domain);
        }

        /**
         * For example, "user@host" gives Address "user" and Domain "host", "user@" gives Address
         * "user" with no domain, and "a@b@c" keeps only "a" and "b". Null, empty or '@'-free input
         * is stored unchanged as Address.
         */
        public SplittedAddress(String aAddress) {
            if (!TextUtils.isEmpty(aAddress) && aAddress.contains("@")) {
                String[] stringArray = aAddress.split("@");
                if (stringArray.length > 1) {
                    Address = stringArray[0];
                    Domain = stringArray[1];
                } else {
                    Address = aAddress.substring(0, aAddress.indexOf("@"));
                }
            } else {
                Address = aAddress;
            }
        }
    }
    IChatApi getChatApi();

    ImData getImData();

    ScheduledExecutorService getImExecutorService();
}
