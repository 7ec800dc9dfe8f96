package com.evravan.jewelflowpro;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.server.Server;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/**
 * Runs the app's own classes against the backend replacement, started in-process on 127.0.0.1 and
 * handed to the app through the Remote Config stand-in, as the start does.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestCase {
    protected static Server server;
    protected Application app;

    @Before
    public void startBackend() throws Exception {
        if (server == null) server = Server.start(0);
        System.setProperty("online_api_master_url_android_prod", server.url() + "@online_api/v3/");
        app = RuntimeEnvironment.getApplication();
        AppLauncher.installProviders(app);
    }

    /** Runs the main looper until the condition holds (replies arrive on the network threads). */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20_000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start an activity of the given class and starts it as the system would. */
    protected <T extends Activity> T next(Class<T> cls) {
        return nextController(cls).get();
    }

    /** As next, keeping the controller for the screen's later pauses and resumes. */
    protected <T extends Activity> ActivityController<T> nextController(Class<T> cls) {
        final Intent[] started = new Intent[1];
        waitFor(cls.getSimpleName(), () -> {
            Intent intent;
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    started[0] = intent;
                    return true;
                }
                if ("android.content.pm.action.REQUEST_PERMISSIONS".equals(intent.getAction())) allowLastPermissions();
            }
            return false;
        });
        return Robolectric.buildActivity(cls, started[0]).setup();
    }

    /** Opens the home's side drawer and taps one of its rows. */
    protected static void fromDrawer(MainActivity home, int row) {
        ((DrawerLayout) home.findViewById(R.id.drawer_layout)).openDrawer(GravityCompat.START, false);
        click(home, row);
    }

    private Activity lastRequester;

    private void allowLastPermissions() {
        if (lastRequester == null) return;
        ShadowActivity.PermissionsRequest request = shadowOf(lastRequester).getLastRequestedPermission();
        shadowOf(app).grantPermissions(request.requestedPermissions);
        lastRequester.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[request.requestedPermissions.length]);
    }

    /** The start: SplashActivity from the launcher intent, with its permission request allowed. */
    protected SplashActivity startApp() {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        lastRequester = splash;
        return splash;
    }

    protected static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        assertNotNull(field);
        field.setText(text);
    }

    protected static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        assertNotNull(view);
        view.performClick();
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
