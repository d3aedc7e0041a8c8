/*
 * Holds the display state of one repository item: title, cover URL, four flags read from 0/1
 * integers and five counters. The JSON constructor catches every exception without reporting it.
 * Parsing therefore stops at the first bad key: fields read earlier keep their values, later ones
 * keep defaults, and the caller always gets an object.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import org.json.JSONObject;

public class RepositoryState extends MetaAdapterObject {

    private static final long serialVersionUID = 1L;

    private String title;
    private String imageUrl;
    private boolean digg;
    private boolean usefull;
    private boolean useless;
    private boolean collect;

    private int count_views;
    private int count_collect;
    private int count_usefull;
    private int count_useless;
    private int count_share;

    public RepositoryState() {
        super();
    }

    /**
     * The order of the checks matters because of the catch below. For example, "isdigg":"x" makes
     * getInt throw, so title and imageUrl are set, but usefull, useless, collect and all five
     * counts stay false or 0 even when present.
     */
    public RepositoryState(JSONObject object) {
        super(object);
        try {
            if (object.has("title"))
                title = object.getString("title");
            // The JSON key cover_url fills imageUrl.
            if (object.has("cover_url"))
                imageUrl = object.getString("cover_url");
            // Only exactly 1 becomes true; 0, 2 or -1 all give false. The same rule holds for the
            // three flags below.
            if (object.has("isdigg"))
                digg = object.getInt("isdigg") == 1 ? true : false;
            if (object.has("usefull"))
                usefull = object.getInt("usefull") == 1 ? true : false;
            if (object.has("useless"))
                useless = object.getInt("useless") == 1 ? true : false;
            if (object.has("iscollect"))
                collect = object.getInt("iscollect") == 1 ? true : false;
            if (object.has("count_views"))
                setCount_views(object.getInt("count_views"));
            if (object.has("count_collect"))
                setCount_collect(object.getInt("count_collect"));
            if (object.has("count_usefull"))
                setCount_usefull(object.getInt("count_usefull"));
            if (object.has("count_useless"))
                setCount_useless(object.getInt("count_useless"));
            if (object.has("count_share"))
                setCount_share(object.getInt("count_share"));
        } catch (Exception e) {
        }
    }

    public boolean isUsefull() {
        return usefull;
    }

    public void setUsefull(boolean usefull) {
        this.usefull = usefull;
    }

    public boolean isUseless() {
        return useless;
    }

    public void setUseless(boolean useless) {
        this.useless = useless;
    }

    public boolean isCollect() {
        return collect;
    }

    /**
     * Writes the same collect field that the constructor fills from "iscollect".
     */
    public void setIsCollect(boolean iscollect) {
        collect = iscollect;
    }

    public int getCount_views() {
        return count_views;
    }

    public void setCount_views(int count_views) {
        this.count_views = count_views;
    }

    public int getCount_collect() {
        return count_collect;
    }

    public void setCount_collect(int count_collect) {
        this.count_collect = count_collect;
    }

    public int getCount_usefull() {
        return count_usefull;
    }

    public void setCount_usefull(int count_usefull) {
        this.count_usefull = count_usefull;
    }

    public int getCount_useless() {
        return count_useless;
    }

    public void setCount_useless(int count_useless) {
        this.count_useless = count_useless;
    }

    public int getCount_share() {
        return count_share;
    }

    public void setCount_share(int count_share) {
        this.count_share = count_share;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public boolean isDigg() {
        return digg;
    }

    public void setDigg(boolean digg) {
        this.digg = digg;
    }

}
