/*
 * Turns a JSON reply into VideoInfo entries appended to a BaseChannel's items list and updates its
 * totalCount. Items are read only when the reply has a total field and either totalCount is still
 * -1 or newOnly is set; otherwise nothing is added. Any exception, such as malformed JSON, is
 * swallowed, and entries added before it stay in the list.
 */
package com.sylevo.results;

import android.text.TextUtils;

import com.sylevo.play.tools.PlayApplication;
import com.sylevo.vo.BaseChannel;
import com.sylevo.vo.VideoInfo;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ResultParser {
	private BaseChannel results;
	private String jsonText;

	protected JSONObject json;

	/**
	 * Only stores references; nothing is parsed until parseResults runs.
	 */
	public ResultParser(String jsonText,BaseChannel results) {
		this.results = results;
		this.jsonText = jsonText;
	}

	/**
	 * newOnly forces total and items to be read again even when totalCount is already known. Items
	 * are appended, never cleared, so the caller decides whether to empty the list first.
	 */
	public final void parseResults(boolean newOnly) {
		try {
			JSONArray videos = null;
			if (!TextUtils.isEmpty(jsonText)) {
				json = new JSONObject(jsonText);
				if (json.has("results"))
					videos = json.getJSONArray("results");
			}
			if ((results.totalCount == -1 || newOnly) && json != null && json.has("total")) {
				// total is read as a string and parsed, so both "42" and 42 give 42; a non-numeric
				// value throws and ends parsing with no items added.
				results.totalCount = Integer.valueOf(json
						.getString("total"));

				for (int i = 0, length = videos.length(); i < length; i++) {
					JSONObject video = videos.getJSONObject(i);
					VideoInfo t = new VideoInfo();
					t.status = PlayApplication.optInt(video, "status");
					t.filePath = PlayApplication
							.optStringOrEmpty(video, "filePath");
					t.categoryId = PlayApplication.optStringOrEmpty(video,
							"categoryId");
					t.setImageUrl(PlayApplication.optStringOrEmpty(video, "img"));
					t.state = PlayApplication.optInt(video, "state");
					t.categoryName = PlayApplication.optStringOrEmpty(video,
							"categoryName");
					t.title = PlayApplication.optStringOrEmpty(video, "title");
					t.rating = PlayApplication.optHalfFloat(video, "reputation");
					t.lastUpdate = PlayApplication.optStringOrEmpty(video,
							"duration");
					
					
					t.videoId = PlayApplication.optStringOrEmpty(video,
							"videoId");
					t.state = PlayApplication.optInt(video, "state");
					t.filePath = PlayApplication
							.optStringOrEmpty(video, "filePath");
					t.categoryId = PlayApplication.optStringOrEmpty(video,
							"categoryId");
					t.categoryName = PlayApplication.optStringOrEmpty(video,
							"categoryName");
					t.pubDate = PlayApplication.optStringOrEmpty(video,
							"uploadTime");
					t.brief = PlayApplication.optStringOrEmpty(video,
							"brief");
					t.status = PlayApplication.optInt(video, "status");
					
					t.transcodeStatus=PlayApplication.optInt(video, "transcodeStatus");
					
					results.items.add(t);

				}

				System.out.println("添加记录     条  "+results.items.size());

			} else {
				System.out.println("没有添加记录       ");
			}

		} catch (Exception e) {
		}
	}
}
