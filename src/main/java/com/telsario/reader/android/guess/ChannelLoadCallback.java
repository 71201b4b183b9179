/*
 * Handles the novel-list response when the already selected tab is loaded again. It stores the
 * novels in the tab and in the list adapter, saves the reported page count in the fragment's
 * preferences, then reloads the page state of the tab's category.
 */
package com.telsario.reader.android.guess;

import android.content.SharedPreferences;

import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.model.TabItem;
import com.telsario.reader.android.net.api.PageLoadCallback;

class ChannelLoadCallback implements PageLoadCallback {
    final TabSelectListener tabSelectListener;
    private final TabItem tabItem;

    ChannelLoadCallback(TabSelectListener tabSelectListener, TabItem tabItem) {
        this.tabSelectListener = tabSelectListener;
        this.tabItem = tabItem;
    }

    @Override
    public void onLoaded(NovelListResult result, boolean newPage) {
        // A null result, or one flagged newPage, changes nothing.
        if (!newPage && result != null) {
            // An empty list keeps whatever novels the tab and adapter already show, but the page
            // count is still saved.
            if (result.novels.size() != 0) {
                tabItem.setNovels(result.novels);
                tabSelectListener.guessFragment.bookAdapter.setData(result.novels);
            }
            if (tabSelectListener.guessFragment.preferences != null) {
                SharedPreferences.Editor editor = tabSelectListener.guessFragment.preferences.edit();
                editor.putInt(
                        GuessFragment.pageCountKey(tabItem
                                .getCategory().categoryId),
                        result.pageCount);
                editor.commit();
            }

            tabSelectListener.guessFragment.restorePageState(tabItem.getCategory());
        }
    }
}
