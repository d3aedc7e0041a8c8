package com.calladex.meta.baseclass;

import java.io.Serializable;

/**
 * Serializable event type without payload.
 */
public class EventNull implements Serializable {

	private static final long serialVersionUID = 1L;

}
