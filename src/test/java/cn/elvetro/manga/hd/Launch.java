/*
 * Drives the app by hand from the command line: it picks a server, builds an intent for the
 * launcher entry or a named activity, fills extras from a property, starts it through AppHost and
 * waits for it. It then prints the front activity's class and the non-empty texts of its shown
 * views, and draws its decor view into a PNG file. Every input arrives as a system property with a
 * default.
 */
package cn.elvetro.manga.hd;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app as its launcher does (or any activity given by class name,
 * with extras), lets the screen settle, prints the front screen's visible texts with their view
 * ids, and writes a PNG of it. Run only when named:
 * mvn -q test -Dtest=Launch -Dsurefire.failIfNoSpecifiedTests=false
 *   [-Dlaunch.activity=cn.elvetro.manga.hd.view.HDActivityMangaDetail]
 *   [-Dlaunch.extras="mid:int=1;mname=Some name;finished:boolean=true"] [-Dlaunch.png=launch.png] (relative to target/)
 *   [-Dlaunch.server=host:port]  (default: the stand-in server of stubs/server, started in-process)
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launch {
    @Test
    public void launch() throws Exception {
        AppHost host = new AppHost();
        String server = System.getProperty("launch.server", "");
        // An unset or empty launch.server starts the in-process server; any other value is passed
        // on as host:port.
        if (server.isEmpty()) {
            AppHost.startServer();
        } else {
            AppHost.useServer(server);
        }
        String activity = System.getProperty("launch.activity", "");
        Intent intent;
        if (activity.isEmpty()) {
            // The package's own launch intent, with the LAUNCHER category added as a launcher
            // would send it.
            intent = host.app.getPackageManager().getLaunchIntentForPackage(host.app.getPackageName());
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
        } else {
            intent = new Intent().setClassName(host.app, activity);
        }
        // Entries are key[:type]=value separated by ';': "mid:int=1" becomes int extra 1,
        // "finished:boolean=true" a boolean, "mname=Some name" a string, and an unknown type also
        // a string. Only the first '=' splits, so values may contain '='; entries without '=',
        // including the empty string of an unset property, are skipped.
        for (String extra : System.getProperty("launch.extras", "").split(";")) {
            int eq = extra.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String[] key = extra.substring(0, eq).split(":");
            String value = extra.substring(eq + 1);
            String type = key.length > 1 ? key[1] : "string";
            if (type.equals("int")) {
                intent.putExtra(key[0], Integer.parseInt(value));
            } else if (type.equals("boolean")) {
                // Any value but "true", ignoring case, gives false, while a malformed int above
                // throws NumberFormatException.
                intent.putExtra(key[0], Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key[0], value);
            }
        }
        host.start(intent);
        host.settle(2000, 30000);
        Activity front = host.front();
        assertNotNull("no screen is open", front);
        System.out.println("screen: " + front.getClass().getName());
        View root = front.getWindow().getDecorView();
        print(root, front.getResources());
        // Sized from the laid-out decor view; a zero width or height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative name resolves against the working directory.
        File png = new File(System.getProperty("launch.png", "launch.png"));
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture: " + png.getAbsolutePath());
    }

    /**
     * Walks depth-first, parents before children; a view not shown, itself or through an ancestor,
     * cuts off its whole subtree. Every TextView subclass such as Button counts, and ids print as
     * resource entry names, "-" when absent, or hex when the id has no resource name.
     */
    private static void print(View view, Resources res) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.length() > 0) {
                String id = "-";
                if (view.getId() != View.NO_ID) {
                    try {
                        id = res.getResourceEntryName(view.getId());
                    } catch (Resources.NotFoundException e) {
                        id = Integer.toHexString(view.getId());
                    }
                }
                System.out.println(id + ": " + text);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                print(group.getChildAt(i), res);
            }
        }
    }
}
