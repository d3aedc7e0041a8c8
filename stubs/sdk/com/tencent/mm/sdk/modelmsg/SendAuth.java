// Stand-in for the WeChat SDK's SendAuth: the sign-in request and its answer, which carries the
// code the app trades for a token.
package com.tencent.mm.sdk.modelmsg;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;

public final class SendAuth {
	private static final int TYPE = 1;

	private SendAuth() {
	}

	public static class Req extends BaseReq {
		@Override
		public int getType() {
			return TYPE;
		}
	}

	public static class Resp extends BaseResp {
		public String code;

		@Override
		public int getType() {
			return TYPE;
		}
	}
}
