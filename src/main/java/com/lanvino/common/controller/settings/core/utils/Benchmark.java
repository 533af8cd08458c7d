/*
 * Measures and logs timings for the settings subsystem, and runs small functional checks against
 * it. The per-type benchmarks build one value in the v1 format and one in the current format, set
 * both to the same value, and time four loops for each: serialize, clone, deserialize and equals.
 * The storage, type-resolution and escaping checks log how long each step takes and whether data
 * survives a round trip. The Settings and provisioning tests change live settings, attach
 * observers and start threads, so they affect app state. All timings go through one shared
 * start-time field, so each measurement must finish before the next starts.
 */
package com.lanvino.common.controller.settings.core.utils;

import android.content.Context;

import com.lanvino.common.controller.provisioning.core.Provisioning;
import com.lanvino.common.controller.settings.EAccountSetting;
import com.lanvino.common.controller.settings.ESetting;
import com.lanvino.common.controller.settings.branding.DialPlan;
import com.lanvino.common.controller.settings.branding.EDialPlanElem;
import com.lanvino.common.controller.settings.branding.EGuiVisibility;
import com.lanvino.common.controller.settings.core.ISettingsObserver;
import com.lanvino.common.controller.settings.core.SettingData;
import com.lanvino.common.controller.settings.core.Settings;
import com.lanvino.common.controller.settings.core.defaults.SettingDefaults;
import com.lanvino.common.controller.settings.core.storage.ESettingDataOrigin;
import com.lanvino.common.controller.settings.core.storage.ISettingDataFactory;
import com.lanvino.common.controller.settings.core.storage.ISettingsStorage;
import com.lanvino.common.controller.settings.core.storage.SettingDataRecord;
import com.lanvino.common.controller.settings.core.storage.SettingsStorageSQLite;
import com.lanvino.common.controller.settings.core.types.AbstractSettingValue;
import com.lanvino.common.controller.settings.core.types.SettingArray;
import com.lanvino.common.controller.settings.core.types.SettingBoolean;
import com.lanvino.common.controller.settings.core.types.SettingEnum;
import com.lanvino.common.controller.settings.core.types.SettingFloat;
import com.lanvino.common.controller.settings.core.types.SettingInteger;
import com.lanvino.common.controller.settings.core.types.SettingLong;
import com.lanvino.common.controller.settings.core.types.SettingString;
import com.lanvino.common.controller.settings.core.types.SettingType;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingArray_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingBoolean_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingEnum_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingFloat_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingInteger_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingList_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingLong_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingString_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingType_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SettingValue_v1;
import com.lanvino.common.controller.settings.core.upgrade.v1.types.SimpleSettingValue_v1;
import com.lanvino.common.controller.settings.gui.EGuiElement;
import com.lanvino.common.util.Stopwatch;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Each benchmark logs its results through SettingsLog under TAG. Durations come from
 * System.currentTimeMillis, so they are wall-clock milliseconds, and a loop faster than the
 * clock's resolution logs 0.
 */
public class Benchmark {
	/**
	 * Also used as the log tag by both nested classes. They append their own suffix to it.
	 */
	private static String TAG = "Benchmark";

	/**
	 * Holds the start of the measurement in progress. It is shared by every benchmark in the
	 * instance, so two timed sections on one instance must not overlap, or the second startTimer
	 * overwrites the first start time.
	 */
	private long mStartTime;

	public Benchmark() {
	}

	/**
	 * Runs only the provisioning test. Each other test or benchmark in this class has to be called
	 * on its own.
	 */
	public void startBenchmark(Context context) {
		testProvisioning(context);
	}

	/**
	 * Must come before each stopTimer. The benchmarks always pair the two around one loop.
	 */
	private void startTimer() {
		mStartTime = System.currentTimeMillis();
	}

	/**
	 * Returns the milliseconds elapsed since the last startTimer without resetting the start.
	 * Calling it twice with no startTimer between gives growing totals.
	 */
	private long stopTimer() {
		return System.currentTimeMillis() - mStartTime;
	}

