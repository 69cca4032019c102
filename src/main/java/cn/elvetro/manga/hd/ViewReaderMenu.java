/*
 * Overlay menu for the reader, with two panels that slide in and out, a row of item buttons, a
 * title, a quick action button and a page seek bar. initViews inflates the layout and wires
 * everything; the one-argument constructor calls it directly, while inflated instances reach it
 * through onFinishInflate. show and hide only start the panel animations and count them in
 * pendingAnimations. Each animation's listener gets an id from 1 to 4, and while any animation is
 * pending, further show or hide calls are ignored. Button clicks go to a shared MenuClickListener,
 * and buttons are identified by their menu ids.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.elvetro.manga.logic.SelectionListener;
import cn.elvetro.manga.util.DisplayUtils;

import java.util.ArrayList;

/**
 * 阅读时菜单.
 * 
 */
public class ViewReaderMenu extends RelativeLayout {
	private LinearLayout itemLayout;
	private LinearLayout topPanel;
	private LinearLayout orientedLayout;
	private LinearLayout bottomPanel;
	public int spacing = 2;
	public int padding = 6;

	private Animation showTopAnim;
	private Animation hideTopAnim;
	private Animation showBottomAnim;
	private Animation hideBottomAnim;

	/**
	 * Raised by two on each accepted show or hide; isAnimating is true while it is above zero.
	 */
	int pendingAnimations = 0;
	/**
	 * Read by show, hide and hideIfShown; show and hide do not set it themselves.
	 */
	boolean shown = false;
	private ArrayList itemList = new ArrayList();
	private MenuClickListener clickListener;
	private boolean hideOnTouch = true;
	protected SelectionListener menuListener;
	SeekBar pageSeekBar;
	TextView pageText;
	private Button actionButton;
	private TextView titleText;

	public ViewReaderMenu(Context context) {
		super(context);
		initViews();
	}

	public ViewReaderMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewReaderMenu(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	private TranslateAnimation createAnimation(int id, float fromY, float toY) {
		// Moves vertically from fromY to toY in multiples of the view's own height, over 180 ms at
		// a constant rate; X stays fixed.
		TranslateAnimation animation = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0F, Animation.RELATIVE_TO_SELF,
				0.0F, Animation.RELATIVE_TO_SELF, fromY,
				Animation.RELATIVE_TO_SELF, toY);

		animation.setDuration(180L);
		// The id lets the listener tell the four animations apart: 1 and 2 show and hide topPanel,
		// 3 and 4 show and hide bottomPanel.
		animation.setAnimationListener(new MenuAnimationListener(this, id));
		animation.setInterpolator(new LinearInterpolator());
		return animation;
	}

	private boolean isAnimating() {
		return pendingAnimations > 0;
	}

	/**
	 * 设置倍动作按钮的文字.
	 * 
	 * @param resId
	 *            文字资源id
	 */
	public final void setButtonText(int resId) {
		if (actionButton != null) {
			actionButton.setText(resId);
		}
	}

	/**
	 * 添加一个菜单项.
	 * 
	 * @param id
	 *            菜单项id
	 * @param resId
	 *            文本资源id
	 * @param iconResId
	 *            图标资源id
	 */
	public final void addItem(int id, int resId, int iconResId) {
		if (itemLayout != null) {
			// itemList keeps the id and resources alongside the button, and setItemText later
			// updates them.
			itemList.add(new MenuItem(this, id, resId, iconResId));

			LayoutInflater inflater = LayoutInflater.from(getContext());
			View view = inflater.inflate(getItemLayoutResId(), itemLayout,
					false);
			Button btn = (Button) view;
			btn.setText(resId);
			// The button takes the menu id so clicks and findViewById can identify it.
			btn.setId(id);

			Drawable[] drawables = new Drawable[4];
			drawables[0] = null;
			// Index 1 is the top slot of setCompoundDrawablesWithIntrinsicBounds, so the icon sits
			// above the text.
			drawables[1] = getResources().getDrawable(iconResId);
			drawables[3] = null;
			drawables[2] = null;
			btn.setCompoundDrawablesWithIntrinsicBounds(drawables[0],
					drawables[1], drawables[2], drawables[3]);

			// Items can only be added after initViews, which sets itemLayout and clickListener;
			// earlier calls add nothing.
			btn.setOnClickListener(clickListener);
			itemLayout.addView(btn);
		}
	}

