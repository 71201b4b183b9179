// Stand-in for Universal Image Loader's ImageLoadingListener
// (com.nostra13.universalimageloader.core.listener.ImageLoadingListener) under the obfuscated names the app calls.
package com.d.a.b.f;

import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;

public interface a_2 {

	/** onLoadingCancelled. */
	void b(String imageUri, View view);

	/** onLoadingStarted. */
	void a(String imageUri, View view);

	/** onLoadingFailed. */
	void a(String imageUri, View view, b_2 failReason);

	/** onLoadingComplete. */
	void a(String imageUri, View view, Bitmap loadedImage);
}
