/*
 * Declares an empty serializable type with no fields; its instances carry nothing beyond their
 * type.
 */
package com.calladex.meta.userInfo.model;

import java.io.Serializable;

public class LoginOutEvent implements Serializable {

}
