/*
 * Reads a package's XML config into service descriptions. parse stores the package name in a
 * field, then parseServices walks to the calbedor element and enters each services child. It hands
 * every service element to parseService, which fills a ServiceBuilder from its child tags and asks
 * the factory to build a DescribedNode. Results are appended to the public services list, which no
 * call here clears, so repeated parse calls accumulate. serviceIds collects the accepted ids for
 * one log line, which is skipped when the package name contains any streamingApps entry.
 */
package calbedor.service;

import android.content.Context;
import android.content.res.XmlResourceParser;

import app.connection.Log2;
import app.connection.StringUtils;
import app.discovery.rpc.AccessLevel;
import app.discovery.rpc.ConnectionFlags;
import app.discovery.rpc.SecurityLevel;

import discovery.DescribedNode;

import java.io.IOException;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import cymeren.platform.ServiceBuilder;
import cymeren.platform.ServiceFactory;

public class ConfigXmlParser {
	private final Context context;
	private final ServiceFactory factory;
	
	public List services = new LinkedList();
	public List otherServices = new LinkedList();
	private String packageName;
	private String serviceIds;
	
	private final List streamingApps = 
		Arrays.asList(
				"netflix",
				"hulu",
				"youtube",
				"facebook"
		);
	
	public ConfigXmlParser(Context context, 
					ServiceFactory factory) {
		this.context = context;
		this.factory = factory;
	}
	
	/**
	 * Case-insensitive substring test: package "com.Netflix.tv" matches "netflix". stringToTest
	 * must not be null, since it is lowercased unconditionally.
	 */
	private static boolean containsAny(List patterns, 
						String stringToTest) {
		for (Iterator i = patterns.iterator();i.hasNext();) {
			String pattern = (String) i.next();
			if (stringToTest.toLowerCase().contains(pattern.toLowerCase()))
				return true;
		}
		return false;
	}
	
	private DescribedNode parseService(XmlResourceParser parser) 
			throws IOException, XmlPullParserException {
		String versionText;
		ServiceBuilder builder = new ServiceBuilder();
		builder.context = context;
		builder.name = packageName;
		// Each branch that calls nextText leaves the parser on that child's END_TAG, so the next
		// next() reaches the following sibling. The loop ends on the first event that is not a
		// START_TAG, normally the service's END_TAG.
		while (parser.next() == XmlPullParser.START_TAG) {
			String tag = parser.getName();
			if (tag.equals("sid")) {
				builder.serviceName = parser.nextText();
			} else if (tag.equals("accessLevel")) {
				AccessLevel level = AccessLevel.findByName(parser.nextText());
				if (level != null)
					builder.attributes.add(level);
				else
					Log2.warn("CymerenConfig", "Invalid Calbedor XML, Access Level Not Parsed");
			} else if (tag.equals("accessLevels")) {
				// Each child of the list is read as text whatever its tag name, and the loop stops
				// at the list's own END_TAG.
				while (parser.next() == XmlPullParser.START_TAG) {
					AccessLevel level = AccessLevel.findByName(parser.nextText());
					if (level != null)
						builder.attributes.add(level);
					else
						Log2.warn("CymerenConfig", "Invalid Calbedor XML, Access Level Not Parsed");
				}
			} else if (tag.equals("security")) {
				SecurityLevel level = SecurityLevel.findByName(parser.nextText());
				if (level != null)
					builder.permissions.add(level);
				else
					Log2.warn("CymerenConfig", "Invalid Calbedor XML, Security Level Not Parsed");
			} else if (tag.equals("securities")) {
				while (parser.next() == XmlPullParser.START_TAG) {
					SecurityLevel level = SecurityLevel.findByName(parser.nextText());
					if (level != null)
							builder.permissions.add(level);
					else
						Log2.warn("CymerenConfig", "Invalid Calbedor XML, Security Level Not Parsed");
				}
			} else if (tag.equals("startAction")) {
				builder.packageName = parser.nextText();
			} else if (tag.equals("startService")) {
				builder.className = parser.nextText();
			} else if (tag.equals("flags")) {
				while (parser.next() == XmlPullParser.START_TAG) {
					ConnectionFlags flag = ConnectionFlags.findByName(parser.nextText());
					if (flag != null)
						builder.capabilities.add(flag);
					else
						Log2.warn("CymerenConfig", "Invalid Calbedor XML, Security Level Not Parsed");
				}
			} else if (tag.equals("version")) {
				versionText = parser.nextText();
				try {
					// A non-numeric or out-of-range value, such as 40000, leaves builder.version
					// unset and is only logged.
					builder.version = Short.valueOf(versionText);
				} catch (NumberFormatException e) {
					Log2.warn("CymerenConfig", "Invalid Calbedor XML, Version Level Not Parsed:" + versionText);
				}
			} else if (tag.equals("appData")) {
				builder.description = parser.nextText();
			} else {
				// The unknown tag's contents are skipped up to its closing tag.
				Log2.warn("CymerenConfig", "Imparseable Tag " + tag);
				skipElement(parser);
			}
		}
		
		if (StringUtils.isEmpty(builder.serviceName)) {
			Log2.warn("CymerenConfig", "Invalid Calbedor XML, Service ID must be specified");
		} else {
			// With sids a and b this builds "a, b, ".
			serviceIds += builder.serviceName + ", ";
			return factory.createService(builder);
		}
		// A service without a sid yields null, and the caller still adds that null to services.
		return null;
	}
	
