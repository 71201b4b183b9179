/*
 * Robolectric tests of the home screen, driven through AppHost clicks followed by host.settle
 * before asserting. They cover which views start checked, how chosen channels become guess tabs,
 * tab switches, refreshes, taps on guessed books, bottom tabs swapping fragments and the title
 * bar, and how the bookstore pager, the recommend list and the category grid fill.
 */
package com.telsario.reader.android.guess;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.telsario.reader.android.activity.BookActivity;
import com.telsario.reader.android.activity.ChooseLikeActivity;
import com.telsario.reader.android.model.GuessBook;
import com.telsario.reader.android.util.AppUtil;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

/** The home screen, the guess panel, the bottom tabs and the bookstore. */
public class HomeScreenTest extends GuessTestBase {

	@Test
	public void startShowsTitleTabsGuessPanelAndPager() throws Exception {
		start();
		assertEquals(View.VISIBLE, home.getTitleBar().getVisibility());
		assertTrue(((RadioButton) find("#bookstore_tab")).isChecked());
		assertEquals("猜你喜欢", text("#head_title"));
		assertTrue(((RadioButton) find("#tab_rb_0")).isChecked());
		assertNotNull(find("#body_pager"));
	}

	@Test
	public void chosenCategoriesBecomeTabsAndTheFirstLoadsItsNovels() throws Exception {
		start("9:玄幻", "21:青春");
		assertEquals(List.of("玄幻", "青春"), tabs());
		assertGuessList("万古神域", "苍穹之上");
		// The first tab's page count is saved under the category id followed by "pagecount", here
		// "9pagecount".
		assertEquals(1, prefs().getInt("9pagecount", 0));
	}

	@Test
	public void switchingTabsLoadsWithIndicatorOrShowsHeldNovels() throws Exception {
		start("9:玄幻", "21:青春");
		find("青春").performClick();
		// The indicator shows right after the click and is gone after settling, so a tab switch
		// that loads runs behind AppUtil.progressBar.
		assertEquals(View.VISIBLE, AppUtil.progressBar.getVisibility());
		host.settle();
		assertEquals(View.GONE, AppUtil.progressBar.getVisibility());
		assertGuessList("那年夏天的风", "你好，少年");
		// Offline, switching back still shows 玄幻's list, so novels already loaded for a tab are
		// shown again without a new request.
		offline();
		host.perform("click 玄幻");
		assertGuessList("万古神域", "苍穹之上");
	}

	@Test
	public void refreshMovesToTheNextPageAndSavesIt() throws Exception {
		start();
		host.perform("click #refresh");
		assertGuessList("那年夏天的风", "逆风职场", "苍穹之上");
		assertEquals(2, prefs().getInt("Position", 0));
	}

