/*
 * Shows a live camera preview and saves each picture as a JPEG plus a smaller thumbnail copy. The
 * Camera is opened in surfaceCreated and released in surfaceDestroyed, so the field is null
 * outside that span, and every button checks it before use. onPictureTaken writes both files,
 * records the thumbnail path through VDMPhotoBL and shows the thumbnail on the album button.
 * Tapping that button finishes the screens listed in AppConstants.listActivityForCamera, then
 * opens a fresh AlbumActivity and closes this screen.
 */
package com.dralelix;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.dralelix.Dao.PhotoDao;
import com.dralelix.animation.ActivitySwitcher;
import com.dralelix.businesslayer.VDMPhotoBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.utilities.ImageHelper;
import com.dralelix.utilities.LogUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

/**
 * Takes a photo of the trip: the full image and a square thumbnail are saved under the image
 * folders, at paths that differ only by "full_image" and "thumbnail", and stored with the last
 * location fix and the time in seconds.
 */
public class CameraCapture extends MainBase implements SurfaceHolder.Callback, Camera.PictureCallback {

	private Camera camera;
	private ImageView ivCapture, ivFlash, ivImageCapture;
	/**
	 * Toggled by the flash button and mirrored in its icon; since it starts false, the first tap
	 * turns the flash on.
	 */
	private boolean isFlashOn = false;

	@Override
	public void initializeMain() {
		setContentView(R.layout.camera_layout);
	}

	@Override
	public void initialize() {
		SurfaceView svPreview = (SurfaceView) findViewById(R.id.camera_preview);
		ivCapture = (ImageView) findViewById(R.id.ivCapture);
		ivFlash = (ImageView) findViewById(R.id.ivFlash);
		ivImageCapture = (ImageView) findViewById(R.id.ivImageCapture);
		svPreview.getHolder().addCallback(this);

		ivCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera != null) {
					// Only the JPEG callback is passed (shutter and raw are null), so
					// onPictureTaken receives the compressed image bytes.
					camera.takePicture(null, null, CameraCapture.this);
				}
			}
		});
		ivFlash.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (camera != null) {
					// The flag flips first so that both the flash mode and the icon read the new
					// state; the parameters are read, changed and written back with setParameters,
					// because editing the Parameters object alone does not reach the camera.
					isFlashOn = !isFlashOn;
					Camera.Parameters parameters = camera.getParameters();
					parameters.setFlashMode(isFlashOn ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
					camera.setParameters(parameters);
					ivFlash.setBackgroundResource(isFlashOn ? R.drawable.btn_tabbar_flash_on : R.drawable.btn_tabbar_flash_off);
				}
			}
		});
		ivImageCapture.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The album screens under this one are closed, so the new album shows the photo.
				for (android.app.Activity activity : AppConstants.listActivityForCamera) {
					activity.finish();
				}
				// Cleared after finishing so that the static list stops holding finished
				// activities and they are not finished a second time later.
				AppConstants.listActivityForCamera.clear();
				startActivity(new Intent(CameraCapture.this, AlbumActivity.class));
				// This screen closes too, so going back from the new album does not return to the
				// camera.
				finish();
			}
		});

		// The album opens the camera with a push-up of its own, so no flip is played then.
		if (!AppConstants.isNoFlip) {
			ActivitySwitcher.animationIn(findViewById(R.id.llForCameraView), getWindowManager());
		}
	}

	public void surfaceCreated(SurfaceHolder holder) {
		try {
			// If open throws, the field stays null and the capture and flash buttons do nothing;
			// the failure is only logged.
			camera = Camera.open();
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e) {
			LogUtils.errorLog("CameraCapture", e.toString());
		}
	}

	/**
	 * Nothing is resized here; the preview keeps the size the camera starts with.
	 */
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Preview stops before release, and the field is nulled so that a later tap does not
			// reach a released camera.
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	public void onPictureTaken(byte[] data, Camera camera) {
		try {
			// One name serves both files, so a capture at millisecond 12345 gives 12345.jpg in the
			// full-image folder and 12345.jpg in the thumbnail folder.
			String name = System.currentTimeMillis() + ".jpg";
			File fullImage = new File(AppConstants.PACKAGE_NAME + FileManager.IMAGE_FOLDER, name);
			File thumbnail = new File(AppConstants.PACKAGE_NAME + FileManager.IMAGE_FOLDER_THUMBNAIL, name);
			// Creates the folders on the first capture; if they still cannot be made, the
			// FileOutputStream below throws and the catch logs it.
			fullImage.getParentFile().mkdirs();
			thumbnail.getParentFile().mkdirs();

			// The camera's bytes are written unchanged, so the full image is the JPEG exactly as
			// delivered.
			FileOutputStream fos = new FileOutputStream(fullImage);
			fos.write(data);
			fos.close();

			// The decoded bitmap serves only to build the thumbnail and is recycled once that is
			// written; the thumbnail bitmap itself is kept because it is shown on the button.
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
			Bitmap thumb = new ImageHelper().getThumbNailBitmap(bitmap, (int) (100 * px));
			fos = new FileOutputStream(thumbnail);
			thumb.compress(Bitmap.CompressFormat.JPEG, 90, fos);
			fos.close();
			bitmap.recycle();

			PhotoDao photo = new PhotoDao();
			// Only the thumbnail path is stored; the full image is found by swapping the thumbnail
			// folder for the full-image folder, since the names match.
			photo.url = thumbnail.getAbsolutePath();
			// Before any location fix both values are still 0.0, so the text is "0.0,0.0"; with a
			// fix it reads like "45.1234,6.5678".
			photo.gps = AppConstants.LATITUDE + "," + AppConstants.LONGITUDE;
			// Seconds, not milliseconds, so this value is about a thousandth of the number in the
			// file name.
			photo.date = System.currentTimeMillis() / 1000;
			Vector<PhotoDao> vecPhoto = new Vector<PhotoDao>();
			vecPhoto.add(photo);
			new VDMPhotoBL().storePhotoDetails(vecPhoto);

			ivImageCapture.setImageBitmap(thumb);
		} catch (Exception e) {
			LogUtils.errorLog("CameraCapture", e.toString());
		}
		// This runs outside the try, so the preview resumes even when saving failed; the preview
		// stops after a picture, and this uses the parameter, the camera that took it.
		camera.startPreview();
	}
}
