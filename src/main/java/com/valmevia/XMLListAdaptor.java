/*
 * Binds a list to rows of one of four kinds, chosen by the XmlTypesheet string: "news" rows come
 * from UnitedItem objects, "video" and "YTCvideo" rows from string maps, and "photo" rows from
 * lists of photo maps. getView inflates a layout only when it gets no recycled view, then passes
 * the item to the matching processTofill method. That method copies the fields into an array
 * through an overload of getArrayfilleditem and switches on the slot index to fill each view. With
 * Style 4, news rows use three layouts picked by getItemViewType, so one row reads one, two or
 * three consecutive items. Photo rows start a Timer whose ticks go through TimerMethod to the UI
 * thread and share the TimerCounter field.
 */
package com.valmevia;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import com.makeramen.RoundedImageView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * getCount, getItem and getView read the objects field, not the list passed to super, so
 * setVideosList changes what is shown even though super keeps the list given at construction.
 */
class XMLListAdaptor extends ArrayAdapter{

	private Context context;
	private List objects = null;
	private String XmlTypesheet;
	private Typeface font;
	/**
	 * Style 4 selects the collapsed news layout. Only the second constructor sets this field; the
	 * other two leave it at 0, so their news rows use the plain itemlist layout.
	 */
	private int Style;
	/**
	 * Only the third constructor sets this. TimerMethod posts its work through it, so photo lists
	 * rely on being built with that constructor.
	 */
	private FragmentActivity fragmentActivity;
	/**
	 * These keys are read from each "video" map by the two-argument getArrayfilleditem. The
	 * VideoLink value ends up in slot 3 and is placed into a YouTube thumbnail address as the
	 * video id.
	 */
	private String TAG_videoTitle = "videoTitle";
	private String TAG_videoDescription = "videoDescription";
	private String TAG_videoWebsite = "videoWebsite";
	private String TAG_VideoLink = "VideoLink";
	private String TAG_SUCCESS="success";
	private String TAG_ID="id";
	/**
	 * TAG_PhotoLink and TAG_SectionType are the keys processTofillPhotoSectonList reads from each
	 * photo map.
	 */
	private String TAG_PhotoName="photoname";
	private String TAG_PhotoLink="photolink";
	private String TAG_SectionType="sectiontype";
	private String TAG_created_at="created_at";
	private String TAG_appname="appname";
	private Boolean isTimerLaunched = false;
	/**
	 * There is one counter for the whole adapter, so the timers of all photo rows advance the same
	 * count; TimerMethod shows its cycle.
	 */
	private int TimerCounter = 0;
	private Random rand;
	private Boolean item1_selected = true;
	private Boolean item2_selected = true;
	private Boolean item3_selected = true;
	ArrayList<Boolean> IntialiazedRow =new ArrayList<Boolean>();
	int RechedItem = 0;
	
    
    /**
     * Leaves Style at 0 and leaves fragmentActivity and rand null.
     */
    public  XMLListAdaptor(Context context,int textviewid,List objects,String XmlTypesheet,Typeface font) { 	   

        super(context,textviewid, objects);
        this.objects = objects;
        this.XmlTypesheet = XmlTypesheet;
        this.font = font;
        this.context = context;
    }
    
    /**
     * This is the only constructor that sets Style, so it is the only one that can produce the
     * collapsed news list (Style 4).
     */
    public  XMLListAdaptor(Context context,int textviewid,List objects,String XmlTypesheet,Typeface font, int Style) { 	   

        super(context,textviewid, objects);
        this.objects = objects;
        this.XmlTypesheet = XmlTypesheet;
        this.font = font;
        this.context = context;
        this.Style  = Style; 
        this.rand = new Random();  
    }
    
