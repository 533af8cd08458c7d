/*
 * Turns the raw server response into SsmMessage objects: convertStreamToString reads the stream
 * into text, parseJson builds the list, and findMessageWithHighestId picks the message with the
 * largest id. parseJson returns null on any JSON error, including a missing key in a single entry,
 * so one bad entry drops the whole list.
 */
package com.lanvino.common.controller.ssm;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.lanvino.common.util.Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Reading of the SSM server's answer: a JSON array of messages, each with a messageId and a
 * contentURL.
 */
class SsmUtils {

	private static final String TAG = "SsmUtils";

	/**
	 * Returns null when the response is not such an array, which the caller treats as no messages.
	 */
	@Nullable
	static List<SsmMessage> parseJson(String response) {
		try {
			JSONArray array = new JSONArray(response);
			List<SsmMessage> messages = new ArrayList<>(array.length());
			for (int i = 0; i < array.length(); i++) {
				JSONObject item = array.getJSONObject(i);
				messages.add(new SsmMessage(item.getInt(SsmConstants.MESSAGE_ID),
						item.getString(SsmConstants.CONTENT_URL)));
			}
			return messages;
		} catch (JSONException e) {
			Log.e(TAG, "Cannot parse SSM server response", e);
			return null;
		}
	}

	@NonNull
	static SsmMessage findMessageWithHighestId(@NonNull List<SsmMessage> messages) {
		// Needs a non-empty list, because get(0) throws on an empty one. On equal ids the earliest
		// message wins, since the comparison is strict.
		SsmMessage highest = messages.get(0);
		for (SsmMessage message : messages) {
			if (message.getMessageId() > highest.getMessageId()) {
				highest = message;
			}
		}
		return highest;
	}

	static String convertStreamToString(InputStream is) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int read;
		try {
			// read returns -1 only at the end of the stream, and each chunk is copied by its
			// actual length.
			while ((read = is.read(buffer)) != -1) {
				out.write(buffer, 0, read);
			}
		} finally {
			// The stream is closed in finally, even when read throws, so the caller hands
			// ownership of it to this method.
			is.close();
		}
		// The bytes are decoded all at once after reading, so a multi-byte character split across
		// two buffer reads stays intact.
		return out.toString(SsmConstants.ENCODING);
	}
}
