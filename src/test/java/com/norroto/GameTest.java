/*
 * Drives the game screen for user "1" against a fresh test server and checks what the scoreboard
 * shows and how guesses, the guess dialog's checks, refusals, failures and banner taps change it.
 * Every test opens the game through openGame, which waits until all six over rows are laid out as
 * list children, so row(n) reaches over n directly. The assertions expect a total of 100 points,
 * with over 1 already played and over 4 still open.
 */
package com.norroto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.ConnectionManeger.AppConstants;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

// tall enough for all six overs
@Config(qualifiers = "h1000dp")
public class GameTest extends StandInTest
{
	GameActivity game;

	/** Opens the game as the launcher does for a player whose id is stored. */
	void openGame(String userId) throws InterruptedException
	{
		// A stored id makes MainActivity start GameActivity; Robolectric does not start it by
		// itself, so the started intent is used to build the game screen.
		PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putString("user_id", userId).commit();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		game = Robolectric.buildActivity(GameActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
		// A ListView creates children only for rows that fit, so this count of 6 relies on the
		// tall screen set in @Config.
		await(() -> game.listViewScoreBoard.getChildCount() == 6);
	}

	View row(int over)
	{
		// Over numbers start at 1, child positions at 0.
		return game.listViewScoreBoard.getChildAt(over - 1);
	}

	String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	int icon(View row)
	{
		// Robolectric records which resource a drawable was built from, so the icon can be
		// compared with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.imageActivieStatus)).getBackground()).getCreatedFromResId();
	}

	/**
	 * Taps the over's play button, fills the latest dialog's From, To and stake fields and taps
	 * Set; the dialog is returned so a test can check whether it stayed open.
	 */
	AddRunDialog guess(int over, String from, String to, String points)
	{
		row(over).findViewById(R.id.imagePlayGame).performClick();
		AddRunDialog dialog = (AddRunDialog) ShadowDialog.getLatestDialog();
		((EditText) dialog.findViewById(R.id.editTextFromRun)).setText(from);
		((EditText) dialog.findViewById(R.id.editTextToRun)).setText(to);
		((EditText) dialog.findViewById(R.id.editTextPoint)).setText(points);
		dialog.findViewById(R.id.textViewBtnSet).performClick();
		return dialog;
	}

	@Test
	public void scoreBoardShowsOversAndTotal() throws Exception
	{
		openGame("1");
		assertEquals("100", game.textViewPointValue.getText().toString());
		assertEquals("1", AppConstants.MATCH_ID);
		assertEquals("1", AppConstants.TEAM_ID);

		// Over 1 is played: it shows the guessed range, actual runs and won points, a deactive
		// icon and no play button.
		assertEquals("5 to 10", text(row(1), R.id.textGestRun));
		assertEquals("8", text(row(1), R.id.textActualRun));
		assertEquals("20", text(row(1), R.id.textWinPoint));
		assertEquals(R.drawable.deactive_icon, icon(row(1)));
		assertEquals(View.GONE, row(1).findViewById(R.id.imagePlayGame).getVisibility());

		// Over 4 is open: active icon, play button shown, no guessed range.
		assertEquals(R.drawable.active_icon, icon(row(4)));
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.imagePlayGame).getVisibility());
		assertEquals(View.GONE, row(4).findViewById(R.id.textGestRun).getVisibility());
	}

	@Test
	public void guessClosesOverAndTakesStake() throws Exception
	{
		openGame("1");
		// The row is kept before the guess so the wait below watches the same view.
		final View row = row(4);
		// The range 4 to 12 is 8 runs wide, within the RUN_LIMIT of 10, and staking 30 of 100
		// leaves the 70 checked below.
		guess(4, "4", "12", "30");
		await(() -> row.findViewById(R.id.textGestRun).getVisibility() == View.VISIBLE);

		assertEquals("4 to 12", text(row, R.id.textGestRun));
		assertEquals(View.GONE, row.findViewById(R.id.imagePlayGame).getVisibility());
		assertEquals(R.drawable.deactive_icon, icon(row));
		assertEquals("70", game.textViewPointValue.getText().toString());
		assertEquals("Your guess is saved.", ShadowToast.getTextOfLatestToast());

		// a redrawn row comes from the over's data, which the guess has closed too
		View redrawn = game.listViewScoreBoard.getAdapter().getView(3, null, game.listViewScoreBoard);
		assertEquals(View.GONE, redrawn.findViewById(R.id.imagePlayGame).getVisibility());
		assertEquals("4 to 12", text(redrawn, R.id.textGestRun));
	}

	@Test
	public void dialogChecksKeepOrCloseItAndSendNothing() throws Exception
	{
		openGame("1");
		// An empty To field closes the dialog with a toast, unlike the two range errors below,
		// which keep it open.
		assertFalse(guess(4, "4", "", "10").isShowing());
		assertEquals("Please enter all required_fields", ShadowToast.getTextOfLatestToast());

		// From 9 above To 4 is refused, and so is 2 to 13, which is 11 runs wide against a limit
		// of 10.
		AddRunDialog dialog = guess(4, "9", "4", "10");
		assertTrue(dialog.isShowing());
		assertEquals("From Run should be less then or equel to the To Run.", ShadowToast.getTextOfLatestToast());

		dialog = guess(4, "2", "13", "10");
		assertTrue(dialog.isShowing());
		assertEquals("Run should be less then or equal to Run Limit.", ShadowToast.getTextOfLatestToast());

		dialog.findViewById(R.id.textViewBtnCancel).performClick();
		assertFalse(dialog.isShowing());
		// The dialog's own progress dialog is not showing, so no request is left running.
		assertFalse(dialog.progresDialog.isShowing());
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.imagePlayGame).getVisibility());
	}

	@Test
	public void refusedOrFailedGuessLeavesOverOpen() throws Exception
	{
		openGame("1");
		// A 500-point stake against 100 held is refused, with the message awaited rather than read
		// at once.
		guess(4, "1", "5", "500");
		await(() -> "Stake at least 1 and at most your 100 points.".equals(ShadowToast.getTextOfLatestToast()));

		// With the server stopped the next request fails; neither outcome may change the total or
		// close the over.
		server.stop(0);
		guess(4, "1", "5", "10");
		await(() -> "Request failed, please try again.".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("100", game.textViewPointValue.getText().toString());
		assertEquals(View.VISIBLE, row(4).findViewById(R.id.imagePlayGame).getVisibility());
	}

	@Test
	public void bannersShowServedImagesAndOpenTheirLinks() throws Exception
	{
		openGame("1");
		final ImageView image = (ImageView) game.pagerFooterBanner.getChildAt(0).findViewById(R.id.imgBannerImage);
		// The banner image loads off the main thread, so the test waits; a width of 320 shows the
		// served bitmap was decoded.
		await(() -> image.getDrawable() != null);
		assertEquals(320, ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

		// A set keeps the check independent of the order of the pager's children.
		Set<String> opened = new HashSet<String>();
		for (int i = 0; i < game.pagerFooterBanner.getChildCount(); i++)
		{
			// Each banner tap must start an ACTION_VIEW intent for that banner's link.
			game.pagerFooterBanner.getChildAt(i).performClick();
			Intent intent = shadowOf(game).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, intent.getAction());
			opened.add(intent.getDataString());
		}
		assertTrue(opened.contains("http://www.example.com"));
		assertTrue(opened.contains("https://www.example.org/"));
	}
}
