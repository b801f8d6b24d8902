/*
 * Adapts a list of video or app entries to grid cells. The type string given at construction picks
 * both the cell layout and how each position is filled. getView reuses or inflates a cell and
 * casts the list entry to the shape that type expects: a HashMap for "video", "YTCvideo" and
 * "ourapps", or a UnitedItem for "xml". It then hands the entry to a matching filler. Each filler
 * first flattens the entry into a fixed-order String array and then walks it by index, so an array
 * slot, not a key, decides which view gets set. Thumbnails are loaded with Picasso into the cell's
 * image view.
 */
package com.valmevia;

import android.content.Context;
import android.graphics.Typeface;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

public class CustomGrid extends BaseAdapter{
   private Context                 mContext;
  
   /**
    * Left untyped so it can hold either HashMap entries or UnitedItem entries; the element type
    * must match the type string, since getView casts each entry without checking.
    */
   private ArrayList               List;
   private String                  type;

   /**
    * Keys read from "video" entries only; the other HashMap types use their own literal keys
    * inside getArrayfilleditem and getArrayfilleditem2.
    */
   private String                  TAG_videoTitle           = "videoTitle";
   private String                  TAG_videoDescription     = "videoDescription";
   private String                  TAG_videoWebsite         = "videoWebsite";
   private String                  TAG_VideoLink            = "VideoLink";
   private Typeface                font;

	 public CustomGrid(Context c,ArrayList List,String type,Typeface font)
	 {
	  mContext = c;
	  this.List=List;
	  this.type=type;
	  this.font=font;
	    
	 }

	

	/**
	 * Swaps the backing list in place; getCount and getView read whichever list is current on
	 * their next call.
	 */
	public void setVideosList(ArrayList<HashMap<String, String>> VideosList) {
		this.List = VideosList;
		
	}
	public int getCount() {
		return List.size();
	}
	public Object getItem(int position) {
		return null;
	}
	public long getItemId(int position) {
		  return 0;
	}
	/**
	 * Position indexes straight into the list, so it must be below getCount, which is the current
	 * list's size.
	 */
	public View getView(int position, View convertView, ViewGroup parent)
	{
		
	
		
		  View grid=convertView;
		  LayoutInflater inflater = (LayoutInflater)   mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    
		  // Only a fresh cell is inflated, so a recycled convertView keeps the layout it was first
		  // inflated with; this matches as long as one adapter keeps one type.
		  if ((convertView== null))
		  {
		   // Every type except "ourapps" shares grid_item, whose ids grid_title, grid_desc and
		   // grid_item_image the three video fillers look up.
		   if (!type.equals("ourapps"))
			  {
	
		    grid = inflater.inflate(R.layout.grid_item, null);
			  }
			  else
				{
			     grid=inflater.inflate(R.layout.griditem2, null);
				}
		   
		  }
	
	
	// The four type checks are independent ifs, so a type matching none of them returns the
	// inflated cell unfilled.
	if (type.equals("video"))
	{
		
		
		HashMap<String, String> item = (HashMap<String, String>) List.get(position);
		   
			      
		// The fade-in is attached on every bind, recycled cells included.
		grid.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.abc_fade_in));
			   
