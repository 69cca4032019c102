/*
 * Builds a device id at init from the hardware serial number and Wi-Fi MAC address, hashes it with
 * FileNameUtil.hash and appends a two-character code showing which sources were present. When
 * neither source is available, it hashes a random number kept in an ".asset" file under the app
 * base directory instead, so the id stays stable across runs. getDeviceId returns "" until init
 * has run.
 */
package cn.elvetro.manga.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import cn.elvetro.manga.logic.AppPaths;

public final class DeviceIdentifier {
	
	private static String deviceId = "";

	public final static String getDeviceId() {
		return deviceId;
	}

	public final static void init ( Context context ) {
		BuildCompat buildCompat = new BuildCompat();
		
		String assetId = "";
		
		WifiManager wm = ( WifiManager )context.getSystemService ( Context.WIFI_SERVICE );
		WifiInfo wi = wm.getConnectionInfo ();
		
		String serialNo = buildCompat.getSerialNumber();
		String macAddress = wi.getMacAddress();
		
		String assetPath = String.format("%s/%s", AppPaths.getBaseDir(), ".asset");
		
		String assetId2 = FileUtils.readText(assetPath);
		if ( assetId2.equals("") )
		{
			// A random value from 0 to 99,999,999, written back so that later runs read the same
			// value.
			int randomAssetId = (int)(Math.random() * 100000000);
			assetId2 = Integer.toString(randomAssetId);
			FileUtils.writeText(assetPath, assetId2);
		}
		
		// 'S' or '0' marks the serial, then 'M' or '0' the MAC; e.g. serial only gives "S0".
		String blockType = "";

		if ( !TextUtils.isEmpty ( serialNo ) ) {
			assetId += serialNo;
			blockType += 'S';
		} else {
			blockType += '0';
		}

		if ( !TextUtils.isEmpty ( macAddress ) ) {
			assetId += macAddress;
			blockType += 'M';
		} else {
			blockType += '0';
		}

		do {
			if ( !TextUtils.isEmpty ( assetId ) ) {
				deviceId = FileNameUtil.hash ( assetId ) + blockType;
				break;
			}
			
			if (!TextUtils.isEmpty ( assetId2 )) {
				deviceId += FileNameUtil.hash ( assetId2 ) + blockType;
				break;
			}
		} while (false);
	}
}
