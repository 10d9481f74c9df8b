/*
 * Shows the page given by the "url" argument in a WebView, with a progress dialog that gives way
 * to a caution text if loading has not reached 100 when the dialog closes. Page scripts reach this
 * screen through the "CallBridge" object: a static listener takes each call when set; otherwise
 * "closeWindow" closes the screen and any other name is stored in the result intent. File inputs
 * on the page open an image picker, whose answer is passed back through the pending WebView
 * callback. finish() returns result code 36 with "result" set to true.
 */
package cn.evvoto.cateringsaas_tablet;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import cn.evvoto.appdata.Util;
import cn.evvoto.uicomponent.ProgressView;

public class WebActivity extends BaseFragment implements ProgressView.OnDismissListener {
    public static final int REQUESTCODE_OPENURL = 32;

    /**
     * Set once progress reaches 100 and checked when the dialog closes to choose between the page
     * and the caution text.
     */
    private boolean bLoadsuccess = false;
    /**
     * Result sent back on finish; the JavaScript bridge writes to it from a WebView thread, hence
     * the locks on it.
     */
    Intent res_data = new Intent();

    static public interface jsCallbackListener {
        public void onJsCallback(WebActivity activity, String funcName);
    }

    /**
     * Static, so while set it serves every instance and replaces the built-in "closeWindow" and
     * result handling.
     */
    static public jsCallbackListener _listener = null;

    class helpWebViewClient extends WebViewClient {
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            // Only main-frame failures on API 23 and up show an error dialog; failed subresources
            // are ignored.
            if (Build.VERSION.SDK_INT >= 23 && request.isForMainFrame())
                Util.Critical(getActivity(), "", error.getDescription(), "ok", null, null, null, true);
            super.onReceivedError(view, request, error);
        }

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Links on the opened page's own host load in this WebView; others open in the browser,
            // away from the page's bridge.
            if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(getStringArg("url", "")).getHost()))
                view.loadUrl(url);
            else
                Util.callDownload(getActivity(), url);
            // Returning true stops the WebView from navigating by itself; every link is either
            // loaded here or handed off.
            return true;
        }
    }

    class helpWebChromeClient extends WebChromeClient {
        /**
         * Set to null after progress reaches 100, so later progress events leave the closed dialog
         * alone.
         */
        private ProgressView _v = null;

        public helpWebChromeClient(ProgressView pv) {
            _v = pv;
        }

        // Undocumented file chooser callback, cannot be marked @Override
        public void openFileChooser(ValueCallback<Uri> uploadMsg) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
            uploadMessage = uploadMsg;
            openImageChooserActivity();
        }

        // For Android >= 5.0
        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> uploadMsg, WebChromeClient.FileChooserParams fileChooserParams) {
            uploadMessageAboveL = uploadMsg;
            openImageChooserActivity();
            return true;
        }

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            synchronized (this) {
                if (_v != null) {
                    // Page progress 0-100 is scaled to 0-1 for the dialog.
                    _v.EnableProgress(true, (float) newProgress / 100.0f);
                    if (newProgress == 100) {
                        bLoadsuccess = true;
                        _v.dismiss();
                        _v = null;
                    }
                }
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_web);
        // If this dialog closes before progress reaches 100, onDismissListener hides the WebView
        // and shows the caution text.
        ProgressView pv = ProgressView.showWait(this, 30000L);
        pv.EnableProgress(true, 0);
        pv.setTitleText("正在加载...");
        pv.setOnDismissListener(this);
        WebView mainWebView = (WebView) findViewById(R.id.webView);
        mainWebView.setWebViewClient(new helpWebViewClient());
        mainWebView.setWebChromeClient(new helpWebChromeClient(pv));
        // Allow JavaScript to be executed
        mainWebView.getSettings().setJavaScriptEnabled(true);
        mainWebView.getSettings().setDomStorageEnabled(true);
        mainWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mainWebView.getSettings().setAllowContentAccess(true);
        mainWebView.getSettings().setAllowFileAccess(true);
        mainWebView.getSettings().setAppCacheEnabled(true);
        mainWebView.getSettings().setAllowFileAccessFromFileURLs(false);
        mainWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);

        mainWebView.requestFocus(View.FOCUS_DOWN);
        // Exposes the @JavascriptInterface methods of this screen, here only invokeMethod, to page
        // scripts as CallBridge.
        mainWebView.addJavascriptInterface(this, "CallBridge");

        String url = getStringArg("url", null);
        if (url != null)
            mainWebView.loadUrl(url);
        mainWebView.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    public void finish() {
        // The lock keeps the bridge thread from changing res_data while it is being handed back.
        synchronized (res_data) {
            res_data.putExtra("result", true);
            setResult(36, res_data);
            super.finish();
        }
    }

    @Override
    public void onDismissListener(ProgressView pv) {
        if (!bLoadsuccess) {
            WebView mainWebView = (WebView) findViewById(R.id.webView);
            TextView txt = (TextView) findViewById(R.id.caution);
            mainWebView.setVisibility(View.GONE);
            txt.setVisibility(View.VISIBLE);
        }
    }

    @JavascriptInterface
    public void invokeMethod(String methodName) {
        if (TextUtils.isEmpty(methodName))
            return;
        if (_listener != null)
            _listener.onJsCallback(this, methodName);
        else {
            if (methodName.equals("closeWindow")) {
                super.finish();
            } else {
                synchronized (res_data) {
                    res_data.putExtra("jscall_name", methodName);
                }
            }
        }
    }

    ValueCallback<Uri> uploadMessage;
    ValueCallback<Uri[]> uploadMessageAboveL;
    /**
     * Equals 32768, distinct from REQUESTCODE_OPENURL (32).
     */
    private final static int FILE_CHOOSER_RESULT_CODE = 32 * 1024;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if (requestCode == FILE_CHOOSER_RESULT_CODE) {
            // Nothing is waiting when neither callback is pending.
            if (uploadMessage == null && uploadMessageAboveL == null)
                return;
            // A cancelled pick or missing data delivers null, which tells the WebView that no file
            // was chosen.
            Uri result = intent == null || resultCode != Activity.RESULT_OK ? null : intent.getData();

            if (uploadMessageAboveL != null) {
                onActivityResultAboveL(requestCode, resultCode, intent);
            } else if (uploadMessage != null) {
                uploadMessage.onReceiveValue(result);
                uploadMessage = null;
            }

        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void onActivityResultAboveL(int requestCode, int resultCode, Intent intent) {
        if (requestCode != FILE_CHOOSER_RESULT_CODE || uploadMessageAboveL == null)
            return;
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                if (dataString != null)
                    results = new Uri[]{Uri.parse(dataString)};
            }
        }
        uploadMessageAboveL.onReceiveValue(results);
        uploadMessageAboveL = null;
    }

    /**
     * Opens the system chooser for any openable image; the answer arrives in onActivityResult
     * under FILE_CHOOSER_RESULT_CODE.
     */
    private void openImageChooserActivity() {
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        startActivityForResult(Intent.createChooser(i, "Image Chooser"), FILE_CHOOSER_RESULT_CODE);
    }
}
