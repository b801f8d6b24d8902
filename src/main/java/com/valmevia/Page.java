package com.valmevia;

/**
 * One page of the main screen, as listed in res/values/pages.xml: its name, the type that picks
 * its loader (RSS, video, youtube, playlist, photos, ourapps), the url or id it loads, its style
 * and whether news items open in the internal reader.
 */
public class Page {
    /**
     * Set once in the constructor and never changed. Pagetype is matched case-sensitively by
     * MainActivity and by the alarm receiver.
     */
    private String PageName;
    private String Pagetype;
    private String PageUrl;
    private int PageStyle;
    private boolean InternalReader;

    public Page(String PageName, String Pagetype, String PageUrl, int PageStyle, boolean InternalReader) {
        this.PageName = PageName;
        this.Pagetype = Pagetype;
        this.PageUrl = PageUrl;
        this.PageStyle = PageStyle;
        this.InternalReader = InternalReader;
    }

    public String getPageName() {
        return PageName;
    }

    public String getPagetype() {
        return Pagetype;
    }

    public String getPageUrl() {
        return PageUrl;
    }

    public int getPageStyle() {
        return PageStyle;
    }

    public boolean isInternalReader() {
        return InternalReader;
    }
}
