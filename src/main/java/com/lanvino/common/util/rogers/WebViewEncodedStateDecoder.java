/*
 * Splits a webview page title of the form title:hash into public fields, and marks it as a rule
 * page (one of three fixed titles) or an E911 page, matching case-insensitively.
 */
package com.lanvino.common.util.rogers;

import com.lanvino.common.util.Log;

// Page titles in the webview are encoded as [PageTitle]:[PageHash]

public class WebViewEncodedStateDecoder {
	public boolean mIsRulePage = false;
	public boolean mIs911Page = false;
	public String mPageHash = "";
	public String mPageTitle = ""; 

	public void parse(String inString)
	{
		Log.d("WebViewEncodedStateDecoder", inString);
		// Null input, or input without a colon, clears all four fields, so no state from an
		// earlier parse carries over.
		if (inString == null) {
			mIsRulePage = false;
			mIs911Page = false;
			mPageHash = "";
			mPageTitle = "";
			return;
		}
		
		if (!inString.contains(":")) {
			mIsRulePage = false;
			mIs911Page = false;
			mPageHash = "";
			mPageTitle = "";
			return;
		}
		
		// split drops trailing empty strings, so "title:" yields a single token and returns early,
		// leaving the fields from the previous parse untouched. Segments after the second are
		// ignored: "e911:ab:cd" gives the hash "ab".
		String [] tokens = inString.split(":");
		if (tokens.length < 2) {
			return;
		}
		//title == tokens[0]
		//hash == tokens[1]
		
	    if (isRulePage(tokens[0])) {
			mIsRulePage = true;
			mIs911Page = false;
	    } else if (isE911Page(tokens[0])) {
            mIsRulePage = false;
            mIs911Page = true;
	    } else {
			mIsRulePage = false;
			mIs911Page = false;
	    }
	    
	    // For example, "DoNotDisturb:7f3a" sets the rule-page flag, the hash "7f3a" and the title
	    // "DoNotDisturb".
	    mPageHash = tokens[1];
	    mPageTitle = tokens[0];
    }
	
	public boolean isRulePage(String title) {
      //Rule page:
		if (title.equalsIgnoreCase("callforwarding")) {
			return true;
		}
		if (title.equalsIgnoreCase("donotdisturb")) {
			return true;
		}
		if (title.equalsIgnoreCase("ringmynumbers")) {
			return true;
		}
        return false;	    
	}
	
    public boolean isE911Page(String title) {
      //E911 page:
		if (title.equalsIgnoreCase("e911")) {
			return true;
		}
        return false;           
    }
    
	/**
	 * There is no getter for the title, so callers read mPageTitle directly.
	 */
	public boolean getIsRulePage() { return mIsRulePage; }
	public boolean getIsE911Page() { return mIs911Page; }
	public String getHash() { return mPageHash; }
}
