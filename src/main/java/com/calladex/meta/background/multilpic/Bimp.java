package com.calladex.meta.background.multilpic;

import java.util.ArrayList;
import java.util.List;

/**
 * Pictures of the medical record being edited, shared between screens as static state. drr holds
 * their paths, or "http:" URLs for pictures already on the server; max is how many entries of drr
 * are in use, so readers take drr.get(0) to drr.get(max - 1).
 */
public class Bimp {
	public static List<String> drr = new ArrayList<String>();
	public static int max = 0;
}
