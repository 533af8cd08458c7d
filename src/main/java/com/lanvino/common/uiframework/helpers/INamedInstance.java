package com.lanvino.common.uiframework.helpers;

import android.support.annotation.NonNull;

/**
 * Interface for all objects having some form of name.
 */
public interface INamedInstance {
	/**
	 * Returns name of the object.
	 * @return Object name
	 */
	@NonNull String getName();
}
