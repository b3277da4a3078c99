/*
 * Wraps the Session-based Facebook SDK for a game with three features: a web feed dialog, a native
 * share dialog, and a friends list that joins Graph data with account bindings looked up through
 * RequestHelper. friendsList and request check the active Session first. When it is not open they
 * only start opening it with the caller's StatusCallback, so the requested action happens on a
 * later call. Opening a session or building a share dialog casts the Context to Activity.
 */
package com.example.r2sdk_android;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Request;
import com.facebook.RequestBatch;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.UiLifecycleHelper;
import com.facebook.model.GraphObject;
import com.facebook.widget.FacebookDialog;
import com.facebook.widget.WebDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class R2FB {
	/*
	 * fb分享链接
	 */
	public static void publishFeedDialog(final Context context) {
		// The story content is fixed here, and nothing from the caller reaches the feed.
		Bundle params = new Bundle();
		params.putString("name", "Facebook SDK for Android");
		params.putString("caption",
				"Build great social apps and get more installs.");
		params.putString(
				"description",
				"The Facebook SDK for Android makes it easier and faster to develop Facebook integrated Android apps.");
		params.putString("link", "https://developers.facebook.com/android");

		// The dialog runs on the current active session, and the listener only reports the outcome
		// with toasts, returning nothing to the caller.
		WebDialog feedDialog = (new WebDialog.FeedDialogBuilder(context,
				Session.getActiveSession(), params)).setOnCompleteListener(
				new WebDialog.OnCompleteListener() {

					@Override
					public void onComplete(Bundle values,
							FacebookException error) {
						if (error == null) {
							// When the story is posted, echo the success
							// and the post Id.
							final String postId = values.getString("post_id");
							// A finished dialog with neither an error nor a post_id means the user
							// pressed Cancel.
							if (postId != null) {

								Toast.makeText(context,
										"Posted story, id: " + postId,
										Toast.LENGTH_SHORT).show();
								Toast.makeText(context, "Shared ",
										Toast.LENGTH_SHORT).show();
							} else {
								// User clicked the Cancel button
								Toast.makeText(context, "Publish cancelled",
										Toast.LENGTH_SHORT).show();
							}
						} else if (error instanceof FacebookOperationCanceledException) {
							// User clicked the "x" button
							Toast.makeText(context, "Publish cancelled",
									Toast.LENGTH_SHORT).show();
						} else {
							// Generic, ex: network error
							Toast.makeText(context, "Error posting story",
									Toast.LENGTH_SHORT).show();
						}
					}

				}).build();
		feedDialog.show();
	}

	/**
	 * @category Share_Function
	 * Shows the Facebook share dialog with a fixed link, name, description and caption.
	 * 分享链接
	 */
	public static void share(Context context, UiLifecycleHelper uiHelper) {
		FacebookDialog shareDialog;
		try {
			// A Context that is not an Activity throws ClassCastException here, and the generic
			// catch turns it into the same error toast.
			shareDialog = new FacebookDialog.ShareDialogBuilder((Activity) context)
					.setLink("https://developers.facebook.com/android")
					.setApplicationName("MyGameTest")
					.setDescription("description") // 链接内容的描述
					.setName("name") // title
					.setCaption("caption") // 标题
					.setPlace("place").build();
			// present() launches the dialog, and its pending call is handed to uiHelper so the
			// outcome can be matched through that helper later.
			uiHelper.trackPendingDialogCall(shareDialog.present());

		} catch (FacebookException exception) {
			Toast.makeText(context, "Error posting story", Toast.LENGTH_SHORT).show();
		} catch (Exception e) {
			Toast.makeText(context, "Error posting story", Toast.LENGTH_SHORT).show();
		}
	}
	/**
	 * @category Click_FB_Friends_Button
	 * If the Facebook session is open, loads the user's own info and friends,
	 * checks their bound R2 uids and passes the list to fl, all on a thread of its own; otherwise
	 * opens the session. A request that fails passes an empty list; an answer without friends data
	 * gives the player alone.
	 */
	public static void friendsList(final String userid, final Context context, final FriendsList fl, final String fb_token, final List<Friends> FB_friendList, final Session.StatusCallback callback)
	{	
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			final String IN_FRIENDS = "me";
			// The array holds only "me", so the loop adds exactly one request, and that request
			// uses IN_FRIENDS rather than req as its graph path.
			String[] requestIds = new String[] {
					IN_FRIENDS				 
			};
			final RequestBatch requestBatch = new RequestBatch();
			for (String req : requestIds) {
				requestBatch.add(new Request(Session.getActiveSession(), IN_FRIENDS , null, null,                         
						new Request.Callback() {
							@Override
							public void onCompleted(Response response) {
								Log.d("FriendList","finish getting my info");
								GraphObject user = response.getGraphObject();
								// Without a user id, fl gets an empty list, with not even the
								// player in it.
								if (user != null && user.getProperty("id") != null) {
									String userId = (String) user.getProperty("id");
									Log.d("ActivityID",userId);
									//发请求给R2，绑定
									String FB_uid = new String();
									Log.d("FriendList","checking my account");
									// This blocking account-server lookup runs on the worker
									// thread started below, and its reply becomes the player's
									// fUid as returned.
									FB_uid = RequestHelper.BindOtherAccountCheckGCID(userId,"2");
									Log.d("FriendList","finish checking my account");
									String userName = (String) user.getProperty("name");
									String userURLPhoto ="http://graph.facebook.com/" + userId + "/picture?" ;
									
									Friends me = new Friends();       	
									me.setId(userId);
									me.setName(userName);
									me.setpUrl(userURLPhoto);
									me.setfUid(FB_uid);
									String accessToken = Session.getActiveSession().getAccessToken();
									try {
										Log.d("FriendList","https://graph.facebook.com/"+userId+"/friends");
										// The Graph host can be replaced through the fb.graph.url
										// system property, and the session's access token travels
										// as a query parameter to the versioned friends edge.
										String friendsJson = RequestHelper.getResultForHttpGet(System.getProperty("fb.graph.url", "https://graph.facebook.com") + "/v2.2/"+userId+"/friends?access_token="+accessToken);
										Log.d("FriendList","https://graph.facebook.com/"+userId+"/friends");
										Log.d("ActivityJson", friendsJson);
										//将取出的json串解析成DataBean对象
										DataBean infoBean = JSON.parseObject(friendsJson, DataBean.class);
										// A null parse result or a missing data field becomes an
										// empty list, so fl then receives just [me].
										List<Friends> listBean = infoBean == null ? null : infoBean.getData();
										List<Friends> mList = new ArrayList<Friends>();
										if(listBean == null)
										{
											listBean = new ArrayList<Friends>();
										}
										// The player is always first. Each friend after it is the
										// parsed Friends object itself, completed with a photo URL
										// and a bound uid. One blocking bind lookup runs per
										// friend, so ten friends mean ten extra account-server
										// calls before fl is called.
										mList.add(me);
										for(int i = 0; i < listBean.size(); i++)
										{
											String friendsId = listBean.get(i).getId();
											Log.d("好友ID",friendsId);
											String friends_uid = RequestHelper.BindOtherAccountCheckGCID(friendsId,"2");
											String userURLPhotofriends = "http://graph.facebook.com/" + friendsId + "/picture?" ;
											String friendsName = listBean.get(i).getName();
											Log.d("好友name",friendsName);
											listBean.get(i).setpUrl(userURLPhotofriends);
											listBean.get(i).setName(friendsName);
											listBean.get(i).setfUid(friends_uid);
											mList.add(listBean.get(i));
										}
										// fl is called on the worker thread, so an implementation
										// that touches views must move to the UI thread itself.
										fl.friendsList(mList);
										Log.d("FriendList", "on completed:finish calling api!");
									}
									catch (ClientProtocolException e)
									{
										e.printStackTrace();
										// On an HTTP failure fl is still called, but with an empty
										// list, so the player entry built above is dropped.
										fl.friendsList(new ArrayList<Friends>());
									}
									catch (IOException e)
									{
										e.printStackTrace();
										fl.friendsList(new ArrayList<Friends>());
									}                        	                       
								} else {
									fl.friendsList(new ArrayList<Friends>());
								}
							}                     
						}));
			}
			// The callback's account-server and graph lookups run on this thread, not the UI thread.
			new Thread(new Runnable() {
				@Override
				public void run() {
					// This call blocks the worker until the batch completes, and nothing else
					// waits for the thread.
					requestBatch.executeAndWait();
				}
			}).start();
		}else {
			Session session = Session.getActiveSession();
			// A session that exists but is neither open nor closed is reused and opened for read.
			// A missing or closed one is replaced by openActiveSession with login UI allowed. In
			// both cases the friends list is not loaded in this call.
			if (session != null && !session.isOpened() && !session.isClosed())   
			{  
				session.openForRead(new Session.OpenRequest((Activity) context)  
				.setCallback(callback));   
			}   
			else 
			{   
				Session.openActiveSession((Activity) context, true, callback);  
			}
		} 

	} 
	/**
	 * @category Request_Function
	 * If the Facebook session is open, shows the feed dialog; otherwise opens the session.
	 * 链接FB功能。
	*/ 
	public static void request(final Context context, final Session.StatusCallback callback) 
	{		
		if (Session.getActiveSession() != null && Session.getActiveSession().isOpened()) {
			// 带context的要写上
			publishFeedDialog(context);
		}else {
			Session session = Session.getActiveSession();
			if (session != null && !session.isOpened() && !session.isClosed())   
			{  
				session.openForRead(new Session.OpenRequest((Activity) context)  
				.setCallback(callback));   
			}   
			else 
			{   
				Session.openActiveSession((Activity) context, true, callback);  
			}
		} 
	}
}
