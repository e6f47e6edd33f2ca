package com.norroto;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;

import com.ConnectionManeger.AppConstants;

/**
 * Launcher. A player already signed up or logged in (a "user_id" in default preferences) goes
 * straight to the game; anyone else gets the sign-up form.
 */
public class MainActivity extends FragmentActivity
{

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
		String UserId = pref.getString("user_id", "");
		if (!UserId.equalsIgnoreCase(""))
		{
			AppConstants.USER_ID = UserId;
			startActivity(new Intent(this, GameActivity.class));
			finish();
			return;
		}

		setContentView(R.layout.activity_main);
		if (savedInstanceState == null)
		{
			getSupportFragmentManager().beginTransaction().add(R.id.content_frame, new FragmentSignUp()).commit();
		}
	}
}
