/*
 * Records one provisioning request: time, type, state, user, server, payloads, HTTP code, errors
 * and the time each state was reached. Each public field carries a SettingTypeId annotation naming
 * its type. The toString overloads turn a chosen subset of fields into a multi-line report in
 * which every line starts with "[linePrefix]".
 */
package com.lanvino.common.controller.settings.branding;

import android.text.TextUtils;

import com.lanvino.common.controller.provisioning.core.ProvisioningRequest;
import com.lanvino.common.controller.settings.core.types.SettingTypeId;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.AbstractMap;

public class ProvisioningRequestInfo
{
	/**
	 * Formats the full request time; TimeFormatter formats only the clock time for each state in
	 * the debug line. Both are static, so all instances share them.
	 */
	private static final DateFormat DateFormatter = new SimpleDateFormat("dd.MM.yyyy, HH:mm:ss.SSS");
	private static final DateFormat TimeFormatter = new SimpleDateFormat("HH:mm:ss.SSS");

	@SettingTypeId("LONG")
	public long time;
	@SettingTypeId("ENUM<com.lanvino.common.controller.provisioning.core.ProvisioningRequest$ERequestType>")
	public ProvisioningRequest.ERequestType type;
	@SettingTypeId("ENUM<com.lanvino.common.controller.provisioning.core.ProvisioningRequest$ERequestState>")
	public ProvisioningRequest.ERequestState state;
	@SettingTypeId("STR")
	public String username;
	@SettingTypeId("STR")
	public String serverUrl;
	@SettingTypeId("STR")
	public String requestData;
	@SettingTypeId("STR")
	public String responseData;
	@SettingTypeId("INT")
	public int httpResponseCode;
	@SettingTypeId("STR")
	public String error;
	@SettingTypeId("STR")
	public String errorMessage;
	@SettingTypeId("EMAP<com.lanvino.common.controller.provisioning.core.ProvisioningRequest$ERequestState,LONG>")
	public AbstractMap<ProvisioningRequest.ERequestState, Long> stateTimestamps;

	/**
	 * Turns on every section, but the error, message, debug and payload lines still appear only
	 * when their data is non-empty.
	 */
	public String toString(String intro, String linePrefix)
	{
		return toString(intro, linePrefix,
				true, true, true, true, true,
				true, true, true, true, true,
				true);
	}

	/**
	 * Output order is fixed and differs from the flag order: type, time, state, username, server,
	 * HTTP code, error, error message, debug info, then the request and response payloads last.
	 * When a flag is on, a null field prints as "null", but error, message, debug and payload
	 * entries are skipped when their data is empty.
	 */
	public String toString(
			String intro,
			String linePrefix,
			boolean showType,
			boolean showTime,
			boolean showState,
			boolean showUsername,
			boolean showServerUrl,
			boolean showRequestData,
			boolean showResponseData,
			boolean showHttpResponseCode,
			boolean showError,
			boolean showErrorMessage,
			boolean showDebugInfo)
	{
		StringBuilder sb = new StringBuilder();
		// The intro line is written only when it is non-empty, and it ends with its own newline.
		if (!TextUtils.isEmpty(intro))
		{
			sb.append("[");
			sb.append(linePrefix);
			sb.append("] ");
			sb.append(intro);
			sb.append("\n");
		}

		if (showType)
		{
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Request type         : ");
			sb.append(type);
		}
		if (showTime)
		{
			// A separator is added only once something has been written, so with no intro the
			// first entry starts without a newline. With an intro and the type line turned off,
			// this adds a second newline, which leaves a blank line after the intro.
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Request time         : ");
			// Uses the default time zone, for example "05.03.2024, 14:07:09.123".
			sb.append(DateFormatter.format(time));
		}
		if (showState)
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Request state        : ");
			sb.append(state);
		}
		if (showUsername)
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Username             : ");
			sb.append(username);
		}
		if (showServerUrl)
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Server               : ");
			sb.append(serverUrl);
		}
		if (showHttpResponseCode)
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Http response code   : ");
			sb.append(httpResponseCode);
		}
		if (showError && !TextUtils.isEmpty(error))
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Error                : ");
			sb.append(error);
		}
		if (showErrorMessage && !TextUtils.isEmpty(errorMessage))
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Error message        : ");
			sb.append(errorMessage);
		}
		if (showDebugInfo && stateTimestamps != null && !stateTimestamps.isEmpty())
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Debug info           : ");
			// Walks the states in enum declaration order, not map order, and skips states with no
			// timestamp. " -> " is written before every state except Started, so a map without
			// Started makes the line begin with " -> ". The loop variable hides the state field.
			for (ProvisioningRequest.ERequestState state : ProvisioningRequest.ERequestState.values())
			{
				Long stateTime = stateTimestamps.get(state);
				if (stateTime != null)
				{
					if (state != ProvisioningRequest.ERequestState.Started) {sb.append(" -> ");}
					sb.append(state);
					sb.append("(");
					sb.append(TimeFormatter.format(stateTime));
					sb.append(")");
				}
			}
		}
		if (showRequestData && !TextUtils.isEmpty(requestData))
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			// The header ends with a newline, so a multi-line payload starts on its own line.
			sb.append(" Request              :\n");
			sb.append(requestData);
		}
		if (showResponseData && !TextUtils.isEmpty(responseData))
		{
			if (sb.length() > 0) {sb.append("\n");}
			sb.append("[");
			sb.append(linePrefix);
			sb.append("]");
			sb.append(" Response             :\n");
			sb.append(responseData);
		}
		return sb.toString();

	}
}
