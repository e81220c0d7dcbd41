/*
 * Drives the login screen end to end under Robolectric. Each test reaches the screen through
 * openLogin, which stores the activity in the login field; logIn and shadowStarted then read that
 * field, so openLogin must run first in every test. Tests fill the identity and password fields
 * and tap the identify button. They then check the popups that follow, the book choice screen, the
 * stored preferences and the shared AppConstants.alSelectedBooks list. Asynchronous results are
 * awaited by polling isFinishing or by waiting for a dialog other than one captured beforehand.
 */
package com.dralelix;

import android.app.Dialog;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dralelix.common.AppConstants;
import com.dralelix.common.VoyageursPreferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import agency.AgencyServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class LoginTest extends AppTestCase {

	/**
	 * Set only by openLogin and null until then, so calling logIn or shadowStarted first throws a
	 * NullPointerException.
	 */
	private LoginActivity login;

	/** Starts the app and follows the first-run popup to the login screen. */
	private LoginActivity openLogin() throws Exception {
		HomeActivity home = startApp();
		idle(2500);
		// The first-run popup must be dismissed through its OK button before follow can return the
		// login screen that the home screen starts.
		latestDialog().findViewById(R.id.btnOk).performClick();
		login = (LoginActivity) follow(home);
		return login;
	}

	/**
	 * Fills both fields and clicks, then returns at once; callers must wait for whatever dialog or
	 * activity the click produces.
	 */
	private void logIn(String email, String password) {
		((EditText) login.findViewById(R.id.etIndentity)).setText(email);
		((EditText) login.findViewById(R.id.etPassword)).setText(password);
		login.findViewById(R.id.btnIdentifier).performClick();
	}

	/**
	 * Reads the tvMsg text view of a popup; a dialog without that view makes this throw a
	 * NullPointerException.
	 */
	private static String message(Dialog dialog) {
		return ((TextView) dialog.findViewById(R.id.tvMsg)).getText().toString();
	}

	@Test
	public void severalBooksOpenTheChoiceWithoutTheUnavailableOneAndSendTheToken() throws Exception {
		openLogin();
		// The token stored before logging in is the one the server stub must have received for
		// this account, as checked after the books screen opens.
		VoyageursPreferences.storeToken(login, "token-42");
		logIn("paul.durand@example.com", "voyage");
		awaitStart(login);
		BooksActivity books = (BooksActivity) follow(login);
		assertEquals("token-42", AgencyServer.tokenFor("paul.durand@example.com"));

		Dialog announce = latestDialog();
		assertTrue(message(announce), message(announce).contains("Islande - 7 jours") && message(announce).contains("01/06/2099"));
		ListView list = (ListView) books.findViewById(R.id.lvBooks);
		// Two rows mean the book announced as not yet available is left out of the choice.
		assertEquals(2, list.getAdapter().getCount());

		// Downloading with nothing selected shows the select-first message and keeps the screen
		// open.
		books.findViewById(R.id.btnTeleCharger).performClick();
		assertEquals(books.getString(R.string.veuillez_selectionners), message(latestDialog()));
		assertTrue(!books.isFinishing());

		// Selecting the second row and downloading queues exactly that book, id 1003, and finishes
		// the screen.
		list.getChildAt(1).findViewById(R.id.btnSelect).performClick();
		books.findViewById(R.id.btnTeleCharger).performClick();
		assertEquals(1, AppConstants.alSelectedBooks.size());
		assertEquals("1003", AppConstants.alSelectedBooks.get(0).bookId);
		assertTrue(books.isFinishing());
	}

	@Test
	public void aSingleBookIsQueuedAtOnce() throws Exception {
		openLogin();
		login.findViewById(R.id.ivRemember).performClick();
		logIn("marie.martin@example.com", "soleil");
		// Polls at most 200 rounds of a 25 ms sleep plus 25 ms of idling, about 10 seconds, until
		// the login screen finishes after queuing its only book.
		for (int i = 0; i < 200 && !login.isFinishing(); i++) {
			Thread.sleep(25);
			idle(25);
		}
		assertTrue(login.isFinishing());
		assertEquals(1, AppConstants.alSelectedBooks.size());
		assertEquals("k1001", AppConstants.alSelectedBooks.get(0).bookKey);
		// Remember-me keeps the identifier, never the password.
		assertEquals("marie.martin@example.com", VoyageursPreferences.getUserName(login));
		assertEquals("", VoyageursPreferences.getPassword(login));
	}

	@Test
	public void aSingleBookNotYetAvailableIsAnnouncedOnTheLogin() throws Exception {
		openLogin();
		// Captured before logging in so that awaitDialog waits for a dialog other than this one.
		Dialog before = ShadowDialog.getLatestDialog();
		logIn("claire.petit@example.com", "voyage");
		String announce = message(awaitDialog(before));
		assertTrue(announce, announce.contains("Islande - 7 jours") && announce.contains("01/06/2099"));
		assertTrue(!login.isFinishing());
		// A lone unavailable book is announced on the login screen itself, queues nothing and
		// leaves the screen open.
		assertEquals(0, AppConstants.alSelectedBooks.size());
	}

	@Test
	public void wrongPasswordEmptyFieldAndMalformedEmailShowTheirPopups() throws Exception {
		openLogin();
		// The empty password and the identifier without a domain raise their popups without
		// waiting, while the wrong password needs the server reply to be awaited.
		logIn("paul.durand@example.com", "");
		assertTrue(message(latestDialog()).startsWith("Veuillez saisir"));
		logIn("paul.durand", "voyage");
		assertTrue(message(latestDialog()).contains("xxx@yyy.zzz"));
		Dialog before = latestDialog();
		logIn("paul.durand@example.com", "mauvais");
		assertEquals(login.getString(R.string.wrong_credential_msg2), message(awaitDialog(before)));
		// None of the three failed attempts may leave an activity start pending.
		assertNull(shadowStarted());
	}

	/**
	 * Returns the next activity start recorded on the login screen's shadow without consuming it,
	 * or null if there is none.
	 */
	private Object shadowStarted() {
		return org.robolectric.Shadows.shadowOf(login).peekNextStartedActivity();
	}

	@Test
	public void forgottenPasswordIsSentForAKnownEmailOnly() throws Exception {
		openLogin();
		login.findViewById(R.id.btnMotDe).performClick();
		EditText email = (EditText) login.findViewById(R.id.etEmail);
		email.setText("marie.martin@example.com");
		// The send action from the keyboard submits the address, with no button involved.
		email.onEditorAction(EditorInfo.IME_ACTION_SEND);
		Dialog sent = awaitDialog(ShadowDialog.getLatestDialog());
		assertEquals(login.getString(R.string.votre_mot), message(sent));

		email.setText("inconnu@example.com");
		email.onEditorAction(EditorInfo.IME_ACTION_SEND);
		// The second answer is awaited relative to the first popup so that the earlier message is
		// not read again.
		assertEquals(login.getString(R.string.lemail_nest), message(awaitDialog(sent)));
	}
}