	@Test
	public void chosenLikesBecomeTabsOnResume() throws Exception {
		start();
		host.perform("click #like_button");
		assertTrue(host.top() instanceof ChooseLikeActivity);
		assertTrue(host.screen().contains("选您喜欢"));
		Activity like = host.top();
		host.perform("click 玄幻");
		host.perform("click 青春");
		host.perform("click #like_confirm");
		// ChooseLikeActivity finishes with result code 1009 and success true, the pair that
		// GuessRulesTest shows triggers a tab rebuild.
		assertEquals(1009, shadowOf(like).getResultCode());
		assertTrue(shadowOf(like).getResultIntent().getBooleanExtra("success", false));
		assertSame(home, host.top()); // back on the home screen, resumed
		assertEquals(List.of("玄幻", "青春"), tabs());
		assertGuessList("万古神域", "苍穹之上");
		offline();
		// Offline, the like button stays on the home screen and shows checkNetwork's toast
		// instead.
		host.perform("click #like_button");
		assertSame(home, host.top());
		assertEquals("当前网络不可用,请检查网络情况", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aGuessedBookOpensOncePerResume() throws Exception {
		start();
		GuessBook blank = new GuessBook(), cmcc = new GuessBook();
		blank.title = "无编号";
		cmcc.title = "移动书";
		cmcc.bookId = "1003";
		cmcc.channel = "cmcc";
		// The bound list is a book with no bookId, then the first default guessed book.
		guess().bookAdapter.setData(Arrays.asList(blank, (GuessBook) guess().guessAdapter.getItem(0)));
		host.settle();
		tapRow("无编号");
		assertSame(home, host.top());
		View row = (View) find("万古神域").getParent();
		// Two quick clicks still open just one BookActivity, as the single "13:2" event logged
		// shows.
		row.performClick();
		row.performClick();
		host.settle();
		assertTrue(host.top() instanceof BookActivity);
		assertTrue(host.screen().contains("陈玄"));
		assertEquals(View.VISIBLE, AppUtil.progressBar.getVisibility());
		// logEvent writes "eventId:value" under the tag Event, so exactly one such line is
		// expected.
		assertEquals(List.of("13:2"), ShadowLog.getLogsForTag("Event").stream().map(l -> l.msg).toList());
		assertTrue(ShadowLog.getLogsForTag("DEV_Hit").get(0).msg.contains("<code>1</code>"));
		host.perform("back"); // resumes the home screen
		assertSame(home, host.top());
		// A tap after the resume works again, so the once-per-resume guard was cleared by
		// onResume.
		guess().bookAdapter.setData(Arrays.asList(cmcc));
		host.settle();
		tapRow("移动书");
		assertTrue(host.screen().contains("移动书"));
		assertEquals(1, ShadowLog.getLogsForTag("UserLog").size()); // no operation log for cmcc
	}

	private void tapRow(String title) {
		((View) find(title).getParent()).performClick();
		host.settle();
	}

	@Test
	public void bookShopImageHidesTheTitleBar() throws Exception {
		start();
		host.perform("click #guess_head_book_shop");
		assertEquals(View.GONE, home.getTitleBar().getVisibility());
	}

	@Test
	public void bottomTabsSwapTheContent() throws Exception {
		start();
		String[][] tabs = { { "recommend_tab", "RecommendBookFragment" },
				{ "category_book_tab", "CategoryBookFragment" }, { "person_center_tab", "PersonalCenterFragment" },
				{ "bookstore_tab", "BooksFragment" } };
		for (String[] tab : tabs) {
			host.perform("click #" + tab[0]);
			for (String[] other : tabs) {
				// Exactly the clicked tab's fragment must be visible; a fragment not yet created
				// counts as hidden.
				assertEquals(other == tab, frag(other[1]) != null && frag(other[1]).isVisible());
			}
			assertEquals(tab[0].equals("bookstore_tab"), home.getTitleBar().isShown());
		}
		android.support.v4.app.Fragment tabFragment = frag("GuessTabFragment"); // its view rebuilt: the bookstore shows again
		// commitNow applies each transaction at once, so the view is torn down before attach
		// builds it again.
		home.getSupportFragmentManager().beginTransaction().detach(tabFragment).commitNow();
		home.getSupportFragmentManager().beginTransaction().attach(tabFragment).commitNow();
		host.settle();
		assertTrue(frag("BooksFragment").isVisible());
	}

	@Test
	public void bookstorePagerFollowsTheRadioTabsAndBack() throws Exception {
		start();
		RadioButton first = (RadioButton) find("#tab_rb_0");
		host.perform("click #tab_rb_2"); // a page with no content of its own
		assertTrue(((RadioButton) find("#tab_rb_2")).isChecked());
		host.perform("click #tab_rb_4");
		RadioButton last = (RadioButton) find("#tab_rb_4");
		assertTrue(last.isChecked());
		// The checked radio button's text must be larger than the others; the comparison flips
		// after moving back.
		assertTrue(last.getTextSize() > first.getTextSize());
		// Each pager page holds its own content: page 4 shows 玄幻仙侠 and page 0 shows 晚风知我意, never
		// both.
		assertNotNull(find("玄幻仙侠"));
		assertNull(find("晚风知我意"));
		// Moving the pager directly must check tab_rb_0 again, so the pager and the radio buttons
		// follow each other both ways.
		CategoryTabFragment.viewPager.setCurrentItem(0);
		host.settle();
		assertTrue(first.isChecked());
		assertTrue(last.getTextSize() < first.getTextSize());
		assertNotNull(find("晚风知我意"));
		assertNull(find("玄幻仙侠"));
	}

	@Test
	public void recommendShowsTheRecommendedNovels() throws Exception {
		start();
		host.perform("click #recommend_tab");
		ListView list = (ListView) frag("RecommendBookFragment").getView();
		// The recommend fragment's root view is itself the ListView, holding twelve novels.
		assertEquals(12, list.getAdapter().getCount());
		assertNotNull(host.find(list, "晚风知我意"));
	}

	@Test
	public void categoryShowsProductClassesInTwoColumns() throws Exception {
		start();
		host.perform("click #category_book_tab");
		GridView grid = (GridView) frag("CategoryBookFragment").getView();
		assertEquals(2, grid.getNumColumns());
		assertEquals(5, grid.getAdapter().getCount());
		View tile = host.find(grid, "玄幻仙侠");
		// Each tile's width must equal CategoryTabFragment.contentWidth, and that must already be
		// nonzero.
		assertEquals(CategoryTabFragment.contentWidth, tile.getLayoutParams().width);
		assertFalse(CategoryTabFragment.contentWidth == 0);
	}
}
