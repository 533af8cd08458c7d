/*
 * Defines the fixed set of analytics event identifiers as an enum nested in a final holder class
 * that has no other members. AnalyticsData records one of these constants with each event it
 * carries.
 */
package com.lanvino.common.controller.analytics;

public final class AnalyticsControllerConstants {
    /**
     * Constants are grouped by feature area, and their ordinals follow declaration order, so
     * inserting a constant mid-list shifts the ordinal of every constant after it.
     */
    public static enum EAnalyticsEvents{
        /**
         * Placeholder that AnalyticsData substitutes when it is built with a null event, so its
         * getter never returns null.
         */
        EAnalyticsEvent_None,

        EAnalyticsEvent_VoiceCall,
        EAnalyticsEvent_VideoCall,
        EAnalyticsEvent_DialpadOpen,
        EAnalyticsEvent_CallEnd,

        EAnalyticsEvent_ComposeSMS,
        EAnalyticsEvent_SendSMS,
        EAnalyticsEvent_NewIM,

        EAnalyticsEvent_AccessContacts,

        /**
         * Call history events come as a base constant plus one per list filter (All, Out, In,
         * Missed), each with a _ViewContact variant.
         */
        EAnalyticsEvent_AccessCallHistory,
        EAnalyticsEvent_AccessCallHistory_All,
        EAnalyticsEvent_AccessCallHistory_All_ViewContact,
        EAnalyticsEvent_AccessCallHistory_Out,
        EAnalyticsEvent_AccessCallHistory_Out_ViewContact,
        EAnalyticsEvent_AccessCallHistory_In,
        EAnalyticsEvent_AccessCallHistory_In_ViewContact,
        EAnalyticsEvent_AccessCallHistory_Missed,
        EAnalyticsEvent_AccessCallHistory_Missed_ViewContact,

        EAnalyticsEvent_AccessVoicemail,

        EAnalyticsEvent_AccessCallMgmt_RMR,
        EAnalyticsEvent_AccessCallMgmt_RMR_DND,
        EAnalyticsEvent_AccessCallMgmt_RMR_Forward,
        EAnalyticsEvent_AccessCallMgmt_RMR_Ring,
        EAnalyticsEvent_AccessCallMgmt_Blocked,
        EAnalyticsEvent_AccessCallMgmt_911,

        EAnalyticsEvent_AccessPreferenceSettings,
        EAnalyticsEvent_AccessHelpSettings,

        EAnalyticsEvent_EnableSetting_SMS,
        EAnalyticsEvent_DisableSetting_SMS,
        EAnalyticsEvent_EnableSetting_Video,
        EAnalyticsEvent_DisableSetting_Video,

        EAnalyticsEvent_Provisioning_LoggedIn,
        EAnalyticsEvent_Provisioning_Error,

        EAnalyticsEvent_Application_Crash,

        EAnalyticsEvent_AccountRegistation_Failed,

    }
}
