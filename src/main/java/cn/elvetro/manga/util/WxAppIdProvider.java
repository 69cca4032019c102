/*
 * Picks an app id string by build and channel: the VersionType check wins first, then the channels
 * "google" and "google2", with a fourth value for all other channels.
 */
package cn.elvetro.manga.util;

import cn.elvetro.manga.logic.ChannelHelper;
import cn.elvetro.manga.logic.VersionType;

public final class WxAppIdProvider {

	public final static String getWxAppId(){
		String appId = null;

		if(VersionType.isVerTypeOne())
			appId = "WX_APP_ID_PLACEHOLDER_1";
		else if(ChannelHelper.getChannel().equals("google"))
			appId = "WX_APP_ID_PLACEHOLDER_2";
		else if(ChannelHelper.getChannel().equals("google2"))
			appId = "WX_APP_ID_PLACEHOLDER_3";
		else
			appId = "WX_APP_ID_PLACEHOLDER_4";

		return appId;
	}
}
