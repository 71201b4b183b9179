package com.telsario.reader.android.net.api;

import java.util.List;

/**
 * Receives the novel types and classes (CategoryItem).
 */
public interface CategoryListener {
	public void onResult(List types, List classes, boolean isCache);
}
