/*
 * Static, stateless helpers for provisioning requests. They build the login request XML, turn a
 * refresh setting into a delay in milliseconds, and mask passwords in request or response text,
 * which ProvisioningRequest uses for its info snapshot.
 */
package com.lanvino.common.controller.provisioning.core;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;

import com.lanvino.common.util.AndroidUtils;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ProvisioningUtils {
	private static final String TAG = "ProvisioningUtils";
	
	/**
	 * Generates provisioning request XML string
	 */
	public static String generateProvRequestXml(@NonNull Context context, String username, String password, String spId) {
		String app = Utils.Build.isTabletBuild(context) ? "android.tablet" :  "android.phone";
		Locale locale = AndroidUtils.getCurrentLocale(context);
		String lang = locale.getLanguage();
		String loc = locale.toString();
		
		// The XML is built by hand as one login element whose attributes carry the credentials,
		// device, locale, service provider id, build and tablet-or-phone type; free-text values
		// are HTML-encoded, so quotes and ampersands become entities inside attribute values.
		StringBuilder request = new StringBuilder(200);
		request.append("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		request.append("<cpc_mobile version=\"1.0\">\n");
		request.append(" <login\n");
		request.append("   user=\"");
		request.append(TextUtils.htmlEncode(username));
		request.append("\"\n");
		request.append("   password=\"");
		request.append(TextUtils.htmlEncode(password));
		request.append("\"\n");
		request.append("   uuid=\"");
		// Without READ_PHONE_STATE the uuid attribute is still written but left empty, and an
		// error is logged.
		if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
			request.append(TextUtils.htmlEncode(Utils.System.getHashedDeviceId(context)));
		} else {
			Log.e(TAG, "generateProvRequestXml - missing READ_PHONE_STATE permission");
		}
		request.append("\"\n");
		request.append("   man=\"Android\"\n");
		request.append("   device=\"");
		request.append(TextUtils.htmlEncode(Build.MODEL));
		request.append("\"\n");
		request.append("   os=\"");
		request.append(TextUtils.htmlEncode(Utils.getDevice(context).getFirmwareVersion()));
		request.append("\"\n");
		request.append("   loc=\"");
		request.append(loc);
		request.append("\"\n");
		request.append("   lang=\"");
		request.append(lang);
		request.append("\"\n");
		request.append("   spid=\"");
		request.append(TextUtils.htmlEncode(spId));
		request.append("\"\n");
		request.append("   build=\"");
		request.append(TextUtils.htmlEncode(Utils.Build.getFullVersion(context)));
		request.append("\"\n");
		request.append("   type=\"");
		request.append(TextUtils.htmlEncode(app));
		request.append("\"\n");
		request.append(" />\n");
		request.append("</cpc_mobile>\n");
		return request.toString();
	}
	

	/**
	 * Returns 0 for an empty value or any parse failure. A plain number counts as seconds, so
	 * "3600" gives 3600000. A value with colons is a time of day as HH:mm:ss, and the result is
	 * the wait until its next occurrence, worked out field by field like subtraction with borrows.
	 */
	public static long getRefreshTimeInterval(String refresh) {
		try{
			if (TextUtils.isEmpty(refresh)){
				return 0;
			}
			if (refresh.contains(":")){
				Date now = new Date();
				SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
					String date = sdf.format(now);
					String [] splitDate = date.split(":");
					Integer hours =  Integer.parseInt(splitDate[0]);
					Integer mins = Integer.parseInt(splitDate[1]);
					Integer sec = Integer.parseInt(splitDate[2]);
					// A value with fewer than three parts fails on split[2] and falls into the
					// catch, giving 0.
					String[] split = refresh.split(":");
					Integer refHours = Integer.parseInt(split[0]);
					Integer refMins = Integer.parseInt(split[1]);
					Integer refSec = Integer.parseInt(split[2]);

					Boolean overNoon = false;
					Long hr=0L,min=0L,s=0L;

					// overNoon serves as the borrow flag. At 10:30:20 with "12:15:10": s =
					// 60-20+10 = 50, with a borrow; minutes 30 > 15 give (60-30+15-1)*60 = 2640,
					// with a borrow; hours 10 < 12 give (12-10-1)*3600 = 3600; the total is 6290
					// s, or 1h44m50s.
					if (sec < refSec){
						s = Long.valueOf(refSec - sec);
					}else{
						s = Long.valueOf(60 - sec + refSec);
						overNoon = true;
					}

					if (mins.equals(refMins)){
						if (overNoon){
							min = Long.valueOf((60 - mins + refMins - 1)*60);
						}

					}else if (mins < refMins){
						if (overNoon){
							min = Long.valueOf((refMins - mins -1)*60);
						}else{
							min = Long.valueOf((refMins - mins)*60);
						}
						overNoon = false;
					}else if (mins > refMins){
						if (overNoon){
							min = Long.valueOf((60 - mins + refMins -1)*60);
						}else{
							min = Long.valueOf((60 - mins + refMins)*60);
						}
						overNoon = true;
					}

					// Equal hours with a borrow wrap through a full day, so a target equal to the
					// current time borrows in every field and yields 24 hours, not 0.
					if (hours.equals(refHours)){
						if (overNoon){
							hr = Long.valueOf((24 - hours + refHours - 1)*3600);
						}

					}else if (hours < refHours){
						if (overNoon){
							hr = Long.valueOf((refHours - hours -1)*3600);
						}else{
							hr = Long.valueOf((refHours - hours)*3600);
						}
					}else if (hours > refHours){
						if (overNoon){
							hr = Long.valueOf((24 - hours + refHours -1)*3600);
						}else{
							hr = Long.valueOf((24 - hours + refHours)*3600);
						}
					}

					return (hr+min+s)*1000;//in milliseconds
			}
			return Integer.parseInt(refresh)*1000;
		}
		catch (Exception e) {
			//error caught if Time format provided for refresh is invalid
		}
		return 0;
	}
	

	/**
	 * Hides passwords found in response message
	 * @return message with hidden passwords as asterisks
	 */
	public static String hidePasswords(String message) {
		Log.d(TAG, "hidePasswords [start]");
		// These cover a password-named field with its value after or before the name, a password
		// attribute, and a password parameter inside the webUrl value; group 1 is always the
		// password text.
		Pattern[] passwordPatterns = new Pattern[] {Pattern.compile("\\sname=\".*[Pp]assword.*\"\\s+value=\"(.*?)\""),
											Pattern.compile("\\svalue=\"(.*?)\"\\s+name=\".*[Pp]assword.*\""),
											Pattern.compile("\\spassword=\"(.*?)\""),
											Pattern.compile("\\sname=\"webUrl\"\\s+value=\".*;password=(.*?)\"")};
		String result = message;
		for (Pattern passwordPattern : passwordPatterns) {
			Matcher m = passwordPattern.matcher(result);
			while (m.find()) {
				int passwordStart = m.start(1);
				int passwordEnd = m.end(1);
				// The replacement has the same length as the text it replaces, so positions from
				// the matcher, which still scans the earlier string, keep pointing at the right
				// text in result.
				result = result.substring(0, passwordStart) + Utils.Text.repeatString("*", passwordEnd - passwordStart) + result.substring(passwordEnd);
			}
		}
		Log.d(TAG, "hidePasswords [end]");
		return result;
	}
}
