/*
 * Shows HTML strings in a WebView with a cached stylesheet and script linked into the page head,
 * and exposes a JavaScript bridge. Long presses are consumed. Through setOnClickerListener, a
 * short tap can be forwarded as an item click on an AdapterView row. That click is sent after a
 * 500 ms delay unless the static isJs flag is set during the wait.
 */
package com.weldara.o2o.ui.widgets.webview;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;

import com.weldara.o2o.comm.html.JavascriptInterface;
import com.weldara.o2o.comm.uitl.PathUtil;

public class MultiWebView extends WebView implements JavascriptInterface.JavascriptInterfaceCallback {
    /**
     * Both asset paths point into PathUtil.cacheMainPath, so the files must already be there when
     * a page loads.
     */
    public final static String FILE_CSS = "file:///" + PathUtil.cacheMainPath + "/test.css";
    public final static String FILE_JS = "file:///" + PathUtil.cacheMainPath + "/app.js";
    private final String HEAD = "<head><link rel=\"stylesheet\" type=\"text/css\" href=\"" + FILE_CSS + "\">" +
            "<script src=\"" + FILE_JS + "\"></script></head>";
    public WebViewClickListener clickListener;

    public MultiWebView(Context context) {
        super(context);
        init();
    }

    public MultiWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void init() {
        // webview属性设置
        WebSettings mWebSettings = getSettings();
        mWebSettings.setJavaScriptEnabled(true);// 设置WebView是否支持Javascript
        mWebSettings.setBuiltInZoomControls(true);// 设置是否支持缩放
        mWebSettings.setLightTouchEnabled(true);//设置支持触摸
        mWebSettings.setSupportZoom(false);//设置支持缩放,设置支持手势放大缩小图片
        mWebSettings.setUseWideViewPort(false);// 不使用宽视口
        mWebSettings.setDefaultTextEncodingName("UTF-8");// 设置WebView的字体编码

        // Page scripts reach the bridge under the global name MobileJavascriptInterface.
        addJavascriptInterface(new JavascriptInterface(getContext(), this), "MobileJavascriptInterface");//与js交互类
        // 长按WebView
        setOnLongClickListener(new View.OnLongClickListener() {
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's default long-press
                // handling does not run.
                return true;
            }
        });
        // Passing true also removes cached disk files.
        clearCache(true);
    }

    public void setOnClickerListener(AdapterView adapterView, int position) {
        // Each call replaces the previous listener, so only the latest adapter view and position
        // receive taps.
        clickListener = new WebViewClickListener(this, adapterView, position);
        setOnTouchListener(clickListener);
    }

    //事件分发
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void onJavascriptExecute(final JavascriptInterface.JavascriptAction action, final String... args) {
    }

    public void showData(String str) {
        // The head is inserted after each literal "<html>" tag; a page without that exact tag
        // loads with no stylesheet or script.
        str = str.replace("<html>", "<html>" + HEAD);
        loadDataWithBaseURL(null, str, "text/html", "utf-8", null);
    }

    // 内部类实现OnTouchListener接口
    public static class WebViewClickListener implements View.OnTouchListener {
        private float x;
        private float y;
        /**
         * Largest movement, in pixels on each axis, that still counts as a tap: down at (10,10)
         * and up at (11.5,10) clicks, while up at (12,10) does not.
         */
        private float offset = 2.0F;
        public static long time;
        public static boolean isJs = false;
        AdapterView adapterView;
        int position;
        WebView webView;

        /**
         * Created without a looper, so it runs on the thread that built the listener; message 0
         * performs the row click there rather than on the timer thread.
         */
        Handler handler = new Handler() {
            @Override
            public void dispatchMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        adapterView.performItemClick(webView, position, 0);
                        break;
                    default:
                        break;
                }
            }
        };

        public WebViewClickListener(WebView webView, AdapterView adapterView, int position) {
            this.adapterView = adapterView;
            this.position = position;
            this.webView = webView;
        }

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            int action = event.getAction();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    x = event.getX();
                    y = event.getY();
                    break;
                case MotionEvent.ACTION_UP:
                // A cancelled gesture that stayed within the offset also counts as a tap.
                case MotionEvent.ACTION_CANCEL:
                    if (Math.abs(event.getX() - x) < offset && Math.abs(event.getY() - y) < offset) {
                        sendClick();
                    }
                    break;
                default:
                    break;
            }
            // Always returns false, so the WebView still receives and handles every event.
            return false;
        }

        public void sendClick() {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        // The wait gives a page script time to set isJs. The flag is cleared after
                        // every wait, whether or not the click was sent.
                        Thread.sleep(500L);
                        if (!isJs)
                            handler.sendEmptyMessage(0);
                        isJs = false;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }

                }
            }).start();
        }
    }
}
