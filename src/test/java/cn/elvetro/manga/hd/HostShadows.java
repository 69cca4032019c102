/*
 * Replaces parts of the Android framework under Robolectric so that tab and group screens run with
 * real embedded child activities. A proxy answers the activity manager service: it returns the
 * application's current configuration and default values for everything else. TabActivity,
 * ActivityGroup, TabHost and TabSpec get shadows with no implementations, so their own framework
 * code runs. LocalActivityManager's lifecycle steps go to ChildActivities, which keeps one
 * ActivityController per child record and drives the child through it, with the hosting activity
 * set as parent before creation.
 */
package cn.elvetro.manga.hd;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.IdentityHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Plays the system's part where Robolectric's own stand-ins do not: activities hosted in other
 * activities (TabActivity, ActivityGroup) run on the real TabHost, TabActivity and ActivityGroup,
 * and LocalActivityManager starts, resumes, pauses, stops and destroys each child through an
 * ActivityController, with the group as the child's parent, as ActivityThread does on a device;
 * the activity manager service answers the current configuration. Registered for every test in
 * robolectric.properties.
 */
public final class HostShadows {
    private HostShadows() {
    }

    @Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
    public static class SystemConfiguration {
        /**
         * Builds a new proxy on every call; getConfiguration yields the application Resources'
         * configuration, so callers see the configuration the test runs with.
         */
        @Implementation
        protected static IActivityManager getDefault() {
            return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                    new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                        if (method.getName().equals("getConfiguration")) {
                            return RuntimeEnvironment.getApplication().getResources().getConfiguration();
                        }
                        // Every other method gets a value that cannot fail unboxing: false for
                        // boolean, the zero of any other primitive (a one-element int array holds
                        // 0, a long array 0L), and null for objects and void.
                        Class<?> type = method.getReturnType();
                        return type == boolean.class ? Boolean.FALSE : type.isPrimitive() && type != void.class
                                ? (Object) Array.get(Array.newInstance(type, 1), 0) : null;
                    });
        }
    }

    @Implements(TabActivity.class)
    public static class RealTabActivity extends ShadowActivity {
    }

    @Implements(ActivityGroup.class)
    public static class RealActivityGroup extends ShadowActivity {
    }

    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }

    @Implements(LocalActivityManager.class)
    public static class ChildActivities {
        /**
         * Compared directly with the record's curState field, so each must equal the value
         * LocalActivityManager stores for that state; their ascending order also lets range tests
         * such as desired >= STARTED work.
         */
        private static final int RESTORED = 0, INITIALIZING = 1, CREATED = 2, STARTED = 3, RESUMED = 4, DESTROYED = 5;
        /**
         * One controller per child record, keyed by identity; an entry is added when a record
         * leaves INITIALIZING and removed on destroy.
         */
        private final Map<Object, ActivityController<? extends Activity>> children = new IdentityHashMap<>();
        @RealObject
        private LocalActivityManager manager;

        /**
         * Reads a field declared on the object's own runtime class, not an inherited one;
         * reflection failures surface as IllegalStateException.
         */
        private static Object get(Object o, String name) {
            try {
                Field f = o.getClass().getDeclaredField(name);
                f.setAccessible(true);
                return f.get(o);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Takes the declaring class explicitly so an inherited field such as Activity.mParent can
         * be written on a subclass instance.
         */
        private static void set(Object o, Class<?> cls, String name, Object value) {
            try {
                Field f = cls.getDeclaredField(name);
                f.setAccessible(true);
                f.set(o, value);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }

        /**
         * Moves a child record stepwise toward desired and writes the reached state back to
         * curState. Example: INITIALIZING toward RESUMED builds, creates, starts and post-creates
         * the child (STARTED), then resumes it, storing RESUMED (4); RESUMED toward CREATED pauses
         * (STARTED) and then stops (CREATED).
         */
        @Implementation
        protected void moveToState(@ClassName("android.app.LocalActivityManager$LocalActivityRecord") Object r, int desired) {
            int state = (Integer) get(r, "curState");
            // Restored and destroyed records are left as they are, so a destroyed child is never
            // revived here.
            if (state == RESTORED || state == DESTROYED) {
                return;
            }
            ActivityController<? extends Activity> c = children.get(r);
            if (state == INITIALIZING) {
                Intent intent = (Intent) get(r, "intent");
                try {
                    // The child class comes from the intent's component name and must be an
                    // Activity subclass visible to this class loader, or asSubclass throws.
                    c = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                            .asSubclass(Activity.class), intent);
                } catch (ClassNotFoundException e) {
                    throw new IllegalArgumentException(e);
                }
                // the child's parent is the group, set before the child is created
                set(c.get(), Activity.class, "mParent", get(manager, "mParent"));
                // The shadow's parent is set alongside the real field so both report the group as
                // parent.
                org.robolectric.Shadows.shadowOf(c.get()).setParent((Activity) get(manager, "mParent"));
                // Registered before the lifecycle calls, so the controller is known even if
                // creation throws.
                children.put(r, c);
                // Null means no saved state; the record's activity and window fields are filled
                // only after this, from the created child.
                c.create().start().postCreate(null);
                set(r, r.getClass(), "activity", c.get());
                set(r, r.getClass(), "window", c.get().getWindow());
                state = STARTED;
            } else if (state == CREATED && desired >= STARTED) {
                // A stopped child is brought back to STARTED before any resume below.
                c.restart();
                state = STARTED;
            }
            if (state == STARTED && desired == RESUMED) {
                c.resume();
                state = RESUMED;
            } else if (state == RESUMED && desired < RESUMED) {
                c.pause();
                state = STARTED;
            }
            if (state == STARTED && desired == CREATED) {
                c.stop();
                state = CREATED;
            }
            set(r, r.getClass(), "curState", state);
        }

        /**
         * Only records moved out of INITIALIZING by moveToState have a controller here; curState
         * is not changed by this method.
         */
        @Implementation
        protected void performPause(@ClassName("android.app.LocalActivityManager$LocalActivityRecord") Object r, boolean finishing) {
            children.get(r).pause();
        }

        @Implementation
        protected Window performDestroy(@ClassName("android.app.LocalActivityManager$LocalActivityRecord") Object r, boolean finishing) {
            // Removing first means a later destroy of the same record finds no controller and only
            // marks it DESTROYED again.
            ActivityController<? extends Activity> c = children.remove(r);
            // Read before curState is overwritten, and returned even when no child was ever built
            // for the record.
            Window window = (Window) get(r, "window");
            if (c != null) {
                int state = (Integer) get(r, "curState");
                // Unwinds in lifecycle order: a resumed child is paused, any started one stopped,
                // then destroyed; a CREATED child goes straight to destroy.
                if (state == RESUMED) {
                    c.pause();
                }
                if (state >= STARTED) {
                    c.stop();
                }
                c.destroy();
            }
            set(r, r.getClass(), "curState", DESTROYED);
            return window;
        }
    }
}
