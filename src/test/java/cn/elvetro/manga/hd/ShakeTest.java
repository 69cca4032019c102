/*
 * Drives the shake screen under Robolectric and checks what each shake adds to the reading
 * history. open() creates the AppHost, starts the server, registers an accelerometer and launches
 * ActivityShake. shake() moves the clock, delivers one strong accelerometer reading to the
 * registered listeners and returns the status text. history() reads the unread entries back from
 * HistoryTable2. open() must run before shake() or history(), because it sets the host field they
 * both read.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import java.time.Duration;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSystemClock;

import cn.elvetro.manga.logic.HistoryItem;
import cn.elvetro.manga.logic.HistoryTable2;

/** The older manga shake: each shake gives a manga from the server that is not in the history yet. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
public class ShakeTest {
    /**
     * Set by open(); JUnit makes a new test instance per method, so each test gets its own host.
     */
    private AppHost host;

    private Activity open() {
        host = new AppHost();
        AppHost.startServer();
        // The accelerometer is added before the activity starts, so its listener registration and
        // getDefaultSensor in shake() both find a sensor.
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        Activity shake = host.start(new Intent(host.app, ActivityShake.class));
        host.settle(300, 10000);
        return shake;
    }

    private String shake(Activity shake) {
        // Moving the clock two seconds before every reading keeps consecutive shakes in a test two
        // seconds apart.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        SensorManager sensors = (SensorManager) host.app.getSystemService(Context.SENSOR_SERVICE);
        // x = 20 plus gravity on z gives a magnitude of sqrt(400 + 96.04) ≈ 22.3 m/s², more than
        // twice the 9.8 of a device lying still.
        SensorEvent event = SensorEventBuilder.newBuilder(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                new float[] {20f, 0f, 9.8f}).build();
        shadowOf(sensors).sendSensorEventToListeners(event);
        host.settle(300, 10000);
        // The status is read only after settle, so it reflects the finished request rather than
        // the in-progress text.
        return ((TextView) shake.findViewById(R.id.shake_status)).getText().toString();
    }

    /**
     * Opens its own table, reads and closes it, and maps a null result to an empty array, so
     * length asserts report 0 instead of throwing.
     */
    private static HistoryItem[] history(Context context) {
        HistoryTable2 table = new HistoryTable2();
        table.open(context);
        HistoryItem[] items = table.getUnread();
        table.close();
        return items == null ? new HistoryItem[0] : items;
    }

    @Test
    public void eachShakeGivesAMangaNotYetInTheHistory() {
        Activity shake = open();
        assertEquals("Shake your device to get a recommendation",
                ((TextView) shake.findViewById(R.id.shake_status)).getText().toString());
        String first = shake(shake);
        String second = shake(shake);
        HistoryItem[] given = history(host.app);
        assertEquals(2, given.length);
        // Two shakes must not give the same manga twice.
        assertTrue(given[0].mid != given[1].mid);
        // both given within one second: the history holds them in either order
        assertEquals(Set.of("Your manga: " + given[0].mName + ". It is in your reading history now.",
                "Your manga: " + given[1].mName + ". It is in your reading history now."), Set.of(first, second));
    }

    @Test
    public void aShakeWorksOnADeviceUpForWeeks() {
        // 25 days is 2,160,000,000 ms, just above 2^31 = 2,147,483,648, and the clock is moved
        // before open() so the activity starts with that uptime.
        ShadowSystemClock.advanceBy(Duration.ofDays(25)); // past 2^31 ms since boot
        Activity shake = open();
        assertTrue(shake(shake).startsWith("Your manga: "));
    }

    @Test
    public void onAMobileNetworkTheShakeAsksOnceForAlways() {
        Activity shake = open();
        // Makes the active network a connected mobile one and broadcasts the change, so the app
        // sees mobile data before the first shake.
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_UMTS, true, NetworkInfo.State.CONNECTED));
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(100, 3000);

        // On mobile data the shake stops at the searching text and waits on a dialog titled
        // "Mobile data".
        assertEquals("Searching...", shake(shake));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Mobile data", shadowOf(ask).getTitle().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick(); // "Not now"
        host.settle(100, 3000);
        // Declining leaves the history empty.
        assertEquals(0, history(host.app).length);

        // Clears the recorded dialogs so getLatestAlertDialog only sees those shown after this
        // point; the null check at the end depends on it.
        ShadowAlertDialog.reset();
        shake(shake);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // "Always allow"
        host.settle(100, 3000);
        // Allowing finishes this shake with one manga in the history.
        assertEquals(1, history(host.app).length);

        ShadowAlertDialog.reset();
        assertTrue(shake(shake).startsWith("Your manga: "));
        // With "Always allow" chosen, a later shake shows no dialog at all and still adds a second
        // manga.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals(2, history(host.app).length);
    }
}
