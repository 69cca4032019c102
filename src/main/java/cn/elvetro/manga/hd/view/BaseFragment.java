package cn.elvetro.manga.hd.view;

import android.support.v4.app.Fragment;

/**
 * Base of the HD fragments.
 */
public class BaseFragment extends Fragment {
}
