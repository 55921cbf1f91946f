/*
 * Fetches one JSON record through HtmlUtils.getHtml from the hitokoto service when constructed,
 * keeps the raw text, and exposes its fields through getters. The constructor throws IOException
 * if the fetch fails, so no instance exists without text. Each getter parses the stored text again
 * and throws JSONException when the key is missing or has the wrong type.
 */
package com.belnevia.qrtools.onetext;

import com.belnevia.qrtools.utils.HtmlUtils;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public class OneText {
    /**
     * Set once by the constructor and read by every getter; nothing else changes it.
     */
    String jsonString = null;

    public OneText() throws IOException {
        this.jsonString = HtmlUtils.getHtml("https://v1.hitokoto.cn");
    }

    //一言
    public String getHitokoto() throws JSONException {
        return new JSONObject(this.jsonString).getString("hitokoto");
    }

    //id
    public int getId() throws JSONException {
        return new JSONObject(this.jsonString).getInt("id");
    }

    //来自
    public String getFrom() throws JSONException {
        return new JSONObject(this.jsonString).getString("from");
    }

    //句子类型
    public String getType() throws JSONException {
        return new JSONObject(this.jsonString).getString("type");
    }

    //创建者
    public String getCreator() throws JSONException {
        return new JSONObject(this.jsonString).getString("creator");
    }

    //创建时间
    public String getCreated_at() throws JSONException {
        return new JSONObject(this.jsonString).getString("created_at");
    }
}
