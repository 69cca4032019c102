/*
 * Lets the user enter a new user name in an overlay form, with status messages and a loading box
 * shown while a rename runs. setCallback must run first: it looks up the child views and wires the
 * OK and cancel buttons and the loading box retry to listeners. show uses nameInput directly, and
 * the other methods depend on those views being set. submitUserName checks the trimmed input
 * against maxLength and against the session's current value before starting SetUserNameTask. reset
 * hides the view and drops every view reference, so setCallback must run again before the view is
 * reused.
 */
package cn.elvetro.manga.hd.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.logic.UserSessionManager;

public class HDViewSetUserName extends RelativeLayout
{
	public HDViewSetUserName(Context context) {
		super(context);
	}

	public HDViewSetUserName(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public HDViewSetUserName(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	String userName;
	/**
	 * Longest accepted name in characters after trimming; also inserted into the code 5 message.
	 */
	int maxLength = 32;
	EditText nameInput;
	private TextView messageView;
	
    private Button cancelButton;
    private Button okButton;
    private LinearLayout formLayout;
    private HDViewLoadingBox loadingBox;
    StringCallback callback;
    
    // Validates the entered name and starts the rename request
    static void submitUserName(HDViewSetUserName view)
    {
    	if(view.nameInput != null)
    	{
    		// Leading and trailing spaces are dropped before the checks, so "  ab " is checked as
    		// "ab".
    		String name = view.nameInput.getText().toString().trim();
    		// Code 5 means too long; e.g. 33 characters with maxLength 32 fails, while 32 passes.
    		int error = (name != null && name.length() > view.maxLength) ? 5 : 0;
    		if(error != 0)
    		{
    			view.setStatusMessage(5);
    			view.setLoading(false);
    		}
    		else if(name.equals(UserSessionManager.getInstance().getSession().getDesc()))
    		{
    			view.setStatusMessage(4);
    			view.setLoading(false);
    		}
    		else
    		{
    			// The task receives both the stored userName and the trimmed new name.
    			new SetUserNameTask(view, view.userName, name).executeCompat(new Void[0]);
    		}
    	}
    }
    
    public final void show()
    {
    	// Code 0 restores the default prompt in grey.
    	setStatusMessage(0);
    	setVisibility(View.VISIBLE);
    	
    	nameInput.setFocusable(true);
    	nameInput.setFocusableInTouchMode(true);
    }
    
    /**
     * Maps codes 0 to 5 to string resources; 0 uses dark grey, 1 to 5 an orange-red, and any other
     * code leaves the message unchanged.
     */
    public final void setStatusMessage(int code)
    {
    	if(messageView != null)
    	{
    		if(code == 1)
    		{
    			messageView.setText(getContext().getString(R.string.register_cue_username_len3));
    			messageView.setTextColor(0xFFC3541B);
    		}
    		else if(code == 2)
    		{
    			messageView.setText(getContext().getString(R.string.register_cue_username_len4));    			
    			messageView.setTextColor(0xFFC3541B);
    		}
    		else if(code == 3)
    		{
    			messageView.setText(getContext().getString(R.string.register_cue_username_len6));    			
    			messageView.setTextColor(0xFFC3541B);
    		}
    		else if(code == 0)
    		{
    			messageView.setText(getContext().getString(R.string.register_cue_default_username));    			
    			messageView.setTextColor(0xFF3A3A3A);
    		}
    		else if(code == 4)
    		{
    			messageView.setText(getContext().getString(R.string.register_cue_username_len6_other));    			    			
    			messageView.setTextColor(0xFFC3541B);
    		}
    		else if(code == 5)
    		{
    			// This string resource takes maxLength as its format argument.
    			messageView.setText(String.format(getContext().getString(R.string.register_cue_username_len6_long), maxLength));    			    			
    			messageView.setTextColor(0xFFC3541B);
    		}
    	}    	    	
    }

	public final void setCallback(StringCallback callback) {
		this.callback = callback;
		this.formLayout = (LinearLayout)findViewById(R.id.hd_usercontent_edit);
		this.loadingBox = (HDViewLoadingBox)findViewById(R.id.hd_viewsetusername_loading);
		this.okButton = (Button)findViewById(R.id.hd_btn_setname_ok);
		this.cancelButton = (Button)findViewById(R.id.hd_btn_setname_cancel);
		this.nameInput = (EditText)findViewById(R.id.hd_edtit_setname);
		this.messageView = (TextView)findViewById(R.id.hd_tv_usermsg);
		
	    this.okButton.setOnClickListener(new SetUserNameClickListener(this));
	    this.cancelButton.setOnClickListener(new SetUserNameClickListener(this));
	    this.loadingBox.setCallback(new SetUserNameRetryListener(this));
	    // setOnClickListener also makes the layout clickable, so taps on the overlay are consumed
	    // instead of reaching views beneath it.
	    this.setOnClickListener(null);		
	}

	public final void setUserName(String userName2) 
	{
		this.userName = userName2;		
	}

	public final void setLoading(boolean loading) 
	{
		// Does nothing until setCallback has found both the form and the loading box.
		if(loadingBox != null && formLayout != null)
		{
			if(loading)
			{
				formLayout.setVisibility(View.GONE);
				loadingBox.showLoading();
			}
			else
			{
				loadingBox.hideLoading();
				formLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	public final void reset() 
	{
		// After this, nameInput is null, so show fails until setCallback runs again.
		this.setVisibility(View.GONE);
		this.callback = null;
		
		if(loadingBox != null)
		{
			HDViewLoadingBox lbTmp = loadingBox;
			loadingBox = null;
		}
		
		this.nameInput = null;
		this.okButton = null;
	    this.cancelButton = null;
	    this.formLayout = null;
	    this.messageView = null;
	}

	public final void setInputText(String name) 
	{
		if(this.nameInput != null)
			this.nameInput.setText(name);
	}

	public final void hide() 
	{
		if(callback != null)
		{
			StringCallback cb = callback;
		}
		this.setVisibility(View.GONE);		
	}

	/**
	 * Shows free text, always in the error colour.
	 */
	public final void setMessageText(String message) 
	{
		if(this.messageView != null)
		{
			this.messageView.setText(message);
			this.messageView.setTextColor(0xFFC3541B);
		}
	}
}
