/*
 * Runs the new-ticket form: it collects subject, message, email, a category from three radio
 * buttons and an optional picked picture, then uploads them as one multipart POST. The identity
 * values (user id, game, server, role) arrive through the setParams setters before submit. Submit
 * copies them into a MyAsyncTask, which builds the form map in the background and calls
 * httpPost_StrAndFile. That call stores the reply's "result" in the shared result field, and
 * onPostExecute reads it to choose the success or failure dialog. Picking a picture goes through
 * onActivityResult, which sets picPath for the upload and shows a preview.
 */
package com.example.customertickets;

import android.app.AlertDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RadioGroup.OnCheckedChangeListener;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class Tab1Fragment extends Fragment {

	/**
	 * Upload endpoint, built once per fragment from the support.url system property, with a
	 * built-in host when the property is unset.
	 */
	String url = System.getProperty("support.url", "https://support.example") + "/api/mobile";

	Button photoBTN;
	Button submitBTN;
	RadioGroup rg = null;
	EditText subject;
	EditText content;
	EditText email;
	ImageView pic;
	RadioButton bill;
	RadioButton account;
	RadioButton ingame;
	View view;
	/**
	 * Written by httpPost_StrAndFile and read by MyAsyncTask.onPostExecute; null means the upload
	 * failed.
	 */
	String result;
	Context con;
	ProgressDialog dialog;
	private int mCurId = 0;
	/**
	 * Local file path of the picked picture, or null when none is picked; a null path sends no
	 * attachment.
	 */
	String picPath = null;
	Bitmap bitmap = null;
	String category = null;
	String user = new String();
	String UID;
	String gameName;
	String server;
	String role;
	String mail;

	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
				.permitAll().build();
		StrictMode.setThreadPolicy(policy);

		view = inflater.inflate(MResource.getIdByName(getActivity(), "layout",
				"fragment_tab1"), container, false);
		// initView needs view assigned first, since every lookup inside it goes through view.
		initView();
		return view;
	}

	/**
	 * Maps the checked radio button to the category text sent as "category". category stays null
	 * until one is chosen, and submit requires it.
	 */
	private OnCheckedChangeListener listen = new OnCheckedChangeListener() {

		public void onCheckedChanged(RadioGroup group, int checkedId) {

			if (checkedId == MResource.getIdByName(getActivity(), "id", "select_bill")) {

				category = "Billing Issues";

			} else if (checkedId == MResource.getIdByName(getActivity(), "id",
					"select_account")) {
				category = "Account Issues";
			} else if (checkedId == MResource.getIdByName(getActivity(), "id",
					"select_ingame")) {
				category = "In-game Issues";
			}
		}

	};

	private void initView() {
		photoBTN = (Button) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "choose"));
		// Asks for any image with request code 1; onActivityResult does not check the code.
		photoBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent();

				/* open image folder */
				intent.setType("image/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				startActivityForResult(intent, 1);
			}
		});
		subject = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "subject"));
		content = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "message"));
		email = (EditText) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "email"));
		pic = (ImageView) view.findViewById(MResource.getIdByName(getActivity(),
				"id", "image"));
		bill = (RadioButton) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "select_bill"));
		account = (RadioButton) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "select_account"));
		ingame = (RadioButton) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "select_ingame"));
		rg = (RadioGroup) view.findViewById(MResource.getIdByName(getActivity(),
				"id", "radioGroup"));

		submitBTN = (Button) view.findViewById(MResource.getIdByName(
				getActivity(), "id", "submit"));
		// Prefills the email saved by the previous submit, or an empty field on first use.
		email.setText(getActivity().getSharedPreferences("config", Context.MODE_PRIVATE).getString(
				"useremail", ""));
		rg.setOnCheckedChangeListener(listen);
		submitBTN.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				SharedPreferences sharedPre = getActivity()
						.getSharedPreferences("config", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPre.edit();

				// The email is saved before validation, so it is kept even when the form is
				// rejected.
				editor.putString("useremail", email.getText().toString());
				editor.commit();

				// Subject, message and a chosen category are required; email and picture are
				// optional, so an empty email still submits.
				if (!subject.getText().toString().equals("")
						&& !content.getText().toString().equals("")
						&& category != null && !category.equals("")) {

					dialog = new ProgressDialog(getActivity());
					dialog.setMessage("Loading......");
					// The spinner is not cancelable, so the user cannot dismiss it while the upload
					// runs.
					dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
					dialog.setCancelable(false);

					MyAsyncTask task = new MyAsyncTask();

					Log.d("uids", "===========================================");

					// Copies the identity values at click time, so a later setParams call does not
					// change this upload.
					task.setUID(UID);
					task.setGame(gameName);
					task.setRole(role);
					task.setServer(server);

					Log.d("uids", "===========================================");
					// The url argument is not read; doInBackground posts to the url field
					// directly.
					task.execute(url);
				} else {
					new AlertDialog.Builder(getActivity())
							.setMessage(" Subject and Message are required")
							.setPositiveButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {

										}
									}).show();
				}

			}
		});
	}

	/**
	 * Sends every param as a text part and, when filePath is not null (a picture was picked), the
	 * file at filePath as "attachment". Connect and read
	 * time out after 10000 ms each, with Nagle's delay turned off. Every exception is logged and
	 * swallowed. It returns the reply's "result", or null when none came back.
	 */
	public String httpPost_StrAndFile(String URL, Map<String, String> params,
			String filePath) {
		HttpParams httpParameters = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
		HttpConnectionParams.setSoTimeout(httpParameters, 10000);
		HttpConnectionParams.setTcpNoDelay(httpParameters, true);
		HttpClient httpclient = new DefaultHttpClient(httpParameters);
		// Reset first, so a success left over from an earlier upload cannot count for this one.
		result = null;

		HttpPost httppost = new HttpPost(URL);
		MultipartEntity mpEntity = new MultipartEntity();
		try {
			Iterator<Entry<String, String>> it = null;
			if (params != null) {
				it = params.entrySet().iterator();
				while (it.hasNext()) {
					Entry<String, String> p = it.next();
					String key = p.getKey(); // key
					String value = p.getValue(); // value
					Log.d("newPost", "KEY:" + key + ",Value:" + value);
					mpEntity.addPart(key, new StringBody(value, Charset.forName("UTF-8")));
				}
			}
			if (filePath != null) {
				FileBody file = new FileBody(new File(filePath));
				mpEntity.addPart("attachment", file);
			}
			httppost.setEntity(mpEntity);
			HttpResponse httpResponse = httpclient.execute(httppost);

			int statusCode = httpResponse.getStatusLine().getStatusCode();
			Log.d("newPost", "statusCode=" + statusCode);
			// A 200 reply is read line by line into one string, dropping the line breaks, and
			// parsed as a JSON object; bad JSON or a missing "result" key leaves result null.
			if (statusCode == HttpStatus.SC_OK) {
				StringBuilder builder = new StringBuilder();
				try {
					BufferedReader reader = new BufferedReader(
							new InputStreamReader(httpResponse.getEntity()
									.getContent()));
					for (String s = reader.readLine(); s != null; s = reader
							.readLine()) {
						builder.append(s);
					}
					JSONObject e = new JSONObject(builder.toString());
					result = e.getString("result");

				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Runs the upload off the UI thread: onPreExecute shows the dialog, doInBackground posts, and
	 * onPostExecute dismisses the dialog and reports. The setters must be called before execute.
	 */
	public class MyAsyncTask extends AsyncTask<String, Void, List<String>> {
		String sUID;
		String sGame;
		String sServer;
		String sRole;

		public void setGame(String s) {
			sGame = s;
		}

		public void setServer(String s) {
			sServer = s;
		}

		public void setRole(String s) {
			sRole = s;
		}

		public void setUID(String s) {
			sUID = s;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// dialog is the one the submit click created just before execute.
			dialog.show();
		}

		@Override
		protected void onPostExecute(List<String> result) {
			// Success is shown only when the desk answered with a result; otherwise the form is kept.
			super.onPostExecute(result);

			dialog.dismiss();
			// Checks the fragment's field rather than the parameter, because doInBackground always
			// returns null.
			if (Tab1Fragment.this.result == null) {
				new AlertDialog.Builder(getActivity())
						.setMessage("      Operation Failed.  Try again?")
						.setPositiveButton("OK", null).show();
				return;
			}
			new AlertDialog.Builder(getActivity())
					.setMessage("                       Success")
					.setPositiveButton("OK",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int id) {

									// Clears the fields and the picture path. Unchecking the
									// buttons does not reset category, since listen only ever
									// assigns a non-null text, so the last choice stays until
									// another button is checked.
									subject.setText("");
									content.setText("");
									pic.setImageBitmap(null);
									picPath = null;
									bill.setChecked(false);
									account.setChecked(false);
									ingame.setChecked(false);
								}
							}).show();
		}

		@Override
		protected List<String> doInBackground(String... params) {

			// Builds the form fields: the identity values come from the setters, and the rest are
			// read from the form when the task runs.
			Map<String, String> param = new HashMap<String, String>();
			param.put("userid", sUID);
			param.put("subject", subject.getText().toString());
			param.put("content", content.getText().toString());
			param.put("email", email.getText().toString());
			param.put("game", sGame);
			param.put("server", sServer);
			param.put("category", category);
			param.put("role", sRole);

			// The return value is ignored here; the outcome reaches onPostExecute through the
			// result field.
			httpPost_StrAndFile(url, param, picPath);

			return null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

		// A null Intent leaves picPath and the preview unchanged.
		if (data != null) {
			Uri uri = data.getData();

			Log.e("uri", uri.toString());
			ContentResolver cr = getActivity().getContentResolver();
			try {
				// Resolves the picked Uri to a file path through the DATA column so the upload can
				// open it as a File. A Uri without one (not a media-store entry) is copied to a
				// cache file instead. The preview decodes the Uri stream separately.
				String[] projection = { MediaStore.Images.Media.DATA };
				Cursor cursor = getActivity().managedQuery(uri,
						projection, null, null, null);
				// A null cursor or a missing column gives index -1; that, or an empty cursor,
				// sends the flow to the cache copy below.
				int columnIndex = cursor == null ? -1 : cursor
						.getColumnIndex(MediaStore.Images.Media.DATA);
				String path = columnIndex >= 0 && cursor.moveToFirst() ? cursor.getString(columnIndex) : null;
				if (path == null) {
					// Each copy overwrites the same cache file, so only the latest picked picture
					// is kept there.
					File copy = new File(getActivity().getCacheDir(), "attachment");
					try (InputStream in = cr.openInputStream(uri);
							OutputStream out = new FileOutputStream(copy)) {
						byte[] buffer = new byte[8192];
						// Copies in 8192-byte chunks until read reports end of stream.
						for (int n; (n = in.read(buffer)) > 0;) {
							out.write(buffer, 0, n);
						}
					}
					path = copy.getPath();
				}
				picPath = path;

				// Opened a second time because the first stream, when one was used, was consumed
				// by the copy.
				try (InputStream in = cr.openInputStream(uri)) {
					bitmap = BitmapFactory.decodeStream(in);
				}
				pic = (ImageView) view.findViewById(MResource.getIdByName(
						getActivity(), "id", "image"));
				/* Set the ImageView with the specified Bitmap object */
				pic.setImageBitmap(bitmap);

			} catch (IOException e1) {
				// An IO error during the copy leaves picPath unchanged; an error while decoding
				// leaves picPath pointing at the new picture but the preview unchanged.
				Log.e("Exception", e1.getMessage(), e1);
			}

		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * PopUse calls these setters each time the form tab is shown; the values are read only when a
	 * submit creates the task.
	 */
	public void setParamsUID(String uid) {
		UID = uid;
	}

	public void setParamsGame(String gameN) {
		gameName = gameN;
	}

	public void setParamsServer(String ser) {
		server = ser;
	}

	public void setParamsRole(String rol) {
		role = rol;
	}

}
