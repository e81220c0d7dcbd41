/*
 * Checks the first start: after the splash, the shelf holds only the sample book 889503, a popup
 * shows the installed message, and its OK button starts LoginActivity.
 */
package com.dralelix;

import android.app.Dialog;
import android.widget.TextView;

import com.dralelix.Dao.BooKDao;
import com.dralelix.controls.CoverFlow;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartTest extends AppTestCase {

	@Test
	public void splashOpensHomeWithTheSampleBookAndTheInstalledPopupOpensLogin() {
		HomeActivity home = startApp();
		// The splash flips over to the shelf, and the popup comes 2 s after the start.
		idle(2500);
		CoverFlow gallery = (CoverFlow) home.findViewById(R.id.gallery);
		assertEquals(1, gallery.getAdapter().getCount());
		assertEquals("889503", ((BooKDao) gallery.getChildAt(0).getTag()).bookId);
		Dialog popup = latestDialog();
		assertEquals(home.getString(R.string.installed_msg), ((TextView) popup.findViewById(R.id.tvMsg)).getText());
		popup.findViewById(R.id.btnOk).performClick();
		assertStarted(home, LoginActivity.class);
		// The path is relative, so the Pdf folder is looked for under the JVM's working directory.
		assertTrue(new java.io.File(com.dralelix.common.AppConstants.PACKAGE_NAME + "/Pdf").isDirectory());
	}
}
