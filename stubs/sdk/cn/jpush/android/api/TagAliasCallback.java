// Stand-in for JPush's TagAliasCallback: told the result of setting the alias (code 0 is success).
package cn.jpush.android.api;

import java.util.Set;

public interface TagAliasCallback {
	void gotResult(int code, String alias, Set<String> tags);
}
