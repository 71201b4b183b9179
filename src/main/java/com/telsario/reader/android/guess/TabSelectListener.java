/*
 * Runs when a guess tab is selected. It scrolls the tab row toward the tab, then either reloads
 * the already selected tab if it has no novels, or deselects the old tab and loads or shows the
 * new one's novels. Finally the tab is recorded as tabContainer's tag. Loads request the
 * category's current page index, with ChannelLoadCallback for a reselect and
 * ChannelLoadCallbackDismiss for a switch.
 */
package com.telsario.reader.android.guess;

import com.nineoldandroids.view.ViewHelper;
import com.telsario.reader.android.model.TabItem;
import com.telsario.reader.android.model.TabSelectCallback;
import com.telsario.reader.android.net.api.ApiClient;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.yidong.util.ChannelUtil;

class TabSelectListener implements TabSelectCallback {
    final GuessFragment guessFragment;

    TabSelectListener(GuessFragment guessFragment) {
        this.guessFragment = guessFragment;
    }

    @Override
    public void onTabSelected(TabItem tab) {
        // Puts the tab's left edge near the middle: a tab at x = 600 in a 720 px wide scroller
        // gives 600 - 360 = 240.
        int offset = (int) (ViewHelper.getX(tab.getView()) - guessFragment.tabScroll.getWidth() / 2);
        guessFragment.tabScroll.scrollTo(offset, 0);
        final TabItem tag = (TabItem) guessFragment.tabContainer.getTag();
        String categoryId;
        if (tag == tab) {
            if (tab.getNovels().size() == 0) {
                categoryId = tab.getCategory() == null ? "" : tab
                        .getCategory().categoryId;
                // An empty category id, as on the placeholder tab, becomes 0 and maps to server
                // category 78.
                int id = !"".equals(categoryId) ? Integer
                        .parseInt(categoryId) : 0;
                int final_id = GuessFragment.toServerCategory(id);
                ApiClient.getInstance().loadNovelList(
                        ChannelUtil.getChannelCode(guessFragment.activity),
                        String.valueOf(final_id),
                        String.valueOf(tab.getCategory().pageIndex),
                        "9",
                        new ChannelLoadCallback(this, tab),
                        AppUtil.isNetworkAvailable(guessFragment.getActivity()));
            }
        } else {
            if (null != tag) {
                tag.setSelected(false);
            }
            if (tab.getNovels().size() == 0) {
                // The first load after a refreshTabs(false) shows no indicator and sets the flag
                // so later loads do.
                if (guessFragment.refreshing) {
                    AppUtil.showLoading(guessFragment.getActivity());
                } else {
                    guessFragment.refreshing = true;
                }
                categoryId = tab.getCategory() == null ? "" : tab
                        .getCategory().categoryId;
                int id = !"".equals(categoryId) ? Integer
                        .parseInt(categoryId) : 0;
                int final_id = GuessFragment.toServerCategory(id);
                ApiClient.getInstance().loadNovelList(
                        ChannelUtil.getChannelCode(guessFragment.activity),
                        String.valueOf(final_id),
                        String.valueOf(tab.getCategory().pageIndex),
                        "9",
                        new ChannelLoadCallbackDismiss(this, tab),
                        AppUtil.isNetworkAvailable(guessFragment.getActivity()));
            } else {
                // A tab that already has novels is shown without a request.
                guessFragment.bookAdapter.setData(tab.getNovels());
            }
        }
        guessFragment.tabContainer.setTag(tab);
    }
}
