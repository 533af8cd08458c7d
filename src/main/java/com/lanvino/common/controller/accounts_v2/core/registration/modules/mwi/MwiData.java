/*
 * One message-waiting update, filled in by MwiHandler through package-private fields and read back
 * through getters.
 */
package com.lanvino.common.controller.accounts_v2.core.registration.modules.mwi;

public class MwiData {

    /**
     * As MwiHandler fills it, this is false when only a yes/no flag arrived; the counts are then
     * -1 and mwiWaitingMsg is "Yes" or "No".
     */
    boolean isNumericValue;
    String mwiWaitingMsg;
    int newMessageCount;
    int savedMessageCount;
    long timestamp;

    public boolean isNumericValue(){
        return isNumericValue;
    }
    public String getMwiWaitingMsg(){
        return mwiWaitingMsg;
    }

    public int getNewMessageCount(){
        return newMessageCount;
    }

    public int getSavedMessageCount(){
        return savedMessageCount;
    }    

}
