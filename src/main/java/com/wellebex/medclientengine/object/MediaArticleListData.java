/*
 * Turns a news-list answer into articles: each reads four text keys from its object, and
 * parseMediaArticleListData keeps the order of "items".
 */
package com.wellebex.medclientengine.object;

import com.medutilities.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/** A news article: id, title, imageUrl, createdTime ("yyyy-MM-dd HH:mm:ss"). */
public class MediaArticleListData
{
    private String ID, title, imageUrl, createdTime;

    public MediaArticleListData(JSONObject json)
    {
        ID = JsonUtils.getStr(json, "id");
        title = JsonUtils.getStr(json, "title");
        imageUrl = JsonUtils.getStr(json, "imageUrl");
        // Kept as the server's text; nothing here parses the date.
        createdTime = JsonUtils.getStr(json, "createdTime");
    }

    /** The articles under "items", in the server's order (newest first); never null. */
    public static List<MediaArticleListData> parseMediaArticleListData(JSONObject json)
    {
        List<MediaArticleListData> list = new ArrayList<MediaArticleListData>();
        // Entries of "items" that are not objects are skipped; a missing "items" gives an empty
        // list.
        for (JSONObject o : Keys.list(json))
            list.add(new MediaArticleListData(o));
        return list;
    }

    public String getID() { return ID; }
    public String getTitle() { return title; }
    public String getImageUrl() { return imageUrl; }
    public String getCreatedTime() { return createdTime; }
}
