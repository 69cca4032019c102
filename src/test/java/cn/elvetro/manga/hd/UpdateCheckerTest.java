/*
 * Checks what UpdateChecker.showResult does with a parsed answer and with a null one. A newer
 * version opens a dialog titled with app_update_found and the version name, with the details as
 * its message, and its positive button starts an activity for the answer's url. A null result,
 * which parse also returns when a required field is missing, shows the network_breakdown toast
 * only when the second argument is false.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import cn.elvetro.manga.logic.AppUpdateResult;

/** What the update check makes of the server's answer. */
@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    /**
     * A well-formed answer with a version code of 99 and a single detail line.
     */
    private static final String NEWER = "{\"vercode\":99,\"vername\":\"2.0\",\"url\":\"http://up.example/app.apk\","
            + "\"md5\":\"\",\"size\":1,\"details\":[\"Faster pages\"]}";

    @Test
    public void aNewerVersionIsOfferedAndABadAnswerReportedOnlyWhenAsked() {
        AppHost.startServer();
        Activity activity = Robolectric.setupActivity(Activity.class);
        UpdateChecker checker = new UpdateChecker();
        checker.check(activity, true);
        checker.showResult(AppUpdateResult.parse(NEWER), true); // offered even on the silent start-up check
        AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.app_update_found, "2.0"), shadowOf(offer).getTitle());
        // The single detail comes back followed by a newline.
        assertEquals("Faster pages\n", shadowOf(offer).getMessage());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the work the button click posted, so the started intent has been recorded before it
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("http://up.example/app.apk", shadowOf(activity).getNextStartedActivity().getDataString());

        assertNull(AppUpdateResult.parse(NEWER.replace("\"md5\":\"\",", ""))); // every field but "extra" is needed
        // With true the null result shows no toast; with false it does.
        checker.showResult(null, true);
        assertNull(ShadowToast.getLatestToast());
        checker.showResult(null, false);
        assertEquals(activity.getString(R.string.network_breakdown), ShadowToast.getTextOfLatestToast());
    }
}
