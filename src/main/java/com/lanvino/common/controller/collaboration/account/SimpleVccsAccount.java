/*
 * Holds the connection and identity details of one conference account in plain fields, with
 * chained setters that return this. getSdkSettings copies those fields into reused SDK settings
 * objects, and setSdkSettings does the reverse, adopting an SDK object and reading its values back
 * into the fields. An id is derived from the identity fields at construction and is not recomputed
 * by the setters, so changing a field afterwards keeps the old id unless setId is called. equals
 * and hashCode cover the state, identity strings, id and connection timing values.
 */
package com.lanvino.common.controller.collaboration.account;

import android.annotation.SuppressLint;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.rendator.sdk.pb.VccsAccount.VccsAccountSettings;
import com.rendator.sdk.pb.WebSocketSettings;

public class SimpleVccsAccount {
  /**
   * Defaults, in seconds, for the ping and retry interval fields until a setter or setSdkSettings
   * replaces them.
   */
  private static final int PING_INITIAL_RETRY_DEFAULT = 5;
  private static final int PING_INTERVAL_DEFAULT = 60;
  private static final int MAX_RETRY_DEFAULT = 60;

  private String mWebSocketURL;
  private String mGroup;
  private String mUsername;
  private String mPassword;
  private String mDisplayName;
  private String mXmppUserName;
  private int mAccountId;

  private EAccountState mState = EAccountState.UNREGISTERED;

  private int mPingIntervalSeconds = PING_INTERVAL_DEFAULT;
  private int mInitialRetryIntervalSeconds = PING_INITIAL_RETRY_DEFAULT;
  private int mMaxRetryIntervalSeconds = MAX_RETRY_DEFAULT;
  private boolean mAutomaticConnectionRetry = true;
  private boolean mLogJsonPayload = true;

  /**
   * These two SDK objects are created once and reused by getSdkSettings, which overwrites their
   * contents on every call.
   */
  private VccsAccountSettings mSdkSettings = new VccsAccountSettings();
  private WebSocketSettings mWebSocketSettings = new WebSocketSettings();

  @SuppressLint("WrongConstant") @VccsCertification
  private int mCertMode = 1;
  private boolean mIsLoginRequired;
  private String mDirectAccountNickName;
  private String mDirectNumber;

  /**
   * username must not be null, because isEmpty() is called on it; the other strings may be null
   * and then enter the id as the text "null".
   */
  public SimpleVccsAccount(String group, String username, String password, String displayName, String xmppUserName, String webSocketURL) {
    mGroup = group;
    mUsername = username;
    mPassword = password;
    mDisplayName = displayName;
    mXmppUserName = xmppUserName;
    mWebSocketURL = webSocketURL;
    if (username.isEmpty()) {
      mIsLoginRequired = false;
    }
    mAccountId = hash(mGroup, mUsername, mPassword, mDisplayName, mXmppUserName, mWebSocketURL);
  }

  /**
   * Builds the id by joining String.valueOf of each field with no separator and taking the String
   * hash, so the id depends only on the joined text: group "ab" with user "c" gives the same id as
   * group "a" with user "bc". The -1 result is only for an empty or null argument list; the
   * constructor always passes six fields.
   */
  private int hash(String... fields) {
    if (fields == null || fields.length == 0) return -1;

    final StringBuilder adder = new StringBuilder();
    for (String field : fields) {
      adder.append(String.valueOf(field));
    }

    return adder.toString().hashCode();
  }

  public int getId() {
    return mAccountId;
  }

  public void setId(int id) {
    mAccountId = id;
  }

  public EAccountState getState() {
    return mState;
  }

  public SimpleVccsAccount setState(EAccountState accountState) {
    mState = accountState;
    return this;
  }

  public String getWebSocketURL() {
    return mWebSocketURL;
  }

  public SimpleVccsAccount setWebSocketURL(String webSocketURL) {
    mWebSocketURL = webSocketURL;
    return this;
  }

  public String getGroup() {
    return mGroup;
  }

  public SimpleVccsAccount setGroup(String group) {
    mGroup = group;
    return this;
  }

  public String getUsername() {
    return mUsername;
  }

  public SimpleVccsAccount setUsername(String username) {
    mUsername = username;
    return this;
  }

  public String getPassword() {
    return mPassword;
  }

  public SimpleVccsAccount setPassword(String password) {
    mPassword = password;
    return this;
  }

  public String getDisplayName() {
    return mDisplayName;
  }

  public SimpleVccsAccount setDisplayName(String displayName) {
    mDisplayName = displayName;
    return this;
  }

  public String getXmppUserName() {
    return mXmppUserName;
  }

  public SimpleVccsAccount setXmppUserName(String xmppUserName) {
    mXmppUserName = xmppUserName;
    return this;
  }

  @SuppressLint("WrongConstant")
  @VccsCertification
  public int getCertMode() {
    return mCertMode;
  }

  public SimpleVccsAccount setCertMode(@VccsCertification int certMode) {
    mCertMode = certMode;
    return this;
  }

  public int getPingIntervalSeconds() {
    return mPingIntervalSeconds;
  }

  public SimpleVccsAccount setPingIntervalSeconds(int pingIntervalSeconds) {
    mPingIntervalSeconds = pingIntervalSeconds;
    return this;
  }

  public int getInitialRetryIntervalSeconds() {
    return mInitialRetryIntervalSeconds;
  }

  public SimpleVccsAccount setInitialRetryIntervalSeconds(int initialRetryIntervalSeconds) {
    mInitialRetryIntervalSeconds = initialRetryIntervalSeconds;
    return this;
  }

  public int getMaxRetryIntervalSeconds() {
    return mMaxRetryIntervalSeconds;
  }

