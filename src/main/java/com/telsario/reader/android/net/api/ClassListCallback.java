/*
 * Receives a parsed category list, or null on failure, and an error flag.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.ClassList;

public interface ClassListCallback {
	void onLoaded(ClassList result, boolean error);
}
