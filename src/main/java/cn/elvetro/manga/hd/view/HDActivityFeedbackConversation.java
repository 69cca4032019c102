/*
 * Shows one feedback conversation and adds the user's replies to it. Without a
 * "flag_conversation_id" extra it starts a new a_2 conversation; with one, it gets the
 * conversation from FeedbackSync, whose listener callback onReplies refreshes the list. Each reply
 * is prefixed with the label for the feedback type, passed to the conversation, and the reply list
 * is reloaded and scrolled to its end. Leaving a new conversation after at least one reply sets
 * RESULT_OK for the caller.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.FeedbackListener;
import cn.elvetro.manga.util.FeedbackSync;
import cn.elvetro.manga.util.FeedbackTags;

import com.umeng.fb.a.a_2;

import java.util.List;

public class HDActivityFeedbackConversation
  extends BukaHDBaseActivity
  implements View.OnClickListener, FeedbackListener
{
  private a_2 conversation;
  private String conversationId;
  private FeedbackSync feedbackSync;
  private int feedbackType;
  /**
   * Set on the first non-empty send; together with isNewConversation it decides whether leaving
   * returns RESULT_OK.
   */
  private boolean hasReplied = false;
  private EditText inputView;
  private boolean isNewConversation = false;
  private List messages;
  private int orientation;
  private HDViewUmengFeedbackReplyList replyList;
  private String typePrefix;
  
  /**
   * Empties and drops the held list, then stores what conversation.a() returns; callers must hand
   * the new list to the reply list afterwards.
   */
  private void reloadMessages()
  {
    if (this.messages != null)
    {
      this.messages.clear();
      this.messages = null;
    }
    this.messages = this.conversation.a();
  }
  
  private void refreshReplyList()
  {
    reloadMessages();
    this.replyList.setMessages(this.messages);
    this.replyList.refreshAndScrollToEnd();
  }
  
  /**
   * Uses the same sizing rule as the feedback list window, but sets only the width; the height
   * keeps the layout's value. Example: a landscape height of 800 px less a 50 px status bar gives
   * 750, and with 450 dp at 675 px the width is 840.
   */
  private void adjustLayoutSize()
  {
    boolean landscape = getResources().getConfiguration().orientation == 2;
    int minSize = DisplayUtils.dipToPx(450.0F, this);
    int baseSize;
    if (landscape)
    {
      int statusBarHeight = Resources.getSystem()
          .getDimensionPixelSize(Resources.getSystem().getIdentifier("status_bar_height", "dimen", "android"));
      baseSize = DisplayUtils.getScreenHeight(this) - statusBarHeight;
    }
    else
    {
      baseSize = DisplayUtils.getScreenWidth(this);
    }
    int shortSide = (int)((baseSize >= minSize ? baseSize : minSize) * 0.8F);
    int longSide = (int)(shortSide * 1.4F);
    WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
    layoutParams.width = landscape ? longSide : shortSide;
    getWindow().setAttributes(layoutParams);
  }
  
  @Override
  public final void onReplies(a_2 replyConversation, List replies)
  {
    // Refreshes only when a non-empty reply list arrives for a non-null conversation.
    if ((replyConversation != null) && (replies != null) && (replies.size() > 0)) {
      refreshReplyList();
    }
  }
  
  @Override
  public void onBackPressed()
  {
    if ((this.isNewConversation) && (this.hasReplied)) {
      setResult(-1);
    }
    super.onBackPressed();
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.header_back_button: 
      // Same result rule as onBackPressed, so either way out reports the reply.
      if ((this.isNewConversation) && (this.hasReplied)) {
        setResult(-1);
      }
      finish();
      break;
    case R.id.feedback_send_button: 
      // Input that is empty after trimming is ignored.
      String text = this.inputView.getEditableText().toString().trim();
      if ((text != null) && (!"".equals(text)))
      {
        this.hasReplied = true;
        // The label for the feedback type goes in front of the text.
        String reply = this.typePrefix + text;
        this.inputView.getEditableText().clear();
        this.conversation.a(reply);
        // Sync runs only for a new conversation and only when the list returned by
        // conversation.a() holds exactly one entry.
        if ((this.isNewConversation) && (this.conversation.a().size() == 1)) {
          this.feedbackSync.syncConversation(this.conversation);
        }
        refreshReplyList();
        // Closes the soft keyboard after a send.
        InputMethodManager inputMethodManager = (InputMethodManager)getSystemService("input_method");
        if (inputMethodManager != null) {
          inputMethodManager.hideSoftInputFromWindow(this.inputView.getWindowToken(), 0);
        }
      }
      break;
    default: 
      break;
    }
  }
  
  @Override
  public void onConfigurationChanged(Configuration configuration)
  {
    super.onConfigurationChanged(configuration);
    if (this.orientation != configuration.orientation)
    {
      adjustLayoutSize();
      this.orientation = configuration.orientation;
    }
  }
  
  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.hd_act_feedback_conversation);
    // Type 104 is used when the caller passes none.
    this.feedbackType = getIntent().getIntExtra("flag_feedback_type", 104);
    this.typePrefix = FeedbackTags.tagLabel(this, this.feedbackType);
    this.feedbackSync = new FeedbackSync(this);
    this.feedbackSync.setListener(this);
    // A null id starts a new conversation, which isNewConversation marks for the result rule.
    this.conversationId = getIntent().getStringExtra("flag_conversation_id");
    if (this.conversationId == null)
    {
      this.conversation = new a_2(this);
      this.isNewConversation = true;
    }
    else
    {
      this.conversation = this.feedbackSync.getConversation(this.conversationId);
    }
    reloadMessages();
    this.replyList = ((HDViewUmengFeedbackReplyList)findViewById(R.id.reply_list));
    this.replyList.init();
    this.replyList.setMessages(this.messages);
    findViewById(R.id.header_back_button).setOnClickListener(this);
    findViewById(R.id.feedback_send_button).setOnClickListener(this);
    this.inputView = ((EditText)findViewById(R.id.input_view));
    // Records the starting orientation so onConfigurationChanged resizes only on a real change.
    this.orientation = getResources().getConfiguration().orientation;
    adjustLayoutSize();
  }
  
  @Override
  protected void onDestroy()
  {
    super.onDestroy();
  }
  
  @Override
  protected void onPause()
  {
    super.onPause();
    // Page stats pause here and resume in onResume, in pairs.
    StatManager.onPagePause(this);
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    StatManager.onPageResume(this);
    // Focuses the input and opens the soft keyboard each time the activity comes forward.
    if (this.inputView != null)
    {
      this.inputView.requestFocus();
      this.inputView.setFocusable(true);
      this.inputView.setFocusableInTouchMode(true);
      ((InputMethodManager)getSystemService("input_method")).showSoftInput(this.inputView, 0);
    }
  }
}
