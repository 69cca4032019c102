/*
 * Shows two privacy toggles for the logged-in user and sends each change to the server. Tapping a
 * row flips its check box and starts a SetPrivacyFlagTask for that bit. In the background, the
 * task calls updatePrivacyFlags, which XORs the bit into the session mask, sends the result and
 * saves it on success. The boxes are redrawn from the session mask when the view is created, when
 * the session changes through the registered listener, and after a failed update. The listener and
 * any unfinished tasks are released in onDestroyView.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.elvetro.manga.logic.ApiClient;
import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.logic.UserSessionManager;

/**
 * 设置用户隐私选项
 * 
 *
 */
public final class FragmentUserPrivacy extends BaseFragment 
								implements View.OnClickListener {
	public static String TAG = "cn.elvetro.manga.hd.hd.FragmentUserPrivacy";
	
	HDViewLoadingBox loadingBox;
	private CheckBox checkBoxFlag2;
	private CheckBox checkBoxFlag1;
	private SetPrivacyFlagTask flag1Task;
	private SetPrivacyFlagTask flag2Task;
	
	private boolean flag2On = true;
	private boolean flag1On = true;
	
	private PrivacyChangeListener settingsListener = new PrivacyChangeListener(this);

	@Override
	public void onClick(View v) {
		switch(v.getId()) {
		case R.id.privacy_back_button:
			if(!getActivity().getSupportFragmentManager().popBackStackImmediate(TAG, 0)) {
				getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
			}
			break;
		case R.id.privacy_flag1_row:
			checkBoxFlag1.setChecked(!checkBoxFlag1.isChecked());
			//取消前面的任务
			if(flag1Task!=null && flag1Task.getStatus()==AsyncTask.Status.FINISHED) {
				flag1Task.cancel(true);
			}
			//后台更新
			flag1Task = new SetPrivacyFlagTask(this, 1);
			// The new task replaces the stored reference, so onDestroyView can cancel only the
			// latest task for each row.
			flag1Task.executeCompat(new Void[0]);
			break;
		case R.id.privacy_flag2_row:
			checkBoxFlag2.setChecked(!checkBoxFlag2.isChecked());
			//取消前面的任务
			if(flag2Task!=null && flag2Task.getStatus()==AsyncTask.Status.FINISHED) {
				flag2Task.cancel(true);
			}
			//后台更新
			flag2Task = new SetPrivacyFlagTask(this, 2);
			flag2Task.executeCompat(new Void[0]);
			break;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Without a logged-in session, no view is created and no listener is registered.
		if(!UserSessionManager.getInstance().isLoggedIn()) {
			return null;
		}
		View v = inflater.inflate(R.layout.hd_fragment_user_privacy, container, false);
		v.findViewById(R.id.privacy_back_button).setOnClickListener(this);
		
		v.findViewById(R.id.privacy_flag1_row).setOnClickListener(this);
		v.findViewById(R.id.privacy_flag2_row).setOnClickListener(this);
		
		checkBoxFlag1 = (CheckBox) v.findViewById(R.id.check_box_flag1);
		checkBoxFlag2 = (CheckBox) v.findViewById(R.id.check_box_flag2);

		loadingBox = (HDViewLoadingBox) v.findViewById(R.id.fragment_user_privacy_loading_box);
		
		refreshCheckBoxes();
		
		//注册设置改变监听器
		UserSessionManager.getInstance().addListener(settingsListener);
		return v;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		//注销设置改变监听器
		UserSessionManager.getInstance().removeListener(settingsListener);
		
		//取消更新中的任务
		if(flag1Task!=null && flag1Task.getStatus()!=AsyncTask.Status.FINISHED) {
			flag1Task.cancel(true);
		}
		if(flag2Task!=null && flag2Task.getStatus()!=AsyncTask.Status.FINISHED) {
			flag2Task.cancel(true);
		}
	}
	
	/**
	 * Synchronized on the fragment so the two flag tasks do not read and write the mask at once.
	 * For example, mask 2 with flags 1 gives 3, which is sent and, on return code 0, stored in the
	 * session and saved.
	 */
	synchronized SimpleResult updatePrivacyFlags(int flags) {
		flags = UserSessionManager.getInstance().getSession().getPosition() ^ flags;
		ApiClient client = new ApiClient();
		
		SimpleResult requestResult = client.setUserMask(UserSessionManager.getInstance().getSession().getTitle(), flags);
		if(requestResult!=null && requestResult.returnCode==0) {
			//更新设置
			UserSessionManager.getInstance().getSession().setPosition(flags);
			UserSessionManager.getInstance().saveMask(getActivity());
		}
		return requestResult;
	}
	
	void refreshCheckBoxes() {
		int mask = UserSessionManager.getInstance().getSession().getPosition();
		// A set bit means the option is off, so a box is checked when its bit is clear. Mask 1,
		// for example, leaves flag1 unchecked and flag2 checked.
		flag1On = (mask&1)!=1;
		checkBoxFlag1.setChecked(flag1On);

		flag2On = (mask&2)!=2;
		checkBoxFlag2.setChecked(flag2On);
	}
}
