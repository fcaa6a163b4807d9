/*
 * Tests TextColorUtils.HighBrightness, which returns a SpannableString with a red
 * ForegroundColorSpan over each occurrence of the keyword, parentheses included.
 */
package com.ixbetia.huangshi3exp.util;

import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The search results' keyword highlight marks every place of the keyword red, the keyword taken literally. */
@RunWith(RobolectricTestRunner.class)
public class TextColorUtilsTest {

	@Test
	public void marksEveryPlaceOfTheKeywordRed() {
		SpannableString s = TextColorUtils.HighBrightness("黄石(a)新闻，黄石(a)民生", "黄石(a)");
		ForegroundColorSpan[] spans = s.getSpans(0, s.length(), ForegroundColorSpan.class);
		assertEquals(2, spans.length);
		assertEquals(0, s.getSpanStart(spans[0]));
		// 黄石(a) is five characters, so the first span runs from 0 to 5; the second starts at 8,
		// after 黄石(a)新闻，.
		assertEquals(5, s.getSpanEnd(spans[0]));
		assertEquals(8, s.getSpanStart(spans[1]));
		assertEquals(Color.RED, spans[1].getForegroundColor());
	}
}
