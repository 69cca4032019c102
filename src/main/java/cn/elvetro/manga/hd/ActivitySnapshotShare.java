/*
 * Builds its layout in code, with the image filling the space above a text box and a share button.
 * The path is the temp folder joined with the file name, and the screen closes at once when the
 * name is missing or no file is there. Sharing sends an ACTION_SEND with the file's URI and the
 * edited text through a chooser, then closes the screen.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.io.File;

import cn.elvetro.manga.logic.AppPaths;

/**
 * Shows a reader snapshot saved in the temp folder ("pic_name") with an editable text
 * ("extra_text") and shares both through the apps that take an image.
 */
public class ActivitySnapshotShare extends Activity implements View.OnClickListener {
	private String path;
	private EditText textEdit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String name = getIntent().getStringExtra("pic_name");
		// Joined directly; a null name leaves path null.
		path = name == null ? null : AppPaths.getTempDir() + name;
		if (path == null || !new File(path).exists()) {
			finish();
			// The return keeps onCreate from building views for a screen that is already
			// finishing.
			return;
		}
		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		ImageView image = new ImageView(this);
		image.setImageBitmap(BitmapFactory.decodeFile(path));
		image.setAdjustViewBounds(true);
		// Height 0 with weight 1 gives the image all the height that the text box and the button
		// leave.
		root.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
		textEdit = new EditText(this);
		String text = getIntent().getStringExtra("extra_text");
		// Without "extra_text" a default share message is used.
		textEdit.setText(text == null ? getString(R.string.sharereadsnapshot2) : text);
		root.addView(textEdit);
		Button shareButton = new Button(this);
		shareButton.setText(R.string.reader_menu_share);
		shareButton.setOnClickListener(this);
		root.addView(shareButton);
		setContentView(root);
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/png");
		intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
		intent.putExtra(Intent.EXTRA_TEXT, textEdit.getText().toString());
		startActivity(Intent.createChooser(intent, getString(R.string.reader_menu_share)));
		// Closes as soon as the chooser starts, so every tap shares once.
		finish();
	}
}
