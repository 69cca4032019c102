/*
 * Keeps one process-wide code for the current connection, set by refreshNetworkType and read
 * through getNetworkType and getNetworkTypeName. The codes are 0 for no connection, 1 for other
 * connected types, 2 for GPRS, EDGE and CDMA, 3 for WiMAX and the listed 3G mobile subtypes, and 5
 * for Wi-Fi. The setter and getter are synchronized, so a refresh on one thread is seen by readers
 * on another. Before the first refresh the code is 0.
 */
package cn.elvetro.manga.logic;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public final class NetworkState {
    private static NetworkState instance = new NetworkState();
    private int networkType;

    public static NetworkState getInstance() {
        return instance;
    }

    private synchronized void setNetworkType(int type) {
        this.networkType = type;
    }

    public final boolean refreshNetworkType(Context context) {
        boolean result;
        ConnectivityManager connMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without a connectivity service the stored code is left as it was and false is returned;
        // every other path stores a code and returns true.
        if (connMgr == null) {
            result = false;
        } else {
            NetworkInfo network = connMgr.getActiveNetworkInfo();
            // A missing or disconnected active network stores 0.
            if (network == null || !network.isConnected()) {
                setNetworkType(0);
                result = true;
            } else {
                int netType = network.getType();
                if (netType == ConnectivityManager.TYPE_WIFI) {
                    setNetworkType(5);
                    result = true;
                } else if (netType == ConnectivityManager.TYPE_WIMAX) {
                    setNetworkType(3);
                    result = true;
                } else {
                    if (netType == ConnectivityManager.TYPE_MOBILE) {
                        int mobileSubType = network.getSubtype();
                        if (mobileSubType == TelephonyManager.NETWORK_TYPE_GPRS
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_EDGE
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_CDMA) {
                            setNetworkType(2);
                            return true;
                        } else if (mobileSubType == TelephonyManager.NETWORK_TYPE_UMTS
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_HSUPA
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_HSPA
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_EVDO_0
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_EVDO_A
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_EVDO_B
                                || mobileSubType == TelephonyManager.NETWORK_TYPE_1xRTT) {
                            setNetworkType(3);
                            return true;
                        }
                    }
                    // Reached by mobile subtypes not listed above and by any other transport, both
                    // stored as 1; a mobile LTE connection, for example, yields 1.
                    setNetworkType(1);
                    result = true;
                }
            }
        }
        return result;
    }

    public final synchronized int getNetworkType() {
        return this.networkType;
    }

    public final String getNetworkTypeName() {
        String s;
        // Codes 0 and 1 both give an empty name, so the name cannot tell no connection apart from
        // an unlisted one.
        switch (getNetworkType()) {
            case 2:
                s = "2G";
                break;
            case 3:
                s = "3G";
                break;
            case 5:
                s = "WIFI";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }
}
