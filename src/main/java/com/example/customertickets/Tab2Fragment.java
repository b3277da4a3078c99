/*
 * Shows a user's support tickets in an expandable list. onCreateView inflates the layout and finds
 * the list. DownloadData(uid) then stores the id, builds a spinner dialog and a fresh
 * TreeViewAdapter, and starts MyAsyncTask. The task's background step fetches JSON from urlBase
 * plus the id and parses it into listParent. Back on the UI thread, InitData turns each Parent
 * into a TreeNode, and the adapter is attached to the list. listParent, treeNode, adapter and
 * dialog are fields shared by these steps, so onCreateView must run before DownloadData.
 */
package com.example.customertickets;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.alibaba.fastjson.JSON;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

public class Tab2Fragment extends Fragment {

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		
		// Permit all thread operations, including network access on the main thread
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);
		// Layout and view ids are resolved by name through MResource.getIdByName rather than
		// through R constants.
		View view = inflater.inflate(MResource.getIdByName(getActivity(),
				"layout", "fragment_tab2"), container, false);
		
		// Must be set before DownloadData, because both Listener and onPostExecute dereference
		// this field.
		expandableListView = (ExpandableListView) view.findViewById(MResource.getIdByName(getActivity(),
				"id", "expandablelistview"));
		return view;
	}
	
	
		public  static final String SAVE_USER = "saveUser";
		PopupWindow pop = null;
		TreeViewAdapter adapter;
		String f2UID;
		String urL;
		boolean called = false;
		/**
		 * The support.url system property, if set, replaces the default base; getUrl appends the
		 * user id after the trailing "userid=".
		 */
		public String urlBase = System.getProperty("support.url", "http://support.ticketdesk.example") + "/api/mobileget?userid=";
		ProgressDialog dialog;
		ExpandableListView expandableListView;
		List<Parent> listParent;
		List<TreeViewAdapter.TreeNode> treeNode;
		
		
		

						
		public void DownloadData(String uid){
			
			f2UID = uid;
			
			 if (called == false) {
				 
				 
				// The dialog has to exist before execute, because onPreExecute shows it and
				// onPostExecute dismisses it.
				dialog = new ProgressDialog(getActivity());			
				dialog.setMessage("loading......");
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER); 
							
				dialog.setCancelable(false);
				// ItemHeight (68) is passed into the constructor's myPaddingLeft parameter.
				adapter = new TreeViewAdapter(getActivity(), TreeViewAdapter.ItemHeight);	
				new MyAsyncTask().execute(getUrl());
				Listener();
			
			 }				 				
					 
		 }
			
/**
 * Always returns null from doInBackground; the parsed tickets reach onPostExecute through the
 * listParent field instead.
 */
public class MyAsyncTask extends AsyncTask<String, Void, List<String>> {
	
	

			@Override
			protected void onPreExecute() {

				super.onPreExecute();
				dialog.show();
			}
													
			@Override
			protected void onPostExecute(List<String> result) {

				super.onPostExecute(result);
				// InitData fills the adapter's own list, so updateTreeNode hands that same list
				// back before the adapter is attached.
				InitData();
				adapter.updateTreeNode(treeNode);
				expandableListView.setAdapter(adapter);
				dialog.dismiss();
				// No list came back: the download failed.
				if (listParent == null) {
					new AlertDialog.Builder(getActivity())
							.setMessage("      Operation Failed.  Try again?")
							.setPositiveButton("OK", null).show();
				}
			}
			@Override
			protected List<String> doInBackground(String... params) {

				getData();	
				
				return null;
				}
			
}
		
		private void Listener(){
		expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {	
				
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				
				return false;		
							
			}
		});
			
	}

	/**
	 * treeNode is taken from the adapter, so nodes added here land directly in the adapter's list.
	 * A null listParent leaves that list empty. Each node's children are the ticket contents
	 * first, then the filtered replies, then the blank placeholder.
	 */
	private void InitData(){
		treeNode = adapter.getTreeNode();
		
		if (listParent == null) {
			return;
		}
	
		for(int i = 0; i < listParent.size(); i++){				
			TreeViewAdapter.TreeNode node = new TreeViewAdapter.TreeNode();
			node.parentTile = listParent.get(i);
			
					
			// Empty reply appended last; its row becomes the send box
			Reply mReply = new Reply();
			mReply.setBody("");
			mReply.setFrom("");
			mReply.setTo("");
						
			if(listParent.get(i).getReplys() == null){
				listParent.get(i).setReplys(new ArrayList<Reply>());				
			}						
			// Filtering runs before the placeholder is added, so the placeholder is always last.
			// Example: [draft, null, a] becomes [a], then [a, blank], giving children [contents,
			// a, blank].
			listParent.get(i).setReplys(filterReplies(listParent.get(i).getReplys()));
			
			listParent.get(i).getReplys().add(mReply);
			
			List<Reply> children = new ArrayList<Reply>();
			List<Reply> replys = listParent.get(i).getReplys();
			
			// The ticket's own contents are shown as the first child
				Reply c = new Reply();
				c.setBody(listParent.get(i).getContents());		
				// These addresses make the adapter label the contents row as "Me".
				c.setFrom("tmp@ticketdesk.example");
				c.setTo("support@ticketdesk.example");
				children.add(c);
							
			for(int n = 0; n< replys.size();n++)
				
					
				children.add(replys.get(n));
								
			node.childs= children;			
			treeNode.add(node);	
		}							
	}
			
	private void getData(){
		String jsonstring;
		// Reset first, so a failed request leaves null, which onPostExecute reports as a failure.
		listParent = null;
		
		try {
			jsonstring = GetNetData.getResultForHttpGet(getUrl());
													
			listParent = JSON.parseArray(jsonstring,Parent.class);
										
		} catch (ClientProtocolException e) {
			
			e.printStackTrace();
		} catch (IOException e) {
			
			e.printStackTrace();
		}		
		
	
	}
	/**
	 * Returns a new list without null entries or replies whose status is "draft", sorted by
	 * Reply's natural ordering.
	 */
	private static List<Reply> filterReplies(List<Reply> replies) {
		List<Reply> shown = new ArrayList<Reply>();	
		for (int i = 0; i < replies.size(); i++) {
			if (replies.get(i)==null){
				continue;
			}
			if(!"draft".equals(replies.get(i).getStatus())){
				shown.add(replies.get(i));
			}
		}
		Collections.sort(shown);
		return shown;
	}
					
	private String getUrl(){
		return urlBase+f2UID;
	}
	
}
