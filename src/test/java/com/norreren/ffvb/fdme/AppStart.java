package com.norreren.ffvb.fdme;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norreren.ffvb.fdme.activity.LoginActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command (README): `mvn -B -q test -Dtest=AppStart` starts the app in Robolectric against
 * the API stand-in and prints what its first screen shows. Not part of the normal test run.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = AppRun.TABLET)
public class AppStart {

    @BeforeClass
    public static void server() throws Exception {
        AppRun.startServer();
    }

    @Test
    public void start() throws Exception {
        AppRun.reset();
        System.out.println("Server: " + System.getProperty("fdme.server"));
        Activity screen = Robolectric.buildActivity(LoginActivity.class).setup().get();
        System.out.println("Screen: " + screen.getLocalClassName() + " \"" + screen.getTitle() + "\"");
        print(screen.getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            System.out.println(text.getText().length() > 0 ? "  " + text.getText() : "  [" + text.getHint() + "]");
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
