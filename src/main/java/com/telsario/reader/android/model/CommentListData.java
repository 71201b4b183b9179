package com.telsario.reader.android.model;

/**
 * One page of comments: the list tag's attributes and one slot per announced comment.
 */
public class CommentListData {
	public int count;
	public int secondAttribute;
	public int thirdAttribute;
	public CommentItem[] comments;

	/**
	 * Replaces comments with n empty entries.
	 */
	public void initComments(int n) {
		comments = new CommentItem[n];
		for (int i = 0; i < n; i++) {
			comments[i] = new CommentItem();
		}
	}
}
