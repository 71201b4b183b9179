/*
 * Receives the recharge fee list, or null for cached or empty replies, along with the cache flag.
 */
package com.telsario.reader.android.net.api;

import com.telsario.reader.android.model.RechargeFeeList;

public interface RechargeFeeCallback {
	public void  onResult(RechargeFeeList result, boolean isCache);
}
