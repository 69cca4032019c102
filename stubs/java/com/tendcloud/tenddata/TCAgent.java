// Stand-in for TalkingData's analytics agent (com.tendcloud.tenddata.TCAgent, called by
// hd/BukaApp and logic/StatManager): records and sends nothing.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public final class TCAgent {
    public static boolean LOG_ON = true;

    public static void init(Context context) {
    }

    public static void setReportUncaughtExceptions(boolean report) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }
}
