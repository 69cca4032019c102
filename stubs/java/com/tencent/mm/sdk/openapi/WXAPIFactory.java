// Stand-in for the WeChat SDK's factory (com.tencent.mm.sdk.openapi.WXAPIFactory), as called by
// hd/wxapi/WXEntryActivity. WeChat is not reached: nothing is shared through it, so every intent
// handed over is answered as a share that failed.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public final class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                BaseResp resp = new BaseResp();
                resp.errCode = BaseResp.ErrCode.ERR_SENT_FAILED;
                handler.onResp(resp);
                return true;
            }
        };
    }
}
