/*
 * Static text helpers: a blank check where null or whitespace-only text counts as empty, and CDATA
 * wrapping that returns blank text unchanged.
 */
package com.ralnoro.dmv.bdn.importexport.vendor.dmv.util;

public class XMLUtil {

	public static boolean isEmptyString(String text){
		return (text==null || text.trim().length()==0);
	}
	
	public static String encloseWithCDATA(String contents){
		
		if(!isEmptyString(contents))
		{
			StringBuilder temp = new StringBuilder();
			temp.append("<![CDATA[");
			// Splits each "]]>" across two sections so none ends early, e.g. "a]]>b" becomes
			// "<![CDATA[a]]]]><![CDATA[>b]]>".
			temp.append(contents.replace("]]>", "]]]]><![CDATA[>"));
			temp.append("]]>");
			return temp.toString();
		}
		return contents;
	}
}
