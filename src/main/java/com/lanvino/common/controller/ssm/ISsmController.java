/*
 * Operations other components use to check whether the feature is on, schedule or cancel checks,
 * and read or set the current announcement's read state and link.
 */
package com.lanvino.common.controller.ssm;

public interface ISsmController {

	boolean areSimplifiedServiceMessagesEnabled();

	void cancelAllOperations();

	boolean isAnnouncementAvailable();

	boolean isAnnouncementRead();

	void setAnnouncementRead(boolean read);

	String getCurrentAnnouncementLink();

	void scheduleCheck();
}
