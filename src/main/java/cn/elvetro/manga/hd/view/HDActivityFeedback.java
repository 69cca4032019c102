/*
 * Shows a pager of feedback conversation lists, one page per code in feedbackTypes, titled from
 * the feedback_conversation_title array, in a window sized for the current orientation. The
 * new-feedback button starts HDActivityFeedbackConversation for the type of the page in view. When
 * that activity returns RESULT_OK, the page in view reloads its conversations.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import cn.elvetro.common.widget.ViewBukaViewPager;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;
import java.util.List;

public class HDActivityFeedback
  extends BukaHDBaseActivity
  implements View.OnClickListener
{
  /**
   * Page index i shows type feedbackTypes[i]; the title array must hold at least as many entries.
   */
  public static final int[] feedbackTypes = { 101, 102, 103, 104 };
  private int orientation;
  private List<FeedbackConversationView> pageViews = new ArrayList();
  private ViewBukaViewPager pager;
  
  /**
   * Takes the screen width in portrait, or the screen height minus the status bar in landscape,
   * raises it to at least 450 dp, then uses 80% of it as the short side and 1.4 times that as the
   * long side. Example: a portrait width of 720 px, with 450 dp at 675 px, gives 576 wide by 806
   * high.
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
    layoutParams.height = landscape ? shortSide : longSide;
    getWindow().setAttributes(layoutParams);
  }
  
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request 100 is the launch made in onClick; -1 is RESULT_OK.
    if ((requestCode == 100) && (resultCode == -1)) {
      ((FeedbackConversationView)this.pager.getCurrentPage()).loadConversations();
    }
  }
  
  @Override
  public void onClick(View view)
  {
    switch (view.getId())
    {
    case R.id.feedback_new_button: 
      int feedbackType = feedbackTypes[this.pager.getCurrentIndex()];
      Intent intent = new Intent(this, HDActivityFeedbackConversation.class);
      intent.putExtra("flag_feedback_type", feedbackType);
      startActivityForResult(intent, 100);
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
    setContentView(R.layout.hd_act_feedback);
    int padding = DisplayUtils.dipToPx(24.0F, this);
    this.pager = ((ViewBukaViewPager)findViewById(R.id.pager));
    this.pager.init();
    // An offscreen limit of 3 keeps all four pages alive while any one of them is in view.
    this.pager.getViewPager().setOffscreenPageLimit(3);
    this.pager.findViewById(R.id.feedback_tab_panel).setPadding(padding, 0, padding, 0);
    String[] titles = getResources().getStringArray(R.array.feedback_conversation_title);
    for (int i = 0; i < feedbackTypes.length; i++)
    {
      FeedbackConversationView page = new FeedbackConversationView(this);
      page.init(feedbackTypes[i]);
      this.pager.addPage(titles[i], page);
      this.pageViews.add(page);
    }
    this.pager.notifyDataChanged();
    findViewById(R.id.feedback_new_button).setOnClickListener(this);
    this.orientation = getResources().getConfiguration().orientation;
    adjustLayoutSize();
  }
  
  @Override
  protected void onDestroy()
  {
    // Each page is released before the pager itself.
    super.onDestroy();
    for (FeedbackConversationView page : this.pageViews) {
      page.release();
    }
    this.pageViews.clear();
    this.pageViews = null;
    this.pager.release();
    this.pager = null;
  }
}
