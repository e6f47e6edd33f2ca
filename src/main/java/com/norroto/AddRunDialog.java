/*
 * Collects an expected run range (from, to) and a point value for one over, validates them, and
 * posts them to the server's add_batting.php on a background task. A reply with status "1"
 * refreshes the total-points view and switches the row's views to the closed state. It also writes
 * the submitted values into the list adapter's entry at the stored position. Any other reply shows
 * the server message, and a failure shows a generic toast. The row views and position come from
 * the constructor. The paramFromRun, paramToRun and paramPoint fields are filled in doInBackground
 * and read back in onPostExecute, which runs after it returns.
 */
package com.norroto;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ConnectionManeger.AppConstants;
import com.bean.beanScoreBoard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class AddRunDialog extends Dialog implements DialogInterface.OnDismissListener
{

	EditText editTextFromRun;
	EditText editTextToRun;
	EditText editTextPoint;
	LayoutInflater inflater;
	Activity mContext;
	TextView textViewBtnSet, textViewBtnCancel;
	/**
	 * Sent to the server as over_id.
	 */
	String OverId = "";
	TextView textGestRun;
	ImageView imagePlayGame;
	ImageView imageActivieStatus;
	TextView textViewPointValue;
	/**
	 * Index into the score-board list adapter, used to find the entry to update after a successful
	 * submit.
	 */
	int position;

	/**
	 * Built in the constructor on the same activity, so it can be shown before the request starts.
	 */
	ProgressDialog progresDialog;
	/**
	 * Set on the background thread from the task's parameters and read in onPostExecute to redraw
	 * the row and update the entry.
	 */
	String paramFromRun;
	String paramToRun;
	String paramPoint;

	public AddRunDialog(Activity context, String OverId, TextView textGestRun, ImageView imagePlayGame, ImageView imageActivieStatus,TextView textViewPointValue,int position)
	{
		super(context);
		mContext = context;
		this.OverId = OverId;
		this.textGestRun = textGestRun;
		this.imagePlayGame = imagePlayGame;
		this.imageActivieStatus = imageActivieStatus;
		this.textViewPointValue= textViewPointValue;
		this.position = position;
		progresDialog = new ProgressDialog(context);

	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{

		super.onCreate(savedInstanceState);
		// Window features have to be requested before setContentView, which is why this comes
		// first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background leaves only the layout's own drawing visible.
		getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		setContentView(R.layout.dialog_add_score);

		editTextFromRun = (EditText) findViewById(R.id.editTextFromRun);
		editTextToRun = (EditText) findViewById(R.id.editTextToRun);
		editTextPoint = (EditText) findViewById(R.id.editTextPoint);
		textViewBtnCancel = (TextView) findViewById(R.id.textViewBtnCancel);
		textViewBtnSet = (TextView) findViewById(R.id.textViewBtnSet);

		textViewBtnSet.setOnClickListener(new View.OnClickListener()
		{

			@Override
			public void onClick(View v)
			{
				String strFromRun = editTextFromRun.getText().toString();
				String strToRun = editTextToRun.getText().toString();
				final String editPoint = editTextPoint.getText().toString();

				// If any field is empty, a toast is shown and the dialog closes without sending
				// anything.
				if (strFromRun.equalsIgnoreCase("") || strToRun.equalsIgnoreCase("") || editPoint.equalsIgnoreCase(""))
				{

					Toast.makeText(mContext, "Please enter all required_fields", Toast.LENGTH_SHORT).show();

					dismiss();
				}
				else
				{
					if (android.os.Build.VERSION.SDK_INT > android.os.Build.VERSION_CODES.GINGERBREAD)
					{
						StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
						StrictMode.setThreadPolicy(policy);
					}
					// Integer.parseInt needs a base-10 integer in both run fields and in
					// AppConstants.RUN_LIMIT.
					int LimtedRun = Integer.parseInt(AppConstants.RUN_LIMIT);
					int Run1 = Integer.parseInt(strFromRun);
					int Run2 = Integer.parseInt(strToRun);

					// The range has to be ordered and no wider than the limit; with a limit of 5,
					// 10 to 15 passes (difference 5), 10 to 16 fails the width check, and 15 to 10
					// fails this order check.
					if (Run1 <= Run2)
					{
						if (Run2 - Run1 <= LimtedRun)
						{
							sendAddBattingRequest(AppConstants.USER_ID, OverId, AppConstants.MATCH_ID, AppConstants.TEAM_ID, strFromRun, strToRun, editPoint);
							// The dialog closes right after the request starts, and the reply is
							// handled later by the task.
							dismiss();
						}
						else
						{
							// On either range error the dialog stays open so the user can correct
							// the values.
							Toast.makeText(mContext, "Run should be less then or equal to Run Limit.", Toast.LENGTH_LONG).show();
						}

					}
					else
					{
						Toast.makeText(mContext, "From Run should be less then or equel to the To Run.", Toast.LENGTH_LONG).show();
					}

				}
			}
		});

		// if button is clicked, close the custom dialog
		textViewBtnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				dismiss();
			}
		});

	}

	@Override
	public void onDismiss(DialogInterface dialog)
	{
		// Delegates to clear, which drops the held activity reference.
		clear();
	}

	public void clear()
	{
		mContext = null;
	}

	private void sendAddBattingRequest(String UserId, String over_id, String match_id, String team_id, String exp_run1, String exp_run2, String given_point)
	{

		// Not cancelable, so the user waits for the reply; onPostExecute dismisses it first on
		// every path, including failure.
		progresDialog.setCancelable(false);
		progresDialog.setMessage("Please Wait...");
		progresDialog.setIndeterminate(true);

		progresDialog.show();

		// Parameters arrive in the order passed to execute below: user, over, match, team, from
		// run, to run, point.
		class SendPostReqAsyncTask extends AsyncTask<String, Void, String>
		{
			@Override
			protected String doInBackground(String... params)
			{
				String paramUserID = params[0];
				String paramOverID = params[1];
				String paramMatchID = params[2];
				String paramTeamID = params[3];
				// The last three are kept in fields because onPostExecute needs them to redraw the
				// row.
				paramFromRun = params[4];
				paramToRun = params[5];
				paramPoint = params[6];

				HttpClient httpClient = new DefaultHttpClient();

				// In a POST request, we don't pass the values in the URL.
				// Therefore we use only the web page URL as the parameter of the
				// HttpPost argument
				String URL = AppConstants.MAIN_URL + "add_batting.php";
				Log.e("URL", "== " + URL);

				HttpPost httpPost = new HttpPost(URL);

				// Because we are not passing values over the URL, we should
				// have a mechanism to pass the values that can be
				// read by the web page
				// We do that by putting it into a nameValuePair array
				BasicNameValuePair paramUserIDPAir = new BasicNameValuePair("user_id", paramUserID);
				BasicNameValuePair paramOverIDPAir = new BasicNameValuePair("over_id", paramOverID);
				BasicNameValuePair paramMatchIDPAir = new BasicNameValuePair("match_id", paramMatchID);
				BasicNameValuePair paramTeamIDPAir = new BasicNameValuePair("team_id", paramTeamID);
				BasicNameValuePair paramFromRunPAir = new BasicNameValuePair("exp_run1", paramFromRun);
				BasicNameValuePair paramToRunPAir = new BasicNameValuePair("exp_run2", paramToRun);
				BasicNameValuePair paramPointPAir = new BasicNameValuePair("given_point", paramPoint);

				// The server receives these seven form fields under the names given in the pairs
				// above.
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(paramUserIDPAir);
				nameValuePairList.add(paramOverIDPAir);
				nameValuePairList.add(paramMatchIDPAir);
				nameValuePairList.add(paramTeamIDPAir);
				nameValuePairList.add(paramFromRunPAir);
				nameValuePairList.add(paramToRunPAir);
				nameValuePairList.add(paramPointPAir);

				try
				{
					// UrlEncodedFormEntity is an entity composed of a list of
					// url-encoded pairs.
					// This is typically useful while sending an HTTP POST
					// request.
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);

					// setEntity() hands the entity (here it is
					// urlEncodedFormEntity) to the request.
					httpPost.setEntity(urlEncodedFormEntity);
					try
					{
						HttpResponse httpResponse = httpClient.execute(httpPost);

						InputStream inputStream = httpResponse.getEntity().getContent();
						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						StringBuilder stringBuilder = new StringBuilder();

						String bufferedStrChunk = null;
						// The body is read line by line and joined without line breaks, which does
						// not affect the JSON parsed later.
						while ((bufferedStrChunk = bufferedReader.readLine()) != null)
						{
							stringBuilder.append(bufferedStrChunk);
						}
						// Returns the whole reply body on success; any caught exception falls
						// through to the null return below.
						return stringBuilder.toString();

					}
					catch (ClientProtocolException cpe)
					{
						System.out.println("First Exception caz of HttpResponese :" + cpe);
						cpe.printStackTrace();
					}
					catch (IOException ioe)
					{
						System.out.println("Second Exception caz of HttpResponse :" + ioe);
						ioe.printStackTrace();
					}

				}
				catch (UnsupportedEncodingException uee)
				{
					System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
					uee.printStackTrace();
				}

				// A network or encoding failure returns null here. In onPostExecute, parsing null
				// then throws, and the catch there shows that the request failed.
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				progresDialog.dismiss();

				Log.e("--Add score --", "==" + result);
				JSONObject obj;
				try
				{
					obj = new JSONObject(result);

					// Expects the key status, plus total_points and error_message on success; a
					// missing key makes getString throw, which ends in the generic toast below.
					if (obj.getString("status").equalsIgnoreCase("1"))
					{

						String total_points = obj.getString("total_points");
						String error_message = obj.getString("error_message");
						
						textViewPointValue.setText(total_points);
						
						imageActivieStatus.setBackgroundResource(R.drawable.deactive_icon);
						imagePlayGame.setVisibility(View.GONE);
						textGestRun.setVisibility(View.VISIBLE);
						textGestRun.setText(paramFromRun + " to " + paramToRun);
						// The over's data is closed too, so a redrawn row stays closed.
						beanScoreBoard scoreBoard = (beanScoreBoard) ((ListView) mContext.findViewById(R.id.listViewScoreBoard)).getAdapter().getItem(position);
						scoreBoard.setAllowedBatting("0");
						scoreBoard.setExpRun1(paramFromRun);
						scoreBoard.setExpRun2(paramToRun);
						scoreBoard.setGivenPoint(paramPoint);
						// On success the server's error_message text is still shown, as the
						// confirmation message.
						Toast.makeText(mContext, "" + error_message, Toast.LENGTH_LONG).show();

					}
					else
					{
						String error_message = obj.getString("error_message");

						Toast.makeText(mContext, "" + error_message, Toast.LENGTH_LONG).show();
					}
				}
				catch (Throwable t)
				{
					Toast.makeText(mContext, "Request failed, please try again.", Toast.LENGTH_LONG).show();
				}

			}
		}

		// A new task is created per submit, since an AsyncTask instance can be executed only once.
		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute(UserId, over_id, match_id, team_id, exp_run1, exp_run2, given_point);
	}
}
