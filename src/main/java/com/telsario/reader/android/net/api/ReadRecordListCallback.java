package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.ReadRecord;

import java.util.List;

/**
 * Receives the reading records; null for cached, null or empty responses.
 */
public interface ReadRecordListCallback {
	public void onLoaded(List<ReadRecord> records, boolean error);
}
