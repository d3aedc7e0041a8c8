/*
 * Holds a labelled entry parsed from JSON: an id, a name, three icon URLs and current_flag. A
 * "data" array of child objects is parsed recursively into the inherited listdate, so one
 * constructor call builds the whole nested tree. Fields whose keys are absent keep defaults (0 or
 * null).
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RepositoryFlagModel extends MetaAdapterObject {

    private int lid;
    private String name;
    private String icon_small;
    private String icon_normal;
    private String icon_large;
    private int current_flag;

    public RepositoryFlagModel() {
        super();
    }

    /**
     * super(object) runs before any key is read. A wrong-typed value throws JSONException out to
     * the caller, and so does one in any child, which aborts the whole tree.
     */
    public RepositoryFlagModel(JSONObject object) throws JSONException {
        super(object);
        if (object.has("lid"))
            setLid(object.getInt("lid"));
        if (object.has("current_flag"))
            setCurrent_flag(object.getInt("current_flag"));
        if (object.has("name"))
            setName(object.getString("name"));

        if (object.has("icon_small"))
            setIcon_small(object.getString("icon_small"));
        if (object.has("icon_normal"))
            setIcon_normal(object.getString("icon_normal"));
        if (object.has("icon_large"))
            setIcon_large(object.getString("icon_large"));
        // Each child goes through this same constructor, so nesting depth follows the JSON. An
        // empty array gives an empty list, while a missing "data" key leaves listdate unassigned
        // here.
        if (object.has("data")) {
            listdate = new ArrayList<>();
            JSONArray jsonObjectArray = object.getJSONArray("data");
            for (int i = 0; i < jsonObjectArray.length(); i++) {
                JSONObject jsonObject = jsonObjectArray.getJSONObject(i);
                listdate.add(new RepositoryFlagModel(jsonObject));
            }
        }
    }

    public int getLid() {
        return lid;
    }

    public void setLid(int lid) {
        this.lid = lid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon_small() {
        return icon_small;
    }

    public void setIcon_small(String icon_small) {
        this.icon_small = icon_small;
    }

    public String getIcon_normal() {
        return icon_normal;
    }

    public void setIcon_normal(String icon_normal) {
        this.icon_normal = icon_normal;
    }

    public String getIcon_large() {
        return icon_large;
    }

    public void setIcon_large(String icon_large) {
        this.icon_large = icon_large;
    }

    public int getCurrent_flag() {
        return current_flag;
    }

    public void setCurrent_flag(int current_flag) {
        this.current_flag = current_flag;
    }

}
