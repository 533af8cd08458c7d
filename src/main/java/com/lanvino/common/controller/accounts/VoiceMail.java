/*
 * Holds voice-mail indication data for one account, linked to it by id and nickname: new and saved
 * message counts, a waiting-message string and a flag for whether the value is numeric. The fields
 * are package-private, so classes in this package can read them without the accessors.
 */
package com.lanvino.common.controller.accounts;

public class VoiceMail {
	int _accountId, _newMessageCount, _savedMessageCount;
	boolean _isNumericValue;
	String _nickname, _mwiWaitingMsg;

	public void setAccountID(int accountId) {
		_accountId = accountId;
	}

	public int getAccountID() {
		return _accountId;
	}

	public void setAccountNickname(String nickname) {
		_nickname = nickname;
	}

	public String getAccountNickname() {
		return _nickname;
	}

	public void setIsNumericValue(boolean isNumericValue) {
		_isNumericValue = isNumericValue;
	}

	public boolean isNumericValue() {
		return _isNumericValue;
	}

	public void setMwiWaitingMsg(String mwiWaitingMsg) {
		_mwiWaitingMsg = mwiWaitingMsg;
	}

	public String getMwiWaitingMsg() {
		return _mwiWaitingMsg;
	}

	public void setNewMessageCount(int newMessageCount) {
		_newMessageCount = newMessageCount;
	}

	public int getNewMessageCount() {
		return _newMessageCount;
	}

	public void setSavedMessageCount(int savedMessageCount) {
		_savedMessageCount = savedMessageCount;
	}

	public int getSavedMessageCount() {
		return _savedMessageCount;
	}
}
