/*
 * Fetches one page of index ad lines with a blocking GET and maps each JSON object's className and
 * ClassId into AdInfo; missing keys become empty or 0 through optString and optInt.
 */
package com.ixnolio.comp;

import com.ixnolio.entities.AdInfo;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AdUtils {
	/** A page of the index ad text lines (blocking GET). */
	public List<AdInfo> GetIndexAdInfo(int page, int size) throws Exception {
		JSONArray a = new JSONArray(Common.HttpGet("/app/ads?page=" + page + "&size=" + size));
		List<AdInfo> list = new ArrayList<AdInfo>();
		for (int i = 0; i < a.length(); i++) {
			JSONObject o = a.getJSONObject(i);
			AdInfo ad = new AdInfo();
			ad.className = o.optString("className");
			ad.ClassId = o.optInt("ClassId");
			list.add(ad);
		}
		return list;
	}
}
