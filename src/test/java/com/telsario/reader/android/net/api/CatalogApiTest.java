/*
 * Checks each catalog client's parsed result against the server's fixed catalog. The private
 * helpers send one load each, capture the callback arguments through await and return the typed
 * result. The tests then compare counts, titles, ids and paging fields. commentCountIsClamped
 * instead feeds XML straight to CommentListTask.onResponse to pin how the parser sizes its comment
 * array. The comment test depends on ApiTest's current user, which it replaces partway through.
 */
package com.telsario.reader.android.net.api;

import static org.junit.Assert.assertEquals;

import com.telsario.reader.android.ReaderApplication;
import com.telsario.reader.android.model.CategoryItem;
import com.telsario.reader.android.model.ChapterRebateItem;
import com.telsario.reader.android.model.ClassList;
import com.telsario.reader.android.model.CommentListData;
import com.telsario.reader.android.model.NovelListResult;
import com.telsario.reader.android.model.RechargeFeeItem;
import com.telsario.reader.android.model.RechargeFeeList;
import com.telsario.reader.android.model.Topic;
import com.telsario.reader.android.model.UserInfo;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Catalog clients against the server stand-in, and their parsers' rules. */
@RunWith(RobolectricTestRunner.class)
public class CatalogApiTest extends ApiTest {

