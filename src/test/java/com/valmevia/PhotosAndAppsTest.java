/*
 * These tests cover the photos page, the photo sections and the "our apps" page. The photos page
 * lists sections; tapping one starts allphotosActivity with the section name in the Section extra.
 * That activity loads its grid in steps as the user reaches the end, and a tap passes every loaded
 * link to ImageViewerActivity. Each loader is also run against an unreachable URL, where it must
 * show the error box instead of rows. The photos test watches java.util.Timer threads to show that
 * the rows' slide timers stop once the page is left.
 */
package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class PhotosAndAppsTest {

    /**
     * Starts allphotosActivity for one section and returns it once its grid has an adapter or its
     * error box shows.
     */
    private static allphotosActivity section(String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), allphotosActivity.class);
        intent.putExtra("Section", name);
        allphotosActivity photos = Robolectric.buildActivity(allphotosActivity.class, intent).setup().get();
        TestSupport.waitForRows(photos.getWindow().getDecorView(), R.id.allphotos_grid_view);
        return photos;
    }

    /**
     * java.util.Timer names its threads "Timer-" followed by a number, so this collects every
     * timer thread alive right now.
     */
    private static Set<Thread> timers() {
        Set<Thread> timers = new HashSet<>();
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread.getName().startsWith("Timer-")) {
                timers.add(thread);
            }
        }
        return timers;
    }

    @Test
    @Config(qualifiers = "w360dp-h1200dp")
    public void photosPageListsTheSectionsOfOneTwoAndManyPhotosAndOpensThem() {
        // Timer threads that already exist are recorded, so only the ones the photos page starts
        // are watched later.
        Set<Thread> before = timers();
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 7, R.id.photolistview);
        AbsListView list = (AbsListView) page.findViewById(R.id.photolistview);
        String[] sections = {"طبيعة", "مدن", "رياضة", "فنون"};
        assertEquals(sections.length, list.getChildCount());
        for (int i = 0; i < sections.length; i++) {
            assertEquals(sections[i], TestSupport.text(list.getChildAt(i), R.id.sectionheader));
            // Row i opens allphotosActivity with that row's section name as the Section extra.
            list.performItemClick(null, i, i);
            Intent opened = shadowOf(main).getNextStartedActivity();
            assertEquals(allphotosActivity.class.getName(), opened.getComponent().getClassName());
            assertEquals(sections[i], opened.getStringExtra("Section"));
        }

        // the rows' slide timers stop once the page is left
        Set<Thread> rowTimers = timers();
        rowTimers.removeAll(before);
        assertFalse(rowTimers.isEmpty());
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(0, false);
        TestSupport.waitUntil(() -> rowTimers.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void sectionPhotosLoadMoreAtTheEndAndOpenInTheViewer() {
        AbsListView grid = (AbsListView) section("طبيعة").findViewById(R.id.allphotos_grid_view);
        // The first load gives 20 photos. Selecting the last one loads 20 more, and selecting
        // photo 39 adds the last 5, for 45 in total.
        assertEquals(20, grid.getCount());
        grid.setSelection(19);
        TestSupport.waitUntil(() -> grid.getCount() == 40);
        grid.setSelection(39);
        TestSupport.waitUntil(() -> grid.getCount() == 45);

        // The tap passes all 45 links in the imageLinks extra, so the link at index 44 belongs to
        // the 45th photo.
        Intent opened = TestSupport.tap(grid, 3);
        assertEquals("http://photos-service.example/uploads/nature45.jpg", opened.getStringArrayListExtra("imageLinks").get(44));
        ImageViewerActivity viewer = Robolectric.buildActivity(ImageViewerActivity.class, opened).setup().get();
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.imagepager);
        // The viewer opens on the tapped photo, index 3, and pages through all 45 links.
        assertEquals(3, pager.getCurrentItem());
        assertEquals(45, pager.getAdapter().getCount());
    }

    @Test
    public void ourAppsPageShowsTheAppsAndOpensTheirLinks() {
        MainActivity main = TestSupport.startMain();
        // Page 8 reuses the Videos_gridview layout to show three apps, each with a name and a
        // description.
        View page = TestSupport.showPage(main, 8, R.id.Videos_gridview);
        AbsListView grid = (AbsListView) page.findViewById(R.id.Videos_gridview);
        assertEquals(3, grid.getCount());
        assertEquals("تطبيق الطقس", TestSupport.text(grid.getChildAt(0), R.id.appname));
        assertEquals("حالة الطقس في مدينتك", TestSupport.text(grid.getChildAt(0), R.id.appdes));

        // An app tap opens its store link with ACTION_VIEW.
        Intent opened = TestSupport.tap(grid, 1);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.example.quran", opened.getDataString());

        // With checkActivities(true), Robolectric throws ActivityNotFoundException when no
        // activity can handle an Intent. The app answers that with a toast instead of crashing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.tap(grid, 1);
        assertEquals("لا يوجد تطبيق لفتح هذا الرابط", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedFetchesShowTheErrorBox() {
        // A section with no photos ends with the error box showing.
        assertTrue(TestSupport.shown(section("لا يوجد").findViewById(R.id.errorbox)));

        Context app = RuntimeEnvironment.getApplication();
        View page = LayoutInflater.from(app).inflate(R.layout.fragment_videos, null);
        // The apps loader is run on its own inflated page against an unreachable URL.
        new getAllourApps(app, page, "http://unreachable.example/get_ourapps.php", Typeface.DEFAULT, false).execute();
        TestSupport.waitForRows(page, R.id.Videos_gridview);
        assertTrue(TestSupport.shown(page.findViewById(R.id.errorbox)));

        View sections = LayoutInflater.from(app).inflate(R.layout.fragment_photos, null);
        // The sections loader gets a single section name and is also pointed at an unreachable
        // URL.
        new getJSONHPhotoData(app, sections, "http://unreachable.example/get_photos.php", Typeface.DEFAULT, false,
                "valmevia", new String[] {"طبيعة"}, 1, null).execute();
        TestSupport.waitForRows(sections, R.id.photolistview);
        assertTrue(TestSupport.shown(sections.findViewById(R.id.errorbox)));
    }
}
