/*
 * Downloads an RSS or video feed in the background, caches its items per section number in a
 * static map, and then fills a fragment's list, header panel or grid with them, opening a web page
 * or an internal viewer when an item is tapped. The task runs in AsyncTask order: onPreExecute
 * shows a progress bar, doInBackground fetches the feed text through getXmlFromUrl, parses it in
 * retrieveXMLPage and builds the list adapter, and onPostExecute on the UI thread binds the views
 * chosen by Style. The static cache outlives each task, so a later task built with
 * getDataFromCache true reuses a section's items without downloading, and isDataStored and
 * ClearRecivedData let callers test and empty it. Cached items are shared objects, and the
 * image-link lookups in the header and the click handlers write back into them.
 */
package com.valmevia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.Html;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Takes no input and reports no progress; its Boolean result is true only when the section's
 * cached list has at least one item, and onPostExecute uses it to choose between showing the
 * content and showing the error box.
 */
public class getXmldata extends AsyncTask<Void,Void,Boolean>

{

    private Context context;

    // layouts needed
    private View fragmentLayout;
    /**
     * Chosen in the constructor by Style, shown in onPreExecute and hidden in every branch of
     * onPostExecute.
     */
    private ProgressBar progressBar;
    private ScrollView scrollView;
    private ListView newsListView;
    /**
     * Header view holding the three images and six text views that Style 1 fills with the first
     * three items; onPostExecute adds it above the list.
     */
    private View Animator;

    /**
     * Identifies the section; String.valueOf of it is the key under which the section's items are
     * cached.
     */
    private int SectionNumber;
    /**
     * Layout mode: 1 is the header panel plus a list, 2 and 4 are a plain list, 3 is a grid.
     * onPostExecute may change 1 to 2, and that change stays in the field.
     */
    private int Style;
    private String Url;
    private Typeface font;
    /**
     * When true, doInBackground skips the download and uses what the cache already holds for
     * SectionNumber.
     */
    private Boolean getDataFromCache;
    /**
     * Chooses what a tap opens: false sends the item link to newsWebPageActivity, true sends the
     * item's fields to InternalnewsViewerActivity.
     */
    private Boolean InternalRssReader;


    /**
     * Built in doInBackground from the cached list and set on newsListView in Styles 1, 2 and 4;
     * Style 3 uses a CustomGrid instead.
     */
    private XMLListAdaptor xmlListAdaptor;

    // Arrays needed
    private ArrayList<UnitedItem> RetrivedData = new ArrayList<UnitedItem>();
    /**
     * Static, so every task shares it and it survives each task; it maps a section key to that
     * section's items. doInBackground stores this task's own RetrivedData list under the key, so
     * the cache holds that very list, and later edits to its items' Imagelink are seen by every
     * reader.
     */
    private static HashMap<String , ArrayList<UnitedItem>> CashedDataForAllPagesType = new HashMap<String,ArrayList<UnitedItem>>();


    /**
     * Looks up the progress bar, list and scroll view in fragmentLayout right away, so the layout
     * must already contain those ids. Style 3 takes the videos progress bar and every other Style
     * takes the RSS one.
     */
    public getXmldata(Context context,View fragmentLayout,String Url , Typeface font ,View Animator,
                      Boolean getDataFromCache , Boolean InternalRssReader ,int SectionNumber ,int Style) {


        this.fragmentLayout = fragmentLayout;
        this.context = context;
        this.font = font;


        if(Style == 3 ){
            progressBar =  ((ProgressBar) fragmentLayout.findViewById(R.id.VideosProgressbar));
        }else {
            progressBar = (ProgressBar) fragmentLayout.findViewById(R.id.RSSProgressbar);
        }

        // Styles 1, 2 and 4 draw into this list; Style 3 instead uses a grid looked up in
        // onPostExecute.
        newsListView = (ListView) fragmentLayout.findViewById(R.id.newsListview);
        scrollView = (ScrollView) fragmentLayout.findViewById(R.id.Main_new_fragment);

        this.Url = Url ;
        this.Animator = Animator ;
        this.getDataFromCache = getDataFromCache;
        this.InternalRssReader = InternalRssReader;
        this.SectionNumber = SectionNumber;
        this.Style = Style;

    }

