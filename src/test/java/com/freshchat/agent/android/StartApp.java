/*
 * Starts a StubBackend, then builds SplashActivity and follows each screen the app starts by
 * building it in turn. Following ends when no start comes within 20 seconds of app time or when an
 * intent names a class that is not on the classpath. The last screen built gets 5 more seconds of
 * looper time, then its visible texts are printed and its decor view is drawn into a bitmap saved
 * as PNG. The backend is stopped in finally, so it stops even when a step throws.
 */
package com.freshchat.agent.android;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.freshchat.agent.android.activity.SplashActivity;
import com.freshchat.agent.android.util.AgentPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import stub.backend.StubBackend;

/**
 * The README's start command (build/start.sh), not a test: runs the app from its launcher under
 * Robolectric as the host, following each screen the app opens, then prints the texts of the
 * screen it lands on and writes target/screenshot.png. With -Dstart.signedIn=true it starts signed
 * in to the backend stand-in.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws IOException {
        StubBackend backend = StubBackend.start();
        // The hosts the code names (region lookup, login meta) point at the stand-in.
        System.setProperty("backend.url", backend.baseUrl());
        try {
            // Boolean.getBoolean is true only when the system property is set to "true" in any
            // case; otherwise no token is stored and the splash routes as for a signed-out start.
            if (Boolean.getBoolean("start.signedIn")) {
                AgentPreferences preferences = AgentPreferences.getInstance(RuntimeEnvironment.getApplication());
                preferences.setBaseUrl(backend.baseUrl());
                preferences.setAgentToken(backend.agentToken());
            }
            Activity screen = Robolectric.buildActivity(SplashActivity.class).setup().get();
            // The first wait is 120 seconds to cover the splash's startup calls; later screens get
            // 20, and a null ends the loop.
            for (Intent next = Screens.nextStartedActivity(120); next != null; next = Screens.nextStartedActivity(20)) {
                // An intent without a component asks the system to choose a handler, so there is
                // no screen to build; it is reported and skipped.
                if (next.getComponent() == null) {
                    System.out.println("The app asked the system for " + next.getAction() + ".");
                    continue;
                }
                Class<? extends Activity> screenClass = screenClass(next);
                // The screen built before stays the one printed and drawn.
                if (screenClass == null) {
                    System.out.println("The app opened " + next.getComponent().getClassName() + ", which is not in this build.");
                    break;
                }
                screen = Robolectric.buildActivity(screenClass, next).setup().get();
            }
            Screens.runUntil(() -> false, 5);
            System.out.println("Screen: " + screen.getClass().getSimpleName());
            printTexts(screen.getWindow().getDecorView());
            File png = new File("target/screenshot.png");
            View root = screen.getWindow().getDecorView();
            // Bitmap.createBitmap rejects a zero width or height, so the decor view must have been
            // laid out; the native graphics mode makes draw render real pixels.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The stream is closed even if compress fails; PNG is lossless, so the quality value
            // has no effect.
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screenshot: " + png.getAbsolutePath());
        } finally {
            backend.stop();
        }
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> screenClass(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    /**
     * Walks the view tree depth first, skipping invisible and gone views together with all their
     * children, and prints each non-empty text indented by two spaces.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}
