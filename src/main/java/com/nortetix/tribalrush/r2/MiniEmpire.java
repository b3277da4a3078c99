/*
 * Connects the game's native code to Google sign-in, Google Play billing, Facebook, Chartboost ads
 * and Adjust tracking. Static *JNI methods are entered from native code; they hop to the UI thread
 * and start SDK work there. Each SDK reports back through listeners or callbacks, which pass
 * result codes to the native *Local methods. Static fields such as last_uid, fb_uid, fb_token and
 * the three helpers are shared between the activity lifecycle, the JNI entry points and these
 * callbacks. onCreate must run before any JNI call does anything, since the helpers start out
 * null.
 */
package com.nortetix.tribalrush.r2;

import android.content.Intent;
import android.content.IntentSender;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.alibaba.fastjson.JSON;
import com.android.vending.billing.IabHelper;
import com.android.vending.billing.IabResult;
import com.android.vending.billing.Inventory;
import com.android.vending.billing.Purchase;
import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.example.r2sdk_android.AdjustData;
import com.example.r2sdk_android.Friends;
import com.example.r2sdk_android.FriendsList;
import com.example.r2sdk_android.R2FB;
import com.example.r2sdk_android.R2GP;
import com.example.r2sdk_android.RequestHelper;
import com.facebook.Session;
import com.facebook.SessionState;
import com.facebook.UiLifecycleHelper;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;

