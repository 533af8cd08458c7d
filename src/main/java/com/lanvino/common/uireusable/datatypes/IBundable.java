/*
 * Contract for objects that can write themselves into an Android Bundle, for example to carry them
 * between components.
 */
package com.lanvino.common.uireusable.datatypes;

import android.os.Bundle;

public interface IBundable {

	Bundle toBundle();

}
