/*
 * Fetches the scoreboard for the player in AppConstants.USER_ID from score_board.php and fills the
 * screen from the reply on the main thread. A reply with "status" "1" sets MATCH_ID and TEAM_ID in
 * AppConstants, shows "total_points", and hands one beanScoreBoard per "score_board" entry and one
 * beanBanner per "banners" entry to their adapters; anything else ends in a toast. The score
 * adapter also receives the list view and the points label, which GameTest shows changing after a
 * guess.
 */
package com.norroto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.CalteFen.BannerGalleryPagerAdapter;
import com.CalteFen.ScoreBoardBaseAdapter;
import com.ConnectionManeger.AppConstants;
import com.bean.beanBanner;
import com.bean.beanScoreBoard;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Game screen: the player's total points, one row per over of the match and the sponsor banners,
 * all from the scoreboard reply.
 */
public class GameActivity extends Activity
{

	TextView textViewPointValue;
	ListView listViewScoreBoard;
	ViewPager pagerFooterBanner;
	ProgressDialog progresDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_game);

		textViewPointValue = (TextView) findViewById(R.id.textViewPointValue);
		listViewScoreBoard = (ListView) findViewById(R.id.listViewScoreBoard);
		pagerFooterBanner = (ViewPager) findViewById(R.id.pagerFooterBanner);

		// USER_ID must already be set, by MainActivity from preferences or by log-in, because the
		// request reads it from there.
		getScoreBoardRequest(AppConstants.USER_ID);
	}

	private void getScoreBoardRequest(String UserId)
	{
		// Not cancellable, so the screen stays blocked until the reply handler dismisses it.
		progresDialog = new ProgressDialog(this);
		progresDialog.setCancelable(false);
		progresDialog.setMessage("Please Wait...");
		progresDialog.setIndeterminate(true);
		progresDialog.show();

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String>
		{
			@Override
			protected String doInBackground(String... params)
			{
				HttpClient httpClient = new DefaultHttpClient();
				String URL = AppConstants.MAIN_URL + "score_board.php";
				Log.e("URL", "== " + URL);
				HttpPost httpPost = new HttpPost(URL);

				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(new BasicNameValuePair("user_id", params[0]));
				try
				{
					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairList));
					return EntityUtils.toString(httpClient.execute(httpPost).getEntity());
				}
				catch (Exception e)
				{
					// Any network or encoding failure is printed and null is returned instead of a
					// body.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(String result)
			{
				super.onPostExecute(result);
				// Dismissed before parsing so the dialog closes on every outcome.
				progresDialog.dismiss();

				Log.e("--Score board --", "==" + result);
				try
				{
					// A null result, a non-JSON body or a missing key throws and reaches the
					// generic toast below. Fields are read in order, so a reply missing
					// "score_board" still leaves MATCH_ID, TEAM_ID and the total set while no rows
					// are shown.
					JSONObject obj = new JSONObject(result);
					if (obj.getString("status").equalsIgnoreCase("1"))
					{
						AppConstants.MATCH_ID = obj.getString("match_id");
						AppConstants.TEAM_ID = obj.getString("team_id");
						textViewPointValue.setText(obj.getString("total_points"));

						List<beanScoreBoard> arrScoreBoardList = new ArrayList<beanScoreBoard>();
						JSONArray arrOvers = obj.getJSONArray("score_board");
						// Each over must carry all eight keys, as one missing key aborts the whole
						// list; the argument order must follow beanScoreBoard's constructor:
						// over_id, over, allowed_batting, exp_run1, exp_run2, actual_run,
						// given_point, win_point.
						for (int i = 0; i < arrOvers.length(); i++)
						{
							JSONObject over = arrOvers.getJSONObject(i);
							arrScoreBoardList.add(new beanScoreBoard(over.getString("over_id"), over.getString("over"), over.getString("allowed_batting"), over.getString("exp_run1"),
									over.getString("exp_run2"), over.getString("actual_run"), over.getString("given_point"), over.getString("win_point")));
						}
						listViewScoreBoard.setAdapter(new ScoreBoardBaseAdapter(GameActivity.this, arrScoreBoardList, listViewScoreBoard, textViewPointValue));

						List<beanBanner> arrBannerList = new ArrayList<beanBanner>();
						// Banners are read only after the score list has its adapter, so a bad
						// banner entry still leaves the scoreboard shown.
						JSONArray arrBanners = obj.getJSONArray("banners");
						for (int i = 0; i < arrBanners.length(); i++)
						{
							JSONObject banner = arrBanners.getJSONObject(i);
							arrBannerList.add(new beanBanner(banner.getString("banner_id"), banner.getString("company_name"), banner.getString("banner_link_url"),
									banner.getString("banner_image"), banner.getString("banner_date")));
						}
						pagerFooterBanner.setAdapter(new BannerGalleryPagerAdapter(GameActivity.this, arrBannerList, pagerFooterBanner));
					}
					else
					{
						// A refusal carries its text under "error_message", not "error" as in the
						// login reply.
						Toast.makeText(GameActivity.this, "" + obj.getString("error_message"), Toast.LENGTH_LONG).show();
					}
				}
				catch (Throwable t)
				{
					Toast.makeText(GameActivity.this, "Request failed, please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
		new SendPostReqAsyncTask().execute(UserId);
	}
}
