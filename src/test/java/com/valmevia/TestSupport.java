package com.valmevia;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Starts the main screen and runs the main looper until the app's background loaders have answered. */
final class TestSupport {
    private TestSupport() {
    }

    /**
     * Polls for up to 20 s, idling the main looper every 20 ms. A condition that is already true
     * still gets one final idle.
     */
    static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                // Fails the test instead of hanging it when a loader never answers.
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean shown(View view) {
        return view != null && view.getVisibility() == View.VISIBLE;
    }

    /** Waits until the list or grid of that id has rows, or the error box shows. */
    static void waitForRows(View page, int listId) {
        // Either outcome ends the wait, so success and failure pages both return.
        waitUntil(() -> ((AdapterView<?>) page.findViewById(listId)).getAdapter() != null
                || shown(page.findViewById(R.id.errorbox)));
    }

    static MainActivity startMain() {
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Shows page n of the main screen and gives its view once its loader has answered. */
    static View showPage(MainActivity activity, int n, int listId) {
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        // Jumps without smooth scrolling so the page is created on the next idle.
        pager.setCurrentItem(n, false);
        shadowOf(Looper.getMainLooper()).idle();
        View page = activity.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.pager + ":" + n).getView();
        waitForRows(page, listId);
        return page;
    }

    static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** Taps the row at position of a list or grid and gives the screen it opened. */
    static Intent tap(AdapterView<?> list, int position) {
        // No row view is passed, and the id equals the position.
        list.performItemClick(null, position, position);
        // Null if the tap started nothing.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
