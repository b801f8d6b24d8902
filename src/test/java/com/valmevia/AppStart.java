/*
 * Drives the real launch path under Robolectric and reports what the user would see.
 */
package com.valmevia;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a user does (README: the start command): the splash, then the main screen
 * with its first page loaded from the stub server. Prints the page names and the first page's
 * rows and saves a screenshot to target/main-screen.png.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
        // Moving the main looper's clock two seconds ahead lets work the splash posted with a
        // delay run, so its next started activity can be read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Intent next = shadowOf(splash).getNextStartedActivity();
        // The main screen is built from the splash's own intent, so any extras it set reach
        // onCreate.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        View page = TestSupport.showPage(main, 0, R.id.newsListview);

        System.out.println("Pages:");
        for (Page p : MainActivity.Pages) {
            System.out.println("  " + p.getPageName() + " (" + p.getPagetype() + ", style " + p.getPageStyle() + ")");
        }
        System.out.println("First page, " + MainActivity.Pages.get(0).getPageName() + ":");
        if (TestSupport.shown(page.findViewById(R.id.errorbox))) {
            System.out.println("  error box: " + ((android.widget.TextView) page.findViewById(R.id.errormessage)).getText());
        }
        ListView list = (ListView) page.findViewById(R.id.newsListview);
        // The adapter can be null when the page shows its error box instead of rows. Only
        // UnitedItem rows are printed.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            Object row = list.getAdapter().getItem(i);
            if (row instanceof UnitedItem) {
                System.out.println("  " + ((UnitedItem) row).title + "  " + ((UnitedItem) row).pubDate);
                System.out.println("    " + ((UnitedItem) row).Description.trim().replaceAll("\\s+", " "));
            }
        }

        View screen = main.getWindow().getDecorView();
        // The bitmap takes the decor view's measured size. NATIVE graphics mode makes draw produce
        // real pixels instead of a blank image.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The directory "target" must already exist, or opening the file throws.
        // try-with-resources closes the stream after the PNG is written.
        try (FileOutputStream out = new FileOutputStream("target/main-screen.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: target/main-screen.png");
    }
}
