package com.telsario.reader.android.guess;

import android.graphics.Bitmap;
import android.view.View;

import com.telsario.reader.android.R;
import com.telsario.reader.android.util.AppUtil;

/**
 * Avatar load callbacks: a loaded bitmap is shown rounded, one callback restores the default
 * avatar, and two leave the image unchanged.
 */
class AvatarLoadListener implements com.d.a.b.f.a_2 {
	final PersonalCenterFragment owner;
	
	AvatarLoadListener(PersonalCenterFragment owner) {
		this.owner = owner;
	}

	@Override
	public void b(String imageUri, View view) {
    // nothing to do
	}

	@SuppressWarnings("deprecation")
	@Override
	public void a(String imageUri, View view) {
		owner.avatarView.setImageDrawable(owner.d()
				.getDrawable(R.drawable.avatar_48));
	}

	@Override
  public void a(String imageUri, View view, com.d.a.b.a.b_2 failReason) { }

	@Override
	public void a(String imageUri, View view, Bitmap bitmap) {
		owner.avatarView.setImageBitmap(AppUtil
				.toRoundBitmap(bitmap, 2.0F));
	}

}
