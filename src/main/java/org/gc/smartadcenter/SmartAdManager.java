/*
 * Shows a full-screen exit overlay on the activity's window, with a title image at the top, a row
 * of three image buttons at the bottom and an ad area between them. The constructor loads the
 * bitmaps from classpath resources and calls Fetch, which downloads ad JSON into mAd and then
 * downloads that ad's image bitmap, both asynchronously. show() uses whatever mAd holds at that
 * moment to choose between a custom image ad and an AdView. Button clicks reach the OnViewListener
 * by tag index, and Cancel also calls hide(), which removes the overlay. A click on an image ad
 * opens its link, posts a click report and notifies the listener.
 */
package org.gc.smartadcenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.HashMap;

import org.apache.http.Header;

public class SmartAdManager
{

    /**
     * Keys for mButtonBitmap, so each button in show() can look up its image.
     */
    private enum ButtonType
    {
        Yes, Cancel, More
    }

    private static final String TAG = "SmartAdManager";
    private static final String ADDATAURL = "http://adserver.example/";
    private static final String POSTCLICKURL = "http://adserver.example/api/clickpost.php";


    private Activity mContext;
    private HashMap<ButtonType, Bitmap> mButtonBitmap;
    /**
     * This order fixes each button's left-to-right position and the tag index that clickEvent
     * switches on: 0 is Yes, 1 is More, 2 is Cancel. Reordering it means changing the cases in
     * clickEvent to match.
     */
    private ButtonType[] mButtonTypes = new ButtonType[] { ButtonType.Yes, ButtonType.More, ButtonType.Cancel };
    private Bitmap mBitmapExitGame;
    private RelativeLayout rlRoot;
    private boolean isShow;
    /**
     * ARGB colour for the overlay background: black with a high alpha, so the activity behind
     * stays faintly visible.
     */
    private int mBgColor = Color.parseColor("#df000000");

    private OnViewListener mOnViewListener;

    /**
     * Static, so every instance and the static PingUrlRunnable share one HTTP client.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();

    /**
     * Null until the fetched JSON parses. Its imageBitmap is set later by a second download, so a
     * show() before that finishes takes one of the AdView branches.
     */
    private CustomAd mAd;
    private String mAdmobKey;

    /**
     * Decodes the button, title and exit images from resources packaged with the library, then
     * starts Fetch right away, so ad data arrives after construction returns.
     */
    public SmartAdManager(Activity context, String admobKey)
    {
        mContext = context;
        mAdmobKey = admobKey;
        isShow = false;

        mButtonBitmap = new HashMap<SmartAdManager.ButtonType, Bitmap>();
        mButtonBitmap.put(
                ButtonType.Yes,
                BitmapFactory.decodeStream(getClass().getResourceAsStream(
                        "/org/gc/smartadcenter/resimage/ic_yes.png")));


        mButtonBitmap.put(
                ButtonType.Cancel,
                BitmapFactory.decodeStream(getClass().getResourceAsStream(
                        "/org/gc/smartadcenter/resimage/ic_cancel.png")));

        mButtonBitmap.put(
                ButtonType.More,
                BitmapFactory.decodeStream(getClass().getResourceAsStream(
                        "/org/gc/smartadcenter/resimage/ic_more.png")));
        mBitmapExitGame = BitmapFactory.decodeStream(getClass().getResourceAsStream(
                "/org/gc/smartadcenter/resimage/ic_exitgame.png"));

        Fetch();
    }

