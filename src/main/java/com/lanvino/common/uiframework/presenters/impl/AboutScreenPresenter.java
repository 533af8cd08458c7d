package com.lanvino.common.uiframework.presenters.impl;

import android.net.Uri;
import android.support.annotation.MainThread;
import android.support.annotation.Nullable;
import android.text.Html;

import com.lanvino.common.R;
import com.lanvino.common.controller.ClientConfig;
import com.lanvino.common.controller.license.LicenseUtil;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.uiframework.presenters.AbstractPresenter;
import com.lanvino.common.uireusable.dataprovider.ISimpleDataProvider;
import com.lanvino.common.uireusable.datatypes.AboutText;
import com.lanvino.common.util.LocalString;
import com.lanvino.common.util.Utils;

import java.util.LinkedList;
import java.util.List;

public class AboutScreenPresenter extends AbstractPresenter
{
	/**
	 * Shared by the data provider, getUrl and onDestroy; positions in this list are the positions
	 * the view sees, so the order of adds in initDataList is the display order.
	 */
	private List<AboutText> mData = new LinkedList<AboutText>();

	private String mAboutUrl0;
	private String mAboutUrl1;
	private String mAboutUrl2;
	/**
	 * Set by getAboutVersion; getAboutBuiltOn appends the debug or release word to it when full
	 * version info is enabled.
	 */
	private String versionStr;

	@Override
	@MainThread
	public void onCreate()
	{
		super.onCreate();

		// These must be read before initDataList runs, because the URL helpers test these fields
		// and skip an entry whose field is null or blank.
		mAboutUrl0 = mControllers.settings.getStr(ESetting.AboutUrl0);
		mAboutUrl1 = mControllers.settings.getStr(ESetting.AboutUrl1);
		mAboutUrl2 = mControllers.settings.getStr(ESetting.AboutUrl2);

		initDataList();
	}

    public boolean isUseRawLogoImages()
    {
         // Returns the negation of the UseRawLogoImages setting, so true means that setting is
         // off.
         return !mControllers.settings.getBool(ESetting.UseRawLogoImages);
    }

    public String getAboutTextColor() {
		return mControllers.settings.getStr(ESetting.ColorAboutText);
	}

	private AboutText getAboutAppName()
	{
		// The license type in parentheses is appended unless FeatureHideLicenseType is on; for
		// example name "App" with type "Pro" gives "App (Pro)", and with the flag on just "App".
		String s = Utils.Build.getLongApplicationName(getContext()) + (mControllers.settings.getBool(ESetting.FeatureHideLicenseType) ? "" : " (" + LicenseUtil.getAppBaseLicenseType(getContext()).getLicenseTypeString() + ")");
		return new AboutText(s);
	}

	private AboutText getAboutVersion()
	{
		versionStr = getString(R.string.tAboutVersion) + " " + Utils.Build.getFullVersion(getContext());
		return new AboutText(versionStr);
	}

	private AboutText getAboutBuiltOn()
	{
		// With FeatureSimpleVersionInfo on, the text stays empty but an entry is still returned;
		// otherwise it is the build date followed by the SDK platform, e.g. "<date> (SDK 21)".
		String s = "";

		if (!mControllers.settings.getBool(ESetting.FeatureSimpleVersionInfo)){
			versionStr += ' ' + (Utils.Build.isDebug(getContext()) ? getString(R.string.tDebug) : getString(R.string.tRelease));
			s = Utils.Build.getBuildDate(getContext()) + " (SDK " + Utils.Build.getBuildPlatform(getContext()) + ")";
		}
		
		return new AboutText(s);
	}

	private AboutText getAboutUrl0()
	{
		String s = "";
		// A null or whitespace-only URL yields null, so no entry. Otherwise the label resource
		// becomes the link text, falling back to the URL itself when the label is blank, and
		// Html.fromHtml turns the anchor into a Spanned.
		if (mAboutUrl0 != null && !mAboutUrl0.trim().isEmpty())
		{
			String label = getString(R.string.tAboutUrl0Label);
			if( label.trim().isEmpty() )
			{
				label = mAboutUrl0;
			}
			s = String.format("<html><a href=\"%s\">%s</a></html>", mAboutUrl0, label); 
		}

		if (s.trim().isEmpty())
		{
			return null;
		}

		return new AboutText(Html.fromHtml(s));
	}

	private AboutText getAboutUrl1()
	{
		String s = "";
		// Same rule as getAboutUrl0, applied to the second URL setting and its label.
		if (mAboutUrl1 != null && !mAboutUrl1.trim().isEmpty())
		{
			String label = getString(R.string.tAboutUrl1Label);
			if( label.trim().isEmpty() )
			{
				label = mAboutUrl1;
			}
			s = String.format("<html><a href=\"%s\">%s</a></html>", mAboutUrl1, label); 
		}

		if (s.trim().isEmpty())
		{
			return null;
		}

		return new AboutText(Html.fromHtml(s));
	}

