/*
 * These Robolectric tests drive the main screen's news pages through TestSupport. Each test starts
 * MainActivity, moves the pager to one page, and waits until that page's loader has filled its
 * list or grid or shown the error box. It then taps rows and reads the Intent that was started.
 * The fourth Page argument picks the style, and the style decides whether items get a header, a
 * list, a grid or collapsed rows. Other tests feed SAX events straight into XMLParser and
 * XMLParser2, build InternalnewsViewerActivity from a hand-made Intent, and run getXmldata against
 * a host that cannot be reached. Tests that swap an entry of the static MainActivity.Pages first
 * call getXmldata.ClearRecivedData(), start the main screen, and only then replace the page.
 */
package com.valmevia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;

import com.google.android.gms.ads.InterstitialAd;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.AttributesImpl;
import org.xml.sax.helpers.DefaultHandler;

@RunWith(AppTestRunner.class)
public class NewsPagesTest {

    /**
     * Finds the list or grid by id inside the page and hands it to TestSupport.tap. That method
     * clicks the position and returns the next activity Intent the application started.
     */
    private static Intent tap(View page, int listId, int position) {
        return TestSupport.tap((AdapterView<?>) page.findViewById(listId), position);
    }

    @Test
    public void style1ShowsTheFirstThreeItemsInTheHeaderAndOpensTheInternalReader() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 0, R.id.newsListview);
        // The header's txt2 shows item 1 and its txt6 shows item 3, so the first three feed items
        // go into the header above the list.
        assertEquals("أهم الأخبار: الخبر رقم 1", TestSupport.text(page, R.id.txt2));
        assertEquals("أهم الأخبار: الخبر رقم 3", TestSupport.text(page, R.id.txt6));
        // The count of 11 includes row 0, which the adapter reports as not enabled, so the header
        // takes position 0 of the list.
        assertEquals(11, ((ListView) page.findViewById(R.id.newsListview)).getCount());
        assertFalse(((ListView) page.findViewById(R.id.newsListview)).getAdapter().isEnabled(0));

        // Tapping position 2 opens item 2 in the internal reader, with the Title and newsimage
        // extras taken from that item.
        Intent opened = tap(page, R.id.newsListview, 2);
        assertEquals(InternalnewsViewerActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("أهم الأخبار: الخبر رقم 2", opened.getStringExtra("Title"));
        assertEquals("http://news-feeds.example/images/top2.jpg", opened.getStringExtra("newsimage"));

        // The header image has its own click listener and does not go through the list. The Intent
        // is therefore taken from the application's started activities rather than from
        // TestSupport.tap.
        page.findViewById(R.id.imageView3).performClick();
        opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("أهم الأخبار: الخبر رقم 3", opened.getStringExtra("Title"));
    }

    @Test
    public void style1FeedOfFewerThanThreeItemsShowsAsAList() {
        // The received data is cleared and Pages entry 2 becomes a style-1 page for urgent.xml
        // before showPage creates that page.
        getXmldata.ClearRecivedData();
        MainActivity main = TestSupport.startMain();
        MainActivity.Pages.set(2, new Page("عاجل", "RSS", "http://news-feeds.example/feeds/urgent.xml", 1, true));
        View page = TestSupport.showPage(main, 2, R.id.newsListview);
        // With only two items there is no header row: position 1 opens item 2, so list positions
        // map straight onto items.
        assertEquals(2, ((ListView) page.findViewById(R.id.newsListview)).getCount());
        assertEquals("عاجل: الخبر رقم 2", tap(page, R.id.newsListview, 1).getStringExtra("Title"));
    }

    /** Hands the parser one element as a device's parser may: its names new strings, not constants. */
    private static void element(DefaultHandler parser, String qName, String url, String text) throws SAXException {
        // The url attribute is added only when a url is given, so elements without one reach the
        // parser with empty attributes.
        AttributesImpl attributes = new AttributesImpl();
        if (url != null) {
            attributes.addAttribute("", "url", "url", "CDATA", url);
        }
        // The local name is the part after the colon: "media:thumbnail" gives "thumbnail". For
        // "content" indexOf returns -1, so substring(0) keeps the whole name.
        String localName = new String(qName.substring(qName.indexOf(':') + 1));
        parser.startElement("", localName, new String(qName), attributes);
        // All of the text arrives in a single characters call, between startElement and
        // endElement.
        parser.characters(text.toCharArray(), 0, text.length());
        parser.endElement("", localName, new String(qName));
    }

    @Test
    public void feedParsersTakeEachEntrysImageAndText() throws SAXException {
        ArrayList<UnitedItem> items = new ArrayList<>();
        XMLParser parser = new XMLParser(items, "news");
        // The first entry has an empty thumbnail and empty content, so its Description must come
        // out as an empty string.
        parser.startElement("", "entry", "entry", new AttributesImpl());
        element(parser, "thumbnail", null, "");
        element(parser, "content", null, "");
        parser.endElement("", "entry", "entry");
        parser.startElement("", "entry", "entry", new AttributesImpl());
        // XMLParser stores this thumbnail url with its "-s72-c" part changed to "-s1600", as the
        // Imagelink assertion below shows.
        element(parser, "media:thumbnail", "http://news-feeds.example/images/a-s72-c.jpg", "");
        // The content text includes a comma and must be kept whole as the Description.
        element(parser, "content", null, "خبر بلا صورة، خبر");
        parser.endElement("", "entry", "entry");
        assertEquals("", items.get(0).Description);
        assertEquals("http://news-feeds.example/images/a-s1600.jpg", items.get(1).Imagelink);
        assertEquals("خبر بلا صورة، خبر", items.get(1).Description);

        items.clear();
        // XMLParser2 closes its items on "item" elements, and it keeps the media:thumbnail url
        // exactly as given.
        XMLParser2 parser2 = new XMLParser2(items, "news");
        parser2.startElement("", "item", "item", new AttributesImpl());
        element(parser2, "media:thumbnail", "http://news-feeds.example/images/a.jpg", "");
        parser2.endElement("", "item", "item");
        assertEquals("http://news-feeds.example/images/a.jpg", items.get(0).Imagelink);
    }

    @Test
    public void style2ListsTheFeedAndOpensTheWebPage() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 1, R.id.newsListview);
        // Page 1 uses style 2: all ten rows are items and there is no header row.
        assertEquals(10, ((ListView) page.findViewById(R.id.newsListview)).getCount());

        // Position 0 opens newsWebPageActivity, and its PageUrl extra is the item's own link.
        Intent opened = tap(page, R.id.newsListview, 0);
        assertEquals(newsWebPageActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("http://news-feeds.example/world/1.html", opened.getStringExtra("PageUrl"));
    }

    @Test
    public void style3ShowsAGridAndOpensTheVideoOfTheLink() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 2, R.id.Videos_gridview);
        AdapterView<?> grid = (AdapterView<?>) page.findViewById(R.id.Videos_gridview);
        // Page 2 uses style 3: its six items appear in a grid, and each cell's grid_title holds
        // the item's title.
        assertEquals(6, grid.getCount());
        assertEquals("تقرير مصور رقم 1", TestSupport.text(grid.getChildAt(0), R.id.grid_title));

        // Each cell opens a YouTube watch_popup URL whose v parameter differs from item to item:
        // cell 0 gives news000001 and cell 1 gives news000002.
        Intent opened = tap(page, R.id.Videos_gridview, 0);
        assertEquals("http://www.youtube.com/watch_popup?v=news000001", opened.getStringExtra("PageUrl"));
        assertEquals("http://www.youtube.com/watch_popup?v=news000002",
                tap(page, R.id.Videos_gridview, 1).getStringExtra("PageUrl"));
    }

    @Test
    public void style4ShowsCollapsedRows() {
        MainActivity main = TestSupport.startMain();
        View page = TestSupport.showPage(main, 3, R.id.newsListview);
        ListView list = (ListView) page.findViewById(R.id.newsListview);
        // In style 4, row 0 shows item 1 in text5 and item 2 in txt6. Row 1 shows item 2 in text4,
        // and row 2 shows item 3 in text1.
        assertEquals("أخبار الرياضة: الخبر رقم 1", TestSupport.text(list.getChildAt(0), R.id.text5));
        assertEquals("أخبار الرياضة: الخبر رقم 2", TestSupport.text(list.getChildAt(0), R.id.txt6));
        assertEquals("أخبار الرياضة: الخبر رقم 2", TestSupport.text(list.getChildAt(1), R.id.text4));
        assertEquals("أخبار الرياضة: الخبر رقم 3", TestSupport.text(list.getChildAt(2), R.id.text1));

        Intent opened = tap(page, R.id.newsListview, 0);
        assertEquals(InternalnewsViewerActivity.class.getName(), opened.getComponent().getClassName());
    }

    @Test
    public void style4ScrollsToTheLastRowOfAShortAndALongFeed() {
        // Each pair holds a feed file and the title its last row must show: item 3 for the short
        // feed and item 14 for the long one.
        String[][] feeds = {{"brief.xml", "موجز الأخبار: الخبر رقم 3"}, {"sport.xml", "أخبار الرياضة: الخبر رقم 14"}};
        for (String[] feed : feeds) {
            // Every feed gets cleared data and a new main screen, so the second round does not
            // reuse the first feed's rows.
            getXmldata.ClearRecivedData();
            MainActivity main = TestSupport.startMain();
            MainActivity.Pages.set(3, new Page("feed", "RSS", "http://news-feeds.example/feeds/" + feed[0], 4, true));
            ListView list = (ListView) TestSupport.showPage(main, 3, R.id.newsListview).findViewById(R.id.newsListview);
            // The loop scrolls 200 pixels at a time until the last adapter position is visible,
            // and stops after at most 50 steps. waitUntil with a condition that is always true
            // idles the main looper once, so the scroll gets laid out.
            for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getCount() - 1; i++) {
                list.scrollListBy(200);
                TestSupport.waitUntil(() -> true);
            }
            // The last child on screen must show the feed's final item in text4.
            assertEquals(feed[1], TestSupport.text(list.getChildAt(list.getChildCount() - 1), R.id.text4));
        }
    }

    private static Intent newsItem() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), InternalnewsViewerActivity.class);
        intent.putExtra("Title", "عنوان الخبر");
        intent.putExtra("pubDate", "2026-12-11");
        // The content has three paragraphs separated by <br/> tags, so the test can check how much
        // of it the reader shows.
        intent.putExtra("content", "<p>السطر الأول</p><br/><p>الثاني</p><br/><p>الثالث</p>");
        intent.putExtra("Des", "وصف الخبر");
        intent.putExtra("PageUrl", "http://news-feeds.example/top/1.html");
        intent.putExtra("typeOfNews", "normal");
        return intent;
    }

    @Test
    public void internalReaderShowsTheItemAndItsSource() {
        InternalnewsViewerActivity reader = Robolectric.buildActivity(InternalnewsViewerActivity.class, newsItem()).setup().get();
        assertEquals("عنوان الخبر", TestSupport.text(reader.getWindow().getDecorView(), R.id.newsHeadline));
        assertEquals("2026-12-11", TestSupport.text(reader.getWindow().getDecorView(), R.id.newsPublishDate));
        String shown = shadowOf((WebView) reader.findViewById(R.id.newsContainer)).getLastLoadData().data;
        // The WebView gets the first paragraph followed by further markup, but not the third
        // paragraph, so the reader loads only part of the content.
        assertTrue(shown.contains("<p>السطر الأول</p><") && !shown.contains("الثالث"));

        reader.findViewById(R.id.source2).performClick();
        Intent source = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The Intent started by the source button is replayed into newsWebPageActivity. That
        // activity takes its title from Title and loads PageUrl.
        newsWebPageActivity web = Robolectric.buildActivity(newsWebPageActivity.class, source).setup().get();
        assertEquals("عنوان الخبر", web.getTitle().toString());
        assertEquals("http://news-feeds.example/top/1.html",
                shadowOf((WebView) web.findViewById(R.id.webpage)).getLastLoadedUrl());
    }

    @Test
    public void shareOpensTheChooserAndCopiesToTheClipboard() {
        InternalnewsViewerActivity reader = Robolectric.buildActivity(InternalnewsViewerActivity.class, newsItem()).setup().get();
        shadowOf(reader).clickMenuItem(R.id.action_share);

        // Share starts a chooser that wraps an ACTION_SEND Intent. Its subject begins with the
        // title, a newline, the description and another newline.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_SUBJECT).startsWith("عنوان الخبر\nوصف الخبر\n"));
        // Share also copies text that starts with the title to the clipboard, and it confirms the
        // copy with a toast.
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertTrue(clipboard.getPrimaryClip().getItemAt(0).getText().toString().startsWith("عنوان الخبر"));
        assertEquals("تم النسخ أيضا إلى الحافظة", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void interstitialIsAskedForOnEveryThirdOpening() {
        // InterstitialAd.requestCount is a static counter that other tests may also raise, so only
        // the change during this test is checked: three openings give one request.
        int before = InterstitialAd.requestCount;
        for (int i = 0; i < 3; i++) {
            Robolectric.buildActivity(InternalnewsViewerActivity.class, newsItem()).setup();
        }
        assertEquals(before + 1, InterstitialAd.requestCount);
    }

    @Test
    public void unreachableFeedShowsTheErrorBox() {
        Context app = RuntimeEnvironment.getApplication();
        // The page is inflated on its own, without the main screen, so getXmldata is driven
        // directly with a header view of its own.
        View page = LayoutInflater.from(app).inflate(R.layout.fragment_news, null);
        getXmldata loader = new getXmldata(app, page, "http://unreachable.example/feed.xml", Typeface.DEFAULT,
                LayoutInflater.from(app).inflate(R.layout.news_header, null), false, false, 99, 2);
        // execute runs the loader in the background. waitForRows returns once an adapter is set or
        // the error box is visible.
        loader.execute();
        TestSupport.waitForRows(page, R.id.newsListview);
        assertTrue(TestSupport.shown(page.findViewById(R.id.errorbox)));
        assertNotNull(TestSupport.text(page, R.id.errormessage));
        // The error message must not be null, and it must contain the phrase that points the user
        // to the refresh button.
        assertTrue(TestSupport.text(page, R.id.errormessage).contains("زر التحديث"));
    }
}
