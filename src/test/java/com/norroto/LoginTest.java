/*
 * Checks the login screen against a fresh test server: a correct email and password keep user id
 * "1" and open the game, a wrong password shows the server's message and keeps the player here,
 * local checks stop bad input before any request, and a stored id skips the forms at launch.
 */
package com.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;

import com.ConnectionManeger.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StandInTest
{
	MainActivity activity;
	FragmentLogin login;

	void openLogin()
	{
		// Reaches the login screen as a player does, by tapping the sign-up form's login label;
		// idling the main looper lets the fragment transaction take effect before the new fragment
		// is looked up.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		((FragmentSignUp) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame)).lableLogin.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		login = (FragmentLogin) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
	}

	void logIn(String email, String password)
	{
		login.edtEmailid.setText(email);
		login.edtPassword.setText(password);
		login.textLogin.performClick();
	}

	@Test
	public void logInKeepsUserAndOpensGame() throws Exception
	{
		openLogin();
		logIn("demo@norroto.com", "demo123");
		// Finishing the launcher activity is the last step of a successful login, so once it holds
		// the id has been stored.
		await(() -> activity.isFinishing());

		assertEquals("1", AppConstants.USER_ID);
		assertEquals("1", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", ""));
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void wrongPasswordShowsServerError() throws Exception
	{
		openLogin();
		logIn("demo@norroto.com", "demo124");
		await(() -> "Wrong email id or password.".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(!activity.isFinishing());
		// A refused login resets USER_ID to the empty value that StandInTest set before the test.
		assertEquals("", AppConstants.USER_ID);
	}

	@Test
	public void emptyFieldsAndBadEmailAreCaughtBeforeSending()
	{
		openLogin();
		logIn("", "demo123");
		assertEquals("Please enter your email id and password.", ShadowToast.getTextOfLatestToast());
		assertSame(login.login_error, login.edtEmailid.getCompoundDrawables()[2]);
		// Only the empty field gets the error icon.
		assertNull(login.edtPassword.getCompoundDrawables()[2]);

		logIn("demo.norroto.com", "demo123");
		assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
		// progresDialog is created only by sendLoginRequest, so null shows that no request was
		// started.
		assertNull(login.progresDialog);
	}

	@Test
	public void storedUserOpensGameAtStart()
	{
		// No await is needed: MainActivity reads the stored id and finishes inside onCreate.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", "1").commit();
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		assertEquals("1", AppConstants.USER_ID);
		assertTrue(activity.isFinishing());
		assertEquals(GameActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}
}
