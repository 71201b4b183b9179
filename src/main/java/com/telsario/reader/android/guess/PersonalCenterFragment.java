/*
 * Builds the personal-center screen: a pull-to-refresh shell around a header (avatar, name, ID,
 * coin balance), menu rows that open other activities, and a four-slot tab bar whose later three
 * slots host child fragments. onCreate registers the pay and user-info receivers and sizes a tab
 * to a quarter of the display width. onCreateView inflates and wires the views, removes leftover
 * tab fragments and fills the header. Pull refresh, the broadcasts and onResume lead back to
 * refreshUserInfo and loadCoins, whose replies land in helper callbacks that write this fragment's
 * package-private fields.
 */
package com.telsario.reader.android.guess;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.telsario.reader.android.BroadcastHelper;
import com.telsario.reader.android.R;
import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.activity.AccountActivity;
import com.telsario.reader.android.activity.ChangeLoginActivity;
import com.telsario.reader.android.activity.CommonQuestionActivity;
import com.telsario.reader.android.activity.DoTasksActivity;
import com.telsario.reader.android.activity.EditProfileActivity;
import com.telsario.reader.android.activity.GameCenterActivity;
import com.telsario.reader.android.activity.HelpActivity;
import com.telsario.reader.android.activity.SetActivity;
import com.telsario.reader.android.activity.WXPayActivity;
import com.telsario.reader.android.comm.MessageCountLoader;
import com.telsario.reader.android.model.AppConfig;
import com.telsario.reader.android.model.UserInfo;
import com.telsario.reader.android.util.AppUtil;
import com.telsario.reader.android.util.StringUtils;
import com.telsario.reader.android.util.ViewUtils;
import com.telsario.reader.android.net.api.OrderApi;
import com.telsario.reader.android.pullrefresh.OnPullListener;
import com.telsario.reader.android.pullrefresh.PullLinerlayout;
import com.telsario.reader.android.shopping.YiYuanShoppingActivity;

