/*
 * Runs a sign-up screen. When the view is built it fetches a city list from the server and loads
 * it into the autocomplete city field, and tapping a suggestion records that city's id and name in
 * fields. Tapping the sign-up label checks the six text fields in form order, then both email
 * formats, then that the passwords match, then that the city field still shows the picked city,
 * and only then posts the registration. A successful response stores the returned user id in
 * AppConstants and the default shared preferences, starts GameActivity and finishes the host
 * activity. Both requests run on AsyncTasks that show a non-cancelable progress dialog held in one
 * shared field and dismiss it in onPostExecute.
 */
package com.norroto;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ConnectionManeger.AppConstants;
import com.bean.beanCity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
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

public class FragmentSignUp extends Fragment {

	View rootView;
	
	TextView textSignUp;
	/**
	 * Each request replaces this with a new dialog before showing it, and each task's
	 * onPostExecute dismisses whatever dialog the field holds when it runs.
	 */
	ProgressDialog progresDialog;
	
	/**
	 * Set in onAttach, which the fragment lifecycle runs before onCreateView, so getTopCityRequest
	 * (called from onCreateView) can build its dialog on it. After a successful registration it is
	 * also used to finish the host.
	 */
	Activity activity;
	/**
	 * Default shared preferences, where a successful registration stores the returned id under
	 * "user_id".
	 */
	SharedPreferences prefUpdate;
	String LoginStatus;

	/**
	 * Right-hand markers on each input, the success icon for a field that passed and the error
	 * icon for one that failed.
	 */
	Drawable login_success,login_error;
	
	/**
	 * Its suggestions are filled by AutoCompiteTextData once the city request succeeds.
	 */
	CustomAutoCompleteTextView edtSearchCity;
	
	EditText edtUsername;
	EditText edtEmailid;
	EditText edtEmailidRefer;
	EditText edtPassword;
	EditText edtConformPassword;
	EditText edtimgMobileNo;
	
	TextView lableHeader,lableLogin;
	ImageView btnBack;
	
