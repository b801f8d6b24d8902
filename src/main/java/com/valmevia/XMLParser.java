/*
 * SAX handler that turns Atom-style feed entries into UnitedItem objects and appends them to a
 * list the caller supplies. startElement opens a new item at each entry tag, records image and
 * link URLs from attributes, and chooses which field the following text belongs to. characters
 * buffers that text, and endElement stores it in the current item. The three callbacks share
 * currentindex, builder, isParsing and the captured URLs, so they depend on the parser delivering
 * events in document order.
 */
package com.valmevia;

import android.text.Html;

import java.util.ArrayList;

import org.jsoup.Jsoup;
import org.jsoup.select.Elements;
import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLParser extends DefaultHandler {

	/**
	 * Only the first name is consulted: an element with this local name, matched ignoring case,
	 * opens and closes an item.
	 */
	private static final String[] TAG_ITEM = { "entry", "group", "team", "match",
			"matchesgroup", "versusmatch", "versusmatchInfo" };

	/**
	 * Position in this array is the field code used by endElement's switch, so reordering or
	 * inserting a name changes which field receives text; for example encoded is 5 and published
	 * is 14.
	 */
	private static final String[] xmltags = { "Id", "title", "pubDate",
			"source", "description", "encoded", "link", "Comments", "Shares",
			"enclosure", "thumbnail", "imageUrl", "url", "content", "published" };

	private static final String[] xmltags2 = { "groupid", "groupname",
			"teamid", "flaglink", "teamname", "goals", "points", "teampagelink" };

	private static final String[] xmltags3 = { "matchid", "matchname",
			"matchdate", "matchlink", "matchimage" };

	private static final String[] Xmltags4 = { "matchgroupid",
			"matchgroupname", "startendtime", "matchesgrouppage" };

	private static final String[] Xmltags5 = { "matchid", "versusteam1",
			"versusteam2", "versusteam1flag", "versusteam2flag", "matchresult",
			"matchstarttime", "matchdate", "matchpage", "matchgroup" };

	private static final String[] Xmltags6 = { "versusmatchid", "numfans",
			"versusmatchstad", "rulers", "versusmatchmang", "facebooklink",
			"videoname", "videolink", "videodate" };

	private UnitedItem currentitem = null;
	private ArrayList itemarray = null;
	/**
	 * Position in xmltags of the element whose text is being collected, or -1 when text is
	 * ignored; it is not cleared at end tags, only replaced at the next start tag.
	 */
	private int currentindex = -1;
	/**
	 * True from an item's opening tag to its closing tag, so text outside items is dropped.
	 */
	private boolean isParsing = false;

	private StringBuilder builder = new StringBuilder();
	private String TypeofXmlsheet;
	/**
	 * url attribute of the latest media:content, enclosure, media:thumbnail or s:imageUrl element;
	 * it is not cleared between items.
	 */
	private String ImageLink;
	/**
	 * href attribute of the most recent link element, copied into Link when that element closes.
	 */
	private String link;
	private String ListType;

	/**
	 * The list is filled in place as items start, so the caller reads results through its own
	 * reference after parsing; only the sheet types news and Facebookfeed make the callbacks act.
	 */
	public XMLParser(ArrayList itemarray, String TypeofXmlsheet) {
		this.itemarray = itemarray;
		this.TypeofXmlsheet = TypeofXmlsheet;
	}

	public void startElement(String uri, String localName, String qName,
			Attributes attributes) throws SAXException {
		super.startElement(uri, localName, qName, attributes);
		if (TypeofXmlsheet == "news") {
			proccessForXmlnews(localName, attributes, qName);
		}

		if (TypeofXmlsheet == "Facebookfeed") {
			proccessForXmlnews(localName, attributes, qName);
		}

	}

	private void proccessForXmlnews(String localName, Attributes attributes,
			String qName) {
		if (localName.equalsIgnoreCase(TAG_ITEM[0])) {
			currentitem = new UnitedItem();
			currentindex = -1; // Reset the index on every item node.
			isParsing = true;
			itemarray.add(currentitem);

		} else {

			// These attribute captures run before the index is chosen, so one element can both
			// record a URL and be tracked by name.
			if (localName.equals("content") && qName.equals("media:content")) {
				ImageLink = attributes.getValue("url");
			}
			if (localName.equals("link")) {

				link = attributes.getValue("href");
			}
			if (localName.equals("enclosure")) {
				ImageLink = attributes.getValue("url");
			}
			if (localName.equals("thumbnail") && qName.equals("media:thumbnail")) {

				ImageLink = attributes.getValue("url");

			}
			if (localName.equals("imageUrl") && qName.equals("s:imageUrl")) {

				ImageLink = attributes.getValue("url");

			}
			if (localName.equals("description")
					&& qName.equals("media:description")) {
				currentindex = 4;
			}
			if (localName.equals("credit") && qName.equals("media:credit")) {
				currentindex = 4;
			}
			// The final index comes from this test alone: 1 for media:title, otherwise the tag's
			// position in xmltags, so media:description ends as 4 and media:credit as -1.
			if (localName.equals("title") && qName.equals("media:title")) {
				currentindex = 1;
			} else {
				currentindex = itemIndexFromString(localName);
			}

			// A fresh builder for each tracked element keeps one element's text out of the next;
			// null tells characters() to skip the text.
			builder = null;
			if (-1 != currentindex) {
				builder = new StringBuilder();
			}
		}

	}

	public void characters(char[] ch, int start, int length)
			throws SAXException {
		super.characters(ch, start, length);
		if (isParsing) {

			// One element's text can arrive over several calls, so it is appended rather than
			// replaced.
			if (-1 != currentindex && builder != null) {
				builder.append(ch, start, length);
			}
		}

	}

	public void endElement(String uri, String localName, String qName)
			throws SAXException {
		super.endElement(uri, localName, qName);

		if (TypeofXmlsheet == "news" || TypeofXmlsheet == "Facebookfeed") {
			if (localName.equalsIgnoreCase(TAG_ITEM[0])) { // check whether the
															// parser has
															// reached the end
															// of item node
				isParsing = false;

			} else if (-1 != currentindex && isParsing) {
				// Indices 7 and 8 have no case, so Comments and Shares text is buffered but never
				// stored.
				switch (currentindex) {
				case 0:
					currentitem.Id = builder.toString();
					break;
				case 1:
					if (TypeofXmlsheet.equals("news")) {
						currentitem.title = builder.toString();
					}
					if (TypeofXmlsheet.equals("Facebookfeed")) {

						currentitem.title = Html.fromHtml(builder.toString())
								.toString();
					}
					break;
				case 2:

					currentitem.pubDate = builder.toString();

					break;
				case 3:
					currentitem.Source = builder.toString();
					break;
				case 4:
					currentitem.Description = builder.toString();

					// The first src attribute in the description HTML becomes the item's image; a
					// parsing failure leaves Imagelink as it was.
					try {
						Elements elements = Jsoup
								.parse(currentitem.Description).getElementsByAttribute(
										"src");

						if (elements != null && elements.size() > 0) {
							currentitem.Imagelink = elements.get(0).attr("src");
							
							
						}

					} catch (Exception e) {

					}

					break;
				case 5:
					currentitem.Content = builder.toString();
					break;
				case 6:
					// Uses the href captured at the start tag, not the element text; when an entry
					// has several link elements, the last one to close wins.
					currentitem.Link = link;
					break;
				case 9:
					currentitem.Imagelink = ImageLink;
					break;
				// For example, a URL containing /s72-c/ is stored with /s1600/ in its place.
				case 10: {

					// a thumbnail without the media prefix or a url gives no link
					if (ImageLink != null)
						currentitem.Imagelink = ImageLink.replace("s72-c", "s1600");

				}
					break;
				case 11:

					currentitem.Imagelink = builder.toString();

					break;
				case 12:

					currentitem.Imagelink = builder.toString();

					break;
				case 13:
					// Content keeps the raw HTML, while Description holds the plain text that
					// Html.fromHtml produces from it.
					currentitem.Content = builder.toString();
					currentitem.Description = Html.fromHtml(
							builder.toString()).toString();
					// the object character that stands for each image becomes a space
					currentitem.Description = currentitem.Description.replace(
							'\uFFFC', ' ');
					break;
				case 14:

					// published overwrites any pubDate from the same entry, so whichever element
					// closes last wins.
					currentitem.pubDate = builder.toString();

					break;
				}

			}
		}
	}

	/**
	 * Returns the first src found in Description's HTML. When there is none, every path ends at
	 * Imagelink, including the exception that get(0) throws on an empty result.
	 */
	private String GetBetterRes(UnitedItem currentitem) {

		try {
			Elements elements = Jsoup
					.parse(currentitem.Description).getElementsByAttribute(
							"src");
			if (elements != null) {
				if (elements.size() > 0) {

					return elements.get(0).attr("src");
				} else {

					if (currentitem.Content != null) {
						return Jsoup.parse(currentitem.Description)
								.getElementsByAttribute("src").get(0)
								.attr("src");
					}

				}
			}

		} catch (Exception e) {

			return currentitem.Imagelink;
		}

		return currentitem.Imagelink;
	}

	// Use this method to map tag string to a index
	private int itemIndexFromString(String tagname) {
		int index = -1;
		// Case-insensitive linear lookup; for example Published gives 14 and an unknown tag gives
		// -1, while any other sheet type always gets 0.
		if (TypeofXmlsheet == "news" || TypeofXmlsheet == "Facebookfeed") {
			for (int i = 0; i < xmltags.length; i++) {
				if (tagname.equalsIgnoreCase(xmltags[i])) {
					index = i;
					break;
				}
			}
			return index;
		}
		return 0;
	}

}
