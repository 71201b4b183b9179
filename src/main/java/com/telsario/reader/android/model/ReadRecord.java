/*
 * Holds one reading record as strings, kept exactly as set, with one setter per field. getTitle is
 * the only reader. Every field starts null, so a value that is never set stays null.
 */
package com.telsario.reader.android.model;

/**
 * One entry of the user's reading records.
 */
public class ReadRecord {
	private String id;
	private String novelId;
	private String novelName;
	private String cover;
	private String classId;
	private String className;
	private String author;
	private String tags;
	private String brief;
	private String updateStatus;
	private String novelStatus;
	private String readProgress;
	private String recentReadTime;
	private String userId;
	private String logName;
	private String addTime;
	private String chapterCode;
	private String location;
	private String totalChapterCount;
	private String fnovelId;
	private String fcName;

	/**
	 * The book title (the record's novel name).
	 */
	public String getTitle() {
		// RecordFragment puts this value into its row list. A record whose novel name was never
		// set therefore gives a null title there.
		return novelName;
	}

	public void setId(String id) {
		this.id = id;
	}

	public void setNovelId(String novelId) {
		this.novelId = novelId;
	}

	/**
	 * The name set here is the value getTitle returns.
	 */
	public void setNovelName(String novelName) {
		this.novelName = novelName;
	}

	public void setCover(String cover) {
		this.cover = cover;
	}

	public void setClassId(String classId) {
		this.classId = classId;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public void setTags(String tags) {
		this.tags = tags;
	}

	public void setBrief(String brief) {
		this.brief = brief;
	}

	public void setUpdateStatus(String updateStatus) {
		this.updateStatus = updateStatus;
	}

	public void setNovelStatus(String novelStatus) {
		this.novelStatus = novelStatus;
	}

	public void setReadProgress(String readProgress) {
		this.readProgress = readProgress;
	}

	public void setRecentReadTime(String recentReadTime) {
		this.recentReadTime = recentReadTime;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setLogName(String logName) {
		this.logName = logName;
	}

	public void setAddTime(String addTime) {
		this.addTime = addTime;
	}

	public void setChapterCode(String chapterCode) {
		this.chapterCode = chapterCode;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public void setTotalChapterCount(String totalChapterCount) {
		this.totalChapterCount = totalChapterCount;
	}

	public void setFnovelId(String fnovelId) {
		this.fnovelId = fnovelId;
	}

	public void setFcName(String fcName) {
		this.fcName = fcName;
	}
}
