/*
 * Stores an integer chosen on a seek bar inside a preference dialog. The constructor reads the
 * message, unit suffix, default and maximum from attributes in the Android namespace.
 * onCreateDialogView builds the dialog body and loads the persisted value. Every progress change
 * then updates the large value label, persists the value, and reports it to the preference change
 * listener and to an optional OnSeekValueListener.
 */
package cn.elvetro.common.widget;

import android.content.Context;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends DialogPreference implements SeekBar.OnSeekBarChangeListener {

    private SeekBar mSeekBar;
    private TextView mValueView;
    private TextView mMessageView;
    
    private String mDialogMessage;
    private String mUnit;
    
    private int mMaxValue;
    private int mDefaultValue;
    private int mCurrentValue = 0;
    
    private Context mContext;
    
    private OnSeekValueListener mListener;
    
    public SeekBarPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        this.mContext = context;
        
        // Null when the attribute is absent, in which case no message line is added to the dialog.
        mDialogMessage = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "dialogMessage");
        
        // The android:text attribute is used as a suffix appended directly to the number, e.g. 40
        // with "%" shows "40%".
        mUnit = attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "text");
        
        mDefaultValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "defaultValue", 0);
        
        // Defaults to 100 when android:max is not set.
        mMaxValue = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "max", 100);
    }

    public final void setOnValueChangeListener(OnSeekValueListener listener) {
        mListener = listener;
    }
    
    @Override
    protected void onBindDialogView(View view) {
        super.onBindDialogView(view);
        
        // mSeekBar is created in onCreateDialogView, which the dialog calls before binding, so
        // that order is required here.
        mSeekBar.setMax(mMaxValue);
        mSeekBar.setProgress(mCurrentValue);
    }

    @Override
    protected View onCreateDialogView() {

        LinearLayout.LayoutParams params;
        LinearLayout layout = new LinearLayout(mContext);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(6, 6, 6, 6);
        
        if (mDialogMessage != null) {
            mMessageView = new TextView(mContext);
            mMessageView.setText(mDialogMessage);
            layout.addView(mMessageView);
        }
        
        // The value label must exist before the seek bar gets its listener and progress, because
        // onProgressChanged writes into it.
        mValueView = new TextView(mContext);
        mValueView.setGravity(Gravity.CENTER_HORIZONTAL);
        mValueView.setTextSize(32);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layout.addView(mValueView, params);

        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, getContext().getResources().getDisplayMetrics());
        mSeekBar = new SeekBar(mContext);
        mSeekBar.setOnSeekBarChangeListener(this);
        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.topMargin = padding;
        params.bottomMargin = padding;
        layout.addView(mSeekBar, params);

        // Reading the persisted value here means each newly built dialog starts from the last
        // stored value.
        if (shouldPersist())
            mCurrentValue = getPersistedInt(mDefaultValue);
        
        mSeekBar.setMax(mMaxValue);
        mSeekBar.setProgress(mCurrentValue);
        
        return layout;
    }

    @Override
    public void onProgressChanged(SeekBar seek, int value, boolean fromTouch) {

        String t = String.valueOf(value);
        mValueView.setText(mUnit == null ? t : t.concat(mUnit));
        mCurrentValue = value;

        // Every change, including each step of a drag, is persisted at once; the dialog's close
        // result is not consulted.
        if (shouldPersist())
            persistInt(value);
        
        callChangeListener(new Integer(value));
        
        if (mListener != null) {
            mListener.onSeekValueChanged(value);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seek) {}

    @Override
    public void onStopTrackingTouch(SeekBar seek) {}

    @Override
    protected void onSetInitialValue(boolean restore, Object defaultValue) {
        super.onSetInitialValue(restore, defaultValue);
        
        // On restore, the stored value is used when persistence is on, else 0; otherwise
        // defaultValue must be a non-null Integer, since it is unboxed.
        if (restore)
            mCurrentValue = shouldPersist() ? getPersistedInt(mDefaultValue) : 0;
        else
            mCurrentValue = (Integer)defaultValue;
    }
}
