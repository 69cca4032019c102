/*
 * Lets the user pick a reading brightness, or follow the system, from a panel that attach moves
 * out of this layout into a borderless dialog. The preferences store two values: whether to follow
 * the system, and a level. syncWithSystem reads them and updates the window, seek bar and
 * checkbox. Low levels keep the window at minimum brightness and darken further by tinting this
 * view with translucent black. attach must be called with a window before show or any brightness
 * change does anything.
 */
package cn.elvetro.manga.hd;

import android.app.Dialog;
import android.content.Context;
import android.provider.Settings;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.Toast;

import cn.elvetro.manga.logic.AppPreferences;

/**
 * 屏幕亮度控制
 */
public class ViewBrightnessControl extends RelativeLayout {

	/**
	 * Created in attach; show does nothing while it is null.
	 */
	private Dialog dialog;
	private SeekBar brightnessBar = null;
	private Window window = null; // 获取window,调整屏幕亮度
	CheckBox autoCheckBox = null;

	private LinearLayout panel = null;

	/**
	 * 应用设置的亮度
	 * */
	void applyBrightness(int brightness) {
		// Needs attach to have set the window. Levels up to 20 pin the screen at 0.1. Higher
		// levels rise linearly, so 20 gives 0.1 and 100 gives 0.1 + 0.01125 * 80 = 1.0.
		final int STEP = 20;

		WindowManager.LayoutParams lp = window.getAttributes();
		int dark;
		if (brightness <= STEP) {
			// The overlay alpha falls from 178 at level 0 to 0 at level 20. For example, level 10
			// gives 178 - 1780 / 20 = 89.
			dark = 178 - (brightness * 178) / STEP;
			lp.screenBrightness = 0.1f;
			// Shifting into the top byte sets only the alpha, so the tint is black at that
			// opacity.
			setBackgroundColor(dark << 24);
			setVisibility(VISIBLE);
		} else {
			// Above 20 the overlay is cleared so that only the window brightness acts.
			setBackgroundColor(0);
			float b = (float) (0.01125f * (brightness - STEP) + 0.1);
			lp.screenBrightness = b;
		}

		window.setAttributes(lp);
	}

	/**
	 * 保存是否使用系统亮度，并重新同步
	 * */
	void setUseSysBrightness(boolean useSysBrightness) {
		AppPreferences.getInstance().setUserSysBrightness(
				getContext().getApplicationContext(), useSysBrightness);
		syncWithSystem();
	}

	/**
	 * 根据设置同步屏幕亮度
	 * */
	final void syncWithSystem() {
		// Returns early before attach and after release.
		if (window == null)
			return;

		boolean bUserSysBrightness = AppPreferences.getInstance()
				.isUserSysBrightness(getContext().getApplicationContext());

		int brightness = AppPreferences.getInstance().getBrightness(
				getContext().getApplicationContext());

		// A stored level of -1 with system mode off is treated as unset. It is replaced by system
		// mode with level 50, and both values are written back so this runs only once.
		if (!bUserSysBrightness && brightness == -1) {
			bUserSysBrightness = true;
			brightness = 50;
			AppPreferences.getInstance().setUserSysBrightness(
					getContext().getApplicationContext(), bUserSysBrightness);
			AppPreferences.getInstance().setBrightness(
					getContext().getApplicationContext(), brightness);
		}

		if (bUserSysBrightness) {
			if (brightness >= 0) {
				// 亮度为-1时，默认为自动
				brightnessBar.setProgress(brightness);
			}

			setBackgroundColor(0);
			autoCheckBox.setChecked(true);

			WindowManager.LayoutParams layoutParams = window.getAttributes();
			// A screenBrightness of -1 tells the window to follow the system brightness instead of
			// overriding it.
			layoutParams.screenBrightness = -1f;
			window.setAttributes(layoutParams);

		} else {
			autoCheckBox.setChecked(false);
			// A negative level leaves the window and bar as they are.
			if (brightness >= 0) {
				applyBrightness(brightness);
				brightnessBar.setProgress(brightness);
			}
		}
	}

	/**
	 * 系统亮度是否为自动调整.
	 * 
	 * @return 当前亮度是否为自动调整
	 */
	private boolean isAutoBrightness() {
		boolean automicBrightness = true;
		try {
			automicBrightness = Settings.System
					.getInt(getContext().getApplicationContext()
							.getContentResolver(),
							Settings.System.SCREEN_BRIGHTNESS_MODE) == Settings.System.SCREEN_BRIGHTNESS_MODE_AUTOMATIC;
		} catch (Settings.SettingNotFoundException e) {
			// 找不到设置时按自动处理
		}
		return automicBrightness;
	}

	public ViewBrightnessControl(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ViewBrightnessControl(Context context) {
		super(context);
	}

	/**
	 * 释放对象
	 * */
	public final void release() {
		if (brightnessBar != null) {
			brightnessBar.setOnSeekBarChangeListener(null);
		}

		if (autoCheckBox != null) {
			autoCheckBox.setOnClickListener(null);
		}

		brightnessBar = null;
		autoCheckBox = null;
		panel = null;
		window = null;
	}

	/**
	 * Must run after the children are inflated, since it looks them up by id. The bar listener is
	 * installed only after the first sync, so the initial setProgress happens before the listener
	 * is attached.
	 */
	public final void attach(Window dlgWindow) {
		window = dlgWindow;
		brightnessBar = (SeekBar) findViewById(R.id.seekBarBrightness);
		autoCheckBox = (CheckBox) findViewById(R.id.checkBoxBrightnessAuto);
		panel = (LinearLayout) findViewById(R.id.LinearLayoutBrightnessPanel);

		if (brightnessBar != null && window != null) {
			syncWithSystem();

			brightnessBar
					.setOnSeekBarChangeListener(new BrightnessBarChangeListener(
							this));
		}

		if (autoCheckBox != null) {
			autoCheckBox.setOnClickListener(new AutoBrightnessClickListener(
					this));
		}

		dialog = new Dialog(getContext(), R.style.AppThemeDialog);
		dialog.setCancelable(true);
		dialog.setCanceledOnTouchOutside(true);
		// The panel is taken out of this layout first, because a view can have only one parent
		// when it is given to the dialog.
		this.removeView(panel);
		dialog.setContentView(panel);
		WindowManager.LayoutParams bassWindowParams = dialog.getWindow().getAttributes();
		// A dim amount of 0 with FLAG_DIM_BEHIND leaves the content behind the dialog at full
		// visibility while the level changes.
		bassWindowParams.dimAmount = 0.0f;
		dialog.getWindow().setAttributes(bassWindowParams);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
	}

	/**
	 * Does nothing before attach or while the dialog is open. When the system is in automatic
	 * mode, a top toast shows the brightness_auto_info string.
	 */
	public final void show() {
		if (dialog == null || dialog.isShowing())
			return;
		dialog.show();
		if (isAutoBrightness()) {
			final Toast toast = Toast.makeText(
					getContext().getApplicationContext(),
					getResources().getString(R.string.brightness_auto_info),
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.TOP, 0, 0);
			toast.show();
		}
	}
}
