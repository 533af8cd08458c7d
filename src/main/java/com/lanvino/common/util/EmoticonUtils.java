/*
 * Replaces text emoticons in a message with emoji characters. A match is left as typed when the
 * space-delimited word around it looks clickable: a web URL, email, phone number, one of the
 * Validator patterns, or a calling-scheme pattern. A static initializer fills the emoticon map and
 * compiles one alternation pattern from its keys. injectEmoticons then scans the message with that
 * pattern and asks isWordWithEmoticonClickable about each match.
 */
package com.lanvino.common.util;

import android.support.v4.util.PatternsCompat;
import android.util.Patterns;

import com.lanvino.common.modules.BriaGraph;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class EmoticonUtils
{
	private static final String WINKY_FACE = new String(Character.toChars(0x1F609));
	private static final String SMILING_FACE = new String(Character.toChars(0x1F603));
	private static final String FROWNY_FACE = new String(Character.toChars(0x1F615));
	private static final String TONGUE_OUT_FACE = new String(Character.toChars(0x1F61C));
	private static final String BIG_GRIN_FACE = new String(Character.toChars(0X1F601));
	private static final String SAD_FACE = new String(Character.toChars(0X1F61E));
	private static final String LOG_TAG = "EmoticonUtils";

	/**
	 * Keys are the typed emoticons and values the emoji strings; the compiled pattern is built
	 * from the keys alone.
	 */
	private static Map<String, String> mEmoticonMap = new HashMap<String, String>();
	private static Pattern mEmoticonPattern;
	/**
	 * Public and reassignable; whatever is assigned is called on every clickability check.
	 */
	public static Callable<Pattern> cpcCallingSchemesPattern;

	static
	{
		mEmoticonMap.put(":)", SMILING_FACE);
		mEmoticonMap.put(":-)", SMILING_FACE);
		mEmoticonMap.put("=)", SMILING_FACE);
		mEmoticonMap.put(":D", BIG_GRIN_FACE);
		mEmoticonMap.put(":-D", BIG_GRIN_FACE);
		mEmoticonMap.put("=D", BIG_GRIN_FACE);
		mEmoticonMap.put(":(", SAD_FACE);
		mEmoticonMap.put(":-(", SAD_FACE);
		mEmoticonMap.put("=(", SAD_FACE);
		mEmoticonMap.put(";)", WINKY_FACE);
		mEmoticonMap.put(";-)", WINKY_FACE);
		mEmoticonMap.put(":P", TONGUE_OUT_FACE);
		mEmoticonMap.put(":-P", TONGUE_OUT_FACE);
		mEmoticonMap.put("=P", TONGUE_OUT_FACE);
		mEmoticonMap.put(":/", FROWNY_FACE);
		mEmoticonMap.put(":-/", FROWNY_FACE);
		mEmoticonMap.put("=/", FROWNY_FACE);

		// Has to run after the map is filled, because the pattern is built only from entries
		// present at that moment.
		compileEmoticons();

		cpcCallingSchemesPattern = new Callable<Pattern>()
		{
			@Override
			public Pattern call()
			{
				// Reads the pattern from BriaGraph.INSTANCE each time the callable runs, not once
				// at class load.
				return BriaGraph.INSTANCE.getCpcCallingSchemesPattern();
			}
		};
	}

	private static void compileEmoticons()
	{
		StringBuilder patternSb = new StringBuilder();
		final String orStr = "|";

		// HashMap order is arbitrary, but no key here is a prefix of another, so the order does
		// not change what matches. Adding such a key would make the results depend on the order.
		for (Map.Entry<String, String> entry : mEmoticonMap.entrySet())
		{
			patternSb.append(orStr);
			// Quoting makes characters such as ")" and "(" match literally instead of acting as
			// regex syntax.
			patternSb.append(Pattern.quote(entry.getKey()));
		}
		// Drops the leading "|"; an empty map would make this throw.
		patternSb.deleteCharAt(0);
		mEmoticonPattern = Pattern.compile(patternSb.toString());
	}

	public static String injectEmoticons(String msg)
	{
		StringBuffer newMsg = new StringBuffer();
		Matcher m = mEmoticonPattern.matcher(msg);
		while (m.find())
		{
			// Example: in "ok :) bye" the match starts at 3, and the word checked is ":)". A
			// skipped match is not lost: the next append copies it with the text around it.
			if (!isWordWithEmoticonClickable(msg, m.start()))
			{
				// The emoji strings contain no "$" or "\", so appendReplacement inserts them
				// literally.
				m.appendReplacement(newMsg, mEmoticonMap.get(m.group()));
			}
		}
		m.appendTail(newMsg);

		return newMsg.toString();
	}

	private static Pattern getCpcCallingSchemesPattern()
	{
		try
		{
			return cpcCallingSchemesPattern.call();
		} catch (Exception e)
		{
			// Checked exceptions from the callable are wrapped here and then caught in
			// isWordWithEmoticonClickable.
			throw new RuntimeException(e);
		}
	}

	private static boolean isWordWithEmoticonClickable(String msg, int emoticonPosition)
	{
		// Starts as true, so any failure below leaves the emoticon text unreplaced.
		boolean isClickable = true;

		try
		{

			// Word bounds come from spaces only. Example: in "ok :) bye" with position 3,
			// lastIndexOf gives 2, so the start is 3, and indexOf gives 5, so the word is ":)".
			int hypenateStartPos = msg.lastIndexOf(' ', emoticonPosition) + 1;
			int hypenateEndPos = msg.indexOf(' ', emoticonPosition);
			if (hypenateEndPos == -1)
			{
				hypenateEndPos = msg.length();
			}

			String wordToCheck = msg.substring(hypenateStartPos, hypenateEndPos);
			// matches() requires the whole word to fit a pattern, so a URL with an emoticon
			// appended to it may no longer count as clickable.
			isClickable = PatternsCompat.WEB_URL.matcher(wordToCheck).matches()
				|| Patterns.EMAIL_ADDRESS.matcher(wordToCheck).matches()
				|| Patterns.PHONE.matcher(wordToCheck).matches()
				|| Validator.OTHER.matcher(wordToCheck).matches()
				|| Validator.PATTERN_SIP_URI.matcher(wordToCheck).matches()
				|| getCpcCallingSchemesPattern().matcher(wordToCheck).matches();
		} catch (Exception e)
		{
			Log.w(LOG_TAG, "The bounds for the message to check were probably not defined well. Emoticon will not be placed.", e);
		}
		return isClickable;
	}

	/**
	 * Private so the class is used only through its static methods.
	 */
	private EmoticonUtils()
	{}
}
