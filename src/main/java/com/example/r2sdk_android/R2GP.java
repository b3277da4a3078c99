/*
 * Handles the Google Play side of the R2 account flow. It binds a Google id to an R2 uid, logs in
 * as a guest with an id kept in the "UserInfoR2" preferences under "account", reads the signed-in
 * Google+ person's id, and forwards a Play purchase to the payment server. The stored account id
 * is the only state carried between calls and launches. androidGPPay makes a blocking HTTP call on
 * the calling thread.
 */
package com.example.r2sdk_android;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

public class R2GP {

	/**
	 * Returns an empty string when gpid is null or empty, or when the check does not answer "0";
	 * otherwise it returns the bind reply. For example, gpid "abc" is sent as "gp:abc" to both
	 * calls.
	 */
	public static String gpBindandCheck(String gpid, String uid) {
		String action_result = new String();
		// binds only when the gp account is not bound yet
		if(gpid != null && !gpid.equals("") && RequestHelper.BindOtherAccountCheck("gp:"+gpid).equals("0"))
		{
			action_result = RequestHelper.BindOtherAccount(uid, "gp:"+gpid);
		}
		return action_result;
		
	}

	public static String initLoging(Context context,String plat) {
		String tempResult = new String();
		// The stored account is empty only before the first login, so once it is written every
		// later launch takes the else branch with the same value.
		SharedPreferences preferences = context.getSharedPreferences("UserInfoR2", Context.MODE_PRIVATE);
		String oldString = preferences.getString("account", "");
		if(oldString.equals(null) || oldString.equals(""))
		{
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			// 获取tempuid
			String imeiNo = tm.getDeviceId();
			if (imeiNo!= null && !"".equals(imeiNo)) {
				String tempuid = "\nDeviceId(IMEI) = " + imeiNo;

				//如果账号为空，说明第一次启动游戏，那么账号就使用的是设备的imei
				//存储账号
				Editor editor = preferences.edit();
				editor.putString("account", tempuid);
				// commit() writes synchronously, so the id is kept even if the login request below
				// fails.
				editor.commit();
				tempResult = RequestHelper.TempLoging(plat, tempuid);
			} else
			{
				// Without an IMEI the id is the current time in milliseconds as decimal digits,
				// and that stays the account from then on.
				Date da = new Date();
				Long dateL = da.getTime();
				String timeStr = dateL.toString();
				//存储账号
				Editor editor = preferences.edit();
				editor.putString("account", timeStr);
				editor.commit();
				tempResult = RequestHelper.TempLoging(plat, timeStr);
			}
		} else
		{
			Log.d("本地有值", "=======================");
			//如果账号不为空，那么就从本地拿数据直接去R2登录
			tempResult = RequestHelper.TempLoging(plat, oldString);
			Log.d("本地有值", tempResult);
		}
		return tempResult;
	}
	
	public static String getProfileIDInformation(GoogleApiClient mGoogleApiClient,Context context)
	{
		String idgp = new String();
		try
		{
			// Any exception, or a null person, leaves the result as an empty string, and the toast
			// is shown only in the null case.
			if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
				Person currentPerson = Plus.PeopleApi
						.getCurrentPerson(mGoogleApiClient);
				// The id is taken first, so a profile without an image or a location keeps it.
				idgp = currentPerson.getId();
				currentPerson.getCurrentLocation();
				currentPerson.getDisplayName();
				currentPerson.getImage().getUrl();
				currentPerson.getUrl();
				Plus.AccountApi.getAccountName(mGoogleApiClient);
			} else {
				Toast.makeText(context,
						"Person information is null", Toast.LENGTH_LONG)
						.show();
			}
		}catch(Exception e){
			e.printStackTrace();
		}
		return idgp;
	}
	
	public static String androidGPPay(String public_key,String signature,String order_json,
			String gameid,String server,String userid,
			String role,String langid,String proid,String mobile_transid) {
		// The payment host can be replaced through the r2.pay.url system property.
		HttpPost httpPost = new HttpPost(System.getProperty("r2.pay.url", "https://payments.gamevendor.example") + "/index/androidresponse");  
		final List<NameValuePair> params = new ArrayList<NameValuePair>();  
	    params.add(new BasicNameValuePair("public_key", public_key));  
	    params.add(new BasicNameValuePair("signature", signature));  
	    params.add(new BasicNameValuePair("order_json", order_json));  
	    params.add(new BasicNameValuePair("gameid", gameid));  
	    params.add(new BasicNameValuePair("server", server));  
	    params.add(new BasicNameValuePair("userid", userid)); 
	    params.add(new BasicNameValuePair("role", role)); 
	    params.add(new BasicNameValuePair("langid", langid)); 
	    params.add(new BasicNameValuePair("proid", proid)); 
	    params.add(new BasicNameValuePair("mobile_transid", mobile_transid)); 
	    String resultRest =new String();  
	    try {  
	        // All ten fields go out as one UTF-8 form body in a single blocking request on a new
	        // client.
	        httpPost.setEntity(new UrlEncodedFormEntity(params, HTTP.UTF_8));  
	        HttpClient client = new DefaultHttpClient();  
	        HttpResponse response = client.execute(httpPost);  
	        int resultCode = response.getStatusLine().getStatusCode();  
	        // Only the body of a 200 reply is returned, so other status codes and any exception
	        // both yield an empty string.
	        if(resultCode == 200){  
	            resultRest = EntityUtils.toString(response.getEntity());  
	            
	        }  
	    }catch (Exception e) {  
	        e.printStackTrace();  
	        
	    }
	    return resultRest;  
	}
}