	private AboutText getAboutUrl2()
	{
		String s = "";
		// Same rule as getAboutUrl0, applied to the third URL setting and its label.
		if (mAboutUrl2 != null && !mAboutUrl2.trim().isEmpty())
		{
			String label = getString(R.string.tAboutUrl2Label);
			if( label.trim().isEmpty() )
			{
				label = mAboutUrl2;
			}
			s = String.format("<html><a href=\"%s\">%s</a></html>", mAboutUrl2, label); 
		}

		if (s.trim().isEmpty())
		{
			return null;
		}

		return new AboutText(Html.fromHtml(s));
	}

	private AboutText getAboutCopyright()
	{
		EGuiElement copyrightElement = EGuiElement.AboutCounterPathCopyRights;
		EGuiElement licenseElement = EGuiElement.AboutCopyRightsLicensors;

		String s = getString(R.string.tCopyright) + " " + Utils.Build.getLongVendorName(getContext()) + "\n" + getString(R.string.tAllRights);

		if( shouldShow(copyrightElement) )
		{
			s = "";
		}
		
		if( mControllers.settings.getBool(ESetting.FeatureGenband) )
		{
			s = getString(R.string.tGenbandAboutCopyrightContent);
		}
		
		if( shouldShow(licenseElement) )
		{
		    s = LocalString.getBrandedString(getContext(), getString(R.string.tBrandedAboutCopyrightContent)) + "\n" + getString(R.string.tAllRights);
		}

		if (s.trim().isEmpty())
		{
			return null;
		}

		return new AboutText(s);
	}

	private boolean getAboutOpusWifiVisibility(){

		// True unless the element is Hidden and the matching setting is off; a null visibility is
		// not Hidden, so it counts as visible.
		EGuiVisibility opusWifi = ClientConfig.get().getGuiVisibilities().get(EGuiElement.OPUSFB_Wifi);
		return opusWifi != EGuiVisibility.Hidden || mControllers.settings.getBool(ESetting.OPUSFBWifi);

	}

	private boolean getAboutOpusVisibility(){

		EGuiVisibility opus = ClientConfig.get().getGuiVisibilities().get(EGuiElement.OPUSFB);

		return opus != EGuiVisibility.Hidden || mControllers.settings.getBool(ESetting.OPUSFBCell);
	}

	private boolean getAboutVP8Visibility(){

		return mControllers.settings.getBool(ESetting.VP8);
	}

	private AboutText getAboutOpusText(){

		String s = getString(R.string.tAbout_opusCodec) + "\n" + getString(R.string.tAllRights);
		return new AboutText(s);

	}

	private boolean getAboutLibTscVisibility()
	{
		return mControllers.settings.getBool(ESetting.FeatureTsmTunnel);
	}

	private boolean getVisibilityAboutCounterPathCopyRights() {

		EGuiElement copyrightElement = EGuiElement.AboutCounterPathCopyRights;
		EGuiElement licenseElement = EGuiElement.CoBrandingLogo;

    // True when either element's configured visibility is exactly Enabled.
    return shouldShow(copyrightElement) || shouldShow(licenseElement);
  }

  private AboutText getAboutCounterPathCopyRights(){

		String s = getString(R.string.tAboutCounterPathCopyRights)  + "\n" + getString(R.string.tAllRights);
		return new AboutText(s);
	}

