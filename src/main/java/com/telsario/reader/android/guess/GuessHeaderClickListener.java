/*
 * Clicking the book-shop image in the guess header hides the home activity's title bar and sets
 * its background fully transparent.
 */
package com.telsario.reader.android.guess;

import android.graphics.Color;
import android.view.View;

class GuessHeaderClickListener implements View.OnClickListener {
    final GuessFragment guessFragment;

    GuessHeaderClickListener(GuessFragment guessFragment) {
        this.guessFragment = guessFragment;
    }

    @Override
    public void onClick(View v) {
        guessFragment.homeActivity.titleBar.hide();
        guessFragment.homeActivity.titleBar.setBackgroundColor(Color.argb(0,0,0,0));
    }
}
