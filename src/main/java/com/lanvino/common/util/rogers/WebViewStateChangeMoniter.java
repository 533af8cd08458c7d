/*
 * Wraps one reusable decoder, and on each parseTitle call runs it on the encoded string and copies
 * the decoder's flags, hash and title into its own public fields.
 */
package com.lanvino.common.util.rogers;

public class WebViewStateChangeMoniter { 
	private WebViewEncodedStateDecoder mDecoder = new WebViewEncodedStateDecoder();
	public boolean mIsRulePage = false;
	public boolean mIsE911Page = false;
	public String mPageHash = "";
	public String mPageTitle = "";	

	public WebViewStateChangeMoniter() {
	}
	
    public void parseTitle(String title, String encodedInfo) {
		// When the decoder returns early for a lone token, its previous hash and title are the
		// values copied here.
		mDecoder.parse(encodedInfo);
		mIsRulePage = false;
		mIsE911Page = false;

        if (mDecoder.getIsRulePage()) {
            mIsRulePage = true;
        }
        if (mDecoder.getIsE911Page()) {
            mIsE911Page = true;
        }
        
        mPageHash = mDecoder.getHash();
        mPageTitle = mDecoder.mPageTitle;
    }
}
