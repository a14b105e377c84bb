package com.jalsalor.http;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;
import org.jsoup.select.Evaluator;

/**
 * This class is responsible for parsing HTML data
 */
public class WebParser {

	public static String GetElementValue(String sourceCode, String tag, String elementAttribute, String elementAttributeValue, String attributeToRetrieve)
	{
		 String returnAttribute = "";
		 
		 Document doc = Jsoup.parse(sourceCode);
		 // The value is compared as it is, not parsed as part of a selector.
		 Elements elements = doc.select (tag +"[" + elementAttribute + "]");
		 elements.removeIf(element -> !element.is(new Evaluator.AttributeWithValue(elementAttribute, elementAttributeValue)));

		 if (elements.size() > 0)
		 {
			 // "html" returns the first match's inner HTML. No match returns an empty string.
			 if (attributeToRetrieve.equalsIgnoreCase("html"))
			 {
				 returnAttribute = elements.get(0).html();
			 }
			 else
			 {
				 returnAttribute = elements.get(0).attr(attributeToRetrieve);
			 }
		 }
		 
		 return returnAttribute;
	}
}