	    processTofillVideoList(item,grid,font,type);
	
	}
	
	if (type.equals("YTCvideo"))
	{
		
		
		HashMap<String, String> item = (HashMap<String, String>) List.get(position);
		   
			      
		grid.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.abc_fade_in));
			   
	    processTofillYTCVideoList(item,grid,font,type);
	
	}
	
	if (type.equals("xml"))
	{
		
		
		UnitedItem item = (UnitedItem) List.get(position);
		   
			      
		grid.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.abc_fade_in));
			   
	    processTofillXmlVideoList(item,grid,font,type);
	
	}
	if (type.equals("ourapps"))
	{
	
	HashMap<String, String> item = (HashMap<String, String>) List.get(position);
	   
	
	grid.setAnimation(AnimationUtils.loadAnimation(mContext,R.anim.abc_fade_in));
		   
    processTofillOurAppsList(item,grid,font);

	}
	
	
	

	return grid;
	}
	
	 
	 
	 
	 
	 

	  /**
	   * Flattens a HashMap entry into title, description, source, link order. "video" reads the
	   * TAG_ keys; any other type, here "YTCvideo", reads "title", "description" and "videoId",
	   * with the literal "youtube" in slot 2. A missing key leaves null in its slot.
	   */
	  private String[] getArrayfilleditem(HashMap<String, String> data,String Type) {
		
	         String[] Items = null;
		if (Type.equals("video"))
		{
	        Items = new String[] { data.get(TAG_videoTitle),
			data.get(TAG_videoDescription),
			data.get(TAG_videoWebsite), data.get(TAG_VideoLink)
		
			 };
		}
		else
		{
			Items = new String[] { data.get("title"),
					data.get("description"),
					"youtube", data.get("videoId")
				
					 };	
		}

		return Items;
	   }
	  
	  /**
	   * Order is name, link, version, thumbnail URL, description; processTofillOurAppsList uses
	   * only slots 0, 3 and 4.
	   */
	  private String[] getArrayfilleditem2(HashMap<String, String> data) {
			
	         String[] Items = null;
		
	         Items = new String[] { data.get("appname"),
			data.get("applink"),
			data.get("appversion"), data.get("appthumbnail"),data.get("appDescription")
				 };

		return Items;
	   }
	  /**
	   * Returns null for any type but "xml"; its only caller reaches it from the "xml" branch of
	   * getView.
	   */
	  private String[] getArrayfilleditem(UnitedItem data,String Type) {
			
	         String[] Items = null;
		if (Type.equals("xml"))
		{
	        Items = new String[] {data.title,
	        			   data.Description,
			               "youtube", data.Link
			              		 };
    return Items;
		}
		else
		{
			return null;
		}

    
	   }

	 private void processTofillOurAppsList(HashMap<String, String> data, View view,Typeface fonttextV) {

			
         String[] itemarray=getArrayfilleditem2(data);
         if (data!=null)
			{

				// Slots 1 and 2 have no case and are skipped. A null slot sets nothing, so a
				// recycled cell keeps whatever it showed before.
				for ( int i=0;i<itemarray.length;i++)
				{
				  switch (i)
				  {
				  
				  
				  case 0:
				 	if (itemarray[i] != null)

					  {
				   TextView gridTitle = (TextView)view.findViewById(R.id.appname);
                   gridTitle.setTypeface(fonttextV);
					gridTitle.setText(itemarray[i]);

					         }

					 
					  break;
				  case 4:
						if (itemarray[i] != null)

							  {
						     
							TextView gridDes = (TextView)view.findViewById(R.id.appdes);
							
							gridDes.setTypeface(fonttextV);

							gridDes.setText(itemarray[i]);

									    }	  
				  
				        break;
				  case 3:
						if (itemarray[i] != null)

						{
							int mLayoutWidth = 0;
							int mLayoutHeight = 0;
							DisplayMetrics metrics =mContext.getResources().getDisplayMetrics();
							int deviceWidth = metrics.widthPixels;
							int deviceHeight = metrics.heightPixels;
							// thumbnail size as a share of the screen size
							float widthInPercentage = 23.148148F;
							float heightInPercentage = 14.076577F;

							// Truncated to int after scaling, giving about 250 x 250 pixels on a
							// 1080 x 1776 screen.
							mLayoutWidth = (int) (deviceWidth * widthInPercentage / 100.0F);
							mLayoutHeight = (int) (deviceHeight * heightInPercentage / 100.0F);

							ImageView gridImage = (ImageView) view.findViewById(R.id.appthumbnail);

							Picasso.with(mContext)

							.load(itemarray[i])

							.resize(mLayoutWidth, mLayoutHeight)

							.placeholder(R.drawable.holder6)

							.into(gridImage);

								}
						 break;
				       
				  }	
				}
			}
			
		  
	  }
	  private void processTofillXmlVideoList(UnitedItem data, View view,Typeface fonttextV,String type)
	   {

	   
		   String[] itemarray=getArrayfilleditem(data,type);
	      if (data!=null)
	     {

		 for ( int i=0;i<itemarray.length;i++)
			{
			  switch (i)
			  {
			  
			  
			  case 0:
			 	if (itemarray[i] != null)

				  {
			   TextView gridTitle = (TextView)view.findViewById(R.id.grid_title);
               gridTitle.setTypeface(fonttextV);
				gridTitle.setText(itemarray[i]);

				         }

				 
				  break;
			  case 1:
					if (itemarray[i] != null)

						  {
					     
						TextView gridDesc = (TextView)view.findViewById(R.id.grid_desc);
						
						// The description gets its font but is then hidden, so "xml" cells show
						// only the title and thumbnail.
						gridDesc.setTypeface(fonttextV,Typeface.BOLD);

						gridDesc.setVisibility(View.GONE);
					

								    }			    
			  
			        break;
			  // Slot 2 holds the literal "youtube" and sets nothing.
			  case 2:
						if (itemarray[i] != null)

							  {
								
								    }	  
			  
			        break;
			  case 3:
					if (itemarray[i] != null)

					  {
				
					ImageView gridImage =(ImageView)view.findViewById(R.id.grid_item_image);
				
					    try
					    {
					     
					    	// The video id is the text between the first '=' and the first '&' of
					    	// the link; for example "v=abc123&t=5" gives "abc123". If there is no
					    	// '&', or it comes before the '=', substring throws and the catch
					    	// loads the entry's own Imagelink instead.
					    	Picasso.with(mContext)
						
					
						.load("http://img.youtube.com/vi/" + itemarray[i].substring(itemarray[i].indexOf("=")+1,itemarray[i].indexOf("&")) + "/hqdefault.jpg")

						.placeholder(R.drawable.holder6)

						.into(gridImage);
					    }
					    
						
					    catch (Exception e)
					    {
					    	Picasso.with(mContext)
							
					    	.load(data.Imagelink)

							.placeholder(R.drawable.holder6)

							.into(gridImage);
	
					    }
					    
					  
					    
				    	   }
					 break;
			       
			  }	
			}
		  }
		 
	      return ;
	   
	   }

	  private void processTofillYTCVideoList(HashMap<String, String> data, View view,Typeface fonttextV,String type)
	   {

	   
		   String[] itemarray=getArrayfilleditem(data,type);
	      if (data!=null)
	     {

		 for ( int i=0;i<itemarray.length;i++)
			{
			  switch (i)
			  {
			  
			  
			  case 0:
			 	if (itemarray[i] != null)

				  {
			   TextView gridTitle = (TextView)view.findViewById(R.id.grid_title);
               gridTitle.setTypeface(fonttextV);
				gridTitle.setText(itemarray[i]);

				         }

				 
				  break;
			  case 1:
					if (itemarray[i] != null)

						  {
					     
						TextView gridDesc = (TextView)view.findViewById(R.id.grid_desc);
						
						gridDesc.setTypeface(fonttextV,Typeface.BOLD);

				gridDesc.setVisibility(View.GONE);
						
								    }			    
			  
			        break;
			  case 2:
						if (itemarray[i] != null)

							  {
								
								    }	  
			  
			        break;
			  case 3:
					if (itemarray[i] != null)

					  {
				
					ImageView gridImage =(ImageView)view.findViewById(R.id.grid_item_image);
					
						// Slot 3 already holds a bare "videoId", so it goes straight into the
						// thumbnail path.
						Picasso.with(mContext)
						
						.load("http://img.youtube.com/vi/" + itemarray[i] + "/hqdefault.jpg")

						.placeholder(R.drawable.holder6)

						.into(gridImage);
					  
					    
				    	   }
					 break;
			       
			  }	
			}
		  }
		 
	      return ;
	   
	   }

	 private void processTofillVideoList(HashMap<String, String> data, View view,Typeface fonttextV,String type)
	 {

	 
		 String[] itemarray=getArrayfilleditem(data,type);
	    if (data!=null)
	   {

	   for ( int i=0;i<itemarray.length;i++)
			 {
			  switch (i)
			  {
			  
			  
			  case 0:
			 	if (itemarray[i] != null)

				  {
			   TextView gridTitle = (TextView)view.findViewById(R.id.grid_title);
               gridTitle.setTypeface(fonttextV);
				gridTitle.setText(itemarray[i]);

				         }

				 
				  break;
			  case 1:
					if (itemarray[i] != null)

						  {
					     
						TextView gridDesc = (TextView)view.findViewById(R.id.grid_desc);
					
						gridDesc.setTypeface(fonttextV,Typeface.BOLD);

						// Unlike the "xml" and "YTCvideo" fillers, "video" cells show their
						// description text.
						gridDesc.setText(itemarray[i]);

								    }			    
			  
			        break;
			  case 2:
						if (itemarray[i] != null)

							  {
								
								    }	  
			  
			        break;
			  case 3:
					if (itemarray[i] != null)

					  {
				
					ImageView gridImage =(ImageView)view.findViewById(R.id.grid_item_image);
					
				    	// Slot 3 is the "VideoLink" value, used as-is as the id in the thumbnail
				    	// path, with no placeholder while it loads.
				    	Picasso.with(mContext)
						
						.load("http://img.youtube.com/vi/" + itemarray[i] + "/hqdefault.jpg")

						.into(gridImage);
				    	   }
					 break;
			       
			  }	
			}
		  }
   
	      return ;
	   
	   }		
}
