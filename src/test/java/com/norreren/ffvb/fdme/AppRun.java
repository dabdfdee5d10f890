package com.norreren.ffvb.fdme;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TabHost;

import org.robolectric.RuntimeEnvironment;

import com.norreren.ffvb.fdme.activity.ListMatchActivity;
import com.norreren.ffvb.fdme.activity.LoginActivity;
import com.norreren.ffvb.fdme.dao.DAOBase;
import com.norreren.ffvb.fdme.stub.FdmeApiStub;
import com.norreren.ffvb.fdme.utils.UserUtils;

import org.robolectric.Robolectric;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * Test helper: runs the app as Android would in Robolectric, against the API stand-in of stubs/api.
 * Job tests use {@code @Config(qualifiers = AppRun.TABLET)} and call {@link #reset()} in @Before.
 */
public final class AppRun {
    public static final String TABLET = "w1280dp-h800dp-land";
    public static final String LOGIN = "club9999200";
    public static final String PASSWORD = "smash-2026";

    public static FdmeApiStub api;

    private AppRun() {
    }

    /**
     * Starts the stand-in once and points the app at it: call it in @BeforeClass, since the
     * application reads the setting when Robolectric creates it, before @Before.
     */
    public static void startServer() throws Exception {
        if (api == null) {
            api = new FdmeApiStub();
            System.setProperty("fdme.server", api.start(0));
        }
        // Retrofit answers on the main thread only when it sees Android's VM, as on a device.
        String vm = System.getProperty("java.vm.name");
        System.setProperty("java.vm.name", "Dalvik");
        Class.forName("retrofit2.Platform", true, AppRun.class.getClassLoader());
        System.setProperty("java.vm.name", vm);
    }

    /** Clears the app's static caches (Robolectric keeps statics between tests) and grants the permissions. */
    public static void reset() throws Exception {
        startServer();
        api.results.clear();
        clearStatic(UserUtils.class, "user");
        clearStatic(UserUtils.class, "userInfoSharedPref");
        clearStatic(DAOBase.class, "db");
        clearStatic(DAOBase.class, "dbHandler");
        Field count = DAOBase.class.getDeclaredField("countTransaction");
        count.setAccessible(true);
        count.setInt(null, 0);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.VIBRATE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private static void clearStatic(Class<?> cls, String name) throws Exception {
        Field f = cls.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, null);
    }

    /** Runs the work in a transaction on the app's database and returns its result. */
    public static <T> T db(Function<DAOBase, T> work) {
        DAOBase base = new DAOBase(RuntimeEnvironment.getApplication());
        base.beginTransaction();
        try {
            return work.apply(base);
        } finally {
            base.endTransaction();
        }
    }

    /** Runs the main looper until the condition holds (network answers arrive on other threads). */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out");
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Starts the activity that {@code from} started last, as Android would, and returns it. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> expected) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            fail("started " + intent.getComponent().getClassName() + ", not " + expected.getName());
        }
        return Robolectric.buildActivity(expected, intent).setup().get();
    }

    /** Starts the launcher screen and signs in with the stand-in account; returns the match list. */
    public static ListMatchActivity signIn() {
        return signIn(LOGIN, PASSWORD);
    }

    public static ListMatchActivity signIn(String email, String password) {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.email)).setText(email);
        ((EditText) login.findViewById(R.id.password)).setText(password);
        login.findViewById(R.id.email_sign_in_button).performClick();
        waitFor(login::isFinishing);
        return next(login, ListMatchActivity.class);
    }

    /** Menu "loadmatch" of the match list: fetches the club's incoming matches; returns the list's row count once they show. */
    public static int downloadMatches(ListMatchActivity list) {
        android.widget.ListView rows = list.findViewById(R.id.listMatchs);
        int before = rows.getCount();
        list.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.loadmatch));
        waitFor(() -> rows.getCount() > before);
        return rows.getCount();
    }

    /** Taps the list's row (0 = first match, after the header) and the launch button; returns the screen it opens. */
    public static <T extends Activity> T launch(ListMatchActivity list, int match, Class<T> expected) {
        android.widget.ListView rows = list.findViewById(R.id.listMatchs);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(1));
        shadowOf(rows).performItemClick(match + rows.getHeaderViewsCount());
        list.findViewById(R.id.buttonLancerMatch).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return next(list, expected);
    }

    /** Robolectric's own TabHost shadows never attach tab contents: these let the real TabHost run (robolectric.properties). */
    @Implements(TabHost.class)
    public static class RealTabHost extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class RealTabSpec {
    }
}
