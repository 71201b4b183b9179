/*
 * Shows a recommended-book list under a scrollable row of category tabs built from the user's
 * channels. onResume resolves the channel id and rebuilds the tabs. Selecting a tab runs
 * TabSelectListener, which loads novels through the callbacks into bookAdapter, wrapped by
 * guessAdapter for the list. Per-category page index and page count live in a private preferences
 * file that onActivityCreated opens and restorePageState reads. The selected TabItem is kept as
 * the tag of tabContainer, which the listeners read and write.
 */
package com.telsario.reader.android.guess;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.activity.HomeActivity;
import com.telsario.reader.android.adapter.BookListAdapter;
import com.telsario.reader.android.adapter.GuessListAdapter;
import com.telsario.reader.android.db.ChannelManager;
import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.model.ChannelEntry;
import com.telsario.reader.android.model.TabItem;
import com.telsario.reader.android.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GuessFragment extends Fragment {
	private String channelId;
	private View rootView;
	private ListView listView;
	HomeActivity homeActivity;
	Activity activity;
	/**
	 * Null until onActivityCreated; every reader and writer in this package checks for null first.
	 */
	SharedPreferences preferences;
	private int currentPosition = 0;

	public GuessFragment() {
	};

	HorizontalScrollView tabScroll;
	LinearLayout tabContainer;
	private List<TabItem> tabs = new ArrayList<TabItem>();

	BookListAdapter bookAdapter;
	ImageView likeButton;
	GuessListAdapter guessAdapter;

	private TabItem createTab(CategoryItem category) {
		return new TabItem(category, getActivity(), new TabSelectListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		activity = getActivity();
		homeActivity = (HomeActivity) getActivity();
		rootView = inflater.inflate(R.layout.guess_fragment, container, false);
		View headView = rootView.findViewById(R.id.guess_head_layout);
		// A null listener still makes the header clickable, so taps on it are consumed there
		// rather than reaching views beneath.
		headView.setOnClickListener(null);

		ImageView bookShopImage = (ImageView) headView
				.findViewById(R.id.guess_head_book_shop);
		bookShopImage.setOnClickListener(new GuessHeaderClickListener(this));

		TextView t = (TextView) headView.findViewById(R.id.head_title);
		t.setText("猜你喜欢");
		refreshButton = (ImageButton) headView.findViewById(R.id.refresh);
		refreshButton.setVisibility(View.VISIBLE);
		refreshButton.setImageResource(R.drawable.refresh);

		spinAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.spinner);
		LinearInterpolator lin = new LinearInterpolator();
		spinAnimation.setInterpolator(lin);
		refreshButton.setOnClickListener(new RefreshClickListener(this));
		ImageView expandView = (ImageView) headView.findViewById(R.id.expand_book_shop);
		expandView.setVisibility(View.VISIBLE);

		tabContainer = (LinearLayout) rootView
				.findViewById(R.id.guess_tab_layout);
		listView = (ListView) rootView.findViewById(R.id.guess_list);
		likeButton = (ImageView) rootView.findViewById(R.id.like_button);
		likeButton.setOnClickListener(new LikeClickListener(this));
		tabScroll = (HorizontalScrollView) rootView
				.findViewById(R.id.guess_tab);
		return rootView;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		Log.e("GuessLog", "onActivityResult1009");
		switch (requestCode) {
		// Only request 1009 is handled: a true success extra rebuilds the tabs with refreshing
		// set, and a missing intent returns before super is called.
		case 1009:
			if (data == null) {
				return;
			}
			boolean historyChanged = data.getBooleanExtra("success", false);
			if (historyChanged) {
				 refreshTabs(true);
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Blocks opening a second book while one is loading; GuessItemClickListener sets it and
	 * onResume clears it.
	 */
	boolean loading = false;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		preferences = getActivity().getSharedPreferences("guess_state_pre",
				Context.MODE_PRIVATE);
		View v = new View(getActivity());
		// Added before setAdapter, since older platform versions only accept footers added before
		// the adapter is set.
		listView.addFooterView(v);
		Log.e("GuessLog", "listView.addFooterView(new View(getActivity()));");
		bookAdapter = new BookListAdapter(
				(ReaderApplication) getActivity().getApplication());
		guessAdapter = new GuessListAdapter(getActivity(), bookAdapter);
		guessAdapter.setMaxCount(3);
		guessAdapter.setItemClickCallback(new GuessItemClickListener(this));
		listView.setAdapter(guessAdapter);
	}

	@Override
	public void onResume() {
		super.onResume();
		likeButton.setClickable(true);
		loading = false;
		// Users with an empty user id read the channels stored under "0".
		channelId = (StringUtils.isNotEmpty(ReaderApplication.userId)) ? ReaderApplication.userId
				: "0";
		// Passing false makes the first tab load after resuming run without a loading indicator;
		// see TabSelectListener.
		refreshTabs(false);
	}

	// 重新生成分类标签（最多5个），已存在的标签对象会被复用
	private void refreshTabs(boolean clearTab1Cache) {
		// refreshing tells TabSelectListener whether the next tab that needs a load shows the
		// loading indicator.
		refreshing = clearTab1Cache;
		ChannelManager channelManager = ChannelManager.getInstance();
		List<ChannelEntry> channels = channelManager.getChannels(channelId);
		List<TabItem> bookTabsCache = new ArrayList<TabItem>();
		// The old tabs are set aside so a new tab equal to an old one is replaced by the old
		// object, keeping its loaded novels and view.
		bookTabsCache.addAll(tabs);
		tabs.clear();
		tabContainer.removeAllViews();
		if (channels != null && !channels.isEmpty()) {
			int i = 0;
			for (ChannelEntry category : channels) {
				String categoryId = category.getId();
				String categoryName = category.getName();
				if (categoryName != null && categoryId != null) {
					CategoryItem cate = new CategoryItem();
					cate.categoryId = categoryId;
					cate.categoryName = categoryName;
					// Called before the TabItem is made so the category carries its saved page
					// index and count.
					restorePageState(cate);
					TabItem tab = createTab(cate);
					if (bookTabsCache.contains(tab)) {
						TabItem oldTab = bookTabsCache.get(bookTabsCache
								.lastIndexOf(tab));
						tab = oldTab;
					}
					tabs.add(tab);
					tabContainer.addView(tab.getView());
				}
				// The counter rises for every entry, including ones skipped for a null id or name,
				// so at most the first five channel entries are looked at.
				i++;
				if(i==5){
					break;
				}
			}
		}
		// The tag holds the tab selected before the rebuild; if an equal tab is still listed no
		// new selection is made, otherwise the first tab is selected.
		TabItem select = (TabItem) tabContainer.getTag();
		if (select != null && tabs.contains(select)) {
		} else {
			if (tabs.size() > 0) {
				tabs.get(0).select();
			} else {
				// With no usable channels, a single placeholder tab with an empty category id is
				// shown; TabSelectListener turns that empty id into category 0.
				CategoryItem cate = new CategoryItem();
				cate.categoryId = "";
				cate.categoryName = "添加分类猜的更准";
				restorePageState(cate);
				TabItem tab = createTab(cate);
				tab.setup();
				tabs.add(tab);
				tabContainer.addView(tab.getView());
				tab.select();
			}
		}
		// The list cannot be empty here, because the branch above adds a placeholder whenever no
		// tab was built.
		TabItem tag = (TabItem) tabs.get(tabs.size() - 1);
		tag.markLast();
	}

	/**
	 * Key for a category's saved page index, e.g. "12" gives "12Position".
	 */
	public static String positionKey(String categoryId) {
		return categoryId + "Position";
	}

	/**
	 * Maps a local category id to the id sent to the server; an id with no case here, such as 0 or
	 * 5, maps to 78.
	 */
	public static int toServerCategory(int category) {
		int ids = 78;
		switch (category) {
		case 0:
			ids = 78;
			break;
		case 21:
			ids = 74;
			break;
		case 7:
			ids = 63;
			break;
		case 12:
			ids = 65;
			break;
		case 11:
			ids = 66;
			break;
		case 14:
			ids = 67;
			break;
		case 15:
			ids = 68;
			break;
		case 13:
			ids = 69;
			break;
		case 16:
			ids = 70;
			break;
		case 62:
			ids = 112;
			break;

		case 8:
			ids = 64;
			break;
		case 19:
			ids = 71;
			break;
		case 18:
			ids = 72;
			break;
		case 20:
			ids = 73;
			break;

		case 55:
			ids = 76;
			break;
		case 53:
			ids = 75;
			break;
		case 54:
			ids = 77;
			break;

		case 9:
			ids = 62;
			break;

		case 65:
			ids = 106;
			break;
		case 66:
			ids = 107;
			break;
		case 67:
			ids = 108;
			break;
		case 68:
			ids = 109;
			break;
		case 69:
			ids = 110;
			break;
		case 70:
			ids = 111;
			break;
		}
		return ids;
	}

	/**
	 * Key for a category's saved page count, e.g. "12" gives "12pagecount".
	 */
	public static String pageCountKey(String channelId) {
		return channelId + "pagecount";
	}

	/**
	 * A stored index of 0 or no entry gives page 1; a stored count of 0 or no entry leaves
	 * pageCount unchanged. Nothing happens before onActivityCreated.
	 */
	void restorePageState(CategoryItem category) {
		if (preferences != null) {
			int position = preferences.getInt(positionKey(category.categoryId),
					0);
			if (position != 0) {
				category.pageIndex = position;
			} else {
				category.pageIndex = 1;
			}
			int pageCounts = preferences.getInt(
					pageCountKey(category.categoryId), 0);
			if (pageCounts != 0) {
				category.pageCount = pageCounts;
			}
		}
	}

	ImageButton refreshButton;

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	Animation spinAnimation;
	boolean refreshing;

}