    /**
     * Returns true when SectionNumber has a cached list with at least one item. For a section
     * never stored, get returns null and size throws; the catch turns that into false. An empty
     * map also gives false, because the && stops before the lookup.
     */
    public static Boolean isDataStored(int SectionNumber){

        Boolean DataExist;
        try {
            DataExist = CashedDataForAllPagesType.size() > 0 &&
                    CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() >0;
        }catch(Exception e){
            DataExist = false;
        }

        return DataExist;
    }

    /**
     * Drops the cached lists of all sections at once, so the next task for any section must be
     * built with getDataFromCache false to get data.
     */
    public static void ClearRecivedData() {
        CashedDataForAllPagesType.clear();
    }


    /**
     * Runs on the UI thread before doInBackground, so the progress bar is visible for the whole
     * download.
     */
    @Override
    protected void onPreExecute()

    {

        progressBar.setVisibility(View.VISIBLE);

    }

    /**
     * Runs off the UI thread. The adapter is built from the cached list rather than from
     * RetrivedData, so the download branch and the cache branch end in the same adapter over the
     * same list.
     */
    @Override
    protected Boolean doInBackground(Void... params)

    {

        if(!getDataFromCache) {
            retrieveXMLPage(Url,RetrivedData, "news");
            // The entry is stored even when parsing produced no items, so an empty list replaces
            // any earlier one for the section and isDataStored then reports false for it.
            CashedDataForAllPagesType.put(String.valueOf(SectionNumber),RetrivedData);
        }


        // With getDataFromCache true, this lookup needs the section's entry to exist already;
        // isDataStored tests exactly that.
        if(CashedDataForAllPagesType.size() >0 && CashedDataForAllPagesType.get(String.valueOf(SectionNumber)).size() != 0)
        {
            xmlListAdaptor = new XMLListAdaptor(context, 0, CashedDataForAllPagesType.get(String.valueOf(SectionNumber)), "news",font ,Style);
            return true;
        }
        else
        {
            return false;
        }

    }



    /**
     * Runs on the UI thread with doInBackground's result. On true it binds the section's items
     * through four separate if blocks keyed on Style, so after a Style 1 to 2 change the Style 2
     * block runs in the same call. On false it hides the progress bar and shows the error box.
     */
    protected void onPostExecute(Boolean result)

