/*
 * Drives the video list against a YouTubeApiServer on loopback. Before each test a server starts
 * on a free port, the youtube.api.base property is set to its address and one search phrase is put
 * in Const.YoutubeKeys; afterwards all three are undone. Results arrive asynchronously, so waitFor
 * polls the adapter while running the main looper. The tests cover the first page and its order,
 * the More footer loading the rest, recreation, a failed search and opening a chosen video in the
 * embed player.
 */
package com.bratefen.SubmachineGun;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.LormeTia.libs.YouTubeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

import youtube.YouTubeApiServer;

@RunWith(RobolectricTestRunner.class)
public class VideoTest {
	private YouTubeApiServer server;

	@Before
	public void startServer() throws Exception {
		server = new YouTubeApiServer(0, "stubs/youtube/catalog.tsv");
		System.setProperty("youtube.api.base", "http://127.0.0.1:" + server.getPort() + "/");
		// GameConfig.YoutubeKeys is static state, so it is cleared here and in stopServer, which
		// keeps a test from seeing keys left by another.
		Const.YoutubeKeys = new String[] { "submachine gun" };
		GameConfig.YoutubeKeys.clear();
	}

	@After
	public void stopServer() {
		server.stop();
		System.clearProperty("youtube.api.base");
		Const.YoutubeKeys = new String[] { "" };
		GameConfig.YoutubeKeys.clear();
	}

	// 如封面的视频按钮一样打开
	private VideoListActivity open() {
		CoverActivity cover = Robolectric.buildActivity(CoverActivity.class).setup().get();
		cover.findViewById(R.id.ibVideo).performClick();
		// The intent started by the cover's video button is reused, so the list is launched with
		// the same extras as in the app.
		Intent intent = shadowOf(cover).getNextStartedActivity();
		return Robolectric.buildActivity(VideoListActivity.class, intent).setup().get();
	}

	private static void waitFor(int count, ListView list) throws InterruptedException {
		// Each round sleeps 20 ms and then runs the main looper's queued tasks, so posted results
		// reach the adapter; after 10 seconds it gives up and the caller's assertions fail.
		long end = System.currentTimeMillis() + 10000;
		while (videos(list) < count && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// 结束回调随后到达
		Thread.sleep(100);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static int videos(ListView list) {
		// The adapter is wrapped as a HeaderViewListAdapter because of the More footer; the
		// wrapped count leaves that footer out.
		return ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter().getCount();
	}

	@Test
	public void searchListsTheMostViewedFirstAndMoreLoadsTheLastPage() throws Exception {
		VideoListActivity videos = open();
		ListView list = (ListView) videos.findViewById(R.id.list);
		waitFor(20, list);
		assertEquals(20, videos(list));
		YouTubeVideo first = (YouTubeVideo) list.getAdapter().getItem(0);
		// The server sorts by view count, most first, so vid025 is expected at the top.
		assertEquals("vid025", first.id);
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("Submachine gun review part 25", ((TextView) row.findViewById(android.R.id.text1)).getText().toString());
		moreLoadsTheLastPage(list, 25);
	}

	// More 取下一页，即最后一页：共 total 个，最少观看的 vid001 在最后
	private static void moreLoadsTheLastPage(ListView list, int total) throws InterruptedException {
		// Position 20 is one past the 20 videos, that is the footer, which the adapter returns as
		// the More button.
		Button more = (Button) list.getAdapter().getView(20, null, list);
		assertEquals(View.VISIBLE, more.getVisibility());
		more.performClick();
		waitFor(total, list);
		assertEquals(total, videos(list));
		assertEquals("vid001", ((YouTubeVideo) list.getAdapter().getItem(total - 1)).id);
		assertEquals(View.GONE, more.getVisibility());
	}

	@Test
	public void moreLoadsTheOneItemPastAFullPage() throws Exception {
		// 21个结果：第二页只有第21个
		Path catalog = Files.createTempFile("catalog", ".tsv");
		// The first 22 catalog lines go to a temporary file; the server reads it in its
		// constructor, so the file can be deleted straight after.
		Files.write(catalog, Files.readAllLines(Paths.get("stubs/youtube/catalog.tsv")).subList(0, 22));
		server.stop();
		// Reassigning the field lets stopServer stop this server rather than the one already
		// stopped.
		server = new YouTubeApiServer(0, catalog.toString());
		Files.delete(catalog);
		System.setProperty("youtube.api.base", "http://127.0.0.1:" + server.getPort() + "/");
		ListView list = (ListView) open().findViewById(R.id.list);
		waitFor(20, list);
		moreLoadsTheLastPage(list, 21);
	}

	@Test
	public void recreatedListSearchesItsKeyWordAgain() throws Exception {
		// 重建（如旋转）时恢复的页面不经getItem
		VideoListActivity videos = Robolectric.buildActivity(VideoListActivity.class).setup().recreate().get();
		ListView list = (ListView) videos.findViewById(R.id.list);
		waitFor(20, list);
		assertEquals(20, videos(list));
	}

	@Test
	public void failedSearchShowsAToast() throws Exception {
		// A base under /gone/ matches no context of the server, so the search gets an error
		// status.
		System.setProperty("youtube.api.base", "http://127.0.0.1:" + server.getPort() + "/gone/");
		open();
		long end = System.currentTimeMillis() + 10000;
		while (ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals("Fetch Youtube list fail.", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void choosingAVideoPlaysItsEmbedPage() throws Exception {
		VideoListActivity videos = open();
		ListView list = (ListView) videos.findViewById(R.id.list);
		waitFor(20, list);
		// Position 1 is the second video by view count, vid024.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(videos).getNextStartedActivity();
		assertEquals("vid024", intent.getStringExtra("videoUrl"));

		YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
		WebView web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/vid024", shadowOf(web).getLastLoadedUrl());

		// 编号中的斜杠不离开 /embed/ 这一段路径
		player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent.putExtra("videoUrl", "vid/024")).setup().get();
		web = (WebView) ((ViewGroup) player.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("https://www.youtube.com/embed/vid%2F024", shadowOf(web).getLastLoadedUrl());
	}
}
