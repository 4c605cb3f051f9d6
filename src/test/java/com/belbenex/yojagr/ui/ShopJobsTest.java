/*
 * Exercises the shop-finding screens: the home grid, the arrive-shop and quick-repair lists,
 * rescue and trailer lists, shop detail with favourites, calls, comments and the route map, the
 * favourites pages, and the list filters and paging. Tests log in, navigate, and compare row names
 * or texts with the server's shops, favourites, comments and call records. Several change server
 * data between loads, so a pull-down refresh, a re-sort or a retry must pick up the change. The
 * helpers at the end simulate gestures (pull, scroll to end), tap stars, pick filter items, and
 * read shadow state such as the last loaded URL or a drawable's resource id.
 */
package com.belbenex.yojagr.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import com.belbenex.yojagr.AppContext;
import com.belbenex.yojagr.AppDriver;
import com.belbenex.yojagr.R;
import com.belbenex.yojagr.widget.xlistview.XListView;

import server.Server;

@RunWith(RobolectricTestRunner.class)
public class ShopJobsTest extends AppDriver {

	/**
	 * Login account shared by every test, and the key for server.account lookups.
	 */
	static final String PHONE = "13900139000";
	static final String PASSWORD = "secret1";

	/** 首页：显示设备位置；未登录点格子先去登录；登录后（注册关掉了所有界面，重开主界面）格子打开商户列表和加盟、约游页面 */
	@Test
	public void homeShowsPositionAndOpensItsPages() {
		MainActivity main = startMain().get();
		// Before any login the home screen already shows the city from the device location.
		assertEquals("北京市", text(main, R.id.postion_text));

		click(main, R.id.home_visitingService);
		// Without a login, a grid item leads to the login screen instead of its page.
		follow(main, LoginActivity.class);

		loginAs(PHONE, PASSWORD);
		main = startMain().get();
		click(main, R.id.home_affiliates);
		WebViewActivity joinUs = follow(main, WebViewActivity.class);
		// Only the prefix is compared, so the value of the secret parameter is not checked.
		assertTrue(loaded(joinUs).startsWith("http://www.carservice.example/m/joinus.php?secret="));
		click(main, R.id.home_youFriends);
		assertTrue(loaded(follow(main, WebViewActivity.class)).startsWith("http://www.carservice.example/m/yueyou.php?secret="));
		click(main, R.id.home_visitingService);
		follow(main, ArriveShopServiceActivity.class);
		click(main, R.id.home_quickService);
		follow(main, QuickModifyActivity.class);
		click(main, R.id.home_24xiaoshijijiu);
		follow(main, Rescue24hActivity.class);
	}

	/** 到店服务：列出本市的商户（离我最近在前）；下拉刷新取回新数据并收起；点商户打开详情 */
	@Test
	public void arriveShopListsNearbyShopsRefreshesAndOpensOne() throws Exception {
		ArriveShopServiceActivity list = rebuilt(arriveShop()); // 转屏后列表还在
		// Rows come back nearest first; rowNames ends each name with a newline, so the string also
		// fixes the row count at two.
		waitFor(() -> list.listView.isShown() && "朝阳洁车坊\n海淀车之家\n".equals(rowNames(list.listView)));

		// Renaming shop 2 on the server means only a fresh request can show the new name after the
		// pull.
		server.shop(2).data.put("name", "海淀车之家二店");
		pull(list.listView);
		// The header progress being visible right after release shows the refresh has started; a
		// header height of 0 afterwards shows it collapsed again.
		assertEquals(View.VISIBLE, list.listView.findViewById(R.id.xlistview_header_progress).getVisibility());
		waitFor(() -> rowNames(list.listView).contains("海淀车之家二店"));
		assertEquals(0, list.listView.findViewById(R.id.xlistview_header_content).getLayoutParams().height);

		clickRow(list.listView, "朝阳洁车坊");
		ShopDetailActivity detail = follow(list, ShopDetailActivity.class);
		waitFor(() -> "朝阳洁车坊".equals(detail.nameText.getText().toString()));
		assertEquals("商家详情", text(detail, R.id.header_title));
	}

