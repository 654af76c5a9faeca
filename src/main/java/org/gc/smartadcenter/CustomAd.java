/*
 * Plain data holder for one ad: its id, image address, target link and downloaded picture.
 */
package org.gc.smartadcenter;

import android.graphics.Bitmap;

// 广告服务器返回的自定义广告
public class CustomAd {
	public String adId;
	public String imageUrl;
	public String link;
	// 图片下载后设置，不从JSON读取
	public transient Bitmap imageBitmap;
}
