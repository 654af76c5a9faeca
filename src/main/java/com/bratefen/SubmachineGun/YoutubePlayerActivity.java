/*
 * Plays one YouTube video full screen in a WebView with JavaScript on, loading the embed page for
 * the id given in the "videoUrl" extra.
 */
package com.bratefen.SubmachineGun;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;

// 在youtube的嵌入页面播放视频
public class YoutubePlayerActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		WebView webView = new WebView(this);
		webView.getSettings().setJavaScriptEnabled(true);
		setContentView(webView);
		// The extra is URI-encoded so it forms a single path segment after /embed/.
		webView.loadUrl("https://www.youtube.com/embed/" + Uri.encode(getIntent().getStringExtra("videoUrl")));
	}
}
