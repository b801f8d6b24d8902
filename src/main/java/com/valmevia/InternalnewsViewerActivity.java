package com.valmevia;

import android.app.ActionBar;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.squareup.picasso.Picasso;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * Shows one news item sent by another screen through intent extras. The "typeOfNews" extra must be
 * present, because it is compared with equals() three times and a null value throws.
 */
public class InternalnewsViewerActivity extends ActionBarActivity {

	// Declare Variable Description, Title, Pic Url and Page Url
	String newsArticle;
	String newsTitle;
	String Url;
	Typeface font;
	String newsImageUrl;
	/**
	 * Static, so the count is kept across every instance of this screen for the life of the
	 * process and is never reset.
	 */
	private static int Counter = 0;
		
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newsbody);
		// initilize typeface
		font = Typeface.createFromAsset(getAssets(), "fonts/cocon.otf");

		// initilize color of the action bar
		if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			ActionBar actionBar;
			actionBar = getActionBar();
			actionBar.setBackgroundDrawable(new ColorDrawable(Color
					.parseColor("#4c8e8e")));
			actionBar.setTitle(Html
					.fromHtml("<font color=\"#ffffff\">صفحة الخبر</font>"));
		}

		// get the data from the activity and store it in variables
		newsTitle = getIntent().getStringExtra("Title");
		newsArticle = getIntent().getStringExtra("Des");
		Url = getIntent().getStringExtra("PageUrl");
		newsImageUrl = getIntent().getStringExtra("newsimage");

		// show the original source of the news on toggle button click
		ToggleButton b = (ToggleButton) findViewById(R.id.source2);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent TonewsWebPage = new Intent(getApplicationContext(),
						newsWebPageActivity.class);
				TonewsWebPage.putExtra("Title", newsTitle);
				TonewsWebPage.putExtra("Des", newsArticle);
				TonewsWebPage.putExtra("PageUrl", Url);
				TonewsWebPage.putExtra("PageType", "Rss");
				TonewsWebPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(TonewsWebPage);
			}
		});

		// get the image view by id
		ImageView newsImage = (ImageView) findViewById(R.id.newsImage);

		// if the data was not from facebook
		if (getIntent().getStringExtra("typeOfNews").equals("normal")) {
			// if the data does have an image in the rss feed
			if (newsImageUrl != null) {

				Picasso.with(getApplicationContext()).load(newsImageUrl)
						.placeholder(R.drawable.holder2).into(newsImage);
				
				Toast.makeText(getApplicationContext(),
						"الرجاء الأنتظار ريثما يتم تحميل الصورة",
						Toast.LENGTH_LONG).show();
			} else {
				// the news does not have an image in the rss feed
				newsImage.setImageResource(R.drawable.holder2);
			}

		}
		// if the data is from facebook get the url of the image from facebook
		// to load it
		if (getIntent().getStringExtra("typeOfNews").equals("facebook")) {
			// if it has an image
			if (newsImageUrl != null) {
				Toast.makeText(getApplicationContext(),
						"الرجاء الأنتظار ريثما يتم تحميل الصورة",
						Toast.LENGTH_LONG).show();
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
					// On Honeycomb and later, execute() runs tasks one after another on a single
					// thread. The thread pool lets this page fetch run alongside other tasks.
					new setImage(newsImageUrl, newsImage,
							getApplicationContext()).executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR);
				} else {
					new setImage(newsImageUrl, newsImage,
							getApplicationContext()).execute();
				}
			} else {
				newsImage.setImageResource(R.drawable.holder2);
			}
		}
		// if it is the about us page
		if (getIntent().getStringExtra("typeOfNews").equals("aboutus")) {
			newsImage.setImageResource(R.drawable.thmb);
		}

		// initilize and set the title and publish data
		TextView newsHeadline = (TextView) findViewById(R.id.newsHeadline);
		newsHeadline.setText(newsTitle);
		newsHeadline.setTypeface(font, Typeface.BOLD);

		TextView newsPublishDate = (TextView) findViewById(R.id.newsPublishDate);
		newsPublishDate.setText(getIntent().getStringExtra("pubDate"));

		// load the html code to the webview
		String content = getIntent().getStringExtra("content");
		String htmlData;

		if (getIntent().getStringExtra("typeOfNews").equals("aboutus")) {
			b.setVisibility(View.GONE);
			RelativeLayout newsHedalineContainer = (RelativeLayout) findViewById(R.id.newsHeadlineContainer);
			RelativeLayout Blackline = (RelativeLayout) findViewById(R.id.blackline);
			newsImage.setScaleType(ImageView.ScaleType.CENTER);
			newsHedalineContainer.setVisibility(View.GONE);
			Blackline.setVisibility(View.INVISIBLE);
			htmlData = "<html>\n"
					+ "<head>\n"
					+ "	<title></title>\n"
					+ "</head>\n"
					+ "<body>\n"
					+ "<h2 style=\"text-align: center;\">Sample Studio</h2>\n"
					+ "\n"
					+ "<p style=\"text-align: right;\"><span dir=\"rtl\" lang=\"ar\">هي عبارة عن شركة متخصصة في مجال تطبيقات الأجهزة الذكية&nbsp;و اللوحية لكل من الأندرويد و الأيفون من خلال عمل تطبيقات متخصصة للشركات والمستخدمين في شتى المجالات وذلك حسب الطلب ,</span></p>"
					+ "\n"
					+ "<p style=\"text-align: right;\"><span dir=\"rtl\" lang=\"ar\">لمعرفة المزيد يرجى التواصل مع مدير التسويق لدينا في الشركة على البريد الألكتروني التالي</span></p>"
					+ "\n" + "<p style=\"text-align: right;\">marketing@mail.example</p>\n"
					+ "</body>\n" + "</html>\n";
		} else {
			if (content != null) {
				// Splits on the line-break tags. Only the first two pieces are kept as a short
				// preview.
				String[] cont = content.split("(?i)<br\\s*/?>");
				String contentData = null;

				// Example: "a<br>b<br>c" gives "a", "b" and "c", so the preview is "a<br>b".
				if (cont.length > 1) {
					contentData = cont[0] + "<br>" + cont[1];
				}
				// split never returns an empty array for a non-empty input, so cont[0] is always
				// present here.
				if (cont.length <= 1) {
					contentData = cont[0];
				}
				htmlData = "<html>\n"
						+ "<head>\n"
						+ "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n"
						+ "</head>\n" + "<body dir=\"rtl\">\n" + contentData
						+ "......لقراءة كامل المقال يرجى زيارة موقعنا"
						+ "</body>\n" + "</html>";
			} else {
				// With no "content" extra, the "Des" text is shown as the body instead of the
				// shortened preview.
				htmlData = "<html>\n"
						+ "<head>\n"
						+ "<META http-equiv=\"Content-Type\" content=\"text/html; charset=UTF-8\">\n"
						+ "</head>\n" + "<body dir=\"rtl\">\n"
						+ getIntent().getStringExtra("Des") + "</body>\n"
						+ "</html>";
			}
		}

		// show the interstitial ad on every third opened news
		if (Counter % 3 == 0) {
			InitiliazeFullScreenAdviewAdmob(getApplicationContext());
		}
		Counter++;
		
		WebView webView = (WebView) findViewById(R.id.newsContainer);

		WebSettings webSettings = webView.getSettings();
		webSettings.setDefaultTextEncodingName("utf-8");
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultFontSize(12);
		// An alpha of 1 out of 255 makes the page background almost fully transparent, so the
		// layout behind the WebView shows through.
		webView.setBackgroundColor(Color.argb(1, 0, 0, 0));

		// load the html
		webView.loadData(htmlData, "text/html; charset=utf-8", "utf-8");
	}

	// initilize the admob interstitial ad view
	private void InitiliazeFullScreenAdviewAdmob(Context appContext) {
		// Create the interstitial.
		final InterstitialAd interstitial = new InterstitialAd(appContext);
		// The listener is attached after loadAd starts. A load that finishes first still reaches
		// onAdLoaded, which shows the ad at once.
		interstitial.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");

		// Create ad request.
		AdRequest adRequest = new AdRequest.Builder().build();

		// Begin loading your interstitial.
		interstitial.loadAd(adRequest);

		// Set Ad Listener to use the callbacks below
		interstitial.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				super.onAdFailedToLoad(errorCode);
			}

			@Override
			public void onAdLoaded() {
				// Any exception from show() is ignored, for example when the screen has already
				// closed.
				try {
					// Show ad automatically after loading
					interstitial.show();
				} catch (Exception ex) {
				}
			}
		});
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.internalnews_viewer, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {

		case R.id.action_share: {
			// Sharing does nothing when no title came with the intent, but the item is still
			// reported as handled.
			if (newsTitle != null) {
				// create new Intent object
				Intent intent = new Intent(android.content.Intent.ACTION_SEND);

				// set the intent type to text/plain
				intent.setType("text/plain");

				// The store link goes in the body text, while the article text goes in the
				// subject.
				intent.putExtra(android.content.Intent.EXTRA_TEXT,
						"https://play.google.com/store/apps/details?id="
								+ getPackageName());

				// set the intent subject title to the title, description and
				// page
				// url
				intent.putExtra(android.content.Intent.EXTRA_SUBJECT,
						newsTitle
								+ "\n"
								+ newsArticle
								+ "\n"
								+ Url
								+ "\n هذا الخبر قد تمت مشاركته بواسطة تطبيق"
								+ getString(R.string.app_name)
								+ "لتحميل التطبيق يرجى زيارة الرابط التالي");
				MyClipboardManager mcpm = new MyClipboardManager();
				// The clipboard copy holds the article text plus a developer-page link, which is a
				// different text from the one shared. The toast appears only when the copy reports
				// success.
				if (mcpm.copyToClipboard(
						getApplicationContext(),
						newsTitle
								+ "\n"
								+ newsArticle
								+ "\n"
								+ Url
								+ "\n هذا الخبر قد تمت مشاركته بواسطة تطبيق"
								+ getString(R.string.app_name)
								+ " لتحميل التطبيق يرجى زيارة الرابط التالي"
								+ "https://play.google.com/store/apps/developer?id=Sample+Studio")) {
					Toast.makeText(getApplicationContext(),
							"تم النسخ أيضا إلى الحافظة", Toast.LENGTH_LONG)
							.show();
				}
				startActivity(Intent.createChooser(intent, "شارك مع الأصدقاء"));
			}
			return true;
		}

		default:
			return super.onOptionsItemSelected(item);
		}
	}

	// asynchronously set the image view with the image from facebook
	class setImage extends AsyncTask<Void, Void, Boolean> {
		String Link;
		ImageView view;
		Context context;

		public setImage(String Link, ImageView view, Context context) {
			this.Link = Link;
			this.view = view;
			this.context = context;
		}

		protected void onPreExecute() {
		}

		/**
		 * Reads the page from the outer activity's Url, not from Link. Link is replaced only when
		 * an element with id "fbPhotoImage" is found. Otherwise the URL from the intent is loaded
		 * as the image.
		 */
		protected Boolean doInBackground(Void... unused) {
			Boolean status = false;

			try {
				String useragent = "Mozilla/5.0 (Macintosh; Intel Mac OS X 10_8_2) AppleWebKit/537.33 (KHTML, like Gecko) Chrome/27.0.1438.7 Safari/537.33";
				Document doc = Jsoup.connect(Url).userAgent(useragent)
						.timeout(10 * 1000).get();
				Elements imageHtmlTag = doc.getElementsByAttributeValue("id",
						"fbPhotoImage");
				if (imageHtmlTag.size() > 0) {
					Link = imageHtmlTag.get(0).attr("src");
				}

				// The result flag is never read, so a failed fetch still loads the unchanged Link
				// in onPostExecute.
				status = true;
			} catch (Exception ex) {

				status = false;

			}

			return status;
		}

		protected void onPostExecute(Boolean result) {

			Picasso.with(context).load(Link).placeholder(R.drawable.holder2)
					.into(view);

		}
	}
}
