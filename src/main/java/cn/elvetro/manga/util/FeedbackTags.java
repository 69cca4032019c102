/*
 * Classifies feedback conversations by a tag prefix in their first reply text. parseTagIndex maps
 * text to a code from 101 to 104 using the feedback_tags string array, and tagLabel maps a code
 * back to a label from the same array. listConversationsByTag uses parseTagIndex to filter the
 * stored conversations.
 */
package cn.elvetro.manga.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import cn.elvetro.manga.hd.R;

public final class FeedbackTags {
    /**
     * Codes are 100 + array index + 1, so index 0 gives 101; empty text, no prefix or an unknown
     * prefix all give 104.
     */
    public static int parseTagIndex(Context context, String content) {
        String[] tags = context.getResources().getStringArray(R.array.feedback_tags);
        if (content == null || content.equals("")) {
            return 104;
        }

        String tag = null;
        int index = 3;
        // Matches text only from the very start of content: a U+3010 up to the first U+3011. The
        // whole bracketed prefix, brackets included, is compared with each array entry.
        Pattern pattern = Pattern.compile("\\A\u3010.*?\u3011");
        Matcher matcher = pattern.matcher(content);
        if (matcher.find()) {
            tag = matcher.group();
            if (tag != null) {
                if (tags[0].equals(tag)) {
                    index = 0;
                } else if (tags[1].equals(tag)) {
                    index = 1;
                } else if (tags[2].equals(tag)) {
                    index = 2;
                } else if (tags[3].equals(tag)) {
                    index = 3;
                }
            }
        }

        return 100 + index + 1;
    }

    public static int countImageReplies(com.umeng.fb.a.a_2 conversation) {
        int count = 0;
        // Counts the entries of conversation.a() that are instances of com.umeng.fb.a.f.
        for (com.umeng.fb.a.g reply : (List<com.umeng.fb.a.g>) conversation.a()) {
            if (reply instanceof com.umeng.fb.a.f) {
                count++;
            }
        }
        
        return count;
    }

    public static String tagLabel(Context context, int tagIndex) {
        String label = "";
        String[] labels = context.getResources().getStringArray(R.array.feedback_tags);
        // Inverse of parseTagIndex: 101 to 103 pick entries 0 to 2, and every other value, 104
        // included, picks entry 3.
        switch(tagIndex) {
        case 101:
            label = labels[0];
            break;
        case 102:
            label = labels[1];
            break;
        case 103:
            label = labels[2];
            break;
        default:
            label = labels[3];
        }

        return label;
    }

    /**
     * Load all feedback conversations of a specific type in repository
     * */
    public static List listConversationsByTag(Context context, int tagIndex) {
        List sortedConversations = new ArrayList();

        com.umeng.fb.m feedback = new com.umeng.fb.m(context);
        List<String> ids = (List<String>) feedback.a();
        for (String id : ids) {
            com.umeng.fb.a.a_2 conversation = feedback.a(id);
            // Conversations with no replies are skipped, and only the first reply's text decides
            // the tag.
            if (conversation != null && conversation.a().size() > 0) {
                com.umeng.fb.a.g reply = (com.umeng.fb.a.g) conversation.a().get(0);
                int tag = parseTagIndex(context, reply.b());
                if (tagIndex == tag) {
                    sortedConversations.add(conversation);
                }
            }
        }

        Collections.sort(sortedConversations, new ThreadTimeComparator());

        return sortedConversations;
    }
}