	/**
	 * 设置菜单监听器.
	 * 
	 * @param l
	 *            菜单监听器
	 */
	public final void setMenuListener(SelectionListener l) {
		menuListener = l;
	}

	/**
	 * 设置标题.
	 * 
	 * @param title
	 *            标题文字
	 */
	public final void setTitle(String title) {
		if (titleText != null) {
			titleText.setText(title);
		}
	}

	/**
	 * 各组件初始化.
	 * 
	 */
	protected void initViews() {
		LayoutInflater inflater = LayoutInflater.from(getContext());
		// Overrides of getLayoutResId, getItemLayoutResId and addLocalButtons run from here; with
		// the one-argument constructor this happens before any subclass field initializers.
		inflater.inflate(getLayoutResId(), this, true);

		itemLayout = (LinearLayout) findViewById(R.id.menu_item_layout);

		// As found here, topPanel is the view with id menu_bottom and bottomPanel is the one with
		// id menu_top; the animations and addTopItem use these fields.
		topPanel = (LinearLayout) findViewById(R.id.menu_bottom);
		topPanel.setOnClickListener(null);
		orientedLayout = (LinearLayout) findViewById(R.id.menu_view);

		bottomPanel = (LinearLayout) findViewById(R.id.menu_top);
		bottomPanel.setOnClickListener(null);

		clickListener = new MenuClickListener(this);

		titleText = (TextView) findViewById(R.id.menu_title);
		titleText.setOnClickListener(clickListener);

		// padding and spacing start in dip and are converted to pixels once here.
		padding = DisplayUtils.dipToPx(padding, getContext());
		spacing = DisplayUtils.dipToPx(spacing, getContext());

		actionButton = (Button) findViewById(R.id.menu_quick_action);
		actionButton.setOnClickListener(clickListener);

		// topPanel slides in from one own height below its place and back down; bottomPanel slides
		// in from one own height above and back up.
		showTopAnim = createAnimation(1, 1, 0);
		hideTopAnim = createAnimation(2, 0, 1);
		showBottomAnim = createAnimation(3,
				-1, 0);
		hideBottomAnim = createAnimation(4,
				0, -1);

		pageText = (TextView) findViewById(R.id.menu_page_text);
		pageText.setVisibility(View.GONE);
		pageSeekBar = (SeekBar) findViewById(R.id.menu_page_seek);
		pageSeekBar.setOnSeekBarChangeListener(new SeekBarChangeListener(this));

		addLocalButtons();
		// The menu starts hidden; show makes it visible.
		setVisibility(View.GONE);
	}

	/**
	 * Adds the buttons of this menu; the shared one is the region (reading order) button, 101.
	 */
	protected void addLocalButtons() {
		addItem(101, R.string.region_portrait, R.drawable.ic_tap_zone);
	}

	/**
	 * Adds a button to the top bar, inflated from the given layout.
	 */
	protected final void addTopItem(int id, int resId, int iconResId, int layoutId) {
		if (bottomPanel != null) {
			itemList.add(new MenuItem(this, id, resId, iconResId));
			// The new button goes into bottomPanel, the menu_top view, and uses the given layout
			// instead of getItemLayoutResId.
			Button btn = (Button) LayoutInflater.from(getContext()).inflate(layoutId, bottomPanel, false);
			btn.setText(resId);
			btn.setId(id);
			btn.setCompoundDrawablesWithIntrinsicBounds(0, iconResId, 0, 0);
			btn.setOnClickListener(clickListener);
			bottomPanel.addView(btn);
		}
	}

	private void setButtonTextById(int id, int textId) {
		Button button = (Button) findViewById(id);
		if (button != null)
			button.setText(textId);
	}

	public final void setRegionText(int textId) {
		// This setter and setReadOrderText both write to button 101, the one addLocalButtons
		// creates.
		setButtonTextById(101, textId);
	}

	public final void setReadOrderText(int textId) {
		setButtonTextById(101, textId);
	}

	/**
	 * Text of the quick action button, which opens the picture quality choice.
	 */
	public final void setQualityInfo(CharSequence text) {
		if (actionButton != null) {
			actionButton.setText(text);
		}
	}

