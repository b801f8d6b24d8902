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
    public void serverVideosShowInAGridAndLoadMoreAtTheEnd() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 4, R.id.Videos_gridview);
        AbsListView grid = (AbsListView) page.findViewById(R.id.Videos_gridview);
        assertEquals(20, grid.getCount());
        assertEquals("فيديو رقم 1", TestSupport.text(grid.getChildAt(0), R.id.grid_title));

        grid.setSelection(19);
        TestSupport.waitUntil(() -> grid.getCount() == 30);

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
    }

    @Test
    public void playlistVideosShowInAGrid() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 6, R.id.Videos_gridview);
        AbsListView grid = (AbsListView) page.findViewById(R.id.Videos_gridview);
        assertEquals(6, grid.getCount());
        assertEquals(" درس رقم 1", TestSupport.text(grid.getChildAt(0), R.id.grid_title));
        assertEquals("http://www.youtube.com/watch_popup?v=pl000000001", TestSupport.tap(grid, 0).getStringExtra("PageUrl"));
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
