/*
 * Registration dialog window with username, password and confirm fields, each with an inline error
 * text and a clear icon. Text watchers and a shared focus listener lead to validateInput, which
 * records the broken rule in errorState and shows it through showError; a non-zero errorState
 * blocks both validation and submit. submit trims the username, encodes the password with it and
 * starts an AsyncSignupManager signup behind a progress dialog, with results going to
 * RegisterResultCallback. The static helpers let the listener classes reach private members. The
 * window is sized in code on create and on each orientation change.
 */
package cn.elvetro.manga.hd.view;

import android.app.ProgressDialog;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.AsyncSignupManager;
import cn.elvetro.manga.util.DisplayUtils;
import cn.elvetro.manga.util.StringUtils;

public class HDActivityRegister extends BukaHDBaseActivity implements View.OnClickListener
{
	/**
	 * Last orientation applied, so adjustWindowSize runs only when it changes.
	 */
	private int orientation;
	private int dialogWidth;
	private int maxHeight;
	private int titleBarHeight;
	EditText usernameInput;
	EditText passwordInput;
	EditText confirmInput;
	Button submitButton;
	ProgressDialog progressDialog;
	private TextView errorUsername;
	private TextView errorPassword;
	private TextView errorConfirm;
	private ImageView clearUsername;
	private ImageView clearPassword;
	private ImageView clearConfirm;
	private RegisterFocusListener focusListener = new RegisterFocusListener(this);
	AsyncSignupManager registerTask;
	RegisterResultCallback registerCallback;
	/**
	 * 0 means no error; the other values used are the codes that showError handles: 2, 3, 116 and
	 * 119.
	 */
	int errorState = 0;

	/**
	 * Width is fixed at dialogWidth; height is the screen height minus the status bar and title
	 * bar, capped at maxHeight. Example at density 1 with an 800 px screen and a 25 px status bar:
	 * 800 - 25 - 48 = 727, capped to 525.
	 */
	private void adjustWindowSize()
	{
		final Resources resources = Resources.getSystem();
		final int resourceId = resources.getIdentifier("status_bar_height", "dimen", "android");
		final int statusBarHeight = resources.getDimensionPixelSize(resourceId);
		int windowHeight = DisplayUtils.getScreenHeight(this) - statusBarHeight - this.titleBarHeight;
		if (windowHeight > this.maxHeight)
			windowHeight = this.maxHeight;
		WindowManager.LayoutParams params = getWindow().getAttributes();
		params.width = this.dialogWidth;
		params.height = windowHeight;
		getWindow().setAttributes(params);
	}

	private void showError(int error)
	{
		// All three fields are first reset to the normal colour and background, so only the field
		// matched below stays red. The default case, which covers 0, also blanks every error text
		// and hides every clear icon.
		usernameInput.setTextColor(getHighlightColor());
		usernameInput.setBackgroundResource(R.drawable.bk_edit_place);
		passwordInput.setTextColor(getHighlightColor());
		passwordInput.setBackgroundResource(R.drawable.bk_edit_place);
		confirmInput.setTextColor(getHighlightColor());
		confirmInput.setBackgroundResource(R.drawable.bk_edit_place);
		switch (error)
		{
			default:
				errorUsername.setText("");
				errorPassword.setText("");
				errorConfirm.setText("");
				clearUsername.setVisibility(View.GONE);
				clearPassword.setVisibility(View.GONE);
				clearConfirm.setVisibility(View.GONE);
				break;
			// 2 marks the password, 3 the confirmation, 116 an invalid username and 119 a username
			// already taken. Each of these paints only its own field red and shows that field's
			// clear icon.
			case 2:
				errorPassword.setText(R.string.register_password_error);
				passwordInput.setTextColor(getResources().getColorStateList(R.drawable.bk_text_color_red));
				passwordInput.setBackgroundResource(R.drawable.bk_edit_place_red);
				clearPassword.setVisibility(View.VISIBLE);
				break;
			case 3:
				errorConfirm.setText(R.string.register_password_confirm_error);
				confirmInput.setTextColor(getResources().getColorStateList(R.drawable.bk_text_color_red));
				confirmInput.setBackgroundResource(R.drawable.bk_edit_place_red);
				clearConfirm.setVisibility(View.VISIBLE);
				break;
			case 116:
				errorUsername.setText(R.string.register_username_error);
				usernameInput.setTextColor(getResources().getColorStateList(R.drawable.bk_text_color_red));
				usernameInput.setBackgroundResource(R.drawable.bk_edit_place_red);
				clearUsername.setVisibility(View.VISIBLE);
				break;
			case 119:
				errorUsername.setText(R.string.register_username_exist);
				usernameInput.setTextColor(getResources().getColorStateList(R.drawable.bk_text_color_red));
				usernameInput.setBackgroundResource(R.drawable.bk_edit_place_red);
				clearUsername.setVisibility(View.VISIBLE);
			}
	}

