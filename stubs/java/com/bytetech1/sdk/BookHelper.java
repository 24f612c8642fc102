package com.bytetech1.sdk;

// Stand-in for the book-content SDK's entry point: each call fetches JSON from the stand-in server.

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.bytetech1.sdk.data.BookItem;
import com.bytetech1.sdk.data.Chapter;
import com.bytetech1.sdk.data.Comment;
import com.bytetech1.sdk.data.CommentItem;
import com.bytetech1.sdk.data.Detail;
import com.bytetech1.sdk.data.Directory;
import com.bytetech1.sdk.data.DirectoryItem;

public class BookHelper {

	/** The server setting (the same property and default the app reads). */
	private static String server() {
		return System.getProperty("ixnolio.server", "http://www.novels.example");
	}

	/** The JSON answer of GET server()+path, or null on a non-200 answer, no connection or bad JSON. */
	private static JSONObject get(String path) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(server() + path).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			try {
				if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
					return null;
				InputStream in = conn.getInputStream();
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buf = new byte[4096];
				for (int n; (n = in.read(buf)) > 0;)
					out.write(buf, 0, n);
				in.close();
				return new JSONObject(out.toString("UTF-8"));
			} finally {
				conn.disconnect();
			}
		} catch (IOException e) {
			return null;
		} catch (JSONException e) {
			return null;
		}
	}

	private static String enc(String v) {
		try {
			return URLEncoder.encode(v, "UTF-8");
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}

	public static Detail loadDetail(String bid, boolean withRelated) {
		JSONObject o = get("/sdk/detail?bid=" + enc(bid));
		if (o == null)
			return null;
		Detail d = new Detail();
		d.name = o.optString("name");
		d.author = o.optString("author");
		d.firstCid = o.optString("firstCid");
		d.lastCid = o.optString("lastCid");
		d.lastChapterName = o.optString("lastChapterName");
		d.bigCoverUrl = o.optString("bigCoverUrl");
		d.classification = o.optString("classification");
		d.click = o.optString("click");
		d.word = o.optString("word");
		d.status = o.optInt("status");
		d.desc = o.optString("desc");
		d.introduction = o.optString("introduction");
		d.totalChapterCount = o.optInt("totalChapterCount");
		d.updateDate = o.optString("updateDate");
		JSONArray rel = o.optJSONArray("related");
		for (int i = 0; rel != null && i < rel.length(); i++) {
			JSONObject r = rel.optJSONObject(i);
			BookItem b = new BookItem();
			b.bid = r.optString("bid");
			b.name = r.optString("name");
			b.author = r.optString("author");
			d.relatedBooks.add(b);
		}
		return d;
	}

	public static Comment loadComment(String bid, int page) {
		JSONObject o = get("/sdk/comment?bid=" + enc(bid) + "&page=" + page);
		if (o == null)
			return null;
		Comment c = new Comment();
		c.totalCount = o.optInt("total");
		JSONArray list = o.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.optJSONObject(i);
			CommentItem item = new CommentItem();
			item.author = r.optString("author");
			item.date = r.optString("date");
			item.content = r.optString("content");
			c.list.add(item);
		}
		return c;
	}

	public static Directory loadDir(String bid, int page, int pageSize, boolean asc) {
		JSONObject o = get("/sdk/dir?bid=" + enc(bid) + "&page=" + page + "&size=" + pageSize + "&asc=" + asc);
		if (o == null)
			return null;
		Directory d = new Directory();
		d.pageCount = o.optInt("pageCount");
		JSONArray list = o.optJSONArray("list");
		for (int i = 0; list != null && i < list.length(); i++) {
			JSONObject r = list.optJSONObject(i);
			DirectoryItem item = new DirectoryItem();
			item.cid = r.optString("cid");
			item.name = r.optString("name");
			item.free = r.optBoolean("free");
			d.list.add(item);
		}
		return d;
	}

	/** One chapter; content is "" for a VIP chapter, next is "" at the last chapter. */
	public static Chapter loadChapter(String bid, String cid) {
		JSONObject o = get("/sdk/chapter?bid=" + enc(bid) + "&cid=" + enc(cid));
		if (o == null)
			return null;
		Chapter c = new Chapter();
		c.name = o.optString("name");
		c.next = o.optString("next");
		c.free = o.optBoolean("free");
		c.content = o.optString("content");
		return c;
	}
}
