/*
 * Parses a JSON response into model objects and stores them in shared static state or on the
 * current HomeActivity instead of returning them. parseDataList turns each "datalist" entry into a
 * HomeChannel holding a list of VideoInfo objects, reading fields through the PlayApplication opt
 * helpers. parseCategoryGroups reads a nested group list with strict getters and appends each
 * group to the activity's featured or regular list. Both methods parse json into root again on
 * every call. A JSONException is printed, and any work already stored stays in place.
 */
package com.sylevo.android;

import com.sylevo.play.tools.PlayApplication;
import com.sylevo.vo.HomeChannel;
import com.sylevo.vo.VideoInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class HomeDataParser {

    private String json;

    protected JSONObject root;

    public HomeDataParser(String json) {
        this.json = json;
    }

    public final void parseDataList() {
        try {
            this.root = new JSONObject(this.json);
            JSONArray datalist = this.root.getJSONArray("datalist");
            HomeChannel[] infos = new HomeChannel[datalist.length()];
            // The array is published before it is filled, so a parse error partway through leaves
            // the later slots null.
            Sylevo.infos = infos;
            for (int index = 0; index < datalist.length(); index++) {
                JSONObject jObject = datalist.getJSONObject(index);

                String title = PlayApplication.optStringOrEmpty(jObject, "title");
                String type = PlayApplication.optStringOrEmpty(jObject, "type");
                String cid = PlayApplication.optStringOrEmpty(jObject, "cid");
                int titleLine = PlayApplication.optInt(jObject, "title_line");

                // Only a value of exactly 1 sets isFeatured; any other value gives false.
                boolean more = PlayApplication.optInt(jObject, "more") == 1;

                Sylevo.infos[index] = new HomeChannel(title);
                // JSON keys do not match field names here: "type" is stored as subtitle, "cid" as
                // type and "title_line" as layoutType.
                Sylevo.infos[index].subtitle = type;
                Sylevo.infos[index].type = cid;
                Sylevo.infos[index].layoutType = titleLine;
                Sylevo.infos[index].isFeatured = more;

                // getJSONArray is strict, so an entry without "result" throws and the catch ends
                // the whole parse.
                JSONArray results = jObject.getJSONArray("result");
                for (int j = 0; j < results.length(); j++) {
                    JSONObject jobj = results.getJSONObject(j);

                    VideoInfo videoInfo = new VideoInfo();
                    videoInfo.title = PlayApplication.optStringOrEmpty(jobj, "title");
                    videoInfo.setImageUrl(PlayApplication.optStringOrEmpty(jobj, "img"));
                    videoInfo.videoId = PlayApplication.optStringOrEmpty(jobj, "tid");
                    videoInfo.rating = PlayApplication.optFloat(jobj, "reputation");

                    videoInfo.category = PlayApplication.optStringOrEmpty(jobj, "type");

                    // More key-to-field mappings: stripe_top goes to director, stripe_bottom to
                    // lastUpdate, pv to tags and comments to intro; reputation is read as a float
                    // into rating.
                    videoInfo.director = PlayApplication.optStringOrEmpty(jobj, "stripe_top");
                    videoInfo.lastUpdate = PlayApplication.optStringOrEmpty(jobj, "stripe_bottom");
                    videoInfo.tags = PlayApplication.optStringOrEmpty(jobj, "pv");
                    videoInfo.intro = PlayApplication.optStringOrEmpty(jobj, "comments");

                    Sylevo.infos[index].items.add(videoInfo);
                }
            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public final int parseCategoryGroups() {
        // Returns 1 once any group whose type is not "1" has been added to groups, and 0
        // otherwise; an exception after that point keeps the value already set.
        int flag = 0;

        try {
            this.root = new JSONObject(this.json);

            // "datalist" holds a single-element array; strip the surrounding brackets
            String string = this.root.getString("datalist");
            // An empty array "[]" leaves an empty string, so the JSONObject constructor throws and
            // the method returns 0.
            String string2 = string.substring(1, string.length() - 1);

            JSONObject jObject = new JSONObject(string2);
            JSONArray results = jObject.getJSONArray("result");

            for (int index = 0; index < results.length(); index++) {
                // Each element is turned into text and parsed again, so an element can be either
                // an object or a string that holds JSON.
                JSONObject jobj = new JSONObject(results.getString(index));
                VideoGroupItem group = new VideoGroupItem();

                String type = jobj.getString("type");
                group.setType(type);

                List videos = new ArrayList();
                JSONArray jArray = jobj.getJSONArray("zu");
                int jlength = jArray.length();
                for (int i = 0; i < jlength; i++) {
                    JSONObject jObj = jArray.getJSONObject(i);
                    VideoInfo localVideoInfo = new VideoInfo();

                    // Every getter below is strict, so one missing or wrongly typed key in any
                    // video aborts the rest of the parse.
                    localVideoInfo.id = jObj.getInt("id");
                    localVideoInfo.title = jObj.getString("title");
                    localVideoInfo.reputation = jObj.getInt("reputation");

                    localVideoInfo.setImageUrl(jObj.getString("img"));
                    localVideoInfo.setLargeImageUrl(jObj.getString("img2"));
                    localVideoInfo.director = jObj.getString("stripe_top");
                    localVideoInfo.actors = jObj.getString("stripe_bottom");
                    // Further mappings: tid goes to playUrl, vv to tags, uploadTime to pubDate and
                    // stripe_bottom to actors.
                    localVideoInfo.playUrl = jObj.getString("tid");
                    localVideoInfo.category = jObj.getString("type");
                    localVideoInfo.intro = jObj.getString("comments");
                    localVideoInfo.brief = jObj.getString("brief");
                    localVideoInfo.categoryId = jObj.getString("categoryId");
                    localVideoInfo.categoryName = jObj.getString("categoryName");
                    localVideoInfo.pubDate = jObj.getString("uploadTime");
                    localVideoInfo.pageViews = jObj.getInt("pv");
                    localVideoInfo.tags = jObj.getString("vv");
                    localVideoInfo.discussCount = jObj.getInt("discussCount");
                    localVideoInfo.hot = jObj.getInt("hot");
                    localVideoInfo.supportTimes = jObj.getInt("supportTimes");
                    localVideoInfo.opposeTimes = jObj.getInt("opposeTimes");

                    videos.add(localVideoInfo);
                }

                group.setVideos(videos);
                // Groups of type "1" go to featuredGroups and all others go to groups. Each list
                // is created on its first use and appended to on later calls, so parsing the same
                // data twice adds every group twice.
                if (group.getType().equals("1"))
                {
                    if (((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups == null)
                    {
                        ((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups = new ArrayList();
                    }
                    ((HomeActivity) HomeActivity.getCurrentActivity()).featuredGroups.add(group);
                }
                else
                {
                    if (((HomeActivity) HomeActivity.getCurrentActivity()).groups == null)
                    {
                        ((HomeActivity) HomeActivity.getCurrentActivity()).groups = new ArrayList();
                    }
                    ((HomeActivity) HomeActivity.getCurrentActivity()).groups.add(group);
                    flag = 1;
                }

            }
        }
        catch (JSONException e) {
            e.printStackTrace();
        }
        return flag;
    }
}