	static void hideKeyboard(HDActivityRegister register)
	{
		((InputMethodManager) register.getSystemService("input_method"))
				.hideSoftInputFromWindow(register.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
	}

	private void showProgress(boolean visible)
	{
		// The dialog is built once and reused. Touches outside it are ignored, while a cancel goes
		// to RegisterCancelListener.
		if (visible)
		{
			if (progressDialog == null)
			{
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.login_processing));
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new RegisterCancelListener(this));
			}
			progressDialog.show();
		}
		else if (progressDialog != null)
		{
			if (progressDialog.isShowing())
				progressDialog.hide();
		}
	}

	static void submit(HDActivityRegister register)
	{
		// onDestroy nulls the inputs, so a submit after that does nothing.
		if ((register.usernameInput != null) && (register.passwordInput != null) && (register.confirmInput != null))
		{
			if ((register.errorState == 0) && (register.validateInput()))
			{
				// Only one signup runs at a time: an earlier task is cancelled before a new one
				// replaces it, while the callback object is kept across attempts.
				if (register.registerTask != null)
					register.registerTask.cancel();
				register.registerTask = new AsyncSignupManager();
				if (register.registerCallback == null)
					register.registerCallback = new RegisterResultCallback(register);
				String username = register.usernameInput.getText().toString();
				// The password is encoded with the trimmed username, the same name signup receives.
				// Changing either input changes what is sent.
				String encodedPassword = StringUtils.encodePassword(username.trim(), register.passwordInput.getText().toString());
				register.showProgress(true);
				register.registerTask.signup(username.trim(), encodedPassword, register.registerCallback);
			}
			else
			{
				// Input is invalid: scroll back up to the error messages
				ScrollView scrollView = (ScrollView) register.findViewById(R.id.scroll_view);
				if (scrollView != null)
					scrollView.scrollTo(0, 0);
			}
		}
	}

	static void updateError(HDActivityRegister register, int error)
	{
		register.showError(error);
	}

	/**
	 * Returns false when errorState is already set, when all three fields are empty, or when a
	 * rule fails. True only means no rule failed and can occur with a field still empty; the
	 * button is enabled only when all three are filled. Example: password "abc" has length 3,
	 * below 6, so errorState becomes 2; "abcdef" with confirm "abcdeg" gives 3.
	 */
	final boolean validateInput()
	{
		boolean valid = false;
		// The button starts disabled and is re-enabled only at the end of a passing check.
		submitButton.setEnabled(false);
		if (0 != errorState)
			return false;

		// errorState is 0 at this point, so this clears any earlier error display.
		showError(errorState);
		String username = usernameInput.getText().toString();
		String password = passwordInput.getText().toString();
		String confirm = confirmInput.getText().toString();
		if ((isEmpty(username)) && (isEmpty(password)) && (isEmpty(confirm)))
			return valid;

		// An empty username skips the username rule, so the other checks run as soon as any field
		// has text.
		if ((!isEmpty(username)) && (!StringUtils.isValidUsername(username.trim())))
		{
			errorState = 116;
			showError(errorState);
		}
		else
		{
			if (!isEmpty(password))
			{
				// Length must be 6 to 16 characters inclusive. The confirm field is compared only
				// once it holds text.
				if ((password.length() < 6) || (password.length() > 16))
				{
					errorState = 2;
					showError(errorState);
					return valid;
				}
				if ((!isEmpty(confirm)) && (!confirm.equals(password)))
				{
					errorState = 3;
					showError(errorState);
					return valid;
				}
			}
			Button button = this.submitButton;
			if ((isEmpty(username)) || (isEmpty(password)) || (isEmpty(confirm)))
				button.setEnabled(false);
			else
				button.setEnabled(true);
			valid = true;
		}
		return valid;
	}

	static boolean isEmpty(String s)
	{
		// A string of spaces counts as filled; only null or "" are empty.
		return (s == null) || (s.equals(""));
	}

	private int getHighlightColor()
	{
		return getResources().getColor(R.color.highlight);
	}

	static void hideProgress(HDActivityRegister register)
	{
		register.showProgress(false);
	}

	@Override
	public void onClick(View view)
	{
		// Each clear icon empties its own field, and setting the text also fires that field's
		// watcher.
		switch (view.getId())
		{
			case R.id.title_close:
				finish();
				break;
			case R.id.clear_username:
				usernameInput.setText("");
				break;
			case R.id.clear_password:
				passwordInput.setText("");
				break;
			case R.id.clear_confirm:
				confirmInput.setText("");
				break;
			default:
				break;
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		if (orientation != newConfig.orientation)
		{
			adjustWindowSize();
			orientation = newConfig.orientation;
		}
	}

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);

		// Width 366 dp, height cap 525 dp and title bar 48 dp are converted to pixels before the
		// first adjustWindowSize.
		dialogWidth = DisplayUtils.dipToPx(366, this);
		maxHeight = DisplayUtils.dipToPx(525, this);
		titleBarHeight = DisplayUtils.dipToPx(48, this);
		orientation = getResources().getConfiguration().orientation;
		adjustWindowSize();

		findViewById(R.id.title_close).setOnClickListener(this);
		submitButton = ((Button) findViewById(R.id.submit));
		// The button cannot take focus, so focus moves only among the three inputs that share
		// focusListener.
		submitButton.setFocusable(false);
		submitButton.setFocusableInTouchMode(false);
		errorUsername = ((TextView) findViewById(R.id.error_username));
		errorPassword = ((TextView) findViewById(R.id.error_password));
		errorConfirm = ((TextView) findViewById(R.id.error_confirm));
		clearUsername = ((ImageView) findViewById(R.id.clear_username));
		clearUsername.setOnClickListener(this);
		clearPassword = ((ImageView) findViewById(R.id.clear_password));
		clearPassword.setOnClickListener(this);
		clearConfirm = ((ImageView) findViewById(R.id.clear_confirm));
		clearConfirm.setOnClickListener(this);

		usernameInput = ((EditText) findViewById(R.id.username));
		usernameInput.setOnFocusChangeListener(this.focusListener);
		usernameInput.addTextChangedListener(new RegisterFieldWatcher(this, R.id.username));

		passwordInput = ((EditText) findViewById(R.id.password));
		passwordInput.setMaxLines(16);
		passwordInput.setOnFocusChangeListener(this.focusListener);
		passwordInput.addTextChangedListener(new RegisterFieldWatcher(this, R.id.password));

		confirmInput = ((EditText) findViewById(R.id.confirm));
		confirmInput.setMaxLines(16);
		confirmInput.setOnFocusChangeListener(this.focusListener);
		confirmInput.addTextChangedListener(new RegisterFieldWatcher(this, R.id.confirm));

		submitButton.setOnClickListener(new RegisterSubmitClickListener(this));

		// The watchers are attached above, so these prefills fire them just as typed text does.
		String username = getIntent().getStringExtra("username");
		if ((username != null) && (!isEmpty(username)))
			usernameInput.setText(username);
		String password = getIntent().getStringExtra("password");
		if ((password != null) && (!isEmpty(password)))
			passwordInput.setText(password);
	}

	protected void onDestroy()
	{
		// Any running signup and the progress dialog are cancelled before the references are
		// dropped.
		super.onDestroy();
		if (registerTask != null)
			registerTask.cancel();
		if (progressDialog != null)
			progressDialog.cancel();
		errorUsername = null;
		submitButton = null;
		usernameInput = null;
		passwordInput = null;
		confirmInput = null;
		focusListener = null;
		registerTask = null;
		registerCallback = null;
		progressDialog = null;
	}
}
