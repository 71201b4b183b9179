/*
 * Robolectric tests of GuessFragment rules, each starting the home screen with given "id:name"
 * channels and then reading tabs, shown titles or the guess_state_pre preferences back.
 */
package com.telsario.reader.android.guess;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;

import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.util.AppUtil;

import java.util.List;

import org.junit.Test;

/** The rules the guess panel rests on: category mapping, page state, the tab cap and rebuilds. */
public class GuessRulesTest extends GuessTestBase {

	@Test
	public void toServerCategoryMapsEveryListedIdAndDefaultsTo78() {
		// Flat pairs of local id, then expected server id; 1, 99 and -9 are unlisted and each must
		// fall back to 78.
		int[] pairs = { 0, 78, 21, 74, 7, 63, 12, 65, 11, 66, 14, 67, 15, 68, 13, 69, 16, 70, 62, 112, 8, 64, 19,
				71, 18, 72, 20, 73, 55, 76, 53, 75, 54, 77, 9, 62, 65, 106, 66, 107, 67, 108, 68, 109, 69, 110, 70, 111,
				1, 78, 99, 78, -9, 78 };
		for (int i = 0; i < pairs.length; i += 2) {
			assertEquals("category " + pairs[i], pairs[i + 1], GuessFragment.toServerCategory(pairs[i]));
		}
	}

	@Test
	public void refreshWrapsToPageOneAfterTheLastAndSavesIt() throws Exception {
		start();
		host.perform("click #refresh");
		host.perform("click #refresh");
		// One refresh from the starting page saves Position 2 (see HomeScreenTest), so this second
		// one wraps back to page 1 and saves that.
		assertEquals(1, prefs().getInt("Position", 0));
		assertGuessList("万古神域", "城中月色", "大明风华录");
		find("#refresh").performClick();
		find("#refresh").performClick(); // still spinning: no second step
		host.settle();
		// Only one of the two quick clicks counts: Position goes from 1 to 2, not round again to
		// 1.
		assertEquals(2, prefs().getInt("Position", 0));
	}

	@Test
	public void restorePageStateReadsTheSavedPageAndKeepsCountsOnZero() throws Exception {
		prefs().edit()
				.putInt("Position", 2).putInt("pagecount", 2).commit();
		start();
		assertGuessList("那年夏天的风", "逆风职场", "苍穹之上");
		CategoryItem none = new CategoryItem();
		none.categoryId = "5";
		none.pageIndex = 4;
		none.pageCount = 7;
		// Category 5 has no saved keys of its own, so the expected result is page 1 with the count
		// 7 kept.
		guess().restorePageState(none);
		assertEquals(1, none.pageIndex);
		assertEquals(7, none.pageCount);
	}

	@Test
	public void atMostFiveChannelsAreExamined() throws Exception {
		// Seven channels are given, but only the first five are examined, and "7:" has no name and
		// makes no tab, so four tabs remain.
		start("9:玄幻", "7:", "21:青春", "8:言情", "11:武侠", "12:仙侠", "13:历史");
		assertEquals(List.of("玄幻", "青春", "言情", "武侠"), tabs());
	}

	@Test
	public void noChannelGivesThePlaceholderTabWithThreeOfTheDefaultList() throws Exception {
		start();
		assertEquals(List.of("添加分类猜的更准"), tabs());
		assertGuessList("万古神域", "城中月色", "大明风华录");
	}

	@Test
	public void result1009WithSuccessRebuildsTheTabs() throws Exception {
		start("9:玄幻");
		save("21:青春");
		// A null intent, success false and request code 1008 must each leave the 玄幻 tab in place;
		// only 1009 with success true rebuilds.
		guess().onActivityResult(1009, 0, null);
		guess().onActivityResult(1009, 0, new Intent().putExtra("success", false));
		guess().onActivityResult(1008, 0, new Intent().putExtra("success", true));
		host.settle();
		assertEquals(List.of("玄幻"), tabs());
		guess().onActivityResult(1009, 0, new Intent().putExtra("success", true));
		assertEquals(View.VISIBLE, AppUtil.progressBar.getVisibility());
		host.settle();
		assertEquals(List.of("青春"), tabs());
		assertGuessList("那年夏天的风", "你好，少年");
	}
}
