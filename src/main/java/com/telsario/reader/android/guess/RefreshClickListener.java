/*
 * Moves the selected guess tab to its next page of novels, wrapping to page 1 after the last,
 * saves the index and reselects the tab so TabSelectListener loads it. A click while the spin
 * animation is still attached only resets the animation.
 */
package com.telsario.reader.android.guess;

import android.content.SharedPreferences;
import android.view.View;
import android.view.animation.Animation;

import com.telsario.reader.android.model.TabItem;

class RefreshClickListener implements View.OnClickListener {
    final GuessFragment guessFragment;

    RefreshClickListener(GuessFragment guessFragment) {
        this.guessFragment = guessFragment;
    }

    @Override
    public void onClick(View v) {
        Animation a = guessFragment.refreshButton.getAnimation();
        if (a == null) {
            guessFragment.refreshButton.startAnimation(guessFragment.spinAnimation);
            final TabItem tag = (TabItem) guessFragment.tabContainer.getTag();
            // With pageCount 3, pageIndex 3 wraps to 1 and pageIndex 2 becomes 3.
            if (tag.getCategory().pageIndex == tag.getCategory().pageCount) {
                tag.getCategory().pageIndex = 1;
            } else {
                tag.getCategory().pageIndex = tag.getCategory().pageIndex + 1;
            }

            if (guessFragment.preferences != null) {
                SharedPreferences.Editor editor = guessFragment.preferences.edit();
                editor.putInt(GuessFragment.positionKey(tag.getCategory().categoryId), tag
                        .getCategory().pageIndex);
                editor.commit();
            }
            // Emptying the novels makes the reselect take the load path in TabSelectListener.
            tag.getNovels().clear();
            tag.select();
        } else {
            a.reset();
        }
    }
}
