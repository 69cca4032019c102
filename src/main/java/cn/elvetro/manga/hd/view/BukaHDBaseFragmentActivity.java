package cn.elvetro.manga.hd.view;

import android.support.v4.app.FragmentActivity;

/**
 * Base of the HD screens that host support fragments.
 */
public class BukaHDBaseFragmentActivity extends FragmentActivity {
}
