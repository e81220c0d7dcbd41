/*
 * Tests the plan map screens. Each test opens today's day of the Rome book through
 * ReadBookTest.openRomeToday and reaches a PlanActivity from a category cell, an address list, a
 * day or the whole book. It then inspects the osmdroid MapView that is the first child of
 * maplayout. pins finds the first ItemizedIconOverlay, and assertPin compares a pin's title and E6
 * coordinates. tap calls the overlay's private gesture listener, after which the popup view added
 * to the map can be checked.
 */
package com.dralelix;

import android.database.sqlite.SQLiteDatabase;
import android.graphics.Point;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dralelix.common.AppConstants;
import com.dralelix.common.FileManager;
import com.dralelix.database.DatabaseHelper;

import org.junit.Test;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.util.Mercator;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Calendar;

import static com.dralelix.ReadBookTest.dayPage;
import static com.dralelix.ReadBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PlanTest extends AppTestCase {

	static MapView map(PlanActivity plan) {
		// The map is expected as the first child of maplayout; any other view there makes the cast
		// throw ClassCastException.
		return (MapView) ((ViewGroup) plan.findViewById(R.id.maplayout)).getChildAt(0);
	}

	@SuppressWarnings("unchecked")
	static ItemizedIconOverlay<OverlayItem> pins(MapView map) {
		// Returns the first itemized overlay only; a test with no pins fails through the
		// AssertionError below.
		for (Overlay overlay : map.getOverlays()) {
			if (overlay instanceof ItemizedIconOverlay) {
				return (ItemizedIconOverlay<OverlayItem>) overlay;
			}
		}
		throw new AssertionError("no pins");
	}

	static void assertPin(OverlayItem pin, String title, double latitude, double longitude) {
		assertEquals(title, pin.mTitle);
		// E6 coordinates are integer microdegrees, so 41890200 / 1E6 gives 41.8902, compared
		// within 1E-4.
		assertEquals(latitude, pin.getPoint().getLatitudeE6() / 1E6, 1E-4);
		assertEquals(longitude, pin.getPoint().getLongitudeE6() / 1E6, 1E-4);
	}

	/** Taps the pin as the map's gesture detector would, through the overlay's own listener. */
	@SuppressWarnings("unchecked")
	static void tap(ItemizedIconOverlay<OverlayItem> pins, int index) throws Exception {
		// The listener is read by reflection from the private mOnItemGestureListener field; if
		// that field is absent, getDeclaredField throws NoSuchFieldException.
		Field listener = ItemizedIconOverlay.class.getDeclaredField("mOnItemGestureListener");
		listener.setAccessible(true);
		((ItemizedIconOverlay.OnItemGestureListener<OverlayItem>) listener.get(pins)).onItemSingleTapUp(index, pins.getItem(index));
	}

	@Test
	public void aCategoryPlanShowsItsPinAtTheDeepestZoomOfTheMapFile() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		dayPage(detail, 1).getChildAt(0).findViewById(R.id.btnPlan).performClick();
		idle(500);
		PlanActivity plan = (PlanActivity) follow(detail);
		MapView map = map(plan);
		// A plan opened for one category is expected at zoom level 14.
		assertEquals(14, map.getZoomLevel());
		ItemizedIconOverlay<OverlayItem> pins = pins(map);
		assertEquals(1, pins.size());
		assertPin(pins.getItem(0), "Visite du Colisée", 41.8902, 12.4922);
		tap(pins, 0);
		// After the tap, the popup is the map's first child; with a single pin its left arrow is
		// hidden.
		View popup = map.getChildAt(0);
		assertEquals("Avec guide, 10h", text(popup, R.id.tvPopSubTitle));
		assertEquals(View.GONE, popup.findViewById(R.id.ivLeftArrow).getVisibility());

		// The tile under the pin comes from the downloaded map file.
		Point under = Mercator.projectGeoPoint(pins.getItem(0).getPoint(), 14, null);
		MapTile tile = new MapTile(14, under.x, under.y);
		// getMapTile returns null until the tile is loaded, so this polls at most 200 rounds of
		// about 50 ms, roughly 10 seconds.
		for (int i = 0; i < 200 && map.getTileProvider().getMapTile(tile) == null; i++) {
			Thread.sleep(25);
			idle(25);
		}
		assertNotNull("tile not served from the map file", map.getTileProvider().getMapTile(tile));
	}

	@Test
	public void addressesPlanShowsTheirPinsAndThePopupArrowOpensInformation() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		detail.findViewById(R.id.btnLeftArrow).performClick();
		idle(400);
		// After the left arrow, page 0 is shown and its second cell is the hotel; expanding the
		// cell makes its pictograms clickable, and the first one opens the address list.
		View hotel = dayPage(detail, 0).getChildAt(1);
		hotel.findViewById(R.id.llCell).performClick();
		((ViewGroup) hotel.findViewById(R.id.llDown)).getChildAt(0).performClick();
		BonnesAddress addresses = (BonnesAddress) follow(detail);
		addresses.findViewById(R.id.btnPlan).performClick();
		idle(100);
		PlanActivity plan = (PlanActivity) follow(addresses);
		ItemizedIconOverlay<OverlayItem> pins = pins(map(plan));
		assertEquals(2, pins.size());
		// Pin titles are rubric names, while the popup's subtitle carries the place name.
		assertPin(pins.getItem(0), "Restaurants", 41.8887, 12.4770);
		tap(pins, 1);
		assertEquals("Bar del Fico", text(map(plan).getChildAt(0), R.id.tvPopSubTitle));
		// The popup's left arrow opens InformationActivity for the tapped place.
		map(plan).getChildAt(0).findViewById(R.id.ivLeftArrow).performClick();
		InformationActivity info = (InformationActivity) follow(plan);
		assertEquals("Bar del Fico", text(info, R.id.tvInfoTitle));
		ViewGroup smallMap = (ViewGroup) info.findViewById(R.id.rlMap);
		// The small map is the last child of rlMap.
		MapView place = (MapView) smallMap.getChildAt(smallMap.getChildCount() - 1);
		assertEquals(1, pins(place).size());
		assertEquals(41.8995, pins(place).getItem(0).getPoint().getLatitudeE6() / 1E6, 1E-4);

		// A plan opened from Information shows only that place, and its list button lists that one
		// address.
		plan = (PlanActivity) followPlanFromInformation(info);
		assertEquals(1, pins(map(plan)).size());
		assertPin(pins(map(plan)).getItem(0), "Bars", 41.8995, 12.4705);
		plan.findViewById(R.id.btnListe).performClick();
		BonnesAddress list = (BonnesAddress) follow(plan);
		assertEquals(1, ((ListView) list.findViewById(R.id.lvBonnesAdd)).getAdapter().getCount());
	}

	private PlanActivity followPlanFromInformation(InformationActivity info) {
		info.findViewById(R.id.ivPlan).performClick();
		return (PlanActivity) follow(info);
	}

	@Test
	public void theDayAndBookPlansShowTheirAddressesAndHotels() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		detail.findViewById(R.id.btnLeftArrow).performClick();
		idle(400);
		detail.findViewById(R.id.llPlan).performClick();
		PlanActivity day = (PlanActivity) follow(detail);
		awaitAppThreads();
		idle(0);
		ItemizedIconOverlay<OverlayItem> pins = pins(map(day));
		// Four pins: the three addresses, then the hotel last at index 3; the list that follows
		// shows only the three addresses.
		assertEquals(4, pins.size());
		assertPin(pins.getItem(3), "Hôtel Campo de' Fiori", 41.8955, 12.4722);
		// The hotel's pin comes after the addresses and opens none of them.
		tap(pins, 3);
		map(day).getChildAt(0).findViewById(R.id.ivLeftArrow).performClick();
		// The hotel's popup arrow starts no activity.
		assertNull(shadowOf(day).peekNextStartedActivity());
		day.findViewById(R.id.btnListe).performClick();
		BonnesAddress list = (BonnesAddress) follow(day);
		assertEquals(3, ((ListView) list.findViewById(R.id.lvBonnesAdd)).getAdapter().getCount());

		detail.onBackPressed();
		ExampleTravel days = followToDays(detail);
		days.findViewById(R.id.llPlan).performClick();
		PlanActivity book = (PlanActivity) follow(days);
		awaitAppThreads();
		idle(0);
		// The whole book's plan from the days list shows 5 pins.
		assertEquals(5, pins(map(book)).size());
	}

	@Test
	public void theDayPlanOfATripAcrossMonthsStaysOnToday() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		// Kept so that DAY_ID can be compared after the plan opens.
		int today = AppConstants.DAY_ID;
		// The trip now runs from the first of January to the first of January of next year, at noon.
		Calendar newYear = Calendar.getInstance();
		// Sets noon on the first of January of the current year; milliseconds are left as they
		// were, which does not matter once divided into seconds.
		newYear.set(newYear.get(Calendar.YEAR), Calendar.JANUARY, 1, 12, 0, 0);
		SQLiteDatabase database = DatabaseHelper.openDataBase();
		// %s becomes min or max, so the book's earliest day is moved to the first of January this
		// year and its latest to a year later; dates are in seconds and both placeholders take the
		// book id.
		String days = "update VDM_Day_Table set Date = ? where BookId = ? and Date = (select %s(Date) from VDM_Day_Table where BookId = ?)";
		database.execSQL(String.format(days, "min"), new Object[] { newYear.getTimeInMillis() / 1000, "1001", "1001" });
		newYear.add(Calendar.YEAR, 1);
		database.execSQL(String.format(days, "max"), new Object[] { newYear.getTimeInMillis() / 1000, "1001", "1001" });
		detail.findViewById(R.id.llPlan).performClick();
		assertStarted(detail, PlanActivity.class);
		// Opening the day plan must leave DAY_ID unchanged even though the trip now spans many
		// months.
		assertEquals(today, AppConstants.DAY_ID);
	}

	@Test
	public void withoutItsMapFileThePlainMapStillOpens() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		// With the book's map file deleted and the device offline, the plan still opens the plain
		// map with the category pin.
		assertTrue(new File(FileManager.getFileForMbtile(), "rome.mbtiles").delete());
		goOffline();
		dayPage(detail, 1).getChildAt(0).findViewById(R.id.btnPlan).performClick();
		idle(500);
		PlanActivity plan = (PlanActivity) follow(detail);
		assertNotNull(map(plan));
		assertPin(pins(map(plan)).getItem(0), "Visite du Colisée", 41.8902, 12.4922);
	}
}
