/*
 * Opens HDActivityFeedback without starting a server, starts a new conversation, sends one message
 * and goes back. It then checks that the list holds one conversation titled with that message, and
 * that tapping it reopens a conversation with that single reply. reply builds rows straight from
 * the adapter through getView with a null convertView, so it reads them whether or not the list
 * has been laid out.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.elvetro.manga.hd.AppHost;
import cn.elvetro.manga.hd.R;

/** Feedback: a new conversation of the shown type, kept on the device, listed and reopened. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class FeedbackTest {
    @Test
    public void aNewConversationIsListedUnderItsTypeAndReopens() {
        AppHost host = new AppHost();
        Activity feedback = host.start(new Intent(host.app, HDActivityFeedback.class));
        feedback.findViewById(R.id.feedback_new_button).performClick(); // on the "Bug report" page
        host.settle(200, 3000);
        // The conversation screen the new button opened.
        Activity conversation = host.front();
        ((EditText) conversation.findViewById(R.id.input_view)).setText("Pages stay blank");
        conversation.findViewById(R.id.feedback_send_button).performClick();
        // The sent text is the first reply right away, with no settle in between.
        assertEquals("Pages stay blank", reply(conversation, 0));
        conversation.findViewById(R.id.header_back_button).performClick();
        host.settle(200, 3000);
        // The back button finishes the conversation screen.
        assertTrue(conversation.isFinishing());

        ListView bugs = (ListView) feedback.findViewById(R.id.list);
        assertEquals(1, bugs.getCount());
        TextView title = (TextView) bugs.getAdapter().getView(0, null, bugs).findViewById(R.id.conversation_title);
        assertEquals("Pages stay blank", title.getText().toString());
        // The click goes straight to the list with a null view and position 0.
        bugs.performItemClick(null, 0, 0);
        host.settle(200, 3000);
        Activity reopened = host.front();
        // Reopening shows only the one message that was sent.
        assertEquals(1, ((ListView) reopened.findViewById(R.id.reply_list)).getCount());
        assertEquals("Pages stay blank", reply(reopened, 0));
    }

    private static String reply(Activity conversation, int index) {
        ListView replies = (ListView) conversation.findViewById(R.id.reply_list);
        return ((TextView) replies.getAdapter().getView(index, null, replies).findViewById(R.id.text_view)).getText().toString();
    }
}
