/*
 * Drives the knowledge-base screens end to end under Robolectric against the local test server:
 * the wiki tab's categories, a category's paged article list, an article's like and collect
 * buttons, and the search screen. Each test logs in through logIn, then clicks real views and
 * polls with AppDriver.waitFor until the expected text, row count or selected state appears, so
 * every asynchronous load is awaited rather than assumed. The first test relies on the server
 * keeping like and collect state between two openings of one article. It stops the server near its
 * end and starts it again before returning.
 */
package com.calladex.meta.wiki.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.webkit.WebView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.ListView;
import android.widget.RadioButton;

import com.calladex.meta.AppDriver;
import com.calladex.meta.AppTestRunner;
import com.calladex.meta.R;
import com.calladex.meta.home.view.HomeActivity;
import com.calladex.server.StandInServer;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class WikiTest {

	/** Logs Lily (stage 2, during pregnancy) in from the launcher and returns the home screen. */
	static HomeActivity logIn() throws Exception {
		// The server is started before login so the login request has something to answer.
		AppDriver.startServer();
		return (HomeActivity) AppDriver.loginAs("13900000001", "123456");
	}

	/**
	 * Polls whether the texts AppDriver collects from the activity contain the given string, for
	 * up to 5000 ms; it returns false on timeout instead of throwing, so callers wrap it in
	 * assertTrue.
	 */
	static boolean waitText(final Activity a, final String text) throws Exception {
		return AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return AppDriver.texts(a).contains(text);
			}
		}, 5000);
	}

	@Test
	public void categoriesArticlesPageLikeAndCollect() throws Exception {
		HomeActivity home = logIn();
		// The wiki tab loads its categories asynchronously: idle drains the main looper, then the
		// poll waits for a category title, and for this user the second tab (radio1) must be
		// checked by default.
		home.findViewById(R.id.home_wiki).performClick();
		AppDriver.idle();
		assertTrue(waitText(home, "孕期保健"));
		assertTrue(((RadioButton) home.findViewById(R.id.wiki_radio1)).isChecked());
		assertTrue(AppDriver.texts(home).contains("孕期饮食"));

		// Switching tabs must replace the category list, not append to it: the first tab's title
		// appears and the second tab's is gone, and switching back restores it.
		home.findViewById(R.id.wiki_radio0).performClick();
		assertTrue(waitText(home, "排卵与受孕"));
		assertFalse(AppDriver.texts(home).contains("孕期保健"));
		home.findViewById(R.id.wiki_radio1).performClick();
		assertTrue(waitText(home, "孕期保健"));

		ListView cats = (ListView) home.findViewById(R.id.metascrollviews);
		// getView(0, ...) builds a fresh row and clicks it, which fires the row's own click
		// handler rather than the ListView item listener; the next started activity is the article
		// list.
		cats.getAdapter().getView(0, null, cats).performClick();
		final Activity list = AppDriver.next(home);
		assertTrue(list instanceof WikiDetailList);
		final RecyclerView rv = (RecyclerView) list.findViewById(R.id.recycler_pull_to_load);
		// Page 1 must hold exactly 20 articles.
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return rv.getAdapter() != null && rv.getAdapter().getItemCount() == 20;
			}
		}, 5000));
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// Each poll scrolls 150 px further until the load-more point is reached; the count
				// must then reach 25, which is 20 plus 5 from page 2.
				rv.scrollBy(0, 150); // the user scrolls on to the end: page 2 follows
				return rv.getAdapter().getItemCount() == 25;
			}
		}, 5000));
		System.out.println("wiki list " + AppDriver.texts(list));

		// the last article of page 2 opens with its title; its page is served with its text
		rv.scrollToPosition(24);
		AppDriver.idle();
		rv.findViewHolderForAdapterPosition(24).itemView.performClick();
		Activity art = AppDriver.next(list);
		assertTrue(art instanceof WikiDetailActivity);
		assertTrue(waitText(art, "孕28周保健要点"));
		// The shadow WebView only records the URL it was asked to load, so the test fetches that
		// URL itself to check the served HTML.
		String url = shadowOf((WebView) art.findViewById(R.id.wb_article_detail)).getLastLoadedUrl();
		assertTrue(url, url.contains("mod=Repository&act=detailForApp"));
		InputStream in = new URL(url).openStream();
		// The \A delimiter makes the Scanner return the whole stream as one token.
		String html = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		assertTrue(html, html.contains("孕28周的准妈妈要"));

		// like: on, then the stand-in refuses a second one; collect: on
		art.findViewById(R.id.detail_digg).performClick();
		// The first like turns the button's selected state on; a second click must bring the
		// server's already-liked toast.
		assertTrue(AppDriver.waitFor(selected(art, R.id.detail_digg, true), 5000));
		art.findViewById(R.id.detail_digg).performClick();
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return "已经赞过了".equals(AppDriver.lastToast());
			}
		}, 5000));
		assertFalse(art.findViewById(R.id.detail_colletion).isSelected());
		art.findViewById(R.id.detail_colletion).performClick();
		assertTrue(AppDriver.waitFor(selected(art, R.id.detail_colletion, true), 5000));
		// Back finishes the article while the list stays open underneath, so rv's row 24 can be
		// clicked again.
		art.findViewById(R.id.detail_back).performClick();

		// opened again, the stand-in's state shows
		rv.findViewHolderForAdapterPosition(24).itemView.performClick();
		Activity again = AppDriver.next(list);
		// A new article activity shows collect and like as selected, so both states came back from
		// the server and not from the finished screen's views.
		assertTrue(AppDriver.waitFor(selected(again, R.id.detail_colletion, true), 5000));
		assertTrue(again.findViewById(R.id.detail_digg).isSelected());

		// the category opened again: page 1 comes, then page 2 at the end
		list.finish();
		cats.getAdapter().getView(0, null, cats).performClick();
		final RecyclerView rv2 = (RecyclerView) AppDriver.next(home).findViewById(R.id.recycler_pull_to_load);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				rv2.scrollBy(0, 150);
				return rv2.getAdapter() != null && rv2.getAdapter().getItemCount() == 25;
			}
		}, 10000));

		// offline, another category shows none of this one's stored articles
		StandInServer.stop();
		cats.getAdapter().getView(1, null, cats).performClick();
		RecyclerView rv3 = (RecyclerView) AppDriver.next(home).findViewById(R.id.recycler_pull_to_load);
		assertTrue(AppDriver.waitFor(() -> "加载失败，请重试".equals(AppDriver.lastToast()), 10000));
		assertTrue(rv3.getAdapter() == null || rv3.getAdapter().getItemCount() == 0);
		AppDriver.startServer();
	}

	@Test
	public void searchFindsPagesAndOpensAnArticle() throws Exception {
		HomeActivity home = logIn();
		home.findViewById(R.id.home_wiki).performClick();
		AppDriver.idle();
		home.findViewById(R.id.id_wiki_search).performClick();
		final KnowlegdeSerach search = (KnowlegdeSerach) AppDriver.next(home);
		EditText key = (EditText) search.findViewById(R.id.serach_key);
		final ListView lv = (ListView) search.findViewById(R.id.list_serach);

		key.setText("  ");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A key of only spaces counts as empty and is refused with a toast.
		assertEquals("关键字不可以为空！", AppDriver.lastToast());

		// 25 articles match: 20, then the footer loads the other 5
		key.setText("保健要点");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// rows counts the wrapped adapter, so header and footer are left out; getCount() - 1 on
		// the outer adapter is the footer, whose click loads the other 5 results.
		assertTrue(AppDriver.waitFor(rows(lv, 20), 5000));
		ListAdapter a = lv.getAdapter();
		a.getView(a.getCount() - 1, null, lv).performClick();
		assertTrue(AppDriver.waitFor(rows(lv, 25), 5000));
		// title reads the wrapped adapter, so index 24 is the 25th result with no header offset.
		assertEquals("孕28周保健要点", title(lv, 24));

		key.setText("叶酸");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		// A new key replaces the results: the count falls to 6 instead of adding to 25.
		assertTrue(AppDriver.waitFor(rows(lv, 6), 5000));
		assertEquals("叶酸应该怎么补", title(lv, 0));
		// The article opened is the first result, whose title was checked just above.
		lv.getAdapter().getView(1, null, lv).performClick(); // row 1 under the list's header
		Activity art = AppDriver.next(search);
		assertTrue(art instanceof WikiDetailActivity);
		assertTrue(waitText(art, "叶酸应该怎么补"));

		key.setText("没有这个词");
		key.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
		assertTrue(AppDriver.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				// An unmatched key brings the no-results toast.
				return "暂无搜索结果".equals(AppDriver.lastToast());
			}
		}, 5000));
	}

	/**
	 * Polls for an exact count of data rows; the cast requires the ListView to have a header or
	 * footer, since only then is its adapter a HeaderViewListAdapter.
	 */
	static Callable<Boolean> rows(final ListView lv, final int n) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() == n;
			}
		};
	}

	static String title(ListView lv, int i) {
		// Builds a detached row from the wrapped adapter at data index i and reads its title text.
		View row = ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getView(i, null, lv);
		return ((TextView) row.findViewById(R.id.wiki_titles)).getText().toString();
	}

	/**
	 * Poll condition on a view's selected flag, which the like and collect buttons use to show
	 * that they are on.
	 */
	static Callable<Boolean> selected(final Activity a, final int id, final boolean on) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return a.findViewById(id).isSelected() == on;
			}
		};
	}
}
