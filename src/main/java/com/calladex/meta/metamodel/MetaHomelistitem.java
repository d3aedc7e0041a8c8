/*
 * Model holding a name, a type string and a list of ItemNormal items.
 */
package com.calladex.meta.metamodel;

import com.calladex.meta.baseclass.MetaAdapterObject;

import java.util.List;

public class MetaHomelistitem extends MetaAdapterObject {

	private String name;
	private String type;
	private List<ItemNormal> normallist;
}
