/*
 * Expands inline tags written as #{...}# into rich text. Each tag's inner braces are parsed as
 * JSON, and its "text" becomes plain text. When a "type" is present, the text is covered by a
 * ClickableLinkSpan carrying type, param and the current listener. Call setListener before
 * toSpannable, since each span keeps the listener it was given when built. buildReplyTag produces
 * a tag in this format.
 */
package cn.elvetro.manga.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

import cn.elvetro.manga.logic.LinkAction;

public final class RichTextParser {
    private OnLinkClickListener listener;

    private CharSequence parseTag(String tag) {
        if (TextUtils.isEmpty(tag)) {
            return "";
        }
        JSONObject json;
        String text;
        try {
            // Removes the leading and trailing '#': "#{text:\"a\"}#" becomes "{text:\"a\"}".
            String jsonStr = tag.substring(1, tag.length() - 1);
            json = new JSONObject(jsonStr);
            text = json.getString("text");
        } catch (JSONException e) {
            // Invalid JSON or a missing "text" key makes the whole tag vanish from the output.
            return "";
        }
        try {
            Spannable spannable = new SpannableString(text);
            // If type is not an int or param is missing, the JSONException falls through, and the
            // tag shows as plain text without a link.
            if (json.has("type")) {
                int type = json.getInt("type");
                String param = json.getString("param");
                ClickableLinkSpan span = new ClickableLinkSpan(type, param, listener);
                spannable.setSpan(span, 0, spannable.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                return spannable;
            }
        } catch (JSONException e) {
        }
        return text;
    }

    public final Spannable toSpannable(String содержание) {
        // The non-greedy match ends each tag at the first "}#". For example, "#{a}# x #{b}#" gives
        // two tags, not one.
        Pattern pattern = Pattern.compile("#\\{.+?\\}#");
        Matcher matcher = pattern.matcher(содержание);
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int last = 0;
        while (matcher.find()) {
            int start = matcher.start();
            int end = matcher.end();
            if (last < start) {
                builder.append(содержание.substring(last, start));
            }
            String tag = содержание.substring(start, end);
            CharSequence charSequence = parseTag(tag);
            builder.append(charSequence);
            last = end;
        }
        int length = содержание.length();
        // When the input is empty or ends with a tag, a single space is appended, so "" becomes "
        // ".
        if (last < length) {
            builder.append(содержание.substring(last, length));
        } else {
            builder.append(" ");
        }
        return builder;
    }

    public final void setListener(OnLinkClickListener listener) {
        this.listener = listener;
    }

    /**
     * For storyId 12 and storyFlow 3, the result is
     * #{text:"回复3楼:",type:<TYPE_INVALID>,param:"12,3"}# followed by a trailing space. The flow
     * number is used twice and the id once, in that argument order.
     */
    public static String buildReplyTag(int storyId, int storyFlow) {
        String format = "#{text:\"回复%d楼:\",type:%d,param:\"%d,%d\"}# ";
        return String.format(format, storyFlow, LinkAction.TYPE_INVALID, storyId, storyFlow);
    }
}
