/*
 * Loads a paged list of book categories with a GET request and parses the XML reply into a
 * ClassList for a ClassListCallback. loadClassList stores the callback and sends classid, page and
 * pagesize. onResponse runs parseXml on the body and reports the shared result object, or null
 * when there is no usable body. Each parsed item becomes a CategoryItem added to result.getItems()
 * when its end tag is reached.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.model.ClassList;
import com.telsario.reader.android.net.BaseHttpTask;
import com.telsario.reader.android.net.HttpMethod;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * 书籍分类列表
 *
 */
public class ClassListLoader extends BaseHttpTask {

	private ClassListCallback callback = null;
	private ClassList result = new ClassList();

	private void parseXml(String xmlString) throws IOException, XmlPullParserException {
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		CategoryItem category = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (!parser.getName().equals("root")) {
					if (parser.getName().equals("list")) {
						// Attributes are read by position 1 to 3 (page, page size, page count),
						// and position 0 is skipped. A list tag with fewer than four attributes
						// makes getAttributeValue throw, which onResponse reports as an error.
						result.setPage(Integer.parseInt(parser.getAttributeValue(1)));
						result.setPageSize(Integer.parseInt(parser.getAttributeValue(2)));
						result.setPageCount(Integer.parseInt(parser.getAttributeValue(3)));
					} else if (parser.getName().equals("item")) {
						category = new CategoryItem();
						// This parser reads no flag tag, so every category built here carries
						// "-1".
						category.flag = "-1";
					} else if (parser.getName().equals("id")) {
						category.id = parser.nextText();
					} else if (parser.getName().equals("classname")) {
						category.className = parser.nextText();
					} else if (parser.getName().equals("icon")) {
						category.icon = parser.nextText();
					} else if (parser.getName().equals("description")) {
						category.description = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (parser.getName().equals("item")) {
					// Adding on the end tag stores a category only after all of its child tags
					// have been read.
					result.getItems().add(category);
					category = null;
				}
				break;
			default:
				break;
			}
			eventType = parser.next();
		}
		if (in != null)
			in.close();
	}
	
	public void loadClassList(String classId, int page, int pageSize, ClassListCallback callback, boolean important) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("classid", classId);
		parameters.put("pagesize", "" + pageSize);
		parameters.put("page", "" + page);
		this.callback = callback;
		request("http://books.example/Rank/ClassList.aspx", parameters, HttpMethod.GET, important);
	}

	@Override
	public void onResponse(String content, boolean error) {
		if (content == null || "".equals(content) || error) {
			// Unlike a parse failure, this path passes null, so callbacks must check result before
			// using it.
			callback.onLoaded(null, error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				e.printStackTrace();
				// Parse errors are reported with the partly filled result and error set to true.
				error = true;
			}
			callback.onLoaded(result, error);
		}
		
	}

}
