/*
 * Tests the sign-up form against a fresh test server: city suggestions from the server, picking a
 * city, the form's field checks, a successful and a refused sign-up, and moving to the login
 * screen and back. A successful sign-up is expected to behave like a login, keeping the returned
 * user id "2" and opening the game. Failed checks are expected to open no dialog, which
 * formChecksShowErrorsAndSendNothing proves by counting shown dialogs.
 */
package com.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.ListView;

import com.ConnectionManeger.AppConstants;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

public class SignUpTest extends StandInTest
{
	MainActivity activity;
	FragmentSignUp form;

	void launch() throws InterruptedException
	{
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		form = (FragmentSignUp) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		// The adapter appears only once the city reply is handled, so every test waits here before
		// using the city field.
		await(() -> form.edtSearchCity.getAdapter() != null);
	}

	/** Types the start of a city's name and taps the one suggestion left. */
	void pickCity(String typed) throws InterruptedException
	{
		// Typing filters the suggestions; the wait lasts until exactly one city matches, so the
		// typed start must fit only one city.
		form.edtSearchCity.setText(typed);
		await(() -> form.edtSearchCity.getAdapter().getCount() == 1);
		form.edtSearchCity.showDropDown();
		shadowOf(Looper.getMainLooper()).idle();
		// The suggestion list is reached through the field's mPopup, and its first row is tapped
		// as a player would.
		ListView list = ((ListPopupWindow) ReflectionHelpers.getField(form.edtSearchCity, "mPopup")).getListView();
		list.performItemClick(list.getChildAt(0), 0, 0);
	}

	void fill(String name, String email, String refer, String password, String confirm, String mobile)
	{
		form.edtUsername.setText(name);
		form.edtEmailid.setText(email);
		form.edtEmailidRefer.setText(refer);
		form.edtPassword.setText(password);
		form.edtConformPassword.setText(confirm);
		form.edtimgMobileNo.setText(mobile);
		form.textSignUp.performClick();
	}

	@Test
	public void citySuggestionsComeFromServerAndPickingOneSetsCity() throws Exception
	{
		launch();
		// All five cities are suggested before anything is typed.
		assertEquals(5, form.edtSearchCity.getAdapter().getCount());
		pickCity("Ch");
		assertEquals("Chennai", form.edtSearchCity.getText().toString());
		// Picking sets both the shown name and the form's CityID.
		assertEquals("3", form.CityID);
	}

	@Test
	public void signUpKeepsUserAndOpensGame() throws Exception
	{
		launch();
		pickCity("Del");
		fill("Asha Rao", "asha@mail.com", "demo@norroto.com", "secret", "secret", "9876543210");
		await(() -> activity.isFinishing());

		assertEquals("2", AppConstants.USER_ID);
		assertEquals("2", PreferenceManager.getDefaultSharedPreferences(activity).getString("user_id", ""));
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(GameActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void signUpRefusedOrFailedShowsAToast() throws Exception
	{
		launch();
		pickCity("Mu");
		// An email the server already knows is refused with its message; no user id is kept and no
		// activity starts.
		fill("Demo", "demo@norroto.com", "asha@mail.com", "secret", "secret", "9876543210");
		await(() -> "This email id is already registered.".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals("", AppConstants.USER_ID);
		assertTrue(!activity.isFinishing());
		assertNull(shadowOf(activity).getNextStartedActivity());

		// With the server stopped, tapping sign-up again on the same filled form fails the request
		// and shows the generic message.
		server.stop(0);
		form.textSignUp.performClick();
		await(() -> "Request failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void formChecksShowErrorsAndSendNothing() throws Exception
	{
		launch();
		// Counting dialogs first lets the last assertion show that no failed check opened a
		// dialog.
		int dialogs = ShadowDialog.getShownDialogs().size();

		// With every field empty, one message names them all and every field gets the error icon.
		fill("", "", "", "", "", "");
		assertEquals("Please enter your fullname, email address, referer email , password, conform password and mobile no. ", ShadowToast.getTextOfLatestToast());
		for (EditText field : new EditText[] { form.edtUsername, form.edtEmailid, form.edtEmailidRefer, form.edtPassword, form.edtConformPassword, form.edtimgMobileNo })
		{
			assertSame(form.login_error, field.getCompoundDrawables()[2]);
		}

		fill("Asha", "asha@mail.com", "demo@norroto.com", "secret", "secret", "");
		assertEquals("Please enter your mobile no...", ShadowToast.getTextOfLatestToast());

		// An email without a dot and a suffix of two or more letters fails the pattern; the email
		// field gets the error icon while the valid name field gets the success icon.
		fill("Asha", "asha@mail", "demo@norroto.com", "secret", "secret", "98765");
		assertEquals("Please enter valid email address.", ShadowToast.getTextOfLatestToast());
		assertSame(form.login_error, form.edtEmailid.getCompoundDrawables()[2]);
		assertSame(form.login_success, form.edtUsername.getCompoundDrawables()[2]);

		// A referrer address with a space and no "@" fails its own check.
		fill("Asha", "asha@mail.com", "demo norroto.com", "secret", "secret", "98765");
		assertEquals("Please enter valid referer email address.", ShadowToast.getTextOfLatestToast());

		// Passwords that differ only in case are refused, so the comparison is case-sensitive.
		fill("Asha", "asha@mail.com", "demo@norroto.com", "secret", "Secret", "98765");
		assertEquals("Please enter valid conform password.", ShadowToast.getTextOfLatestToast());
		assertSame(form.login_error, form.edtConformPassword.getCompoundDrawables()[2]);

		// no city tapped, then a tapped city edited afterwards
		fill("Asha", "asha@mail.com", "demo@norroto.com", "secret", "secret", "98765");
		// With every text field valid but no city tapped, the city check is what fails.
		assertEquals("Please enter valid city.", ShadowToast.getTextOfLatestToast());
		pickCity("Ch");
		// Editing the text after a pick makes the city invalid again, so a typed name alone never
		// counts.
		form.edtSearchCity.setText("Chen");
		fill("Asha", "asha@mail.com", "demo@norroto.com", "secret", "secret", "98765");
		assertEquals("Please enter valid city.", ShadowToast.getTextOfLatestToast());

		assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
	}

	@Test
	public void loginScreenAndBackKeepTheForm() throws Exception
	{
		launch();
		form.edtUsername.setText("Asha");
		// Tapping the login label replaces the form with FragmentLogin once the looper idles.
		form.lableLogin.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		FragmentLogin login = (FragmentLogin) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("Login", login.lableHeader.getText().toString());

		// Back from the login screen brings the form back with the typed name kept and leaves the
		// activity running.
		login.btnBack.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		form = (FragmentSignUp) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame);
		assertEquals("Asha", form.edtUsername.getText().toString());
		assertTrue(!activity.isFinishing());
	}
}
