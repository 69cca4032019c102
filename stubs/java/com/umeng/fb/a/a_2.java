// Stand-in for an Umeng feedback conversation (obfuscated name com.umeng.fb.a.a_2, used by
// util/FeedbackSync, util/FeedbackTags and the feedback screens). A small working replacement
// with no server: conversations and their replies are kept on this device in SharedPreferences,
// and a sync hands back what is stored.
package com.umeng.fb.a;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;

public final class a_2 {
    private static final String PREFS = "feedback_conversations";
    private static final Object LOCK = new Object();

    private final Context context;
    private final String id;
    private final List<g> replies = new ArrayList<g>();

    /** Starts a new conversation; it is stored once it has a reply. */
    public a_2(Context context) {
        this(context, UUID.randomUUID().toString());
    }

    private a_2(Context context, String id) {
        this.context = context;
        this.id = id;
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static JSONArray readArray(SharedPreferences prefs, String key) {
        try {
            return new JSONArray(prefs.getString(key, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    /** Ids of the stored conversations, oldest first. */
    public static List<String> ids(Context context) {
        synchronized (LOCK) {
            JSONArray array = readArray(prefs(context), "ids");
            List<String> ids = new ArrayList<String>();
            for (int i = 0; i < array.length(); i++)
                ids.add(array.optString(i));
            return ids;
        }
    }

    /** Reads a stored conversation, or null when there is none with this id. */
    public static a_2 open(Context context, String id) {
        synchronized (LOCK) {
            SharedPreferences prefs = prefs(context);
            if (id == null || !prefs.contains("conv_" + id))
                return null;
            a_2 conversation = new a_2(context, id);
            JSONArray array = readArray(prefs, "conv_" + id);
            for (int i = 0; i < array.length(); i++) {
                JSONObject item = array.optJSONObject(i);
                if (item == null)
                    continue;
                String text = item.optString("text", "");
                Date time = new Date(item.optLong("time", 0L));
                conversation.replies.add(item.optBoolean("dev", false) ? new f(text, time) : new g(text, time));
            }
            return conversation;
        }
    }

    private void save() {
        synchronized (LOCK) {
            SharedPreferences prefs = prefs(context);
            JSONArray array = new JSONArray();
            try {
                for (g reply : replies) {
                    JSONObject item = new JSONObject();
                    item.put("dev", reply instanceof f);
                    item.put("text", reply.text);
                    item.put("time", reply.time.getTime());
                    array.put(item);
                }
            } catch (JSONException e) {
                return;
            }
            SharedPreferences.Editor editor = prefs.edit();
            if (!prefs.contains("conv_" + id))
                editor.putString("ids", readArray(prefs, "ids").put(id).toString());
            editor.putString("conv_" + id, array.toString());
            editor.commit();
        }
    }

    /** The replies in the order they were written; a copy the caller may change. */
    public List a() {
        return new ArrayList<g>(replies);
    }

    /** Adds a reply of the user and stores the conversation. */
    public void a(String text) {
        replies.add(new g(text, new Date()));
        save();
    }

    /**
     * Syncs the conversation: it is stored, and the developer's replies not handed back by an
     * earlier sync are given to the listener.
     */
    public void a(e listener) {
        List<g> fresh = new ArrayList<g>();
        if (!replies.isEmpty()) {
            synchronized (LOCK) {
                save();
                SharedPreferences prefs = prefs(context);
                int handed = prefs.getInt("synced_" + id, 0);
                int count = 0;
                for (g reply : replies) {
                    if (reply instanceof f) {
                        if (count >= handed)
                            fresh.add(reply);
                        count++;
                    }
                }
                prefs.edit().putInt("synced_" + id, count).commit();
            }
        }
        if (listener != null) {
            listener.a();
            listener.a(fresh);
        }
    }

    /** The id of the conversation. */
    public String c() {
        return id;
    }
}
