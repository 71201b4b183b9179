/*
 * Opens the guess-list book that was tapped and records the event, at most once until
 * GuessFragment.onResume clears its loading flag.
 */
package com.telsario.reader.android.guess;

import android.text.TextUtils;

import com.telsario.reader.android.adapter.ItemClickCallback;
import com.telsario.reader.android.model.GuessBook;
import com.telsario.reader.android.net.api.UserOperateLogRequest;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.util.StringUtils;

class GuessItemClickListener implements ItemClickCallback {
    final GuessFragment guessFragment;

    GuessItemClickListener(GuessFragment guessFragment) {
        this.guessFragment = guessFragment;
    }

    @Override
    public void onItemClick(int flag, int position) {
        GuessBook novel = (GuessBook) guessFragment.guessAdapter.getItem(position);
        // Items without a book id are ignored and leave the loading flag unset.
        if (StringUtils.isEmpty(novel.bookId)) {
            return;
        }
        if (!guessFragment.loading) {
            guessFragment.loading = true;
            // Logged positions are one-based, so the first item logs "1".
            AppUtil.logEvent("13", (position + 1) + "");
            AppUtil.showLoading(guessFragment.activity);
            AppUtil.openGuessBook(guessFragment.activity, novel);
            // Books whose channel is "cmcc" open without an operation-log entry; that log call
            // gets the zero-based position.
            if (!TextUtils.equals(
                    "cmcc",
                    novel.channel)) {
                UserOperateLogRequest.getInstance()
                        .logOperate(
                                "1",
                                "首页",
                                "guesslist",
                                "猜你喜欢",
                                "0", position, "novel",
                                novel.bookId, guessFragment.getActivity());
            }
        }
    }
}