public class PersonalCenterFragment extends Fragment implements
		OnClickListener, OnPullListener {

	/**
	 * Time in milliseconds of the last accepted purchase-history click; 0 until the first one,
	 * which the debounce in onClick reads as no earlier click.
	 */
	private long lastClickTime;
    /**
     * Chooses the recharge screen in onClick: WXPayActivity when true, AccountActivity otherwise.
     */
    private boolean weChatPayEnabled = false;

	/**
	 * Package-private so AvatarLoadListener can set the loaded or default avatar.
	 */
	ImageView avatarView;

	private View tabBarView;

	/**
	 * Also written by CoinsResultCallback after a successful balance reply.
	 */
	TextView balanceText;

	private LinearLayout headerLayout;
	private TextView idText;
	private ImageView badgeView;

	/**
	 * Tag of the selected tab's fragment, or "none" for the "other" slot. It is static, so it is
	 * shared across instances and outlives this fragment; callers pass it to selectTab as the
	 * previous tab.
	 */
	public static String currentTab = "none";

	/**
	 * Assigned in hideFragments during onCreateView and null before that; the tab listener and
	 * UserInfoReceiver dereference it.
	 */
	FragmentManager fragmentManager;

	private PayResultReceiver payReceiver;

	private UserInfoReceiver userInfoReceiver;

	private View rootView;

	/**
	 * Finished by CoinsResultCallback once a coin reply arrives.
	 */
	PullLinerlayout pullLayout;

	private Handler handler = new MsgHandler(this);

	/**
	 * Current x offset of the tab indicator in pixels: 0 for "other", and tabWidth times 1, 2 or 3
	 * for record, comments and messages.
	 */
	float indicatorOffset = 0.0F;

	private RelativeLayout tabBarLayout;

	private TextView nameText;
	
	View contentView;

	/**
	 * Label that is highlighted now; starts as tv_other, and the next selectTab restyles it as
	 * unselected.
	 */
	private View selectedTabView;

	/**
	 * Tab fragment now shown, or null; it is hidden before another tab or "other" is shown.
	 */
	Fragment currentFragment = null;

    private ImageView indicatorView;

	/**
	 * Static switch read by both tab handlers; while false, tab clicks do nothing.
	 */
	public static boolean tabSwitchEnabled = true;

	/**
	 * A quarter of the display width. It is set in onCreate, which runs before onCreateView, so
	 * initViews can size the indicator from it.
	 */
	int tabWidth;

	private OnClickListener tabClickListener = new PersonalCenterTabClickListener(this);

	private Animation slideAnimation;

	/**
	 * Needs contentView and headerLayout inflated and tabWidth set. It binds click handlers and
	 * header views, then fills the name label for the current login state.
	 */
	private void initViews() {
		contentView.findViewById(R.id.layout_purchase_history).setOnClickListener(this);
		contentView.findViewById(R.id.layout_recharge).setOnClickListener(this);

		contentView.findViewById(R.id.layout_store).setOnClickListener(this);
		contentView.findViewById(R.id.layout_game_center).setOnClickListener(this);
		contentView.findViewById(R.id.layout_tasks).setOnClickListener(this);

		contentView.findViewById(R.id.layout_suggestion).setOnClickListener(this);
		contentView.findViewById(R.id.layout_tips).setOnClickListener(this);

		contentView.findViewById(R.id.layout_settings).setOnClickListener(this);

		contentView.findViewById(R.id.refresh).setOnClickListener(this);
		contentView.findViewById(R.id.other).setOnClickListener(this);
		// The three fragment tabs share the tab listener; "other" and the menu rows go through
		// this fragment's onClick.
		contentView.findViewById(R.id.record).setOnClickListener(tabClickListener);
		contentView.findViewById(R.id.msgs).setOnClickListener(tabClickListener);
		contentView.findViewById(R.id.comments).setOnClickListener(tabClickListener);
		tabBarLayout = (RelativeLayout) contentView.findViewById(R.id.tabpanel);
		tabBarView = contentView.findViewById(R.id.tabbar);

		ViewUtils.setupTabBar(tabBarLayout, tabBarView);

		//吾币
		balanceText = (TextView) headerLayout.findViewById(R.id.balance);
		//小圆点
		badgeView = (ImageView) headerLayout.findViewById(R.id.badge_tip);
	 // 列表中的未读点
		badgeView.setVisibility(View.GONE);
		//头像
		avatarView = (ImageView) headerLayout.findViewById(R.id.avatar);
		avatarView.setOnClickListener(this);
		//用户名
		nameText = (TextView) headerLayout.findViewById(R.id.nickname);
		nameText.setOnClickListener(this);
		// Shows the nickname, or the login name when the nickname is empty; a logged-out user sees
		// the login prompt in the dimmer color. refreshUserInfo repeats this choice.
		if (ReaderApplication.isLogin()) {
			nameText.setText(StringUtils
					.isEmpty(ReaderApplication.getCurrentUser().getNickName()) ? ReaderApplication
					.getCurrentUser().getLogName() : ReaderApplication.getCurrentUser().getNickName());
			nameText.setTextColor(this.getResources().getColor(R.color.article_title));
		} else {
			nameText.setText("登录");
			nameText.setTextColor(this.getResources().getColor(R.color.sub_category_title));
		}
		//Id
		idText = (TextView) headerLayout.findViewById(R.id.uid);

        indicatorView = (ImageView) contentView.findViewById(R.id.indicator);

		// Makes the indicator one tab wide, so offsets in multiples of tabWidth line it up under a
		// slot.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(tabWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        indicatorView.setLayoutParams(params);
		// Starts with "other" highlighted, matching currentTab's initial value "none".
		selectedTabView = contentView.findViewById(R.id.tv_other);

	}
	
	/**
	 * Covers the four tab tags in one transaction, and the tags must match those in
	 * PersonalCenterTabClickListener. This also assigns fragmentManager, which tab clicks and
	 * UserInfoReceiver rely on.
	 */
	private void hideFragments() {
		fragmentManager = this.getActivity().getSupportFragmentManager();
		FragmentTransaction transaction = fragmentManager
				.beginTransaction();

		// Every tag is looked up once to test and once to remove; the removals share one commit,
		// so the manager ends up holding none of the four tab fragments.
		if (fragmentManager.findFragmentByTag("PersonCommonFragment") != null)
			transaction.remove(fragmentManager
					.findFragmentByTag("PersonCommonFragment"));
		if (fragmentManager.findFragmentByTag("CustomerMsgFragment") != null)
			transaction.remove(fragmentManager
					.findFragmentByTag("CustomerMsgFragment"));

		if (fragmentManager.findFragmentByTag("CommentListFragment") != null)
			transaction.remove(fragmentManager
					.findFragmentByTag("CommentListFragment"));

		if (fragmentManager.findFragmentByTag("RecordFragment") != null)
			transaction.remove(fragmentManager
					.findFragmentByTag("RecordFragment"));
		transaction.commit();
	}

	/**
	 * 获取用户信息
	 */
	final void refreshUserInfo() {
		UserInfo userInfo = ReaderApplication.getCurrentUser();
		// Shows "0" when there is no current user or the stored balance is empty.
		String balance = "0";
		if (userInfo != null) {
			balance = userInfo.getBalance();
			if (StringUtils.isEmpty(balance)) {
				balance = "0";
			}
		}
		balanceText.setText(balance);

		String userId = userInfo.getUserId();
		// For example, user id 1024 is shown as "ID:1024".
		idText.setText("ID:" + userId);

		if (ReaderApplication.isLogin()) {
			nameText.setText(StringUtils
					.isEmpty(ReaderApplication.getCurrentUser().getNickName()) ? ReaderApplication
					.getCurrentUser().getLogName() : ReaderApplication.getCurrentUser().getNickName());
			nameText.setTextColor(this.getResources().getColor(R.color.article_title));
			// With an icon URL the image loads asynchronously and AvatarLoadListener sets it on
			// avatarView later, so the default may show for a moment.
			String avatarUrl = ReaderApplication.getCurrentUser().getIcon();
			if (StringUtils.isNotEmpty(avatarUrl)) {
				ImageLoader.getInstance().loadImage(avatarUrl, new AvatarLoadListener(this));
			} else {
				avatarView.setImageDrawable(this.getResources()
						.getDrawable(R.drawable.avatar_48));
			}
		} else {
			avatarView.setImageDrawable(this.getResources()
					.getDrawable(R.drawable.avatar_48));
			nameText.setText("登录");
			nameText.setTextColor(this.getResources().getColor(
					R.color.sub_category_title));
		}
	}

	private void openEditProfile() {
		Intent intent = new Intent(this.getActivity(),
				EditProfileActivity.class);
		startActivity(intent);
	}

	/**
	 * Maps a tab tag to its icon, the _h_ variant when selected; "none" stands for the "other"
	 * tab. An unknown tag gives 0, which setCompoundDrawablesWithIntrinsicBounds takes as no
	 * drawable.
	 */
	private int getTabIcon(String tabName, boolean selected) {
		if (tabName.equals("CustomerMsgFragment"))
			return selected ? R.drawable.msg_h_48 : R.drawable.msg_48;
		else
			if (tabName.equals("CommentListFragment"))
				return selected ? R.drawable.comment_h_48 : R.drawable.comment_48;
			else
				if (tabName.equals("RecordFragment"))
					return selected ? R.drawable.record_h_48 : R.drawable.record_48;
				else
					if (tabName.equals("none"))
						return selected ? R.drawable.other_h_48 : R.drawable.other_48;
		return 0;
	}

	/**
	 * Slides the indicator horizontally over 500 ms. Fill-after holds it at toX after the
	 * animation ends because the view's layout position is not moved, so callers keep
	 * indicatorOffset and pass it as the next fromX.
	 */
	void animateIndicator(float fromX, float toX) {
		TranslateAnimation animation = new TranslateAnimation(fromX, toX, 0,
				0);
		animation.setDuration(500);
		animation.setFillEnabled(true);
		animation.setFillAfter(true);
		this.indicatorView.startAnimation(animation);
		
	}

	/**
	 * Greys the old label (0xff999999) with its plain icon and darkens the new one (0xff323232)
	 * with its highlighted icon. Both views are cast to TextView. previousTab must be the tag that
	 * was current, or the old label gets another tab's icon.
	 */
	void selectTab(View tabView, String previousTab, String newTab) {
		if (selectedTabView != null) {
			((TextView) selectedTabView).setTextColor(0xff999999);
			((TextView) selectedTabView).setCompoundDrawablesWithIntrinsicBounds(0,
					getTabIcon(previousTab, false), 0, 0);
		}
		
		((TextView) tabView).setTextColor(0xff323232);
		((TextView) tabView).setCompoundDrawablesWithIntrinsicBounds(0,
				getTabIcon(newTab, true), 0, 0);

		selectedTabView = tabView;
	}

	/**
	 * Called by the pull layout; the spinner is stopped by CoinsResultCallback when the coin reply
	 * arrives, not here.
	 */
	@Override
	public void onRefresh() {
		// 头像，用户名
		this.refreshUserInfo();
		// 吾币
		this.loadCoins();
	}

	/**
	 * Requests the balance for the current user's login name with a non-cancelable progress dialog
	 * and hands the reply to CoinsResultCallback. It is also called from onResume,
	 * PayResultReceiver and UserInfoReceiver, and it needs a current user.
	 */
	public void loadCoins() {
		com.telsario.reader.android.net.api.CoinsApi.getInstance().getCoins(
				ReaderApplication.getCurrentUser().getLogName(),
				new CoinsResultCallback(this), AppUtil.createProgressDialog(getActivity(), false));
	}

	/**
	 * Order matters here. headerLayout must be found before initViews reads its children. The body
	 * is added to the pull layout after wiring. hideFragments sets fragmentManager before any tab
	 * click can use it.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The pull-to-refresh shell is the view returned; the person-center body is inflated
		// separately and added into it below.
		rootView = inflater.inflate(R.layout.layout_person_center_header, null);
		pullLayout = (PullLinerlayout) rootView
				.findViewById(R.id.pull_refresh_layout);
		pullLayout.setRefreshState(true);
		pullLayout.setOnPullListener(this);

		contentView = inflater.inflate(R.layout.person_center_fragment, null);

		headerLayout = (LinearLayout) contentView.findViewById(R.id.header);

		contentView.findViewById(R.id.article_header).setVisibility(View.GONE);

		initViews();
		
		pullLayout.addBodyView(contentView);

		hideFragments();
		TextView msgCountView = (TextView) contentView
				.findViewById(R.id.msg_count);
		// Fills the unread-message count label before any tab is opened.
		MessageCountLoader.getInstance().loadMessageCount(getActivity(), null,
				msgCountView);

		// Runs last, once every header view it writes has been bound.
		refreshUserInfo();
		return rootView;

	}

	/**
	 * Both receivers are registered on the activity and stay until onDestroy unregisters them.
	 * tabWidth uses integer division: a 1080-pixel display gives 270, and so does a 1081-pixel
	 * one.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		payReceiver = new PayResultReceiver(this);
		BroadcastHelper.registerPayReceiver(getActivity(), payReceiver);
		userInfoReceiver = new UserInfoReceiver(this);
		BroadcastHelper.registerUserInfoReceiver(getActivity(), userInfoReceiver);
		tabWidth = this.getActivity().getWindowManager().getDefaultDisplay()
				.getWidth()
				/ 4;
		slideAnimation = AnimationUtils.loadAnimation(this.getActivity(),
				R.anim.fade_slide_out_left);
		LinearInterpolator lin = new LinearInterpolator();
		slideAnimation.setInterpolator(lin);
	}

	/**
	 * Reloads coins when the shared AppConfig.refreshCoins flag is set, clearing it first so one
	 * setting leads to one request.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (AppConfig.getInstance().refreshCoins) {
			AppConfig.getInstance().refreshCoins = false;
			loadCoins();
		}
	}

	/**
	 * Pairs with the two registrations in onCreate on the same activity.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		getActivity().unregisterReceiver(payReceiver);
		getActivity().unregisterReceiver(userInfoReceiver);
	}

	/**
	 * Handles the menu rows, the header name and avatar, the refresh button and the "other" tab;
	 * the other three tabs go to PersonalCenterTabClickListener.
	 */
	@SuppressLint("Recycle")
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
        case R.id.refresh:
            // Starts the pull layout's refresh; this fragment is its pull listener.
            pullLayout.startRefresh();
            break;
        case R.id.layout_purchase_history:
            // Drops a click within 2000 ms of the last accepted one. For example, clicks at 10000
            // and 11500 ms send one query, and a click at 12100 ms sends another. A lastClickTime
            // of 0 means no earlier click.
            if (System.currentTimeMillis() - lastClickTime <= 2 * 1000
                    && (lastClickTime != 0)) {
                return;
            }
            final UserInfo userInfo2 = ReaderApplication.getCurrentUser();
            OrderApi.getInstance().query(userInfo2.getLogName(),
                    new OrderResultCallback(this),getActivity());
            // Set only after a query is issued, so dropped clicks do not extend the window.
            lastClickTime = System.currentTimeMillis();
            break;
        case R.id.nickname:
            // Without a network, the name and avatar open nothing and only show a connection-error
            // toast. Logged-out users get the login screen; logged-in users get profile editing.
            if (AppUtil.isNetworkAvailable(getActivity())) {
                if (!ReaderApplication.isLogin()) {
                    ChangeLoginActivity.launch(getActivity());

                } else {
                    // 编辑个人信息
                    openEditProfile();
                }
            } else {
                AppUtil.showToast(getActivity(), this.getActivity().getResources()
                        .getString(R.string.connection_error_label));
            }
            break;
        case R.id.avatar:

            if (AppUtil.isNetworkAvailable(getActivity())) {
                if (!ReaderApplication.isLogin()) {
                    ChangeLoginActivity.launch(getActivity());
                } else {
                    // 编辑个人信息
                    openEditProfile();
                }

            } else {
                AppUtil.showToast(getActivity(), this.getActivity().getResources()
                        .getString(R.string.connection_error_label));
            }

            break;
        case R.id.layout_store:
            YiYuanShoppingActivity.LauncherActivity(getActivity());
            break;
        case R.id.layout_tasks:
            DoTasksActivity.launch(getActivity());
            break;
        case R.id.layout_recharge:
            //充值
            if(weChatPayEnabled){
                Intent intent1 = new Intent(getActivity(), WXPayActivity.class);
                getActivity().startActivity(intent1);
            }else {
                intent = new Intent(getActivity(),
                        AccountActivity.class);
                startActivity(intent);
            }
            break;
        case R.id.layout_game_center:

            GameCenterActivity.LauncherActivity(getActivity());

            break;
        case R.id.layout_settings:
            SetActivity.launch(getActivity());
            break;
        case R.id.layout_suggestion:
            HelpActivity.launch(getActivity(), 0);
            break;
        case R.id.layout_tips:
            CommonQuestionActivity.launch(getActivity());
            break;
        case R.id.other:
            // Back to "other": slide the indicator to 0, restore the icons, set currentTab to
            // "none", and show the red dot again. PersonalCenterTabClickListener hides that dot.
            if (tabSwitchEnabled) {
                if (indicatorOffset != 0.0F) {
                    animateIndicator(indicatorOffset, 0);
                    indicatorOffset = 0.0F;
                }
                selectTab(contentView
                                .findViewById(R.id.tv_other), currentTab,
                        "none");
                // Only hides the current fragment; currentFragment stays set, so the next tab
                // click hides it again before showing its own.
                FragmentTransaction transaction = fragmentManager
                        .beginTransaction();
                if (currentFragment != null)
                    transaction.hide(currentFragment);
                transaction.commit();
                contentView.findViewById(
                        R.id.other_left_top_red)
                        .setVisibility(View.VISIBLE);
                currentTab = "none";
            }
            break;

		}
	}
	

}
