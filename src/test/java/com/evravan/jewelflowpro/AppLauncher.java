/*
 * Runs the app under Robolectric the way the system would. start() launches the in-process server,
 * sets the API base URL property, installs the providers, then idles the main looper and follows
 * each activity the app starts. Permission requests are answered by allow, and intents for other
 * packages are only logged. Each screen is captured by show, which walks the views with collect
 * and renders the decor view to a PNG. The loop ends after a quiet period without a new screen, or
 * at the overall time limit.
 */
package com.evravan.jewelflowpro;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evravan.jewelflowpro.server.Server;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start: does only the system's part. Starts the backend replacement, lets Robolectric build the
 * Application from the manifest, starts the MAIN/LAUNCHER activity, runs the main looper, starts each
 * activity the app asks for, and after each screen prints its visible text and writes a PNG under
 * target/screens/. Run by the README's start command, not by the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class AppLauncher {
    /**
     * Action of the intent sent by a permission request; Robolectric records it as a started
     * activity, which is how the loop spots the request.
     */
    private static final String ACTION_REQUEST_PERMISSIONS = "android.content.pm.action.REQUEST_PERMISSIONS";
    /**
     * Numbers the captures, so the PNG names sort in the order the screens were visited.
     */
    private int shot;

    @Test
    public void start() throws Exception {
        Server server = Server.start(0);
        // Set before the launch activity is built, so the first screen already uses this server's
        // URL with the API path appended.
        System.setProperty("online_api_master_url_android_prod", server.url() + "@online_api/v3/");
        // Both limits are system properties in seconds. The defaults stop after 8 s without a new
        // screen or 60 s in all; -Dlauncher.seconds=120 doubles the cap.
        long quiet = Long.getLong("launcher.quietSeconds", 8) * 1000;
        long end = System.currentTimeMillis() + Long.getLong("launcher.seconds", 60) * 1000;
        Application app = RuntimeEnvironment.getApplication();
        // Providers are created before the first activity, as they are when the app starts on a
        // device.
        installProviders(app);
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity current = start(launch);
        long lastChange = System.currentTimeMillis();
        // lastChange is reset only when a new screen starts, so permission answers and foreign
        // intents do not extend the quiet period.
        while (System.currentTimeMillis() < end && System.currentTimeMillis() - lastChange < quiet) {
            // Advances the paused main looper 100 ms, running posted and delayed work; the short
            // real sleep lets network threads deliver replies.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            Intent next = shadowOf(app).getNextStartedActivity();
            // An implicit intent gets its target from the package manager; if nothing resolves,
            // the component stays null and the intent is logged below.
            if (next != null && next.getComponent() == null) {
                next.setComponent(next.resolveActivity(app.getPackageManager()));
            }
            // This test comes before the package test, which the permission intent would otherwise
            // fail.
            if (next != null && ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                allow(current);
            } else if (next != null && (next.getComponent() == null || !next.getComponent().getPackageName().equals(app.getPackageName()))) {
                System.out.println("== not a screen of this app: " + next);
            } else if (next != null) {
                // Each screen is captured just before it is replaced, and the last one after the
                // loop. The old activity is left running.
                show(current);
                current = start(next);
                lastChange = System.currentTimeMillis();
            }
        }
        show(current);
        server.stop();
    }

    /** The content providers the manifest declares, created as the system does for a starting app. */
    @SuppressWarnings("unchecked")
    static void installProviders(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_PROVIDERS);
        for (ProviderInfo provider : info.providers) {
            // FileProvider refuses Robolectric's parsed ProviderInfo (no grantUriPermissions); getUriForFile needs no instance
            if (provider.name.equals("androidx.core.content.FileProvider")) continue;
            // Robolectric builds each provider and runs its onCreate under the manifest's
            // authority.
            Robolectric.setupContentProvider((Class<? extends ContentProvider>) Class.forName(provider.name), provider.authority);
        }
    }

    /** The system's permission dialog, answered "Allow". */
    private static void allow(Activity activity) {
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        System.out.println("== permissions allowed: " + String.join(", ", request.requestedPermissions));
        // Granting on the application before the callback makes permission checks inside
        // onRequestPermissionsResult succeed.
        shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
        // A fresh int array is all zeros, and 0 is PERMISSION_GRANTED, so every entry reports
        // granted.
        int[] results = new int[request.requestedPermissions.length];
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    @SuppressWarnings("unchecked")
    private Activity start(Intent intent) throws ClassNotFoundException {
        String name = intent.getComponent().getClassName();
        System.out.println("== start " + name);
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // setup runs create, start, postCreate, resume and visible, bringing the screen to the
        // front.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private void show(Activity activity) throws Exception {
        View root = activity.getWindow().getDecorView();
        StringBuilder text = new StringBuilder();
        collect(root, text);
        // For example, the third capture, of LoginActivity, is named 03-LoginActivity.
        String name = String.format("%02d-%s", ++shot, activity.getClass().getSimpleName());
        System.out.println("== screen " + name + (activity.isFinishing() ? " (finishing)" : "") + "\n" + text);
        // A decor view that is not yet laid out has zero size and cannot back a bitmap, so only
        // its text is printed.
        if (root.getWidth() > 0 && root.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // Relative to the working directory of the test run.
            File dir = new File("target/screens");
            dir.mkdirs();
            try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
                // PNG is lossless, so the quality argument 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
    }

    private static void collect(View view, StringBuilder text) {
        // isShown is false when this view or any ancestor is not visible, so hidden subtrees are
        // skipped whole.
        if (!view.isShown()) return;
        // Buttons and edit texts extend TextView, so their text is listed too. The walk is
        // depth-first in child order.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            text.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), text);
        }
    }
}
