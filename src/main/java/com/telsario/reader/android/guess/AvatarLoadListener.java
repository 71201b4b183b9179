/*
 * Keeps the fragment's avatar image in step with an image-loader request. The default avatar
 * drawable is shown when loading starts. On completion the bitmap is rounded by
 * AppUtil.toRoundBitmap and shown in its place. Cancelled and failed loads leave the current image
 * as it is.
 */
package com.telsario.reader.android.guess;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.telsario.reader.android.R;
import com.telsario.reader.android.util.AppUtil;

class AvatarLoadListener implements ImageLoadingListener {
	final PersonalCenterFragment owner;
	
	AvatarLoadListener(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
    // nothing to do
	}

	@SuppressWarnings("deprecation")
	@Override
	public void onLoadingStarted(String imageUri, View view) {
		owner.avatarView.setImageDrawable(owner.getResources()
				.getDrawable(R.drawable.avatar_48));
	}

	@Override
  public void onLoadingFailed(String imageUri, View view, FailReason failReason) { }

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
		// Writes to owner.avatarView rather than the view argument, because refreshUserInfo starts
		// this load with loadImage and names no target view.
		owner.avatarView.setImageBitmap(AppUtil
				.toRoundBitmap(bitmap, 2.0F));
	}

}
