/*
 * Robolectric tests of the login screen against a local store server started before each test. The
 * first test goes from the library's store button to the login form, then checks the empty-field
 * toast, the show-password toggle, a wrong password, and a remembered successful login that opens
 * the store screen with the user's name. It ends with the register and web store links. The second
 * test checks the error texts for a locked, an unpermitted and an unknown user. Server replies are
 * read through toasts polled with TestSupport.waitFor.
 */
package vn.com.welvorio.reader.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import storeserver.StoreServer;
import vn.com.welvorio.reader.TestSupport;
import vn.com.welvorio.reader.pack014.R;

@RunWith(RobolectricTestRunner.class)
public class AuthenticateActivityTest {
	@Before
	public void startStore() throws Exception {
		// Every login in these tests goes to this server, and waitForToast polls for its answers.
		StoreServer.startForApp();
	}

	@Test
	public void logsInFromTheLibraryStoreButton() throws Exception {
		LibraryActivityTest.holdImport(); // the import has no part here
		LibraryActivity library = Robolectric.buildActivity(LibraryActivity.class).setup().get();
		library.findViewById(R.id.btn_store).performClick();
		Intent next = shadowOf(library).getNextStartedActivity();
		assertEquals(AuthenticateActivity.class.getName(), next.getComponent().getClassName());

		final AuthenticateActivity login = Robolectric.buildActivity(AuthenticateActivity.class, next).setup().get();
		login.findViewById(R.id.OK_login).performClick();
		// Read at once, with no polling, unlike the server answers further down.
		assertEquals("Enter a username and password!", ShadowToast.getTextOfLatestToast());

		EditText pass = (EditText) login.findViewById(R.id.pass_login);
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);
		// Ticking show-password clears the transformation method so the text shows plainly; a
		// second tick puts the password mask back.
		login.findViewById(R.id.checkbox_showpass).performClick();
		assertNull(pass.getTransformationMethod());
		login.findViewById(R.id.checkbox_showpass).performClick();
		assertTrue(pass.getTransformationMethod() instanceof PasswordTransformationMethod);

		((EditText) login.findViewById(R.id.user_login)).setText("reader");
		pass.setText("wrong");
		login.findViewById(R.id.OK_login).performClick();
		waitForToast("Wrong User Password Error");
		// A fresh screen after a failed login with remember unticked shows an empty user name and
		// an unticked box, so nothing was stored.
		AuthenticateActivity unticked = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
		assertEquals("", text(unticked, R.id.user_login));
		assertFalse(((CheckBox) unticked.findViewById(R.id.checkbox_remember_password)).isChecked());

		// Same screen, right password and remember ticked: the success stores both values, which a
		// new screen built below reads back.
		pass.setText("secret");
		((CheckBox) login.findViewById(R.id.checkbox_remember_password)).setChecked(true);
		login.findViewById(R.id.OK_login).performClick();
		waitForToast("Successful");
		// On success the login screen starts the store screen and finishes itself.
		Intent store = shadowOf(login).getNextStartedActivity();
		assertEquals(BookStoreActivity.class.getName(), store.getComponent().getClassName());
		assertTrue(login.isFinishing());
		BookStoreActivity storeScreen = Robolectric.buildActivity(BookStoreActivity.class, store).setup().get();
		assertEquals("reader", text(storeScreen, R.id.user_name));

		AuthenticateActivity again = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
		assertEquals("reader", text(again, R.id.user_login));
		assertEquals("secret", text(again, R.id.pass_login));
		assertTrue(((CheckBox) again.findViewById(R.id.checkbox_remember_password)).isChecked());

		// The register link and the web store text both open the same store address; the second is
		// also checked to be an ACTION_VIEW intent.
		again.findViewById(R.id.regiter_login).performClick();
		assertEquals("http://bookstore.example", shadowOf(again).getNextStartedActivity().getDataString());
		again.findViewById(R.id.webstore_textview).performClick();
		Intent web = shadowOf(again).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://bookstore.example", web.getDataString());
	}

	@Test
	public void refusesLockedUnknownAndUnpermittedUsers() throws Exception {
		// Each case builds a fresh login screen through logIn and returns the toast that the
		// server's answer produced.
		assertEquals("Lock User Error", logIn("locked", "locked"));
		assertEquals("None Permission User Error", logIn("viewer", "viewer"));
		// markup in a user name reaches the server as text
		assertEquals("Wrong User Password Error", logIn("R&D <team>", "secret"));
	}

	/**
	 * Resets the toast record before the click, so that a toast from an earlier screen can't end
	 * the wait; it then waits for any toast and returns its text.
	 */
	private String logIn(String user, String password) throws Exception {
		AuthenticateActivity login = Robolectric.buildActivity(AuthenticateActivity.class).setup().get();
		((EditText) login.findViewById(R.id.user_login)).setText(user);
		((EditText) login.findViewById(R.id.pass_login)).setText(password);
		ShadowToast.reset();
		login.findViewById(R.id.OK_login).performClick();
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowToast.getTextOfLatestToast() != null;
			}
		});
		return ShadowToast.getTextOfLatestToast();
	}

	/** Runs the main looper until the latest toast says the text. */
	static void waitForToast(final String text) throws Exception {
		// Matching one text, rather than any toast, lets a caller wait past earlier toasts: after
		// the empty-field toast, the wrong-password wait ends only on the server's reply.
		TestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/**
	 * EditText is a TextView, so this reads both input fields and labels.
	 */
	private static String text(android.app.Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}
}
