/*
 * Overlay panel for entering a new user name: init binds the child views and listeners, show
 * resets the message and makes the panel visible, and submitName checks the trimmed input before
 * starting a SetUserNameTask with the old and new names. setLoading swaps the input container and
 * the status box, and setStatusMessage maps a numeric code to a message. The fields set by init
 * are read by the other methods, so init must run after the layout is inflated and before show.
 * After release those fields are null and the null-guarded methods do nothing.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.text.InputFilter;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.logic.UserSessionManager;

public class ViewSetUserName extends RelativeLayout {

	public ViewSetUserName(Context context) {
		super(context);
	}
	
    public ViewSetUserName(Context context, AttributeSet attr) {
    	super(context, attr);
    }

    public ViewSetUserName(Context context, AttributeSet attr, int defStyle) {
    	super(context, attr, defStyle);
    }
    
    private LinearLayout container;
    private ViewDownloadStatusBox statusBox;
    private Button confirmButton;
    private Button cancelButton;
    EditText nameInput;
    private TextView messageView;
    
    /**
     * Passed to SetUserNameTask together with the new name.
     */
    String oldName;
    
    SetUserNameCallback callback;
    
    // Checks the entered name and submits it only when it is short enough and differs from the current one
    static void submitName(ViewSetUserName view) {
    	if (view.nameInput != null) {
    		String name = view.nameInput.getText().toString().trim();
    		// The length is counted after trim, so surrounding spaces never count; with the
    		// default limit of 32, a 33-character name shows message 5 and starts no task.
    		if (name != null && name.length() > view.maxNameLength) {
    			view.setStatusMessage(5);
    			view.setLoading(false);
    		} else if (name.equals(UserSessionManager.getInstance().getSession().getDesc())) {
    			view.setStatusMessage(4);
    			view.setLoading(false);
    		} else {
    			new SetUserNameTask(view, view.oldName, name).executeCompat(new Void[0]);
    		}
    	}
    }
    
    /**
     * Requires init to have run, since nameInput is used without a null check; the message is
     * reset to code 0 each time the panel opens.
     */
    public final void show() {
    	setStatusMessage(0);
    	setVisibility(View.VISIBLE);

    	nameInput.setFocusable(true);
    	nameInput.setFocusableInTouchMode(true);
    }
    
    /**
     * Codes 1 to 5 each pick a string resource and share one text color, code 0 uses a different
     * color, and any other code leaves the message unchanged; code 5 formats the current
     * maxNameLength into its text.
     */
    public final void setStatusMessage(int status) {
    	if (messageView != null) {
    		if (status == 1) {
    			messageView.setText(getContext().getString(R.string.see_user_space_setting_name_repeat));
    			messageView.setTextColor(0xFFC3541B);
    		} else if (status == 2) {
    			messageView.setText(getContext().getString(R.string.see_user_space_setting_name_sensitive));
    			messageView.setTextColor(0xFFC3541B);
    		} else if (status == 3) {
    			messageView.setText(getContext().getString(R.string.see_user_space_setting_name_setting));
    			messageView.setTextColor(0xFFC3541B);
    		} else if (status == 0) {
    			messageView.setText(getContext().getString(R.string.see_user_space_invalid_username));
    			messageView.setTextColor(0xFF3A3A3A);
    		} else if (status == 4) {
    			messageView.setText(getContext().getString(R.string.see_user_space_setting_name_review));
    			messageView.setTextColor(0xFFC3541B);
    		} else if (status == 5) {
    			messageView.setText(String.format(getContext().getString(R.string.see_user_space_invalid_name), maxNameLength));
    			messageView.setTextColor(0xFFC3541B);
    		}    		
    	}
    }
    
    /**
     * Defaults to 32 characters; limitNameLength lowers it to 30, and the same value drives both
     * the check in submitName and the text of message 5.
     */
    int maxNameLength = 32;
    
    public final void init(final SetUserNameCallback userCallback) {
    	callback = userCallback;
    	
    	// Children are looked up by id, so the layout holding them must already be this view's
    	// content when init is called.
    	container = (LinearLayout) findViewById(R.id.popupcontainer);
    	statusBox = (ViewDownloadStatusBox) findViewById(R.id.downloadstatusbox);
    	confirmButton = (Button) findViewById(R.id.confirm);
    	cancelButton = (Button) findViewById(R.id.cancel);
    	nameInput = (EditText) findViewById(R.id.username);
    	messageView = (TextView) findViewById(R.id.message);
    	
    	// Both buttons get an instance of the same listener class, each built with this view.
    	confirmButton.setOnClickListener(new SetUserNameClickListener(this));
    	cancelButton.setOnClickListener(new SetUserNameClickListener(this));
    	statusBox.initViews();
    	statusBox.setListener(new SetUserNameStatusListener(this));
    	
    	// setOnClickListener marks the view clickable even with a null listener, so taps on the
    	// overlay itself are consumed instead of reaching views underneath.
    	setOnClickListener(null);
    }
    
    public final void setOldName(String oldName) {
    	this.oldName = oldName;
    }
    
    /**
     * Both statusBox and container must be non-null, so this does nothing before init or after
     * release.
     */
    public final void setLoading(boolean loading) {
    	if (statusBox != null && container != null) {
    		if (loading) {
    			container.setVisibility(View.GONE);
    			statusBox.showLoading();
    		} else {
    			statusBox.setVisibility(View.GONE);
    			container.setVisibility(View.VISIBLE);
    		}
    	}
    }

	public final void limitNameLength() {
		if (nameInput != null) {
			// The input filter and the submit check use the same 30, so typed text cannot exceed
			// what submitName accepts.
			maxNameLength = 30;
			nameInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(maxNameLength) });
		}
	}

	public final void setInputText(String input) {
		if (nameInput != null) {
			nameInput.setText(input);
		}
	}
	
	public final void setStatusText(String text) {
		if (messageView != null) {
			messageView.setText(text);
			messageView.setTextColor(0xFFC3541B);
		}
	}
	
    /**
     * Unlike release, this notifies the callback first and keeps all references, so the panel can
     * be shown again.
     */
    public final void dismiss() {
    	if (callback != null) {
    		callback.onDismiss();
    	}
    	setVisibility(View.GONE);
    }
    
    /**
     * Hides without notifying the callback and drops every view reference; statusBox is released
     * before its reference is cleared.
     */
    public final void release() {
    	setVisibility(View.GONE);
    	
    	callback = null;
    	if (statusBox != null) {
    		statusBox.release();
    		statusBox = null;
    	}
    	
    	nameInput = null;
    	confirmButton = null;
    	cancelButton = null;
    	container = null;
    	
    	messageView = null;
    }
}