	/**
	 * Fails at once if the error flag is set, so callers only see a parsed result; the arguments
	 * are the network type, the recommend list id, the page and the page size.
	 */
	private static NovelListResult recommend(String id, String page, String size) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		ApiClient.getInstance().loadNovelList("wifi", id, page, size, (res, err) -> r.set(new Object[] {res, err}), true);
		Object[] v = await(r);
		assertEquals(false, v[1]);
		return (NovelListResult) v[0];
	}

	@Test
	public void loadNovelListGivesTheRecommendPage() { // 20
		// List 63 has a total of 2 with a fixed first title and the second item's recTitle; list
		// 78 asked for page 2 at size 5 returns five novels, with page 2 and pageCount 3 read from
		// the answer.
		NovelListResult city = recommend("63", "1", "9");
		assertEquals(2, city.total);
		assertEquals("城中月色", city.novels.get(0).title);
		assertEquals("都市热读", city.novels.get(1).recTitle);
		NovelListResult editors = recommend("78", "2", "5");
		assertEquals(5, editors.novels.size());
		assertEquals("江湖夜雨", editors.novels.get(0).title);
		assertEquals(2, editors.page);
		assertEquals(3, editors.pageCount);
	}

	/**
	 * Every other filter argument stays fixed, so the two calls below differ only by class id and
	 * fee.
	 */
	private static NovelListResult novels(String classId, String fee) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		NovelListTask.getInstance().load("wifi", classId, "1", "10", "1", "", fee, "",
				(res, cache) -> r.set(new Object[] {res}), true);
		return (NovelListResult) await(r)[0];
	}

	@Test
	public void novelListTaskFiltersAndSorts() { // 21
		// Class 9 gives two novels in a fixed order; an empty class with fee "1" spans all classes
		// and gives six, and firstAttribute carries that same count as text.
		NovelListResult fantasy = novels("9", "");
		assertEquals(2, fantasy.count);
		assertEquals("万古神域", fantasy.novels.get(0).title);
		assertEquals("苍穹之上", fantasy.novels.get(1).title);
		NovelListResult free = novels("", "1");
		assertEquals(6, free.count);
		assertEquals("6", free.firstAttribute);
		assertEquals("那年夏天的风", free.novels.get(0).title);
	}

	/**
	 * Asks for page 1, size 10 of one product class and returns only the parsed items.
	 */
	private static List<CategoryItem> classList(String productClass) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		new ClassListLoader().loadClassList(productClass, 1, 10, (res, err) -> r.set(new Object[] {res}), true);
		return ((ClassList) await(r)[0]).getItems();
	}

	@Test
	public void classListHoldsTheProductClassesNovelClasses() { // 22
		// Product class 1 holds three novel classes, the first with its name and description, and
		// product class 5 holds two, the second with id "15".
		List<CategoryItem> fantasy = classList("1");
		assertEquals(3, fantasy.size());
		assertEquals("玄幻", fantasy.get(0).className);
		assertEquals("东方玄幻，异世大陆", fantasy.get(0).description);
		List<CategoryItem> scifi = classList("5");
		assertEquals(2, scifi.size());
		assertEquals("15", scifi.get(1).id);
	}

	@Test
	public void novelClassTaskSplitsClassesAndTypes() { // 23 and its two lists, not added up over loads
		// The singleton task is loaded twice and both answers are checked, so its lists are
		// rebuilt on each load; if they were appended to, the second pass would see 20 classes and
		// 4 types.
		for (int load = 0; load < 2; load++) {
			AtomicReference<Object[]> r = new AtomicReference<>();
			NovelClassTask.getInstance().load((types, classes, cache) -> r.set(new Object[] {types, classes}), true);
			Object[] v = await(r);
			// Unchecked casts from the Object[] that the callback filled.
			List<CategoryItem> types = (List<CategoryItem>) v[0], classes = (List<CategoryItem>) v[1];
			assertEquals(10, classes.size());
			assertEquals("都市", classes.get(0).name);
			assertEquals("2", classes.get(1).type);
			assertEquals(2, types.size());
			assertEquals("女生", types.get(1).name);
			assertEquals("2", types.get(1).type);
		}
	}

	@Test
	public void productClassesCountTheirNovels() { // 24
		// Five product classes, each with its novel count as a string: "6" for the first and "2"
		// for the third.
		AtomicReference<Object[]> r = new AtomicReference<>();
		ProductClassTask.getInstance().load((classes, cache) -> r.set(new Object[] {classes}), true);
		List<CategoryItem> classes = (List<CategoryItem>) await(r)[0];
		assertEquals(5, classes.size());
		assertEquals("玄幻仙侠", classes.get(0).name);
		assertEquals("6", classes.get(0).productCount);
		assertEquals("2", classes.get(2).productCount);
	}

	/**
	 * Returns {topic list, next flag}, the first two callback values.
	 */
	private static Object[] topics(String type) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		TopicListRequest.getInstance().requestTopics(type, (list, next, cache) -> r.set(new Object[] {list, next}), true);
		return await(r);
	}

	@Test
	public void topicsOfAClass() { // 25
		// Class "1" has two topics and a false next flag, and the second topic's rebate is "0.8";
		// class "2" starts with a different topic.
		Object[] boys = topics("1");
		List<Topic> list = (List<Topic>) boys[0];
		assertEquals(2, list.size());
		assertEquals("暑期畅读季", list.get(0).title);
		assertEquals("0.8", list.get(1).rebate);
		assertEquals(false, boys[1]);
		assertEquals("女生专区", ((List<Topic>) topics("2")[0]).get(0).title);
	}

	/**
	 * byNovel selects loading by novel id with page "1" and the given size; otherwise the key is
	 * passed to loadComments with page 1 and size 10, and size is not used.
	 */
	private static CommentListData comments(boolean byNovel, String key, String size) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		CommentListCallback cb = (res, cache) -> r.set(new Object[] {res});
		if (byNovel) {
			CommentListTask.getInstance().loadCommentsById(key, "1", size, cb, true);
		} else {
			CommentListTask.getInstance().loadComments(key, 1, 10, cb, true);
		}
		return (CommentListData) await(r)[0];
	}

	@Test
	public void commentsByLoginNameByUserIdAndByNovel() { // 26
		// Only the current user changes between the first two loads, and the same key gives two
		// comments and then three, so the current user decides which comments loadComments
		// fetches.
		UserInfo reader = login("shuyou", "pw") /* the password PersonalCenterTest uses too */;
		CommentListData byName = comments(false, "xiaoyu", null);
		assertEquals(2, byName.count);
		assertEquals("1003", byName.comments[1].productId);
		UserInfo guestWithId = new UserInfo();
		guestWithId.setId(reader.getUserId());
		ReaderApplication.setUser(guestWithId);
		CommentListData byId = comments(false, "xiaoyu", null);
		assertEquals(3, byId.count);
		assertEquals("写出了城市夜晚的温度。", byId.comments[1].message);
		// Novel 1005 at page size 1 returns one comment, with secondAttribute and thirdAttribute
		// both 2.
		CommentListData page = comments(true, "1005", "1");
		assertEquals(1, page.count);
		assertEquals(2, page.secondAttribute);
		assertEquals(2, page.thirdAttribute);
		assertEquals("万古神域", page.comments[0].productTitle);
	}

	/** The announced count sizes the slots, clamped to 0 and to the document's length; extra items are skipped. */
	@Test
	public void commentCountIsClamped() {
		// A first load, made with false so it takes the no-data path, registers r as the task's
		// callback; the calls to onResponse below then answer through that same callback.
		AtomicReference<Object[]> r = new AtomicReference<>();
		CommentListTask task = CommentListTask.getInstance();
		task.loadCommentsById("1005", "1", "10", (res, cache) -> r.set(new Object[] {res}), false);
		await(r);
		String[] xml = {"<root><list count=\"-5\" total=\"0\" pagecount=\"1\"></list></root>",
				"<root><list count=\"1000000\" total=\"1\" pagecount=\"1\"><item><id>7</id></item></list></root>",
				"<root><list count=\"1\" total=\"2\" pagecount=\"1\"><item><id>a</id></item><item><id>b</id></item></list></root>"};
		// Expected array lengths: count -5 clamps to 0; count 1000000 clamps to the length of that
		// XML string, not to its single item; count 1 with two items gives one slot, holding only
		// "a".
		int[] slots = {0, xml[1].length(), 1};
		for (int i = 0; i < xml.length; i++) {
			// Clearing r and reading it right after onResponse, with no await, relies on
			// onResponse calling back on the same thread.
			r.set(null);
			task.onResponse(xml[i], false);
			CommentListData data = (CommentListData) r.get()[0];
			assertEquals(slots[i], data.comments.length);
			if (i > 0) {
				assertEquals(i == 1 ? "7" : "a", data.comments[0].id);
			}
		}
	}

	/**
	 * Pay type "1" and "3" are the two kinds the test asks for.
	 */
	private static RechargeFeeList fees(String payType) {
		AtomicReference<Object[]> r = new AtomicReference<>();
		new RechargeFeeTask().load(payType, (res, cache) -> r.set(new Object[] {res}), true);
		return (RechargeFeeList) await(r)[0];
	}

	@Test
	public void rechargeFeesFillEachItemAtItsIndex() { // 31 and the item index
		// Pay type 1 has its name in secondAttribute and "3" in thirdAttribute; the goods ids
		// match their positions, so each item is filled at its own index.
		RechargeFeeList alipay = fees("1");
		assertEquals("支付宝", alipay.secondAttribute);
		assertEquals("3", alipay.thirdAttribute);
		String[] goods = {"zfb10", "zfb30", "zfb50"};
		for (int i = 0; i < 3; i++) {
			assertEquals(goods[i], alipay.items.get(i).goodsId);
		}
		// The second item is 3000 coins with 300 returned, and its brief states both figures.
		RechargeFeeItem second = alipay.items.get(1);
		assertEquals("3000", second.money);
		assertEquals("300", second.retMoney);
		assertEquals("30元=3000书币，送300书币", second.brief);
		// Pay type 3 lists two items, the second with goods id "hf10".
		RechargeFeeList phone = fees("3");
		assertEquals("话费支付", phone.secondAttribute);
		assertEquals(2, phone.items.size());
		assertEquals("hf10", phone.items.get(1).goodsId);
	}

	@Test
	public void chapterRebates() { // 32
		// The second rebate covers 10 to 49 chapters at 0.9; the float is compared within 0.001.
		AtomicReference<Object[]> r = new AtomicReference<>();
		new ChapterRebateTask().load((list, cache) -> r.set(new Object[] {list}), true);
		List<ChapterRebateItem> rebates = (List<ChapterRebateItem>) await(r)[0];
		assertEquals(3, rebates.size());
		assertEquals("10章以上九折", rebates.get(1).name);
		assertEquals(10, rebates.get(1).minNum);
		assertEquals(49, rebates.get(1).maxNum);
		assertEquals(0.9f, rebates.get(1).rebate, 0.001f);
	}
}