	/**
	 * Follows the same pattern as the other benchmarkX methods. Both formats get the same random
	 * value. The v1 loops run first, then the current-format loops, and one results line is logged
	 * with eight timings.
	 */
	private void benchmarkBoolean(int count) {

		SettingBoolean_v1 sbOld = (SettingBoolean_v1)SettingType_v1.Boolean().getInstance();
		SettingBoolean sbNew = (SettingBoolean)SettingType.Boolean().getInstance();

		// Gives true or false with equal odds, so either boolean may be what gets serialized.
		boolean valueToSet = Math.random() >= 0.5;
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		// The clone loop runs after this serialize loop but before the deserialize loop. That
		// order matters because svOld is null until the clone loop has run at least once. With
		// count 0 no loop body runs, so the null is never dereferenced.
		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		// Deserializes into the clone, not into sbOld, so the source value is left as it was for
		// the equals loop that follows.
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			// Should never log if serialization round-trips. Any logged warning is a real
			// mismatch, not a timing effect.
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkBoolean - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		// This loop overwrites serialized with current-format output. The new deserialize loop
		// therefore reads its own format, not the v1 string.
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkBoolean - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkBoolean" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	private void benchmarkInteger(int count) {

		SettingInteger_v1 sbOld = (SettingInteger_v1)SettingType_v1.Integer().getInstance();
		SettingInteger sbNew = (SettingInteger)SettingType.Integer().getInstance();

		// Rounds a random double in [0, 1000) to the nearest whole number, so the value lies
		// between 0 and 1000 inclusive. For example, 0.4567 becomes 456.7 and then 457.
		Integer valueToSet = (int)Math.round(Math.random() * 1000);
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkInteger - error! Values are not equal.");
			}

		}
		long oldEquals = stopTimer();
		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkInteger - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkInteger" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	private void benchmarkLong(int count) {

		SettingLong_v1 sbOld = (SettingLong_v1)SettingType_v1.Long().getInstance();
		SettingLong sbNew = (SettingLong)SettingType.Long().getInstance();

		// Same range as the integer case, but Math.round on a double already returns a long, so no
		// cast is needed.
		Long valueToSet = Math.round(Math.random() * 1000);
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkLong - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkLong - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkLong" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	private void benchmarkFloat(int count) {

		SettingFloat_v1 sbOld = (SettingFloat_v1)SettingType_v1.Float().getInstance();
		SettingFloat sbNew = (SettingFloat)SettingType.Float().getInstance();

		// Both formats receive a Double with a fractional part, for example 123.456..., so float
		// serialization and equality are tested on non-integral values.
		Double valueToSet = Math.random() * 1000;
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkFloat - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkFloat - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkFloat" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	private void benchmarkString(int count) {

		SettingString_v1 sbOld = (SettingString_v1)SettingType_v1.String().getInstance();
		SettingString sbNew = (SettingString)SettingType.String().getInstance();

		// The value is fixed rather than random, so string timings can be compared across runs.
		String valueToSet = "123qwe456";
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkString - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkString - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkString" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	/**
	 * Unlike the other benchmarks, this one checks correctness as well as speed. It quotes and
	 * then unquotes each sample, and compares the result with the input. Each unquote loop reads
	 * the string made by the matching quote loop before it, so the quote loop must stay first.
	 */
	public void benchmarkEscaping(int count) {

		// Contains a double quote and a newline, which the encoder has to escape.
		String valueWithSpecialChar = "qwer [] {} <> !@#$%^&*(). , asdf  \" \n ' 1234567";
		// Has the same length class of punctuation but no double quote or newline. This isolates
		// the cost of handling characters that need escaping.
		String valueWithNoSpecialChar = "qwer [] {} <> !@#$%^&*(). , asdf khmkhm' 1234567";

		String quotedValueWithSpecialChar = "";
		String quotedValueWithNoSpecialChar = "";
		String unquotedValueWithSpecialChar = "";
		String unquotedValueWithNoSpecialChar = "";

		startTimer();
		for (int i = 0; i < count; i++) {
			quotedValueWithSpecialChar = SettingsJsonEncoder.quote(valueWithSpecialChar);
		}
		long quoteWithSpecialChar = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			unquotedValueWithSpecialChar = SettingsJsonEncoder.unquote(quotedValueWithSpecialChar);
		}
		long unquoteWithSpecialChar = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			quotedValueWithNoSpecialChar = SettingsJsonEncoder.quote(valueWithNoSpecialChar);
		}
		long quoteWithNoSpecialChar = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			unquotedValueWithNoSpecialChar = SettingsJsonEncoder.unquote(quotedValueWithNoSpecialChar);
		}
		long unquoteWithNoSpecialChar = stopTimer();

		// The two "Correct" flags compare the originals with the final unquoted strings. They log
		// false if quote and unquote do not invert each other.
		SettingsLog.d(TAG, "Results for " + "benchmarkEscaping" + "(" + count + "):" +
				"\nquoteWithSpecialChar:" + quoteWithSpecialChar + " unquoteWithSpecialChar:" + unquoteWithSpecialChar +
				"\nquoteWithNoSpecialChar:" + quoteWithNoSpecialChar + " unquoteWithNoSpecialChar:" + unquoteWithNoSpecialChar +
				"\nCorrect for special chars: " + valueWithSpecialChar.equals(unquotedValueWithSpecialChar) +
				" Correct for no special chars: " + valueWithNoSpecialChar.equals(unquotedValueWithNoSpecialChar));

	}

	private void benchmarkEnum(int count) {

		// Both formats use EGuiVisibility as the enum type, so an enum name or ordinal is
		// serialized the same way on each side.
		SettingEnum_v1 sbOld = (SettingEnum_v1)SettingType_v1.Enum(EGuiVisibility.class).getInstance();
		SettingEnum sbNew = (SettingEnum)SettingType.Enum(EGuiVisibility.class).getInstance();

		EGuiVisibility valueToSet = EGuiVisibility.Hidden;
		sbOld.assign(valueToSet);
		sbNew.setValue(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbOld.serializeSimple();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOld.clone();
		}
		long oldClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			((SimpleSettingValue_v1)svOld).deserializeSimple(serialized);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOld.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkEnum - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkEnum - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkEnum" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	/**
	 * Measures a collection of key-value pairs that map a string to an EGuiVisibility. The v1
	 * timings are taken on the list variant, whose serialize returns a String array and whose
	 * deserialize takes that array. The current format uses a single string.
	 */
	private void benchmarkArray(int count) {

		SettingArray_v1 sbOld = (SettingArray_v1)SettingType_v1.Array(
				SettingType_v1.KeyValuePair(
						SettingType_v1.String(),
						SettingType_v1.Enum(EGuiVisibility.class))
		).getInstance();

		SettingList_v1 sbOldList = (SettingList_v1)SettingType_v1.List(
				SettingType_v1.KeyValuePair(
						SettingType_v1.String(),
						SettingType_v1.Enum(EGuiVisibility.class))
		).getInstance();

		SettingArray sbNew = (SettingArray)SettingType.Array(
				SettingType.KeyValuePair(
						SettingType.String(),
						SettingType.Enum(EGuiVisibility.class))
		).getInstance();

		// Builds 100 entries whose keys run from GuiKey_0 to GuiKey_99. Keys with index divisible
		// by 3 (0, 3, ..., 99) map to Hidden, which gives 34 Hidden and 66 Enabled.
		Map<String, EGuiVisibility> valueToSet = new HashMap<String, EGuiVisibility>();
		for (int i = 0; i < 100; i++) {
			valueToSet.put("GuiKey_" + i, i % 3 == 0 ? EGuiVisibility.Hidden : EGuiVisibility.Enabled);
		}
		// All three values get the same map, so the v1 and current results describe identical
		// data.
		sbOld.assign(valueToSet);
		sbOldList.assign(valueToSet);
		sbNew.assign(valueToSet);

		String serialized = "";
		SettingValue_v1 svOld = null;
		AbstractSettingValue svNew = null;

		String[] serializedList = {};
		startTimer();
		for (int i = 0; i < count; i++) {
			serializedList = sbOldList.serialize();
		}
		long oldSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svOld = sbOldList.clone();
		}
		long oldClone = stopTimer();

		// Uses the array from the v1 serialize loop above, so that loop must run first.
		startTimer();
		for (int i = 0; i < count; i++) {
			svOld.deserialize(serializedList);
		}
		long oldDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbOldList.equals(svOld)) {
				SettingsLog.w(TAG, "benchmarkArray - error! Values are not equal.");
			}
		}
		long oldEquals = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			serialized = sbNew.serialize();
		}
		long newSerialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew = sbNew.clone();
		}
		long newClone = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			svNew.deserialize(serialized);
		}
		long newDeserialize = stopTimer();

		startTimer();
		for (int i = 0; i < count; i++) {
			if (!sbNew.equals(svNew)) {
				SettingsLog.w(TAG, "benchmarkArray - error! Values are not equal.");
			}
		}
		long newEquals = stopTimer();

		SettingsLog.d(TAG, "Results for " + "benchmarkArray" + "(" + count + "):" +
				"\noldSerialize:" + oldSerialize + " oldDeserialize:" + oldDeserialize + " oldClone:" + oldClone + " oldEquals:" + oldEquals +
				"\nnewSerialize:" + newSerialize + " newDeserialize:" + newDeserialize + " newClone:" + newClone + " newEquals:" + newEquals);

	}

	/**
	 * Checks that parsing a type-id string yields a type equal to the one built through the
	 * factory methods. It logs the input id, both ids produced back, and whether the two types are
	 * equal.
	 */
	public void testResolveType() {
		// The nested id must match the grammar that resolveType parses. Here it is an array of
		// key-value pairs with an EDialPlanElem enum key and a DialPlan annotated-class value.
		String typeId = "ARRAY<KVP<ENUM<com.lanvino.common.controller.settings.branding.EDialPlanElem>,ACLASS<com.lanvino.common.controller.settings.branding.DialPlan>>>";
		SettingType resolved = SettingType.resolveType(typeId);
		SettingType regular = SettingType.Array(SettingType.KeyValuePair(SettingType.Enum(EDialPlanElem.class), SettingType.AnnotatedClass(DialPlan.class)));
		
		SettingsLog.d(TAG, "Results for " + "testResolveType" + "():" +
				"\ntypeId:\t\t\t" + typeId +
				"\nresolvedTypeId:\t" + resolved.getTypeId() +
				"\nregularTypeId:\t" + regular.getTypeId() +
				"\nIdentical types: \t" + (regular.equals(resolved)));
	}

	/**
	 * Writes every branding default to SQLite and times six operations: bulk insert, row-by-row
	 * insert, bulk update, row-by-row update, bulk read and row-by-row read. It then checks that
	 * the row-by-row read values equal the defaults. The steps run in a fixed order because each
	 * update and read depends on the rows left by the step before.
	 */
	private void testSqliteStorage(final Context context) {
		SettingDefaults sDefaults = new SettingDefaults(context);
		// The defaults must be parsed from branding before getAll is called, or there would be no
		// records to write.
		sDefaults.parseBranding(context);

		// The factory lets the storage create the concrete record type it returns from reads. The
		// unchecked cast means a caller's T must be SettingData or a supertype of it.
		ISettingsStorage storage = new SettingsStorageSQLite(context, new ISettingDataFactory() {
			@Override
			public <T extends SettingDataRecord> T createInstance() {
				return (T)new SettingData();
			}
		});

		List<SettingDataRecord> records = new ArrayList<SettingDataRecord>();
		for (Map.Entry<ESetting, AbstractSettingValue> entry : sDefaults.getAll().entrySet()) {
			SettingData settingData = new SettingData(entry.getKey(), "", entry.getValue(), ESettingDataOrigin.Default);
			// Each record is serialized before it is written. The storage receives SettingData
			// records, and the read-back check later reverses this with deserialize.
			settingData.serialize(false);
			records.add(settingData);
		}

		// Clearing the table first makes the timing below a pure insert rather than an update of
		// existing rows.
		storage.deleteAll();
		startTimer();
		storage.write(records);
		SettingsLog.d(TAG, "testSqliteStorage - bulk insert: " + stopTimer());

		records.clear();
		// Builds a new set of records in the same way, so the row-by-row insert starts from the
		// same kind of input as the bulk insert.
		for (Map.Entry<ESetting, AbstractSettingValue> entry : sDefaults.getAll().entrySet()) {
			SettingData settingData = new SettingData(entry.getKey(), "", entry.getValue(), ESettingDataOrigin.Default);
			settingData.serialize(false);
			records.add(settingData);
		}

		storage.deleteAll();
		startTimer();
		for (SettingDataRecord record : records) {
			storage.write(record);
		}
		SettingsLog.d(TAG, "testSqliteStorage - row-by-row insert: " + stopTimer());

		// The rows written just above still exist, so this bulk write and the next loop are timed
		// as updates.
		startTimer();
		storage.write(records);
		SettingsLog.d(TAG, "testSqliteStorage - bulk update: " + stopTimer());

		startTimer();
		for (SettingDataRecord record : records) {
			storage.write(record);
		}
		SettingsLog.d(TAG, "testSqliteStorage - row-by-row update: " + stopTimer());

		startTimer();
		// Replaces the local list with the list returned by storage. The clear below then empties
		// that returned list before it is refilled by the per-key reads.
		records = storage.read("", false);
		SettingsLog.d(TAG, "testSqliteStorage - bulk read: " + stopTimer());

		records.clear();
		startTimer();
		// Reads each default key with an empty second argument. This matches the empty string
		// given to every SettingData constructor above.
		for (ESetting key : sDefaults.getAll().keySet()) {
			records.add(storage.read(key, ""));
		}
		SettingsLog.d(TAG, "testSqliteStorage - row-by-row read: " + stopTimer());

		// Only the row-by-row read results are checked, and the loop stops at the first mismatch.
		// If there are no records, isEqual stays true.
		boolean isEqual = true;
		for (SettingDataRecord record : records) {
			SettingData settingData = (SettingData)record;
			settingData.deserialize(true);
			if (!sDefaults.get(settingData.getSetting()).equals(settingData.getValue())) {
				isEqual = false;
				break;
			}
		}
		SettingsLog.d(TAG, "testSqliteStorage - equality check passed: " + isEqual);
	}

	/**
	 * The first block times access to enum constants. The old figure covers ESetting alone. The
	 * new figure covers ESetting again plus EAccountSetting and EGuiElement, so any class
	 * initialization of ESetting falls in the old figure if no earlier code triggered it. The
	 * second block times count constructions of Settings.
	 */
	private void benchmarkSettingsInitialisation(Context context, int count) {
		long oldWay = 0;
		long newWay = 0;
		// Sized by count, so a negative count throws NegativeArraySizeException before any timing
		// starts.
		Long[] all = new Long[count];
		String one = "";

		{
			Stopwatch sw = new Stopwatch(true);
			startTimer();
			ESetting esetting = ESetting.FeatureAccountPoints;
			oldWay = stopTimer();

			startTimer();
			esetting = ESetting.FeatureAccountPoints;
			EAccountSetting asetting = EAccountSetting.Disable3gCallAcc;
			EGuiElement egui = EGuiElement.AboutAppendAppName;
			newWay = stopTimer();
		}

		{
			for (int i = 0; i < count; ++i) {
				startTimer();

				new Settings(context);

				all[i] = stopTimer();

				// Builds a comma-separated list of per-construction times. For count 3 the result
				// could read "12, 8, 7"; for count 0 it stays empty.
				if (i > 0) {
					one += ", ";
				}
				one += all[i];
			}
		}
		SettingsLog.d(TAG, "Results for " + "benchmarkSettingsInitialisation" + "(" + count + "): " +
				one +
				" ESetting+EAccSetting+EGuiElement: " + newWay +
				" old ESetting+EAccSetting: " + oldWay);
	}

	/**
	 * Uses labeled start/stop pairs instead of the shared timer field. Each labeled section is
	 * bracketed once per iteration, and flushResults is called once after both loops so that it
	 * covers every section.
	 */
	private void benchmarkSettingsInitialisation2(Context context, int count) {
		Stopwatch sw = new Stopwatch(true);
		for (int i = 0; i < count; i++) {
			sw.start("ESetting creation");
			ESetting esetting = ESetting.FeatureX;
			sw.stop();
			sw.start("EGuiElement creation");
			EGuiElement egui = EGuiElement.AboutAppendAppName;
			sw.stop();
		}

		for (int i = 0; i < count; i++) {
			sw.start("Settings() constructor");
			new Settings(context);
			sw.stop();
		}
		sw.flushResults();
	}

	private void benchmarkParseBranding(Context context, int count) {
	}

	private void benchmarkAccount(int count) {
	}

	private void testObjectBoxStorage(Context context) {
	}

	/**
	 * Registers an observer for AECMode, then changes settings in three ways so that notifications
	 * can be compared in the log. The three ways are a transaction committed with User origin, a
	 * direct set, and two owner changes. The owner is first set to an id and then back to an empty
	 * string.
	 */
	private void testSettings(Context context, int count) {
		Settings.get(context).attachWeakObserver(new ISettingsObserver() {
			@Override
			public void onSettingsChanged(Set<ESetting> changedSettings) {
				SettingsLog.d(TAG, "testSettings - onSettingsChanged: " + changedSettings.toString());
			}

			@Override
			public void onOwnerChanged() {

				SettingsLog.d(TAG, "testSettings - onOwnerChanged: " + Settings.get(context).getOwner());
			}

			@Override
			public void onBeforeOwnerChange(String newOwnerId) {

			}
		}, EnumSet.of(ESetting.AECMode), true);
		// Both values are queued on the transaction and applied together by commitUpdates, with
		// User as their origin.
		Settings.Transaction transaction = Settings.get(context).startTransaction();
		transaction.set(ESetting.AECMode, 5);
		transaction.set(ESetting.AboutUrl0, "some about url");
		transaction.useOrigin(ESettingDataOrigin.User).commitUpdates();
		// Changes AECMode from 5 to 6 after the commit, so this direct set is a second, separate
		// change to an observed setting.
		Settings.get(context).set(ESetting.AECMode, 6);
		Settings.get(context).setOwner(context, "new@owner");
		Settings.get(context).setOwner(context, "");
	}

	/**
	 * Combines the thread name and id, for example "thread1[42]", so that log lines from threads
	 * with the same name can still be told apart.
	 */
	public static String getCurrentThreadName() {
		return Thread.currentThread().getName() + "[" + Thread.currentThread().getId() + "]";
	}

	/**
	 * Starts three threads that each run the same read-write sequence on the shared Settings. The
	 * method does not join them, so it returns while they are still running and their log lines
	 * interleave.
	 */
	private void testSettingsMultithreaded(Context context, int count) {
		// Observes both AECMode and AboutUrl0. The log then shows on which thread each change
		// notification arrives.
		Settings.get(context).attachWeakObserver(new ISettingsObserver() {
			@Override
			public void onSettingsChanged(Set<ESetting> changedSettings) {
				SettingsLog.d(TAG, getCurrentThreadName() + " onSettingsChanged: " + changedSettings.toString());
			}

			@Override
			public void onOwnerChanged() {
				SettingsLog.d(TAG, getCurrentThreadName() + " onOwnerChanged: " + Settings.get(context).getOwner());
			}

			@Override
			public void onBeforeOwnerChange(String newOwnerId) {

			}
		}, EnumSet.of(ESetting.AECMode, ESetting.AboutUrl0), true);

		Thread thread1 = new Thread(new SettingsTestRunnable(context));
		thread1.setName("thread1");
		Thread thread2 = new Thread(new SettingsTestRunnable(context));
		thread2.setName("thread2");
		Thread thread3 = new Thread(new SettingsTestRunnable(context));
		thread3.setName("thread3");

		thread1.start();
		thread2.start();
		thread3.start();
	}

	/**
	 * Turns provisioning on and keeps TLS certificate checks enabled before logging in. The
	 * settings are written first so that the login reads them.
	 */
	private void testProvisioning(Context context) {
		Settings.get(context).set(ESetting.FeatureProvisioning, true);
		Settings.get(context).set(ESetting.ProvisioningIgnoreTlsCertVerify, false);

		Provisioning.get(context).logIn("test.user@mail.example", "***", "https://provisioning.example/login", true);
	}

	/**
	 * Logs change and owner notifications under the tag TAG followed by the given suffix in
	 * brackets, for example "Benchmark[main]". The context is kept so that the current owner can
	 * be looked up when a notification arrives.
	 */
	public static class SettingsObserver implements ISettingsObserver {
		private Context mContext;
		private String mLogTag;

		public SettingsObserver(final Context context, String logTag) {
			mContext = context;
			mLogTag = logTag;
		}

		@Override
		public void onSettingsChanged(Set<ESetting> changedSettings) {
			SettingsLog.d(TAG + "[" + mLogTag + "]", "testSettings - onSettingsChanged: " + changedSettings.toString());
		}

		@Override
		public void onOwnerChanged() {
			SettingsLog.d(TAG + "[" + mLogTag + "]", "testSettings - onOwnerChanged: " + Settings.get(mContext).getOwner());
		}

		@Override
		public void onBeforeOwnerChange(String newOwnerId) {
		}
	}

	/**
	 * Runs three phases whose log lines are labeled 1, 2 and 3: read three settings, commit a
	 * transaction, then set AECMode and change the owner twice. Other threads run the same phases
	 * at the same time, so a phase-2 read can show another thread's phase-3 value. For example,
	 * AECMode can read 6 instead of 5.
	 */
	public static class SettingsTestRunnable implements Runnable {
		private Context mContext;

		public SettingsTestRunnable(Context context) {
			mContext = context;
		}

		@Override
		public void run() {
			String threadName = getCurrentThreadName();

			SettingsLog.d(TAG, threadName + " 1 FeaturePush: " + Settings.get(mContext).getBool(ESetting.FeaturePush));
			SettingsLog.d(TAG, threadName + " 1 AECMode: " + Settings.get(mContext).getInt(ESetting.AECMode));
			SettingsLog.d(TAG, threadName + " 1 AboutUrl0: " + Settings.get(mContext).getStr(ESetting.AboutUrl0));

			// The transaction is created and committed inside this thread. This thread's phase-2
			// reads follow its own commit, though another thread may have written in between.
			Settings.Transaction transaction = Settings.get(mContext).startTransaction();
			transaction.set(ESetting.AECMode, 5);
			transaction.set(ESetting.AboutUrl0, "some about url");
			transaction.useOrigin(ESettingDataOrigin.User).commitUpdates();

			SettingsLog.d(TAG, threadName + " 2 AECMode: " + Settings.get(mContext).getInt(ESetting.AECMode));
			SettingsLog.d(TAG, threadName + " 2 AboutUrl0: " + Settings.get(mContext).getStr(ESetting.AboutUrl0));

			// Each thread sets the owner to an id and then back to an empty string. With three
			// threads this makes six owner changes, whose order across threads is not fixed.
			Settings.get(mContext).set(ESetting.AECMode, 6);
			Settings.get(mContext).setOwner(mContext, "new@owner");
			Settings.get(mContext).setOwner(mContext, "");

			SettingsLog.d(TAG, threadName + " 3 AECMode: " + Settings.get(mContext).getInt(ESetting.AECMode));
			SettingsLog.d(TAG, threadName + " 3 AboutUrl0: " + Settings.get(mContext).getStr(ESetting.AboutUrl0));
		}
	}
}
