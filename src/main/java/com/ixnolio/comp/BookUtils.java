/*
 * Wraps the backend endpoints: each method builds a path and query, gets the body through
 * Common.HttpGet and maps the JSON array or object into entity objects. Books and Classes share
 * the mapping for book lists and class lists, and Enc URL-encodes text query values. Books alone
 * turns an IOException from the request into a null list; the other methods pass request failures
 * to the caller, and JSON parse errors propagate from all of them.
 */
package com.ixnolio.comp;

import com.ixnolio.entities.AppBookClass;
import com.ixnolio.entities.AppBookComment;
import com.ixnolio.entities.AppBookDetail;
import com.ixnolio.entities.AppBookRankInfo;
import com.ixnolio.entities.AppCommendImg;
import com.ixnolio.entities.AppCommendText;
import com.ixnolio.entities.HotImgFav;
import com.ixnolio.entities.KeyValue;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

/** The app's backend calls; each does a blocking GET, so run them on worker threads. */
public class BookUtils {
	public List<AppBookDetail> GetHotImgFav() throws Exception {
		return Books("/app/hotfav");
	}

	public List<AppBookDetail> GetHotImg() throws Exception {
		return Books("/app/hotimg");
	}

	public List<AppBookDetail> GetBookListRank(int page, String sc) throws Exception {
		// sc is encoded because it is text; page goes in as a plain number.
		return Books("/app/rank?page=" + page + "&sc=" + Enc(sc));
	}

	public List<AppBookDetail> GetBookList(int page, String key, String sc) throws Exception {
		// key may hold any search text, spaces or Chinese included; Enc turns it into a valid
		// query value, e.g. a space becomes '+'.
		return Books("/app/list?page=" + page + "&key=" + Enc(key) + "&sc=" + Enc(sc));
	}

	public List<KeyValue> GetHotText() throws Exception {
		JSONArray a = new JSONArray(Common.HttpGet("/app/hottext"));
		List<KeyValue> list = new ArrayList<KeyValue>();
		for (int i = 0; i < a.length(); i++) {
			KeyValue kv = new KeyValue();
			// Only the Value key is read from each object; a missing one gives an empty string.
			kv.Value = a.getJSONObject(i).optString("Value");
			list.add(kv);
		}
		return list;
	}

	public List<AppBookComment> GetBookCmt(String sclass, String batchNo) throws Exception {
		JSONArray a = new JSONArray(Common.HttpGet("/app/cmt?sclass=" + Enc(sclass) + "&batch=" + Enc(batchNo)));
		List<AppBookComment> list = new ArrayList<AppBookComment>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			AppBookComment c = new AppBookComment();
			c.smlClass = o.optInt("smlClass");
			c.className = o.optString("className");
			c.imgCommend = new ArrayList<AppCommendImg>();
			// getJSONArray, unlike the opt getters, throws when imgCommend or textCommend is
			// absent, which fails the whole call.
			JSONArray imgs = o.getJSONArray("imgCommend");
			for (int j = 0; j < imgs.length(); j++) {
				JSONObject m = imgs.getJSONObject(j);
				AppCommendImg img = new AppCommendImg();
				img.BId = m.optInt("BId");
				img.Name = m.optString("Name");
				img.Author = m.optString("Author");
				img.Cover = m.optString("Cover");
				img.Description = m.optString("Description");
				c.imgCommend.add(img);
			}
			c.textCommend = new ArrayList<AppCommendText>();
			JSONArray txts = o.getJSONArray("textCommend");
			for (int j = 0; j < txts.length(); j++) {
				JSONObject m = txts.getJSONObject(j);
				AppCommendText t = new AppCommendText();
				t.BId = m.optInt("BId");
				t.Title = m.optString("Title");
				t.ClsName = m.optString("ClsName");
				t.Author = m.optString("Author");
				c.textCommend.add(t);
			}
			list.add(c);
		}
		return list;
	}

	public AppBookRankInfo GetBookRankInfo() throws Exception {
		// The rank info response is one object, not an array; absent keys give empty strings.
		JSONObject o = new JSONObject(Common.HttpGet("/app/rankinfo"));
		AppBookRankInfo r = new AppBookRankInfo();
		r.HotMan = o.optString("HotMan");
		r.HotGirl = o.optString("HotGirl");
		r.HotPublish = o.optString("HotPublish");
		r.PopMan = o.optString("PopMan");
		r.PopGirl = o.optString("PopGirl");
		r.PopPublish = o.optString("PopPublish");
		r.NewMan = o.optString("NewMan");
		r.NewGirl = o.optString("NewGirl");
		r.NewPublish = o.optString("NewPublish");
		return r;
	}

	public List<AppBookClass> GetBookClass() throws Exception {
		return Classes("/app/classes");
	}

	/** The recommendation batches (BId = batch number). */
	public List<AppBookClass> GetCommendBatch() throws Exception {
		// Same shape as the class list, so Classes maps it; BId carries the batch number here.
		return Classes("/app/batches");
	}

	/** The guide books of a sex (1 man, 2 girl). */
	public List<HotImgFav> GetGuideList(int sex) throws Exception {
		// sex goes straight into the query; MApplication asks for 1 and 2.
		JSONArray a = new JSONArray(Common.HttpGet("/app/guide?sex=" + sex));
		List<HotImgFav> list = new ArrayList<HotImgFav>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			list.add(new HotImgFav(o.optInt("BId"), o.optString("Name"), o.optString("Author"),
					o.optInt("FirstChapterId"), o.optString("Cover")));
		}
		return list;
	}

	/** null when the server cannot be had: the callers show their error state for a null list. */
	private static List<AppBookDetail> Books(String path) throws Exception {
		String body;
		try {
			// Only the request is guarded; a malformed body still throws JSONException from the
			// parse below.
			body = Common.HttpGet(path);
		} catch (IOException e) {
			return null;
		}
		JSONArray a = new JSONArray(body);
		List<AppBookDetail> list = new ArrayList<AppBookDetail>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			AppBookDetail b = new AppBookDetail();
			b.BId = o.optInt("BId");
			b.Name = o.optString("Name");
			b.Author = o.optString("Author");
			b.CoverSml = o.optString("CoverSml");
			b.Introduction = o.optString("Introduction");
			list.add(b);
		}
		return list;
	}

	private static List<AppBookClass> Classes(String path) throws Exception {
		JSONArray a = new JSONArray(Common.HttpGet(path));
		List<AppBookClass> list = new ArrayList<AppBookClass>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			AppBookClass c = new AppBookClass();
			c.BId = o.optInt("BId");
			c.Name = o.optString("Name");
			c.BookTotal = o.optInt("BookTotal");
			c.SexClass = o.optInt("SexClass");
			list.add(c);
		}
		return list;
	}

	/** URL-encodes a query value; null is sent as empty. */
	static String Enc(String v) throws Exception {
		// UTF-8 is named so Chinese values are sent as percent-encoded UTF-8 bytes.
		return v == null ? "" : URLEncoder.encode(v, "UTF-8");
	}
}
