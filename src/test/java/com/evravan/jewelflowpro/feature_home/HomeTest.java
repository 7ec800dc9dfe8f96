package com.evravan.jewelflowpro.feature_home;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.evravan.jewelflowpro.AppTestCase;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(value=GraphicsMode.Mode.NATIVE)
@Config(qualifiers="w360dp-h640dp-mdpi")
public class HomeTest extends AppTestCase {
    private MainActivity login() {
        startApp();
        LoginActivity login = next(LoginActivity.class);
        type(login, R.id.et_mobile, "9876543210");
        type(login, R.id.et_password, "demo@123");
        click(login, R.id.btn_login);
        return next(MainActivity.class);
    }

    @Test
    public void homeShowsTheBackendsHomeScreen() throws Exception {
        MainActivity home = login();
        waitFor("the featured blocks", () -> ((ViewGroup)home.findViewById(R.id.llFeaturedView)).getChildCount() > 0);
        waitFor("the category blocks", () -> ((ViewGroup)home.findViewById(R.id.homestyle1_bottom_holder)).getChildCount() > 0);
        StringBuilder text = new StringBuilder();
        collect(home.getWindow().getDecorView(), text);
        System.out.println(text);
        shoot(home, "home");
    }

    /** The shown view whose text is the given text, or null. */
    public static View find(View view, String text) {
        if (!view.isShown()) return null;
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        return null;
    }

    /** Taps the text as a user does: the click goes to the nearest view that handles clicks. */
    public static void tapText(View root, String text) {
        View view = find(root, text);
        assertNotNull("no " + text, view);
        while (!view.hasOnClickListeners()) view = (View) view.getParent();
        view.performClick();
    }

    public static void collect(View view, StringBuilder text) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView)view).getText().length() > 0) {
            text.append(((TextView)view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup)view).getChildCount(); ++i) {
                collect(((ViewGroup)view).getChildAt(i), text);
            }
        }
    }

    public static void shoot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("/tmp/build-home/" + name + ".png"));){
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
