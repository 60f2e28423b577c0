package me.ele.qichat.core.widgets.expression;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import me.ele.qichat.R;

/**
 * The common (small) expressions: each is typed into a message as its text code, e.g. "[微笑]",
 * and shown as its picture wherever the text is displayed.
 */
public class ExpressionHelper {

    public static final String[] CODES = new String[]{
            "[微笑]", "[大笑]", "[可爱]", "[得意]", "[害羞]", "[调皮]", "[惊讶]", "[流泪]", "[发怒]", "[疑问]",
            "[睡觉]", "[再见]", "[强]", "[弱]", "[握手]", "[胜利]", "[爱心]", "[心碎]", "[玫瑰]", "[咖啡]"
    };

    public static final int[] IMAGES = new int[]{
            R.drawable.emoji_1, R.drawable.emoji_2, R.drawable.emoji_3, R.drawable.emoji_4, R.drawable.emoji_5,
            R.drawable.emoji_6, R.drawable.emoji_7, R.drawable.emoji_8, R.drawable.emoji_9, R.drawable.emoji_10,
            R.drawable.emoji_11, R.drawable.emoji_12, R.drawable.emoji_13, R.drawable.emoji_14, R.drawable.emoji_15,
            R.drawable.emoji_16, R.drawable.emoji_17, R.drawable.emoji_18, R.drawable.emoji_19, R.drawable.emoji_20
    };

    /**
     * The text with every expression code covered by its picture. Spans already on the text (links,
     * HTML styles) are kept. A null text gives an empty result.
     */
    public static Spannable getSmiledText(Context context, CharSequence text) {
        Spannable spannable = Spannable.Factory.getInstance().newSpannable(text == null ? "" : text);
        String s = spannable.toString();
        int start = s.indexOf('[');
        while (start >= 0) {
            int end = s.indexOf(']', start);
            if (end < 0) {
                break;
            }
            String code = s.substring(start, end + 1);
            int resId = 0;
            for (int i = 0; i < CODES.length; i++) {
                if (CODES[i].equals(code)) {
                    resId = IMAGES[i];
                    break;
                }
            }
            if (resId != 0) {
                spannable.setSpan(new ImageSpan(context, resId), start, end + 1,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                start = s.indexOf('[', end + 1);
            } else {
                start = s.indexOf('[', start + 1);
            }
        }
        return spannable;
    }
}