	/** 快修：按距离列出；按名称搜索、按评价排序；点商户打开详情；拨打电话并留下通话记录 */
	@Test
	public void quickRepairSearchesSortsOpensAndCalls() throws Exception {
		QuickModifyActivity quick = rebuilt(quickRepair()); // 转屏后列表还在
		waitFor(() -> quick.listView.isShown() && "东城快修中心\n朝阳速修\n".equals(rowNames(quick.listView)));

		Server.Comment good = new Server.Comment();
		good.mobile = "13700137000";
		good.overall = 5;
		server.shop(5).comments.add(good);
		// Shop 5 gets a five-star comment and an empty contact, so sorting by rating moves it
		// ahead of 东城快修中心.
		server.shop(5).data.put("contact", "");
		click(quick, R.id.evaluate_sort);
		waitFor(() -> "朝阳速修\n东城快修中心\n".equals(rowNames(quick.listView)));
		// 滚动时行被复用：五星、没有电话的朝阳速修那行拿来显示东城快修中心，反过来也一样
		View starred = quick.adapter.getView(0, null, quick.listView);
		// The starred row reused for 东城快修中心, which has no comments, must end with no lit stars.
		assertEquals(0, litStars(quick.adapter.getView(1, starred, quick.listView)));
		View calling = quick.adapter.getView(1, null, quick.listView);
		// performClick returns false when no listener is set, so the reused row must not keep a
		// call handler for a shop without a phone.
		assertFalse(quick.adapter.getView(0, calling, quick.listView).findViewById(R.id.phoneCall).performClick());

		type(quick, R.id.searchNameEdit, "东城");
		// Calls onEditorAction with the search action to stand in for the keyboard's search key.
		quick.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		waitFor(() -> "东城快修中心\n".equals(rowNames(quick.listView)));

		row(quick.listView, "东城快修中心").findViewById(R.id.phoneCall).performClick();
		// The dialog lists the shop's numbers; phoneNumber2 is the second, which the dial intent
		// below confirms.
		ShadowDialog.getLatestDialog().findViewById(R.id.phoneNumber2).performClick();
		Intent call = shadowOf(quick).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800138004", call.getDataString());
		// The call record reaches the server asynchronously after the dial intent, hence the wait.
		waitFor(() -> server.callRecords.size() == 1);
		assertCall(server.callRecords.get(0), "4", "13800138004", "2");

		clickRow(quick.listView, "东城快修中心");
		ShopDetailActivity detail = follow(quick, ShopDetailActivity.class);
		waitFor(() -> "东城快修中心".equals(detail.nameText.getText().toString()));
		assertEquals("商家详情", text(detail, R.id.header_title));
	}

	/** 24小时救援：列出救援商户，点开是救援商户详情（可找拖车）；拖车：列出能拖车的商户，点开是拖车商户详情 */
	@Test
	public void rescueAndTrailerListsOpenTheirDetails() {
		loginAs(PHONE, PASSWORD);
		MainActivity main = startMain().get();
		click(main, R.id.home_24xiaoshijijiu);
		Rescue24hActivity rescue = follow(main, Rescue24hActivity.class);
		waitFor(() -> rescue.adapter.getCount() > 0);
		assertEquals("京城24小时救援\n海淀拖车服务\n", rowNames(rescue.listView));

		clickRow(rescue.listView, "京城24小时救援");
		ShopDetailActivity detail = follow(rescue, ShopDetailActivity.class);
		waitFor(() -> "京城24小时救援".equals(detail.nameText.getText().toString()));
		assertEquals(detail.getString(R.string.rescue_shop_detail), text(detail, R.id.header_title));
		assertTrue(detail.findViewById(R.id.findTrailerBtn).isShown());
		assertFalse(detail.trailerLayout.isShown());

		// The trailer button here is the rescue list's own, which opens the list of shops that can
		// tow.
		click(rescue, R.id.findTrailerBtn);
		FindTrailerActivity trailers = follow(rescue, FindTrailerActivity.class);
		waitFor(() -> trailers.adapter.getCount() > 0);
		assertEquals("海淀拖车服务\n", rowNames(trailers.listView));
		clickRow(trailers.listView, "海淀拖车服务");
		ShopDetailActivity trailer = follow(trailers, ShopDetailActivity.class);
		waitFor(() -> "海淀拖车服务".equals(trailer.nameText.getText().toString()));
		assertTrue(trailer.trailerLayout.isShown());
		assertFalse(trailer.findViewById(R.id.findTrailerBtn).isShown());
	}

