/*
 * Turns plain text in a TextView into clickable links for calling-scheme URIs, web URLs, phone
 * numbers and email addresses, each found in its own Linkify pass. addLinks can add a check that
 * rejects matches overlapping spans of given types. transformUrl normalises each web match so that
 * it begins with a known scheme. The calling-scheme pattern comes from a replaceable static getter
 * that is read on each addLinks call. The two isLinksSupportedFor overloads decide whether
 * linkifying should happen at all.
 */
package com.lanvino.common.util;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.util.Linkify;
import android.text.util.Linkify.MatchFilter;
import android.text.util.Linkify.TransformFilter;
import android.util.Patterns;
import android.widget.TextView;

import com.lanvino.common.controller.im.InstantMessage;
import com.lanvino.common.mdm.MdmUtils;
import com.lanvino.common.modules.BriaGraph;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class LinkifyUtils {

    private static final String TAG = "LinkifyUtils";

    /**
     * Public and not final, so assigning another Callable changes the pattern used by every later
     * addLinks call. The default defers to BriaGraph.INSTANCE at call time.
     */
    public static Callable<Pattern> cpcCallingSchemesPatternGetter = BriaGraph.INSTANCE::getCpcCallingSchemesPattern;

    /**
     * Any exception from the getter is rethrown wrapped in RuntimeException, so addLinks fails
     * outright instead of skipping the pass.
     */
    private static Pattern getCpcCallingSchemesPattern() {
        try {
            return cpcCallingSchemesPatternGetter.call();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static public final String[] DefaultPrefixes = new String[]{"http://", "https://", "rtsp://"};

    public static String transformUrl(String url) {
        return transformUrl(url, DefaultPrefixes);
    }

    public static String transformUrl(String url, String[] prefixes) {
        boolean hasPrefix = false;

        for (String prefix : prefixes) {
            if (url.regionMatches(true, 0, prefix, 0, prefix.length())) {
                hasPrefix = true;
                // Replace the prefix with the given prefix's exact casing
                if (!url.regionMatches(false, 0, prefix, 0, prefix.length())) {
                    url = prefix + url.substring(prefix.length());
                }
                break;
            }
        }

        if (!hasPrefix && prefixes.length > 0) {
            url = prefixes[0] + url;
        }

        return url;
    }

    private static final TransformFilter mWebUrlTransformFilter = new TransformFilter(){

        @Override
        public String transformUrl(Matcher match, String url) {
            return LinkifyUtils.transformUrl(url);
        }
    };

    /**
     * Returns false for Local and TimeStamp messages. It also returns false for every type when
     * both the build check and the data-leakage policy hold.
     */
    public static boolean isLinksSupportedFor(@NonNull final Context context, @NonNull InstantMessage.EInstantMessageType msgType) {
        return msgType != InstantMessage.EInstantMessageType.Local && msgType != InstantMessage.EInstantMessageType.TimeStamp &&
                (!Utils.Build.isGoodDynamicsBuild(context) || !MdmUtils.isDataLeakagePolicyEnforced());
    }

    /**
     * Applies the same policy check as the overload above, but here touchType 3 is the one value
     * rejected outright.
     */
    public static boolean isLinksSupportedFor(@NonNull final Context context, int touchType) {
        return touchType != 3 &&
                (!Utils.Build.isGoodDynamicsBuild(context) || !MdmUtils.isDataLeakagePolicyEnforced());
    }

    /**
     * && short-circuits, so the second filter runs only on matches the first filter accepted.
     */
    private static MatchFilter combine(MatchFilter matchFilter1, MatchFilter matchFilter2) {
        return new MatchFilter() {
            @Override
            public boolean acceptMatch(CharSequence s, int start, int end) {
                return matchFilter1.acceptMatch(s, start, end) && matchFilter2.acceptMatch(s, start, end);
            }
        };
    }

    /**
     * Four passes run in order on the same TextView. Without a forbidden-span list, the web and
     * phone passes keep Linkify's default filters and the other two passes accept every match.
     * With a list, the span check is ANDed onto each pass. Phone matches get a tel: scheme and the
     * digits-and-plus transform, and email matches get mailto:. Calling-scheme matches are linked
     * as written.
     */
    public static void addLinks(@NonNull TextView textView, List<Class<?>> doNotOverlapWithSpansOfType) {

        MatchFilter matchFilter = null;
        if (doNotOverlapWithSpansOfType != null && doNotOverlapWithSpansOfType.size() > 0) {
            matchFilter = new SpansForbiddenToOverlapMatchFilter(doNotOverlapWithSpansOfType);
        }
        Linkify.addLinks(textView, getCpcCallingSchemesPattern(), null, matchFilter == null ? null : matchFilter, null);
        Linkify.addLinks(textView, Patterns.WEB_URL, null, matchFilter == null ? Linkify.sUrlMatchFilter : combine(Linkify.sUrlMatchFilter, matchFilter), LinkifyUtils.mWebUrlTransformFilter);
        Linkify.addLinks(textView, Patterns.PHONE, "tel:", matchFilter == null ? Linkify.sPhoneNumberMatchFilter : combine(Linkify.sPhoneNumberMatchFilter, matchFilter), Linkify.sPhoneNumberTransformFilter);
        Linkify.addLinks(textView, Patterns.EMAIL_ADDRESS, "mailto:", matchFilter == null ? null : matchFilter, null);
    }

    public static class SpansForbiddenToOverlapMatchFilter implements MatchFilter {
        private final List<Class<?>> mDoNotOverlapWithSpansOfType;

        public SpansForbiddenToOverlapMatchFilter(List<Class<?>> doNotOverlapWithSpansOfType) {
            mDoNotOverlapWithSpansOfType = doNotOverlapWithSpansOfType;
        }

        @Override
        public boolean acceptMatch(CharSequence s, int start, int end) {
            if (s instanceof Spanned) {
                Spanned spanned = (Spanned) s;

                for (Class<?> spanType : mDoNotOverlapWithSpansOfType) {
                    Object[] spans = spanned.getSpans(start, end, spanType);
                    if (spans.length > 0) {
                        return false;
                    }
                }
            }
            return true;
        }
    }
}
