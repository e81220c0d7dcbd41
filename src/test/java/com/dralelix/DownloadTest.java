/*
 * End-to-end tests of the book download against the local server. They log in, let HomeActivity
 * fetch the chosen books, and then check the database row counts, the files on storage and the
 * shelf. The static helpers can be reused by other tests; every wait polls with short sleeps and
 * looper steps, with a fixed upper bound.
 */
package com.dralelix;

import android.app.Dialog;
import android.database.Cursor;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.businesslayer.VDMBookBL;
import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.controls.CoverFlow;
import com.dralelix.database.DatabaseHelper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class DownloadTest extends AppTestCase {

	/**
	 * Prefix of the files the local server serves; tests find each downloaded file from this
	 * prefix plus its name, the same way the app names it.
	 */
	static final String BASE = "http://127.0.0.1:18080/files/";

	/** Starts the app, follows the first-run popup to the login and logs in; the shelf is paused. */
	@SuppressWarnings("unchecked")
	static ActivityController<HomeActivity> logInAndReturn(String email, String password) throws Exception {
		// The controller is kept so the test itself can pause and resume the home screen.
		ActivityController<HomeActivity> home = (ActivityController<HomeActivity>) followController(launchSplash());
		// 2500 ms lets the home screen show its first-run popup.
		idle(2500);
		// Accepting the popup starts the login screen, which follow then builds.
		latestDialog().findViewById(R.id.btnOk).performClick();
		// Pausing the home screen here makes the later resume behave like a return from login, and
		// onResume is where the selected books are fetched.
		home.pause();
		LoginActivity login = (LoginActivity) follow(home.get());
		((EditText) login.findViewById(R.id.etIndentity)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		// Up to about 5 s is then allowed for the login screen to finish.
		login.findViewById(R.id.btnIdentifier).performClick();
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			Thread.sleep(25);
			idle(25);
		}
		return home;
	}

	/** Downloads Rome through the program's own path and waits until its map is at 100 %. */
	static HomeActivity downloadRome() throws Exception {
		// resume runs onResume, which fetches the book picked at login.
		HomeActivity home = logInAndReturn("marie.martin@example.com", "soleil").resume().get();
		// The first child of the progress layout holds the percentage text.
		TextView percentage = (TextView) ((LinearLayout) home.findViewById(R.id.llProgress)).getChildAt(0);
		// Waits for both the 100% map and the last voucher, up to 400 × 25 ms, about 10 s.
		for (int i = 0; i < 400 && !(percentage.getText().toString().equals("100%")
				&& FileManager.getPdfFolder(BASE + "voucher-colisee.pdf").exists()); i++) {
			Thread.sleep(25);
			idle(25);
		}
		assertEquals("100%", percentage.getText().toString());
		return home;
	}

	/** Logs in with the account of several books, picks Kyoto and waits until it is stored and its cover is in. */
	static HomeActivity downloadKyoto() throws Exception {
		ActivityController<HomeActivity> controller = logInAndReturn("paul.durand@example.com", "voyage");
		// Opens the books list and selects its second row.
		BooksActivity books = (BooksActivity) follow(controller.get());
		ListView list = (ListView) books.findViewById(R.id.lvBooks);
		list.getChildAt(1).findViewById(R.id.btnSelect).performClick();
		books.findViewById(R.id.btnTeleCharger).performClick();
		// Resuming the home screen starts the download of the selected book.
		HomeActivity home = controller.resume().get();
		// Kyoto has no map file, so its download ends without a percentage.
		for (int i = 0; i < 400 && !FileManager.getFileForBookImage(BASE + "kyoto.jpg").exists(); i++) {
			Thread.sleep(25);
			idle(25);
		}
		return home;
	}

	static int rows(String table) {
		// Counts rows through the app's own database connection.
		Cursor cursor = DatabaseHelper.openDataBase().rawQuery("select count(*) from " + table, null);
		cursor.moveToFirst();
		int count = cursor.getInt(0);
		cursor.close();
		return count;
	}

	@Test
	public void aChosenBookIsStoredWithItsFilesAndShownOnTheShelf() throws Exception {
		HomeActivity home = downloadRome();
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		// Two books: the one present before login and the one just downloaded.
		assertEquals(2, gallery.getAdapter().getCount());

		assertEquals(2, rows("VDM_Book_Table"));
		assertEquals(1, rows("VDM_Contact_Table"));
		assertEquals(2, rows("VDM_Contact_Detail_Table"));
		assertEquals(4, rows("VDM_Day_Table"));
		assertEquals(6, rows("VDM_Category_Table"));
		assertEquals(8, rows("VDM_CategoryContent_Table"));
		assertEquals(3, rows("VDM_CategoryDetail_Table"));
		assertEquals(3, rows("VDM_SubCategory_Table"));
		assertEquals(3, rows("VDM_Assoc_Cat_Sub_Table"));
		assertEquals(4, rows("VDM_SubCategoryPOI_Table"));

		assertTrue(FileManager.getFileForBookImage(BASE + "rome.jpg").exists());
		// A length above 0 shows the content was written, not merely that the file was created.
		assertTrue(new File(FileManager.getFileForMbtile(), "rome.mbtiles").length() > 0);
		assertTrue(FileManager.getFileForBookImage(BASE + "hotel.jpg").exists());
		// Of a detail's images, the first is kept.
		assertTrue(FileManager.getFileForBookImage(BASE + "colisee.jpg").exists());
		for (String voucher : new String[] { "billet-af1404.pdf", "voucher-hotel.pdf", "voucher-colisee.pdf" }) {
			// Each voucher is found by its URL's hash, the same name the voucher screen opens.
			assertTrue(voucher, FileManager.getPdfFolder(BASE + voucher).length() > 0);
		}
	}

	@Test
	public void cancelStopsTheDownloadAndLeavesNoBook() throws Exception {
		ActivityController<HomeActivity> controller = logInAndReturn("marie.martin@example.com", "soleil");
		HomeActivity home = controller.get();
		View button = home.findViewById(R.id.btnTeleCharger);
		// Holding the database lock keeps the fetched book from being stored until the button
		// has turned into "annuler"; the shelf then stays as it is until the book is stored.
		synchronized (VoyageursApplication.MyLock) {
			controller.resume();
			idle(100);
		}
		// The button's tag holds the book while its download is pending.
		assertTrue(button.getTag() instanceof BooKDao);
		// This loop only sleeps and does not run the looper, so the shelf is not refreshed while
		// it waits for the book to leave the selection list.
		for (int i = 0; i < 200 && !AppConstants.alSelectedBooks.isEmpty(); i++) {
			Thread.sleep(25);
		}
		// Clicking the button now cancels the pending download.
		button.performClick();
		awaitAppThreads();
		idle(200);
		// Only the book that was there before remains, and no day rows were stored.
		assertEquals(1, new VDMBookBL().getBooKs().size());
		assertEquals(1, ((CoverFlow) home.findViewById(R.id.gallery)).getAdapter().getCount());
		assertEquals(0, rows("VDM_Day_Table"));
	}

	@Test
	public void aBookThatCannotBeParsedShowsThePopupAndLeavesTheShelf() throws Exception {
		SplashScreen splash = launchSplash();
		// Added straight to the selection, as login would add it; the server's content for it
		// cannot be parsed.
		BooKDao book = new BooKDao();
		book.bookId = "1002";
		book.bookKey = "k1002";
		book.bookTitle = "Lisbonne - 3 jours";
		book.bookImage = BASE + "lisbonne.jpg";
		AppConstants.alSelectedBooks.add(book);
		HomeActivity home = (HomeActivity) follow(splash);
		// With null as the previous dialog, any popup that has a message ends the wait.
		Dialog popup = awaitDialog(null);
		assertEquals(home.getString(R.string.book_download_error), ((TextView) popup.findViewById(R.id.tvMsg)).getText());
		popup.findViewById(R.id.btnOk).performClick();
		// After OK, the shelf still holds only the book that was there before.
		assertEquals(1, ((CoverFlow) home.findViewById(R.id.gallery)).getAdapter().getCount());
	}

	@Test
	public void aLongPressShowsTheBadgesAndABadgeDeletesTheBook() throws Exception {
		HomeActivity home = downloadRome();
		awaitAppThreads();
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		// Calls the long-click listener directly, as a long press on the first cell would.
		gallery.getOnItemLongClickListener().onItemLongClick(gallery, gallery.getChildAt(0), 0, 0);
		View badge = null;
		for (int i = 0; i < gallery.getChildCount(); i++) {
			View cell = gallery.getChildAt(i);
			// The badge's id is its position, so it is reached as HomeActivity reaches it.
			View cellBadge = ((ViewGroup) ((ViewGroup) ((ViewGroup) cell).getChildAt(0)).getChildAt(1)).getChildAt(0);
			// The cell of book 889503 must keep its badge hidden, while every other cell must show
			// its badge and have an animation set.
			boolean sample = ((BooKDao) cell.getTag()).bookId.equals("889503");
			assertEquals(sample ? View.INVISIBLE : View.VISIBLE, cellBadge.getVisibility());
			if (!sample) {
				badge = cellBadge;
				assertTrue(((LinearLayout) cell).getChildAt(0).getAnimation() != null);
			}
		}
		// The badge clicked is the one from the last cell checked whose badge is visible.
		badge.performClick();
		Dialog confirm = latestDialog();
		assertEquals(home.getString(R.string.remove_bk_msg), ((TextView) confirm.findViewById(R.id.tvMsg)).getText());
		confirm.findViewById(R.id.btnOk).performClick();
		// 200 ms lets the deletion's posted updates run.
		idle(200);
		assertEquals(1, gallery.getAdapter().getCount());
		for (String table : new String[] { "VDM_Contact_Table", "VDM_Contact_Detail_Table", "VDM_Day_Table",
				"VDM_Category_Table", "VDM_CategoryContent_Table", "VDM_CategoryDetail_Table",
				"VDM_Assoc_Cat_Sub_Table", "VDM_SubCategoryPOI_Table" }) {
			// Back to the counts before the download: every book content table is empty, and one
			// book row remains.
			assertEquals(table, 0, rows(table));
		}
		assertEquals(1, rows("VDM_Book_Table"));
	}
}
