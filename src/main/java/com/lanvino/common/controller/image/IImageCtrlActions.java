/*
 * Declares the image controller's operations. These cover tracking the capture URI, handling
 * activity results, cropping, building preview and circular bitmaps, loading photos from URIs, and
 * releasing crop resources.
 */
package com.lanvino.common.controller.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;

public interface IImageCtrlActions {

	/**
	 * These three short codes for the gallery, camera and crop photo flows have the same type as
	 * the request code passed to IImageCtrlObserver.onPhotoPermissionGranted.
	 */
	short GET_CONTACT_PHOTO_GALLERY = 210;
	short GET_CONTACT_PHOTO_CAMERA = 211;
	short GET_CONTACT_PHOTO_CROP = 212;
	
	void setImageCaptureUri(Uri uri);
	
	Uri getImageCaptureUri();
	
	void respondToIntent(Activity activity, int requestCode, int resultCode, Intent data);

	ImageController.CropResult callCropApplication(Activity activity, ClipData clipData);
	Bitmap getSmallerImage();
	Bitmap cropToCircle(Bitmap bitmap);
	Bitmap getFTImagePreview(String pathname, int maxDimension);
	String getFTImagePreviewPath(String fileName, int maxDimension);
	Bitmap getTransparentCircle(float diameter, Resources.Theme theme);
	/**
	 * Must be called off the main thread, and callers must handle a null result.
	 */
	@WorkerThread
	@Nullable
	Bitmap loadPhotoFromUri(
			@NonNull String uriString
	);
	void clearResources();
	void clearCropResources(boolean sdCardStorage);

    Uri getCropImageCaptureUri(boolean sdCardStorage);
}
