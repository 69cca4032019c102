/*
 * Watches one register field, identified by its view id, to clear server errors and gate the
 * submit button.
 */
package cn.elvetro.manga.hd.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

import cn.elvetro.manga.hd.R;

final class RegisterFieldWatcher
  implements TextWatcher
{
  final HDActivityRegister activity;
  /**
   * The view id of the watched field, compared against R.id.username, password and confirm.
   */
  private int inputId = 0;

  public RegisterFieldWatcher(HDActivityRegister activity, int id)
  {
    this.activity = activity;
    this.inputId = id;
  }

  @Override
  public final void afterTextChanged(Editable s)
  {
    // An error is cleared only by editing a field it concerns. Username clears 116 and 119, password
    // clears 2, and password or confirmation clears 3.
    if (this.activity.errorState != 0)
    {
      if ((this.inputId == R.id.username) && ((this.activity.errorState == 116) || (this.activity.errorState == 119)))
      {
    	  this.activity.errorState = 0;
        HDActivityRegister.updateError(this.activity, this.activity.errorState);
      } 
      else if ((this.inputId == R.id.password) && (this.activity.errorState == 2))
      {
    	  this.activity.errorState = 0;
        HDActivityRegister.updateError(this.activity, this.activity.errorState);
      }
      else if (((this.inputId == R.id.password) || (this.inputId == R.id.confirm)) && (this.activity.errorState == 3))
      {
    	  this.activity.errorState = 0;
        HDActivityRegister.updateError(this.activity, this.activity.errorState);
      }
    }
    
    // Submit is enabled only when no error is pending and username, password and confirmation are
    // all non-empty; for example, a pending 116 keeps it disabled until the username is edited.
    Button button = this.activity.submitButton;
    boolean enabled = false;
    
    if (this.activity.errorState == 0)
    {
      String username = this.activity.usernameInput.getText().toString();
      String password = this.activity.passwordInput.getText().toString();
      String password2 = this.activity.confirmInput.getText().toString();
      button = this.activity.submitButton;
      if (HDActivityRegister.isEmpty(username) || HDActivityRegister.isEmpty(password) || HDActivityRegister.isEmpty(password2))
    	  enabled = false; 
      else
    	  enabled = true;
    }
    button.setEnabled(enabled);
   
  }

  @Override
  public final void beforeTextChanged(CharSequence s, int start, int count, int after)
  {
  }

  @Override
  public final void onTextChanged(CharSequence s, int start, int before, int count)
  {
  }
}
