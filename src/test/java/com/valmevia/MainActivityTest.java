/*
 * Checks the main screen against the stub server: page titles taken from the pages data, refresh
 * rebuilding pages and refetching, the Settings and About menu items, and the version check. The
 * version check should offer an update for a newer server version, tell the user when no app can
 * open the link, and stay silent when the versions match.
 */
package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * The custom runner supplies org.apache.http, which the loaders and JSONParser use for their
 * requests.
 */
@RunWith(AppTestRunner.class)
public class MainActivityTest {

    @Test
    public void showsEveryPageOfThePagesDataByName() {
        MainActivity main = TestSupport.startMain();
        PagerAdapter adapter = ((ViewPager) main.findViewById(R.id.pager)).getAdapter();
        String[] names = main.getResources().getStringArray(R.array.page_names);
        assertEquals(names.length, adapter.getCount());
        for (int i = 0; i < names.length; i++) {
            assertEquals(names[i], adapter.getPageTitle(i));
        }
    }

    @Test
    public void refreshForgetsTheLoadedPagesAndLoadsTheShownOneAgain() {
        MainActivity main = TestSupport.startMain();
        View before = TestSupport.showPage(main, 0, R.id.newsListview);
        assertTrue(getXmldata.isDataStored(0));

        shadowOf(main).clickMenuItem(R.id.action_refresh);
        // Refresh clears the stored data flags, so at least one of the first two RSS sections must
        // report nothing stored.
        assertTrue(!getXmldata.isDataStored(0) || !getXmldata.isDataStored(1));
        View after = TestSupport.showPage(main, 0, R.id.newsListview);
        // A different view object proves the page was rebuilt, because getItemPosition returns
        // POSITION_NONE.
        assertNotSame(before, after);
        // The reloaded list must hold the 11 rows the stub feed gives, and the data must be stored
        // again.
        assertEquals(11, ((android.widget.ListView) after.findViewById(R.id.newsListview)).getCount());
        assertTrue(getXmldata.isDataStored(0));

        // Page 7 is the photos page. After a refresh it must again show two rows.
        TestSupport.showPage(main, 7, R.id.photolistview);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        View photos = TestSupport.showPage(main, 7, R.id.photolistview);
        assertEquals(2, ((android.widget.ListView) photos.findViewById(R.id.photolistview)).getChildCount());
    }

    @Test
    public void menuOpensSettingsAndAbout() {
        MainActivity main = TestSupport.startMain();
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        shadowOf(main).clickMenuItem(R.id.action_about);
        Intent about = shadowOf(main).getNextStartedActivity();
        assertEquals(InternalnewsViewerActivity.class.getName(), about.getComponent().getClassName());
        assertEquals("aboutus", about.getStringExtra("typeOfNews"));
        InternalnewsViewerActivity aboutPage = Robolectric.buildActivity(InternalnewsViewerActivity.class, about).setup().get();
        assertEquals(View.GONE, aboutPage.findViewById(R.id.newsHeadlineContainer).getVisibility());
        assertTrue(shadowOf((WebView) aboutPage.findViewById(R.id.newsContainer)).getLastLoadData().data.contains("Sample Studio"));
    }

    @Test
    public void newerVersionOnTheServerOffersTheUpdate() {
        MainActivity main = TestSupport.startMain();
        // The version check runs in the background after onCreate, so the test waits for its
        // dialog to appear.
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // The message names the server's version, which is 1.1 here.
        assertTrue(shadowOf(dialog).getMessage().toString().contains("1.1"));

        // The negative button is the one that opens the store link, checked below as an
        // ACTION_VIEW intent.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        Intent download = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.valmevia", download.getDataString());
    }

    @Test
    public void updateLinkThatNoAppOpensIsToldToTheUser() {
        // With checkActivities on, starting an activity nothing resolves throws, which drives the
        // code path that shows the toast.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        TestSupport.startMain();
        TestSupport.waitUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        TestSupport.waitUntil(() -> true);
        assertEquals("لا يوجد تطبيق لفتح هذا الرابط", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sameVersionOnTheServerShowsNothing() {
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo("com.valmevia").versionName = "1.1";
        MainActivity main = TestSupport.startMain();
        checkAppVersion check = new checkAppVersion(main.getApplicationContext(), main);
        check.execute();
        // A second check is run and awaited, so the null dialog below is observed after a check
        // has finished rather than before one ran.
        TestSupport.waitUntil(() -> check.getStatus() == AsyncTask.Status.FINISHED);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
