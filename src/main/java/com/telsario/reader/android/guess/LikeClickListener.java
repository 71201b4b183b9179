/*
 * Opens ChooseLikeActivity with a title extra when the network is up, otherwise shows a
 * network-unavailable toast.
 */
package com.telsario.reader.android.guess;

import android.content.Intent;
import android.view.View;

import com.telsario.reader.android.activity.ChooseLikeActivity;
import com.telsario.reader.android.util.AppUtil;

class LikeClickListener implements View.OnClickListener {
    final GuessFragment guessFragment;

    LikeClickListener(GuessFragment guessFragment) {
        this.guessFragment = guessFragment;
    }

    @Override
    public void onClick(View v) {
        // The button stays unclickable, even when only the toast is shown, until
        // GuessFragment.onResume enables it again, which blocks repeat taps.
        guessFragment.likeButton.setClickable(false);
        if (AppUtil.isNetworkAvailable(guessFragment.getActivity())) {
            Intent intent = new Intent(guessFragment.getActivity(), ChooseLikeActivity.class);
            intent.putExtra("Title", "选您喜欢");
            guessFragment.activity.startActivity(intent);
        } else {
            AppUtil.showToast(guessFragment.getActivity(), "当前网络不可用,请检查网络情况");
        }
    }
}
