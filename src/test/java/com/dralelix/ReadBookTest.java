/*
 * Tests reading a downloaded book: the day detail opened from the shelf, its day pages and arrows,
 * the days list, the information and address screens, contacts and the options menu. Other test
 * classes share its static helpers. openRomeToday downloads the Rome book and follows the tap into
 * TravelDetail, and dayPage digs the category cells out of one page of llMidLayout. The text
 * overloads read a TextView from a view, from an activity's decor view or from a dialog's decor
 * view.
 */
package com.dralelix;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.controls.CoverFlow;

import org.junit.Test;
import org.osmdroid.views.MapView;
import org.robolectric.fakes.RoboMenuItem;

import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ReadBookTest extends AppTestCase {

	/** Taps the downloaded book, the shelf's last, which has the given id. */
	static void tapBook(HomeActivity home, String bookId) {
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		// The downloaded book must be the shelf's last child; its tag holds the BooKDao, whose id
		// is checked before tapping.
		View cell = gallery.getChildAt(gallery.getChildCount() - 1);
		assertEquals(bookId, ((BooKDao) cell.getTag()).bookId);
		// Calls the item click listener directly, always with position 1 and id 0, whatever the
		// cell's index.
		gallery.getOnItemClickListener().onItemClick(gallery, cell, 1, 0);
	}

	/** Rome has a day today, so tapping it opens that day's detail. */
	static TravelDetail openRomeToday() throws Exception {
		HomeActivity home = DownloadTest.downloadRome();
		tapBook(home, "1001");
		TravelDetail detail = (TravelDetail) follow(home);
		idle(1000);
		return detail;
	}

	/** The category cells of the day page at the given index. */
	static ViewGroup dayPage(TravelDetail detail, int index) {
		// Each child of llMidLayout wraps its cells in a first child; index 1 is the opening day,
		// 0 the page reached by the left arrow and 2 the page reached by the right arrow.
		ViewGroup scroll = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.llMidLayout)).getChildAt(index);
		return (ViewGroup) scroll.getChildAt(0);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	static String text(Activity activity, int id) {
		// Searching the decor view covers the whole window, not just the content layout.
		return text(activity.getWindow().getDecorView(), id);
	}

	static String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	@Test
	public void todayOpensItsDayAndTheArrowsMoveBetweenDays() throws Exception {
		TravelDetail detail = openRomeToday();
		String today = String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
		// Spaces on both sides keep day 7 from matching inside 17.
		assertTrue(text(detail, R.id.tvDetailTitle).contains(" " + today + " "));
		// Opened from the shelf, the day shows the welcome popup.
		assertTrue(latestDialog().findViewById(R.id.btnFermer) != null);

		ViewGroup page = dayPage(detail, 1);
		assertEquals(2, page.getChildCount());
		View first = page.getChildAt(0), second = page.getChildAt(1);
		assertEquals("Visite du Colisée", text(first, R.id.tvTopic));
		assertEquals(View.VISIBLE, first.findViewById(R.id.llDownExpended).getVisibility());
		assertEquals(View.GONE, second.findViewById(R.id.llDownExpended).getVisibility());
		second.findViewById(R.id.llCell).performClick();
		// Expanding the second cell collapses the first, so only one cell is open at a time.
		assertEquals(View.GONE, first.findViewById(R.id.llDownExpended).getVisibility());
		assertEquals(View.VISIBLE, second.findViewById(R.id.llDownExpended).getVisibility());
		assertEquals("Rendez-vous", text(first, R.id.tvLabel));

		detail.findViewById(R.id.btnRightArrow).performClick();
		idle(400);
		ViewGroup pages = (ViewGroup) detail.findViewById(R.id.llMidLayout);
		// Pages are switched by width: after the right arrow, page 1 shrinks to 0 and page 2 takes
		// the full width of llMidLayout.
		assertEquals(0, pages.getChildAt(1).getWidth());
		assertEquals(pages.getWidth(), pages.getChildAt(2).getWidth());
		assertEquals("Musées du Vatican", text(dayPage(detail, 2).getChildAt(0), R.id.tvTopic));
		detail.findViewById(R.id.btnLeftArrow).performClick();
		idle(400);
		assertEquals(pages.getWidth(), pages.getChildAt(1).getWidth());
	}

	@Test
	public void backFromTodayListsTheDaysWithTodayLabelled() throws Exception {
		TravelDetail detail = openRomeToday();
		detail.onBackPressed();
		ExampleTravel days = followToDays(detail);
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) days.findViewById(R.id.llMiddle)).getChildAt(0)).getChildAt(0);
		assertEquals(5, list.getAdapter().getCount());
		// Row 1 is today's day, labelled with the today string instead of a time.
		View todayRow = list.getAdapter().getView(1, null, list);
		assertEquals(days.getString(R.string.today), text(todayRow, R.id.tvTime));
		assertEquals("Rome antique", text(todayRow, R.id.tvPlaceName));
		todayRow.performClick();
		assertStarted(days, TravelDetail.class);
	}

	@Test
	public void aBookWithNoDayTodayFlipsToItsDaysAndWelcomes() throws Exception {
		// The Kyoto book has no day today, so tapping it opens the days list, starting at its
		// first day, together with the welcome popup.
		HomeActivity home = DownloadTest.downloadKyoto();
		tapBook(home, "1003");
		idle(500);
		ExampleTravel days = followToDays(home);
		ListView list = (ListView) ((ViewGroup) ((ViewGroup) days.findViewById(R.id.llMiddle)).getChildAt(0)).getChildAt(0);
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Temples de Kyoto", text(list.getAdapter().getView(0, null, list), R.id.tvPlaceName));
		assertTrue(latestDialog().findViewById(R.id.btnFermer) != null);
	}

	@Test
	public void informationFromACategoryAndFromAnAddress() throws Exception {
		TravelDetail detail = openRomeToday();
		detail.findViewById(R.id.btnLeftArrow).performClick();
		idle(400);
		View hotel = dayPage(detail, 0).getChildAt(1);
		hotel.findViewById(R.id.llCell).performClick();
		hotel.findViewById(R.id.btnInfo).performClick();
		InformationActivity info = (InformationActivity) follow(detail);
		awaitAppThreads();
		assertEquals("Hôtel Campo de' Fiori", text(info, R.id.tvTitle));
		assertEquals("Via del Biscione 6", text(info, R.id.tvAddress1));
		assertEquals(View.VISIBLE, info.findViewById(R.id.ivImage).getVisibility());
		info.findViewById(R.id.btnTelephone).performClick();
		assertTrue(text(latestDialog(), R.id.tvMsg).contains("+39 06 687 4886"));
		// Opened once more, after the map file has been opened, the small map still draws from it.
		hotel.findViewById(R.id.btnInfo).performClick();
		ViewGroup smallMap = (ViewGroup) follow(detail).findViewById(R.id.rlMap);
		MapView map = (MapView) smallMap.getChildAt(smallMap.getChildCount() - 1);
		assertEquals("mbtiles", map.getTileProvider().getTileSource().name());

		// The "Sortir" pictogram of the hotel lists its addresses grouped by rubric.
		ViewGroup pictos = (ViewGroup) hotel.findViewById(R.id.llDown);
		pictos.getChildAt(0).performClick();
		BonnesAddress addresses = (BonnesAddress) follow(info);
		ListView list = (ListView) addresses.findViewById(R.id.lvBonnesAdd);
		// Two rows: the Bars rubric header at index 0, then a restaurant place at index 1.
		assertEquals(2, list.getAdapter().getCount());
		View bar = list.getAdapter().getView(0, null, list);
		assertEquals("Bars", text(bar, R.id.tvRubrique));
		View restaurant = list.getAdapter().getView(1, null, list);
		assertEquals("Trattoria da Enzo", text(restaurant, R.id.tvPlaceName));
		restaurant.findViewById(R.id.tvPlaceName).performClick();
		InformationActivity place = (InformationActivity) follow(addresses);
		assertEquals("Cuisine romaine", text(place, R.id.tvAccro));
		// The website button starts ApplicationBrowzer with the address passed in the url extra.
		place.findViewById(R.id.btnWebsite).performClick();
		Intent web = shadowOf(place).getNextStartedActivity();
		assertEquals(ApplicationBrowzer.class.getName(), web.getComponent().getClassName());
		assertEquals("http://www.example.com/enzo", web.getStringExtra("url"));
	}

	@Test
	public void contactsPopupsEndInTheCallAndMailIntents() throws Exception {
		TravelDetail detail = openRomeToday();
		detail.findViewById(R.id.llContacts).performClick();
		ContactActivity contacts = (ContactActivity) follow(detail);
		ViewGroup list = (ViewGroup) contacts.findViewById(R.id.llContact);
		assertEquals(2, list.getChildCount());
		View guide = list.getChildAt(0);
		assertEquals("Guide", text(guide, R.id.tvTitle));

		guide.findViewById(R.id.tv3).performClick();
		// The phone entry asks for confirmation, and OK starts ACTION_CALL with a tel: URI.
		latestDialog().findViewById(R.id.btnOk).performClick();
		Intent call = shadowOf(contacts).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0612345678", call.getDataString());

		guide.findViewById(R.id.tv2).performClick();
		latestDialog().findViewById(R.id.btnOk).performClick();
		// The mail entry starts a chooser that wraps the ACTION_SEND intent in EXTRA_INTENT.
		Intent chooser = shadowOf(contacts).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("frederic.rossi@example.com", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
	}

	@Test
	public void menuHomeClosesTheScreensAndOpensHomeAndQuitClosesThemAll() throws Exception {
		TravelDetail detail = openRomeToday();
		// A RoboMenuItem with the button's id stands in for the selection, with no real menu
		// involved.
		detail.onOptionsItemSelected(new RoboMenuItem(R.id.btnHome));
		idle(0);
		assertTrue(detail.isFinishing());
		assertStarted(detail, HomeActivity.class);
		HomeActivity home = (HomeActivity) follow(detail);
		// Quit must finish the home screen too.
		home.onOptionsItemSelected(new RoboMenuItem(R.id.btnQuit));
		idle(0);
		assertTrue(home.isFinishing());
	}
}