    /**
     * Created on the thread that builds the instance. adClickEvent posts the click report through
     * it.
     */
    private Handler handler = new  Handler();
    /**
     * Fetches in two stages: a GET for the ad JSON, then, inside its success callback, a GET for
     * the image named by that JSON. A failure only logs. A parse or request exception is caught
     * and logged, so mAd keeps its earlier value if parsing fails.
     */
    public void Fetch()
    {
        client.get(ADDATAURL, null, new AsyncHttpResponseHandler()
        {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
            {
                super.onFailure(statusCode, headers, responseBody, error);
                Log.e(TAG, "fetch data fails,error=" + statusCode);

                if (responseBody != null) {
                    try {
                        String errorContent = new String(responseBody);
                        Log.e(TAG, "fetch data fails,error=" + errorContent);
                    } catch (Exception e) {
                        Log.e(TAG, "fetch data fails", e);
                    }
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headerData, byte[] contentData)
            {
                super.onSuccess(statusCode, headerData, contentData);

                String json = new String(contentData);
                Log.d(TAG, "fetch data secc");
                // Other success codes leave mAd unchanged.
                if (statusCode == 200) {

                    try {
                        Gson gson = new Gson();
                        mAd = gson.fromJson(
                                json,
                                new TypeToken<CustomAd>() {}.getType());
                        client.get(mAd.imageUrl, new BinaryHttpResponseHandler()
                        {

                            @Override
                            public void onSuccess(byte[] fileData)
                            {

                                // Stores the decoded image on the mAd that requested it. If the
                                // bytes are not a decodable image, imageBitmap stays null and
                                // show() falls back to an AdView.
                                mAd.imageBitmap = BitmapFactory.decodeByteArray(
                                        fileData,
                                        0,
                                        fileData.length);

                                Log.d(TAG, "Image download!");
                            }

                        });
                    } catch (Exception ex) {
                        Log.e(TAG, "data error:", ex);
                    }
                }

            }
        });

    }


    /**
     * Builds a new overlay tree on every call and adds it to the activity's window. It is meant to
     * be paired with hide(), which removes the tree held in rlRoot.
     */
    public void show()
    {
        isShow = true;
        rlRoot = new RelativeLayout(mContext);
        rlRoot.setBackgroundColor(mBgColor);
        rlRoot.setFocusable(true);
        rlRoot.requestFocus();

        DisplayMetrics dm = new DisplayMetrics();
        mContext.getWindowManager().getDefaultDisplay().getMetrics(dm);

        ImageView iv = new ImageView(mContext);
        iv.setId(1);
        iv.setImageBitmap(mBitmapExitGame);
        iv.setScaleType(ScaleType.FIT_XY);

        // Sizes come from a 540 by 888 design and are scaled to the screen. For example, on a
        // 1080-pixel-wide screen the 210 design width becomes 420.
        int w = transformValue(210, 540, dm.widthPixels);
        int h = transformValue(40, 888, dm.heightPixels);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(w, h);
        params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);

        rlRoot.addView(iv, params);

        LinearLayout llFun = new LinearLayout(mContext);
        llFun.setId(2);
        RelativeLayout.LayoutParams llparams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        llparams.bottomMargin = transformValue(22, 888, dm.heightPixels);
        llparams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        int ibWidth = transformValue(140, 540, dm.widthPixels);
        int ibHeight = transformValue(65, 888, dm.heightPixels);

        ImageButton ib = null;
        // Each button sits in its own wrapper with weight 1, so the three buttons take equal
        // columns across the row.
        for (int i = 0; i < mButtonTypes.length; i++) {
            ButtonType bt = mButtonTypes[i];

            LinearLayout ll = new LinearLayout(mContext);
            ll.setGravity(Gravity.CENTER);
            LinearLayout.LayoutParams llParentParams = new LinearLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT);
            llParentParams.weight = 1;
            llParentParams.gravity = Gravity.CENTER_HORIZONTAL;

            LinearLayout.LayoutParams ibparams = new LinearLayout.LayoutParams(ibWidth, ibHeight);

            ibparams.gravity = Gravity.CENTER_HORIZONTAL;

            ib = new ImageButton(mContext);
            ib.setBackgroundColor(Color.TRANSPARENT);
            ib.setScaleType(ScaleType.FIT_XY);
            ib.setImageBitmap(mButtonBitmap.get(bt));
            // Each button gets its own listener. The button's index is stored as its tag, and the
            // listener reads it back to choose the action.
            ib.setOnClickListener(new clickEvent());
            // the tag is the button's index, read back in clickEvent
            ib.setTag(i);
            ll.addView(ib, ibparams);
            llFun.addView(ll, llParentParams);
        }

        rlRoot.addView(llFun, llparams);

