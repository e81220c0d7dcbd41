/*
 * Tests the voucher screens of the Rome trip. The vouchers tab shows every voucher, with arrows to
 * step through them. Sharing by mail attaches every voucher file, a day's billet button opens only
 * that voucher, and a book without vouchers shows a message instead.
 */
package com.dralelix;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dralelix.common.FileManager;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;

import static com.dralelix.ReadBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VoucherTest extends AppTestCase {

	/** Opens Rome's list of days, where the vouchers tab shows all the book's vouchers. */
	ExampleTravel romeDays() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		detail.onBackPressed();
		return followToDays(detail);
	}

	/**
	 * Formats a date as the screens show it: day/month/year with no leading zeros. Calendar months
	 * count from 0, hence the +1, and add rolls over month and year ends. For example, date(-2) on
	 * 5 March gives 3/3 of that year, and date(-1) on 1 January gives 31/12 of the previous year.
	 */
	static String date(int daysFromToday) {
		Calendar day = Calendar.getInstance();
		day.add(Calendar.DATE, daysFromToday);
		return day.get(Calendar.DATE) + "/" + (day.get(Calendar.MONTH) + 1) + "/" + day.get(Calendar.YEAR);
	}

	@Test
	public void allVouchersOpenAndTheArrowsMoveThroughThem() throws Exception {
		ExampleTravel days = romeDays();
		days.findViewById(R.id.llBons).performClick();
		VoucherAvtivity vouchers = (VoucherAvtivity) follow(days);
		assertEquals("Billet Air France", text(vouchers, R.id.tvTitle));
		assertEquals(date(-1), text(vouchers, R.id.tvDate));
		assertEquals("1/3", text(vouchers, R.id.tvPdfNumber));
		// On the first voucher the left arrow is hidden; on the last, the right one.
		assertEquals(View.INVISIBLE, vouchers.findViewById(R.id.btnLeft).getVisibility());

		vouchers.findViewById(R.id.btnRight).performClick();
		// idle(0) lets whatever the click posted to the main looper run before the new title is
		// read.
		idle(0);
		assertEquals("Hôtel Campo de' Fiori", text(vouchers, R.id.tvTitle));
		assertEquals("2/3", text(vouchers, R.id.tvPdfNumber));
		vouchers.findViewById(R.id.btnRight).performClick();
		idle(0);
		assertEquals("Colisée et Forum", text(vouchers, R.id.tvTitle));
		assertEquals(date(0), text(vouchers, R.id.tvDate));
		assertEquals(View.INVISIBLE, vouchers.findViewById(R.id.btnRight).getVisibility());
		vouchers.findViewById(R.id.btnLeft).performClick();
		idle(0);
		assertEquals("2/3", text(vouchers, R.id.tvPdfNumber));
	}

	@Test
	public void sharingSendsEveryVoucherFileByMail() throws Exception {
		ExampleTravel days = romeDays();
		days.findViewById(R.id.llBons).performClick();
		VoucherAvtivity vouchers = (VoucherAvtivity) follow(days);
		vouchers.findViewById(R.id.btnPartiger).performClick();
		Dialog share = latestDialog();
		share.findViewById(R.id.btnEmail).performClick();
		// The mail intent comes wrapped in a chooser, so the send intent is taken from the
		// chooser's EXTRA_INTENT.
		Intent chooser = shadowOf(vouchers).getNextStartedActivity();
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND_MULTIPLE, mail.getAction());
		ArrayList<Uri> files = mail.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
		assertEquals(3, files.size());
		// The first attachment is the Air France voucher in the Pdf folder, named after its
		// download URL; every attached file must also be non-empty on disk.
		assertEquals(Uri.parse("file://" + FileManager.getPdfFolder(DownloadTest.BASE + "billet-af1404.pdf")), files.get(0));
		for (Uri file : files) {
			assertTrue(new java.io.File(file.getPath()).length() > 0);
		}
	}

	@Test
	public void theBilletButtonOpensThatVoucherAlone() throws Exception {
		TravelDetail detail = ReadBookTest.openRomeToday();
		ReadBookTest.dayPage(detail, 1).getChildAt(0).findViewById(R.id.btnBillet).performClick();
		VoucherAvtivity voucher = (VoucherAvtivity) follow(detail);
		// Opened from one day's row, the screen holds that voucher alone, hence 1/1 with both
		// arrows hidden.
		assertEquals("Colisée et Forum", text(voucher, R.id.tvTitle));
		assertEquals("1/1", text(voucher, R.id.tvPdfNumber));
		assertEquals(View.INVISIBLE, voucher.findViewById(R.id.btnLeft).getVisibility());
		assertEquals(View.INVISIBLE, voucher.findViewById(R.id.btnRight).getVisibility());
	}

	@Test
	public void aBookWithoutVouchersSaysSo() throws Exception {
		HomeActivity home = DownloadTest.downloadKyoto();
		ReadBookTest.tapBook(home, "1003");
		idle(500);
		ExampleTravel days = followToDays(home);
		days.findViewById(R.id.llBons).performClick();
		// Kyoto's trip book has no vouchers, so the tab shows this dialog instead of opening the
		// voucher screen.
		assertEquals("Aucune contre marque disponible", text(latestDialog(), R.id.tvMsg));
	}
}
