/*
 * Sets a fake active network, sends the connectivity broadcast and lets the main looper run the
 * app's receiver, then reads the class of connection NetworkState now holds. The expected codes
 * are 5 for Wi-Fi, 2 for a GPRS mobile link and 0 for a disconnected network.
 */
package cn.elvetro.manga.logic;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.telephony.TelephonyManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The app's connectivity receiver keeps NetworkState's class of connection current. */
@RunWith(RobolectricTestRunner.class)
public class NetworkStateTest {
    private static int typeAfterBroadcast(NetworkInfo info) {
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is changed first because the receiver reads it when the broadcast
        // arrives.
        shadowOf(cm).setActiveNetworkInfo(info);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Receivers run on the main looper, so it is idled before the state is read.
        shadowOf(Looper.getMainLooper()).idle();
        return NetworkState.getInstance().getNetworkType();
    }

    @Test
    public void receiverClassifiesWifiMobileAndNone() {
        assertEquals(5, typeAfterBroadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)));
        assertEquals(2, typeAfterBroadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_GPRS, true, NetworkInfo.State.CONNECTED)));
        assertEquals(0, typeAfterBroadcast(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED)));
    }
}
