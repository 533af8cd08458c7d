/*
 * Shared values for the SSM server query: the platform name, the charset, the query-string
 * template and two key names, plus the integer event codes that the SsmEvent annotation restricts
 * SsmUpdate values to.
 */
package com.lanvino.common.controller.ssm;

import android.support.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public interface SsmConstants {

	String PLATFORM_ID = "android";
	String ENCODING = "UTF-8";
	String QUERY = "?platform=%s&last_read_id=%s&locale=%s&build_stamp=%s&uuid=%s&sip_hash=%s";
	String MESSAGE_ID = "messageId";
	String CONTENT_URL = "contentURL";

	@Retention(RetentionPolicy.SOURCE)
	@IntDef({NEW_SSM_MESSAGE, SSM_MESSAGE_READ})
	@interface SsmEvent {
	}

	int NEW_SSM_MESSAGE = 0;
	int SSM_MESSAGE_READ = 1;
}
