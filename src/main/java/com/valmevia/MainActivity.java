/*
 * Builds the swipeable main screen. loadPages fills the shared Pages list from parallel resource
 * arrays, and the adapter makes one PageFragment per entry. Each fragment picks a layout and a
 * loader task from its page's type and style. The refresh item clears every loader's stored data
 * and rebuilds the pages, so they fetch again. A launch from a push notification also shows that
 * notification's message in a dialog.
 */
package com.valmevia;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBarActivity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;

/**
 * The main screen: one page per entry of res/values/pages.xml, each loaded by the loader of its
 * type; the app version is checked at start.
 */
public class MainActivity extends ActionBarActivity {

    /**
     * The pages in the order of the pages data; SettingsActivity lists its notification rows from it.
     */
    public static ArrayList<Page> Pages = new ArrayList<Page>();

    /**
     * This font is set in onCreate before any page is built, and every PageFragment reads it from
     * the activity to pass on to its loader.
     */
    Typeface font;
    private PagesAdapter pagesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        font = Typeface.createFromAsset(getAssets(), "fonts/cocon.otf");
        // This must run before the adapter is created, because getCount and getPageTitle read
        // Pages.
        loadPages(getApplicationContext());

        pagesAdapter = new PagesAdapter(getSupportFragmentManager());
        ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(pagesAdapter);

        // The check gets the application context for its work and this activity so it can show its
        // dialog.
        new checkAppVersion(getApplicationContext(), this).execute();

