/*
 * Holds a chat list entry's username and time, with no accessors.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

public class MetaChatListModle extends MetaAdapterObject {

	private static final long serialVersionUID = 1L;
	private String username;
	private String time;
	
	public MetaChatListModle(){
		
	}

}
