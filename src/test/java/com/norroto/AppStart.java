/*
 * Runs the whole app against the test game server as a person would start it and prints what
 * appears. The server listens on the port written in AppConstants.MAIN_URL, 8080 by default,
 * because this class does not repoint MAIN_URL as StandInTest does. The test launches
 * MainActivity, waits for the city field's adapter, then prints the form's view tree and every
 * city suggestion.
 */
package com.norroto;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ConnectionManeger.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.net.URL;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

/**
 * The app's start here (README): the stand-in on AppConstants.MAIN_URL's port, then the launcher
 * activity under Robolectric, and what its screen shows once the cities have come.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart
{
	@Test
	public void start() throws Exception
	{
		HttpServer server = GameServer.start(new URL(AppConstants.MAIN_URL).getPort());
		try
		{
			final MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
			final CustomAutoCompleteTextView city = (CustomAutoCompleteTextView) activity.findViewById(R.id.edtSearchCity);
			// The adapter is set only after the city reply is handled on the main looper, which
			// await drives.
			StandInTest.await(() -> city.getAdapter() != null);
			print(activity.findViewById(R.id.content_frame));
			ListAdapter suggestions = city.getAdapter();
			System.out.print("city suggestions:");
			for (int i = 0; i < suggestions.getCount(); i++)
			{
				// Suggestion rows are maps, and "txt" is the key CustomAutoCompleteTextView shows.
				System.out.print(" " + ((Map<?, ?>) suggestions.getItem(i)).get("txt"));
			}
			System.out.println();
		}
		finally
		{
			// In finally so the port is released even when the wait times out.
			server.stop(0);
		}
	}

	/**
	 * Prints every view with an id, depth first: text views as "name: text [hint]", others as
	 * "name (Class)". Views without an id print nothing, but their children are still walked.
	 */
	static void print(View view)
	{
		if (view.getId() != View.NO_ID && view instanceof TextView)
		{
			TextView text = (TextView) view;
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + ": " + text.getText() + (text.getHint() != null ? " [" + text.getHint() + "]" : ""));
		}
		else if (view.getId() != View.NO_ID)
		{
			System.out.println(view.getResources().getResourceEntryName(view.getId()) + " (" + view.getClass().getSimpleName() + ")");
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
