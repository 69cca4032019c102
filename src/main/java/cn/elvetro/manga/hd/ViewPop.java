/*
 * Full-area pop-up layer holding a content box; it stays hidden until show() and closes on a
 * touch-down that reaches it while open. init() must run first, since it builds the content box
 * that addContent and getContentLayout use; before that, addContent does nothing. show and hide
 * check the showing flag, so repeated calls have no effect, and hide either plays the hide
 * animation and posts a delayed HideTask, or goes straight to GONE.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.RelativeLayout;

/**
 * 弹窗.
 * 
 */
public class ViewPop extends RelativeLayout {
	private RelativeLayout contentLayout;
	private Animation showAnimation;
	private Animation hideAnimation;
	private boolean showing = false;

	public ViewPop(Context context) {
		super(context);
	}

	public ViewPop(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewPop(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * 添加主内容控件.
	 * 
	 * @param view
	 *            子控件
	 */
	public final void addContent(View view) {
		if (contentLayout != null) {
			contentLayout.addView(view);
		}
	}

	/**
	 * 设置显示动画.
	 * 
	 * @param animation
	 *            动画
	 */
	public final void setShowAnimation(Animation animation) {
		showAnimation = animation;
	}

	public boolean init() {
		setVisibility(View.GONE);

		contentLayout = new RelativeLayout(getContext());
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		contentLayout.setLayoutParams(params);
		contentLayout.setBackgroundResource(R.drawable.bg_menu2);

		addView(contentLayout);
		return true;
	}

	/**
	 * 设置隐藏动画.
	 * 
	 * @param animation
	 *            动画
	 */
	public final void setHideAnimation(Animation animation) {
		// The HideTask is posted by hide(), with its delay (duration plus 50 ms) counted from
		// that call.
		if (animation != null) {
			animation.setAnimationListener(new HideAnimationListener(this));
		}

		hideAnimation = animation;
	}

	/**
	 * 显示弹窗.
	 * 
	 */
	public final void show() {
		if (!showing) {
			showing = true;

			Animation animation = showAnimation;

			// Visibility is set before the animation starts, so the animation runs on a shown
			// view.
			setVisibility(View.VISIBLE);

			if (animation != null) {
				startAnimation(animation);
			}
		}
	}

	/**
	 * 隐藏弹窗.
	 */
	public final void hide() {
		if (showing) {
			// showing turns false at once, before the hide animation ends, so isShowing reports
			// closed and a second hide is ignored during the animation.
			showing = false;

			if (hideAnimation != null) {
				startAnimation(hideAnimation);
				Runnable task = new HideTask(this);
				postDelayed(task, hideAnimation.getDuration() + 50L);
			} else {
				setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 取得内容区布局对象.
	 * 
	 * @return 内容区布局对象
	 */
	public final RelativeLayout getContentLayout() {
		return contentLayout;
	}

	/**
	 * 判断弹窗是否打开.
	 * 
	 * @return 弹窗打开时返回true，否则返回false
	 */
	public final boolean isShowing() {
		return showing;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch-down that reaches this view while open closes it and is consumed; other events
		// get the default handling.
		if (showing && event.getAction() == MotionEvent.ACTION_DOWN) {
			hide();
			return true;
		}

		return super.onTouchEvent(event);
	}
}
