/*
 * Callbacks for image-controller observers: one delivers the selected contact bitmap, the other
 * reports a granted photo permission.
 */
package com.lanvino.common.controller.image;

import android.graphics.Bitmap;

import com.lanvino.common.controller.IRealCtrlObserver;

public interface IImageCtrlObserver extends IRealCtrlObserver {
    void onContactImageSelected(Bitmap bitmap);

    void onPhotoPermissionGranted(short requestCode);
}
