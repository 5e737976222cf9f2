package com.welriro.videocloudsdk.utilities;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class XmlParser
{

	/**
	 * Returns the text of the first element with the given tag under the given element, as it
	 * stands; "" when there is no such element.
	 *
	 * @param 	item 	Element to search in
	 * @param 	tag 	Tag name to look for
	 *
	 * @return 	Text content of the first match
	 */
	public static String getValue(Element item, String tag)
	{
		// getElementsByTagName searches all descendants in document order, so a nested element
		// with the same tag can be the match.
		NodeList nodes = item.getElementsByTagName(tag);
		if (nodes.getLength() == 0)
		{
			// Empty string rather than null, so string methods can be called on the result without
			// a check.
			return "";
		}
		return nodes.item(0).getTextContent();
	}

	/**
	 * Removes line breaks and surrounding white space from a node's text.
	 *
	 * @param 	value 	Text to trim
	 *
	 * @return 	Trimmed text; null stays null
	 */
	public static String trimString(String value)
	{
		if (value == null)
		{
			return null;
		}
		// Only \n and \r are removed, including inside the text; tabs and inner spaces stay.
		return value.replace("\n", "").replace("\r", "").trim();
	}
}
