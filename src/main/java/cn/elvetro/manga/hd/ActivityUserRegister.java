/*
 * Runs a sign-up form with username, password and confirm fields, validates the input and sends a
 * sign-up request. onCreate wires the fields to shared focus and text listeners and may prefill
 * them from the launching intent. submit runs validateInput, encodes the password with the trimmed
 * name and passes both to AsyncSignupManager with a RegisterResultHandler. The errorState field is
 * shared state: a non-zero code shows a highlighted message through showError and blocks
 * validation and submission. The static helpers give the listener and handler classes access to
 * private members.
 */
package cn.elvetro.manga.hd;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.elvetro.manga.logic.AsyncSignupManager;
import cn.elvetro.manga.util.StringUtils;

public class ActivityUserRegister extends BukaTranslucentActivity {
	EditText usernameEdit;
	EditText passwordEdit;
	EditText confirmEdit;
	Button submitButton;
	ProgressDialog progressDialog;
	AsyncSignupManager registerRequest;
	RegisterResultHandler registerCallback;

	private TextView messageView;
	private RegisterFocusListener focusListener = new RegisterFocusListener(this);
	/**
	 * Zero means no input error. Any other value is a code that showError maps to a message, and
	 * while it is non-zero validateInput does no checks and returns false.
	 */
	int errorState = 0;

	/**
	 * Resets all three fields to R.color.black before highlighting the field the code names, so an
	 * older error stays uncolored. Codes 2 and 3 mark the password and confirm fields, 116 and 119
	 * mark the username, and any other code, including 0, clears the message.
	 */
	private void showError(int error) {
		usernameEdit.setTextColor(getErrorColor());
		passwordEdit.setTextColor(getErrorColor());
		confirmEdit.setTextColor(getErrorColor());

		switch (error) {
		default:
			messageView.setText("");
			break;
		case 2:
			passwordEdit.setTextColor(0xffc3541b);
			messageView.setText(R.string.err_msg_password_length_invalid);
			break;
		case 3:
			confirmEdit.setTextColor(0xffc3541b);
			messageView.setText(R.string.err_msg_confirm_password_invalid);
			break;
		case 116:
			usernameEdit.setTextColor(0xffc3541b);
			messageView.setText(R.string.err_msg_username_invalid);
			break;
		case 119:
			usernameEdit.setTextColor(0xffc3541b);
			messageView.setText(R.string.err_msg_username_is_existed);
			break;
		}
	}