import common.GameActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MiniEmpire extends GameActivity implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, FriendsList {
	
	public static String LOG_TAG ="lqdg";
	public static GoogleApiClient mGooglePlusHelper = null;
	/**
	 * The account id that the Google sign-in decision starts from. loginJNI sets it; onConnected,
	 * onActivityResult and tempLogingJNI fall back to it.
	 */
	private static String last_uid = new String();
	/**
	 * Sent as the platform argument to TempLoging, initLoging and OrderInfor.
	 */
	private static String PLATFORM_FLAG = "TRRan";
	
	public static IabHelper mGooglePayHelper = null;
	public static String RC_PAY_PUBLIC_KEY = "YOUR_GOOGLE_PLAY_PUBLIC_KEY";
	public static boolean RC_PAY_DEBUG_MODE = true;
	/**
	 * launchPurchaseFlow uses this request code, and the result returns through onActivityResult
	 * to handleActivityResult.
	 */
	public static int RC_PAY_REQUEST = 1001;

	public static UiLifecycleHelper mFacebookHelper = null;
	/**
	 * Facebook state kept across calls: getRankListsJNI sets fb_uid, the session callbacks refresh
	 * fb_token, and friendsList reads fb_uid.
	 */
	static List<Friends> fb_friends = new ArrayList<Friends>();
	static String fb_token = new String();
	static String fb_uid = new String();

	// IabHelper.OnIabSetupFinishedListener 用于Helper的Pay异步设置
	static IabHelper.OnIabSetupFinishedListener mSetupListener = new IabHelper.OnIabSetupFinishedListener() {
		// Runs once after startSetup finishes. It sends 3001 to native code on success and 0 on
		// failure.
		public void onIabSetupFinished(IabResult result) {
			Log.d(LOG_TAG, "StartUp finished: " + result);
			int msg_code = 0;
			if (result.isSuccess()) {
				msg_code = 3001;
			}
			initPayLocal(msg_code);
		}
	};

	// IabHelper.QueryInventoryFinishedListener 用于Helper查找已购买商品
	static IabHelper.QueryInventoryFinishedListener mQueryInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
		// Consumes every purchase still owned. Each one then reaches mConsumeFinishedListener and
		// payLocal, so purchases that were bought but never consumed get delivered again. On
		// failure nothing is reported to native code.
		public void onQueryInventoryFinished(IabResult result, Inventory inv) {
			Log.d(LOG_TAG, "onQueryInventoryFinished(" + result + "," + inv);
			if (!result.isFailure()) {
				List<Purchase> purchases = inv.getAllPurchases();
				for (int i = 0; i < purchases.size(); i++) {
					mGooglePayHelper.consumeAsync(purchases.get(i),
							mConsumeFinishedListener);
				}
			}
		}
	};

	// IabHelper.OnIabPurchaseFinishedListener 用于Helper的Pay异步启动
	static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IabResult result, Purchase info) {
			Log.d(LOG_TAG, "Purchase finished: " + result + ", purchase: "
					+ info);
			// bindOrderLocal runs whenever purchase info exists, even when the result is a
			// failure, so native code can tie the payload to the order id first.
			if (info != null) {
				bindOrderLocal(info.getDeveloperPayload(), info.getOrderId());
			}

			if (result.isFailure()) {
				payLocal(0, "", "", "");
			} else {
				// Consuming makes the product buyable again. The payment itself reaches native
				// code only from the consume listener.
				mGooglePayHelper.consumeAsync(info, mConsumeFinishedListener);// 消耗掉
			}
		}
	};

	// IabHelper.OnConsumeFinishedListener 用于Helper启动后消耗商品
	static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
		// On success it sends 4001 with the developer payload, the signature and the original
		// JSON, so native code can check the signature. On failure it sends 0 and three empty
		// strings.
		public void onConsumeFinished(Purchase purchase, IabResult result) {
			Log.d(LOG_TAG, "Consumption finished. Purchase: " + purchase
					+ ", result: " + result);
			int msg_code = 0;
			String pay_order = new String();
			String pay_key = new String();
			String pay_result = new String();
			if (result.isSuccess()) {
				msg_code = 4001;
				pay_order = purchase.getDeveloperPayload();
				pay_key = purchase.getSignature();
				pay_result = purchase.getOriginalJson();
			}
			payLocal(msg_code, pay_order, pay_key, pay_result);
		}
	};

	// Facebook登录权限回调
	private static Session.StatusCallback fb_login_callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			// The last argument tells native code which flow triggered the state change: 1 is
			// login, 2 is timeline share, 3 is invite, 4 is rank list. onResume passes 0.
			onSessionStateChange(session, state, exception, 1);
		}
	};
	// 分享个人时间轴权限回调
	private static Session.StatusCallback fb_timeline_callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception, 2);
			// The share fields were set in shareTimelineJNI before the session began opening. The
			// dialog is published only once the session is open, while the token is refreshed in
			// either case.
			if (session.isOpened()) {
				FBshareAndinvite.publishFeedShareDialog(shared, session);
			}
			fb_token = session.getAccessToken();
		}
	};
	// 分享好友邀请权限回调
	private static Session.StatusCallback fb_session_callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception, 3);
			if (session.isOpened()) {
				FBshareAndinvite.publishFeedDialog(shared, session);	
			}
			// Reads the token from the active session, not from the session argument.
			fb_token= Session.getActiveSession().getAccessToken();
		}
	};
	// 获取好友排行回调
	private static Session.StatusCallback fb_rank_callback = new Session.StatusCallback() {
		@Override
		public void call(Session session, SessionState state, Exception exception) {
			onSessionStateChange(session, state, exception, 4);
			if (session.isOpened()) {
			    // Fetches the friends list again now that the session is open, with an empty
			    // callback in place of fb_rank_callback. Results arrive through friendsList(List)
			    // because this activity is passed as the FriendsList.
			    R2FB.friendsList(fb_uid, shared, (MiniEmpire)shared, fb_token, fb_friends, new Session.StatusCallback(){
			    	@Override
					public void call(Session session, SessionState state, Exception exception) {
					}
			    });
			}
			fb_token= session.getAccessToken();
		}
	};
	
	private int RC_GPLUS_SIGN_IN = 1002;	
	/**
	 * Stops a second sign-in resolution from starting while one is pending. onActivityResult
	 * clears it, and so does a failed startResolutionForResult.
	 */
	private boolean mIntentInProgress = false;	
	/**
	 * True from onCreate until the first onResume, which uses it to close any session that is
	 * already open.
	 */
	private boolean fb_init = false;	
	public ChartboostDelegate cb_callback =new ChartboostDelegate(){};	
	
	// Activity旋转回调
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}
	//Activity创建完成回调
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//配置线程检测
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {        	
        	// The thread policy only logs disk and network access on the main thread. The VM
        	// policy kills the process when a leaked SQLite object is found.
        	StrictMode.setThreadPolicy(new StrictMode.ThreadPolicy.Builder()
            .detectDiskReads()
            .detectDiskWrites()
            .detectNetwork()   
            .penaltyLog()
            .build());
        	
        	StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()  
            .detectLeakedSqlLiteObjects()  
            .penaltyLog()  
            .penaltyDeath()  
            .build());  
        }
        
        //初始化推送
        r2PushTokenLocal();  
		
		// 初始化登录
        mGooglePlusHelper = new GoogleApiClient.Builder(this)  
            .addConnectionCallbacks(this) 
            .addOnConnectionFailedListener(this)  
            .addApi(Plus.API)  
            .addScope(Plus.SCOPE_PLUS_LOGIN)  
            .build();
        
        // 初始化支付
		mGooglePayHelper = new IabHelper(this,RC_PAY_PUBLIC_KEY);
		if (mGooglePayHelper != null) {
			mGooglePayHelper.enableDebugLogging(RC_PAY_DEBUG_MODE);
			// Setup runs asynchronously and reports through mSetupListener.
			mGooglePayHelper.startSetup(mSetupListener);
		}
		
		// 初始化FaceBook
		mFacebookHelper = new UiLifecycleHelper(this, null);
		if (mFacebookHelper != null) {
	        fb_init = true;
			// Makes sure an active session exists, so the JNI Facebook methods find a non-null
			// session and take the openForRead branch.
			Session session = Session.getActiveSession();
		    if (session == null) {
		       Session.setActiveSession(new Session(this));
		    }
			mFacebookHelper.onCreate(savedInstanceState);			
		}
		
		RequestHelper.Config("230");
		
		//Chartboost广告初始化
		Chartboost.startWithAppId(this,"YOUR_CHARTBOOST_APP_ID", "YOUR_CHARTBOOST_APP_SIGNATURE");
		Chartboost.setDelegate(cb_callback);
		Chartboost.onCreate(this);
        //运行中屏幕不黑屏
		getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}
	//Activity开始回调
	@Override
    protected void onStart() {
        super.onStart();
        
        //Chartboost显示广告
        Chartboost.onStart(this);
        // Caches and shows the "Default" interstitial on every start.
        Chartboost.cacheInterstitial("Default");
        Chartboost.showInterstitial("Default");
    }
	//Activity终止回调
	@Override
    protected void onStop() {
        super.onStop();
        Chartboost.onStop(this);
    }
	//Activity销毁回调
	@Override
	protected void onDestroy() {
		super.onDestroy();	
		//GooglePlus销毁
		if(mGooglePlusHelper != null && mGooglePlusHelper.isConnected()) {
			mGooglePlusHelper.disconnect();
		}
		// Nulling the static helpers makes the JNI entry points return early after the activity is
		// destroyed.
		mGooglePlusHelper = null;
		//GooglePay销毁
		if(mGooglePayHelper!=null){mGooglePayHelper.dispose();}
		mGooglePayHelper=null;
		//Facebook销毁
		if(mFacebookHelper != null) {
			mFacebookHelper.onDestroy();
		}
		mFacebookHelper = null;

        Chartboost.onDestroy(this);
	}
	//Activity暂停回调
	@Override
	protected void onPause() {
		super.onPause();
		//Facebook暂停
		if (mFacebookHelper != null) {
		    mFacebookHelper.onPause();
	    }
		//adjust数据统计
		Adjust.onPause();
        Chartboost.onPause(this);
	}
	//Activity继续回调
	@Override
	protected void onResume() {
		super.onResume();
		//Facebook恢复
		if (mFacebookHelper != null) {
			mFacebookHelper.onResume();
			Session session = Session.getActiveSession();
			// Only on the first resume after creation, it closes any open session and clears its
			// token, so each launch starts logged out of Facebook.
			if (fb_init == true) {
			    if (session != null && session.isOpened()) {
			    	session.closeAndClearTokenInformation();
			    }
			    fb_init = false;
			}
			// Reports the current session state to native code with operation 0.
			if (session != null &&(session.isOpened() || session.isClosed()) ) {
				onSessionStateChange(session, session.getState(), null, 0);
			}	
		}	
		//adjust数据统计
		Adjust.onResume(this);
        Chartboost.onResume(this);
	}
	//Activity保存回调
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		//Facebook保存
		if (mFacebookHelper != null) {
			mFacebookHelper.onSaveInstanceState(outState);
	    }
	}
	//android物理返回键回调
    @Override
    public void onBackPressed() {
        // An open Chartboost view takes the back press first; otherwise the activity handles it
        // normally.
        if (Chartboost.onBackPressed()){
           // If a Chartboost view exists, close it and return
           return;
        } 
        else {    	
        	super.onBackPressed();
        } 
    }
	
	// Google登录挂起
	@Override
	public void onConnectionSuspended(int result) {
		// Reconnects on suspension, which leads back to onConnected or onConnectionFailed.
		mGooglePlusHelper.connect(); 	// 重新登录
	}
	//Google登录成功
	@Override
	public void onConnected(Bundle result) {
		// 检查Google账号与当前账号的绑定情况，必要时进行绑定
		String gpid = R2GP.getProfileIDInformation(mGooglePlusHelper, this);
		Log.i(LOG_TAG, "gpid:" + gpid);
		String check_uid = RequestHelper.BindOtherAccountCheckGCID(gpid, "3");
		Log.i(LOG_TAG, "check_uid:" + check_uid);
		String check_gpid = RequestHelper.BindOtherAccountCheckUID(last_uid, "3");
		Log.i(LOG_TAG, "check_gpid:" + check_gpid);
		// check_uid must be a decimal number, or parseLong throws.
		if (Long.parseLong(check_uid) > 0) {
			if ((check_gpid.equals("0") || check_gpid.equals("-2"))) {
				loginLocal(1001, check_uid, "");
			} else {
				if (check_uid.equals(last_uid)) {
					loginLocal(1001, last_uid, "");
				} else {
					loginLocal(1002, last_uid, check_uid);
				}
			}
		} else {
			if ((check_gpid.equals("0") || check_gpid.equals("-2"))) {
				String gp_bid = RequestHelper.BindOtherAccount(last_uid, gpid, "3");
				if (Long.parseLong(gp_bid) >= 0) {
					loginLocal(1001, gp_bid, "");
				} else {
					loginLocal(1001, last_uid, "");
				}
			} else {
				loginLocal(1003, last_uid, gpid);
			}
		}
	}
	//Google登录失败
	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// With no resolution, it shows the Play services error dialog and stops. Otherwise it
		// starts the resolution once, and the result comes back through onActivityResult as
		// RC_GPLUS_SIGN_IN.
		if (!result.hasResolution()) {
			GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), this, 0).show();
			return;
		} else if (!mIntentInProgress && !mGooglePlusHelper.isConnecting()) {
			try {
				mIntentInProgress = true;
				result.startResolutionForResult(shared, RC_GPLUS_SIGN_IN);
			} catch (IntentSender.SendIntentException e) {
				mIntentInProgress = false;
				 mGooglePlusHelper.connect();
			}
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == RC_GPLUS_SIGN_IN) {
			Log.d(LOG_TAG, "onActivityResult handled by GplusUtil.");
			mIntentInProgress = false;
			// A cancelled sign-in still logs in as last_uid. Success reconnects, which leads to
			// onConnected.
			if (resultCode != RESULT_OK) {
				// 登录失败
				loginLocal(1001, last_uid, "");
			} else {
				// 登录尝试
				mGooglePlusHelper.connect();
			}
		}
		// Every result is offered to billing and to Facebook as well, with no early return,
		// whichever request code it carries.
		if (mGooglePayHelper != null && mGooglePayHelper.handleActivityResult(requestCode, resultCode, data)) {
			Log.d(LOG_TAG, "onActivityResult handled by IABUtil.");
		}
		if (mFacebookHelper != null) {
			Log.d(LOG_TAG, "onActivityResult handled by Facebook.");
			mFacebookHelper.onActivityResult(requestCode, resultCode, data);
		}
	}

	// Native部分
	public native static void initPayLocal(final int msgCode);
	/**
	 * Implemented in native code, these receive results; the numeric codes are read there.
	 */
	public native static void loginLocal(final int code, final String uid, final String other);
	public native static void shareTimelineLocal(final int code);
	public native static void shareSessionLocal();
	public native static void getRankListsLocal(final String strJson);
	public native static void fbLoginLocal(final int code, final int oper);
	public native static void payLocal(final int msgCode, final String extra, final String signature, final String original);
	public native static void bindOrderLocal(final String developerPayload, final String orderId);
	public native static void r2PushTokenLocal();
	
	// JNI部分
	public static void initJNI() {
		if (shared == null) return;
	}
	
	// 本地登录
	public static void tempLogingJNI(final String gp_id) {
		if (shared == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Gets a temporary id for the Google id and binds the Google id to it. A
				// non-negative bind result becomes the login uid; otherwise last_uid is used.
				String gp_tid = RequestHelper.TempLoging(PLATFORM_FLAG, gp_id);
				String gp_bid = RequestHelper.BindOtherAccount(gp_tid, gp_id, "3");
				if (Long.parseLong(gp_bid) >= 0) {
					loginLocal(1001, gp_bid, "");
				} else {
					loginLocal(1001, last_uid, "");
				}
			}
		});
	}
	
	// 登录
	public static void loginJNI(final String uid) {
		if (shared == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// A device login result that is null, empty, "-1" or "-2" fails with 1004. An
				// empty uid argument means the device id becomes last_uid.
				String dev_uid = R2GP.initLoging(shared, PLATFORM_FLAG);
				if (dev_uid == null || dev_uid.equals("") || dev_uid.equals("-1") || dev_uid.equals("-2")) {
					//登录失败
					loginLocal(1004, "", "");
					return;
				}
				if (uid.equals("")) {
					last_uid = dev_uid;
				} else {
					last_uid = uid;
				}
				// Without a Google client it logs in directly. If already connected, it
				// disconnects and then reconnects, so onConnected runs again and repeats the bind
				// check.
				if (mGooglePlusHelper == null) {
					loginLocal(1001, last_uid, "");
				} else if (mGooglePlusHelper.isConnected()) {
					mGooglePlusHelper.disconnect();
					mGooglePlusHelper.connect();
				} else {
					mGooglePlusHelper.connect();
				}
			}
		});
	}
	
	// fb登录
	public static void fbLoginJNI() {
		if (shared == null || mFacebookHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Three cases. An open session reports success at once. A session that is neither
				// open nor closed is opened for read with the friends, profile and email
				// permissions. A null or closed session goes to openActiveSession with the login
				// UI allowed.
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					fbLoginLocal(1, 1);
				} else if (session != null && !session.isOpened() && !session.isClosed()) {
					session.openForRead(new Session.OpenRequest(shared).setCallback(fb_login_callback).setPermissions(Arrays.asList("user_friends", "public_profile", "email")));
				} else {
					Session.openActiveSession(shared, true, fb_login_callback);
				}
			}
		});
	}
	//fb分享
	public static void shareTimelineJNI(final String name, final String caption, final String description, final String link, final String picture) {
		if (shared == null || mFacebookHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The share fields are stored statically before any session opens, because
				// fb_timeline_callback publishes from them later.
				FBshareAndinvite.share_name = name;
				FBshareAndinvite.share_caption = caption;
				FBshareAndinvite.share_description = description;
				FBshareAndinvite.share_link = link;
				FBshareAndinvite.share_picture = picture;
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					FBshareAndinvite.publishFeedShareDialog(shared, Session.getActiveSession());
				} else if (session != null && !session.isOpened() && !session.isClosed()) {
					session.openForRead(new Session.OpenRequest(shared).setCallback(fb_timeline_callback).setPermissions(Arrays.asList("user_friends", "public_profile", "email")));
				} else {
					Session.openActiveSession(shared, true, fb_timeline_callback);
				}
			}
		});
	}
	//fb邀请好友
	public static void shareSessionJNI(final String message, final String link) {
		if (shared == null || mFacebookHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				FBshareAndinvite.invite_message = message;
				FBshareAndinvite.invite_link = link;
				Session session = Session.getActiveSession();
				if (session != null && session.isOpened()) {
					FBshareAndinvite.publishFeedDialog(shared, session);
				} else if (session != null && !session.isOpened() && !session.isClosed()) {
					// Removes the timeline callback so that opening this session does not also
					// publish a timeline share.
					session.removeCallback(fb_timeline_callback);
					session.openForRead(new Session.OpenRequest(shared).setCallback(fb_session_callback).setPermissions(Arrays.asList("user_friends", "public_profile", "email")));
				} else {
					Session.openActiveSession(shared, true, fb_session_callback);
				}			
			}
		});
	}
	
	// 获得排行榜
	public static void getRankListsJNI(final String uid) {
		if (shared == null || mFacebookHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				fb_uid = uid;
				// fb_uid must be set before the fetch, because friendsList compares against it.
				R2FB.friendsList(fb_uid, shared, (MiniEmpire)shared, fb_token, fb_friends, fb_rank_callback);
			}
		});
	}
	
	//GooglePay支付
	public static void payJNI(final String product_id, final String extra_data) {
		if (shared == null || mGooglePayHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// extra_data becomes the developer payload, which comes back in bindOrderLocal and
				// payLocal.
				mGooglePayHelper.launchPurchaseFlow(shared, product_id, RC_PAY_REQUEST, mPurchaseFinishedListener, extra_data);
			}
		});
	}
	// 查询GooglePlay商品订单
	public static void submitOrderJNI() {
		if (shared == null || mGooglePayHelper == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mGooglePayHelper.queryInventoryAsync(mQueryInventoryListener);
			}
		});
	}
	
	// 统计等级
	public static void traceLevelJNI(final String level) {
		if (shared == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AdjustData.AdjustGameLevelData(level);
			}
		});
	}
	
	// 统计订单
	public static void traceOrderJNI(final String server, final String account,
			final String role, final String money, final String gem,
			final String order_id, final String level) {
		if (shared == null) return;
		shared.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Sends order data; the closing "2" is passed through as given.
				RequestHelper.OrderInfor(PLATFORM_FLAG, server, account, role, money, gem, order_id, level, "2");
			}
		});
	}
	
	// 平台昵称
	public static String gamePlatformNickJNI() {
		if (shared == null) return "";
		// Returns an empty string in both branches.
		return "";
	}

	// Facebook帮助
	static void onSessionStateChange(final Session session, SessionState state, Exception exception, int oper) {
		// An open state sends 1. A closed state sends 0, and so does any other state, since
		// msg_code starts at 0.
		int msg_code = 0;
		if (state.isOpened()) {
			msg_code = 1;
		} else if (state.isClosed()) {
			msg_code = 0;
		}
		fbLoginLocal(msg_code, oper);
		return;
	}
	
	@Override
	public List<Object> friendsList(List<Friends> friends) {
		String info = "";
		if (friends.size() <= 0) {
			info = "[]";
		} else {
			String uid = friends.get(0).getfUid();
			if (uid.equals("0")) {
				uid = RequestHelper.BindOtherAccount(fb_uid, friends.get(0).getId(), "2");
			}
			if (!uid.equals(fb_uid)) {
				info = "5001";				
			}
			Log.i(LOG_TAG, "friends uid:" + uid + "    fbid:" + friends.get(0).getId() + "   open_id:" + fb_uid);
			if (!info.equals("5001")) {
				info = "[";
				for (int i = 0; i < friends.size(); i++) {
					String data = "";
					if (i == 0) {
						data = "{\"uid\":\"" + uid + "\",";
					} else {
						data = ",{\"uid\":\"" + friends.get(i).getfUid() + "\",";
					}
					// Name and url are written as JSON strings, escaped.
					data = data + "\"name\":" + JSON.toJSONString(friends.get(i).getName()) + ",";
					data = data + "\"url\":" + JSON.toJSONString(friends.get(i).getpUrl()) + "}";
					info = info + data;
				}
				info = info + "]";
			}
		}
		getRankListsLocal(info);
		return null;
	}
}