	private void initDataList()
	{

		  // Entries are added in display order: the build line comes before the version line.
		  // Conditional entries are skipped when their helper returns null or their visibility
		  // check is false.
		  mData.add(getAboutAppName()); // Application name and license type
      mData.add(getAboutBuiltOn()); // Build date and SDK
      if( ! getAboutVersion().text.trim().isEmpty()) {
        mData.add(getAboutVersion());
      }
      if (getAboutUrl0() != null) {
        mData.add(getAboutUrl0());
      }
      if (getAboutUrl1() != null) {
        mData.add(getAboutUrl1());
      }
      if (getAboutUrl2() != null) {
        mData.add(getAboutUrl2());
      }
      if (getAboutCopyright() != null) {
        mData.add(getAboutCopyright());
      }
      if (getAboutLibTscVisibility()) {
        String libTscText = getString(R.string.tAbout_libTsc) + "\n" + getString(R.string.tAllRights);  // libTsc (Tsm)
				mData.add(new AboutText(libTscText));
      }
			// From here, most library notices are added unconditionally, each as its resource
			// string followed by the shared rights line.
			String libyuvText = getString(R.string.tAbout_libyuv) + "\n" + getString(R.string.tAllRights); // libyuv
			mData.add(new AboutText(libyuvText));
			String libSrtp = getString(R.string.tAbout_libSrtp) + "\n" + getString(R.string.tAllRights); // libSrtp
			mData.add(new AboutText(libSrtp));
			mData.add(new AboutText(getOpenSslContent()));                            // OpenSSL Notice
    mData.add(new AboutText(getString(R.string.tAbout_gsmCodec)));                              // GSM Codec
			String silkCodec = getString(R.string.tAbout_silkCodec) + "\n" + getString(R.string.tAllRights);
			mData.add(new AboutText(silkCodec));                                                      // SILK Codec
      // Either visibility check passing adds the codec notice, and it is added only once.
      if(getAboutOpusVisibility() || getAboutOpusWifiVisibility()) {
        mData.add(getAboutOpusText());                                                          // OPUS Codec
      }
    if(getAboutVP8Visibility()) {

			String vp8 = getString(R.string.tAbout_vp8content) + "\n" + getString(R.string.tAllRights);
		  mData.add(new AboutText(vp8));                                                          // VP8 Codec
		}
		
			String WebRtc = getString(R.string.tAbout_WebRtc) + "\n" + getString(R.string.tAllRights);
			mData.add(new AboutText(WebRtc));                                                       // WebRtc
			String WebSocket = getString(R.string.tAbout_WebSocket) + "\n" + getString(R.string.tAllRights);
			mData.add(new AboutText(WebSocket));                                                    // WebSocket
			String T9 = getString(R.string.tAbout_T9) + "\n" + getString(R.string.tAllRights);
			mData.add(new AboutText(T9));                                                           // T9
			String MultiStateView = getString(R.string.tAbout_MultiStateView) + "\n" + getString(R.string.tAllRights);
			mData.add(new AboutText(MultiStateView));                                               // MultiStateView
			mData.add(new AboutText(getString(R.string.tAboutSimpleTooltip)));                                        // SimpleTooltip
      if(getVisibilityAboutCounterPathCopyRights()) {
        mData.add(getAboutCounterPathCopyRights());
      }
	}

    private String getOpenSslContent(){
        // Swaps the literal English rights sentence in the notice for the localized rights string;
        // replaceAll reads its first argument as a regular expression, where the dot matches any
        // character.
        String openSslContent = getString(R.string.tAbout_openSsl).replaceAll("All rights reserved.", getString(R.string.tAllRights));
        return openSslContent;
    }

    public boolean shouldShow( EGuiElement elem )
    {
        EGuiVisibility vis = ClientConfig.get().getGuiVisibility( elem );
        // Only Enabled counts; null, Hidden or any other visibility returns false.
        return vis != null && vis == EGuiVisibility.Enabled;
    }

	public ISimpleDataProvider<AboutText> getAboutDataProvider()
	{
		
		// The provider reads and clears the live mData list, not a snapshot, so clean() also
		// empties the list that getUrl reads.
		return new ISimpleDataProvider<AboutText>() {

			@Override
			public AboutText getItemAt(int pos)
			{
				return mData.get(pos);
			}
			
			@Override
			public int getItemsCount()
			{
				if(mData == null) return 0;
				return mData.size();
			}

			@Override
			public void clean()
			{
				mData.clear();
			}
		};
	}

	@Nullable
	public Uri getUrl(int position)
	{
		// Returns a URI only when the entry's plain text equals one of the label resources
		// exactly. Non-link entries return null, and so do links whose text fell back to the URL
		// itself. A position outside the list throws from LinkedList.get.
		AboutText aboutTextItem = mData.get(position);
		if (aboutTextItem.spanned != null )
		{
			if (String.valueOf(aboutTextItem.getSpanned()).equals(getString(R.string.tAboutUrl0Label)))
			{
				return Uri.parse(mAboutUrl0);
			}
			else if (String.valueOf(aboutTextItem.getSpanned()).equals(getString(R.string.tAboutUrl1Label)))
			{
				return Uri.parse(mAboutUrl1);
			}
			else if (String.valueOf(aboutTextItem.getSpanned()).equals(getString(R.string.tAboutUrl2Label)))
			{
				return Uri.parse(mAboutUrl2);
			}
		}

		return null;
	}

	public boolean getSocialMediaVisibility(){

		return mControllers.settings.getBool(ESetting.FeatureSocialMediaShare);
	}

	@Override
	@MainThread
	public void onDestroy()
	{
		super.onDestroy();

		// After this, the list stays empty until onCreate builds it again.
		mData.clear();
	}
}
