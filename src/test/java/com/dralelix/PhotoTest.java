/*
 * Tests photo capture, storage and the album screens. openCamera opens the sample book at a
 * simulated GPS fix and follows its photo button to CameraCapture. takePicture then hands a JPEG
 * to the camera's picture callback, which must leave a thumbnail file, a full_image file and one
 * VDM_Photo_Table row. storeYesterdaysPhoto copies those two files under new names and stores a
 * second row, dated a day earlier at other coordinates, so the albums hold two days and two
 * places. The tests then browse from the camera through AlbumActivity, FolderActivity and
 * AlbumImageGallery, or through the places map.
 */
package com.dralelix;

import android.content.Context;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import com.dralelix.Dao.PhotoDao;
import com.dralelix.businesslayer.VDMPhotoBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.PathOverlay;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import static com.dralelix.DownloadTest.rows;
import static com.dralelix.ReadBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PhotoTest extends AppTestCase {

	static String today() {
		// Day/month/year is the form that getPhotoByDate takes and that the day cells display, as
		// the album test compares it with tvDate.
		return new SimpleDateFormat("dd/MM/yyyy").format(new Date());
	}

	/** Opens the sample book and its photo button, at the given place. */
	CameraCapture openCamera(double latitude, double longitude) throws Exception {
		Lesprite sample = SampleBookTest.openSample();
		// The fix is simulated before the photo button is clicked, so the camera opens with a
		// known place.
		locate(latitude, longitude);
		sample.btnPhoto.performClick();
		idle(500);
		return (CameraCapture) follow(sample);
	}

	/** The device reports a fix at the given place. */
	static void locate(double latitude, double longitude) {
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		// Robolectric's LocationManager shadow hands the simulated fix to the registered listeners
		// and keeps it as the last known location.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.simulateLocation(fix);
	}

	/** Hands the camera's picture callback a JPEG, as the device does after ivCapture. */
	static void takePicture(CameraCapture camera) {
		// A 320 by 240 bitmap compressed as a quality 90 JPEG gives non-empty bytes, so both
		// stored files end up non-empty.
		Bitmap picture = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
		ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
		picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
		camera.onPictureTaken(jpeg.toByteArray(), Camera.open());
	}

	/** Stores a photo of yesterday at another place, with its two files. */
	static void storeYesterdaysPhoto(String thumbnailOfToday) throws Exception {
		// The copy's name inserts -1 before the extension, so x.jpg becomes x-1.jpg; its
		// full_image twin is derived by the same thumbnail to full_image replacement, which keeps
		// the two paths paired.
		File thumbnail = new File(thumbnailOfToday.replace(".jpg", "-1.jpg"));
		java.nio.file.Files.copy(new File(thumbnailOfToday).toPath(), thumbnail.toPath());
		java.nio.file.Files.copy(new File(thumbnailOfToday.replace("thumbnail", "full_image")).toPath(),
				new File(thumbnail.getPath().replace("thumbnail", "full_image")).toPath());
		PhotoDao photo = new PhotoDao();
		photo.url = thumbnail.getPath();
		photo.gps = "41.8902,12.4922";
		// date is in seconds: the current seconds minus 86400, exactly one day earlier.
		photo.date = System.currentTimeMillis() / 1000 - 86400;
		Vector<PhotoDao> photos = new Vector<PhotoDao>();
		photos.add(photo);
		new VDMPhotoBL().storePhotoDetails(photos);
	}

	@Test
	public void aPictureIsStoredAsTwoFilesAndOneRowAtTheLastFix() throws Exception {
		CameraCapture camera = openCamera(48.856613, 2.352222);
		// The fix is kept to four decimals, with zero tolerance: 48.856613 becomes 48.8566 and
		// 2.352222 becomes 2.3522.
		assertEquals(48.8566, AppConstants.LATITUDE, 0);
		assertEquals(2.3522, AppConstants.LONGITUDE, 0);
		takePicture(camera);
		assertEquals(1, rows("VDM_Photo_Table"));
		PhotoDao photo = new VDMPhotoBL().getPhotoByDate(today()).get(0);
		// gps is stored as "latitude,longitude" using those four-decimal values.
		assertEquals("48.8566,2.3522", photo.gps);
		assertTrue(new File(photo.url).length() > 0);
		assertTrue(new File(photo.url.replace("thumbnail", "full_image")).length() > 0);
		// Near the equator and the prime meridian a coordinate still keeps four decimals.
		locate(0.00012345, -0.00005);
		// The new fix is handled while idling, before the constants are read again.
		idle(0);
		// 0.00012345 keeps 0.0001 and -0.00005 ends as 0.0, both still written with four decimals.
		assertEquals(0.0001, AppConstants.LATITUDE, 0);
		assertEquals(0.0, AppConstants.LONGITUDE, 0);
	}

	/** Natively drawn, as on a device, so that a file that is no image decodes to nothing. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void aPhotoThatCannotBeDecodedStillOpensInItsFolderAndGallery() throws Exception {
		CameraCapture camera = openCamera(48.856613, 2.352222);
		takePicture(camera);
		String thumbnail = new VDMPhotoBL().getPhotoByDate(today()).get(0).url;
		// Both files are overwritten with text bytes, so the row and the files remain but nothing
		// decodes.
		java.nio.file.Files.write(new File(thumbnail).toPath(), "no image".getBytes());
		java.nio.file.Files.write(new File(thumbnail.replace("thumbnail", "full_image")).toPath(), "no image".getBytes());
		camera.findViewById(R.id.ivImageCapture).performClick();
		AlbumActivity album = (AlbumActivity) follow(camera);
		GridView days = (GridView) album.findViewById(R.id.gridView);
		// getView with a null convertView builds a fresh cell, and the click relies on the
		// listener the adapter puts on it.
		days.getAdapter().getView(0, null, days).performClick();
		FolderActivity folder = (FolderActivity) follow(album);
		GridView photos = (GridView) folder.findViewById(R.id.gridView);
		photos.getAdapter().getView(0, null, photos).performClick();
		AlbumImageGallery gallery = (AlbumImageGallery) follow(folder);
		awaitAppThreads();
		idle(100);
		// The gallery counter reads position "Sur" count, so one photo gives 1 Sur 1 even though
		// its image cannot be decoded.
		assertEquals("1 Sur 1", text(gallery, R.id.tvDate));
	}

	@Test
	public void albumsByDayOpenTheirPhotosAndTheGalleryMovesBetweenThem() throws Exception {
		CameraCapture camera = openCamera(48.856613, 2.352222);
		takePicture(camera);
		// The 5 ms pause keeps the two captures out of the same millisecond.
		Thread.sleep(5);
		takePicture(camera);
		storeYesterdaysPhoto(new VDMPhotoBL().getPhotoByDate(today()).get(0).url);
		camera.findViewById(R.id.ivImageCapture).performClick();
		AlbumActivity album = (AlbumActivity) follow(camera);
		GridView days = (GridView) album.findViewById(R.id.gridView);
		// Two day cells: yesterday's copy at index 0, then today with its two pictures at index 1.
		assertEquals(2, days.getAdapter().getCount());
		View today = days.getAdapter().getView(1, null, days);
		assertEquals(today(), text(today, R.id.tvDate));

		today.performClick();
		FolderActivity folder = (FolderActivity) follow(album);
		GridView photos = (GridView) folder.findViewById(R.id.gridView);
		// Today's folder holds both pictures; opening the second shows 2 Sur 2 and hides the right
		// arrow at the last photo.
		assertEquals(2, photos.getAdapter().getCount());
		photos.getAdapter().getView(1, null, photos).performClick();
		AlbumImageGallery gallery = (AlbumImageGallery) follow(folder);
		awaitAppThreads();
		idle(100);
		assertEquals("2 Sur 2", text(gallery, R.id.tvDate));
		assertEquals(View.GONE, gallery.findViewById(R.id.btnRight).getVisibility());
		// Moving left shows 1 Sur 2 and hides the left arrow at the first photo.
		gallery.findViewById(R.id.btnLeft).performClick();
		idle(100);
		assertEquals("1 Sur 2", text(gallery, R.id.tvDate));
		assertEquals(View.GONE, gallery.findViewById(R.id.btnLeft).getVisibility());
	}

	@Test
	public void placesShowOnePhotoEachOnThePathAndOpenTheirPhotos() throws Exception {
		// This fix differs from the 41.8902,12.4922 given to yesterday's photo, so the map has two
		// distinct places.
		CameraCapture camera = openCamera(41.8955, 12.4722);
		takePicture(camera);
		storeYesterdaysPhoto(new VDMPhotoBL().getPhotoByDate(today()).get(0).url);
		camera.findViewById(R.id.ivImageCapture).performClick();
		AlbumActivity album = (AlbumActivity) follow(camera);
		// The sample book has no map file, so the places show on the plain map.
		goOffline();
		album.findViewById(R.id.llLieux).performClick();
		idle(1100);
		assertEquals("Lieux", text(album, R.id.tvAlbum));
		MapView map = (MapView) ((ViewGroup) album.findViewById(R.id.llForDragDrop)).getChildAt(0);
		// One child view per place, plus a PathOverlay among the overlays joining them; clicking
		// the second place opens a folder with one photo.
		assertEquals(2, map.getChildCount());
		boolean path = false;
		for (Overlay overlay : map.getOverlays()) {
			path |= overlay instanceof PathOverlay;
		}
		assertTrue(path);
		map.getChildAt(1).performClick();
		FolderActivity folder = (FolderActivity) follow(album);
		assertEquals(1, ((GridView) folder.findViewById(R.id.gridView)).getAdapter().getCount());
	}

	@Test
	public void aPhotoWhoseFilesAreGoneLeavesTheAlbum() throws Exception {
		CameraCapture camera = openCamera(48.856613, 2.352222);
		takePicture(camera);
		String thumbnail = new VDMPhotoBL().getPhotoByDate(today()).get(0).url;
		storeYesterdaysPhoto(thumbnail);
		// With today's thumbnail deleted, the album shows a single day and the table keeps one
		// row, so the row whose file is gone is removed, not just hidden.
		assertTrue(new File(thumbnail).delete());
		camera.findViewById(R.id.ivImageCapture).performClick();
		AlbumActivity album = (AlbumActivity) follow(camera);
		assertEquals(1, ((GridView) album.findViewById(R.id.gridView)).getAdapter().getCount());
		assertEquals(1, rows("VDM_Photo_Table"));
	}

	@Test
	public void aPhotoOfTheDaysFirstSecondsIsInThatDaysFolder() throws Exception {
		launchSplash();
		// The empty thumbnail sits in the app's thumbnail folder, and its full_image twin is
		// created empty beside it.
		File thumbnail = new File(AppConstants.PACKAGE_NAME + FileManager.IMAGE_FOLDER_THUMBNAIL, "midnight.jpg");
		assertTrue(thumbnail.createNewFile());
		assertTrue(new File(thumbnail.getPath().replace("thumbnail", "full_image")).createNewFile());
		Calendar midnight = Calendar.getInstance();
		midnight.set(Calendar.HOUR_OF_DAY, 0);
		midnight.set(Calendar.MINUTE, 0);
		midnight.set(Calendar.SECOND, 0);
		midnight.set(Calendar.MILLISECOND, 0);
		PhotoDao photo = new PhotoDao();
		photo.url = thumbnail.getPath();
		photo.gps = "0.0,0.0";
		// Midnight in seconds plus 0.5 gives a date half a second into the day, with a fraction,
		// which must still be found under today's date.
		photo.date = midnight.getTimeInMillis() / 1000 + 0.5;
		Vector<PhotoDao> photos = new Vector<PhotoDao>();
		photos.add(photo);
		new VDMPhotoBL().storePhotoDetails(photos);
		assertEquals(1, new VDMPhotoBL().getPhotoByDate(today()).size());
	}
}
