/*
 * Reduces the typed input to a dialable query once, in the constructor, and tests names and
 * numbers against it. For a name, toKeypadDigits turns each character into its key digit with 0
 * between words, and matchesName tries every word start. From there matchFrom extends a prefix and
 * recurses into later word starts, backtracking until the whole query is used; the ranges it keeps
 * go into mMatchPositions. For a number, matchesNumber walks only the dialable characters against
 * the query. mMatchPositions holds just the latest matchesName result and is overwritten on every
 * call.
 */
package com.lanvino.common.util.t9;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Matches the digits typed on the dial pad against names and numbers. A name matches when the
 * digits spell, on the keypad letters, the start of one of its words, optionally going on with the
 * start of later words: "527" matches "Jane Smith" ("JAS") and "Jane" alone by "5263". A number
 * matches when its digits start with the typed digits, formatting characters ignored.
 */
public class SmartDialNameMatcher {

	/** Keypad digit of each letter a to z. */
	private static final char[] LETTER_TO_DIGIT = "22233344455566677778889999".toCharArray();

	private final String mQuery;
	private final List<SmartDialMatchPosition> mMatchPositions = new ArrayList<>();
	/** Highlight positions of the shown rows, keyed by the row's key. */
	private final Map<String, List<SmartDialMatchPosition>> mSmartDialMatchPositions = new HashMap<>();

	public SmartDialNameMatcher(@NonNull String query) {
		// Everything but 0 to 9, * and # is dropped once here, so "555-12" and "55512" behave
		// alike. A query with none of them leaves mQuery empty, and then nothing ever matches.
		mQuery = dialableDigits(query);
	}

	/**
	 * The name positions of the last successful matchesName, one per matched word part.
	 */
	public List<SmartDialMatchPosition> getMatchPositions() {
		// A copy, so the caller's list is not changed by later matchesName calls.
		return new ArrayList<>(mMatchPositions);
	}

	public Map<String, List<SmartDialMatchPosition>> getSmartDialMatchPositions() {
		return mSmartDialMatchPositions;
	}

	/**
	 * True when the typed digits spell the name as described for the class; the matched parts are
	 * then available from getMatchPositions.
	 */
	public boolean matchesName(@Nullable String displayName) {
		// Cleared first so that a failed or null input never leaves the positions of an earlier
		// name behind.
		mMatchPositions.clear();
		if (displayName == null || mQuery.isEmpty()) {
			return false;
		}
		char[] digits = toKeypadDigits(displayName);
		for (int i = 0; i < digits.length; i++) {
			// Only word starts are tried, so a query never matches from the middle of a word, and
			// the first start that completes wins. Example: for name digits 2,3,0,4,5 (two words),
			// the query "234" matches as (0,2) then (3,4).
			if (isWordStart(digits, i) && matchFrom(digits, i, 0, mMatchPositions)) {
				return true;
			}
		}
		mMatchPositions.clear();
		return false;
	}

	/**
	 * Position of the typed digits at the start of the number, or null when it does not start with
	 * them. The position covers the number's characters, formatting included.
	 */
	@Nullable
	public SmartDialMatchPosition matchesNumber(@Nullable String number) {
		if (number == null || mQuery.isEmpty()) {
			return null;
		}
		// Non-dialable characters are skipped on the number's side, and the first dialable
		// character must already equal the first query digit. Example: "+1 555" with query "15"
		// skips the "+" and the space and returns start 1, end 4, so the highlight leaves out the
		// leading "+".
		int matched = 0;
		int start = -1;
		for (int i = 0; i < number.length(); i++) {
			char c = number.charAt(i);
			if (!isDialable(c)) {
				continue;
			}
			if (c != mQuery.charAt(matched)) {
				return null;
			}
			if (start < 0) {
				start = i;
			}
			matched++;
			if (matched == mQuery.length()) {
				return new SmartDialMatchPosition(start, i + 1);
			}
		}
		// Reached when the number runs out first, as with "12" against the query "123".
		return null;
	}

	/**
	 * Matches the query from queryIndex against the word starting at wordStart: a prefix of that
	 * word, then (if digits remain) the start of a later word. Longer prefixes are tried first.
	 */
	private boolean matchFrom(char[] digits, int wordStart, int queryIndex, List<SmartDialMatchPosition> positions) {
		// Greedy scan: length ends as the longest run where name digits and query digits agree. It
		// stops at a word separator (0), at the end of the name or at the end of the query.
		int length = 0;
		while (wordStart + length < digits.length && digits[wordStart + length] != 0
				&& queryIndex + length < mQuery.length()
				&& digits[wordStart + length] == mQuery.charAt(queryIndex + length)) {
			length++;
		}
		// Each shorter prefix is then tried in turn. Its position is pushed before recursing and
		// popped on failure, so positions ends up holding exactly the chain that succeeded, or is
		// left unchanged when this returns false.
		for (; length > 0; length--) {
			positions.add(new SmartDialMatchPosition(wordStart, wordStart + length));
			if (queryIndex + length == mQuery.length()) {
				return true;
			}
			// Any later word start may continue the match, so words in between can be skipped.
			for (int next = wordStart + length; next < digits.length; next++) {
				if (isWordStart(digits, next) && matchFrom(digits, next, queryIndex + length, positions)) {
					return true;
				}
			}
			positions.remove(positions.size() - 1);
		}
		return false;
	}

	private static boolean isWordStart(char[] digits, int index) {
		return digits[index] != 0 && (index == 0 || digits[index - 1] == 0);
	}

	/**
	 * The keypad digit of each character of the name, 0 for characters between words. Accents are
	 * dropped, so the result lines up with the name character by character.
	 */
	private static char[] toKeypadDigits(String name) {
		char[] digits = new char[name.length()];
		for (int i = 0; i < name.length(); i++) {
			char c = name.charAt(i);
			// NFD splits an accented letter into its base letter and combining marks, and taking
			// the first char keeps the base letter. One result per character keeps the indexes
			// aligned with the name for highlighting.
			String plain = Normalizer.normalize(String.valueOf(c), Normalizer.Form.NFD);
			char base = Character.toLowerCase(plain.isEmpty() ? c : plain.charAt(0));
			if (base >= 'a' && base <= 'z') {
				digits[i] = LETTER_TO_DIGIT[base - 'a'];
			} else if (base >= '0' && base <= '9') {
				digits[i] = base;
			} else {
				// Spaces, punctuation and letters still outside a to z after decomposition all
				// become separators.
				digits[i] = 0;
			}
		}
		return digits;
	}

	private static boolean isDialable(char c) {
		return (c >= '0' && c <= '9') || c == '*' || c == '#';
	}

	private static String dialableDigits(String query) {
		StringBuilder sb = new StringBuilder(query.length());
		for (int i = 0; i < query.length(); i++) {
			if (isDialable(query.charAt(i))) {
				sb.append(query.charAt(i));
			}
		}
		return sb.toString();
	}
}