    {


        if (result)
        {

            // Every click handler below reads from this list by index, so taps resolve against the
            // cached items themselves.
            final ArrayList<UnitedItem> AllSectionData = CashedDataForAllPagesType.get(String.valueOf(SectionNumber));
            // Style 1 shows the first three items as a header panel and the rest in the list. A
            // feed of fewer than three items has no header to fill and shows as Style 2.
            if(Style == 1 && AllSectionData.size() < 3){
                Style = 2;
            }
            if(Style == 1){


                // Tapping the first header image opens item 0 by the same two routes as a list
                // tap. Unlike the list handlers, it sends data.Imagelink as it stands, which by
                // tap time may hold the link found in the loop below.
                ImageView imag1 = (ImageView) Animator.findViewById(R.id.imageView);
                imag1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnitedItem data = AllSectionData.get(0);

                        if(!InternalRssReader) {

                        Intent TonewsWebPage1 =new Intent(context,newsWebPageActivity.class);
                        TonewsWebPage1.putExtra("Title",data.title);
                        TonewsWebPage1.putExtra("Des",data.Description);
                        TonewsWebPage1.putExtra("PageUrl" , data.Link);
                        TonewsWebPage1.putExtra("PageType", "Rss");
                        // Starting an activity from a Context that is not an Activity needs
                        // FLAG_ACTIVITY_NEW_TASK; every intent in this class sets it.
                        TonewsWebPage1.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(TonewsWebPage1);
                    }else{
                            // The internal route sends every field the item has, including
                            // pubDate, Content and Imagelink, plus typeOfNews normal.
                            Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                            ToInternalnewsViewerActivity.putExtra("Title",data.title);
                            ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                            ToInternalnewsViewerActivity.putExtra("content",data.Content);
                            ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                            ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                            ToInternalnewsViewerActivity.putExtra("newsimage",data.Imagelink);
                            ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                            ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");
                            ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ToInternalnewsViewerActivity);


                        }
                    }
                });


                // Same as the first image, for item 1.
                ImageView imag2 = (ImageView) Animator.findViewById(R.id.imageView2);
                imag2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnitedItem data = AllSectionData.get(1);
                        if(!InternalRssReader) {
                            Intent TonewsWebPage2 =new Intent(context,newsWebPageActivity.class);
                            TonewsWebPage2.putExtra("Title",data.title);
                            TonewsWebPage2.putExtra("Des",data.Description);
                            TonewsWebPage2.putExtra("PageUrl" , data.Link);
                            TonewsWebPage2.putExtra("PageType", "Rss");
                            TonewsWebPage2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsWebPage2);
                        }else{
                            Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                            ToInternalnewsViewerActivity.putExtra("Title",data.title);
                            ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                            ToInternalnewsViewerActivity.putExtra("content",data.Content);
                            ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                            ToInternalnewsViewerActivity.putExtra("newsimage",data.Imagelink);
                            ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                            ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                            ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");
                            ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ToInternalnewsViewerActivity);
                        }
                    }
                });


                // Same as the first image, for item 2; the size check before the Style 1 block
                // means indexes 0 to 2 exist here.
                ImageView imag3 = (ImageView) Animator.findViewById(R.id.imageView3);

                imag3.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        UnitedItem data = AllSectionData.get(2);
                        if(!InternalRssReader) {
                            Intent TonewsWebPage3 = new Intent(context, newsWebPageActivity.class);
                            TonewsWebPage3.putExtra("Title",data.title);
                            TonewsWebPage3.putExtra("Des",data.Description);
                            TonewsWebPage3.putExtra("PageUrl" , data.Link);
                            TonewsWebPage3.putExtra("PageType", "Rss");
                            TonewsWebPage3.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsWebPage3);
                        }else{
                            Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                            ToInternalnewsViewerActivity.putExtra("Title",data.title);
                            ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                            ToInternalnewsViewerActivity.putExtra("content",data.Content);
                            ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                            ToInternalnewsViewerActivity.putExtra("newsimage",data.Imagelink);
                            ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                            ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                            ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");
                            ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(ToInternalnewsViewerActivity);
                        }

                    }
                });


                final ImageView[] views = {imag1, imag2, imag3};
                // Each link starts as the item's stored image link and lines up with imag1, imag2
                // and imag3 by index.
                String[] links = {AllSectionData.get(0).Imagelink, AllSectionData.get(1).Imagelink, AllSectionData.get(2).Imagelink};


                // For each of the first three items, the first element in its Description with a
                // src attribute supplies the image link; if there is none and Content is not null,
                // the first such element in Content does. The found link goes into both links and
                // the cached item. For example, a Description of <p><img src="a.jpg"></p> sets the
                // link to a.jpg.
                try {

                    for(int i = 0 ; i < 3 ; i++) {

                        org.jsoup.nodes.Document doc = Jsoup.parse(AllSectionData.get(i).Description);
                        org.jsoup.select.Elements content = doc.getElementsByAttribute("src");

                        if (content != null) {
                            if (content.size() > 0) {
                                org.jsoup.nodes.Element src = content.get(0);
                                String src2 = src.attr("src");
                                AllSectionData.get(i).Imagelink = src2;
                                links[i] = src2;

                            } else if(AllSectionData.get(i).Content != null){

                                org.jsoup.nodes.Document doc2 = Jsoup.parse(AllSectionData.get(i).Content);
                                org.jsoup.select.Elements content2 = doc2.getElementsByAttribute("src");
                                // If Content has no element with a src attribute either, the
                                // item keeps its own link.
                                if (content2.size() > 0) {
                                    org.jsoup.nodes.Element src = content2.get(0);
                                    String src2 = src.attr("src");
                                    AllSectionData.get(i).Imagelink = src2;
                                    links[i] = src2;
                                }
                            }

                        }

                    }

                } catch (Exception e) {

                    // Any exception in the loop resets all three links, including those already
                    // found for earlier items, while the cached items keep any Imagelink written
                    // before the failure.
                    links[0] = "";
                    links[1] = "";
                    links[2] = "";

                }

                // Picasso loads each link asynchronously into its image view and shows holder2
                // until the load ends.
                Picasso.with(context).load(Uri.parse(links[0])).placeholder(R.drawable.holder2).into(imag1);
                Picasso.with(context).load(Uri.parse(links[1])).placeholder(R.drawable.holder2).into(imag2);
                Picasso.with(context).load(Uri.parse(links[2])).placeholder(R.drawable.holder2).into(imag3);



                TextView txt1 = (TextView) Animator.findViewById(R.id.txt1);
                TextView txt2 = (TextView) Animator.findViewById(R.id.txt2);
                TextView txt3 = (TextView) Animator.findViewById(R.id.txt3);
                TextView txt4 = (TextView) Animator.findViewById(R.id.txt4);
                TextView txt5 = (TextView) Animator.findViewById(R.id.txt5);
                TextView txt6 = (TextView) Animator.findViewById(R.id.txt6);


                // Each text pair shows an item's description, with newlines removed and HTML
                // turned into plain text, followed by its title, all in the given font in bold.
                txt1.setText(Html.fromHtml(AllSectionData.get(0).Description.replaceAll("\n","")).toString());
                txt1.setTypeface(font, Typeface.BOLD);
                txt2.setText(AllSectionData.get(0).title);
                txt2.setTypeface(font, Typeface.BOLD);

                txt3.setText(Html.fromHtml(AllSectionData.get(1).Description.replaceAll("\n","")).toString());
                txt3.setTypeface(font, Typeface.BOLD);
                txt4.setText(AllSectionData.get(1).title);
                txt4.setTypeface(font, Typeface.BOLD);

                // Here toString applies to the description string and not to the result of
                // Html.fromHtml, so the Spanned itself is set on txt5 and keeps its spans, while
                // txt1 and txt3 receive plain strings.
                txt5.setText(Html.fromHtml(AllSectionData.get(2).Description.replaceAll("\n","").toString()));
                txt5.setTypeface(font, Typeface.BOLD);
                txt6.setText(AllSectionData.get(2).title);
                txt6.setTypeface(font, Typeface.BOLD);

                progressBar.setVisibility(View.GONE);

                // The header must be added before setAdapter, and it shifts list positions by one,
                // which is why the click handler below subtracts 1; it is not selectable, so the
                // handler never gets position 0. Running this task twice on the same ListView adds
                // a second header.
                newsListView.addHeaderView(Animator, null, false);
                newsListView.setAdapter(xmlListAdaptor);

                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()

                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)

                    {

                        // position 0 is the header view
                        UnitedItem data = AllSectionData.get(position - 1);

                        if(!InternalRssReader) {

                            Intent TonewsWebPage =new Intent(context,newsWebPageActivity.class);
                            TonewsWebPage.putExtra("Title",data.title);
                            TonewsWebPage.putExtra("Des",data.Description);
                            TonewsWebPage.putExtra("PageUrl" , data.Link);
                            TonewsWebPage.putExtra("PageType", "Rss");
                            TonewsWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsWebPage);
                        }else {
                                Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                                ToInternalnewsViewerActivity.putExtra("Title",data.title);
                                ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                                ToInternalnewsViewerActivity.putExtra("content",data.Content);
                                ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                                ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");
                            // Repeats the header's image search for the tapped item at tap time
                            // and writes any found link back into the cached item. Inside the
                            // else-if, get(0) runs without a size check, so a Content with no src
                            // element throws and the catch leaves ImageSrc as the stored link.
                            String ImageSrc =  data.Imagelink ;
                            org.jsoup.nodes.Document doc;
                            try{
                                 doc = Jsoup.parse(AllSectionData.get(position - 1).Description);
                                org.jsoup.select.Elements content = doc.getElementsByAttribute("src"); // content
                                if(content != null){
                                    if(content.size() >0){
                                        org.jsoup.nodes.Element src = content.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position - 1).Imagelink = src2;
                                        ImageSrc = src2 ;

                                    }else if(AllSectionData.get(position - 1).Content != null){

                                        org.jsoup.nodes.Document doc2 = Jsoup.parse(AllSectionData.get(position-1).Content);
                                        org.jsoup.select.Elements content2 = doc2.getElementsByAttribute("src");
                                        org.jsoup.nodes.Element src = content2.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position - 1).Imagelink = src2;
                                        ImageSrc = src2;
                                    }

                                }
                            }catch(Exception e){

                                // keep the item's own image link

                                }

                            // The extra is added after the search, so the viewer gets either the
                            // link just found or the stored one.
                            ToInternalnewsViewerActivity.putExtra("newsimage",ImageSrc);
                                ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                                ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                                ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(ToInternalnewsViewerActivity);

                        }

                    }

                });

            }

            // Plain list with no header, so list positions map directly onto AllSectionData
            // indexes.
            if(Style == 2){

                progressBar.setVisibility(View.GONE);

                newsListView.setAdapter(xmlListAdaptor);

                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()

                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)

                    {

                        UnitedItem data = AllSectionData.get(position);
                        if(!InternalRssReader) {

                            Intent TonewsWebPage =new Intent(context,newsWebPageActivity.class);
                            TonewsWebPage.putExtra("Title",data.title);
                            TonewsWebPage.putExtra("Des",data.Description);
                            TonewsWebPage.putExtra("PageUrl" , data.Link);
                            TonewsWebPage.putExtra("PageType", "Rss");
                            TonewsWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsWebPage);

                        }else {
                                Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                                ToInternalnewsViewerActivity.putExtra("Title",data.title);
                                ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                                ToInternalnewsViewerActivity.putExtra("content",data.Content);
                                ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                                ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");
                            // Same tap-time image search as in Style 1, indexed by position
                            // without the header offset.
                            String ImageSrc =  data.Imagelink ;
                            org.jsoup.nodes.Document doc;
                            try{
                                doc = Jsoup.parse(AllSectionData.get(position).Description);
                                org.jsoup.select.Elements content = doc.getElementsByAttribute("src");
                                if(content != null){
                                    if(content.size() >0){
                                        org.jsoup.nodes.Element src = content.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2 ;

                                    }else if(AllSectionData.get(position).Content != null){

                                        org.jsoup.nodes.Document doc2 = Jsoup.parse(AllSectionData.get(position).Content);
                                        org.jsoup.select.Elements content2 = doc2.getElementsByAttribute("src");
                                        org.jsoup.nodes.Element src = content2.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2;
                                    }

                                }
                            }catch(Exception e){

                                // keep the item's own image link

                                }
                                ToInternalnewsViewerActivity.putExtra("newsimage",ImageSrc);
                                ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                                ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                                ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(ToInternalnewsViewerActivity);

                                }





                    }

                });

            }

            // Grid of items built with CustomGrid over the cached list rather than with
            // xmlListAdaptor.
            if(Style == 3){

                progressBar.setVisibility(View.GONE);

                CustomGrid adapter = new CustomGrid(context, AllSectionData, "xml",font);
                GridView grid = (GridView) fragmentLayout.findViewById(R.id.Videos_gridview);


                // A Url without youtube gets three columns; for youtube feeds the column count
                // from the layout stays.
                if(!Url.contains("youtube")){
                    grid.setNumColumns(3);
                }
                grid.setAdapter(adapter);

                grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        UnitedItem data = AllSectionData.get(position);
                        if(!InternalRssReader) {

                            Intent TonewsPage =new Intent(context,newsWebPageActivity.class);
                            TonewsPage.putExtra("Title",data.title);
                            TonewsPage.putExtra("Des",data.Description);
                            // Takes the text between the first "=" and the first "&" of the link, or
                            // its end. For example, "watch?v=ab12&feature=x" gives "ab12".
                            int paramsEnd = data.Link.indexOf("&");
                            // A link without = gives indexOf -1, so the id starts at index 0 and
                            // the whole link up to the first & is appended.
                            TonewsPage.putExtra("PageUrl" , "http://www.youtube.com/watch_popup?v=" + data.Link.substring((data.Link.indexOf("=") + 1),
                                    paramsEnd < 0 ? data.Link.length() : paramsEnd));
                            // Only this route sends PageType video; every other intent in this
                            // class sends Rss.
                            TonewsPage.putExtra("PageType", "video");
                            TonewsPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsPage);

                        }else {

                                Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                                ToInternalnewsViewerActivity.putExtra("Title",data.title);
                                ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                                ToInternalnewsViewerActivity.putExtra("content",data.Content);
                                ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                                ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");

                            // The internal route uses the same tap-time image search as the list
                            // styles and still sends the raw link with PageType Rss.
                            String ImageSrc =  data.Imagelink ;
                            org.jsoup.nodes.Document doc;
                            try{
                                doc = Jsoup.parse(AllSectionData.get(position).Description);
                                org.jsoup.select.Elements content = doc.getElementsByAttribute("src");
                                if(content != null){
                                    if(content.size() >0){
                                        org.jsoup.nodes.Element src = content.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2 ;

                                    }else if(AllSectionData.get(position).Content != null){

                                        org.jsoup.nodes.Document doc2 = Jsoup.parse(AllSectionData.get(position).Content);
                                        org.jsoup.select.Elements content2 = doc2.getElementsByAttribute("src");
                                        org.jsoup.nodes.Element src = content2.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2;
                                    }

                                }
                            }catch(Exception e){

                                // keep the item's own image link

                                }
                                ToInternalnewsViewerActivity.putExtra("newsimage",ImageSrc);
                                ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                                ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                                ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(ToInternalnewsViewerActivity);

                        }
                    }
                });

            }



            // In this class Style 4 is handled the same way as Style 2; xmlListAdaptor received
            // Style when it was built.
            if(Style == 4){

                progressBar.setVisibility(View.GONE);

                newsListView.setAdapter(xmlListAdaptor);

                newsListView.setOnItemClickListener(new AdapterView.OnItemClickListener()

                {

                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id)

                    {

                        UnitedItem data = AllSectionData.get(position);
                        if(!InternalRssReader) {

                            Intent TonewsWebPage =new Intent(context,newsWebPageActivity.class);
                            TonewsWebPage.putExtra("Title",data.title);
                            TonewsWebPage.putExtra("Des",data.Description);
                            TonewsWebPage.putExtra("PageUrl" , data.Link);
                            TonewsWebPage.putExtra("PageType", "Rss");
                            TonewsWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            context.startActivity(TonewsWebPage);

                        }else {

                                Intent ToInternalnewsViewerActivity = new Intent(context,InternalnewsViewerActivity.class);
                                ToInternalnewsViewerActivity.putExtra("Title",data.title);
                                ToInternalnewsViewerActivity.putExtra("pubDate",data.pubDate);
                                ToInternalnewsViewerActivity.putExtra("content",data.Content);
                                ToInternalnewsViewerActivity.putExtra("Des",data.Description);
                                ToInternalnewsViewerActivity.putExtra("typeOfNews","normal");

                            String ImageSrc =  data.Imagelink ;
                            org.jsoup.nodes.Document doc;
                            try{
                                doc = Jsoup.parse(AllSectionData.get(position).Description);
                                org.jsoup.select.Elements content = doc.getElementsByAttribute("src");
                                if(content != null){
                                    if(content.size() >0){
                                        org.jsoup.nodes.Element src = content.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2 ;

                                    }else if(AllSectionData.get(position).Content != null){

                                        org.jsoup.nodes.Document doc2 = Jsoup.parse(AllSectionData.get(position).Content);
                                        org.jsoup.select.Elements content2 = doc2.getElementsByAttribute("src");
                                        org.jsoup.nodes.Element src = content2.get(0);
                                        String src2 = src.attr("src");
                                        AllSectionData.get(position).Imagelink = src2;
                                        ImageSrc = src2;
                                    }

                                }
                            }catch(Exception e){

                                // keep the item's own image link

                                }
                                ToInternalnewsViewerActivity.putExtra("newsimage",ImageSrc);
                                ToInternalnewsViewerActivity.putExtra("PageUrl" , data.Link);
                                ToInternalnewsViewerActivity.putExtra("PageType", "Rss");
                                ToInternalnewsViewerActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                context.startActivity(ToInternalnewsViewerActivity);

                        }
                    }

                });

            }


        }
        else
        {

                // Reached when the section has no items, whether from a failed download, an empty
                // feed or an empty cache entry.
                progressBar.setVisibility(View.GONE);

              TextView ErrorMessage = (TextView)fragmentLayout.findViewById(R.id.errormessage);
              RelativeLayout ErrorBox = (RelativeLayout)fragmentLayout.findViewById(R.id.errorbox);

                ErrorBox.setVisibility(View.VISIBLE);
                // Set typeface on words
                ErrorMessage.setTypeface(font, Typeface.BOLD);

                // Shows a fixed error message; the task itself does not retry.
                ErrorMessage.setText("\u0639\u0630\u0631\u0627 , \u062d\u0635\u0644 \u062e\u0637\u0623 \u0623\u062b\u0646\u0627\u0621 \u0627\u0644\u0623\u062a\u0635\u0627\u0644 \u0628\u0627\u0644\u062e\u0627\u062f\u0645 \u064a\u0631\u062c\u0649 \u0627\u0644\u0645\u062d\u0627\u0648\u0644\u0629 \u0645\u0631\u0629 \u0623\u062e\u0631\u0649 \u0645\u0646 \u062e\u0644\u0627\u0644 \u0627\u0644\u0636\u063a\u0637 \u0639\u0644\u0649 \u0632\u0631 \u0627\u0644\u062a\u062d\u062f\u064a\u062b \u0641\u064a \u0627\u0644\u0623\u0639\u0644\u0649");

        }


    }

    /**
     * Parses the document at urlXMLPage with SAX through an XMLParser content handler that
     * receives ItemPresentor and XmlType; doInBackground then caches ItemPresentor as the
     * section's items. Every exception is caught and printed, so after a failure the list keeps
     * whatever the handler added before it, and the caller sees no error.
     */
    private void retrieveXMLPage(String urlXMLPage, ArrayList ItemPresentor,String XmlType) {

        try {
            // Building a URL throws MalformedURLException for a malformed address, which ends the
            // method before any download.
            new URL(urlXMLPage);
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();

            // do not resolve external entities from the downloaded document
            try {
                xr.setFeature("http://xml.org/sax/features/external-general-entities", false);
                xr.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            } catch (Exception e) {
                // feature not supported by this reader
            }

            /* Create a new ContentHandler and apply it to the XML-Reader */
            XMLParser theXMLHandler = new XMLParser(ItemPresentor, XmlType);
            xr.setContentHandler(theXMLHandler);

            /* Parse the xml-data from our URL. */

            InputSource is = new InputSource();
            // The whole body is downloaded into a string first and then parsed from memory. If
            // getXmlFromUrl returns null, the StringReader constructor throws and the catch below
            // handles it.
            is.setCharacterStream(new StringReader(getXmlFromUrl(urlXMLPage)));
            xr.parse(is);

        } catch (Exception e) {

            e.printStackTrace();

        }

    }


    /**
     * Performs a GET and returns the response body as one string, or null after an IOException.
     * Each line read gets a newline back, so a body of a\r\nb becomes a\nb\n. The reader decodes
     * with the platform default charset, because none is given.
     */
    public static String getXmlFromUrl(String url) {
        // defaultHttpClient
        DefaultHttpClient httpClient = new DefaultHttpClient();
        try {
            HttpGet httpPost = new HttpGet(url);

            HttpResponse httpResponse = httpClient.execute(httpPost);
             HttpEntity ht = httpResponse.getEntity();

            // Reads the whole entity into memory before the lines are read from it.
            BufferedHttpEntity buf = new BufferedHttpEntity(ht);

            InputStream is = buf.getContent();

            BufferedReader r = new BufferedReader(new InputStreamReader(is));

            StringBuilder total = new StringBuilder();
            String line;
            while ((line = r.readLine()) != null) {
                total.append(line + "\n");
            }
            r.close();

            return total.toString();

        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // its connection is not kept for another request
            httpClient.getConnectionManager().shutdown();
        }

        // Reached only after an IOException, because otherwise the try returns.
        return  null ;
    }


}
