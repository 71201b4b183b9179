/*
 * Fetches one page of recommended novels with a GET request and turns the XML reply into a
 * NovelListResult for a PageLoadCallback. loadNovelList stores the callback, empties the novel
 * list of the shared result and sends the request. The base task later calls onResponse, which
 * parses the body with parseXml and hands back that same result object. Because result and
 * callback are instance fields, a second load on the same object before the first reply arrives
 * replaces the callback and clears the list the first reply is filling.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.model.GuessBook;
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
 * 推荐小说列表
 * 
 *
 */
public class ApiClient extends BaseHttpTask {
	private static ApiClient instance = null;
	private PageLoadCallback callback = null;
	/**
	 * Reused across loads. Only novels is cleared for each request, so the paging fields keep
	 * their values from the last parse.
	 */
	private NovelListResult result = new NovelListResult();

	/**
	 * Each call builds a new ApiClient and overwrites the static field, so two calls return two
	 * different objects with separate results.
	 */
	public static ApiClient getInstance() {
		instance = new ApiClient();
		return instance;
	}

	/**
	 * Walks the pull parser's events once. A list start tag fills the paging fields by attribute
	 * position, 0 to 3 (total, page, page size, page count), so the order of the attributes
	 * matters, not their names. An item start tag opens a new GuessBook, each known child tag
	 * fills one field through nextText, and the item end tag appends the book to result.novels.
	 */
	private void parseXml(String xmlString) throws IOException,
			XmlPullParserException {
		InputStream in = new ByteArrayInputStream(xmlString.getBytes());
		XmlPullParser parser = XmlPullParserFactory.newInstance()
				.newPullParser();
		parser.setInput(in, "utf-8");
		int eventType = parser.getEventType();
		GuessBook book = null;
		while (eventType != XmlPullParser.END_DOCUMENT) {
			switch (eventType) {
			case XmlPullParser.START_TAG:
				if (!parser.getName().equals("root")) {
					if (parser.getName().equals("list")) {
						if (result == null) {
							result = new NovelListResult();
						}
						result.total = Integer.parseInt(parser.getAttributeValue(0));
						// With total 0, page, pageSize, pageCount and message keep whatever an
						// earlier parse left in them.
						if (result.total != 0) {
							result.page = Integer.parseInt(parser.getAttributeValue(1));
							result.pageSize = Integer.parseInt(parser.getAttributeValue(2));
							result.pageCount = Integer.parseInt(parser.getAttributeValue(3));
							result.message = "";
						}

					}

					// Field tags are expected inside an item, because book is null before the
					// first item start tag and again after each item end tag.
					if ("item".equals(parser.getName())) {
						book = new GuessBook();
					}
					if ("id".equals(parser.getName())) {
						book.bookId = parser.nextText();
					} else if ("title".equals(parser.getName())) {
						book.title = parser.nextText();
					} else if("rectitle".equals(parser.getName())) {
						book.recTitle = parser.nextText();
					} else if ("cover".equals(parser.getName())) {
						book.cover = parser.nextText();
					} else if ("classname".equals(parser.getName())) {
						book.className = parser.nextText();
					} else if ("author".equals(parser.getName())) {
						book.author = parser.nextText();
					} else if ("updatestatus".equals(parser.getName())) {
						book.updateStatus = parser.nextText();
					} else if ("brief".equals(parser.getName())) {
						book.brief = parser.nextText();
					} else if ("lastupdatetime".equals(parser.getName())) {
						book.lastUpdateTime = parser.nextText();
					} else if ("hits".equals(parser.getName())) {
						book.hits = parser.nextText();
					} else if ("favcount".equals(parser.getName())) {
						book.favCount = parser.nextText();
					} else if ("commentcount".equals(parser.getName())) {
						book.commentCount = parser.nextText();
					} else if ("lastchapterid".equals(parser.getName())) {
						book.lastChapterId = parser.nextText();
					} else if ("lastchaptername".equals(parser.getName())) {
						book.lastChapterName = parser.nextText();
					} else if ("fid".equals(parser.getName())) {
						book.fid = parser.nextText();
					} else if ("fcname".equals(parser.getName())) {
						book.fcName = parser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if ("item".equals(parser.getName())) {
					result.novels.add(book);
					// Resetting book keeps tags that come after an item's end from changing the
					// GuessBook that is already stored.
					book = null;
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

	/**
	 * @param page
	 *            当前页码
	 * @param pageSize
	 *            页面条数
	 * @param callback
	 *            回调
	 */
	public void loadNovelList(String mnet, String id, String page, String pageSize, PageLoadCallback callback, boolean important) {
		Map<String, String> parameters = new HashMap<String, String>();
		parameters.put("id", id);
		parameters.put("page", page);
		parameters.put("pagesize", pageSize);
		parameters.put("MNET", mnet);
		// appendParams gets the map and the id before uid and LN are put in, so those two entries
		// win over anything it adds under the same keys.
		appendParams(parameters, id);
		parameters.put("uid", ReaderApplication.userId);
		parameters.put("LN", ReaderApplication.getCurrentUser().getLogName());
		this.callback = callback;
		// Cleared before sending, so the callback sees only this page's items, even on the error
		// path where result is passed without parsing.
		result.novels.clear();
		request("http://books.example/RecommendList.aspx?", parameters,
				HttpMethod.GET, important);
	}

	@Override
	public void onResponse(String content, boolean error) {
		// On an empty body or a transport error, the result still goes out, with the paging fields
		// from the last parse and an empty novel list.
		if (content == null || "".equals(content) || error) {
			callback.onLoaded(result, error);
		} else {
			try {
				parseXml(content);
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure sets error but still delivers whatever was read before the
				// exception.
				error = true;
			}
			callback.onLoaded(result, error);
		}
	}

}
