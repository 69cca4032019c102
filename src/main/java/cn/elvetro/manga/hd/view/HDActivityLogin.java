/*
 * Shows the login screen as a dialog-sized window that is resized whenever the orientation
 * changes. For account login, the login button checks the user name and password on the device. If
 * both pass, it sends the trimmed name and an encoded credential through AsyncLoginManager, with
 * LoginResultCallback receiving the answer. Each third-party button builds one LogicPlugin
 * provider, which reports back through onEvent, and a success event starts a LoginTask. Shared
 * state ties the steps together: loginMode, errorType (nonzero blocks the login button) and
 * loggedIn (chooses between closing at once and showing a confirmation dialog).
 */
package cn.elvetro.manga.hd.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.elvetro.manga.hd.FacebookLogin;
import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.hd.TencentLogin;
import cn.elvetro.manga.hd.ViewerType2;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AsyncLoginManager;
import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.logic.StatusCallback;
import cn.elvetro.manga.logic.UserInfoResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.StringUtils;

/**
 * Serves as the click listener for every button and as the StatusCallback that providers report
 * to.
 */
public class HDActivityLogin extends BukaHDBaseActivity implements
		View.OnClickListener, StatusCallback {
	// 未选择登录方式
	private static final int MODE_WINDOW = 0;
	// 帐号登录
	private static final int MODE_TYPE = 1;
	/**
	 * Selected by the login_type_resize button; initLoginTask maps it to the ViewerType2 provider.
	 */
	private static final int MODE_LAST = 2;
	// type模式-QQ
	private static final int MODE_TENCENT = 3;
	// type模式-FB
	private static final int MODE_FB = 5;

	// 登录方式按钮
	private ImageView resizeWindow;

	// type模式按钮
	private ImageView typeTabIcon3, typeTabIcon5;

	// type模式取值
	int loginMode = MODE_WINDOW;

	/**
	 * Hidden by default and made visible only when showFieldError marks the matching field.
	 */
	private ImageView clearUserNameButton, clearPasswordButton;
	private TextView userNameError, passwordError;
	EditText userNameEdit, passwordEdit;

	// 帐号列表
	HDViewSetUserName userNameView;

	// 注册按钮
	Button registerButton;

	// 登录按钮
	Button loginButton;

	// 忘记密码界面
	private TextView forgotPasswordLink;

	// 弹窗
	private int dialogWidth;
	private int dialogMaxHeight;
	private int topOffset;
	// 屏幕旋转
	private int orientation;

	/**
	 * Read by finishLogin: when true, the history sync is queued and the activity closes; when
	 * false, a confirmation dialog is shown instead.
	 */
	boolean loggedIn = false;

	/**
	 * At most one provider is alive at a time; it is released before a replacement is built and
	 * again in onDestroy.
	 */
	LogicPlugin loginProvider;

	/**
	 * Any new login task cancels this one first, so only the latest task can deliver a result.
	 */
	private LoginTask runningLoginTask;

	/**
	 * One instance is shared by both edit fields.
	 */
	private LoginFocusListener focusListener = new LoginFocusListener(this);

	/**
	 * Last field error code shown, where 0 means none; the login button's branch of onClick
	 * returns early while this is nonzero.
	 */
	int errorType = 0;

	/**
	 * Replaced on each login click, with the previous request cancelled first.
	 */
	private AsyncLoginManager loginRequest;
	/**
	 * Created on the first login click and reused for later requests.
	 */
	private LoginResultCallback loginCallback;

	boolean pendingSave = false;

	/**
	 * Height is the screen height minus the status bar and topOffset, capped at dialogMaxHeight.
	 * For example, at density 2 the cap is 1050 px; a 1280 px screen with a 50 px status bar and a
	 * 96 px offset gives 1134, which is capped to 1050.
	 */
	private void resizeWindow() {
		// The status bar height is looked up by name from the platform's own dimen resources, not
		// the app's.
		Resources ress = Resources.getSystem();
		int id = ress.getIdentifier("status_bar_height", "dimen", "android");
		int statusHeight = ress.getDimensionPixelSize(id);

		int screenHeight = DisplayUtils.getScreenHeight(HDActivityLogin.this);
		int height = screenHeight - statusHeight - topOffset;
		height = height > dialogMaxHeight ? dialogMaxHeight : height;

		WindowManager.LayoutParams attr = getWindow().getAttributes();
		attr.width = dialogWidth;
		attr.height = height;
		getWindow().setAttributes(attr);

	}

	/**
	 * Both fields are first reset to normal colours so that only the field matching the current
	 * code stays highlighted. Codes 2 and 120 mark the password field, and 105 and 116 mark the
	 * user name. Any other code, including 0, clears both messages and hides both clear buttons.
	 */
	final void showFieldError(int errorType) {
		// 重置文本输入框
		userNameEdit.setTextColor(getResources().getColor(R.color.text2));
		userNameEdit.setBackgroundResource(R.drawable.login_bt_bg);
		passwordEdit.setTextColor(getResources().getColor(R.color.text2));
		passwordEdit.setBackgroundResource(R.drawable.login_bt_bg);
		switch (errorType) {
		// 密码格式不正确
		case 2:
			passwordError
					.setText(R.string.text_login_error_select_password_error);
			passwordEdit
					.setTextColor(getResources().getColorStateList(R.drawable.x_text_selector));
			passwordEdit.setBackgroundResource(R.drawable.x_bt_selector);
			clearPasswordButton.setVisibility(View.VISIBLE);
			break;
		// 无效用户名
		case 105:
			userNameError.setText(R.string.text_login_error_select_username);
			userNameEdit
					.setTextColor(getResources().getColorStateList(R.drawable.x_text_selector));
			userNameEdit.setBackgroundResource(R.drawable.x_bt_selector);
			clearUserNameButton.setVisibility(View.VISIBLE);
			break;
		// 用户名格式不正确
		case 116:
			userNameError
					.setText(R.string.text_login_error_select_username_error);
			userNameEdit
					.setTextColor(getResources().getColorStateList(R.drawable.x_text_selector));
			userNameEdit.setBackgroundResource(R.drawable.x_bt_selector);
			clearUserNameButton.setVisibility(View.VISIBLE);
			break;
		// 无效密码
		case 120:
			passwordError.setText(R.string.text_login_error_select_password);
			passwordEdit
					.setTextColor(getResources().getColorStateList(R.drawable.x_text_selector));
			passwordEdit.setBackgroundResource(R.drawable.x_bt_selector);
			clearPasswordButton.setVisibility(View.VISIBLE);
			break;
		// 出现其他code
		default:
			// 没有错的时候清空
			userNameError.setText("");
			passwordError.setText("");
			clearUserNameButton.setVisibility(View.GONE);
			clearPasswordButton.setVisibility(View.GONE);
			break;
		}
	}

	/**
	 * Fills the account dropdown with the returned key and name and ends its loading state. If
	 * either argument is null, the dropdown is hidden instead.
	 */
	final void showUserNameResult(LoginParams params, UserInfoResult info) {
		if (userNameView != null) {
			if (params != null && info != null) {
				userNameView.setUserName(info.userKey);
				userNameView.setInputText(info.name);
				userNameView.setLoading(false);
			} else {
				userNameView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Used after a registration result: it forces account mode and cancels any running task before
	 * starting a new LoginTask with the returned token.
	 */
	void startLogin(String userName, String credential) {
		if (runningLoginTask != null) {
			runningLoginTask.cancel(true);
		}

		loginMode = MODE_TYPE;

		LoginParams params = new LoginParams();
		params.userName = userName;
		params.token = credential;
		// 处理别称:除去用户名称@后的字符
		String nickName = "";
		// The nickname is the text before the first '@'; for example "reader@mail" gives "reader".
		// A name made only of "@" splits to an empty array, which the length check covers by
		// leaving the nickname empty.
		if (!isEmptyText(userName)) {
			String temp[] = userName.split("@");
			if (temp != null && temp.length != 0) {
				nickName = temp[0];
			}
		}
		params.nickName = nickName;
		// The dropdown shows a loading state until the task reports back.
		showUserNameDropdown();

		runningLoginTask = new LoginTask(this, loginMode, params);
		runningLoginTask.executeCompat();
	}

	/**
	 * Callers pass only MODE_LAST, MODE_TENCENT or MODE_FB, because the execute call below needs a
	 * provider built by one of these cases. The activity is passed as both the context and the
	 * StatusCallback.
	 */
	private void initLoginTask(int mode) {
		if (loginProvider != null) {
			loginProvider.release();
			loginProvider = null;
		}

		switch (mode) {
		case MODE_LAST:
			loginProvider = new ViewerType2();
			break;
		case MODE_TENCENT:
			loginProvider = new TencentLogin();
			break;
		case MODE_FB:
			loginProvider = new FacebookLogin();
			break;
		}

		loginProvider.execute(HDActivityLogin.this, HDActivityLogin.this);
	}

	/**
	 * Returns false for empty input without setting errorType or showing a message. A non-empty
	 * name that fails StringUtils.isValidUserName records and shows code 116.
	 */
	final boolean validateUserName() {
		final String userName = userNameEdit.getText().toString().trim();

		boolean res = true;
		if (TextUtils.isEmpty(userName)) {
			res = false;
		} else {
			// 输入框不为空,验证格式
			boolean valid = StringUtils.isValidUserName(userName);
			if (!valid) {
				res = false;
				errorType = 116;
				showFieldError(errorType);
			}
		}

		return res;
	}

	/**
	 * Only null and the exact empty string count; whitespace is not trimmed here.
	 */
	static boolean isEmptyText(String text) {
		return text == null || text.equals("");
	}

	/**
	 * The numeric code is formatted into the toast text.
	 */
	final void onLoginError(int errorCode) {
		hideUserNameDropdown();
		// 登录错误处理
		Toast.makeText(HDActivityLogin.this,
				getString(R.string.hddialog_login_error, errorCode),
				Toast.LENGTH_LONG).show();
	}

	/**
	 * The trimmed length must be between 6 and 16 inclusive; for example, "abc12" has 5 characters
	 * and fails with code 2. Empty input fails without a message. onClick encodes the untrimmed
	 * password.
	 */
	final boolean validatePassword() {
		final String password = passwordEdit.getText().toString().trim();
		boolean valid = true;
		if (isEmptyText(password)) {
			valid = false;
		} else {
			if (password.length() >= 6 && password.length() <= 16) {
			}// 通过
			else {
				valid = false;
				errorType = 2;
				showFieldError(errorType);
			}
		}
		return valid;
	}

	// 展开用户帐号
	private void showUserNameDropdown() {
		if (userNameView != null) {
			userNameView.setLoading(true);
			userNameView.show();
		}
	}

	// 关闭用户帐号
	final void hideUserNameDropdown() {
		if (userNameView != null) {
			userNameView.setVisibility(View.GONE);
		}
	}

	/**
	 * 登录成功
	 */
	final void onLoginSuccess() {
		// Result code 202 is returned to the caller before the activity finishes.
		Toast.makeText(HDActivityLogin.this,
				R.string.text_login_dialog_message_success, Toast.LENGTH_SHORT)
				.show();

		setResult(202);
		finish();
	}

	// 登录完成:直接结束或显示确认对话框
	final void finishLogin() {
		// The local shelf is queued for the new account's sync before listeners are told.
		if (loggedIn) {
			HistorySyncManager.getInstance().queueHistory(
					UserSessionManager.getInstance().getSession().getType());
			UserSessionManager.getInstance().notifyListeners();
			onLoginSuccess();
		} else {
			View view = LayoutInflater.from(this).inflate(
					R.layout.dialog_login_success, null);
			TextView messageView = (TextView) view
					.findViewById(R.id.dialog_login_message);
			CheckBox checkBox = (CheckBox) view
					.findViewById(R.id.dialog_login_checkbox);
			messageView.setText(R.string.text_login_dialog_message_tip);
			LinearLayout optionLayout = (LinearLayout) view
					.findViewById(R.id.dialog_login_option);
			CheckBox optionCheckBox = (CheckBox) view
					.findViewById(R.id.dialog_login_option_checkbox);
			TextView optionText = (TextView) view
					.findViewById(R.id.dialog_login_option_text);
			// The extra option row appears only for third-party modes whose provider reports
			// itself available, and it shows that provider's title.
			if (loginMode != MODE_TYPE && loginProvider.isAvailable()) {
				optionLayout.setVisibility(View.VISIBLE);
				optionText.setText(loginProvider.getTitle(this));
			} else {
				optionLayout.setVisibility(View.GONE);
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(R.string.text_login_dialog_message_success);
			// The dialog cannot be cancelled, so the OK handler, which receives both checkboxes,
			// is the only way out.
			builder.setCancelable(false);
			builder.setView(view);
			builder.setPositiveButton(getString(R.string.text_dialog_button_ok),
					new LoginDialogListener(this, checkBox, optionCheckBox));
			builder.show();
		}
	}

	@Override
	public final void onEvent(int code, final LoginParams params) {
		if (loginProvider != null) {
			if (code == 2) {
				onLoginError(code);
			} else if (code == 1) {
				hideUserNameDropdown();
			} else {
				if (runningLoginTask != null) {
					runningLoginTask.cancel(true);
				}
				runningLoginTask = new LoginTask(this, loginMode, params);
				runningLoginTask.executeCompat();
			}
		}
	}

	@Override
	public final boolean isAvailable() {
		showUserNameDropdown();
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// This value is also the request code used when the registration screen is opened. The
		// returned name and password fill the fields, and the returned token is used directly to
		// log in. Any other result goes to the active provider, if there is one.
		if (resultCode == 19880217) {
			if (data != null && userNameEdit != null && passwordEdit != null) {
				final String userName = data.getStringExtra("username");
				final String credential = data.getStringExtra("token");
				userNameEdit.setText(userName);
				passwordEdit.setText(data.getStringExtra("password"));
				startLogin(userName, credential);
			}
		} else if (loginProvider != null) {
			loginProvider.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 用户名清理按钮
		case R.id.login_user_name_clear:
			userNameEdit.setText("");
			break;
		case R.id.login_password_clear:
			passwordEdit.setText("");
			break;
		case R.id.login_type_resize:
			loginMode = MODE_LAST;
			initLoginTask(loginMode);
			break;
		// QQ登录
		case R.id.login_type_qq:
			loginMode = MODE_TENCENT;
			initLoginTask(loginMode);
			break;
		// FB登录
		case R.id.login_type_fb:
			loginMode = MODE_FB;
			initLoginTask(loginMode);
			break;
		// Sends the current field text to the registration screen; its result comes back through
		// onActivityResult.
		case R.id.login_button_register_enter: {
			// 跳转到注册页面
			Intent intent = new Intent(HDActivityLogin.this,
					HDActivityRegister.class);
			intent.putExtra("username", userNameEdit.getText().toString());
			intent.putExtra("password", passwordEdit.getText().toString());
			startActivityForResult(intent, 19880217);
			break;
		}
		// 登录按钮
		case R.id.login_button_login_enter:
			if (userNameEdit != null && passwordEdit != null) {
				// 判断是否符合登录规则
				if (errorType != 0) {
					return;
				} else if (validateUserName()) {
					if (validatePassword()) {
					} else {
						return;
					}
				} else {
					return;
				}

				// Any older request is cancelled so that it cannot report after the new one.
				if (loginRequest != null) {
					loginRequest.cancel();
				}
				loginRequest = new AsyncLoginManager();

				if (loginCallback == null) {
					loginCallback = new LoginResultCallback(this);
				}

				InputMethodManager imm = (InputMethodManager) HDActivityLogin.this
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(HDActivityLogin.this
						.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				String username = userNameEdit.getText().toString().trim();
				// The credential is derived from the trimmed name together with the untrimmed
				// password.
				loginRequest.login(username, StringUtils.encodeCredential(
						username, passwordEdit.getText().toString()),
						loginCallback);

				showUserNameDropdown();
			}
			break;
		// 忘记密码,进入internet界面
		case R.id.login_password_forgot:
			Intent intent2 = new Intent(HDActivityLogin.this,
					HDActivityWebView.class);
			// Extras read by HDActivityWebView: a flag of 0, a title and the page address built by
			// AppPaths.host.
			intent2.putExtra("key_flag", 0);
			intent2.putExtra("key_title",
					getString(R.string.text_title_forget_password));
			intent2.putExtra("key_url", AppPaths.host("http://pwd.example/"));
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Resizes only on a real orientation change, then stores the new orientation for the next
		// comparison.
		if (orientation != newConfig.orientation) {
			resizeWindow();
			orientation = newConfig.orientation;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		// Sizes are converted from dp to pixels, and this must happen before the first
		// resizeWindow call below.
		dialogWidth = DisplayUtils.dipToPx(380, this);
		dialogMaxHeight = DisplayUtils.dipToPx(525, this);
		topOffset = DisplayUtils.dipToPx(48, this);
		orientation = getResources().getConfiguration().orientation;
		resizeWindow();

		resizeWindow = (ImageView) findViewById(R.id.login_type_resize);
		resizeWindow.setOnClickListener(this);

		typeTabIcon3 = (ImageView) findViewById(R.id.login_type_qq);
		typeTabIcon3.setOnClickListener(this);

		typeTabIcon5 = (ImageView) findViewById(R.id.login_type_fb);
		typeTabIcon5.setOnClickListener(this);
		clearUserNameButton = (ImageView) findViewById(R.id.login_user_name_clear);
		clearUserNameButton.setOnClickListener(this);

		clearPasswordButton = (ImageView) findViewById(R.id.login_password_clear);
		clearPasswordButton.setOnClickListener(this);

		// The dropdown starts hidden, and LoginBackListener receives its events.
		userNameView = (HDViewSetUserName) findViewById(R.id.login_user_name_dropdown);
		userNameView.setCallback(new LoginBackListener(this));
		userNameView.setVisibility(View.GONE);

		userNameEdit = (EditText) findViewById(R.id.login_username);
		passwordEdit = (EditText) findViewById(R.id.login_password);

		userNameEdit.setOnFocusChangeListener(focusListener);
		passwordEdit.setOnFocusChangeListener(focusListener);

		// Each watcher is tagged with its field's id so that one class can handle both fields.
		userNameEdit.addTextChangedListener(new LoginTextWatcher(this,
				R.id.login_username));
		passwordEdit.addTextChangedListener(new LoginTextWatcher(this,
				R.id.login_password));

		userNameError = (TextView) findViewById(R.id.login_username_error);
		passwordError = (TextView) findViewById(R.id.login_password_error);

		registerButton = (Button) findViewById(R.id.login_button_register_enter);
		registerButton.setFocusable(false);
		registerButton.setFocusableInTouchMode(false);
		registerButton.setOnClickListener(this);

		loginButton = (Button) findViewById(R.id.login_button_login_enter);
		loginButton.setFocusable(false);
		loginButton.setFocusableInTouchMode(false);
		loginButton.setOnClickListener(this);

		forgotPasswordLink = (TextView) findViewById(R.id.login_password_forgot);
		forgotPasswordLink.setOnClickListener(this);

	}

	@Override
	protected void onDestroy() {
		// The pending request, dropdown, task and provider are stopped before references are
		// dropped and super.onDestroy runs.
		if (loginRequest != null) {
			loginRequest.cancel();
		}

		if (userNameView != null) {
			userNameView.reset();
			userNameView = null;
		}

		if (runningLoginTask != null) {
			runningLoginTask.cancel(true);
		}

		if (loginProvider != null) {
			loginProvider.release();
		}

		loginProvider = null;
		runningLoginTask = null;
		userNameEdit = null;
		passwordEdit = null;
		registerButton = null;
		loginButton = null;
		loginRequest = null;
		loginCallback = null;

		super.onDestroy();
	}
}
