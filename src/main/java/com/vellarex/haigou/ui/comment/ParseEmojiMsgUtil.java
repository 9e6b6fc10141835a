/*
 * Rebuilds plain text from a possibly styled CharSequence: each ImageSpan's range is swapped for
 * the span's source string, by sorting the spans by start in reverse and replacing into a
 * StringBuilder copy; text without spans is returned as it is.
 */
package com.vellarex.haigou.ui.comment;

import android.content.Context;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.util.Arrays;
import java.util.Comparator;

/**
 * 表情转换: turns the emoji pictures in an input text back into text.
 */
public class ParseEmojiMsgUtil {

	/**
	 * The text with each emoji picture (ImageSpan) replaced by the source text it was made from.
	 */
	public static String convertToMsg(CharSequence text, Context context) {
		if (text == null) {
			return "";
		}
		StringBuilder message = new StringBuilder(text);
		if (text instanceof Spanned) {
			final Spanned spanned = (Spanned) text;
			ImageSpan[] spans = spanned.getSpans(0, text.length(), ImageSpan.class);
			// From the last span to the first, so earlier positions stay valid.
			Arrays.sort(spans, new Comparator<ImageSpan>() {
				@Override
				public int compare(ImageSpan a, ImageSpan b) {
					return spanned.getSpanStart(b) - spanned.getSpanStart(a);
				}
			});
			for (ImageSpan span : spans) {
				// A span without a source is removed. Example: "a" + picture + "b" where the
				// picture's source is ":)" becomes "a:)b".
				String source = span.getSource() == null ? "" : span.getSource();
				message.replace(spanned.getSpanStart(span), spanned.getSpanEnd(span), source);
			}
		}
		return message.toString();
	}
}
