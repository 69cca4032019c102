/*
 * Runs the login screen. Account login checks the typed name and password, then sends the name
 * with an encrypted password through an AsyncLoginManager. The three login-type rows each install
 * a LogicPlugin, and its events return through onEvent, which starts a LoginAsyncTask. The fields
 * loginMode, loginLogic, loginTask and errorState are shared by the click, plugin and result
 * paths. The name view shows a loading state while a request runs and is hidden on failure. On
 * success, the screen either finishes at once or first shows a confirmation dialog.
 */
package cn.elvetro.manga.hd;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import cn.elvetro.manga.logic.AsyncLoginManager;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.LoginParams;
import cn.elvetro.manga.logic.LogicPlugin;
import cn.elvetro.manga.logic.StatManager;
import cn.elvetro.manga.logic.StatusCallback;
import cn.elvetro.manga.logic.UserInfoResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.StringUtils;

public class ActivityLogin extends BukaTranslucentActivity
  implements View.OnClickListener, StatusCallback
{
  private ImageView backButton;
  private LinearLayout layoutTypeOne;
  private LinearLayout layoutTypeThree;
  private LinearLayout layoutTypeTwo;
  /**
   * 0 until a login starts. doLogin sets 1, and the login-type clicks set 2, 3 or 5.
   * onLoginSuccess treats any value other than 1 as a plugin login.
   */
  int loginMode = 0;
  LogicPlugin loginLogic = null;
  private LoginAsyncTask loginTask = null;
  EditText editUserName;
  EditText editPassword;
  private TextView textError;
  private TextView textFindPassword;
  Button buttonRegister;
  Button buttonLogin;
  private AsyncLoginManager loginRequest;
  private LoginRequestCallback loginCallback;
  private EditFocusListener focusListener = new EditFocusListener(this);
  /**
   * 0 means no error; any other value is a code understood by showErrorState. Both validateInput
   * and the login click stop early while it is nonzero.
   */
  int errorState = 0;
  ViewSetUserName userNameView;
  /**
   * When true, onLoginSuccess skips the history dialog and finishes directly.
   */
  boolean loggedIn = false;
  boolean unusedFlag = false;

  /**
   * Both fields are first reset to the base color, so only the field at fault stays highlighted.
   * Any code not listed, including 0, clears the message. For example, 120 shows the
   * wrong-password text and colors only the password field.
   */
  final void showErrorState(int code)
  {
    this.editUserName.setTextColor(getErrorColor());
    this.editPassword.setTextColor(getErrorColor());
    switch (code) {
    default:
      this.textError.setText("");
      return;
    case 105:
      this.textError.setText(R.string.login_error_user_not_found);
      this.editUserName.setTextColor(-3976165);
      return;
    case 116:
      this.textError.setText(R.string.login_error_username_format);
      this.editUserName.setTextColor(-3976165);
      return;
    case 120:
      this.textError.setText(R.string.login_error_wrong_password);
      this.editPassword.setTextColor(-3976165);
      return;
    case 2:
      this.textError.setText(R.string.login_error_password_length);
      this.editPassword.setTextColor(-3976165);
      return;
    }
  }

  final void onUserInfoLoaded(LoginParams params, UserInfoResult userInfo)
  {
    // userNameView is nulled in onDestroy, so a late result after the screen is gone is dropped
    // here.
    if (this.userNameView == null)
      return;
    if ((params != null) && (userInfo != null))
    {
      this.userNameView.setOldName(userInfo.userKey);
      this.userNameView.setInputText(userInfo.name);
      this.userNameView.setLoading(false);
      return;
    }
    this.userNameView.setVisibility(8);
  }

  final void doLogin(String userName, String token)
  {
    // Cancels any running task so that only one LoginAsyncTask reports back.
    if (this.loginTask != null) {
      this.loginTask.cancel(true);
    }
    this.loginMode = 1;
    LoginParams params = new LoginParams();
    params.userName = userName;
    params.token = token;
    // The default name is the part of the user name before '@'
    String nickName;
    if ((userName == null) || (isBlank(userName))) {
      nickName = "";
    }
    else
    {
      String[] parts = userName.split("@");
      nickName = "";
      if ((parts != null) && (parts.length != 0))
        nickName = parts[0];
    }
    params.nickName = nickName;
    // Shows the loading state before the task starts, so the task's outcome can hide or fill it.
    showUserNames();
    this.loginTask = new LoginAsyncTask(this, this.loginMode, params);
    this.loginTask.execute(new Void[0]);
  }

  /**
   * The previous plugin is released before it is dropped. Modes 2, 3 and 5 each pick a plugin.
   */
  private void switchLoginLogic(int mode)
  {
    if (this.loginLogic != null)
    {
      this.loginLogic.release();
      this.loginLogic = null;
    }
    // Any other mode leaves loginLogic null, so no plugin runs.
    switch (mode) {
    case 2:
      this.loginLogic = new ViewerType2();
      break;
    case 3:
      this.loginLogic = new TencentLogin();
      break;
    case 5:
      this.loginLogic = new FacebookLogin();
      break;
    default:
      break;
    }
    LogicPlugin logic = this.loginLogic;
    // The activity is passed both as the context and as the StatusCallback that receives onEvent
    // and isAvailable.
    if (logic != null)
      logic.execute(this, this);
  }

  private static boolean isBlank(String text)
  {
    return (text == null) || (text.equals(""));
  }

  /**
   * Hides the loading view and shows the failure code in a long toast.
   */
  final void showErrorToast(int code) {
    hideUserNames();
    Toast.makeText(this, getString(R.string.login_failed_code, new Object[] { Integer.valueOf(code) }), 1).show();
  }

  final boolean validateInput()
  {
    // Disabled first, so the button ends up enabled only when every check passes.
    this.buttonLogin.setEnabled(false);
    if (this.errorState != 0)
      return false;
    showErrorState(this.errorState);
    String userName = this.editUserName.getText().toString();
    String password = this.editPassword.getText().toString();
    this.buttonLogin.setEnabled(false);
    // Empty fields fail silently, with no message or error state.
    if ((isBlank(userName)) || (isBlank(password)))
      return false;
    // The name is trimmed only for this check; the stored text stays as typed.
    if ((!isBlank(userName)) && (!StringUtils.isValidUsername(userName.trim())))
    {
      this.errorState = 116;
      showErrorState(this.errorState);
      return false;
    }
    // Allowed lengths are 6 to 16 inclusive. For example, "abc12" (5 chars) sets state 2, which
    // shows the password-length message.
    if ((!isBlank(password)) && ((password.length() < 6) || (password.length() > 16)))
    {
      this.errorState = 2;
      showErrorState(this.errorState);
      return false;
    }
    this.buttonLogin.setEnabled(true);
    return true;
  }

  private int getErrorColor() {
    // Used by showErrorState as the base text color for both fields.
    return getResources().getColor(R.color.listTitle);
  }

  private void showUserNames() {
    if (this.userNameView != null) {
      this.userNameView.setLoading(true);
      this.userNameView.show();
    }
  }

  final void hideUserNames() {
    if (this.userNameView != null)
      this.userNameView.setVisibility(8);
  }

  final void finishWithSuccess() {
    Toast.makeText(this, R.string.login_success, 0).show();
    // Returns 202 to the caller as the success result code.
    setResult(202);
    finish();
  }

  final void onLoginSuccess()
  {
    if (this.loggedIn)
    {
      // Queues history sync for the current session's type and notifies session listeners before
      // closing.
      HistorySyncManager.getInstance().queueHistory(UserSessionManager.getInstance().getSession().getType());
      UserSessionManager.getInstance().notifyListeners();
      finishWithSuccess();
      return;
    }
    View dialogView = LayoutInflater.from(this).inflate(R.layout.checkdialog, null);
    TextView textMessage = (TextView)dialogView.findViewById(R.id.text_message);
    CheckBox checkBox = (CheckBox)dialogView.findViewById(R.id.check_box);
    textMessage.setText(R.string.login_sync_history_prompt);
    LinearLayout layoutOption = (LinearLayout)dialogView.findViewById(R.id.layout_option);
    CheckBox checkOption = (CheckBox)dialogView.findViewById(R.id.check_option);
    TextView textOption = (TextView)dialogView.findViewById(R.id.text_option);
    // The extra option is only offered for third-party logins
    if ((this.loginMode != 1) && (this.loginLogic.isAvailable()))
    {
      layoutOption.setVisibility(0);
      textOption.setText(this.loginLogic.getTitle(this));
    }
    else
    {
      layoutOption.setVisibility(8);
    }
    AlertDialog.Builder builder = new AlertDialog.Builder(this);
    builder.setTitle(R.string.login_success);
    // Not cancelable, so the only way out is the OK button. Its listener gets both check boxes and
    // acts on their state.
    builder.setCancelable(false);
    builder.setView(dialogView);
    builder.setPositiveButton(getString(R.string.dialog_ok), new LoginDialogListener(this, checkBox, checkOption));
    builder.show();
  }

  @Override
  public final void onEvent(int code, LoginParams params)
  {
    if (this.loginLogic == null)
      return;
    // Code 2 shows the error toast with code 2, and code 1 only hides the loading view. Any other
    // code starts an account task with the plugin's params.
    if (code == 2)
    {
      showErrorToast(code);
      return;
    }
    if (code == 1)
    {
      hideUserNames();
      return;
    }
    // Replaces any running task, as doLogin does.
    if (this.loginTask != null) {
      this.loginTask.cancel(true);
    }
    this.loginTask = new LoginAsyncTask(this, this.loginMode, params);
    this.loginTask.execute(new Void[0]);
  }

  @Override
  public final boolean isAvailable()
  {
    // Shows the loading view as a side effect and always reports true.
    showUserNames();
    return true;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Result from the registration screen: log in with the new account
    if (resultCode == 19880217)
    {
      // Returns when the edit fields were released in onDestroy.
      if ((data == null) || (this.editUserName == null) || (this.editPassword == null))
        return;
      String userName = data.getStringExtra("username");
      String token = data.getStringExtra("token");
      this.editUserName.setText(userName);
      this.editPassword.setText(data.getStringExtra("password"));
      doLogin(userName, token);
      return;
    }
    // All other results go to the active plugin, if there is one.
    if (this.loginLogic == null)
      return;
    this.loginLogic.onActivityResult(requestCode, resultCode, data);
  }

  @Override
  public void onClick(View view)
  {
    switch (view.getId()) {
    default:
      return;
    case R.id.login_back_button:
      finish();
      return;
    case R.id.button_register:
      Intent intent = new Intent(this, ActivityUserRegister.class);
      intent.putExtra("username", this.editUserName.getText().toString());
      intent.putExtra("password", this.editPassword.getText().toString());
      // onActivityResult tests the result code against this same value to detect a finished
      // registration.
      startActivityForResult(intent, 19880217);
      return;
    case R.id.button_login:
      // The checks short-circuit, so validateInput runs only when errorState is 0.
      if ((this.editUserName == null) || (this.editPassword == null) || (this.errorState != 0) || (!validateInput()))
        return;
      // Only the newest request stays active. The callback object is created once and reused.
      if (this.loginRequest != null) {
        this.loginRequest.cancel();
      }
      this.loginRequest = new AsyncLoginManager();
      if (this.loginCallback == null) {
        this.loginCallback = new LoginRequestCallback(this);
      }
      ((InputMethodManager)getSystemService("input_method")).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 2);
      // The name is trimmed and lowercased before both encryption and sending, so "  Reader "
      // becomes "reader". The password is not trimmed, and it is encrypted together with that
      // normalized name.
      String userName = this.editUserName.getText().toString().trim().toLowerCase();
      this.loginRequest.login(userName, StringUtils.encryptPassword(userName, this.editPassword.getText().toString()), this.loginCallback);
      showUserNames();
      return;
    case R.id.text_find_password:
      Intent webIntent = new Intent(this, ActivityWebView.class);
      // Opens the password-recovery page in the in-app web view, with flag 0 and a fixed title.
      webIntent.putExtra("key_flag", 0);
      webIntent.putExtra("key_title", getString(R.string.forgot_password_title));
      webIntent.putExtra("key_url", "http://pwd.example/");
      startActivity(webIntent);
      return;
    case R.id.layout_type_one:
      this.loginMode = 2;
      switchLoginLogic(this.loginMode);
      return;
    case R.id.layout_type_two:
      this.loginMode = 3;
      switchLoginLogic(this.loginMode);
      return;
    // This case breaks out of the switch to the lines below. Unknown ids return in the default
    // branch, so only this row selects mode 5.
    case R.id.layout_type_three:
    }
    this.loginMode = 5;
    switchLoginLogic(this.loginMode);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.act_login);
    this.backButton = ((ImageView)findViewById(R.id.login_back_button));
    this.backButton.setOnClickListener(this);
    this.layoutTypeOne = ((LinearLayout)findViewById(R.id.layout_type_one));
    this.layoutTypeOne.setOnClickListener(this);
    this.layoutTypeTwo = ((LinearLayout)findViewById(R.id.layout_type_two));
    this.layoutTypeTwo.setOnClickListener(this);
    this.layoutTypeThree = ((LinearLayout)findViewById(R.id.layout_type_three));
    this.layoutTypeThree.setOnClickListener(this);
    this.userNameView = ((ViewSetUserName)findViewById(R.id.user_name_view));
    this.userNameView.init(new UserNameSelectListener(this));
    // Hidden until a login begins; showUserNames reveals it.
    this.userNameView.setVisibility(8);
    this.editUserName = ((EditText)findViewById(R.id.edit_user_name));
    this.editPassword = ((EditText)findViewById(R.id.edit_password));
    this.editUserName.setOnFocusChangeListener(this.focusListener);
    this.editPassword.setOnFocusChangeListener(this.focusListener);
    this.editUserName.addTextChangedListener(new InputTextWatcher(this, R.id.edit_user_name));
    this.editPassword.addTextChangedListener(new InputTextWatcher(this, R.id.edit_password));
    this.textError = ((TextView)findViewById(R.id.text_error));
    this.buttonRegister = ((Button)findViewById(R.id.button_register));
    // The buttons cannot take focus, so focus and its listener stay on the two edit fields.
    this.buttonRegister.setFocusable(false);
    this.buttonRegister.setFocusableInTouchMode(false);
    this.buttonRegister.setOnClickListener(this);
    this.buttonLogin = ((Button)findViewById(R.id.button_login));
    this.buttonLogin.setFocusable(false);
    this.buttonLogin.setFocusableInTouchMode(false);
    this.buttonLogin.setOnClickListener(this);
    this.textFindPassword = ((TextView)findViewById(R.id.text_find_password));
    this.textFindPassword.setOnClickListener(this);
  }

  @Override
  protected void onDestroy()
  {
    // Pending work is cancelled and views are released first. Fields are then nulled so that late
    // callbacks hit the null checks in onUserInfoLoaded and onEvent.
    if (this.loginRequest != null) {
      this.loginRequest.cancel();
    }
    if (this.userNameView != null)
    {
      this.userNameView.release();
      this.userNameView = null;
    }
    if (this.loginTask != null) {
      this.loginTask.cancel(true);
    }
    if (this.loginLogic != null)
      this.loginLogic.onStart();
    this.loginLogic = null;
    this.loginTask = null;
    this.editUserName = null;
    this.editPassword = null;
    this.buttonRegister = null;
    this.buttonLogin = null;
    this.loginRequest = null;
    this.loginCallback = null;
    super.onDestroy();
  }

  @Override
  protected void onPause()
  {
    super.onPause();
    // Pairs with onPageResume so page time is tracked only while visible.
    StatManager.onPagePause(this);
  }

  @Override
  protected void onResume()
  {
    super.onResume();
    StatManager.onPageResume(this);
  }
}
