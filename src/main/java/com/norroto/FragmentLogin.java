/*
 * Checks the typed email and password on the device, then posts them to the server's login.php
 * from an AsyncTask and handles the JSON reply on the main thread. Only a reply whose "status" is
 * "1" keeps the returned user id, both in AppConstants.USER_ID and under "user_id" in default
 * preferences, and replaces the host activity with GameActivity; any other outcome leaves the
 * player on this screen with a toast. The host activity comes from onAttach, and onCreateView must
 * have run before a request starts because the reply handler uses prefUpdate.
 */
package com.norroto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ConnectionManeger.AppConstants;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/**
 * Log-in screen, opened from the sign-up form. A known player's id is kept as sign-up keeps it,
 * and the game opens.
 */
public class FragmentLogin extends Fragment {

	View rootView;

	TextView textLogin;
	ProgressDialog progresDialog;

	Activity activity;
	SharedPreferences prefUpdate;

	Drawable login_error;

	EditText edtEmailid;
	EditText edtPassword;

	TextView lableHeader;
	ImageView btnBack;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.login_fragment, container, false);
		prefUpdate = PreferenceManager.getDefaultSharedPreferences(getActivity());

		textLogin=(TextView)rootView.findViewById(R.id.textLogin);
		lableHeader=(TextView)rootView.findViewById(R.id.lableHeader);
		edtEmailid=(EditText)rootView.findViewById(R.id.edtEmailid);
		edtPassword=(EditText)rootView.findViewById(R.id.edtPassword);
		btnBack=(ImageView)rootView.findViewById(R.id.btnBack);

		lableHeader.setText("Login");

		// setCompoundDrawables draws a drawable within its own bounds, which start empty, so the
		// bounds are set once here to the icon's natural size.
		login_error=getResources().getDrawable(R.drawable.login_error);
		login_error.setBounds(0, 0, login_error.getIntrinsicWidth(),login_error.getIntrinsicHeight());

		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});

		textLogin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String EmailID=edtEmailid.getText().toString().trim();
				String Password=edtPassword.getText().toString().trim();

				// Emptiness is checked before format. Each empty field gets the error icon and
				// each filled one has its icon removed, so an icon from an earlier attempt does
				// not linger: an empty email with a filled password marks only the email.
				if(EmailID.equalsIgnoreCase("") || Password.equalsIgnoreCase("")){

					Toast.makeText(getActivity(), "Please enter your email id and password.", Toast.LENGTH_LONG).show();
					edtEmailid.setCompoundDrawables(null,null, EmailID.equalsIgnoreCase("") ? login_error : null, null);
					edtPassword.setCompoundDrawables(null,null, Password.equalsIgnoreCase("") ? login_error : null, null);
				}else if(!AppConstants.email_pattern.matcher(EmailID).matches()){

					Toast.makeText(getActivity(), "Please enter valid email address.", Toast.LENGTH_LONG).show();
					edtEmailid.setCompoundDrawables(null,null, login_error, null);
				}else {
					// Icons are cleared only once both checks pass, just before the request goes
					// out.
					edtEmailid.setCompoundDrawables(null,null, null, null);
					edtPassword.setCompoundDrawables(null,null, null, null);
					sendLoginRequest(EmailID, Password);
				}
			}
		});

		return rootView;
	}

	@Override
	public void onAttach(Activity attachedActivity)
	{
		super.onAttach(attachedActivity);
		this.activity = attachedActivity;
	}

	private void sendLoginRequest(String EmailID, String Password) {
		// The dialog cannot be cancelled, so the screen stays blocked until onPostExecute
		// dismisses it.
		progresDialog = new ProgressDialog(activity);
		progresDialog.setCancelable(false);
		progresDialog.setMessage("Please Wait...");
		progresDialog.setIndeterminate(true);
		progresDialog.show();

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@Override
			protected String doInBackground(String... params) {
				HttpClient httpClient = new DefaultHttpClient();
				String URL=AppConstants.MAIN_URL+"login.php";
				Log.e("URL","== "+URL);
				HttpPost httpPost = new HttpPost(URL);

				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				// The values go form-encoded under the keys "email_id" and "password".
				nameValuePairList.add(new BasicNameValuePair("email_id",params[0]));
				nameValuePairList.add(new BasicNameValuePair("password",params[1]));
				try {
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
					return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
				} catch (Exception e) {
					// A network or encoding failure is printed and null is returned instead of a
					// body.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Dismissed before parsing so the dialog closes on every outcome, including a
				// parse failure.
				progresDialog.dismiss();
				Log.e("--Login --","=="+result);
				try {
					// A null result from a failed request, a body that is not JSON, or a missing
					// "status" or "error" key throws here or below and ends in the generic toast
					// of the catch block.
					JSONObject obj = new JSONObject(result);
					if(obj.getString("status").equalsIgnoreCase("1")){

						AppConstants.USER_ID=obj.getString("user_id");

						// Kept in preferences too so MainActivity skips straight to the game on
						// the next launch; commit writes before the screen changes.
						SharedPreferences.Editor editor = prefUpdate.edit();
						editor.putString("user_id", AppConstants.USER_ID);
						editor.commit();

						startActivity(new Intent(getActivity(),GameActivity.class));
						activity.overridePendingTransition(R.anim.enter, R.anim.exit);
						// Finishing the host activity keeps back from the game from returning to
						// the forms.
						activity.finish();
					}else{
						// Reset so that a refused login leaves no user id behind.
						AppConstants.USER_ID="";
						Toast.makeText(getActivity(), ""+obj.getString("error"), Toast.LENGTH_LONG).show();
					}
				} catch (Throwable e1) {
					Toast.makeText(getActivity(), "Request failed, please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
		new SendPostReqAsyncTask().execute(EmailID, Password);
	}
}
