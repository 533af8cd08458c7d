/*
 * Plain data holder pairing a title and icon with an Intent.
 */
package com.lanvino.common.util;

import android.content.Intent;
import android.graphics.drawable.Drawable;

public class CropOption {
	public CharSequence 	title;
	public Drawable 		icon;
	public Intent 			appIntent;
}