	/**
	 * Holds the id and name of the last city tapped in the suggestion list. The id starts empty, and
	 * counts only while the city field still holds that name.
	 */
	String CityID="";
	String CityName="";
	

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.signup_fragment, container, false);
		progresDialog = new ProgressDialog(getActivity());
		prefUpdate = PreferenceManager.getDefaultSharedPreferences(getActivity());
		
		textSignUp=(TextView)rootView.findViewById(R.id.textSignUp);
		lableHeader=(TextView)rootView.findViewById(R.id.lableHeader);
		lableLogin=(TextView)rootView.findViewById(R.id.lableLogin);
		
		edtUsername=(EditText)rootView.findViewById(R.id.edtUsername);
		edtEmailid=(EditText)rootView.findViewById(R.id.edtEmailid);
		edtEmailidRefer=(EditText)rootView.findViewById(R.id.edtEmailidrefer);
		edtPassword=(EditText)rootView.findViewById(R.id.edtPassword);
		edtConformPassword=(EditText)rootView.findViewById(R.id.edtConformPassword);
		edtimgMobileNo=(EditText)rootView.findViewById(R.id.edtimgMobileNo);
		
		edtSearchCity=(CustomAutoCompleteTextView)rootView.findViewById(R.id.edtSearchCity);
		
		lableHeader.setVisibility(View.VISIBLE);
		lableHeader.setText("Sign Up");
		
		btnBack=(ImageView)rootView.findViewById(R.id.btnBack);
		btnBack.setVisibility(View.VISIBLE);
		
		login_success=FragmentSignUp.this.getResources().getDrawable(R.drawable.login_success);
		login_error=FragmentSignUp.this.getResources().getDrawable(R.drawable.login_error);
		
		// setCompoundDrawables draws with the bounds already on the drawable, so they are set to
		// the intrinsic size here. Without this the markers would have empty bounds.
		login_success.setBounds(0, 0, login_success.getIntrinsicWidth(),login_success.getIntrinsicHeight());
		login_error.setBounds(0, 0, login_error.getIntrinsicWidth(),login_error.getIntrinsicHeight());
		
		btnBack.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				getActivity().onBackPressed();
			}
		});
		
		//Call City Request
		getTopCityRequest();
		
		// Each failed check shows one toast and marks one or more fields, then stops. A request is
		// sent only after every check passes.
		textSignUp.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(textSignUp.getWindowToken(), 0);
				
				// All six values are trimmed, passwords included, so leading and trailing spaces
				// are neither compared nor sent.
				String Fullname=edtUsername.getText().toString().trim();
				String EmailID=edtEmailid.getText().toString().trim();
				String EmailIDRefer=edtEmailidRefer.getText().toString().trim();
				String Password=edtPassword.getText().toString().trim();
				String ConformPassword=edtConformPassword.getText().toString().trim();
				String MobileNo=edtimgMobileNo.getText().toString().trim();
				
				// This branch, which marks every field, runs only when all six are empty.
				// Otherwise the chain below reports just the first empty field in form order. For
				// example, a filled name with an empty email and password gives only the email
				// message.
				if(Fullname.equalsIgnoreCase("") && EmailID.equalsIgnoreCase("") && EmailIDRefer.equalsIgnoreCase("")
						&& Password.equalsIgnoreCase("") && ConformPassword.equalsIgnoreCase("") && MobileNo.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your fullname, email address, referer email , password, conform password and mobile no. ", Toast.LENGTH_LONG).show();
					edtUsername.setCompoundDrawables(null,null, login_error, null);
					edtEmailid.setCompoundDrawables(null,null, login_error, null);
					edtEmailidRefer.setCompoundDrawables(null,null, login_error, null);
					edtPassword.setCompoundDrawables(null,null, login_error, null);
					edtConformPassword.setCompoundDrawables(null,null, login_error, null);
					edtimgMobileNo.setCompoundDrawables(null,null, login_error, null);
				}else if(Fullname.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your fullname.", Toast.LENGTH_LONG).show();
					edtUsername.setCompoundDrawables(null,null, login_error, null);
				}else if(EmailID.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your email id...", Toast.LENGTH_LONG).show();
					edtEmailid.setCompoundDrawables(null,null, login_error, null);
				}else if(EmailIDRefer.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter  your referer email id...", Toast.LENGTH_LONG).show();
					edtEmailidRefer.setCompoundDrawables(null,null, login_error, null);
				}else if(Password.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your password...", Toast.LENGTH_LONG).show();
					edtPassword.setCompoundDrawables(null,null, login_error, null);
				}else if(ConformPassword.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your conform password...", Toast.LENGTH_LONG).show();
					edtConformPassword.setCompoundDrawables(null,null, login_error, null);
				}else if(MobileNo.equalsIgnoreCase("")){
					
					Toast.makeText(getActivity(), "Please enter your mobile no...", Toast.LENGTH_LONG).show();
					edtimgMobileNo.setCompoundDrawables(null,null, login_error, null);
				}else {
					// Reaching here means no field is empty. All six markers are set to success
					// first, and the checks below switch single fields back to error.
					edtUsername.setCompoundDrawables(null,null, login_success, null);
					edtEmailid.setCompoundDrawables(null,null, login_success, null);
					edtEmailidRefer.setCompoundDrawables(null,null, login_success, null);
					edtPassword.setCompoundDrawables(null,null, login_success, null);
					edtConformPassword.setCompoundDrawables(null,null, login_success, null);
					edtimgMobileNo.setCompoundDrawables(null,null, login_success, null);
				
					// The main email is checked before the referrer email, so only the first bad
					// one is reported.
					if(!checkEmail(EmailID)){
						
						Toast.makeText(getActivity(), "Please enter valid email address.", Toast.LENGTH_LONG).show();
						edtEmailid.setCompoundDrawables(null,null, login_error, null);
					}else if(!checkEmail(EmailIDRefer)){
						
						Toast.makeText(getActivity(), "Please enter valid referer email address.", Toast.LENGTH_LONG).show();
						edtEmailidRefer.setCompoundDrawables(null,null, login_error, null);
					}else {
						edtEmailid.setCompoundDrawables(null,null, login_success, null);
						edtEmailidRefer.setCompoundDrawables(null,null, login_success, null);
						
						// The comparison is exact and case-sensitive, unlike the emptiness checks
						// above.
						if(!Password.equals(ConformPassword)){
							
							Toast.makeText(getActivity(), "Please enter valid conform password.", Toast.LENGTH_LONG).show();
							edtConformPassword.setCompoundDrawables(null,null, login_error, null);
						}else if(!CityID.equalsIgnoreCase("") && CityID.length()>0 && edtSearchCity.getText().toString().trim().equals(CityName)){
							
							// The request runs in the background. The confirm field's success
							// marker is set right after it starts, not after the response arrives.
							sendRegisterRequest(Fullname, EmailID, EmailIDRefer, Password, MobileNo,CityID);
							edtConformPassword.setCompoundDrawables(null,null, login_success, null);
						}else {
							Toast.makeText(getActivity(), "Please enter valid city.", Toast.LENGTH_LONG).show();
						}
					}
				}
			}
		});
		
		lableLogin.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Replaces the content frame with the login screen. addToBackStack lets back
				// return to this sign-up form.
				FragmentLogin loginFragment = new FragmentLogin();

				FragmentTransaction transaction = getFragmentManager().beginTransaction();
				transaction.setCustomAnimations(R.anim.enter, R.anim.exit,R.anim.pop_enter, R.anim.pop_exit);
				transaction.replace(R.id.content_frame, loginFragment);
				transaction.addToBackStack(null);
				transaction.commit();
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

	/**
	 * matches() requires the whole string to fit AppConstants.email_pattern, so an address found
	 * only inside longer text fails.
	 */
	private boolean checkEmail(String email) {
		
		return AppConstants.email_pattern.matcher(email).matches();
	}

	/**
	 * Posts an empty body to cities.php under AppConstants.MAIN_URL. When status is "1", every
	 * top-level entry except status and error_message becomes a beanCity that is passed to
	 * AutoCompiteTextData. The dialog cannot be cancelled, so the screen stays blocked until
	 * onPostExecute dismisses it.
	 */
	@SuppressWarnings("deprecation")
	private void getTopCityRequest() {
		progresDialog = new ProgressDialog(activity);
		progresDialog.setCancelable(false);
		progresDialog.setMessage("Please Wait...");
		progresDialog.setIndeterminate(true);
		progresDialog.show();

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(String... params) {

				HttpClient httpClient = new DefaultHttpClient();
				String URL=AppConstants.MAIN_URL+"cities.php";
				Log.e("URL","== "+URL);
				HttpPost httpPost = new HttpPost(URL);
				try {
					// No entity is set on the POST, so the request carries no form fields.
					HttpResponse httpResponse = httpClient.execute(httpPost);
					InputStream inputStream = httpResponse.getEntity().getContent();

					InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
					BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
					StringBuilder stringBuilder = new StringBuilder();

					String bufferedStrChunk = null;

					// readLine drops line breaks, so a body split across lines is joined without
					// them before parsing.
					while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
						stringBuilder.append(bufferedStrChunk);
					}
					return stringBuilder.toString();

				} catch (ClientProtocolException cpe) {
					System.out.println("First Exception caz of HttpResponese :" + cpe);
					cpe.printStackTrace();
				} catch (IOException ioe) {
					System.out.println("Second Exception caz of HttpResponse :" + ioe);
					ioe.printStackTrace();
				}
				catch (Exception uee) {
					System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
					uee.printStackTrace();
				}
				// Any failure yields null. new JSONObject(null) then throws in onPostExecute, and
				// the catch there shows that the request failed once the dialog is dismissed.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				// Dismissing before parsing means the dialog closes even when parsing throws, and
				// any toast appears with the dialog gone.
				progresDialog.dismiss();
				Log.e("--top City --","=="+result);
				JSONObject obj;
				try {
					
					obj = new JSONObject(result);
					if(obj.getString("status").equalsIgnoreCase("1")){
						
						List<beanCity>arrTopCityList=new ArrayList<beanCity>();
						// Each key other than status and error_message must map to an object with
						// "id" and "name". For example, {"status":"1","a":{"id":"5","name":"N"}}
						// yields one beanCity("5","N"). A key whose value is not such an object
						// throws, and the catch discards the whole list.
						Iterator<String> resIter = obj.keys();
						while (resIter.hasNext()) 
						{
							String key = resIter.next();
							if (!key.equalsIgnoreCase("status") && !key.equalsIgnoreCase("error_message")) {
								
								JSONObject resItem = obj.getJSONObject(key);
								String city_id=resItem.getString("id");
								String city_name=resItem.getString("name");
								
								arrTopCityList.add(new beanCity(city_id, city_name));
							}
						}
						
						// A response holding only status and error_message gives an empty list,
						// and the suggestions stay as they were.
						if(arrTopCityList.size()>0){
							
							AutoCompiteTextData(arrTopCityList);
						}else {
							
							Toast.makeText(getActivity(), "No Top City founds", Toast.LENGTH_LONG).show();
						}
					}else{
						// On failure the message is read from "error". If that key is absent,
						// getString throws and the catch shows that the request failed.
						String errorMessage=obj.getString("error");
						
						Toast.makeText(getActivity(), errorMessage, Toast.LENGTH_LONG).show();
					}
				} catch (Throwable e1) {
					Toast.makeText(getActivity(), "Request failed, please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		sendPostReqAsyncTask.execute();
	}

	/**
	 * Builds one map per city, with "txt" holding the name and "flag" holding the id.
	 * SimpleAdapter binds "flag" to R.id.flag and "txt" to R.id.txt in each autocomplete_layout
	 * row. The click listener reads the tapped map back into CityID and CityName, which the
	 * sign-up check compares against the field text.
	 */
	public void AutoCompiteTextData(List<beanCity> arrTopCityList) {

		List<HashMap<String, String>> aList = new ArrayList<HashMap<String, String>>();

		for (int i = 0; i < arrTopCityList.size(); i++){

			HashMap<String, String> hm = new HashMap<String, String>();
			hm.put("txt", arrTopCityList.get(i).getCityName());
			hm.put("flag",arrTopCityList.get(i).getCityId());
			aList.add(hm);
		}

		// The keys pair with the view ids by index, so the first key fills the first view.
		String[] from = { "flag", "txt" };
		int[] to = { R.id.flag, R.id.txt };

		SimpleAdapter adapter = new SimpleAdapter(getActivity(), aList,R.layout.autocomplete_layout, from, to);

		AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				// The adapter's item at the tapped position is one of the maps built above, which
				// is why the cast to HashMap holds.
				HashMap<String, String> hm = (HashMap<String, String>) parent.getAdapter().getItem(position);
				CityID=hm.get("flag");
				CityName=hm.get("txt");

				// Shows the picked city's id.
				Toast.makeText(getActivity(), "= "+hm.get("flag"), Toast.LENGTH_LONG).show();
			}
		};
		
		edtSearchCity.setOnItemClickListener(itemClickListener);
		edtSearchCity.setAdapter(adapter);
	}


	/**
	 * Posts the six values as form fields username, email_id, ref_email_id, password, mobile_no
	 * and city_id to register.php. Like the city request, it blocks the screen with a
	 * non-cancelable dialog until onPostExecute dismisses it.
	 */
	@SuppressWarnings("deprecation")
	private void sendRegisterRequest(String Fullname, String EmailID,String EmailIDRefer, String Password,String MobileNo,String CityID) {
		progresDialog = new ProgressDialog(activity);
		progresDialog.setCancelable(false);
		progresDialog.setMessage("Please Wait...");
		progresDialog.setIndeterminate(true);
		progresDialog.show();

		class SendPostReqAsyncTask extends AsyncTask<String, Void, String> {

			@SuppressWarnings("deprecation")
			@Override
			protected String doInBackground(String... params) {

				// The indices follow the argument order of the execute call at the end of
				// sendRegisterRequest, so that call and this block must change together.
				String paramFullname = params[0];
				String paramEmailID = params[1];
				String paramEmailIDRefer = params[2];
				String paramPassword = params[3];
				String MobileNo = params[4];
				String CityID=params[5];
				
				HttpClient httpClient = new DefaultHttpClient();
				String URL=AppConstants.MAIN_URL+"register.php";
				Log.e("URL","== "+URL);
				HttpPost httpPost = new HttpPost(URL);
				
				BasicNameValuePair FullnamePair = new BasicNameValuePair("username",paramFullname);
				BasicNameValuePair EmailIDPAir = new BasicNameValuePair("email_id",paramEmailID);
				BasicNameValuePair EmailIDReferPAir = new BasicNameValuePair("ref_email_id",paramEmailIDRefer);
				BasicNameValuePair PasswordPAir = new BasicNameValuePair("password",paramPassword);
				BasicNameValuePair MobileNoPAir = new BasicNameValuePair("mobile_no",MobileNo);
				BasicNameValuePair CityPAir = new BasicNameValuePair("city_id",CityID);
				
				
				List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
				nameValuePairList.add(FullnamePair);
				nameValuePairList.add(EmailIDPAir);
				nameValuePairList.add(EmailIDReferPAir);
				nameValuePairList.add(PasswordPAir);
				nameValuePairList.add(MobileNoPAir);
				nameValuePairList.add(CityPAir);
				
				try {
					// Only building the entity throws UnsupportedEncodingException. The inner try
					// handles network and protocol failures of the call itself.
					UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairList);
					httpPost.setEntity(urlEncodedFormEntity);

					try {
						HttpResponse httpResponse = httpClient.execute(httpPost);
						InputStream inputStream = httpResponse.getEntity().getContent();

						InputStreamReader inputStreamReader = new InputStreamReader(inputStream);
						BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
						StringBuilder stringBuilder = new StringBuilder();

						String bufferedStrChunk = null;

						while ((bufferedStrChunk = bufferedReader.readLine()) != null) {
							stringBuilder.append(bufferedStrChunk);
						}
						return stringBuilder.toString();

					} catch (ClientProtocolException cpe) {
						System.out.println("First Exception caz of HttpResponese :" + cpe);
						cpe.printStackTrace();
					} catch (IOException ioe) {
						System.out.println("Second Exception caz of HttpResponse :" + ioe);
						ioe.printStackTrace();
					}
				}
				catch (UnsupportedEncodingException uee) {
					System.out.println("An Exception given because of UrlEncodedFormEntity argument :" + uee);
					uee.printStackTrace();
				}
				// Reached only when encoding or the request fails. onPostExecute then shows that the
				// request failed.
				return null;
			}

			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);

				progresDialog.dismiss();
				Log.e("--Register --","=="+result);
				JSONObject obj;
				try {
					
					obj = new JSONObject(result);
					if(obj.getString("status").equalsIgnoreCase("1")){
						
						// The id is written both to the static AppConstants.USER_ID and to
						// preferences. commit writes synchronously, so the value is stored before
						// the activity switch.
						AppConstants.USER_ID=obj.getString("user_id");
						
						SharedPreferences.Editor editor = prefUpdate.edit();
						editor.putString("user_id", AppConstants.USER_ID);
						editor.commit();
						
						// The host is finished after GameActivity starts, so going back from the
						// game does not return to this form.
						Intent gameIntent = new Intent(getActivity(),GameActivity.class);
						startActivity(gameIntent);
						activity.overridePendingTransition(R.anim.enter, R.anim.exit);
						activity.finish();
					}else{
						// A failed status clears USER_ID. If "error" is missing, getString throws
						// and the catch shows the generic failure instead.
						String errorMessage=obj.getString("error");
						AppConstants.USER_ID="";
						Toast.makeText(getActivity(), ""+errorMessage, Toast.LENGTH_LONG).show();
					}
				} catch (Throwable e1) {
					Toast.makeText(getActivity(), "Request failed, please try again.", Toast.LENGTH_LONG).show();
				}
			}
		}
		SendPostReqAsyncTask sendPostReqAsyncTask = new SendPostReqAsyncTask();
		// The argument order here sets the params indices read in doInBackground.
		sendPostReqAsyncTask.execute(Fullname,EmailID,EmailIDRefer,Password,MobileNo,CityID);
	}
}