	private void parseServices(XmlResourceParser parser) 
			throws IOException, XmlPullParserException {
		// The first event is discarded unchecked, so calbedor must be the element the second
		// next() reaches.
		parser.next();
		serviceIds = "";
		
		if ((parser.next() != XmlPullParser.START_TAG) || 
				(!parser.getName().equals("calbedor"))) { 
			Log2.warn("CymerenConfig", "Invalid Calbedor XML, aborting");
			// This early return leaves the parser open; only the normal path closes it.
			return;
		}
		
		while (parser.next() == XmlPullParser.START_TAG) {
			if (parser.getName().equals("services")) {
				// Ends on the services END_TAG, after which the outer loop's next() moves to the
				// following sibling.
				while ((parser.next() == XmlPullParser.START_TAG) && 
						(parser.getName().equals("service"))) {
					DescribedNode description = 
							parseService(parser);
					services.add(description);
				}
			} else {
				skipElement(parser);
			}
		}

		if (!containsAny(streamingApps, packageName)) {
			Log2.info("CymerenConfig", "Found services: " + serviceIds + " for package: " + packageName);
		}
		// After the loop the parser should rest on the closing calbedor tag; anything else is
		// only logged.
		if ((parser.getEventType() != XmlPullParser.END_TAG) || 
				!parser.getName().equals("calbedor")) {
			Log2.warn("CymerenConfig", "Invalid Calbedor XML, aborting");
		}
		parser.close();
	}
	
	private void skipElement(XmlResourceParser parser) 
			throws IOException, XmlPullParserException {
       if (parser.getEventType() != XmlPullParser.START_TAG) {
           throw new IllegalStateException();
       }
       // depth counts open elements from the starting tag: for <x><y/></x> it goes 1, 2, 1, 0 and
       // stops with the parser on </x>.
       int depth = 1;
       while (depth != 0) {
           switch (parser.next()) {
           case XmlPullParser.END_TAG:
               depth--;
               break;
           case XmlPullParser.START_TAG:
               depth++;
               break;
           }
       }
	}
	
	public void parse(XmlResourceParser parser, String packageName)
			throws IOException, XmlPullParserException {
		// packageName must be set before parsing, since parseService names each builder with it
		// and the log filter reads it.
		this.packageName = packageName;
        parseServices(parser);
	}
}
