/*
 * Runs the app once against a local BackendServer rather than checking anything. It launches
 * MainActivity, lets the looper and the wall clock run for half a second, prints the server
 * address and every visible text, and draws the window into a PNG file.
 */
package com.bz.ziti.diy;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import backend.BackendServer;

/**
 * The README's start command: starts the backend stand-in, launches the launcher activity,
 * prints the texts on screen and writes target/screen-main.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        BackendServer server = TestSupport.startBackend();
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            TestSupport.advance(500);
            View screen = activity.getWindow().getDecorView();
            System.out.println("Backend: " + server.baseUrl());
            System.out.println("On screen: " + TestSupport.texts(screen));
            // NATIVE graphics mode makes drawing produce real pixels, and the bitmap takes the
            // decor view's laid-out size.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // A relative path, resolved against the working directory; the target folder must
            // already exist.
            File png = new File("target/screen-main.png");
            try (FileOutputStream out = new FileOutputStream(png)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Screen: " + png.getAbsolutePath());
        } finally {
            // Stopped even when launching or drawing throws.
            server.stop();
        }
    }
}
