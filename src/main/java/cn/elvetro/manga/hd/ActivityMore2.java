package cn.elvetro.manga.hd;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.elvetro.manga.hd.view.HDActivityFeedback;

/**
 * The more tab of the main screen: entries for the downloads, local manga, settings, the update
 * check, feedback and the about screen, which open what the main screen's option items name.
 */
public class ActivityMore2 extends Activity implements View.OnClickListener {
	private final int[] entryIds = { R.id.downloadmanager, R.id.localmanga, R.id.setting, R.id.update, R.id.feedback, R.id.about };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_more2);
		for (int id : entryIds)
			findViewById(id).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		int id = v.getId();
		if (id == R.id.downloadmanager) {
			i = new Intent(this, ActivityDownload.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (id == R.id.localmanga) {
			i = new Intent(this, ActivityLocalMangaDir.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else if (id == R.id.setting) {
			i = new Intent(this, ActivitySetting.class);
		} else if (id == R.id.update) {
			// the check's dialogs need the window of the screen that hosts this tab
			new UpdateChecker().check(getParent() != null ? getParent() : this, false);
		} else if (id == R.id.feedback) {
			i = new Intent(this, HDActivityFeedback.class);
		} else if (id == R.id.about) {
			i = new Intent(this, ActivityBukaInfo2.class);
		}
		if (i != null)
			startActivity(i);
	}
}
