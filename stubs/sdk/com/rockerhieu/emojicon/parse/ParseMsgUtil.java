// Stand-in for the emojicon library's ParseMsgUtil: turns message text into styled text for a
// TextView. Each emoji tag EmojiParser knows (such as "[1f44d]", what EmojiParser.demojizedText
// leaves) becomes its emoji character, drawn at the given size in pixels; other text is kept as it is.
package com.rockerhieu.emojicon.parse;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;

import com.rockerhieu.emojicon.EmojiParser;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ParseMsgUtil {
	private static final Pattern TAG = Pattern.compile("\\[([a-z0-9]{5})\\]");

	private ParseMsgUtil() {
	}

	public static Spanned convetToHtml(String text, Context context, int size) {
		SpannableStringBuilder styled = new SpannableStringBuilder();
		if (text == null) {
			return styled;
		}
		Matcher matcher = TAG.matcher(text);
		int end = 0;
		while (matcher.find()) {
			if (!EmojiParser.EmojiMap.containsKey(matcher.group())) {
				continue;
			}
			styled.append(text, end, matcher.start());
			int start = styled.length();
			styled.append(new String(Character.toChars(Integer.parseInt(matcher.group(1), 16))));
			styled.setSpan(new AbsoluteSizeSpan(size), start, styled.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			end = matcher.end();
		}
		styled.append(text, end, text.length());
		return styled;
	}
}