	/** 商户详情：名称、地址、服务、免费服务、星级、评价数；收藏后按钮变样，我的收藏里也有它；再点取消收藏，按钮复原 */
	@Test
	public void shopDetailShowsTheShopAndKeepsItAsFavourite() {
		ShopDetailActivity detail = detailFromArriveShop("朝阳洁车坊");
		assertEquals("朝阳区建国路88号", detail.addressText.getText().toString());
		// Shop 1 has two comments; the detail shows the count in brackets, and its fifth star uses
		// the half-star drawable.
		assertEquals("(2)", detail.evaluateNumText.getText().toString());
		assertEquals("4", detail.evaluateStarText.getText().toString());
		assertEquals(R.drawable.evaluate_star_half, background(detail.evaluateStarLayout.getChildAt(4)));
		String services = shown(detail.serviceItemsLayout);
		assertTrue(services, services.contains("标准洗车\n") && services.contains("￥25.00") && services.contains("小保养\n"));
		assertEquals(R.drawable.free_wifi_acitve, shadowOf(detail.wifiImg.getDrawable()).getCreatedFromResId());
		assertEquals(R.drawable.free_tea_active, shadowOf(detail.teaImg.getDrawable()).getCreatedFromResId());

		click(detail, R.id.addFavorite);
		// The button's tag turns "1" when the favourite request succeeds and "0" when it is
		// removed; the wait covers the request's round trip.
		waitFor(() -> "1".equals(detail.addFavoriteBtn.getTag()));
		assertEquals("加入收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.favorite_selected, background(detail.addFavoriteBtn));
		assertEquals(1, server.account(PHONE).favorites.size());

		// A new main screen is started so the favourites page loads after the change.
		MyFavoriteFragmentActivity favourites = myFavourites();
		assertEquals("朝阳洁车坊\n", tab(favourites, 1));

		click(detail, R.id.addFavorite);
		waitFor(() -> "0".equals(detail.addFavoriteBtn.getTag()));
		assertEquals("取消收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.isfavorite, background(detail.addFavoriteBtn));
		assertTrue(server.account(PHONE).favorites.isEmpty());
		MyFavoriteFragmentActivity emptied = myFavourites();
		assertEquals("", tab(emptied, 1));
		// An empty tab shows the not-found hint in the page's loading-state fragment.
		assertNotFoundShown(((LoadingStateFragment) emptied.fragments.get(1)).hintText);
	}

	/** 商户详情：拨打商户电话（两个号码选一个），留下通话记录 */
	@Test
	public void shopDetailCallsTheShop() {
		QuickModifyActivity quick = quickRepair();
		clickRow(quick.listView, "东城快修中心");
		ShopDetailActivity detail = follow(quick, ShopDetailActivity.class);
		// Both numbers are shown joined by a comma; phoneNumber1 dials the first.
		waitFor(() -> "010-64001234,13800138004".equals(detail.phoneNumberText.getText().toString()));
		click(detail, R.id.phoneLayout);
		ShadowDialog.getLatestDialog().findViewById(R.id.phoneNumber1).performClick();
		Intent call = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:010-64001234", call.getDataString());
		waitFor(() -> server.callRecords.size() == 1);
		assertCall(server.callRecords.get(0), "4", "010-64001234", "2");
	}

	/** 评价：详情里写评价，评价数加一；评价列表列出它；列表里再写一条，列表随之多一条 */
	@Test
	public void writingCommentsAddsToCountAndList() {
		QuickModifyActivity quick = quickRepair();
		clickRow(quick.listView, "东城快修中心");
		ShopDetailActivity detail = follow(quick, ShopDetailActivity.class);
		// This shop starts with no comments, so the count reads "(0)" and should reach "(1)" after
		// one submit.
		waitFor(() -> "(0)".equals(detail.evaluateNumText.getText().toString()));
		click(detail, R.id.writeEvaluateLayout);
		rate(detail.popupWindow.getContentView(), "服务很快");
		waitFor(() -> "(1)".equals(detail.evaluateNumText.getText().toString()));
		assertEquals("评价成功", ShadowToast.getTextOfLatestToast());

		click(detail, R.id.evaluateLayout);
		EvaluateListActivity comments = recreated(detail, EvaluateListActivity.class);
		waitFor(() -> comments.adapter.getCount() == 1);
		assertTrue(rowTexts(comments.listView).get(0).contains("服务很快"));

		click(comments, R.id.write_evaluate_btn);
		rate(comments.popupWindow.getContentView(), "价格公道");
		waitFor(() -> comments.adapter.getCount() == 2);
		// The newest comment is the first row, so the second comment tops the list.
		assertTrue(rowTexts(comments.listView).get(0).contains("价格公道"));
		// Both comments, one from the detail and one from the list, land on shop 4 on the server.
		assertEquals(2, server.shop(4).comments.size());
	}

	/** 路线地图：从设备位置到商户位置 */
	@Test
	public void routeMapGoesFromDeviceToShop() {
		ShopDetailActivity detail = detailFromArriveShop("朝阳洁车坊");
		click(detail, R.id.addressLayout);
		MapActivity map = follow(detail, MapActivity.class);
		Intent route = map.getIntent();
		// The start point comes from the device location in the intent extras; the end point is
		// the shop's coordinates read by the map screen.
		assertEquals(116.404, route.getDoubleExtra("start_x", 0), 1e-9);
		assertEquals(39.915, route.getDoubleExtra("start_y", 0), 1e-9);
		assertEquals(116.48, map.endX, 1e-9);
		assertEquals(39.91, map.endY, 1e-9);
		waitForToast("抱歉，未找到驾车路线");
	}

	/** 我的收藏（我的标签）：四个标签各列一种收藏；专线打开它的页面，商户打开详情 */
	@Test
	public void myFavouritesListEachTypeAndOpenThem() {
		loginAs(PHONE, PASSWORD);
		server.account(PHONE).favorites.add(1L);
		server.account(PHONE).favorites.add(4L);
		server.account(PHONE).favorites.add(6L);
		// Favourites are written to the server before the page opens, so each tab's first load
		// already contains them.
		MyFavoriteFragmentActivity favourites = myFavourites();
		LinearLayout tabs = favourites.toolBar;
		assertEquals("专线", ((TextView) tabs.getChildAt(0)).getText().toString());
		assertEquals("到店服务", ((TextView) tabs.getChildAt(1)).getText().toString());
		assertEquals("快修", ((TextView) tabs.getChildAt(2)).getText().toString());
		assertEquals("救援", ((TextView) tabs.getChildAt(3)).getText().toString());
		assertEquals("京郊自驾一日游\n车友保养讲座\n", tab(favourites, 0));
		assertEquals("朝阳洁车坊\n", tab(favourites, 1));
		assertEquals("东城快修中心\n", tab(favourites, 2));
		assertEquals("京城24小时救援\n", tab(favourites, 3));

		clickRow(list(favourites, 3), "京城24小时救援");
		ShopDetailActivity detail = follow(favourites, ShopDetailActivity.class);
		waitFor(() -> "京城24小时救援".equals(detail.nameText.getText().toString()));
		assertEquals("救援商家详情", text(detail, R.id.header_title));

		// Selecting tab 0 again, and waiting, makes its list current before a row is clicked.
		tab(favourites, 0);
		clickRow(list(favourites, 0), "京郊自驾一日游");
		WebViewActivity line = follow(favourites, WebViewActivity.class);
		// Line pages load from the test server's own address and port, with the line's id as the
		// query.
		assertEquals("http://127.0.0.1:" + server.getPort() + "/m/line.php?id=1", loaded(line));
	}

	// ---------------------------------------------------------------- 工作所依的规则

	/** 筛选：区域、服务、排序各改变列表；没有符合的商户时显示“没有找到相关数据” */
	@Test
	public void filtersChangeTheShopList() {
		ArriveShopServiceActivity list = arriveShop();
		filter(list, R.id.arrive_chooseAreaLayout, "海淀区");
		waitFor(() -> "海淀车之家\n".equals(rowNames(list.listView)));
		filter(list, R.id.arrive_chooseAreaLayout, "东城区");
		waitFor(() -> list.errorLayout.isShown());
		// When the area has no shops the list is hidden and the error layout shows the not-found
		// text.
		assertNotFoundShown(list.errorText);
		assertFalse(list.listView.isShown());
		filter(list, R.id.arrive_chooseAreaLayout, "全部区域");
		// Back to all areas, only the row count is checked, since the order is not under test
		// here.
		waitFor(() -> list.listView.isShown() && rowNames(list.listView).split("\n").length == 2);
		filter(list, R.id.arrive_servicelistLayout, "保养");
		waitFor(() -> "朝阳洁车坊\n".equals(rowNames(list.listView)));
		filter(list, R.id.arrive_servicelistLayout, "全部服务");
		Server.Comment best = new Server.Comment();
		best.mobile = "13700137000";
		best.overall = 5;
		server.shop(2).comments.add(best);
		// The five-star comment on shop 2 makes it rank first when sorting by highest rating.
		filter(list, R.id.arrive_sortLayout, "评价最高");
		waitFor(() -> "海淀车之家\n朝阳洁车坊\n".equals(rowNames(list.listView)));
	}

	/** 翻页：一页 12 家，滚到底取下一页；取满总数后底部不再显示加载更多 */
	@Test
	public void scrollingToTheEndLoadsTheNextPageUntilAllHaveCome() throws Exception {
		JSONObject data = readServerData();
		JSONObject first = data.getJSONArray("shops").getJSONObject(0);
		for (int i = 0; i < 13; i++) {
			// Copies the first shop 13 times with new ids 100 to 112, new names and no comments;
			// with the two original shops that gives 15.
			data.getJSONArray("shops").put(new JSONObject(first.toString()).put("id", 100 + i).put("name", "分店" + i).put("comments", new JSONArray()));
		}
		restartServerWith(data);

		ArriveShopServiceActivity list = arriveShop();
		// A page holds 12 shops, so the first load stops at 12 and the footer offers more.
		assertEquals(12, list.adapter.getCount());
		View footer = list.listView.findViewById(R.id.xlistview_footer_content);
		assertEquals(View.VISIBLE, footer.getVisibility());

		scrollToEnd(list.listView);
		waitFor(() -> list.adapter.getCount() > 12);
		// The second page brings the remaining 3, giving 15; with the total reached, the footer is
		// hidden.
		assertEquals(15, list.adapter.getCount());
		assertEquals(View.GONE, footer.getVisibility());
	}

	// ---------------------------------------------------------------- 工具

	/** 登录后从首页进到店服务，等第一页到达 */
	ArriveShopServiceActivity arriveShop() {
		loginAs(PHONE, PASSWORD);
		return arriveShop(startMain().get());
	}

	/** 登录后从到店服务打开这家商户的详情，等详情到达 */
	ShopDetailActivity detailFromArriveShop(String name) {
		loginAs(PHONE, PASSWORD);
		return detailFromArriveShop(startMain().get(), name);
	}

	/** 登录后从首页进快修，等第一页到达 */
	QuickModifyActivity quickRepair() {
		loginAs(PHONE, PASSWORD);
		MainActivity main = startMain().get();
		click(main, R.id.home_quickService);
		QuickModifyActivity quick = follow(main, QuickModifyActivity.class);
		waitFor(() -> quick.listView.isShown() && quick.adapter.getCount() > 0);
		return quick;
	}

	/** 行里亮着（#FFB400）的星数 */
	private static int litStars(View row) {
		ViewGroup stars = row.findViewById(R.id.evaluateStar);
		int lit = 0;
		for (int i = 0; i < stars.getChildCount(); i++) {
			// Counts a star as lit when its GradientDrawable background's colour is opaque
			// #FFB400; any other background type would fail the cast.
			if (((GradientDrawable) stars.getChildAt(i).getBackground()).getColor().getDefaultColor() == 0xFFFFB400) lit++;
		}
		return lit;
	}

	/** 主界面 → 我的 → 我的收藏 */
	MyFavoriteFragmentActivity myFavourites() {
		return openFromMine(startMain().get(), R.id.myfavoriteLayout, MyFavoriteFragmentActivity.class);
	}

	/** 点收藏的第 i 个标签，等它的回复到达（有行，或显示出错/未找到），返回各行名称 */
	static String tab(MyFavoriteFragmentActivity favourites, int i) {
		favourites.toolBar.getChildAt(i).performClick();
		LoadingStateFragment page = (LoadingStateFragment) favourites.fragments.get(i);
		// Waits until the page's view exists and it shows either rows or its error layout, so an
		// empty tab returns "" instead of timing out.
		waitFor(() -> page.getView() != null && (page.errorLayout.isShown() || !rowNames(list(favourites, i)).isEmpty()));
		return rowNames(list(favourites, i));
	}

	static XListView list(MyFavoriteFragmentActivity favourites, int i) {
		// Needs the fragment's view to exist; the list is looked up inside it by the listview id.
		return (XListView) ((LoadingStateFragment) favourites.fragments.get(i)).getView().findViewById(R.id.listview);
	}

	static int background(View view) {
		// Returns the resource id the shadowed background drawable was created from, so tests
		// compare it with R.drawable values.
		return shadowOf(view.getBackground()).getCreatedFromResId();
	}

	/** 四项都打五星，写上内容，提交 */
	static void rate(View popup, String comment) {
		for (int id : new int[] { R.id.overallLayout, R.id.serviceLayout, R.id.speedLayout, R.id.priceLayout }) {
			// Every one of the four rating rows gets five stars, so submission is never refused
			// for a missing rating.
			tapStar((ViewGroup) popup.findViewById(id), 5);
		}
		((TextView) popup.findViewById(R.id.evaluate_edit)).setText(comment);
		popup.findViewById(R.id.submitBtn).performClick();
	}

	/** 点开筛选栏，选这一项 */
	static void filter(ArriveShopServiceActivity activity, int bar, String name) {
		click(activity, bar);
		pickFromPopup(name);
	}

	/** 列表滚到最后一行，停下 */
	static void scrollToEnd(XListView list) {
		// count - 2 is the last data row, assuming the count includes the header and the footer;
		// the looper idle lets the list lay out before the idle scroll state is sent, which is
		// when the list checks whether to load more.
		list.setSelection(list.getCount() - 2);
		shadowOf(Looper.getMainLooper()).idle();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	static void assertCall(Server.CallRecord call, String shop, String mobile, String type) {
		assertEquals(shop, call.shopid);
		assertEquals(mobile, call.mobile);
		assertEquals(type, call.type);
		// The record must carry the logged-in user's id, taken from the app context.
		assertEquals(AppContext.instance.getUser().getId(), call.uid);
	}

	static String loaded(WebViewActivity page) {
		return shadowOf(page.webView).getLastLoadedUrl();
	}

	/** 手指在列表顶部往下拉再松开 */
	static void pull(XListView list) {
		// Every event uses the same timestamp; the finger goes down at y 10, moves in steps of 50
		// from 60 to 460, and lifts at 460, pulling 450 pixels in all.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int y = 60; y <= 460; y += 50) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 460, 0));
	}
}
