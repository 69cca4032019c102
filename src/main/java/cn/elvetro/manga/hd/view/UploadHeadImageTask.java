/*
 * Uploads the image at EditUserInfoFragment.headTempPath as a multipart JPEG post, together with
 * the session user key and a hash of that key. The trimmed response body is returned as the new
 * photo URL. onPreExecute schedules the loading indicator. onPostExecute hides it, then either
 * shows a failure toast when no URL came back or stores the URL in the session, saves the photo
 * and notifies listeners. In both cases it then deletes the temporary file.
 */
package cn.elvetro.manga.hd.view;

import cn.elvetro.manga.hd.R;
import android.text.TextUtils;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.HttpResult;
import cn.elvetro.manga.logic.HttpUtils;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.util.CompatAsyncTask;
import cn.elvetro.manga.util.FileNameUtil;
import cn.elvetro.manga.util.FileUtils;

final class UploadHeadImageTask extends
		CompatAsyncTask {

	final EditUserInfoFragment owner;
	
	UploadHeadImageTask(EditUserInfoFragment e){
		owner = e;
	}

	@Override
	protected final Object doInBackground(Object... params) {
		
		String uploadData = null;
		// When the temp file has no content, no request is sent and null is returned, which
		// onPostExecute treats as a failure.
		if(FileUtils.hasContent(EditUserInfoFragment.headTempPath)){
			String userKey = UserSessionManager.getInstance()
					.getSession().getTitle();
			// The "c" parameter is the lowercase MD5 hex of the user key joined with a fixed
			// suffix.
			String md5Str = FileNameUtil.md5(userKey + ",YOUR_API_SALT")
					.toLowerCase();
			
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("userkey", userKey));
			params2.add(new BasicNameValuePair("c", md5Str));
			HttpResult ret = HttpUtils.postMultipart(
					AppPaths.host("http://index.manga-upload.example:8000/user_uploadhead.php"),
					EditUserInfoFragment.headTempPath, "file", "userHeadImage",
					"image/jpeg", params2);
			// Only a transfer without error and with status 200 yields a body; anything else
			// leaves the result null.
			if (!ret.hasError && ret.statusCode == 200) {
				uploadData = ret.body.trim();
			}
		}
		
		return uploadData;
	}

	@Override
	protected final void onPostExecute(Object result) {
		String userPhoto = (String) result;
		super.onPostExecute(userPhoto);
		EditUserInfoFragment.hideLoading(owner);
		// A body that is empty after trimming also counts as a failed upload.
		if (TextUtils.isEmpty(userPhoto)) {
			Toast.makeText(owner.getActivity(), R.string.uploadHeadFailMsg,
					Toast.LENGTH_SHORT).show();
			EditUserInfoFragment.hideLoading(owner);
		} else {
			UserSessionManager.getInstance().getSession()
					.setUrl(userPhoto);
			UserSessionManager.getInstance().saveUserPhoto(owner.getActivity());
			UserSessionManager.getInstance().notifyListeners();
		}

		// This runs on both success and failure, so every upload attempt consumes the temporary
		// file.
		FileUtils.deleteFile(EditUserInfoFragment.headTempPath);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		EditUserInfoFragment.showLoadingDelayed(owner);
	}

}