        // opened from a push notification: its message, and its link one tap away
        final String adsMessage = getIntent().getStringExtra("AdsNotifyMessage");
        final String appId = getIntent().getStringExtra("AppId");
        if (adsMessage != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("ملاحظة")
                    .setMessage(adsMessage)
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .setInverseBackgroundForced(true)
                    .setPositiveButton("حسنا", null);
            // The link button is added only when the notification carried an AppId. Tapping it
            // opens that value as a URI with ACTION_VIEW.
            if (appId != null) {
                builder.setNegativeButton("فتح الرابط", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(appId)));
                    }
                });
            }
            builder.create().show();
        }
    }

    /**
     * Fills Pages from the pages data.
     */
    public static void loadPages(Context context) {
        Resources res = context.getResources();
        // The five arrays run in parallel, with index i describing page i. Each array needs at
        // least as many entries as page_names, or the loop throws ArrayIndexOutOfBoundsException.
        String[] names = res.getStringArray(R.array.page_names);
        String[] types = res.getStringArray(R.array.page_types);
        String[] urls = res.getStringArray(R.array.page_urls);
        int[] styles = res.getIntArray(R.array.page_styles);
        int[] internalReaders = res.getIntArray(R.array.page_internal_reader);
        // Clearing first means a repeated call, from a new onCreate or from the notification
        // receiver, replaces the list instead of doubling it.
        Pages.clear();
        for (int i = 0; i < names.length; i++) {
            // Only the value 1 turns the internal reader on. Any other number, 0 or 2 for example,
            // turns it off.
            Pages.add(new Page(names[i], types[i], urls[i], styles[i], internalReaders[i] == 1));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_refresh:
                // every loader forgets what it fetched, so the pages load again from the server
                getXmldata.ClearRecivedData();
                getJSONVideoData.ClearRecivedData();
                getJSONYTCVideoData.ClearRecivedData();
                getJSONPlaylistData.ClearRecivedData();
                getJSONHPhotoData.ClearRecivedData();
                getJSONAllPhotosData.ClearRecivedData();
                getAllourApps.ClearRecivedData();
                // Because getItemPosition returns POSITION_NONE, this rebuilds every page. Each
                // new view finds isDataStored false and fetches again.
                pagesAdapter.notifyDataSetChanged();
                return true;
            case R.id.action_settings:
                startActivity(new Intent(this, SettingsActivity.class));
                return true;
            case R.id.action_about:
                // The About screen reuses the internal news viewer, told by typeOfNews "aboutus"
                // what to show.
                Intent aboutUs = new Intent(this, InternalnewsViewerActivity.class);
                aboutUs.putExtra("Title", getString(R.string.app_name));
                aboutUs.putExtra("typeOfNews", "aboutus");
                startActivity(aboutUs);
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    class PagesAdapter extends FragmentPagerAdapter {

        PagesAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            // The fragment finds its Page by this index, so the order of Pages and the order of
            // pager positions must stay the same.
            Bundle args = new Bundle();
            args.putInt("SectionNumber", position);
            Fragment fragment = new PageFragment();
            fragment.setArguments(args);
            return fragment;
        }

        @Override
        public int getCount() {
            return Pages.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return Pages.get(position).getPageName();
        }

        /**
         * Every page is built again on notifyDataSetChanged, which starts its loader again.
         */
        @Override
        public int getItemPosition(Object object) {
            return POSITION_NONE;
        }
    }

    /**
     * One page: the layout of its type, filled by the loader of its type.
     */
    public static class PageFragment extends Fragment {

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            // The cast ties PageFragment to MainActivity as its host, and it needs the activity's
            // font.
            MainActivity activity = (MainActivity) getActivity();
            Context context = activity.getApplicationContext();
            Typeface font = activity.font;
            int SectionNumber = getArguments().getInt("SectionNumber");
            Page page = Pages.get(SectionNumber);
            String type = page.getPagetype();
            String Url = page.getPageUrl();
            int Style = page.getPageStyle();
            String Packagename = activity.getPackageName();
            // The last segment of the package name is used, so "com.valmevia" gives "valmevia".
            String Appname = Packagename.substring(Packagename.lastIndexOf(".") + 1);
            View rootView;
            AsyncTask<Void, Void, Boolean> loader;

            // RSS pages of style 3 skip this branch and take the grid and list layout below.
            if (type.equals("RSS") && Style != 3) {
                rootView = inflater.inflate(R.layout.fragment_news, container, false);
                ListView newsListView = (ListView) rootView.findViewById(R.id.newsListview);
                // The header is inflated against the list for its layout params but is not
                // attached here. The loader receives it.
                View Animator = inflater.inflate(R.layout.news_header, newsListView, false);
                // RSS, youtube and playlist data is stored per section index. The photos, video
                // and apps loaders ask one flag for all pages of their type.
                loader = new getXmldata(context, rootView, Url, font, Animator, getXmldata.isDataStored(SectionNumber),
                        page.isInternalReader(), SectionNumber, Style);
            } else if (type.equals("photos")) {
                rootView = inflater.inflate(R.layout.fragment_photos, container, false);
                loader = new getJSONHPhotoData(context, rootView, Url, font, getJSONHPhotoData.isDataStored(), Appname,
                        getResources().getStringArray(R.array.photo_sections), Style, activity);
            } else {
                // grid and list pages: the news grid, videos and our apps
                rootView = inflater.inflate(R.layout.fragment_videos, container, false);
                // This hides the view the style does not use. Style 2 hides the grid and keeps the
                // list, and every other style hides the list and keeps the grid.
                rootView.findViewById(Style == 2 ? R.id.Videos_gridview : R.id.videoList).setVisibility(View.GONE);
                if (type.equals("RSS")) {
                    loader = new getXmldata(context, rootView, Url, font, null, getXmldata.isDataStored(SectionNumber),
                            page.isInternalReader(), SectionNumber, Style);
                } else if (type.equals("video")) {
                    loader = new getJSONVideoData(context, rootView, Url, font, getJSONVideoData.isDataStored(), false,
                            Appname, page.getPageName(), 0, Style);
                } else if (type.equals("youtube")) {
                    loader = new getJSONYTCVideoData(context, rootView, Url, font, getJSONYTCVideoData.isDataStored(SectionNumber),
                            false, Appname, page.getPageName(), 0, Style, SectionNumber);
                } else if (type.equals("playlist")) {
                    loader = new getJSONPlaylistData(context, rootView, Url, font, getJSONPlaylistData.isDataStored(SectionNumber),
                            false, Appname, page.getPageName(), 0, Style, SectionNumber);
                } else {
                    // Any type not matched above, ourapps included, is handled by the apps loader.
                    loader = new getAllourApps(context, rootView, Url, font, getAllourApps.isDataStored());
                }
            }
            // A loader starts on every onCreateView, so a page rebuilt by the pager loads again
            // unless its stored-data flag lets it skip the fetch.
            loader.execute();
            return rootView;
        }
    }
}
