/*
 * Receives results from the WeChat SDK. On creation it builds the API object from the configured
 * app id and passes the launching intent to the SDK, which then calls back onReq or onResp on this
 * handler. onResp shows a toast for success or send failure and then closes the activity.
 */
package cn.elvetro.manga.hd.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Toast;

import cn.elvetro.manga.hd.R;
import cn.elvetro.manga.util.WxAppIdProvider;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		api = WXAPIFactory.createWXAPI(this, WxAppIdProvider.getWxAppId(), false);
		// handleIntent reads the intent and dispatches to onReq or onResp on this handler.
		api.handleIntent(getIntent(), this);
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		String result = "";

		// Any code other than ERR_OK or ERR_SENT_FAILED leaves result empty, and the check below
		// shows no toast for it.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			result = getString(R.string.hd_share_ok);
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			result = getString(R.string.hd_ShareDenied);
			break;
		default:
			break;
		}

		if (resp.errCode == BaseResp.ErrCode.ERR_OK
				|| resp.errCode == BaseResp.ErrCode.ERR_SENT_FAILED) {
			Toast.makeText(this, result, Toast.LENGTH_LONG).show();
		}

		// The activity finishes after every response, whatever the code, so it never stays open
		// once the result is handled.
		finish();
	}
}