        RelativeLayout.LayoutParams adParams = new RelativeLayout.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT);
        // Places the ad area between the title image (id 1) and the button row (id 2). The ids are
        // set by hand so that these rules can refer to those views.
        adParams.addRule(RelativeLayout.ABOVE, llFun.getId());
        adParams.addRule(RelativeLayout.BELOW, iv.getId());
        adParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        // Uses the downloaded image if there is one, otherwise the fetched adId, otherwise the
        // constructor's key. For example, an mAd with an empty adId and no bitmap falls through to
        // the last branch.
        if (mAd != null && (!TextUtils.isEmpty(mAd.adId) || mAd.imageBitmap != null)) {
            if (mAd.imageBitmap != null) {
                adParams.topMargin = transformValue(10, 888, dm.heightPixels);
                adParams.bottomMargin = transformValue(10, 888, dm.heightPixels);
                ImageView ivAd = new ImageView(mContext);
                ivAd.setImageBitmap(mAd.imageBitmap);
                ivAd.setScaleType(ScaleType.CENTER_INSIDE);
                // The tag carries the ad's link to adClickEvent.
                ivAd.setTag(mAd.link);
                ivAd.setOnClickListener(new adClickEvent());
                rlRoot.addView(ivAd, adParams);
                // Posting defers the resize until after layout, when the view has a real width and
                // height.
                ivAd.post(new ImageRunnable(ivAd));
            } else {
                AdView adView = new AdView(mContext);
                adView.setAdUnitId(mAd.adId);
                adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
                rlRoot.addView(adView, adParams);
                adView.loadAd(new AdRequest.Builder().build());
            }
        } else {
            AdView adView = new AdView(mContext);
            adView.setAdUnitId(mAdmobKey);
            adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
            rlRoot.addView(adView, adParams);
            adView.loadAd(new AdRequest.Builder().build());
        }

        // FLAG_NOT_FOCUSABLE and a translucent pixel format let the semi-transparent background
        // show what lies beneath the overlay.
        WindowManager.LayoutParams contentparams = new WindowManager.LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 5, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE, PixelFormat.TRANSLUCENT);
        mContext.getWindowManager().addView(rlRoot, contentparams);

    }

    /**
     * Does nothing to the window when no overlay is held, but always clears isShow.
     */
    public void hide()
    {
        if (rlRoot != null) {
            rlRoot.removeAllViews();
            rlRoot.setVisibility(View.GONE);
            mContext.getWindowManager().removeView(rlRoot);
            rlRoot = null;
        }
        isShow = false;
    }

    /**
     * Reports the flag that show() sets and hide() clears.
     */
    public boolean getVisible() {
        return isShow;
    }


    /**
     * Opens the ad's link, posts a click report on the handler, then notifies the listener with
     * the same URL.
     */
    private class adClickEvent implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {

            String url = v.getTag().toString();
            openUrl(url);

            handler.post(new PingUrlRunnable(url));
            if (mOnViewListener != null) {
                mOnViewListener.OnAdClick(url);
            }
        }
    }

    private class clickEvent implements View.OnClickListener
    {

        @Override
        public void onClick(View v)
        {
            // Any tag other than 0, 1 or 2 does nothing.
            switch (Integer.parseInt(v.getTag().toString())) {
                case 0:
                    if (mOnViewListener != null) {
                        mOnViewListener.OnYesClick();
                    }
                    break;
                case 1:
                    if (mOnViewListener != null) {
                        mOnViewListener.OnMoreClick();
                    }
                    break;
                case 2:
                    // Hiding runs before the callback, so a listener that calls getVisible() sees
                    // false.
                    hide();
                    if (mOnViewListener != null) {
                        mOnViewListener.OnCancelClick();
                    }
                    break;
            }
        }
    }

    /**
     * Resizes the ad view to the bitmap's aspect ratio within the bounds that layout gave it, then
     * animates its horizontal scale from 0 to 1 over 500 ms.
     */
    private class ImageRunnable implements Runnable
    {
        private ImageView ivAd;

        public ImageRunnable(ImageView iv) {
            this.ivAd = iv;
        }

        @Override
        public void run()
        {
            ivAd.setScaleType(ScaleType.FIT_XY);
            // Example: a 600x400 view (ratio 1.5) and a 300x300 bitmap (ratio 1.0) give 1.5 > 1.0,
            // so the height stays 400 and the width becomes 400. The bitmap is read from mAd when
            // this runs.
            float rateConWH = (float) ivAd.getWidth() / ivAd.getHeight();
            float rateBitmap = (float) mAd.imageBitmap.getWidth() / mAd.imageBitmap.getHeight();

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivAd
                    .getLayoutParams();
            if (rateConWH > rateBitmap) {
                // 根据高放大
                params.height = ivAd.getHeight();
                params.width = (int) (params.height * rateBitmap);

            } else {
                // 根据宽放大
                params.width = ivAd.getWidth();
                params.height = (int) (params.width / rateBitmap);
            }

            ivAd.setLayoutParams(params);

            AnimatorSet set = new AnimatorSet();
            set.play(ObjectAnimator.ofFloat(ivAd, "scaleX", 0, 1));
            set.setDuration(500);
            set.start();

        }

    }

    /**
     * Static, so it holds no reference to the manager. It uses the shared static client.
     */
    static class PingUrlRunnable implements Runnable
    {
        private String url;

        public PingUrlRunnable(String url) {
            this.url = url;
        }

        @Override
        public void run()
        {
            RequestParams data = new RequestParams();
            // The clicked URL is sent as the form field "key".
            data.put("key", url);
            // the server's answer is not used
            client.post(POSTCLICKURL, data, new AsyncHttpResponseHandler()
            {

                @Override
                public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
                {
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                        Throwable error)
                {
                }
            });

        }

    }

    /**
     * Scales by actual/reference in float, then truncates. Example: (40, 888, 1776) gives 2.0 × 40
     * = 80. A zero reference would divide by zero, so callers pass the fixed design sizes.
     */
    public static int transformValue(int srcValue, int referenceDesignValue, int actualScreenValue)
    {
        return (int) ((float) actualScreenValue / (float) referenceDesignValue * (float) srcValue);
    }

    /**
     * Multiplies by the display density and adds 0.5, so a non-negative result rounds to the
     * nearest pixel. Example: density 1.5 and 3 dp give 4.5 + 0.5 = 5.
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Replaces any earlier listener. Every callback site checks for null, so passing null turns
     * the callbacks off.
     */
    public void setOnViewListener(OnViewListener l)
    {
        this.mOnViewListener = l;
    }

    public interface OnViewListener
    {

        void OnYesClick();

        void OnCancelClick();

        void OnMoreClick();

        void OnAdClick(String url);

    }

    /**
     * The intent carries only a data URI. Any exception from startActivity, such as no activity to
     * handle it, is caught, so the click report and listener callback still run.
     */
    private void openUrl(String url)
    {
        try {
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            mContext.startActivity(intent);

        } catch (Exception e) {
            // the link cannot be opened; ignored
        }
    }

}
