package com.jallatro.net;

import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class UrlFetcher {
	public final int timeoutMs = 15000;
	private HttpURLConnection connection;
	private boolean cancelled = false;
	private String url;
	public String proxyHost = "";
	public String proxyPort = "80";
	public String path = "";
	private boolean useProxy;
	Uri preferredApn = Uri.parse("content://telephony/carriers/preferapn");

	public UrlFetcher(String url) {
		this.url = url;
	}

	private HttpURLConnection openUrl(String url) {
		HttpURLConnection httpConnection = null;
		try {
			URL target = new URL(url);
			if (this.useProxy) {
				String str = url;
				if (str.startsWith("http://"))
					str = str.substring(7);
				int colon = str.indexOf(":");
				int slash;
				int hostEnd;
				if (colon >= 0) {
					hostEnd = str.indexOf(":");
					slash = str.indexOf("/");
					this.proxyHost = str.substring(0, hostEnd);
					this.proxyPort = str.substring(hostEnd + 1, slash);
					this.path = str.substring(slash + 1);
				} else {
					slash = str.indexOf("/");
					this.proxyHost = str.substring(0, slash);
					this.path = str.substring(slash + 1);
				}
				target = new URL("http://" + "10.0.0.172" + ":80" + "/"
						+ this.path);
			}
			httpConnection = (HttpURLConnection) target
					.openConnection();
			httpConnection.setConnectTimeout(timeoutMs);
			httpConnection.setReadTimeout(timeoutMs);
			httpConnection.setRequestMethod("GET");
			httpConnection.setRequestProperty("Accept", "text/xml");
			httpConnection.setRequestProperty("Accept-Language",
					"zh-CN");
			httpConnection.setRequestProperty("Charset", "UTF-8");
			if (this.useProxy)
				httpConnection.setRequestProperty("X-Online-Host",
						this.proxyHost + ":" + this.proxyPort);
		} catch (Exception e) {
			e.printStackTrace();
			httpConnection = null;
		}
		return httpConnection;
	}

	public final String fetch() {
		if (url.toLowerCase().startsWith("http://")) {
			connection = openUrl(url);
			try {
				String s = null;
				// A null connection from openUrl throws here and ends in the catch, so fetch
				// returns null.
				if (connection.getResponseCode() == 200 && !cancelled) {
					InputStream in = connection.getInputStream();
					int size = in.available();
					// available() can report 0, so the buffer is at least 1024 bytes.
					if (size < 1024) {
						size = 1024;
					}
					byte[] bytes = new byte[size];
					ByteArrayOutputStream body = new ByteArrayOutputStream();
					while ((size = in.read(bytes, 0, bytes.length)) > 0) {
						body.write(bytes, 0, size);
					}
					// Bytes become text with the platform's default charset.
					s = new String(body.toByteArray());
					in.close();
				}
				return s;
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				if (connection != null)
					connection.disconnect();
			}
		}
		return null;
	}
}