  public SimpleVccsAccount setMaxRetryIntervalSeconds(int maxRetryIntervalSeconds) {
    mMaxRetryIntervalSeconds = maxRetryIntervalSeconds;
    return this;
  }

  public boolean getAutomaticConnectionRetry() {
    return mAutomaticConnectionRetry;
  }

  public SimpleVccsAccount setAutomaticConnectionRetry(boolean automaticConnectionRetry) {
    mAutomaticConnectionRetry = automaticConnectionRetry;
    return this;
  }

  public boolean getLogJsonPayload() {
    return mLogJsonPayload;
  }

  public SimpleVccsAccount setLogJsonPayload(boolean logJsonPayload) {
    mLogJsonPayload = logJsonPayload;
    return this;
  }

  public boolean getIsLoginRequired() {
    return mIsLoginRequired;
  }

  public void setIsLoginRequired(boolean isLoginRequired) {
    mIsLoginRequired = isLoginRequired;
  }

  public String getDirectAccountNickname() {
    return mDirectAccountNickName;
  }

  public void setDirectAccountNickname(String name) {
    mDirectAccountNickName = name;
  }

  public String getDirectNumber() {
    return mDirectNumber;
  }

  public void setDirectNumber(String number) {
    mDirectNumber = number;
  }

  /**
   * Each call writes the current field values into the same mWebSocketSettings and mSdkSettings
   * instances and returns that shared instance, so a later setter change reaches the SDK object
   * only on the next call. The automatic retry flag, login flag and direct nickname and number are
   * not copied.
   */
  @NonNull
  public VccsAccountSettings getSdkSettings() {
    mWebSocketSettings.setWebSocketURL(mWebSocketURL);
    mWebSocketSettings.setPingIntervalSeconds(mPingIntervalSeconds);
    mWebSocketSettings.setInitialRetryIntervalSeconds(mInitialRetryIntervalSeconds);
    mWebSocketSettings.setMaxRetryIntervalSeconds(mMaxRetryIntervalSeconds);
    mWebSocketSettings.setCertVerificationMode(mCertMode);
    mWebSocketSettings.setLogJSONPayload(mLogJsonPayload);

    mSdkSettings.setWebSocketSettings(mWebSocketSettings);
    mSdkSettings.setGroup(mGroup);
    mSdkSettings.setUserName(mUsername);
    mSdkSettings.setPassword(mPassword);
    mSdkSettings.setDisplayName(mDisplayName);
    mSdkSettings.setXmppUserName(mXmppUserName);

    return mSdkSettings;
  }

  /**
   * The given object itself becomes mSdkSettings and its WebSocket settings become
   * mWebSocketSettings, so later getSdkSettings calls write into the caller's object.
   * getWebSocketSettings must return non-null, since its fields are read next. The id, state and
   * automatic retry flag are left unchanged.
   */
  public void setSdkSettings(@NonNull VccsAccountSettings sdkSettings) {
    mSdkSettings = sdkSettings;

    mWebSocketSettings = sdkSettings.getWebSocketSettings();
    mGroup = sdkSettings.getGroup();
    mUsername = sdkSettings.getUserName();
    mPassword = sdkSettings.getPassword();
    mDisplayName = sdkSettings.getDisplayName();
    mXmppUserName = sdkSettings.getXmppUserName();

    mWebSocketURL = mWebSocketSettings.getWebSocketURL();
    mPingIntervalSeconds = mWebSocketSettings.getPingIntervalSeconds();
    mInitialRetryIntervalSeconds = mWebSocketSettings.getInitialRetryIntervalSeconds();
    mMaxRetryIntervalSeconds = mWebSocketSettings.getMaxRetryIntervalSeconds();
    mLogJsonPayload = mWebSocketSettings.getLogJSONPayload();
    mCertMode = mWebSocketSettings.getCertVerificationMode();
  }

  @Override
  public String toString() {
    // Only the id, user, group and socket URL appear; the password is not included.
    return String.format(this.getClass().getSimpleName() + "[id:%s | user:%s | group:%s | socket:%s]", mAccountId, mUsername, mGroup, mWebSocketURL);
  }

  @Override
  public int hashCode() {
    // Adds the toString hash to the display name hash; String.valueOf turns a null name into
    // "null". Every field used here is also compared in equals, so equal accounts get equal hash
    // codes.
    return toString().hashCode() + String.valueOf(mDisplayName).hashCode();
  }

  @Override
  public boolean equals(Object obj) {
    if (!(obj instanceof SimpleVccsAccount)) {
      return false;
    }

    SimpleVccsAccount other = (SimpleVccsAccount) obj;
    // TextUtils.equals treats two nulls as equal. The certificate mode, login flag and direct
    // nickname and number are not compared, so accounts that differ only in these count as equal.
    return mState == other.mState
        && TextUtils.equals(mWebSocketURL, other.mWebSocketURL)
        && TextUtils.equals(mGroup, other.mGroup)
        && TextUtils.equals(mUsername, other.mUsername)
        && TextUtils.equals(mPassword, other.mPassword)
        && TextUtils.equals(mDisplayName, other.mDisplayName)
        && TextUtils.equals(mXmppUserName, other.mXmppUserName)
        && mAccountId == other.mAccountId
        && mPingIntervalSeconds == other.mPingIntervalSeconds
        && mInitialRetryIntervalSeconds == other.mInitialRetryIntervalSeconds
        && mMaxRetryIntervalSeconds == other.mMaxRetryIntervalSeconds
        && mAutomaticConnectionRetry == other.mAutomaticConnectionRetry
        && mLogJsonPayload == other.mLogJsonPayload;
  }
}
