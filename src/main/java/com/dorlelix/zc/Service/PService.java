/*
 * Sends an HTTP GET or POST to the base URL plus methodNameString on a new background thread and
 * hands the response text to a ServiceCallBack. Callers set methodNameString, tag and, for POST,
 * the form fields in map, then call LinkGetService or LinkPostService, which store the callback,
 * context and activity, check connectivity and start the matching Runnable. The callback runs on
 * that background thread: on HTTP 200 it receives the body with tag, and when anything throws it
 * receives an "Error:" message with tag -1.
 */
package com.dorlelix.zc.Service;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Message;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class PService {
	private ServiceCallBack serviceCallBack;
	private Message message;
	private Handler handler;
	public Context context;
	public Activity activity;
	/**
	 * The zc.url system property overrides the default; methodNameString is appended with no
	 * separator, so the base must end with "/".
	 */
	public String url = System.getProperty("zc.url", "https://service.example/xsjzgzs/");
	/**
	 * Form fields for the next POST; they are cleared after every POST, whatever its outcome, so
	 * each new POST needs them filled again.
	 */
	public Map<String, String> map = new HashMap<String, String>();
	public int tag;
	public String methodNameString;
	Runnable GetRunnable = new Runnable() {
		@Override
		public void run() {
			CallServiceGet();
		}
	};
	Runnable PostRunnable = new Runnable() {
		@Override
		public void run() {
			CallServicePost();
		}
	};

	/**
	 * Only warns: with no network a toast is posted, but the caller still starts the request
	 * thread. A Handler created this way binds to the calling thread's Looper, so this must run on
	 * a thread that has one, such as the UI thread.
	 */
	private void IsNet() {
		handler = new MsgHandler(activity);
		message = handler.obtainMessage();
		if (!isNetworkAvailable(context)) {
			message.obj = "网络未连接";
			handler.sendMessage(message);
		}
	}

	private HttpURLConnection Service(String urlString, String httpRequestMethod) throws Exception {
		HttpURLConnection conn = null;
		try {
				// Spaces become %20 so a method name containing them still forms a URL; other
				// characters pass through unchanged.
				URL url = new URL(urlString.replaceAll(" ", "%20"));
				conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod(httpRequestMethod);
				conn.setConnectTimeout(30000);
				conn.setReadTimeout(30000);
				// For POST the form body is written here, before the caller reads getResponseCode,
				// since the request must be sent before any response exists.
				if (httpRequestMethod.equals("POST")) {
					conn.setDoInput(true);
					conn.setDoOutput(true);
					conn.setUseCaches(false);
					conn.setInstanceFollowRedirects(false);
					DataOutputStream out = new DataOutputStream(
							conn.getOutputStream());
					out.write(this.getByte());
					out.flush();
					out.close();
				}
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
		return conn;
	}

	/**
	 * Joins map entries as key=value pairs separated by "&", URL-encoding only the values in
	 * UTF-8, e.g. {a="x y", b="1"} gives "a=x+y&b=1". Order follows HashMap iteration, not
	 * insertion, and a null value makes URLEncoder throw.
	 */
	public byte[] getByte() throws Exception {
		StringBuilder postData = new StringBuilder();
		int i = 0;
		for (String key : map.keySet()) {
			if (i > 0) {
				postData.append("&");
			}
			postData.append(String.format("%s=%s", key, URLEncoder.encode(map.get(key), "UTF-8")));
			i++;
		}
		return postData.toString().getBytes();
	}

	public void LinkGetService(ServiceCallBack syc, Context pcontext,Activity activity) {
		this.serviceCallBack = syc;
		this.context = pcontext;
		this.activity = activity;
		IsNet();
		new Thread(this.GetRunnable).start();
	}

	public void LinkPostService(ServiceCallBack syc, Context pcontext,
			Activity activity) {
		this.serviceCallBack = syc;
		this.context = pcontext;
		this.activity = activity;
		IsNet();
		new Thread(this.PostRunnable).start();
	}

	private void CallServiceGet() {
		try {
			HttpURLConnection conn = Service(url + methodNameString, "GET");
			// Any status other than 200 only disconnects, and the callback gets no call at all.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputs = conn.getInputStream();
				String sb=streamToString(inputs);
				if (serviceCallBack != null) {
					serviceCallBack.onCallBack(sb, tag);
				}
			} else {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (serviceCallBack != null) {
				// Failures reach the callback with tag -1, so callers can tell errors from replies
				// by the tag as well as the "Error:" prefix.
				serviceCallBack.onCallBack("Error:" + e.getMessage(), -1);
			}
		}
	}
	private void CallServicePost() {
		try {
			HttpURLConnection conn = Service(url + methodNameString, "POST");
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				InputStream inputs = conn.getInputStream();
				String sb=streamToString(inputs);
				if (serviceCallBack != null) {
					serviceCallBack.onCallBack(sb, tag);
				}
			} else {
				conn.disconnect();
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (serviceCallBack != null) {
				serviceCallBack.onCallBack("Error:" + e.getMessage(), -1);
			}
		} finally {
			// The finally block clears the form fields whether the POST succeeded, failed or
			// threw.
			map.clear();
		}
	}
	/*
	 * 把输入流转换为字符串
	 */
	public String streamToString(InputStream is) throws Exception {
		try {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			// Copies the stream in 1024-byte chunks until read returns -1, e.g. 2500 bytes arrive
			// as 1024, 1024 and 452; the bytes are decoded with the platform default charset.
			while ((len = is.read(buffer)) != -1) {
				baos.write(buffer, 0, len);
			}
			baos.close();
			is.close();
			return new String(baos.toByteArray());
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
	}

	/**
	 * True only when a context is given and the system reports an active network; it does not test
	 * whether the server can be reached.
	 */
	public boolean isNetworkAvailable(Context context) {
		return context != null
				&& ((ConnectivityManager) context
						.getSystemService(Context.CONNECTIVITY_SERVICE))
						.getActiveNetworkInfo() != null;
	}
}