    /**
     * Photo lists need this constructor, because TimerMethod runs each tick on this activity's UI
     * thread.
     */
    public  XMLListAdaptor(Context context,int textviewid,List objects,String XmlTypesheet,Typeface font
    		,FragmentActivity fragmentActivity) { 	   

        super(context,textviewid, objects);
        this.objects = objects;
        this.XmlTypesheet = XmlTypesheet;
        this.font = font;
        this.context = context;
        this.fragmentActivity  = fragmentActivity; 
        this.rand = new Random();  
    }

    // Replaces the list backing this adapter
	public void setVideosList(List objects){
		// Nothing here notifies the list view. Rows already drawn stay as they are until the list
		// next calls getCount and getView, which then see the new list.
		this.objects = objects;
	}
	 
    @Override
    public int getCount() {
    	// A null list gives zero rows, so the list never asks getView for one.
    	return objects != null ? objects.size() : 0; 
    }
    
    @Override
    public long getItemId(int position) {
    	// The id is the position itself, so after the list is replaced an id names a slot, not a
    	// particular item.
    	return position;
    }
 
    @Override
    public Object getItem(int position) {
    	return objects != null ? objects.get(position) : null;
    }

	
     
    @Override
    public int getItemViewType(int position) {

    	// Counts from 1, so rows cycle 0, 1, 2. For example, positions 0, 1, 2 give types 0, 1, 2,
    	// and positions 3, 4, 5 give types 1, 0, 2. Any multiple of 3 after the shift is type 2
    	// before the even test is made. Near the end a row takes only the following items that
    	// the list holds: type 2 falls back to type 0, and type 0 to type 1.
    	position++;
    	int type = (position %3 == 0) ? 2 : ((position % 2 == 0) ? 1 : 0);
    	// Worked case with three items: position 2 becomes 3, giving type 2. Then 3 + 1 >= 3 gives
    	// type 0, and 3 >= 3 gives type 1, so the last row shows one item.
    	if (type == 2 && position + 1 >= getCount()) type = 0;
    	if (type == 0 && position >= getCount()) type = 1;
    	return type;
    }

    // The collapsed list has three row layouts, so a recycled row is one of the same type.
    @Override
    public int getViewTypeCount() {
    	// Any other style reports a single type, so all rows of a plain news, video or photo list
    	// share recycled views.
    	return Style == 4 ? 3 : 1;
    }
    
