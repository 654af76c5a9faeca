/*
 * Checks three helpers: HttpMethod against a loopback HttpServer, NetWorkCheck against
 * connectivity, location and telephony state set through Robolectric shadows, and AssetsHelper
 * against the app's assets. The network test changes one piece of shadow state at a time, so each
 * assertion shows which state a check depends on.
 */
package com.synelor.Utility;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HelpersTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void httpGetReadsALoopbackServerAndAnswersNullWhenUnreachable() throws Exception {
		final byte[] body = "jigsaw".getBytes("UTF-8");
		// Bound to loopback on port 0, so the system picks a free port, which is read back when
		// the URLs are built.
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/", exchange -> {
			// /chunked 以长度0回答：分块传输，没有Content-Length
			exchange.sendResponseHeaders(200, exchange.getRequestURI().getPath().equals("/chunked") ? 0 : body.length);
			OutputStream os = exchange.getResponseBody();
			os.write(body);
			os.close();
		});
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/file";
		String chunked = "http://127.0.0.1:" + server.getAddress().getPort() + "/chunked";
		// finally stops the server even when an assertion fails; the last two calls also need it
		// stopped.
		try {
			assertEquals("jigsaw", HttpMethod.httpGet(url));
			assertArrayEquals(body, HttpMethod.httpGetFiles(url));
			assertEquals("jigsaw", HttpMethod.httpGet(chunked));
			assertArrayEquals(body, HttpMethod.httpGetFiles(chunked));
		} finally {
			server.stop(0);
		}
		// With nothing listening on the port any more, both calls are expected to return null
		// rather than throw.
		assertNull(HttpMethod.httpGet(url));
		assertNull(HttpMethod.httpGetFiles(url));
	}

	private static NetworkInfo network(int type, NetworkInfo.State state) {
		// The detailed state follows the given state, so a connected info also reports a connected
		// detailed state.
		NetworkInfo info = ShadowNetworkInfo.newInstance(state == NetworkInfo.State.CONNECTED ? NetworkInfo.DetailedState.CONNECTED
				: NetworkInfo.DetailedState.DISCONNECTED, type, 0, true, state);
		// Sets the private type name that getTypeName reports; getNetWorkName is expected to give
		// this name.
		ReflectionHelpers.setField(info, "mTypeName", type == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE");
		return info;
	}

	@Test
	public void netWorkCheckAnswersFromTheDeviceState() {
		Activity activity = Robolectric.buildActivity(Activity.class).create().get();
		ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.DISCONNECTED));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
		shadowOf(cm).setActiveNetworkInfo(network(ConnectivityManager.TYPE_WIFI, NetworkInfo.State.CONNECTED));
		assertTrue(NetWorkCheck.hasInternet(activity));
		assertTrue(NetWorkCheck.hasWifi(activity));
		assertEquals("WIFI", NetWorkCheck.getNetWorkName(activity));
		// 仅有Wi-Fi的设备
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		assertTrue(NetWorkCheck.hasWifi(activity));

		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, network(ConnectivityManager.TYPE_MOBILE, NetworkInfo.State.CONNECTED));
		// With mobile connected as well as Wi-Fi, hasWifi is expected to answer false.
		assertFalse(NetWorkCheck.hasWifi(activity));
		// With no active network, hasInternet is false and the name is empty, even though the
		// per-type entries still show connections.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertFalse(NetWorkCheck.hasInternet(activity));
		assertEquals("", NetWorkCheck.getNetWorkName(activity));

		LocationManager lm = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
		// Every provider is turned off first, so turning on only GPS shows that this provider
		// alone decides hasGPS.
		for (String provider : lm.getAllProviders()) {
			shadowOf(lm).setProviderEnabled(provider, false);
		}
		assertFalse(NetWorkCheck.hasGPS(activity));
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		assertTrue(NetWorkCheck.hasGPS(activity));

		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Only the phone type changes between the two checks: GSM gives false and CDMA gives true.
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_GSM);
		assertFalse(NetWorkCheck.has3G(activity));
		shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
		assertTrue(NetWorkCheck.has3G(activity));
	}

	@Test
	public void assetsHelperReadsTheAppsAssets() {
		assertEquals("1\tlevel01\tThe first picture.3\tlevel03\tThe third picture.",
				AssetsHelper.getStringFromAsset(context, "config.txt"));
		// A missing text asset gives an empty string, while a missing image gives null.
		assertEquals("", AssetsHelper.getStringFromAsset(context, "missing.txt"));
		assertEquals(60, AssetsHelper.getBitmapFromAsset(context, "appimages/level01.png").getWidth());
		// The same 60-pixel-wide file comes back 10 pixels wide when true is passed.
		assertEquals(10, AssetsHelper.getBitmapFromAsset(context, "appimages/level01.png", true).getWidth());
		assertNull(AssetsHelper.getBitmapFromAsset(context, "appimages/missing.png"));
		// The file names are expected in this order and without the folder prefix; a missing
		// folder gives an empty list, not null.
		assertEquals(Arrays.asList("level01.png", "level02.png", "level03.png", "level04.png"),
				AssetsHelper.getAssetsFilesInPath(context, "appimages"));
		assertTrue(AssetsHelper.getAssetsFilesInPath(context, "missing").isEmpty());
		assertNull(AssetsHelper.getMoreGame(context));
	}
}
