/*
 * Integer tags written to the type column to keep ClassBuffer rows apart.
 */
package com.calladex.engine.dataSave;

/**
 * buffer存储的类型
 *
 */
public interface ClassBufferTag
{

	int IMAGE_ITEM=1000;
	int DEPARTMENTBEANS=1001;	
	int CHAT_ITEM_BEANS=1002;
	
	
	
}
