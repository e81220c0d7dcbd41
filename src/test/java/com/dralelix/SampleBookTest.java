/*
 * Robolectric tests of the bundled sample book. openSample starts the app, waits out the splash,
 * taps the first cover on the shelf, and treats the activity that follow hands back as the
 * Lesprite screen. From that screen, each of the four menu rows must open ExtraThings with the
 * matching title and load the matching HTML asset into its WebView. The help button on the home
 * screen must open ApplicationBrowzer on the help URL.
 */
package com.dralelix;

import android.view.View;
import android.webkit.WebView;

import com.dralelix.common.AppConstants;
import com.dralelix.controls.CoverFlow;

import org.junit.Test;

import java.io.InputStream;

import static com.dralelix.ReadBookTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SampleBookTest extends AppTestCase {

	/** Starts the app and taps the sample book, the shelf's first. */
	static Lesprite openSample() {
		HomeActivity home = startApp();
		// The 2.5 s wait gives the splash time to hand over to the shelf before the CoverFlow is
		// looked up, the same wait StartTest uses.
		idle(2500);
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		// Calls the click listener directly with position 0, since the sample book is the only
		// cover (StartTest checks the count is 1).
		gallery.getOnItemClickListener().onItemClick(gallery, gallery.getChildAt(0), 0, 0);
		idle(500);
		return (Lesprite) follow(home);
	}

	@Test
	public void theSampleBookOpensItsFourPagesFromTheAssets() throws Exception {
		Lesprite sample = openSample();
		// The three arrays are parallel, so row i must open pages[i] titled titles[i]; reordering
		// one breaks the match.
		int[] rows = { R.id.llQuiSommes, R.id.llOuSommes, R.id.llNoServices, R.id.llApropos };
		String[] pages = { "Quisommesnous.html", "Ousommesnous.html", "NosServices.html", "Apropos.html" };
		String[] titles = { "Qui Sommes-nous ?", "Où sommes-nous", "Nos services", "À propos" };
		for (int i = 0; i < rows.length; i++) {
			sample.findViewById(rows[i]).performClick();
			ExtraThings page = (ExtraThings) follow(sample);
			assertEquals(titles[i], text(page, R.id.tvTittle));
			WebView web = (WebView) page.findViewById(R.id.wvWeb);
			assertEquals("file:///android_asset/" + pages[i], shadowOf(web).getLastLoadedUrl());
			// Reading the asset itself makes a missing file throw, and makes an empty file or one
			// starting with a zero byte fail, not only a wrong URL.
			InputStream asset = page.getAssets().open(pages[i]);
			assertTrue(asset.read() > 0);
			asset.close();
			assertTrue(page.findViewById(R.id.ivImage).getBackground() != null);
		}
	}

	@Test
	public void theHelpButtonOpensTheBrowserOnTheHelpPage() throws Exception {
		HomeActivity home = startApp();
		home.findViewById(R.id.btnHomeExample).performClick();
		ApplicationBrowzer browser = (ApplicationBrowzer) follow(home);
		WebView web = (WebView) browser.findViewById(R.id.wvBrowzer);
		assertEquals(AppConstants.HELP_URL, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.GONE, browser.findViewById(R.id.progreessBar).getVisibility());
	}
}
