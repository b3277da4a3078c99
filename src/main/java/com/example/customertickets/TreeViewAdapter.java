/*
 * Backs the ticket list: each TreeNode is a group whose header shows its Parent's subject and
 * whose children are Reply rows. Group views reuse convertView through a ViewHolder tag. Child
 * views are inflated fresh on every call and labelled "Me" or "GM" from the reply's addresses. The
 * last child is always replaced by a message box with a send button. A send needs an active
 * network and a non-empty message, and posts through HttpUtils.Signup in an AsyncTask. When the
 * result is "1", the message is written into the trailing placeholder reply, a new placeholder is
 * appended, and the list refreshes once the success dialog is confirmed.
 */
package com.example.customertickets;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class TreeViewAdapter extends BaseExpandableListAdapter{
	
	String lo;
	private int myPaddingLeft = PaddingLeft;
	public final static int ItemHeight = 68;  
	public final static int PaddingLeft = 0;
	Context parcontext;
	/**
	 * A single holder shared by both view kinds; getGroupView replaces it, and getChildView
	 * overwrites its text1 and send fields.
	 */
	ViewHolder holder = new ViewHolder();
	LayoutInflater mInflater;
	/**
	 * Starts empty; getTreeNode returns this same list, so callers can fill it in place.
	 */
	List<TreeNode> treeNodes = new ArrayList<TreeNode>();	
	Parent parentList = new Parent();
	LayoutInflater inflater;
	
	public TreeViewAdapter(Context con, int myPaddingLeft) {
		
		this.parcontext = con;
		
		this.myPaddingLeft = myPaddingLeft;
		mInflater = LayoutInflater.from(parcontext);
		inflater = LayoutInflater.from(parcontext);
	}
	
	public List<TreeNode> getTreeNode() {
		return treeNodes;
	}
	
	/**
	 * Swaps the reference without calling notifyDataSetChanged; Tab2Fragment sets the adapter on
	 * the list right after this call.
	 */
	public void updateTreeNode(List<TreeNode> nodes) {
		treeNodes = nodes;
	}
	
	public void removeAll() {
		treeNodes.clear();
	}
			
	public Object getChild(int groupPosition, int childPosition) {
		
				
		return treeNodes.get(groupPosition).childs.get(childPosition);		
	}
	
	/**
	 * Ids are just positions, even though hasStableIds returns true.
	 */
	public long getChildId(int groupPosition, int childPosition) {
		
		return childPosition;
	}
		
	/**
	 * convertView is ignored, so every child row is inflated anew.
	 */
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		
		// Copied into a final local so the send callbacks can reach this group after the method
		// returns.
		final int groupP = groupPosition;
		View view;
						
		view = inflater.inflate(MResource.getIdByName(parcontext,
				"layout", "textvuew"), null);
		view.setBackgroundColor(Color.rgb(110, 110, 110));
		
		holder.text1 = (TextView) view.findViewById(MResource.getIdByName(parcontext, "id", "text"));
		
		
		view.setTag(holder);	
			
		
		
		  // A row is "Me" only when it is addressed to the support address and not sent from it.
		  // Every other row, including a new Reply with null addresses, takes the GM branch and
		  // the teal colour.
		  if ("support@ticketdesk.example".equals(treeNodes.get(groupPosition).childs.get(childPosition).getTo()) && !"support@ticketdesk.example".equals(treeNodes.get(groupPosition).childs.get(childPosition).getFrom())){
		  
		  holder.text1.setText("Me:  " + treeNodes.get(groupPosition).childs.get(childPosition).getBody());			 
		  			  
		  
		  
		  }
		  else {
		 holder.text1.setText("   GM:  " + treeNodes.get(groupPosition).childs.get(childPosition).getBody());	
		 holder.text1.setTextColor(Color.rgb(115, 198, 201));
		  }
		
		// The last child row is replaced by the reply input
		if (isLastChild) {							
		view = inflater.inflate(MResource.getIdByName(parcontext,
				"layout", "sendmess"), null);
		 
		final EditText message = (EditText) view.findViewById(MResource.getIdByName(parcontext,
				   "id", "message"));
		view.setBackgroundColor(Color.rgb(110, 110, 110));
		
		holder.send = (Button)view.findViewById(MResource.getIdByName(parcontext,"id","send"));	
		
		// The ticket id is read when the row is built and captured for the click handler.
		final String tickid = ((Parent)treeNodes.get(groupPosition).parentTile).getId();
		
		holder.send.setOnClickListener(new View.OnClickListener() {
			
			
			
				@Override
				public void onClick(View v) {
					
					
					 final String ms = message.getText().toString();
					 // getActiveNetworkInfo returns null when no network is connected, which
					 // routes to the failure alert below.
					 ConnectivityManager mConnectivityManager = (ConnectivityManager) parcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
						NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
						
						
							
						
								// An empty message is not sent; its alert follows below.
								if (mNetworkInfo != null && !ms.equals("")) {
									
									
									// The reply is posted off the UI thread; its outcome is shown when it returns.
									new AsyncTask<Void, Void, String>() {
										@Override
										protected String doInBackground(Void... params) {
											return HttpUtils.Signup(tickid, ms);
										}

										@Override
										protected void onPostExecute(String Result) {
											// Only the exact string "1" counts as success; any
											// other result shows the failure alert.
											if (Result.equals("1"))
											{
												// Fill the placeholder reply with the sent message and append a new placeholder
												Reply r = treeNodes.get(groupP).childs.get(treeNodes.get(groupP).childs.size() - 1);
										
														 r.setFrom("tmp@ticketdesk.example");
										                 r.setTo("support@ticketdesk.example");
														 r.setBody(ms);
														 // The new blank Reply becomes the next placeholder,
														 // so the send box moves down one row. Example: 3
														 // children become 4, and index 2 now holds the sent
														 // text labelled "Me".
														 treeNodes.get(groupP).childs.add(new Reply());												
									
											new AlertDialog.Builder(parcontext)
											.setMessage("                       Success")
											.setPositiveButton("OK", new DialogInterface.OnClickListener() {
										           public void onClick(DialogInterface dialog, int id) {
													// The list is only redrawn after OK is tapped, so
													// the new row appears at that point.
													notifyDataSetChanged();
													message.setText("");
										           }
								           		                                      
										       }).show();
																									
											}
											else {
												new AlertDialog.Builder(parcontext)
												.setMessage("      Operation Failed.  Try again?")
												.setPositiveButton("OK", null).show();
											}
								
											// Logs the sent message using the server result as the
											// tag.
											Log.v(Result, ms);
										}
									}.execute();
								}
								else if (mNetworkInfo == null) {
									new AlertDialog.Builder(parcontext)
									.setMessage("      Operation Failed.  Try again?")
									.setNegativeButton(" Confirm", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int which) { 	                            		
								           }
								       })
									.setPositiveButton("Cancel", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
								          	 
								           }
								       })
									.show();
								}
							
								// This check runs separately from the network branch. With no
								// network and an empty message, both the failure alert and this
								// alert appear.
								if(ms.equals("")){
								
									new AlertDialog.Builder(parcontext)
									.setMessage("         Message field cannot be empty")
									.setPositiveButton("OK", new DialogInterface.OnClickListener() {
								           public void onClick(DialogInterface dialog, int id) {
											
								        	   
								           }        		                                      
								       }).show();
												
								}						
				}                 
				
				
					                 
		});
		
		}				
		      return view;				
	}
	
	/**
	 * The count includes the contents row and the trailing placeholder, so it is at least 2 for
	 * groups built by Tab2Fragment.
	 */
	public int getChildrenCount(int groupPosition) {
		return treeNodes.get(groupPosition).childs.size();
	}
	
	/**
	 * Returns the ticket's subject, which getGroupView shows through toString.
	 */
	public Object getGroup(int groupPosition) {
			  
		
		Log.d("this.treeNodes.get(groupPosition):"+groupPosition,treeNodes.get(groupPosition)==null?"null":"not null");
	
		return  ((Parent)treeNodes.get(groupPosition).parentTile).getSubject();
		
		
		
	}
	
	
	public int getGroupCount() {
		return treeNodes.size();
	}
	
	
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}
	

	public View getGroupView(int groupPosition, boolean isExpanded, View convertView,
			ViewGroup parent) {
		
		// Views are reused through the tag; a new ViewHolder is built only when a fresh view is
		// inflated.
		if (convertView == null) {					
			holder = new ViewHolder();				
			Log.d("check inflater:",mInflater==null?" null":"not null");
			Log.d("check id:",Integer.toString(MResource.getIdByName(parcontext,
				   "layout", "expandlistitem")));
			convertView = mInflater.inflate(MResource.getIdByName(parcontext,
				   "layout", "expandlistitem"), null);			
			convertView.setBackgroundColor(Color.rgb(245, 245, 245));						
			holder.text = (TextView) convertView.findViewById(MResource.getIdByName(parcontext,
					   "id", "tiletext"));
			holder.icon = (ImageView) convertView.findViewById(MResource.getIdByName(parcontext,
					   "id", "imagebutton"));
			convertView.setTag(holder);
										
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		holder.text.setText(getGroup(groupPosition).toString());
		// The arrow drawable follows the expanded state: "up" when open and "down" when closed.
		if (isExpanded) {			                   
			holder.icon.setImageResource(MResource.getIdByName(parcontext,
					   "drawable", "up"));
		} else {
			holder.icon.setImageResource(MResource.getIdByName(parcontext,
					   "drawable", "down"));
			}
		
		return convertView;
	}

	public boolean hasStableIds() {
		return true;
	}

	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	static class ViewHolder {	                                         		                                         		         
		TextView text;	                                         		
		ImageView icon;
		Button send;
		EditText message;
		TextView text1;
		
	}
	
	/**
	 * parentTile is typed as Object but always holds a Parent, and it is cast to Parent wherever
	 * it is read.
	 */
	public static class TreeNode {
	
		Object parentTile;
		List<Reply> childs = new ArrayList<Reply>();
	}
}
