package com.telsario.reader.android.net.api;

import java.util.List;

/**
 * Receives the product classes (CategoryItem).
 */
public interface ProductClassCallback {
	public void onResult(List classes, boolean isCache);
}
