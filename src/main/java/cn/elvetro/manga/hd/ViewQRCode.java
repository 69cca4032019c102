/*
 * Box with a QR image, a title and two text buttons, inflated from layout_qr_area into this view.
 * Each button reports clicks to the QRCodeListener with the data type from setData and the tag
 * that setButtonText stored. setButtonText must therefore have run for a button before it is
 * clicked with a listener set, since the tag is unboxed to int.
 */
package cn.elvetro.manga.hd;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class ViewQRCode extends LinearLayout implements View.OnClickListener {
	private String content;
	private int dataType;
	private ImageView qrImage;
	private TextView titleView;
	private TextView secondaryButton;
	private TextView primaryButton;
	private QRCodeListener listener;
	private RelativeLayout qrLayout;

	public ViewQRCode(Context context, AttributeSet attrs) {
		super(context, attrs);
		initViews();
	}

	public ViewQRCode(Context context) {
		super(context);
		initViews();
	}

	private void initViews() {
		View view = LayoutInflater.from(getContext()).inflate(
				R.layout.layout_qr_area, this);
		qrImage = (ImageView) view.findViewById(R.id.scan_code_img);

		titleView = (TextView) view.findViewById(R.id.content);
		secondaryButton = (TextView) view.findViewById(R.id.remind_btn);
		secondaryButton.setOnClickListener(this);
		primaryButton = (TextView) view.findViewById(R.id.share_btn);
		primaryButton.setOnClickListener(this);
		qrLayout = (RelativeLayout) view.findViewById(R.id.scan_code_layout);
	}

	public final void adjustQrSize() {
		ViewGroup.LayoutParams layoutParams = qrImage.getLayoutParams();
		// Makes the image square at the width from this view's layout params, so those params must
		// already be set; a MATCH_PARENT or WRAP_CONTENT width is copied as that constant to both
		// sides.
		layoutParams.width = getLayoutParams().width;
		layoutParams.height = layoutParams.width;
		qrImage.setLayoutParams(layoutParams);
	}

	public final void setBackgroundRes(int res) {
		qrLayout.setBackgroundResource(res);
	}

	public final void setQrBitmap(Bitmap image) {
		if (qrImage != null) {
			qrImage.setImageBitmap(image);
		}
	}

	public final void setListener(QRCodeListener l) {
		listener = l;
	}

	public final void setTitle(String title) {
		titleView.setText(title);
	}

	public final void setData(String content, int dataType) {
		this.content = content;
		this.dataType = dataType;
	}

	public final void setButtonText(String str, int color, int type) {
		// Type 1 targets the primary (share) button and type 2 the secondary (remind) one; other
		// types are ignored.
		switch (type) {
		case 1:
			primaryButton.setText(str);
			primaryButton.setTextColor(color);
			primaryButton.setTag(type);
			break;
		case 2:
			secondaryButton.setText(str);
			secondaryButton.setTextColor(color);
			secondaryButton.setTag(type);
			break;

		}
	}

	@Override
	public void onClick(View v) {
		int tag;
		switch (v.getId()) {
		case R.id.share_btn:
		case R.id.remind_btn:
			if (listener != null) {
				// The tag is the type stored by setButtonText, so 1 means the primary button and 2
				// the secondary one.
				tag = (Integer) v.getTag();
				listener.onAction(dataType, tag);
			}
			break;
		}
	}
}
