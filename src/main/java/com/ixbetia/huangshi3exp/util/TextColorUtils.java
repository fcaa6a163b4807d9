/*
 * Marks each literal occurrence of a keyword in a text with a red foreground span and returns the
 * styled copy.
 */
package com.ixbetia.huangshi3exp.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 文本高亮
 */
public class TextColorUtils {

    public static SpannableString HighBrightness(String alltext,String keywords){
        SpannableString sps = new SpannableString(alltext);
        //关键字按字面匹配，不作为正则表达式解析
        Pattern p = Pattern.compile(Pattern.quote(keywords));
        // The matcher scans the SpannableString itself as a CharSequence, and the spans are set on
        // that same object.
        Matcher m = p.matcher(sps);
        // Each find resumes after the previous match, so matches never overlap: for "aaa" and "aa"
        // only 0..2 turns red. keywords must not be null, since Pattern.quote reads it.
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            // 设置前景色为红色
            sps.setSpan(new ForegroundColorSpan(Color.RED), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return sps;
    }
}
