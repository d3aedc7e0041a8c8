/*
 * Declares an empty interface under the same API package.
 */
package com.calladex.meta.background.api;

public interface Apilogin {
	
}
