/*
 * Launches the app the way the home screen would, using the package's launch intent, and checks
 * that the startup activity finishes and hands over to HDActivityMain with its service binder
 * already set.
 */
package cn.elvetro.manga.hd.view;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.elvetro.manga.hd.AppHost;

@RunWith(RobolectricTestRunner.class)
public class StartupTest {
    @Test
    public void launcherEndsOnMainScreenWithServiceBound() {
        AppHost host = new AppHost();
        Intent launch = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
        Activity startup = host.start(launch);
        assertTrue(startup instanceof HDActivityStartup);
        // The long settle gives the startup screen time to finish and start the main screen.
        host.settle(500, 20000);
        assertTrue(startup.isFinishing());
        Activity front = host.front();
        assertTrue(String.valueOf(front), front instanceof HDActivityMain);
        assertNotNull("ServiceMain not bound", ((HDActivityMain) front).serviceBinder);
    }
}
