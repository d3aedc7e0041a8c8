// Stand-in for Umeng's UmengUpdateAgent: there is no update service, so update finds no update and does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	private UmengUpdateAgent() {
	}

	public static void update(Context context) {
	}
}
