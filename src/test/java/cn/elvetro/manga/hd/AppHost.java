package cn.elvetro.manga.hd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowSystemClock;

import cn.elvetro.manga.hd.view.HDActivityLogin;
import cn.elvetro.manga.logic.AppPaths;
import cn.elvetro.manga.logic.AppPreferences;
import cn.elvetro.manga.logic.DownloadInfoDao;
import cn.elvetro.manga.logic.HistorySyncManager;
import cn.elvetro.manga.logic.UserSessionManager;
import cn.elvetro.manga.service.ServiceMain;
import stubs.server.MangaServer;

/**
 * Plays the system's part for the app under Robolectric: creates the app's service so that
 * binding to it connects, starts the activities the app asks for, and runs the main looper
 * until the screens settle.
 */
public final class AppHost {
    public final Application app;
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    public ServiceController<ServiceMain> service;
    private final Map<Activity, Activity> openedBy = new HashMap<>();

    public AppHost() {
        newProcess();
        app = RuntimeEnvironment.getApplication();
        graphics();
        service = Robolectric.buildService(ServiceMain.class).create();
        Intent intent = new Intent(app, ServiceMain.class);
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ServiceMain.class), service.get().onBind(intent));
        device();
    }

    /**
     * Each test runs as a new process of the app: the download database that the previous test's
     * service kept open and the history records it had queued for sync (process-wide singletons)
     * are not carried over.
     */
    private static void newProcess() {
        try {
            Field queued = HistorySyncManager.class.getDeclaredField("pendingRecords");
            queued.setAccessible(true);
            ((List<?>) queued.get(HistorySyncManager.getInstance())).clear();
            Field helper = DownloadInfoDao.class.getDeclaredField("dbHelper");
            helper.setAccessible(true);
            helper.set(null, null);
            Constructor<DownloadInfoDao> fresh = DownloadInfoDao.class.getDeclaredConstructor();
            fresh.setAccessible(true);
            Field instance = DownloadInfoDao.class.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, fresh.newInstance());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The native graphics runtime sets up its JNI class references on first use, and two of the
     * app's threads doing that at once abort the process (JniConstants: Class not found); on a
     * device they are set up before the app starts. A picture written and read back here, once,
     * on the main thread, sets them up first.
     */
    private void graphics() {
        File picture = new File(app.getCacheDir(), "host.jpg");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(picture.getPath());
        picture.delete();
    }

    /** The device: storage mounted with room free, and this machine's network as Wi-Fi, announced as the system does. */
    public static void device() {
        Application app = RuntimeEnvironment.getApplication();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Starts the stand-in manga server on a free loopback port and points the app at it. */
    public static MangaServer startServer() {
        device();
        try {
            MangaServer server = MangaServer.start(0);
            useServer(InetAddress.getLoopbackAddress().getHostAddress() + ":" + server.port());
            return server;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The app's setting that points every host it names at one server (host:port). */
    public static void useServer(String hostAndPort) {
        new File(AppPaths.getBaseDir()).mkdirs();
        AppPreferences.setConfigValue("server", hostAndPort);
    }

    /** Types into a field as a user does: the field takes the focus, then the text. */
    public static void type(Activity activity, EditText field, String text) {
        field.requestFocus();
        shadowOf(activity).setCurrentFocus(field);
        field.setText(text);
    }

    public static void type(Activity activity, int id, String text) {
        type(activity, (EditText) activity.findViewById(id), text);
    }

    /**
     * Logs in through the login screen with the password "secret1"; a returning user confirms the
     * history sync the app then offers.
     */
    public void logIn(String name) {
        Activity login = start(new Intent(app, HDActivityLogin.class));
        type(login, R.id.login_username, name);
        type(login, R.id.login_password, "secret1");
        login.findViewById(R.id.login_button_login_enter).performClick();
        settle(300, 10000);
        if (!login.isFinishing()) {
            ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            settle(300, 10000);
        }
        if (!UserSessionManager.getInstance().isLoggedIn()) {
            throw new AssertionError("not logged in as " + name);
        }
    }

    public Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class);
            ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
            activities.add(c);
            return c.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity activity) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == activity && !activity.isDestroyed()) {
                return c;
            }
        }
        return null;
    }

    /** The activity on top: the last started that has not finished. */
    public Activity front() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity a = activities.get(i).get();
            if (!a.isFinishing() && !a.isDestroyed()) {
                return a;
            }
        }
        return null;
    }

    /**
     * Runs the main looper, its clock moving with real time a frame at a time, starting what the
     * app asks for, until nothing happens for quietMs. Each frame runs at most a bounded number of
     * due tasks, so an animation that re-posts itself at once moves on with the clock as on a
     * device.
     */
    public void settle(long quietMs, long timeoutMs) {
        ShadowLooper main = shadowOf(Looper.getMainLooper());
        long deadline = System.currentTimeMillis() + timeoutMs;
        long lastWork = System.currentTimeMillis();
        while (System.currentTimeMillis() < deadline) {
            boolean worked = false;
            for (int i = 0; i < 500 && !main.isIdle(); i++) {
                main.runOneTask();
                worked = true;
            }
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null) {
                    Activity top = front();
                    ActivityController<? extends Activity> below = controllerOf(top);
                    if (below != null) {
                        below.pause().stop();
                    }
                    openedBy.put(start(next), top);
                    worked = true;
                }
            }
            while (shadowOf(app).getNextStartedService() != null) {
                worked = true;
            }
            for (ActivityController<? extends Activity> c : new ArrayList<>(activities)) {
                Activity done = c.get();
                if (done.isFinishing() && !done.isDestroyed()) {
                    c.pause().stop().destroy();
                    Activity parent = openedBy.remove(done);
                    ActivityController<? extends Activity> back = controllerOf(parent);
                    if (back != null && parent == front()) {
                        try {
                            // a screen started for a result hands it back, as the system does
                            shadowOf(parent).receiveResult(done.getIntent(), shadowOf(done).getResultCode(),
                                    shadowOf(done).getResultIntent());
                        } catch (RuntimeException notForResult) {
                            // started without a request code: nothing to hand back
                        }
                        back.restart().resume();
                    }
                    worked = true;
                }
            }
            if (worked) {
                lastWork = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - lastWork > quietMs) {
                return;
            }
            try {
                Thread.sleep(16);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
