package utils;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;

/**
 * Spans over the first occurrence of a part of the text; an absent part leaves the text as it is.
 */
public class TextUtils {

    public static void setSpanColor(SpannableString s, String part, int color) {
        int start = s.toString().indexOf(part);
        if (start >= 0) {
            s.setSpan(new ForegroundColorSpan(color), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Colours only the first and the last character of the part (e.g. the brackets around a value).
     */
    public static void setSpanColorForHeadAndEnd(SpannableString s, String part, int color) {
        int start = s.toString().indexOf(part);
        if (start >= 0 && part.length() > 0) {
            int end = start + part.length();
            s.setSpan(new ForegroundColorSpan(color), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.setSpan(new ForegroundColorSpan(color), end - 1, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public static void setSpanFontSize(SpannableString s, String part, int px) {
        int start = s.toString().indexOf(part);
        if (start >= 0) {
            s.setSpan(new AbsoluteSizeSpan(px), start, start + part.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }
}
