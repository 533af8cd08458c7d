/*
 * Parses an intent that starts a call into a number, account, display name and dial and video
 * flags. The constructor reads the intent action, strips all whitespace from the data URI, and
 * extracts the number, which may rewrite the URI. It then walks the query string and passes each
 * key and value to loadUriData. Parsing stops early with fields left at their defaults when the
 * URI has no scheme or no query, and URI syntax errors propagate to the caller.
 */
package com.lanvino.common.controller.phone;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Validator;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.Objects;

/**
 * Holds data from the Intent that was used to launch an internal call. Also parses the data from the Intent#getData
 *
 * Example input for Intent#getData:
 * tel:4322345?dial=false&video=false&display=John_Doe&account=uuid
 *
 */
public class CallIntentParseResult {

    private boolean mDial;
    private boolean mVideo;
    private String mDisplayName;
    private String mAccount;
    private String mNumber;
    private URI mData;
    private String mScheme;


    public CallIntentParseResult(@NonNull Intent intent) throws Exception {
        if (intent.getData() == null) {
            throw new IllegalArgumentException("Intent#data must be a non-null value!");
        }

        // Either call action sets dial up front; a later dial=false in the query cannot clear it,
        // because loadUriData ORs into mDial.
        if (Objects.equals(intent.getAction(), Intent.ACTION_CALL) || Objects.equals(intent.getAction(), "FAST_SHORTCUT_ACTION_CALL")) {
            mDial =  true;
        }

        // All whitespace is removed, not only at the ends, so "tel:432 2345" becomes
        // "tel:4322345".
        mData = new URI(intent.getData().toString().trim().replaceAll("\\s", ""));
        mScheme = mData.getScheme();

        if (mScheme == null || mScheme.trim().isEmpty()) {
            return;
        }

        loadNumber();

        String query = mData.getQuery();
        if (query == null || query.trim().isEmpty()) {
            return;
        }

        if (query.trim().startsWith("?")) {
            query = query.replaceFirst("\\?", "").trim();
        }

        // Pairs are split on '&' and then on '='. Empty atoms are skipped, the first atom becomes
        // the key and the last later atom the value, so "a==b" yields a/b, "a=b=c" yields a/c, and
        // a lone "video" yields a null value.
        for (String qPair : query.split("&")) {
            if (qPair == null || qPair.trim().isEmpty()) {
                continue;
            }

            String qKey = null;
            String qValue = null;
            for (String qPairAtom : qPair.split("=")) {
                if (qPairAtom == null || qPairAtom.trim().isEmpty()) {
                    continue;
                }

                if (qKey == null) {
                    qKey = qPairAtom.trim();
                } else {
                    qValue = qPairAtom.trim();
                }
            }

            loadUriData(qKey, qValue);
        }
    }

    private void loadNumber() throws URISyntaxException {

        mNumber = mData.getHost();

        if (mNumber == null || mNumber.trim().isEmpty()) {
            // for an input of Intent.getData() like
            //   - sip:<number>?display=<name>&account=<account>&video=true
            // there is no host, the number ends up in the scheme specific part,
            // thus we re-parse it with "//" after the scheme

            if (!mData.getSchemeSpecificPart().startsWith("//")) {
                mData = new URI(mData.toString().replaceFirst(mScheme +":", mScheme +"://"));

                mNumber = mData.getHost();
            }

            if (mNumber == null || mNumber.trim().isEmpty()) {
                // still no host, so take the number from the scheme specific part
                // (skipping the leading "//" and cutting off the query)
                String ssPart = mData.getSchemeSpecificPart();
                if(ssPart != null && ssPart.contains("?"))
                {
                    int extCharIndex = ssPart.indexOf('?');
                    // substring(2) relies on the part beginning with "//", which the rewrite above
                    // guarantees.
                    mNumber = ssPart.substring(2, extCharIndex);
                }
                else if (ssPart != null)
                {
                    mNumber = ssPart.substring(2);
                }
            }
        }

        String numAdditional = null;
        if (mData.getUserInfo() != null) {
            numAdditional = mData.getUserInfo().trim();
        }
        if (numAdditional != null && !numAdditional.isEmpty()) {
            mNumber = numAdditional + "@"+mNumber;
        }
    }

    private void loadUriData(@Nullable String key, @Nullable String value) {
        if(key != null && key.equalsIgnoreCase("account") && value != null) {
            mAccount = value.trim();
        } else if (key != null && key.equalsIgnoreCase("display") && value != null) {
            mDisplayName = value.trim();
        } else if(key != null && key.equalsIgnoreCase("dial")) {
            // A missing value, or anything other than "false", requests dialing. Video is assigned
            // rather than ORed, so the last video pair wins.
            mDial |= value == null || !value.trim().equalsIgnoreCase("false");
        } else if(key != null && key.equalsIgnoreCase("video")) {
            mVideo = value == null || !value.trim().equalsIgnoreCase("false");
        }
    }

    /**
     * mNumber stays null when the URI had no scheme, because loadNumber is never reached in that
     * case.
     */
    public String getCleanNumber() {
        return Validator.cleanSipUri(mNumber);
    }

    public String getAccountName() {
        return mAccount;
    }

    public String getDisplayName() {
        return mDisplayName;
    }

    public boolean isDialRequested() {
        return mDial;
    }

    public boolean isVideoRequested() {
        return mVideo;
    }
}
