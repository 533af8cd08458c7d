/*
 * Expands ${name} placeholders in string resources into build, device, locale and provisioning
 * values. getExtStr loads a resource and passes it to getBrandedString only when it holds a
 * placeholder. getBrandedString replaces each known placeholder in a fixed order, one name at a
 * time, and leaves unknown ones in the text. Values read from the settings controller are wrapped
 * in try blocks, so a failure there leaves that placeholder unreplaced instead of throwing.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.StringRes;

import com.lanvino.common.controller.Controllers;
import com.lanvino.common.controller.settings.ESetting;

import java.util.Locale;

public class LocalString {

    private static final String TAG = "LocalString";

    public static String getExtStr(@NonNull Context pCtx, @StringRes int pId) {
        String baseStr = pCtx.getString(pId);
        // Plain strings without "${" skip the placeholder pass entirely.
        if (baseStr.contains("${")) {
            return getBrandedString(pCtx, baseStr);
        } else {
            return baseStr;
        }
    }

    public static String getBrandedString(@NonNull Context pCtx, @NonNull String pOriginalStr) {
        // The same early return covers callers that pass their own text directly.
        if (!pOriginalStr.contains("${")) {
            return pOriginalStr;
        }
        // Each step works on the output of the previous one, and String.replace swaps every
        // occurrence, so "${appName} / ${appName}" gets both names filled in.
        String result = pOriginalStr;
        if (result.contains("${appPlatform}")) {
            result = result.replace("${appPlatform}", Utils.System.getPlatform(pCtx));
        }
        if (result.contains("${appBrand}")) {
            result = result.replace("${appBrand}", Utils.Build.getBrandName(pCtx));
        }
        if (result.contains("${appBaseBrand}")) {
            result = result.replace("${appBaseBrand}", Utils.Build.getBaseBrandName(pCtx));
        }
        if (result.contains("${appName}")) {
            result = result.replace("${appName}", Utils.Build.getApplicationName(pCtx));
        }
        // The earlier ${appName} step does not touch this one: "${appNameUpper}" does not contain
        // "${appName}" because of the closing brace, so each longer name survives until its own
        // step.
        if (result.contains("${appNameUpper}")) {
            result = result.replace("${appNameUpper}", Utils.Build.getApplicationName(pCtx).toUpperCase());
        }
        if (result.contains("${appNameLong}")) {
            result = result.replace("${appNameLong}", Utils.Build.getLongApplicationName(pCtx));
        }
        if (result.contains("${appNameAlt}")) {
            result = result.replace("${appNameAlt}", Utils.Build.getAltApplicationName(pCtx));
        }
        if (result.contains("${appVendor}")) {
            result = result.replace("${appVendor}", Utils.Build.getVendorName(pCtx));
        }
        if (result.contains("${appVendorLong}")) {
            result = result.replace("${appVendorLong}", Utils.Build.getLongVendorName(pCtx));
        }
        if (result.contains("${appVersion}")) {
            result = result.replace("${appVersion}", Utils.Build.getVersion(pCtx));
        }
        if (result.contains("${appVersion3}")) {
            result = result.replace("${appVersion3}", Utils.Build.getThreeDigitVersion(pCtx));
        }
        if (result.contains("${appRevision}")) {
            result = result.replace("${appRevision}", Utils.Build.getRevision(pCtx));
        }
        if (result.contains("${appPackage}")) {
            result = result.replace("${appPackage}", pCtx.getPackageName());
        }
        if (result.contains("${langCode}")) {
            try {
                // The default locale is read on every call, not cached, so the same template can
                // give a different code after the locale changes.
                result = result.replace("${langCode}", Locale.getDefault().getLanguage());
            } catch (Exception e) {
                Log.w(TAG, "Locale not replaced inside of the branded string.");
            }
        }
        if (result.contains("${username}")) {
            try {
                // Controllers.get() can fail when the controllers are not running; the catch keeps
                // the placeholder and logs instead of failing the whole string.
                result = result.replace("${username}", Controllers.get().settings.getStr(ESetting.ProvisioningUsername));
            } catch (Exception e) {
                Log.w(TAG, "Username not replaced inside of the branded string. The controllers might be dead.");
            }
        }
        if (result.contains("${password}")) {
            try {
                result = result.replace("${password}", Controllers.get().settings.getStr(ESetting.ProvisioningPassword));
            } catch (Exception e) {
                Log.w(TAG, "Password not replaced inside of the branded string. The controllers might be dead.");
            }
        }
        if (result.contains("${activationcode}")) {
            try {
                // Same settings lookup; a failure here leaves "${activationcode}" in place without
                // a log entry.
                result = result.replace("${activationcode}", Controllers.get().settings.getStr(ESetting.ActivationCode));
            } catch (Exception e) {

            }
        }
        if (result.contains("${")) {
            // log the template only, the result may already hold credentials
            Log.w(TAG, "getBrandedString() String may contain unknown template variables: " + pOriginalStr);
        }
        if (result.contains("${uuid}")) {
            try {
                result = result.replace("${uuid}", Utils.System.getHashedDeviceId(pCtx));
            } catch (Exception e) {
                Log.w(TAG, "Username not replaced inside of the branded string. The controllers might be dead.");
            }
        }
        if (result.contains("${loginUsername}")) {
            try {
                // ${loginUsername} takes the same ProvisioningUsername setting as ${username}.
                result = result.replace("${loginUsername}", Controllers.get().settings.getStr(ESetting.ProvisioningUsername));
            } catch (Exception e) {
                Log.w(TAG, "Username not replaced inside of the branded string. The controllers might be dead.");
            }
        }
        // Recognized placeholders that could be resolved are filled in; any others stay as literal
        // "${...}" text.
        return result;
    }
}
