package com.telsario.reader.android.net.api;

import java.util.List;

/**
 * Receives the topics (Topic) and whether more pages follow.
 */
public interface TopicListCallback {
	public void onResult(List topics, boolean hasNext, boolean isCache);
}
