package com.norroto;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ConnectionManeger.AppConstants;
import com.sun.net.httpserver.HttpServer;

import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubs.GameServer;

/** Starts a fresh stand-in per test and points the app at it. */
@RunWith(RobolectricTestRunner.class)
public abstract class StandInTest
{
	HttpServer server;

	@Before
	public void startStandIn() throws Exception
	{
		server = GameServer.start(0);
		AppConstants.MAIN_URL = "http://localhost:" + server.getAddress().getPort() + "/";
		AppConstants.USER_ID = "";
		AppConstants.MATCH_ID = "";
		AppConstants.TEAM_ID = "";
	}

	@After
	public void stopStandIn()
	{
		server.stop(0);
	}

	/** Runs the main looper until the condition holds, as the app's AsyncTasks reply on it. */
	static void await(BooleanSupplier condition) throws InterruptedException
	{
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++)
		{
			Thread.sleep(25);
			shadowOf(Looper.getMainLooper()).idle();
		}
		if (!condition.getAsBoolean())
		{
			throw new AssertionError("timed out");
		}
	}
}
