/*
 * Sends text requests to the server's /servlet/server.ServerServlet by HTTP POST and returns the
 * decoded reply. exchange adds the user's uid and uiv, turns characters above U+00FF into decimal
 * entities, opens a fresh connection, writes the body, reads and decodes the reply, and
 * closeConnection releases the connection and streams kept in the shared fields after each pass.
 * open only checks that a connection can be made, and close only clears the connected flag. Any
 * failure in exchange yields null; receive always returns null.
 */
package com.jallatro.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class ServerRequest extends BaseConnection {
	@Override
	public final void close() {
		super.connected = false;
	}

	@Override
	final String exchange(String request) {
		// Passes repeat until a reply lacks the servlet link or a step fails; no counter bounds
		// them.
		while (true) {
			String body;
			String encoded = encodeEntities(request + "&uid="
					+ GameContext.getInstance().getUserInfo().uid + "&uiv="
					+ GameContext.getInstance().getUserInfo().uiv);
			if (request.indexOf("&url=") >= 0) {
				String prefix = request.substring(0, request.indexOf("&url="))
						+ "&uid="
						+ GameContext.getInstance().getUserInfo().uid
						+ "&uiv="
						+ GameContext.getInstance().getUserInfo().uiv;
				// the combined request is built but not used; the request is sent without the user fields
				new StringBuilder().append(prefix).append(
						request.substring(request.indexOf("&url="), request.length()));
				body = encodeEntities(request);
			} else if ((encoded.indexOf("122&") != 0) && (encoded.indexOf("120&") != 0)) {
				body = encoded;
			} else {
				body = encodeEntities(request);
			}
			// Connects again on every pass. The connection open() made, if any, is closed first.
			closeConnection();
			try {
				this.connection = createConnection();
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
			this.outputStream = null;
			try {
				this.outputStream = writeRequest(body);
			} catch (Exception e) {
				e.printStackTrace();
				closeConnection();
				return null;
			}
			this.inputStream = null;
			try {
				// On a code other than 200 inputStream stays null, readResponse then throws on it,
				// and its catch returns null.
				if (this.connection.getResponseCode() == 200) {
					this.inputStream = this.connection.getInputStream();
				}
			} catch (Exception e) {
				this.inputStream = null;
				e.printStackTrace();
				closeConnection();
				return null;
			}
			String response;
			try {
				response = readResponse(this.inputStream);
			} catch (Exception e) {
				e.printStackTrace();
				closeConnection();
				return null;
			}
			// a reply that links back to the servlet is not the answer; send again
			if (response.indexOf("href=\"/servlet/server.ServerServlet") < 0) {
				closeConnection();
				return response;
			}
			closeConnection();
		}
	}

	@Override
	final String receive() {
		return null;
	}
	
	private OutputStream writeRequest(String request) throws IOException {
		try {
			int length = request.length();
			OutputStream out = this.connection.getOutputStream();
			// write(int) sends only the low byte of each char; exchange has already turned chars
			// above U+00FF into entities, so each char fits one byte.
			for (int j = 0;; j++) {
				if (j >= length) {
					return out;
				}
				out.write(request.charAt(j));
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Failures are rethrown as IOException whose message starts with "2" followed by the
			// cause.
			throw new IOException("2" + e + e.getMessage());
		}
	}

	private static String readResponse(InputStream in)
			throws IOException {
		StringBuffer buffer = new StringBuffer(500);
		byte[] bytes = new byte[1024];
		int read = in.read(bytes);
		// Reads until read returns 0 or -1, turning each chunk into text with the platform's
		// default charset.
		while (read > 0) {
			buffer.append(new String(bytes, 0, read));
			read = in.read(bytes);
		}
		return decodeEntities(buffer.toString());
	}

	OutputStream outputStream = null;

	HttpURLConnection connection;
	
	InputStream inputStream = null;

	/**
	 * Keeps only the text between the first <p> and </p> when both are present in that order.
	 * "&#N;" becomes the char with decimal code N, and amp, lt and gt become their chars. Other
	 * names stay as "&name" without the ';'. Digits that do not parse are kept as text. Null gives
	 * "". Example: "<p>a&#20013;&lt;</p>" gives "a中<".
	 */
	private static String decodeEntities(String text) {

		String value = "";
		if (text != null) {
			StringBuffer buffer = new StringBuffer(50);
			int index = text.indexOf("<p>");
			int end = text.indexOf("</p>");
			if ((index >= 0) && (end > index)) {
				index += 3;
				text = text.substring(index, end);
			}
			int pos = 0;
			int length = text.length();
			while (pos < text.length()) {
				if (text.startsWith("&#", pos)) {
					index = text.indexOf(";", pos);
					// With no ';' after "&#", index is moved past the end so the substring below
					// throws while value is still "", and the rest of the text is dropped; e.g.
					// "a&#12" gives "a".
					if (index < pos + 2) {
						index = length + 1;
					}
					pos += 2;
					value = "";
					try {
						value = text.substring(pos, index);
						// pos briefly holds the parsed code here and is reset from index just
						// below; e.g. "x&#65;y" parses "65", appends 'A' and resumes at 'y'.
						pos = Integer.parseInt(value);
						buffer.append((char) pos);
					} catch (Exception e) {
						buffer.append(value);
					}
					if(index<=0){
						pos=length;
					}else{
						pos=index+1;
					}
				} else if (text.startsWith("&", pos)) {
					int semicolon = text.indexOf(";", pos);
					// Without a ';' at least two places on, the name runs to the end of the text;
					// e.g. "a&b" gives "a&b".
					if (semicolon < pos + 2)
						semicolon = length;
					try {
						String name = text.substring(pos + 1, semicolon);
						if (name.equals("amp")) {
							buffer.append('&');
						} else if (name.equals("lt")) {
							buffer.append('<');
						} else if (name.equals("gt")) {
							buffer.append('>');
						} else {
							buffer.append("&" + name);
						}
						if(semicolon<=0){
							pos=length;
						}else{
							pos=semicolon+1;
						}
					} catch (Exception e) {
						return text;
					}
				} else {
					buffer.append(text.charAt(pos));
					pos++;
				}
			}
			value = buffer.toString();
		}
		return value;
	}

	/**
	 * Chars above U+00FF become decimal entities, e.g. "中" (20013) gives "&#20013;". Other chars
	 * pass through unchanged. Null gives "".
	 */
	private static String encodeEntities(String text) {

		String result = "";
		if (text == null) {
		} else {
			StringBuffer buffer = new StringBuffer(50);
			for (int i = 0;; i++) {
				if (i >= text.length()) {
					result = buffer.toString();
					return result;
				}
				char ch = text.charAt(i);
				// 'ÿ' is U+00FF, the highest char kept as is.
				if (ch > 'ÿ') {
					buffer.append("&#");
					buffer.append(String.valueOf((int) ch));
					buffer.append(";");
				} else {
					buffer.append(ch);
				}
			}
		}
		
		return result;
	}

	/**
	 * Close errors are ignored and each field is set to null, so a second call does nothing.
	 */
	private void closeConnection() {
		if (null != this.outputStream) {
			try {
				this.outputStream.close();
			} catch (Exception e) {
			}
			this.outputStream = null;
		}
		if (null != this.inputStream) {
			try {
				this.inputStream.close();
			} catch (Exception e) {
			}
			this.inputStream = null;
		}
		if (null != this.connection) {
			try {
				this.connection.disconnect();
			} catch (Exception e) {
			}
		}
		this.connection = null;
	}

	@Override
	public final boolean open() {
		// close() only clears this flag and does not release the connection made here.
		super.connected = true;
		this.connection = null;
		try {
			this.connection = createConnection();
		} catch (Exception e) {
			e.printStackTrace();
			super.connected = false;
		}
		return super.connected;
	}

	private HttpURLConnection createConnection() throws IOException {
		String address;
		URL url;
		// For type 1 the request goes to a fixed address with the wml accept type, and the real
		// host and port travel in X-Online-Host; other types connect to host:port directly.
		if (this.type == 1) {
			address = "10.0.0.172:80";
		} else
			address = this.host + ":" + this.port;
		address = "http://" + address + "/servlet/server.ServerServlet";

		url = new URL(address);
		HttpURLConnection con = (HttpURLConnection) url.openConnection();
		// Only a 4-second connect timeout is set; no read timeout is set here.
		con.setConnectTimeout(4000);
		con.setDoOutput(true);
		con.setRequestMethod("POST");
		con.setRequestProperty("X-Online-Host", this.host
				+ ":" + this.port);
		con.setRequestProperty("Connection", "close");
		if (this.type == 1) {
			con.setRequestProperty("accept", "text/vnd.wap.wml");
		} else {
			con.setRequestProperty("accept", "text/plain");
		}
		con.setRequestProperty("Content-Type", "application/octet-stream");
		con.connect();
		
		return con;
	}
}
