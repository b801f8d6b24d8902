/*
 * Plain mutable holder for one feed entry, with public string fields for both video and RSS items;
 * every field is null until assigned.
 */
package com.valmevia;

public class UnitedItem {
    // video Item
    public String Id = null;
    public String title = null;
    public String pubDate = null;
    public String Description = null;
    public String Source = null;
    public String Comments;
    public String Videoslink;
    public String videowebsite;
    public String Shares;
    public String durationTime;
    // RSS items
    public String Imagelink = null;
    public String Name;
    public String Link = null;
    public String ImageLink;
    public String Content;
}
