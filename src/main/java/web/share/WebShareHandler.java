/*
 * Helpers for a web screen: saving or opening downloads, showing share options described by a JSON
 * message, tagging URLs with the current API environment, toggling a header from a URL flag, and
 * loading pages. loadPage writes cookies through CookieUtil before loading. bindDownloadListener
 * routes every WebView download to downloadFile. All actions use the FragmentActivity passed to
 * the constructor.
 */
package web.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.model.sso.ShareModel;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.DialogUtil;
import com.elrotia.library.utils.FileUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.web.McdWebView;
import com.elrotia.web.R;
import com.elrotia.web.activity.BaseWebActivity;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import app.api.AppConfig;
import app.api.share.CopyLinkShare;
import app.api.share.CopyShareItem;
import app.api.share.ImageShareItem;
import app.api.share.LinkShareItem;
import app.core.base.share.MiniProgramShareItem;
import app.api.share.PosterShareDialog;
import app.api.share.ShareChannel;
import app.ui.loading.LoadingHost;
import app.track2.CookieUtil;
import web.chooserapi.WebActivityView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebShareHandler implements LoadingHost<WebActivityView> {

    /**
     * 环境标识的URL参数名
     */
    private final static String ENV_H = "envH";

    /**
     * Serves as the context for toasts, intents, share items, the share dialog and cookie
     * injection.
     */
    public FragmentActivity activity;

    public WebShareHandler(FragmentActivity activity, WebActivityView webActivityView) {
        this.activity = activity;
    }

    /**
     * 下载文件
     *
     * @param srcUrl
     */
    public final void downloadFile(String srcUrl) {
        if (TextUtils.isEmpty(srcUrl)) {
            return;
        }

        // Only PNG and JPG Base64 data URIs are saved to the gallery; every other URL, including
        // other data URIs, goes to an external viewer.
        if (srcUrl.startsWith("data:image/png;base64") || srcUrl.startsWith("data:image/jpg;base64")) {
            if (TextUtils.isEmpty(srcUrl)) {
                DialogUtil.showShortPromptToast(activity, R.string.web_fail_to_download);
            } else {
                // Only the text after the first comma is decoded into the bitmap.
                Bitmap bitmap = BitmapUtil.stringToBitmap(srcUrl.substring(srcUrl.indexOf(",") + 1));
                // The current time in milliseconds names the image, so saves made in different
                // milliseconds get different file names.
                String picTime = String.valueOf(System.currentTimeMillis());
                try {
                    FileUtil.saveImageToGallery(activity, bitmap,"PhotoAlbum", picTime);
                    DialogUtil.showLongPromptToast(activity, R.string.web_download_image_success);
                } catch (Exception ex) {
                    LogUtil.e("e.a.k.e.a", ex.getMessage());
                    DialogUtil.showShortPromptToast(activity, R.string.web_fail_to_download);
                }
            }
            return;
        }

        if (TextUtils.isEmpty(srcUrl)) {
            DialogUtil.showShortPromptToast(activity, R.string.web_fail_to_download);
            return;
        } else {
            Uri uri;
            uri = Uri.parse(srcUrl);
            // The link opens in whatever app handles ACTION_VIEW for it; if no app can,
            // startActivity throws and a failure toast is shown.
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                activity.startActivity(intent);
            } catch (Exception e) {
                DialogUtil.showShortPromptToast(activity, R.string.web_fail_to_download);
            }
        }
    }

    /**
     * 分享
     *
     * @param message
     */
    public void share(final String message) {
        ShareModel shareModel = new ShareModel();
        try {
            // Each string field uses optString, so a missing key becomes an empty string rather
            // than an error.
            JSONObject jsonObject = new JSONObject(message);
            shareModel.setUserName(jsonObject.optString("userName"));
            shareModel.setPath(jsonObject.optString("path"));
            shareModel.setTitle(jsonObject.optString("title"));
            shareModel.setContent(jsonObject.optString("content"));
            shareModel.setUrl(jsonObject.optString("url"));
            shareModel.setPosterBase64Img(jsonObject.optString("posterImg"));
            shareModel.setImageUrl(jsonObject.optString("imageUrl"));
            shareModel.setThumbUrl(jsonObject.optString("thumbUrl"));

            List<ShareChannel> shareChannels = new ArrayList<>();

            // getJSONArray throws when "channels" is missing or is not an array; the catch below
            // then logs the error and nothing is shown.
            JSONArray jsonArrayCustomData = jsonObject.getJSONArray("channels");
            for (int k = 0; k < jsonArrayCustomData.length(); k++) {
                JSONObject channelObject = jsonArrayCustomData.getJSONObject(k);
                // An entry without a "channel" key reads as 0 and becomes a mini-program item;
                // codes outside 0 to 4 are skipped.
                int channel = channelObject.optInt("channel");
                switch (channel) {
                    case 0:
                        shareChannels.add(new MiniProgramShareItem(activity, channelObject.optInt("type")));
                        break;
                    case 1:
                        shareChannels.add(new LinkShareItem(activity, channelObject.optInt("type")));
                        break;
                    case 2:
                        shareChannels.add(new ImageShareItem(activity, channelObject.optInt("type")));
                        break;
                    case 3:
                        shareChannels.add(new CopyShareItem(activity));
                        break;
                    case 4:
                        shareChannels.add(new CopyLinkShare(activity));
                }
            }

            // A single channel shares at once with no dialog; zero or several channels open the
            // poster dialog.
            if (shareChannels.size() == 1) {
                shareChannels.get(0).share(shareModel);
            } else {
                PosterShareDialog posterShareDialog = new PosterShareDialog(activity);
                posterShareDialog.bindShareContent(shareChannels, shareModel);
                // Inside the web activity, the dialog subtitle shows the page title.
                if (activity instanceof BaseWebActivity) {
                    BaseWebActivity baseWebActivity = (BaseWebActivity) activity;
                    String webTitle = baseWebActivity.getWebTitle();
                    posterShareDialog.subtitleText = webTitle;
                    posterShareDialog.show();
                } else {
                    posterShareDialog.show();
                }
            }
        } catch (JSONException e) {
            LogUtil.i("e.a.k.e.a","share failed:{}", e.getMessage());
        }
    }

    /**
     * Adds an envH parameter whose tag depends on the current API base URL. Empty or null input is
     * returned unchanged. A base URL not in the list adds nothing, and the URL comes back as
     * rebuilt by Uri.Builder.
     */
    public String appendEnvParam(String inputUrl) {
        if (TextUtils.isEmpty(inputUrl)) {
            return inputUrl;
        }
        Uri originalUri = Uri.parse(inputUrl);
        Uri.Builder builder = originalUri.buildUpon();
        String envTag = "";
        // A switch on a String compares with equals, so the base URL must match exactly, trailing
        // slash included.
        switch (HttpManager.Companion.getInstance().getUrl()) {
            case "https://api.service.example/":
                envTag = "r1";
                break;
            case "https://api2.service.example/":
                envTag = "r2";
                break;
            case "https://api-uat.backend.example/":
                envTag = "u1";
                break;
            case "https://api2-uat.backend.example/":
                envTag = "u2";
                break;
            case "https://api-stg.backend.example/":
                envTag = "st1";
                break;
            case "https://api-pt.backend.example/":
                envTag = "p1";
                break;
            case "https://api2-pt.backend.example/":
                envTag = "p2";
                break;
            case "https://api-pt.service.example/":
                envTag = "p3";
                break;
            case "https://api2-pt.service.example/":
                envTag = "p4";
                break;
            case "https://api-sit.backend.example/":
                envTag = "s1";
                break;
            case "https://ali-sit.backend.example/":
                envTag = "s2";
                break;
            case "https://api-dev.backend.example/":
                envTag = "d1";
                break;
            case "https://api-test.backend.example/":
                envTag = "t1";
                break;
        }
        if (!TextUtils.isEmpty(envTag)) {
            // With a fragment, the tag goes inside it: "#/home" becomes "#/home?envH=tag", and
            // "#/home?a=1" becomes "#/home?a=1&envH=tag".
            if (originalUri.getFragment() != null) {
                String newFragmentPrefix = originalUri.getEncodedFragment().contains("?") ? "&" : "?";
                builder.encodedFragment(originalUri.getEncodedFragment() + newFragmentPrefix + ENV_H + "=" + envTag);
            } else {
                // Without a fragment, the tag is added as an ordinary query parameter, encoded by
                // the builder.
                builder.appendQueryParameter(ENV_H, envTag);
            }
        }
        return builder.toString();
    }

    /**
     * The header shows unless the URL query has hiddenHeader=1. An empty URL or a parse failure
     * leaves it visible, and a null headerView is ignored.
     */
    public void updateHeaderVisibility(String url,View headerView) {
        if (TextUtils.isEmpty(url)) {
            if(headerView!=null)
                headerView.setVisibility(View.VISIBLE);
            return;
        }
        boolean hiddenHeader = false;
        try {
            // getQueryParameter throws on opaque URIs such as a mailto: link; the catch keeps
            // hiddenHeader false.
            hiddenHeader = "1".equals(Uri.parse(url).getQueryParameter("hiddenHeader"));
        } catch (Exception e) {
            LogUtil.e("a",e.getMessage());
        }
        if(headerView!=null)
            headerView.setVisibility(hiddenHeader ? View.GONE : View.VISIBLE);
    }

    /**
     * Both branches inject cookies for the URL before loading it, so the first request for the
     * page carries them. The same URL then goes to the JS hook and the log.
     */
    public void loadPage(McdWebView mWebView, String url) {
        if (mWebView == null) {
            return;
        }
        if (AppConfig.isUrlDecodeEnabled()) {
            String decodeUrl = url;
            CookieUtil.injectCookies(activity, decodeUrl);
            mWebView.loadUrl(decodeUrl);
            JSHookAop.loadUrl(mWebView, decodeUrl);
            LogUtil.i("a","loadUrl:{}", decodeUrl);
        } else {
            CookieUtil.injectCookies(activity, url);
            mWebView.loadUrl(url);
            JSHookAop.loadUrl(mWebView, url);
            LogUtil.i("a","loadUrl:{}", url);
        }
    }

    /**
     * Only the download URL is passed on; the user agent, content disposition, MIME type and
     * length are ignored. A null WebView is skipped.
     */
    public void bindDownloadListener(McdWebView mWebView) {
        if (mWebView == null) {
            return;
        }

        mWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                downloadFile(url);
            }
        });
    }

}
