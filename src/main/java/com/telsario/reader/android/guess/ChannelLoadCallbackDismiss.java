/*
 * Handles the novel-list response for a newly selected tab much as ChannelLoadCallback does.
 * Unlike it, an empty novel list still replaces the tab's novels and the adapter data, and the
 * loading indicator is hidden at the end.
 */
package com.telsario.reader.android.guess;

import android.content.SharedPreferences;

import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.model.TabItem;
import com.telsario.reader.android.net.api.PageLoadCallback;
import com.telsario.reader.android.util.AppUtil;

class ChannelLoadCallbackDismiss implements PageLoadCallback {
    final TabSelectListener tabSelectListener;
    private final TabItem tabItem;

    ChannelLoadCallbackDismiss(TabSelectListener tabSelectListener, TabItem tabItem) {
        this.tabSelectListener = tabSelectListener;
        this.tabItem = tabItem;
    }

    @Override
    public void onLoaded(NovelListResult result, boolean newPage) {
        if (!newPage && result != null) {
            tabItem.setNovels(result.novels);
            tabSelectListener.guessFragment.bookAdapter.setData(result.novels);
            if (tabSelectListener.guessFragment.preferences != null) {
                SharedPreferences.Editor editor = tabSelectListener.guessFragment.preferences.edit();
                // Saving the count lets restorePageState give the category its page count later,
                // which RefreshClickListener uses to wrap pageIndex.
                editor.putInt(
                        GuessFragment.pageCountKey(tabItem
                                .getCategory().categoryId),
                        result.pageCount);
                editor.commit();
            }

            tabSelectListener.guessFragment.restorePageState(tabItem.getCategory());
        }
        // Outside the result check, so the indicator is hidden even when the response is null or
        // flagged newPage.
        AppUtil.hideLoading(tabSelectListener.guessFragment.activity);
    }
}
