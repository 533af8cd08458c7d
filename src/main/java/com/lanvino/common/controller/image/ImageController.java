/*
 * Runs the contact-photo flow and several image helpers. respondToIntent takes a gallery or camera
 * result and calls callCropApplication, which starts a crop activity with request
 * GET_CONTACT_PHOTO_CROP. When that result arrives, the cropped file is downsampled, forced to a
 * sImgSize square and sent to observers through fireOnContactImageSelected. If no crop app exists,
 * the original image is downsampled and sent directly instead. mImageCaptureUri is shared state:
 * it holds either the gallery Uri or a lazily built Uri to a fixed temp file, and clearResources
 * resets it to null. The remaining methods cache preview thumbnails, build circle bitmaps and load
 * photos from a URL or a drawable name.
 */
package com.lanvino.common.controller.image;

import android.app.Activity;
import android.content.ClipData;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.WorkerThread;
import android.support.v4.content.FileProvider;
import android.support.v4.os.BuildCompat;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.Toast;

import com.lanvino.common.R;
import com.lanvino.common.controller.RCtrlBase;
import com.lanvino.common.mdm.Factories;
import com.lanvino.common.mdm.IOFactory;
import com.lanvino.common.permission.PermissionHandler;
import com.lanvino.common.util.CropOption;
import com.lanvino.common.util.INotificationAction;
import com.lanvino.common.util.Log;
import com.lanvino.common.util.Utils;
import com.lanvino.common.util.http.v2.CpcHttpConnection;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class ImageController extends RCtrlBase<IImageCtrlObserver, IImageCtrlActions> implements IImageCtrlActions
{
	private final static String TAG = "ImageController";
	/**
	 * Fixed names, so every capture reuses one photo file and every crop reuses one crop file in
	 * the same directory.
	 */
	public static String TEMP_PHOTO_FILE = "BriaTempContactPhoto.jpg";
	public static String TEMP_CROP_FILE = "CropTemp.jpg";
	
	/**
	 * Either the Uri set from a gallery pick or the Uri of the temp photo file built lazily by
	 * getImageCaptureUri; null after clearResources.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Target side length in pixels of the square contact photo; it is passed to the crop app as
	 * outputX/outputY and used as the downsampling bound.
	 */
	private static int sImgSize = 350;
	
	public ImageController(@NonNull Context context)
	{
		super(context);
	}
	
	public Uri getImageCaptureUri()
	{
		// Builds the Uri only once and reuses it until it is set to null; it stays null if
		// external storage is not mounted.
		if (mImageCaptureUri == null) {
			File imageFile = getTempFile(false);
			if (imageFile != null) {
				// FileUriExposedException for API 24+
				if (BuildCompat.isAtLeastN()) {
					// The authority passed is the package name, so a FileProvider with exactly
					// that authority must be declared for this call to succeed.
					mImageCaptureUri = FileProvider.getUriForFile(getContext(), getContext().getPackageName(), imageFile);
				} else {
					mImageCaptureUri = Uri.fromFile(imageFile);
				}
			}
		}

		return mImageCaptureUri;
	}
	
	public void setImageCaptureUri(Uri uri)
	{
		mImageCaptureUri = uri;
	}
	
	private File getTempFile(boolean aCrop) {
		// Returns null when external storage is unmounted; callers treat that as having no Uri.
		if (isExternalStorageMounted()) {
			final IOFactory iof = Factories.getIOFactory();
			final File imagePath = iof.newFile(getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "BriaImages");
			// Makes the BriaImages folder under the app's external pictures directory; mkdir is
			// harmless when the folder already exists.
			imagePath.mkdir();

			final File file = aCrop ? iof.newFile(imagePath, TEMP_CROP_FILE) :
									  iof.newFile(imagePath, TEMP_PHOTO_FILE);
			try {
				// Ensures the file exists before a Uri is handed out; a failure is only logged and
				// the File is still returned.
				file.createNewFile();
			}
			catch (IOException e) {
				Log.e(TAG, "create new file " + TEMP_PHOTO_FILE + " was unsuccessful.", e);
			}
			return file;
		} else {
			return null;
		}
	}
	
	public Uri getCropImageCaptureUri(boolean sdCardStorage)
	{
		File imageFile = getTempFile(true);
		if (imageFile != null) {
			// FileUriExposedException for API 24+
			return !sdCardStorage && BuildCompat.isAtLeastN() ?
					FileProvider.getUriForFile(getContext(), getContext().getPackageName(), imageFile) :
					Uri.fromFile(imageFile);
		}
		return null;
	}
	
	private boolean isExternalStorageMounted()
	{
		String state = Environment.getExternalStorageState();
		return state.equals(Environment.MEDIA_MOUNTED);
	}
	
	public void clearResources()
	{
		Uri imageUri;
		// If building the capture Uri throws NullPointerException, the state is just reset and
		// nothing is deleted.
		try {
			imageUri = getImageCaptureUri();
		} catch (NullPointerException e) {
			e.printStackTrace();
			Log.i(TAG, "Failed to get Image Uri");
			setImageCaptureUri(null);
			return;
		}
		if (imageUri != null && imageUri.getPath() != null){
			final File f = Factories.getIOFactory().newFile(getImageCaptureUri().getPath());
			final File tempFile = getTempFile(false);
			// Deletes only when the Uri path matches the temp photo file, so the source behind a
			// gallery Uri is never deleted.
			if (f != null && f.exists() && tempFile != null
					&& f.getAbsolutePath().equals(tempFile.getAbsolutePath()))
				f.delete();
		}
		setImageCaptureUri(null);
	}

	public void clearCropResources(boolean sdCardStorage)
	{
		// getCropImageCaptureUri goes through getTempFile, which recreates the crop file if
		// absent, so the existence check mostly guards against the unmounted case.
		Uri imageUri = getCropImageCaptureUri(sdCardStorage);
		if (imageUri != null && imageUri.getPath() != null){
			final File f = Factories.getIOFactory().newFile(getCropImageCaptureUri(sdCardStorage).getPath());
			if (f != null && f.exists())
				f.delete();
		}
	}

	public Bitmap getSmallerImage()
	{
		return getSmallerImage(getImageCaptureUri(), sImgSize);
	}
	
	public Bitmap getFTImagePreview(String imagePath, int imgSize)
	{		  
	    // Serves the cached thumbnail when a non-empty one exists; otherwise it decodes the
	    // source, writes the thumbnail and returns the new bitmap. Returns null when storage is
	    // unmounted or on any exception.
	    if (isExternalStorageMounted()) {
	    	String previewPath = getCachedImageUri(imagePath);
			try {
				 return fileAlreadyExists(previewPath) ? 
						 	MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), Uri.parse("file://" + previewPath)) :
						 	saveImage(imagePath, previewPath, imgSize);			
			} catch (Exception e) {
				Log.e(TAG, "Error while writing cached image on path " + previewPath, e);
			}
		}
	    
	    return null;
	}
	
	public String getFTImagePreviewPath(String imagePath, int imgSize)
	{
		String previewPath = null;
	    if (isExternalStorageMounted()) {
	    	previewPath = getCachedImageUri(imagePath);
			if (!fileAlreadyExists(previewPath)) {
				try {
					saveImage(imagePath, previewPath, imgSize);
				} catch (Exception e) {
					Log.e(TAG, "Error while writing cached image on path " + previewPath, e);
				}
			}		
		}
	    
	    return previewPath;
	}
	
	@SuppressWarnings("deprecation")
	private Bitmap getSmallerImage(Uri imageUri, int imgMaxSz)
	{
		try {
	         //Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			// First pass reads only the dimensions, without allocating pixels.
			o.inJustDecodeBounds = true;
			BitmapFactory.decodeStream(getContext().getContentResolver().openInputStream(imageUri), null, o);
			
	        final int w = o.outWidth;
			final int h = o.outHeight;
	        // Divides the longer side by the bound, for example 1400x1000 with 350 gives 4, so
	        // about 350x250 is decoded. The decoder rounds inSampleSize down to a power of two,
	        // and values of 0 or 1 decode at full size.
	        int scale = w > h ? w / imgMaxSz : h / imgMaxSz;

	        //Decode with inSampleSize
	        BitmapFactory.Options options = new BitmapFactory.Options();
	        options.inSampleSize = scale;

	        // A second stream is opened because the first one was consumed by the bounds pass.
	        final InputStream stream = getContext().getContentResolver().openInputStream(imageUri);
	        return BitmapFactory.decodeStream(stream, null, options);
		}
		catch(Exception e)
		{
			Log.e(TAG, "getSmallerImage2 could not get smaller image from " + imageUri.getPath() + " error message:" + e.getMessage());
			return null;
		}
	}
	
    /**
     * Returns a copy of bitmap with everything outside the centred inscribed circle made transparent.
     * If anything fails, the input bitmap is returned unchanged.
     */
    public Bitmap cropToCircle(Bitmap bitmap) {
    	 
        try {
        	if (bitmap == null) {
            	throw new IllegalArgumentException("Got null bitmap");
            }
        	final int width = bitmap.getWidth();
    		final int height = bitmap.getHeight();

    		// Source and destination use the same full rectangle, so the bitmap is drawn unscaled.
    		final Rect rect = new Rect(0, 0, width, height);

    		Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    		Canvas canvas = new Canvas(output);

    		final Paint paint = new Paint();
    		paint.setAntiAlias(true);
    		paint.setColor(Color.WHITE);

    		canvas.drawARGB(0, 0, 0, 0);
    		// Radius is half the shorter side, for example 200x100 gives a circle at (100,50) with
    		// radius 50, so the parts outside it on the left and right become transparent.
    		canvas.drawCircle(width / 2, height / 2, Math.min(width, height) / 2, paint);
    		// SRC_IN keeps bitmap pixels only where the white circle was drawn and leaves
    		// everything else transparent.
    		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
    		canvas.drawBitmap(bitmap, rect, rect, paint);
    		return output;
                
        } catch (Exception e) {
           e.printStackTrace();
        }
        return bitmap;
    }
	
	/**
	 * Create bitmap bitmap circle with transparent background.  
	 * @param diameter
	 * @return bitmap or null if exception was occurred.
	 */
	public Bitmap getTransparentCircle(float diameter, Resources.Theme theme)
	{
	    Bitmap circleBitmap = null;
	    final Context context = getContext();
	    try {
			Resources resources = context.getResources();
			float r = diameter/2;
			// The square is filled with the theme's window background, falling back to white, so
			// the result is an opaque frame with a transparent circular hole to lay over a photo.
			int background = getThemeBackgroundColor(theme, Color.WHITE);

			// The diameter is truncated for the bitmap size but the radius keeps its fraction, for
			// example 101.5 gives a 101-pixel square with a 50.75 radius.
			int dimension = (int)diameter;
			circleBitmap = Bitmap.createBitmap(dimension, dimension, Bitmap.Config.ARGB_8888);
	        circleBitmap.eraseColor(background);
	        
	        Canvas tempCanvas = new Canvas(circleBitmap);
	
	        // transform background to transparent color
	        tempCanvas.drawARGB(0, 0, 0, 0);
	
	        // clear a transparent circle out of the background
	        Paint paint = new Paint();
	        paint.setColor(resources.getColor(android.R.color.transparent));
	        paint.setAntiAlias(true);
	        // CLEAR zeroes the destination pixels under the circle whatever the paint color is.
	        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
	        tempCanvas.drawCircle(r, r, r, paint);
		} catch (Exception e) {
			Log.e(TAG, "getTransparentCircle - error: " + e.getMessage());
			circleBitmap = null;
		}

        return circleBitmap;
	}
	
	public CropResult callCropApplication(Activity activity, ClipData clipData) {

		// Queries apps for the generic crop action; the resulting list size decides between a
		// direct launch, filtering and a chooser.
		final Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setType("image/*");
		// These grant flags apply both to the data Uri and to the ClipData Uris set below, which
		// lets the crop app read the source and write the output.
		intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
		final List<ResolveInfo> list;
		String errMsg = activity == null ? "OMG FIX THIS APP" : activity.getString(R.string.tCantFindCropApp);

		try{
			list = activity.getPackageManager().queryIntentActivities(intent, 0);
		}
		catch(Exception e)
		{
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			return CropResult.NoCropApp;
		}

		// Zero crop apps shows a toast and reports NoCropApp, and respondToIntent then delivers
		// the uncropped image.
		int size = list.size();

		if (size == 0) {
			Toast.makeText(activity, errMsg, Toast.LENGTH_SHORT).show();
			return CropResult.NoCropApp;
		} else {
			// The source is the gallery Uri set by respondToIntent or the temp camera file.
			Uri imageCaptureUri = getImageCaptureUri();
			String uriString = imageCaptureUri.toString();

			intent.setData(imageCaptureUri);
			intent.putExtra("outputX", sImgSize);
			intent.putExtra("outputY", sImgSize);
			intent.putExtra("aspectX", 1);
			intent.putExtra("aspectY", 1);
			intent.putExtra("scale", true);
			intent.putExtra("return-data", false);
			intent.putExtra("crop", "true");
			intent.putExtra("scaleUpIfNeeded", true);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(true));
			// FileUriExposedException for API 24+
			if (clipData != null) {
				intent.setClipData(clipData);
			} else {
				// Without caller ClipData, the FileProvider form of the crop Uri is attached as
				// ClipData so the write grant covers it on newer platforms.
				intent.setClipData(ClipData.newRawUri(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(false)));
			}

			if (size == 1) {
				// A single crop app was found

				Intent i = new Intent(intent);
				ResolveInfo res = list.get(0);

				// A Google Photos URI needs the Google Photos permission
				// unless the crop app matches the URI
				if (isGooglePhoto(uriString)
						&& !uriString.contains(res.activityInfo.taskAffinity)
						&& !checkGphotosPermission(activity)
				) {
					Log.e(TAG,
							"callCropApplication - unexpected case, ask for google photos permission (1)."
									+ " photoUri:" + uriString
									+ " cropApp:" + res.activityInfo.taskAffinity
					);

					return CropResult.NeedGphotosPermission;
				}

				// Targets the single app explicitly, so no chooser is shown.
				i.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

				activity.startActivityForResult(i, GET_CONTACT_PHOTO_CROP);

				return CropResult.HasCropApp;
			} else {
				ArrayList<CropOption> cropOptions = new ArrayList<>();
				// Click on pic. got list of crop app

				boolean canUseGphotos = !isGooglePhoto(uriString)
						|| checkGphotosPermission(activity);

				for (ResolveInfo res : list) {
					// Google Photos permission check
					if (!canUseGphotos
							&& !uriString.contains(res.activityInfo.taskAffinity)
					) {
						continue;
					}

					final CropOption co = new CropOption();

					co.title = activity.getPackageManager().getApplicationLabel(res.activityInfo.applicationInfo);
					co.icon = activity.getPackageManager().getApplicationIcon(res.activityInfo.applicationInfo);
					co.appIntent = new Intent(intent);

					co.appIntent.setComponent(new ComponentName(res.activityInfo.packageName, res.activityInfo.name));

					cropOptions.add(co);
				}

				if (cropOptions.isEmpty()) {
					// Theoretically impossible
					StringBuilder sb = new StringBuilder("cropApps:");
					for (ResolveInfo res : list) {
						sb.append(" ")
								.append(res.activityInfo.taskAffinity)
								.append(";")
						;
					}

					Log.e(TAG,
							"callCropApplication - unexpected case, ask for google photos permission ("
									+ list.size() + ")."
									+ " photoUri:" + uriString
									+ " [" + sb.toString() + "]"
					);

					return CropResult.NeedGphotosPermission;
				} else if (cropOptions.size() == 1) {
					activity.startActivityForResult(cropOptions.get(0).appIntent, GET_CONTACT_PHOTO_CROP);

					return CropResult.HasCropApp;
				} else {
					final Intent intentCrop = new Intent(intent);
					intentCrop.setDataAndType(getImageCaptureUri(), "image/*");
					intentCrop.putExtra(MediaStore.EXTRA_OUTPUT, getCropImageCaptureUri(true));
					intentCrop.putExtra("return-data", false);

					activity.startActivityForResult(
							Intent.createChooser(intentCrop, getContext().getString(R.string.tChooseCropApp)),
							GET_CONTACT_PHOTO_CROP
					);

					return CropResult.HasCropApp;
				}
			}
		}
	}

    public void respondToIntent(@Nullable final Activity activity, int requestCode, int resultCode, Intent data)
    {   
        Log.d(TAG, "respondToIntent, requestCode=" + requestCode + " resultCode=" + resultCode);
        Uri imageCaptureUri = null;
        CropResult callCropResult;
        
        switch (requestCode) 
        {
            case GET_CONTACT_PHOTO_GALLERY : // picked from gallery
                if (resultCode == Activity.RESULT_OK) {
                	// The gallery Uri replaces the temp-file Uri, so the crop and the later
                	// clearResources call act on the picked image.
                	imageCaptureUri = data.getData();
                    setImageCaptureUri(imageCaptureUri);
                    
                    callCropResult = callCropApplication(activity, data.getClipData());
                    if(callCropResult == CropResult.NoCropApp) {
                        fireOnContactImageSelected(getSmallerImage());
                        clearResources();
                    } else if (callCropResult == CropResult.NeedGphotosPermission) {
						// Filtering should always leave at least one app in this path, so this
						// result is raised as an unchecked error instead of being handled.
						throw new RuntimeException(
								"respondToIntent - unexpected case, need permission com.google.android.apps.photos.permission.GOOGLE_PHOTOS"
						);
					}
                }
		        else
		            clearResources();
		        break;
		        
            case GET_CONTACT_PHOTO_CAMERA : // taken with camera
                if (resultCode == Activity.RESULT_OK) {
                    // No ClipData is passed, so the crop intent gets the FileProvider crop Uri as
                    // ClipData; the source is the lazily built temp photo Uri.
                    callCropResult = callCropApplication(activity, null);
                    if(callCropResult == CropResult.NoCropApp) {
                        fireOnContactImageSelected(getSmallerImage());
                        clearResources();
                    }
                }
		        else
		            clearResources();
		        break;
		        
            case GET_CONTACT_PHOTO_CROP : // cropped
                if (resultCode == Activity.RESULT_OK) {
                	final Bitmap bm = getSmallerImage(getCropImageCaptureUri(true), sImgSize);
                    if (bm != null) {
                    	final Bitmap bitmap;
                    	// Need to create scaled bitmap because croped photo can have different sizes.
                    	if (bm.getWidth() != sImgSize) {
                    		Bitmap scaledBitmap = Bitmap.createScaledBitmap(bm, sImgSize, sImgSize, false);
                    		bm.recycle();
                    		bitmap = scaledBitmap;
                    	} else {
                    		bitmap = bm;
                    	}
						// Delivery is posted with a 700 ms delay; the bitmap is captured in the
						// lambda, so it stays valid after the temp files are deleted below.
						post(() ->
                                fireOnContactImageSelected(bitmap)
                        , 700);
					}
				}
                // Runs for any crop result code, so both temp files are removed and the capture
                // Uri is reset even after a cancelled crop.
                clearCropResources(true);
                clearResources();
                break;
        }
    }
    
    @Nullable
    @WorkerThread
    public Bitmap loadPhotoFromUri(@NonNull String uri) {
    	// Only http and https prefixes go to the network; any other string is treated as a
    	// drawable resource name in this package.
    	if (uri.startsWith("http://") || uri.startsWith("https://")) {
			return getBitmapFromURL(uri);
		} else {
    		return getBitmapFromResourceName(uri);
		}
	}

	@Nullable
	@WorkerThread
	private Bitmap getBitmapFromResourceName(@NonNull String uri) {
    	try {
			final Context context = getContext();
			if (context == null) {
				throw new IllegalArgumentException("Context is null");
			}
			// getIdentifier looks the name up among this app's drawables and returns 0 when it is
			// not found.
			final int resourceId = context.getResources().getIdentifier(uri, "drawable", context.getPackageName());
			return BitmapFactory.decodeResource(context.getResources(), resourceId);
		} catch (Exception e) {
    		Log.e(TAG, "Failed to load bitmap for " + uri, e);
    	}

    	return null;
	}

	@Nullable
	@WorkerThread
	private Bitmap getBitmapFromURL(@NonNull String src) {
		CpcHttpConnection connection = null;
		try {
			try {
				final URL url = new URL(src);
				connection = Factories.getHttpClientFactory().newHttpConnection(url);
				connection.setDoInput(true);
				connection.connect();
				return BitmapFactory.decodeStream(connection.getInputStream());

			} catch (Exception e) {
				Log.e(TAG, "Failed to load bitmap for " + src, e);
			}
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}

		return null;
	}

	private boolean isGooglePhoto(@NonNull String uri) {
		// Prefix match on the Uri text, which covers Google content providers such as the Photos
		// app.
		return uri.startsWith("content://com.google.android.");
	}

	private boolean checkGphotosPermission(Activity activity) {
		return PermissionHandler.checkPermission(activity, "com.google.android.apps.photos.permission.GOOGLE_PHOTOS");
	}

	/**
	 * Try to get background color from theme.
	 */
	private int getThemeBackgroundColor(Resources.Theme theme, int defaultColor) {
		int backgroundColor = defaultColor;
		if (theme != null) {
			final TypedValue backgroundValue = new TypedValue();
			// Resolves the theme's windowBackground, following references, into either a color
			// value or a resource id.
			theme.resolveAttribute(android.R.attr.windowBackground, backgroundValue, true);
			// This range covers every color literal form (argb and rgb, 4 and 8 bit), whose packed
			// color is in data.
			if (backgroundValue.type >= TypedValue.TYPE_FIRST_COLOR_INT
					&& backgroundValue.type <= TypedValue.TYPE_LAST_COLOR_INT
			) {
				// windowBackground is a color
				backgroundColor = backgroundValue.data;
			} else {
				try {
					// windowBackground is not a color, probably a drawable
					Drawable drawable = getContext().getResources().getDrawable(backgroundValue.resourceId);
					// Falls back to defaultColor if the drawable cannot be loaded or its type is
					// not supported.
					backgroundColor = getColorFromDrawable(drawable, defaultColor);
				} catch (Exception ex) {
					Log.e(TAG, "getThemeBackgroundColor - unexpected case, e: " + ex.getMessage());
				}
			}
		}
		return backgroundColor;
	}

	private int getColorFromDrawable(Drawable drawable, int defaultColor) {
		int color = defaultColor;
		if (drawable instanceof ColorDrawable) {
			final ColorDrawable colorDrawable = (ColorDrawable)drawable;
			color = colorDrawable.getColor();
		} else if (drawable instanceof StateListDrawable) {
			final StateListDrawable stateListDrawable = (StateListDrawable)drawable;
			// Recurses into the drawable for the current state, which can be any supported type.
			color = getColorFromDrawable(stateListDrawable.getCurrent(), defaultColor);
		} else if (drawable instanceof BitmapDrawable) {
			final BitmapDrawable bitmapDrawable = (BitmapDrawable)drawable;
			// Uses the top-left pixel as a single color for the whole image background.
			color = bitmapDrawable.getBitmap().getPixel(0, 0);
		} // skip potentially unsupported GradientDrawable etc types
		return color;
	}

	private String getCachedImageUri(String path)
	{
		// Keeps the base name up to the first dot, for example "/x/photo.final.png" maps to
		// "<thumbnails dir>/photo.jpg"; source files with the same base name therefore share one
		// cache path.
		if (!TextUtils.isEmpty(path)) {
			String name = getImageNameFromUri(path);
			if (name.contains(".")) {
				name = name.substring(0, name.indexOf("."));
			}
			return getCachedImagesDir() + "/" + name + ".jpg";
		}
		return null;		
	}
	
	private String getImageNameFromUri(String imagePath)
	{
		if(imagePath != null)
		{
			if(imagePath.contains("/"))
			{
				// Keeps the text after the last slash, or the whole string when there is no slash.
				imagePath = imagePath.substring(imagePath.lastIndexOf("/") + 1, imagePath.length());
			}
			return imagePath;
		}
		
		return null;
	}
	
	private boolean fileAlreadyExists(String imagePath) 
	{
		File file = Factories.getIOFactory().newFile(imagePath);
		// An empty file counts as absent, so a thumbnail whose earlier write left no bytes is
		// regenerated.
		return file.exists() && file.length() > 0;
	}

	private String getCachedImagesDir()
	{
		// The directory is <external storage root>/<app name>/ReceivedFiles/_thumbnails and is
		// created on first use.
		String dirPath = Environment.getExternalStorageDirectory() + "/" + Utils.Build.getApplicationName(getContext()) + "/ReceivedFiles/_thumbnails";
		
		File dir = Factories.getIOFactory().newFile(dirPath);
		if(!dir.exists())
			dir.mkdirs();
		
		return dirPath;
	}

	private Bitmap saveImage(String path, String newPath, Integer imgSize) throws IOException 
	{	
		Uri imagePath = Uri.parse(!path.startsWith("file://") ? "file://" + path : path);
		Bitmap bitmap = getSmallerImage(imagePath, imgSize);
		
		if(bitmap != null && bitmap.getHeight() > 0)
		{
			Log.d(TAG, "saveImage " + newPath);
			final OutputStream fos = Factories.getIOFactory().newFileOutputStream(newPath);
			
			// JPEG at quality 70; the bitmap is returned whether or not it was written, and null
			// when decoding failed.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 70, fos);
	        fos.flush();
	        fos.close();
		}
		
        return bitmap;
	}
	
	private void fireOnContactImageSelected(final Bitmap avatar)
	{
		// Passes an action to notifyObserver that calls onContactImageSelected with the same
		// bitmap.
		notifyObserver(new INotificationAction<IImageCtrlObserver>()
	    {
	        @Override
	        public void execute(IImageCtrlObserver observer)
	        {
	            observer.onContactImageSelected(avatar);
	        }
	    });
	}
	
	@Override
	public IImageCtrlActions getEvents() {
		// The controller is its own actions interface, so callers get this instance.
		return this;
	}

	/**
	 * Result of callCropApplication: a crop activity was started, none is installed, or the Google
	 * Photos permission blocked every candidate.
	 */
	public static enum CropResult {
		HasCropApp,
		NoCropApp,
		NeedGphotosPermission
	}
}