	/**
	 * Closes the soft keyboard for the window of the view that currently holds focus.
	 */
	static void hideSoftInput(ActivityUserRegister register) {
		((InputMethodManager) register.getSystemService(Context.INPUT_METHOD_SERVICE))
				.hideSoftInputFromWindow(register.getCurrentFocus().getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * The dialog is built once and then reused. The back key can cancel it, which runs
	 * RegisterCancelListener, but a touch outside it cannot. Hiding keeps the instance, so a later
	 * submit shows it again without rebuilding it.
	 */
	private void showProgress(boolean bShow) {
		if (!bShow) {
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.hide();
			}
		} else {
			if (progressDialog == null) {
				progressDialog = new ProgressDialog(this);
				progressDialog.setMessage(getString(R.string.regstering));
				progressDialog.setIndeterminate(true);
				progressDialog.setCanceledOnTouchOutside(false);
				progressDialog.setCancelable(true);
				progressDialog.setOnCancelListener(new RegisterCancelListener(this));
			}

			progressDialog.show();
		}

	}

	static boolean isEmptyString(String content) {
		return isEmpty(content);
	}

	// Validates the input and, if it passes, sends the register request
	static void submit(ActivityUserRegister register) {
		if (register.usernameEdit != null && register.passwordEdit != null
				&& register.confirmEdit != null) {
			// An earlier request is cancelled before a new one replaces it, so only the latest
			// sign-up stays active. The result handler is created once and reused.
			if (register.errorState == 0 && register.validateInput()) {
				if (register.registerRequest != null) {
					register.registerRequest.cancel();
				}
				register.registerRequest = new AsyncSignupManager();
				if (register.registerCallback == null) {
					register.registerCallback = new RegisterResultHandler(register);
				}
				String strName = register.usernameEdit.getText().toString();
				String strPassword = StringUtils.encodePassword(strName.trim(),
						register.passwordEdit.getText().toString());
				register.showProgress(true);
				// The request gets the trimmed name, the same name encodePassword above receives.
				register.registerRequest.signup(strName.trim(), strPassword,
						register.registerCallback);
			} else {
				// When validation fails the form scrolls to the top, where the message view shows
				// the error.
				ScrollView view = (ScrollView) register.findViewById(R.id.view);
				if (view != null) {
					view.scrollTo(0, 0);
				}
			}
		}
	}

	static void showErrorState(ActivityUserRegister register, int error) {
		register.showError(error);
	}

	private static boolean isEmpty(String content) {
		return (content == null || content.equals(""));
	}

	static void hideProgress(ActivityUserRegister register) {
		register.showProgress(false);
	}

	/**
	 * Disables the submit button first and enables it again only when every check passes and all
	 * three fields are filled. If all three fields are empty it returns false and leaves the
	 * button off. Each field is checked only once it holds text, so a partly filled form can
	 * return true while the button stays disabled. Example: a password of length 5 sets code 2,
	 * and a password of 6 to 16 characters with a different, non-empty confirm sets code 3.
	 */
	final boolean validateInput() {
		boolean bValied = false;

		submitButton.setEnabled(false);

		if (errorState == 0) {
			showError(errorState);

			String strName = usernameEdit.getText().toString();
			String strPassWord = passwordEdit.getText().toString();
			String strPassWord2 = confirmEdit.getText().toString();

			if (!isEmpty(strName) || !isEmpty(strPassWord)
					|| !isEmpty(strPassWord2)) {
				if (!isEmpty(strName)
						&& !StringUtils.isValidUsername(strName.trim())) {
					errorState = 116;
					showError(errorState);
				} else {
					bValied = true;
				}

				if (bValied && !isEmpty(strPassWord)) {
					if (strPassWord.length() < 6 || strPassWord.length() > 16) {
						errorState = 2;
						showError(errorState);
						bValied = false;
					} else {
						if (!isEmpty(strPassWord2)) {
							if (!strPassWord2.equals(strPassWord)) {
								errorState = 3;
								showError(errorState);
								bValied = false;
							}
						}
					}
				}

				if (bValied) {
					submitButton.setEnabled(!isEmpty(strName) && !isEmpty(strPassWord)
							&& !isEmpty(strPassWord2));
				}
			}
		}

		return bValied;
	}

	private int getErrorColor() {
		return getResources().getColor(R.color.black);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_user_register);
		submitButton = (Button) findViewById(R.id.submit);
		submitButton.setFocusable(false);
		submitButton.setFocusableInTouchMode(false);

		messageView = (TextView) findViewById(R.id.message);
		messageView.setFocusable(true);
		messageView.setFocusableInTouchMode(true);

		usernameEdit = (EditText) findViewById(R.id.username);
		usernameEdit.setOnFocusChangeListener(focusListener);
		usernameEdit.addTextChangedListener(new RegisterTextWatcher(this, R.id.username));

		passwordEdit = (EditText) findViewById(R.id.password);
		passwordEdit.setMaxLines(16);
		passwordEdit.setOnFocusChangeListener(focusListener);
		passwordEdit.addTextChangedListener(new RegisterTextWatcher(this, R.id.password));

		confirmEdit = (EditText) findViewById(R.id.confirm);
		confirmEdit.setMaxLines(16);
		confirmEdit.setOnFocusChangeListener(focusListener);
		confirmEdit.addTextChangedListener(new RegisterTextWatcher(this, R.id.confirm));

		submitButton.setOnClickListener(new RegisterSubmitListener(this));

		// The "username" and "password" launch extras prefill the fields, and setText fires the
		// text watchers just like typed input.
		String strUserName = getIntent().getStringExtra("username");
		if (strUserName != null && !isEmpty(strUserName)) {
			usernameEdit.setText(strUserName);
		}
		String strPassword = getIntent().getStringExtra("password");
		if (strPassword != null && !isEmpty(strPassword)) {
			passwordEdit.setText(strPassword);
		}

		((ImageView) findViewById(R.id.header_back_button))
				.setOnClickListener(new BackClickListener(this));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// The pending request and the dialog are cancelled before the references are dropped, so
		// neither keeps running against this activity.
		if (registerRequest != null) {
			registerRequest.cancel();
		}

		if (progressDialog != null) {
			progressDialog.cancel();
		}

		messageView = null;
		submitButton = null;
		usernameEdit = null;
		passwordEdit = null;
		confirmEdit = null;
		focusListener = null;
		registerRequest = null;
		registerCallback = null;
		progressDialog = null;
	}
}
