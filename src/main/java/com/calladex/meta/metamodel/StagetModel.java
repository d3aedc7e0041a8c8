/*
 * Holds article-style items (aid, title, abstract, cover fields, target) parsed from JSON. The
 * array constructor builds a container whose inherited listdate holds one item per array element,
 * each built by the object constructor. The object constructor fills a single item and stops
 * silently at the first value it cannot read.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StagetModel extends MetaAdapterObject {

    private int aid;
    private String title;
    private String abstracts;
    private String cover;
    private String cover_url;
    private String target;

    public StagetModel() {
        super();
    }

    /**
     * Only the implicit super() runs here, so the container's own fields stay at defaults and only
     * listdate carries data. An element that is not a JSON object is printed and skipped, so the
     * list can be shorter than the array.
     */
    public StagetModel(JSONArray Jsonobj) {
        listdate = new ArrayList<>();
        for (int i = 0; i < Jsonobj.length(); i++) {
            try {
                final JSONObject jsonObject = Jsonobj.getJSONObject(i);
                StagetModel remindmodel = new StagetModel(jsonObject);
                listdate.add(remindmodel);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * The JSON key "abstract" fills abstracts, since abstract is a reserved word in Java. Any
     * exception ends parsing without a report; keys read before it keep their values.
     */
    public StagetModel(JSONObject jsonObject) {
        super(jsonObject);
        try {
            if (jsonObject.has("aid"))
                setAid(jsonObject.getInt("aid"));
            if (jsonObject.has("title"))
                setTitle(jsonObject.getString("title"));
            if (jsonObject.has("abstract"))
                setAbstracts(jsonObject.getString("abstract"));
            if (jsonObject.has("cover"))
                setCover(jsonObject.getString("cover"));
            if (jsonObject.has("cover_url"))
                setCover_url(jsonObject.getString("cover_url"));
            if (jsonObject.has("target"))
                setTarget(jsonObject.getString("target"));

        } catch (Exception e) {
        }
    }

    public int getAid() {
        return aid;
    }

    public void setAid(int aid) {
        this.aid = aid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getAbstracts() {
        return abstracts;
    }

    public void setAbstracts(String abstracts) {
        this.abstracts = abstracts;
    }

    public String getCover() {
        return cover;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public String getCover_url() {
        return cover_url;
    }

    public void setCover_url(String cover_url) {
        this.cover_url = cover_url;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

}
