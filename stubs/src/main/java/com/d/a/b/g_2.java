// Stand-in for Universal Image Loader's ImageLoader (com.nostra13.universalimageloader.core.ImageLoader)
// under the obfuscated name the app calls; it hands on to the real universal-image-loader 1.9.5.
package com.d.a.b;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

import com.d.a.b.a.b_2;
import com.d.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class g_2 {
	private static final g_2 instance = new g_2();

	/** getInstance. */
	public static g_2 a() {
		return instance;
	}

	/** Initialises the real loader with its default configuration; called once by the application. */
	public void init(Context context) {
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
	}

	/** loadImage: the listener hears the loader's callbacks. */
	public void a(String uri, final a_2 listener) {
		ImageLoader.getInstance().loadImage(uri, new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
				listener.a(imageUri, view);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
				listener.a(imageUri, view, new b_2(failReason));
			}

			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				listener.a(imageUri, view, loadedImage);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {
				listener.b(imageUri, view);
			}
		});
	}
}
