/*
 * Parses a user's profile and a paged post list. "userinfo" is mapped into a UserInfo with Gson.
 * "postlist" supplies totalPages, nowPage and a data array whose entries become TZModle objects in
 * the inherited listdate.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;
import com.calladex.meta.userInfo.model.UserInfo;
import com.google.gson.Gson;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OtherTzModler extends MetaAdapterObject {

	private UserInfo userInfo;
	
	public OtherTzModler()
	{
		
	}
	
	public OtherTzModler(JSONObject data) throws JSONException 
	{
		if(data.has("userinfo"))
		{
			Gson gson = new Gson();
			// Gson fills UserInfo fields by matching JSON key names; UserInfo fields with no
			// matching key keep their defaults.
			userInfo = gson.fromJson(data.getJSONObject("userinfo").toString(), UserInfo.class);
			setUser(userInfo);
		}
		if(data.has("postlist"))
		{
			JSONObject pjo = data.getJSONObject("postlist");
			if(pjo.has("totalPages"))
			{
				this.setTotalPages(pjo.getInt("totalPages"));
			}
			if(pjo.has("nowPage"))
			{
				this.setNowPage(pjo.getInt("nowPage"));
			}
			if(pjo.has("data"))
			{
				// A fresh list replaces any earlier listdate, so an empty data array gives an
				// empty list.
				this.listdate =  new ArrayList<MetaAdapterObject>();
				JSONArray array = pjo.getJSONArray("data");
				for(int i = 0;i<array.length();i++){
					listdate.add(new TZModle(array.getJSONObject(i)));
				}
			}
		}
	}

	public UserInfo getUserInfo() {
		return userInfo;
	}
	
	public void setUser(UserInfo user) {
		this.userInfo = user;
	}
	
	
}
