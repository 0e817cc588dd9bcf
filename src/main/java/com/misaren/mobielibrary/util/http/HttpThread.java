/*
 * Sends one POST request with a UTF-8 JSON body on its own thread and reports to an HttpListener.
 * Any 2xx response is read fully into memory and passed to onFinish. A non-2xx status is passed to
 * onError with the server's message, and any exception is passed with code -1. cancel may be
 * called from another thread: it sets a flag that suppresses every later callback, and it
 * disconnects the connection to cut a request that is in progress.
 */
package com.misaren.mobielibrary.util.http;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @描述： 以POST方式发送JSON请求体（UTF-8，body为null时发送空请求体），读取完整响应后回调listener。
 * cancel()之后不再回调。
 */
public class HttpThread extends Thread {
	private final String url;
	private final HttpListener listener;
	private final String body;
	/**
	 * Both fields are volatile because cancel runs on a different thread from run and must see the
	 * connection that run has opened.
	 */
	private volatile HttpURLConnection conn;
	private volatile boolean canceled;

	public HttpThread(String url, HttpListener listener, String body) {
		this.url = url;
		this.listener = listener;
		this.body = body;
	}

	@Override
	public void run() {
		InputStream is = null;
		try {
			// The body is encoded before connecting, so its exact length is known for the
			// fixed-length streaming mode.
			byte[] out = body == null ? new byte[0] : body.getBytes("UTF-8");
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(20 * 1000);
			conn.setReadTimeout(20 * 1000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Declaring the length up front sends a Content-Length header instead of chunked
			// transfer, and the stream is not buffered in memory.
			conn.setFixedLengthStreamingMode(out.length);
			conn.setRequestProperty("Content-Type", "application/json;charset=UTF-8");
			OutputStream os = conn.getOutputStream();
			os.write(out);
			os.close();

			int code = conn.getResponseCode();
			// Only the 2xx range counts as success. For example, 204 is read as a success with an
			// empty body, and 304 is reported through onError.
			if (code < 200 || code > 299) {
				error(code, conn.getResponseMessage());
				return;
			}
			is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;
			while ((n = is.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			// The flag is checked again after reading, because cancel may arrive while the body is
			// downloading.
			if (!canceled) {
				listener.onFinish(bos.toByteArray());
			}
		} catch (Exception e) {
			// A disconnect caused by cancel usually surfaces here as an exception; error then
			// drops it because canceled is already true.
			error(-1, e.toString());
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (Exception e) {
				}
			}
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	private void error(int code, String msg) {
		if (!canceled) {
			listener.onError(code, msg);
		}
	}

	/** 中止请求，之后不再回调listener */
	public void cancel() {
		canceled = true;
		// The field is copied into a local so that the null check and the disconnect act on the
		// same connection, even if run assigns the field in between.
		HttpURLConnection c = conn;
		if (c != null) {
			c.disconnect();
		}
	}
}
