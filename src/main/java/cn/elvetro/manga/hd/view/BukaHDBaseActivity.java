package cn.elvetro.manga.hd.view;

import android.app.Activity;

/**
 * Base of the HD screens that need no fragments.
 */
public class BukaHDBaseActivity extends Activity {
}
