package com.ixnolio.comp;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class Common {
	/** The server address: the one place the app reads the setting. */
	public static String GetServer() {
		return System.getProperty("ixnolio.server", "http://www.novels.example");
	}

	/** GETs GetServer()+pathAndQuery and returns the UTF-8 body; IOException unless 200. */
	public static String HttpGet(String pathAndQuery) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(GetServer() + pathAndQuery).openConnection();
		conn.setConnectTimeout(10000);
		conn.setReadTimeout(10000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " for " + pathAndQuery);
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) > 0)
				out.write(buf, 0, n);
			in.close();
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}

	/** Pages needed for count items: 0 -> 0, 20/20 -> 1, 21/20 -> 2. */
	public static int GetPageCount(int count, int pageSize) {
		return (count + pageSize - 1) / pageSize;
	}
}
