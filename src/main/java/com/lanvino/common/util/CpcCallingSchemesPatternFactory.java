/*
 * Builds one regex that matches URIs whose scheme is one of four configurable string resources or
 * a fixed list of calling and messaging schemes.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.lanvino.common.R;

import java.util.regex.Pattern;

public class CpcCallingSchemesPatternFactory {

	//TODO: more strict pattern
    public static Pattern compileSchemesPattern(@NonNull Context context) {
        String scheme1 = context.getResources().getString(R.string.CallIntentScheme1);
        String scheme2 = context.getResources().getString(R.string.CallIntentScheme2);
        String scheme3 = context.getResources().getString(R.string.CallIntentScheme3);
        String scheme4 = context.getResources().getString(R.string.UrlSchemeToIntercept);
        // Empty resources are left out so the alternation has no blank branch; with only scheme1
        // set to "myapp" the group starts "(myapp|tel|sip|". After the colon, any number of "//"
        // pairs may follow, but the next character must not be a slash.
        final String pattern = String.format(
                "(%s%s%s%stel|sip|cpctel|callto|smsto|imto|mailto|jabber|email|vccs):(/{2})*[^/].*",
                TextUtils.isEmpty(scheme1) ? "" : scheme1 + "|",
                TextUtils.isEmpty(scheme2) ? "" : scheme2 + "|",
                TextUtils.isEmpty(scheme3) ? "" : scheme3 + "|",
                TextUtils.isEmpty(scheme4) ? "" : scheme4 + "|"
        );
        return Pattern.compile(pattern);
    }
}