	public final void toggle() {
		// hideIfShown already hides an open menu, so only a closed one is shown here.
		if (!hideIfShown())
			show();
	}

	/**
	 * 设置id为203的菜单项的文字.
	 * 
	 * @param textId
	 *            文字ID
	 * @return 找到对应按钮并设置后返回true，否则返回false
	 */
	public final boolean setItemText(int textId) {
		if (itemList == null || itemList.size() <= 0) {
			return false;
		}

		for (Object element : itemList) {
			MenuItem item = (MenuItem) element;
			// If a matching record's button is not found, the record has still been changed, the
			// loop goes on and the method can return false.
			if (item.id == 203) {
				item.iconRes = 0;
				item.textRes = textId;
				Button button = (Button) findViewById(203);
				if (button != null) {
					button.setText(textId);
					return true;
				}
			}
		}

		return false;
	}

	protected int getLayoutResId() {
		return R.layout.menu_layout;
	}

	/**
	 * 设置主体的排列方向.
	 * 
	 * @param orientation
	 *            排列方向
	 */
	public final void setOrientation(int orientation) {
		if (orientedLayout != null) {
			// 1 selects horizontal; any other value selects vertical.
			orientedLayout
					.setOrientation(orientation == 1 ? LinearLayout.HORIZONTAL
							: LinearLayout.VERTICAL);
		}
	}

	protected int getItemLayoutResId() {
		return R.layout.menu_item_layout;
	}

	/**
	 * 设置当前页码.
	 * 
	 * @param pageIndex
	 *            当前页码
	 */
	public final void setProgress(int pageIndex) {
		if (pageSeekBar != null) {
			pageSeekBar.setProgress(pageIndex);
		}
	}

	/**
	 * 显示菜单.
	 * 
	 */
	public final void show() {
		// Rejected when already open, while an animation is pending, or after detach has cleared
		// the panels.
		if (shown || isAnimating() || topPanel == null
				|| bottomPanel == null) {
			return;
		}

		pendingAnimations += 2;
		// Made visible before the panels animate, so their slide-in can be seen.
		setVisibility(VISIBLE);

		topPanel.startAnimation(showTopAnim);
		bottomPanel.startAnimation(showBottomAnim);
	}

	/**
	 * 设置最大页.
	 * 
	 * @param total
	 *            最大页
	 */
	public final void setMax(int total) {
		if (pageSeekBar != null) {
			// The seek bar runs over 0-based page indexes, so 20 pages give a maximum of 19.
			pageSeekBar.setMax(total - 1);
		}
	}

	/**
	 * 隐藏菜单.
	 */
	public final void hide() {
		if (!shown || isAnimating() || topPanel == null
				|| bottomPanel == null) {
			return;
		}

		// The view stays visible here; only the slide-out animations start.
		pendingAnimations += 2;

		topPanel.startAnimation(hideTopAnim);
		bottomPanel.startAnimation(hideBottomAnim);
	}

	/**
	 * 判断菜单是打开还是关闭.
	 * 
	 * @return 打开返回true, 关闭返回false
	 */
	public final boolean isMenuShown() {
		return shown;
	}

	/**
	 * 菜单打开时关闭它.
	 * 
	 * @return 执行了关闭返回true, 否则返回false
	 */
	public final boolean hideIfShown() {
		if (shown) {
			hide();
			return true;
		}

		return false;
	}

	@Override
	protected void onDetachedFromWindow() {
		if (itemLayout != null) {
			// Views and animations are dropped so the detached menu holds no references; after
			// this, show and hide return early because the panels are null.
			itemLayout.removeAllViews();
			itemLayout = null;

			hideTopAnim = null;
		}

		topPanel = null;
		orientedLayout = null;
		bottomPanel = null;
		showTopAnim = null;
		hideTopAnim = null;
		showBottomAnim = null;
		hideBottomAnim = null;
		clickListener = null;
		pageSeekBar = null;
		actionButton = null;
		titleText = null;
		menuListener = null;

		itemList.clear();
	}

	@Override
	protected void onFinishInflate() {
		initViews();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (hideOnTouch) {
			hide();
		}

		// Returns true for every event, so touches that reach the menu itself never pass to views
		// behind it; with hideOnTouch true, any such event starts hiding.
		return true;
	}
}