	/**
	 * The layout is chosen only when convertView is null. A recycled view is filled as it is; the
	 * list hands back only a view of the same row type (getViewTypeCount).
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		    
			View view = convertView;
			 // This is computed for every list kind, though only the collapsed news layout uses
			 // it.
			 int itemposition = getItemViewType(position);
		    if (view == null) {
		      LayoutInflater vi = (LayoutInflater) context
		          .getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
		      // CHECKING IF ITS NEWSSFEED LIST OR VIDEO LIST
		      if(XmlTypesheet.equals("news"))
		      {
		    	  // CHECKING IF ITS NORMAL LIST OR COLAPSED LIST
		    	  if(Style != 4)
		    	  {
		    		  view = vi.inflate(R.layout.itemlist, null);
		    		  // The fade-in is attached only when a row is inflated, not when a recycled
		    		  // row is filled again.
		    		  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    	  }
		    	  else // COLAPSED LIST
		    	  {
		    		  
		    		  switch (itemposition)
		    		  {
		    		  case 0: // FIRST ITEM IN COLAPSED LIST
		    			  view = vi.inflate(R.layout.item1, null);
		    			  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    			  break;
		    		  case 1: // SECOND ITEM IN COLAPSED LIST
		    			  view = vi.inflate(R.layout.item2, null);
		    			  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    			  break;
		    		  case 2:
		    			  view = vi.inflate(R.layout.item3, null);
		    			  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
			    		  break;
		    		  }	    	 	
		    	  }
		      }
		      // Both video kinds share one layout and differ only in how the row is filled.
		      if(XmlTypesheet.equals("video"))
		      {
		    	  view = vi.inflate(R.layout.videolist_item , null);
		    	  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		      }
		      if(XmlTypesheet.equals("YTCvideo"))
		      {
		    	  view = vi.inflate(R.layout.videolist_item , null);
		    	  view.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		      }
		      if(XmlTypesheet.equals("photo"))
		      {
		    	  view = vi.inflate(R.layout.imagegrid_item , null);
		    	  // rn.nextInt(10001) gives 0 to 10000, so each row's tick period falls between
		    	  // 10000 and 20000 ms, and rows do not advance in step.
		    	  final Random rn = new Random();
		    	  final ViewAnimator viewAnimator = (ViewAnimator) view.findViewById(R.id.imgviewAnimator);
		    	  viewAnimator.setInAnimation(AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left));
		    	  viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(context,
   		                android.R.anim.slide_out_right));
		    	  // A new Timer is created for each inflated photo row, and cancelled when the row
		    	  // leaves the window with its list.
		    	  final Timer timer = new Timer();
		    	  // The task runs on the Timer's own background thread, and TimerMethod moves the
		    	  // view change onto the UI thread.
		    	  TimerTask updateProfile = new TimerTask() {
		                    @Override
		                    public void run() {
		                    	TimerMethod(viewAnimator);
		                    }
		                };
		                // The delay of 0 makes the first tick run at once.
		                timer.schedule(updateProfile, 0,rn.nextInt(10001)+10000);
		                view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
		                    @Override
		                    public void onViewAttachedToWindow(View v) {
		                    }

		                    @Override
		                    public void onViewDetachedFromWindow(View v) {
		                    	// Stops this row's ticks, so the timer no longer drives the
		                    	// animator of a detached row.
		                    	timer.cancel();
		                    }
		                });
		      }
		      
		    }
		
		         if(XmlTypesheet.equals("news"))
		         {
		        	 // A news list must hold UnitedItem objects; the cast throws for any other
		        	 // element type.
		        	 UnitedItem data = (UnitedItem) objects.get(position);	        	 
		        	 if(Style != 4)
		        	 {
		        		 processTofillnewsList(data,view,font); // NORMAL LIST
		        	 }
		        	 else // COLAPSED LIST
		        	 {
		        		 // Type 0 reads position and position+1, and type 2 reads up to
		        		 // position+2; getItemViewType gives those types only where the list
		        		 // holds those extra items.
		        		 switch (itemposition)
		        		 {
		        		 case 0: // FIRST ROW ITEM
		        			 processTofillItem1(view, font, (UnitedItem) objects.get(position), (UnitedItem) objects.get(position+1));
		        			 break;
		        		 case 1: // SECOND ROW ITEM
		        			 processTofillItem2(view , font , (UnitedItem) objects.get(position));
		        			 break;
		        		 case 2: // THERD ROW ITEM
		        			 processTofillItem3(view, font, (UnitedItem) objects.get(position), (UnitedItem) objects.get(position+1)
		        					 ,(UnitedItem) objects.get(position+2));
		        			 break;
		        		 }
		        	 }
		         }
		         if(XmlTypesheet.equals("video"))
		         {
		        	 // Each video element is a map of strings, keyed as the two-argument
		        	 // getArrayfilleditem expects.
		        	 @SuppressWarnings("unchecked")
					HashMap<String,String> data = (HashMap<String, String>) objects.get(position);
		        	 processTofillVideoList(data, view, font,XmlTypesheet);		        	 
		         }
		         if(XmlTypesheet.equals("YTCvideo"))
		         {
		        	 @SuppressWarnings("unchecked")
					HashMap<String,String> data = (HashMap<String, String>) objects.get(position);		        	
		        	processTofillYTCVideoList(data, view, font,XmlTypesheet);		        	
		         }
		         if(XmlTypesheet.equals("photo"))
		         {
		        	 // A photo element is one section: a list of photo maps, of which at most the
		        	 // first three are shown.
		        	 @SuppressWarnings("unchecked")
					ArrayList<HashMap<String,String>> data = (ArrayList<HashMap<String,String>>) objects.get(position);		        	
		        	 processTofillPhotoSectonList( data,  view,  font);		        	
		         }
		         // Returns null when XmlTypesheet matches none of the four kinds and no recycled
		         // view was passed in.
		         return view;	
	}

	private String[] getArrayfilleditem(UnitedItem data)
	{
		// The array has ten slots but only slots 0 to 7 are filled. Slots 8 and 9 stay null, and
		// the fill loops pass over them because no case handles those indexes.
		String[] Items = new String[10];
		
		Items[0]= data.Id;
		Items[1]= data.title;
		Items[2]= data.pubDate;
		Items[3]= data.Description;
		Items[4]= data.Imagelink;
		Items[5]= data.Link;
		Items[6]= data.Comments;
		Items[7]= data.Shares;
	
		return Items;
	}
	private String[] getArrayfilleditem(HashMap<String, String> data,String Type)
	{
		String[] Items;
		// Any Type other than "video" is read with the "YTCvideo" keys, and slot 2 becomes the
		// fixed text "youtube" rather than a map value.
		if(Type.equals("video"))
		{
			Items = new String[] {data.get(TAG_videoTitle),data.get(TAG_videoDescription),
					data.get(TAG_videoWebsite),data.get(TAG_VideoLink)};
		}
		else
		{
			 Items = new String[] {data.get("title"),data.get("description"),"youtube",data.get("videoId")};
		}
		return Items;
	}
	
	/**
	 * At most the first three maps are copied; the slots of photos that data lacks stay null, as
	 * does slot 3, and the fill loop skips them.
	 */
	@SuppressWarnings("unchecked")
	private HashMap<String,String>[] getArrayfilleditem(ArrayList<HashMap<String,String>> data)
	{
		HashMap<String, String>[] Items = new HashMap[4];
		
		for (int i = 0; i < 3 && i < data.size(); i++)
			Items[i] = data.get(i);
		
		return Items;
	}
	private void processTofillPhotoSectonList(ArrayList<HashMap<String,String>> data, View view, Typeface font)
	{
		HashMap<String, String>[] itemarray = getArrayfilleditem(data);
		
		// The header text comes from the first photo's sectiontype, so a section must hold at
		// least one photo.
		TextView SectionHeader = (TextView) view.findViewById(R.id.sectionheader);
		
		SectionHeader.setText(itemarray[0].get(TAG_SectionType));
		SectionHeader.setTypeface(font,Typeface.BOLD);

		// The in and out animations are set again on every bind, recycled rows included.
		ViewAnimator viewAnimator = (ViewAnimator) view.findViewById(R.id.imgviewAnimator);
  	  	viewAnimator.setInAnimation(AnimationUtils.loadAnimation(context,android.R.anim.slide_in_left));
  	  	viewAnimator.setOutAnimation(AnimationUtils.loadAnimation(context,
	                android.R.anim.slide_out_right));
	   
		if(data != null)
		{
			// Each photo goes into two views: a page of the animator with holder4, and an image
			// outside it with holder5, the outside ones in reverse order. So photo 0 fills
			// imageView and imageView6, photo 1 fills imageView2 and imageView5, and photo 2 fills
			// imageView3 and imageView4.
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
				case 0: // Image Section
					if(itemarray[i] != null)
					{		
						ImageView imag1 =(ImageView) viewAnimator.findViewById(R.id.imageView);
						ImageView imag6=(ImageView) view.findViewById(R.id.imageView6);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder4)
						.into(imag1);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder5)
						.into(imag6);
					}
					break;
				case 1: // Image Section
					if(itemarray[i] != null)
					{		
						ImageView imag2 =(ImageView) viewAnimator.findViewById(R.id.imageView2);
						ImageView imag5=(ImageView) view.findViewById(R.id.imageView5);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder5)
						.into(imag5);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder4)
						.into(imag2);
					}
					break;
				case 2: // Image Section
					if(itemarray[i] != null)
					{		
						ImageView imag3 =(ImageView) viewAnimator.findViewById(R.id.imageView3);
						ImageView imag4=(ImageView) view.findViewById(R.id.imageView4);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder5)
						.into(imag4);
						
						Picasso.with(context)
						.load(Uri.parse(itemarray[i].get(TAG_PhotoLink)))
						.placeholder(R.drawable.holder4)
						.into(imag3);
					}
					break;
				}
			}
		}
	
	}
	/**
	 * Called on the Timer's background thread. The Runnable does the view work on the UI thread,
	 * since a ViewAnimator may only be changed there.
	 */
	private void TimerMethod(final ViewAnimator viewAnimator)
    {
         Runnable Timer_Tick = new Runnable() {
                public void run() {
                     
                    //This method runs in the same thread as the UI.               

					if (TimerCounter == 1) {
						viewAnimator.showNext();
						}
					if (TimerCounter == 2) {
						viewAnimator.showNext();
						}
					if (TimerCounter == 3) {
						viewAnimator.showNext();
						TimerCounter = 0;
						}
					TimerCounter++ ;
                }
          };
          
          this.fragmentActivity.runOnUiThread(Timer_Tick);
    }
	
	private void processTofillYTCVideoList(HashMap<String, String> data, View view, Typeface fonttextV,String type)
	{
		
		// Slot 2 holds "youtube" here and is never shown.
		String[] itemarray = getArrayfilleditem(data,type);
		
		if(data != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
			
				case 0: //Title Section
					if(itemarray[i] != null)
					{
						TextView listitemTitle = (TextView) view.findViewById(R.id.title);
						listitemTitle.setTypeface(fonttextV,Typeface.BOLD);
						listitemTitle.setText(itemarray[i]);
						// a recycled row may have hidden it for an item without one
						listitemTitle.setVisibility(View.VISIBLE);
					}
					else
					{
					TextView NAME = (TextView) view.findViewById(R.id.title);
					NAME.setVisibility(View.GONE);
					}
					break;
				// In this layout the description is hidden whether or not the item has one; only
				// its typeface is set.
				case 1: //Description Section
					if(itemarray[i] != null)
					{
					TextView listitemDesc = (TextView) view.findViewById(R.id.description);
					listitemDesc.setTypeface(fonttextV,Typeface.BOLD);
					listitemDesc.setVisibility(View.GONE);
					}
					else
					{
						TextView NAME = (TextView) view.findViewById(R.id.description);
						NAME.setVisibility(View.GONE);
					}
					break;
				case 2: // URL Section
					if(itemarray[i] != null)
					{		
					}
					break;
				// Slot 3 is the videoId, built into the thumbnail address. skipMemoryCache keeps
				// Picasso's memory cache out of this load.
				case 3: // VEDIO LINK
					if(itemarray[i] != null)
					{
						final ImageView gridImage = (ImageView) view.findViewById(R.id.VideoImgId);
						gridImage.setVisibility(View.VISIBLE);
						Picasso.with(context)
						.load("http://img.youtube.com/vi/" + itemarray[i] + "/hqdefault.jpg")
						.placeholder(R.drawable.holder3)
						.skipMemoryCache()
						.into(gridImage);
					}
					else
					{
						ImageView NAME = (ImageView) view.findViewById(R.id.VideoImgId);
						NAME.setVisibility(View.GONE);
					}
					break;	
				}
			}
			
		}
	}
	
	private void processTofillVideoList(HashMap<String, String> data, View view, Typeface fonttextV,String type)
	{
		
		String[] itemarray = getArrayfilleditem(data,type);
		
		if(data != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
			
				case 0: //Title Section
					if(itemarray[i] != null)
					{
						TextView listitemTitle = (TextView) view.findViewById(R.id.title);
						listitemTitle.setTypeface(fonttextV,Typeface.BOLD);
						listitemTitle.setText(itemarray[i]);
						// a recycled row may have hidden it for an item without one
						listitemTitle.setVisibility(View.VISIBLE);
					}
					else
					{
					TextView NAME = (TextView) view.findViewById(R.id.title);
					NAME.setVisibility(View.GONE);
					}
					break;
				case 1: //Description Section
					if(itemarray[i] != null)
					{
					TextView listitemDesc = (TextView) view.findViewById(R.id.description);
					listitemDesc.setTypeface(fonttextV);
					listitemDesc.setText(itemarray[i]);
					listitemDesc.setVisibility(View.VISIBLE);
					}
					else
					{
						TextView NAME = (TextView) view.findViewById(R.id.description);
						NAME.setVisibility(View.GONE);
					}
					break;
				case 2: // URL Section
					if(itemarray[i] != null)
					{		
					}
					break;
				// Here slot 3 is the VideoLink value, used as the id in the same thumbnail
				// address. Unlike the YTCvideo row, this load uses the memory cache.
				case 3: // VEDIO LINK
					if(itemarray[i] != null)
					{
						final ImageView gridImage = (ImageView) view.findViewById(R.id.VideoImgId);
						gridImage.setVisibility(View.VISIBLE);
						Picasso.with(context)
						.load("http://img.youtube.com/vi/" + itemarray[i] + "/hqdefault.jpg")
						.placeholder(R.drawable.holder3)
						.into(gridImage);
					}
					else
					{
						ImageView NAME = (ImageView) view.findViewById(R.id.VideoImgId);
						NAME.setVisibility(View.GONE);
					}
					break;	
				}
			}
		}
	}

	/**
	 * getArrayfilleditem reads data's fields directly, so data must be non-null when this is
	 * called.
	 */
	private void processTofillnewsList(UnitedItem data, View view,Typeface fonttextV) {
		
		
		String[] itemarray = getArrayfilleditem(data);

		if(data != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
				case 0: // News ID
					if(itemarray[i] != null)
					{		
						TextView ID = (TextView) view.findViewById(R.id.seriesname);
						ID.setTypeface(fonttextV);
						ID.setText(itemarray[i]);
					}
					break;
				// Cases 0 and 1 both write seriesname, and the loop runs in slot order. A non-null
				// title therefore replaces the id, and the id shows only when the title is null.
				case 1: // News Title
					if(itemarray[i] != null)
					{		
						TextView NAME = (TextView) view.findViewById(R.id.seriesname);
						NAME.setTypeface(fonttextV,Typeface.BOLD);
						NAME.setText(itemarray[i]);
					}
					break;
				case 2: // News Publish Date
					if(itemarray[i] != null)
					{		
						TextView Creationday = (TextView) view.findViewById(R.id.publishdate);
						Creationday.setTypeface(fonttextV);
						Creationday.setText(itemarray[i]);
					}
					break;
				case 3: // News Description
					if(itemarray[i] != null)
					{
						TextView Description = (TextView) view.findViewById(R.id.overview);
						Description.setTypeface(fonttextV);
						// The description is parsed as HTML and shown as plain text, which drops
						// tags and styling.
						Description.setText(Html.fromHtml(itemarray[i]).toString());
					}
					break;
				case 4: // News Pic URL
					if(itemarray[i] != null)
					{
						// Both branches give the cover the same size from resizingImage. When
						// there is no image link, the placeholder drawable itself is loaded as the
						// image.
						RoundedImageView Coverlink = (RoundedImageView) view.findViewById(R.id.cover);
						Coverlink.setLayoutParams(resizingImage());
						Coverlink.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
						Picasso.with(context)
						.load(data.Imagelink)
						.placeholder(R.drawable.holder)
						.into(Coverlink);
					}
					else
					{
						RoundedImageView CoverLink = (RoundedImageView) view.findViewById(R.id.cover);
						CoverLink.setLayoutParams(resizingImage());
						CoverLink.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
						Picasso.with(context)
						.load(R.drawable.holder)
						.into(CoverLink);
					}
					break;
				}
			}
			
		}
	}
	
	/**
	 * Fills the two-item collapsed row from slot 1 (title) and slot 4 (image link) of each item.
	 * Titles are set only when both are non-null, and images follow the same rule.
	 */
	private void processTofillItem1(View view, Typeface fonttextV,UnitedItem item1, UnitedItem item2)
	{
		String[] itemarray = getArrayfilleditem(item1);
		String[] itemarray2 = getArrayfilleditem(item2);
		
		if(item1 != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
				case 1: //ITEM TITLE
					if(itemarray[i] != null && itemarray2[i] != null)
					{
						TextView NAME1 = (TextView) view.findViewById(R.id.text5);
						TextView NAME2 = (TextView) view.findViewById(R.id.txt6);
						
						NAME1.setTypeface(fonttextV,Typeface.BOLD);
						NAME1.setText(itemarray[i]);
						NAME2.setTypeface(fonttextV,Typeface.BOLD);
						NAME2.setText(itemarray2[i]);
					}
					break;
				case 4: //ITEM IMAGES
					if(itemarray[i] != null && itemarray2[i] != null)
					{		
						
						// On a 720 by 1280 screen the width is 720 × 46.296295 / 100 = 333.3, cut
						// to 333, and the height is 1280 × 16.891891 / 100 = 216.2, cut to 216.
						// Picasso scales both images to that size.
						float widthInPercentage = 46.296295f;
						float heightInPercentage = 16.891891f;
						DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				        int deviceWidth = metrics.widthPixels;
				        int deviceHeight = metrics.heightPixels;
				        int mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100);
						int mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100);
						
						 RoundedImageView img5 =(RoundedImageView) view.findViewById(R.id.img5);
						 RoundedImageView img6 =(RoundedImageView) view.findViewById(R.id.img6);
		    		      
		    		     img5.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    		     Picasso.with(context)
						.load(itemarray[i])
						.resize(mLayoutWidth, mLayoutHeight)
						.placeholder(R.drawable.holder)
						.into(img5);
		    		     
		    		     img6.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    		     Picasso.with(context)
						.load(itemarray2[i])
						.resize(mLayoutWidth, mLayoutHeight)
						.placeholder(R.drawable.holder)
						.into(img6);
					}
					break;	
				}
			}
		}
		
	}
	/**
	 * Fills the one-item collapsed row: the title goes into text4 and the image into img4, at the
	 * same size as the two-item row.
	 */
	private void processTofillItem2(View view , Typeface fonttextV,UnitedItem item1)
	{
		String[] itemarray = getArrayfilleditem(item1);
		
		if(item1 != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
				
				case 1: //ITEM TITLE
					if(itemarray[i] != null)
					{
						
						TextView NAME4 = (TextView) view.findViewById(R.id.text4);
						
						NAME4.setTypeface(fonttextV,Typeface.BOLD);
						NAME4.setText(itemarray[i]);
					}
					break;
				
				case 4: //ITEM IMAGE 1
					if(itemarray[i] != null)
					{		
						
							float widthInPercentage = 46.296295f;
							float heightInPercentage = 16.891891f;
							DisplayMetrics metrics = context.getResources().getDisplayMetrics();
					        int deviceWidth = metrics.widthPixels;
					        int deviceHeight = metrics.heightPixels;
					        int mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100);
							int mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100);
			    		      
			    		     RoundedImageView img4 =(RoundedImageView) view.findViewById(R.id.img4);
			    		     img4.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
			    		     Picasso.with(context)
							.load(itemarray[i])
							.resize(mLayoutWidth, mLayoutHeight)
							.placeholder(R.drawable.holder)
							.into(img4);
					}
				break;	
				}
			}
		}			
		
	}
	/**
	 * Fills the three-item row. Only item1's slots are tested, and item2's and item3's titles and
	 * images are written whenever item1's are present.
	 */
	private void processTofillItem3(View view, Typeface fonttextV,UnitedItem item1,
			UnitedItem item2, UnitedItem item3)
	{
		String[] itemarray = getArrayfilleditem(item1);
		String[] itemarray2 = getArrayfilleditem(item2);
		String[] itemarray3 = getArrayfilleditem(item3);
		
		if(item1 != null)
		{
			for (int i = 0; i < itemarray.length; i++) {
				switch (i)
				{
				case 1: //ITEM TITLE
					if(itemarray[i] != null)
					{
						TextView NAME1 = (TextView) view.findViewById(R.id.text1);
						TextView NAME2 = (TextView) view.findViewById(R.id.text2);
						TextView NAME3 = (TextView) view.findViewById(R.id.text3);
						NAME1.setTypeface(fonttextV,Typeface.BOLD);
						NAME1.setText(itemarray[i]);
						NAME2.setTypeface(fonttextV,Typeface.BOLD);
						NAME2.setText(itemarray2[i]);
						NAME3.setTypeface(fonttextV,Typeface.BOLD);
						NAME3.setText(itemarray3[i]);
					}
					break;
				case 4: //ITEM IMAGES
					if(itemarray[i] != null)
					{		
						
						// These images are narrower and shorter than in the two-item row. On 720
						// by 1280: 720 × 29.62963 / 100 = 213.3, cut to 213 wide, and 1280 ×
						// 14.076577 / 100 = 180.2, cut to 180 high.
						float widthInPercentage = 29.62963f;
						float heightInPercentage = 14.076577f;
						DisplayMetrics metrics = context.getResources().getDisplayMetrics();
				        int deviceWidth = metrics.widthPixels;
				        int deviceHeight = metrics.heightPixels;
				        int mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100);
						int mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100);
						
						RoundedImageView img1 =(RoundedImageView) view.findViewById(R.id.img1);
						 RoundedImageView img2 =(RoundedImageView) view.findViewById(R.id.img2);
						 RoundedImageView img3 =(RoundedImageView) view.findViewById(R.id.img3);
		    		      
		    		     img1.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    		   	 Picasso.with(context)
						.load(itemarray[i])
						.resize(mLayoutWidth, mLayoutHeight)
						.placeholder(R.drawable.holder)
						.into(img1);
		    		     
		    		     img2.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    		     Picasso.with(context)
						.load(itemarray2[i])
						.resize(mLayoutWidth, mLayoutHeight)
						.placeholder(R.drawable.holder)
						.into(img2);
		    		     
		    		     img3.setAnimation(AnimationUtils.loadAnimation(context, R.anim.abc_fade_in));
		    		     Picasso.with(context)
						.load(itemarray3[i])
						.resize(mLayoutWidth, mLayoutHeight)
						.placeholder(R.drawable.holder)
						.into(img3);
						
				    
					}
					break;	
				}
			}
		}
		
	}
	/**
	 * Gives the cover size for plain news rows as LinearLayout params, which suit a cover whose
	 * parent is a LinearLayout. On 720 by 1280 this is 213 wide, and 1280 × 18.018017 / 100 =
	 * 230.6, cut to 230 high.
	 */
	private LinearLayout.LayoutParams resizingImage()
	{
		float widthInPercentage = 29.62963f;
		float heightInPercentage = 18.018017f;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        int mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100);
		int mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mLayoutWidth,mLayoutHeight);
		return layoutParams;
	}
	/**
	 * Changes the width and height of the view's current layout params in place instead of setting
	 * new ones, and nothing here requests a new layout. On 720 by 1280: 720 × 47.407406 / 100 =
	 * 341.3, cut to 341, and 1280 × 28.828829 / 100 = 369.0, cut to 369.
	 */
	private void resizingImage2(RoundedImageView resizedimg)
	{
		float widthInPercentage = 47.407406f;
		float heightInPercentage = 28.828829f;
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        int deviceWidth = metrics.widthPixels;
        int deviceHeight = metrics.heightPixels;
        int mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100);
		int mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100);
		resizedimg.getLayoutParams().width = mLayoutWidth;
		resizedimg.getLayoutParams().height = mLayoutHeight;
	}
}
