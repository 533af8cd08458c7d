/*
 * Carries an error category, an integer status code and an optional description. The type and
 * status are fixed at construction, while the description can be replaced later through
 * setDescription, as BriaHttpError does from its constructor.
 */
package com.lanvino.common.util;

public class BriaError {
	protected int _mStatus;
	protected String _mDescription;
	private EErrorType _mType;

	// ====================================================================================================
	// constants
	// ====================================================================================================

	/**
	 * Generic error code. For errors that have an unknown reason.
	 */
	public static final int GENERIC_ERROR_CODE = -100;

	public enum EErrorType {
		EERROR_SMOG,
		EERROR_HTTP,
		EERROR_SIP,
		EERROR_GENERIC
	}

	/**
	 * This constructor leaves the description null until setDescription is called.
	 */
	public BriaError(EErrorType type,
					 int status) {
		_mType = type;
		_mStatus = status;
	}

	public BriaError(EErrorType type,
					 int status,
					 String description) {
		_mType = type;
		_mStatus = status;
		_mDescription = description;
	}

	public void setDescription(String description) {
		_mDescription = description;
	}

	public String getDescription() {
		return _mDescription;
	}

	public EErrorType getType() {
		return _mType;
	}

	public int getStatus() {
		return _mStatus;
	}
}
