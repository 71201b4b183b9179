/*
 * Carries one comment as plain public strings, filled field by field with no checks or
 * conversions.
 */
package com.telsario.reader.android.model;

/**
 * One comment of a CommentListData.
 */
public class CommentItem {
	public String id;
	public String logName;
	public String nickName;
	public String message;
	public String score;
	public String from;
	public String addTime;
	public String productId;
	public String icon;
	public String productTitle;
}
