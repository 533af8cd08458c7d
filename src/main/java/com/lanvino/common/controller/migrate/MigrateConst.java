package com.lanvino.common.controller.migrate;

import com.lanvino.common.controller.settings.ESetting;

/**
 * Settings MigrateImport asks the older install for.
 */
class MigrateConst {

    /**
     * The user's own preferences, imported into every build.
     */
    static final ESetting[] USER_SETTINGS = {
            ESetting.PlayRingtone,
            ESetting.Vibrate,
            ESetting.Ringtone,
            ESetting.ContactImage,
            ESetting.PlayKeypadTone,
            ESetting.CallIntercept,
            ESetting.ForwardCalls,
            ESetting.ForwardToNumber,
            ESetting.CustomPrefixCallingEnabled,
            ESetting.CustomPrefixCallingNumber,
            ESetting.ImAlertSound,
            ESetting.ImAlertVibration,
            ESetting.ImAlertTextTone,
            ESetting.ShowUriDomain,
            ESetting.UsePhoneticSorting,
            ESetting.Vad,
            ESetting.NoiseReduction,
            ESetting.EchoCancellation
    };

    /**
     * The accounts the user set up, imported only into the generic build, where accounts are not
     * branded or provisioned.
     */
    static final ESetting[] GENERIC_USER_SETTINGS = {
            ESetting.Account0, ESetting.Account1, ESetting.Account2, ESetting.Account3,
            ESetting.Account4, ESetting.Account5, ESetting.Account6, ESetting.Account7,
            ESetting.Account8, ESetting.Account9, ESetting.Account10, ESetting.Account11,
            ESetting.Account12, ESetting.Account13, ESetting.Account14, ESetting.Account15,
            ESetting.Account16, ESetting.Account17, ESetting.Account18, ESetting.Account19,
            ESetting.Account20, ESetting.Account21, ESetting.Account22, ESetting.Account23,
            ESetting.Account24, ESetting.Account25
    };
}
