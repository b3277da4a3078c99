/*
 * Builds and shows two Facebook web dialogs: a feed post filled from the share fields and an app
 * request filled from the invite fields. Callers set those public static strings first, since each
 * method reads them when it runs. Each dialog reports its outcome through static MiniEmpire calls.
 * The feed dialog sends shareTimelineLocal 5001 only when a post id comes back, and 0 otherwise.
 * The request dialog calls shareSessionLocal after any outcome.
 */
package com.nortetix.tribalrush.r2;

import android.content.Context;
import android.os.Bundle;

import com.facebook.FacebookException;
import com.facebook.FacebookOperationCanceledException;
import com.facebook.Session;
import com.facebook.widget.WebDialog;

public class FBshareAndinvite {
	/**
	 * Shared mutable state that defaults to empty strings; a value set once carries over into
	 * every later dialog until it is overwritten.
	 */
	public static String share_name="";
	public static String share_caption="";
	public static String share_description="";
	public static String share_link="";
	public static String share_picture="";
	public static String  invite_message="";
	public static String  invite_link="";
	public static void publishFeedShareDialog(Context mContext,Session session) {
	    Bundle params = new Bundle();
	    params.putString("name", share_name);
	    params.putString("caption", share_caption);
	    params.putString("description", share_description);
	    params.putString("link", share_link);
	    params.putString("picture", share_picture);
	    WebDialog feedDialog = (
	        new WebDialog.FeedDialogBuilder(mContext,
	            session,
	            params))
	        .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	            @Override
	            public void onComplete(Bundle values,FacebookException error) {
	                if (error == null) {
	                    // A post id means the story was published
	                    final String postId = values.getString("post_id");
	                    if (postId != null) {
	                    	MiniEmpire.shareTimelineLocal(5001);
	                    }
	                    else {
	                    	MiniEmpire.shareTimelineLocal(0);
	                    } 
	                } else if (error instanceof FacebookOperationCanceledException) {
	                	MiniEmpire.shareTimelineLocal(0);
	                } else {
	                	MiniEmpire.shareTimelineLocal(0);
	                }

	            }
	        })
	        .build();
	    feedDialog.show();
	}
	public static void publishFeedDialog(Context mContext,Session session) {
	    Bundle params = new Bundle();
	    params.putString("message", FBshareAndinvite.invite_message);
	    params.putString("link",FBshareAndinvite.invite_link);
	    // app_non_users limits the friend picker to people who do not yet use the app.
	    params.putString("filters", "app_non_users");

	    WebDialog requestsDialog = (
	        new WebDialog.RequestsDialogBuilder(mContext,
	            session,
	            params))
	            .setOnCompleteListener(new WebDialog.OnCompleteListener() {
	  
	                @Override
	                public void onComplete(Bundle values,FacebookException error) {
	                    if (error == null) {
	                        values.getString("request");
	                    }  
	                    // Runs on success, cancel and error alike.
	                    MiniEmpire.shareSessionLocal();
	                }
	            })
	            .build();
	    requestsDialog.show();
	}
	

}
