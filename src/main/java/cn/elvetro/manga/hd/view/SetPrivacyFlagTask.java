/*
 * Runs one privacy bit change off the UI thread. onPreExecute shows the slow-loading box,
 * doInBackground calls the fragment's updatePrivacyFlags with the bit (1 or 2), and onPostExecute
 * hides the box and reports the result.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import cn.elvetro.manga.logic.SimpleResult;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;

final class SetPrivacyFlagTask extends CompatAsyncTask {
	
	final FragmentUserPrivacy fragment;
	
	private int option;

	public SetPrivacyFlagTask(FragmentUserPrivacy fragment, int option) {
		super();
		this.fragment = fragment;
		this.option = option;
	}
	
	@Override
	protected Object doInBackground(Object... arg0) {
		return fragment.updatePrivacyFlags(option);
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		
		if(fragment.loadingBox!=null){
			fragment.loadingBox.hideLoading();
		}
		
		SimpleResult taskResult = (SimpleResult) result;
		// A null result or a non-zero return code counts as failure. The server message is shown
		// if present, and otherwise a default text, and the boxes are reset from the unchanged
		// mask. On success, session listeners are notified, which redraws the boxes.
		if(taskResult==null || taskResult.returnCode !=0){
			String text = fragment.getActivity().getString(R.string.privacy_update_failed);
			if(taskResult!=null && !TextUtils.isEmpty(taskResult.message)) {
				text = taskResult.message;
			}
			
			Toast toast = Toast.makeText(fragment.getActivity(), text, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();

			//服务器通信失败, 需要恢复到最后状态
			fragment.refreshCheckBoxes();
		}else{
			UserSessionManager.getInstance().notifyListeners();
		}
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		
		if(fragment.loadingBox!=null) {
			fragment.loadingBox.showSlowLoading();
		}
	}
	
}
