/*
 * Shows one image from a URL passed as the "url" argument. The URL is placed into an HTML page
 * loaded into a WebView, while a progress dialog follows the page's load progress. The WebView's
 * chrome client updates that dialog and, when loading reaches 100, sets bLoadsuccess and dismisses
 * it. The activity is the dismiss listener, so it can tell a completed load from other dismissals.
 */
package cn.evvoto.cateringsaas_tablet;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import cn.evvoto.uicomponent.ProgressView;

public class ImageDisplayActivity extends BaseFragment implements ProgressView.OnDismissListener {
    String template = "<!DOCTYPE HTML><html lang=\"zh-CN\"><meta charset=\"UTF-8\"><head></head><body><img src=\"$URL\" /></body></html>";
    private boolean bLoadsuccess = false;
    /**
     * The cast requires the caller to be a FragmentActivity. Any other Activity throws
     * ClassCastException.
     */
    public static void showWebPage(Activity activity, String url){
        ImageDisplayActivity.showWithStringArg((FragmentActivity) activity, ImageDisplayActivity.class, "url", url);
    }
    @Override
    protected void onFragmentCreate(Bundle savedInstanceState) {
        setContentView(R.layout.activity_image_display);
        final ProgressView pv = ProgressView.showWait(this, 30000);
        pv.EnableProgress(true, 0);
        pv.setTitleText("正在加载...");
        pv.setOnDismissListener(this);
        WebView eulaView = (WebView) (findViewById(R.id.eulaView));
        eulaView.getSettings().setBlockNetworkImage(false);
        eulaView.setWebChromeClient(new helpWebChromeClient(pv));
        eulaView.getSettings().setJavaScriptEnabled(true);
        eulaView.getSettings().setBuiltInZoomControls(true);
        eulaView.getSettings().setSupportZoom(true);
        eulaView.requestFocus(View.FOCUS_DOWN);

        String url = getStringArg("url", "");
        // escape the url so it cannot break out of the src attribute
        String content = template.replace("$URL", TextUtils.htmlEncode(url));
        eulaView.loadData(content, "text/html", "UTF-8");
        eulaView.requestFocus(View.FOCUS_DOWN);
    }

    @Override
    public void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * An inner class, so it can set the outer bLoadsuccess flag when loading completes.
     */
    class helpWebChromeClient extends WebChromeClient {

        private final ProgressView _v;

        public helpWebChromeClient(final ProgressView pv) {
            _v = pv;
        }

        @Override
        public void onProgressChanged(WebView view, int progress) {
            // WebView progress runs from 0 to 100 and is scaled to the dialog's 0–1 range, so 45
            // becomes 0.45.
            _v.EnableProgress(true, progress / 100f);
            if (progress == 100) {
                bLoadsuccess = true;
                _v.dismiss();
            }
            super.onProgressChanged(view, progress);
        }
    }

    @Override
    public void onDismissListener(ProgressView view) {
        // bLoadsuccess is still false here only if the dialog was dismissed before the page
        // reported 100.
        if (!bLoadsuccess) {
            WebView eulaView = (WebView) (findViewById(R.id.eulaView));
            TextView textView = (TextView) (findViewById(R.id.caution));
        }
    }
}
