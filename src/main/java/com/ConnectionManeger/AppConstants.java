package com.ConnectionManeger;

import java.util.regex.Pattern;

/**
 * Values shared across the app. MAIN_URL is the base address of the game server and ends in "/":
 * by default the stand-in (stubs/) running on this machine.
 */
public class AppConstants
{
	public static String MAIN_URL = "http://localhost:8080/";

	// Widest guessed range (To - From) that a player may enter for one over.
	public static String RUN_LIMIT = "10";

	// Set from the server's replies: USER_ID at sign-up or log-in, MATCH_ID and TEAM_ID from the
	// scoreboard.
	public static String USER_ID = "";
	public static String MATCH_ID = "";
	public static String TEAM_ID = "";

	public static final Pattern email_pattern = Pattern.compile("[a-zA-Z0-9._%+-]+@[a-zA-Z0-9.-]+\\.[a-zA-Z]{2,}");
}
