package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

@RunWith(AppTestRunner.class)
public class VideoPagesTest {

    @Test
    public void serverVideosShowInAGridAndLoadMoreAtTheEnd() throws InterruptedException {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 4, R.id.Videos_gridview);
        AbsListView grid = (AbsListView) page.findViewById(R.id.Videos_gridview);
        assertEquals(20, grid.getCount());
        assertEquals("فيديو رقم 1", TestSupport.text(grid.getChildAt(0), R.id.grid_title));

        // laid out at once, so the grid asks for the next rows before the main thread runs anything else
        grid.setSelection(19);
        grid.measure(View.MeasureSpec.makeMeasureSpec(grid.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(grid.getHeight(), View.MeasureSpec.EXACTLY));
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        // the rows shown change on the main thread alone, once the next rows have come
        for (int i = 0; i < 50; i++) {
            assertEquals(20, grid.getAdapter().getCount());
            Thread.sleep(20);
        }
        TestSupport.waitUntil(() -> grid.getCount() == 40);
        grid.setSelection(39);
        TestSupport.waitUntil(() -> grid.getCount() == 45);
        assertEquals("http://videos.example/watch/45", TestSupport.tap(grid, 44).getStringExtra("PageUrl"));

        assertEquals("http://www.youtube.com/watch_popup?v=vid00000001", TestSupport.tap(grid, 0).getStringExtra("PageUrl"));
        assertEquals("http://videos.example/watch/3", TestSupport.tap(grid, 2).getStringExtra("PageUrl"));
    }

    @Test
    public void channelVideosShowNewestFirstInAList() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 5, R.id.videoList);
        AbsListView list = (AbsListView) page.findViewById(R.id.videoList);
        assertEquals(8, list.getCount());
        assertEquals("حلقة يوم 9", TestSupport.text(list.getChildAt(0), R.id.title));
        assertEquals("حلقة يوم 8", TestSupport.text(list.getChildAt(1), R.id.title));

        Intent opened = TestSupport.tap(list, 0);
        assertEquals(newsWebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://www.youtube.com/watch_popup?v=ytc00000002", opened.getStringExtra("PageUrl"));

        // a run that adds rows keeps those shown and puts its own after them
        new getJSONYTCVideoData(main.getApplicationContext(), page, "UCvalmevia0000000000000", Typeface.DEFAULT,
                false, true, "valmevia", "قناتنا", 8, 2, 5).execute();
        TestSupport.waitUntil(() -> list.getCount() == 16);
        assertEquals("حلقة يوم 9", TestSupport.text(list.getChildAt(0), R.id.title));
    }

    @Test
    public void playlistVideosShowInAGrid() {
        getJSONPlaylistData.ClearRecivedData();
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 6, R.id.Videos_gridview);
        AbsListView grid = (AbsListView) page.findViewById(R.id.Videos_gridview);
        assertEquals(50, grid.getCount());
        assertEquals(" درس رقم 1", TestSupport.text(grid.getChildAt(0), R.id.grid_title));
        assertEquals("http://www.youtube.com/watch_popup?v=pl000000001", TestSupport.tap(grid, 0).getStringExtra("PageUrl"));
        grid.setSelection(49);
        TestSupport.waitUntil(() -> grid.getCount() == 56);
        assertEquals("http://www.youtube.com/watch_popup?v=pl000000056", TestSupport.tap(grid, 55).getStringExtra("PageUrl"));
        assertTrue(getJSONPlaylistData.isDataStored(6));
    }

    @Test
    public void failedFetchesShowTheErrorBox() {
        Context app = RuntimeEnvironment.getApplication();
        View videos = LayoutInflater.from(app).inflate(R.layout.fragment_videos, null);
        new getJSONVideoData(app, videos, "http://unreachable.example/get_allvideos.php", Typeface.DEFAULT,
                false, false, "valmevia", "فيديو", 0, 1).execute();
        TestSupport.waitForRows(videos, R.id.Videos_gridview);
        assertTrue(TestSupport.shown(videos.findViewById(R.id.errorbox)));

        View playlist = LayoutInflater.from(app).inflate(R.layout.fragment_videos, null);
        new getJSONPlaylistData(app, playlist, "PLunknown", Typeface.DEFAULT, false, false, "valmevia", "x", 0, 1, 98).execute();
        TestSupport.waitForRows(playlist, R.id.Videos_gridview);
        assertTrue(TestSupport.shown(playlist.findViewById(R.id.errorbox)));
    }
}
