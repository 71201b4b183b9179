package com.telsario.reader.android.model;

import java.io.Serializable;

/**
 * A novel of a list. ApiClient fills bookId to fcName; NovelListTask fills bookId, title, cover,
 * author, hits and fid, and status to fcname.
 */
public class GuessBook implements Serializable {
	private static final long serialVersionUID = 1L;

	public String bookId;
	public String title;
	public String recTitle;
	public String cover;
	public String className;
	public String author;
	public String updateStatus;
	public String brief;
	public String lastUpdateTime;
	public String hits;
	public String favCount;
	public String commentCount;
	public String lastChapterId;
	public String lastChapterName;
	public String fid;
	public String fcName;
	public String status;
	public String info;
	public String like;
	public String comments;
	public String fcname;
	/**
	 * The book's source; no list fills it, so it stays null.
	 */
	public String channel;
}
