/*
 * Serves component calls that open web content, chosen by the call's action name. "web_fragment"
 * builds a web fragment, "web_view" builds a web view and starts loading it, and any other action
 * launches the web activity. The two built objects go back in the result, while the activity
 * branch returns a plain success. Each branch sends its result before onCall returns false.
 */
package app.track2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.elrotia.web.McdWebView;
import com.elrotia.web.activity.BaseWebActivity;
import com.elrotia.web.fragment.BaseWebFragment;
import com.sensorsdata.analytics.android.sdk.jsbridge.JSHookAop;

import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.CC;

import java.io.Serializable;
import java.util.Map;

public class ComponentWeb implements IComponent {

    @Override
    public String getName() {
        // Callers address this component by this exact name.
        return "ComponentWeb";
    }

    @Override
    public boolean onCall(CC routeRequest) {
        Object webView;
        Context context = routeRequest.getContext();
        if ("web_fragment".equals(routeRequest.getActionName())) {
            String url = (String) routeRequest.getParamItem("url");

            Object param = routeRequest.getParamItem("showTitle");
            // A missing showTitle defaults to true; a value that is not a Boolean makes this cast
            // throw.
            boolean showTitle = param == null || (boolean) param;
            webView = new BaseWebFragment(url, "", showTitle);
        } else if ("web_view".equals(routeRequest.getActionName())) {
            Context context2 = context;
            McdWebView mcdWebView = new McdWebView(context2);
            String url2 = (String) routeRequest.getParamItem("url");
            mcdWebView.loadUrl(url2);
            JSHookAop.loadUrl(mcdWebView, url2);

            webView = mcdWebView;
        } else {
            Intent intent = new Intent(context, BaseWebActivity.class);
            // Starting an activity from a context that is not an Activity needs
            // FLAG_ACTIVITY_NEW_TASK.
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            String title = (String) routeRequest.getParamItem("title");
            String url3 = (String) routeRequest.getParamItem("url");
            Map<String, Object> h5ExtraData = (Map<String, Object>) routeRequest.getParamItem("h5_extra_data");
            intent.putExtra("title", title);
            intent.putExtra("url", url3);
            // A null map goes in as a null extra; a map that is not Serializable makes the cast
            // throw.
            intent.putExtra("h5_extra_data", (Serializable) h5ExtraData);
            context.startActivity(intent);
            CC.sendCCResult(routeRequest.getCallId(), CCResult.success());
            return false;
        }
        CC.sendCCResult(routeRequest.getCallId(), CCResult.successWithNoKey(webView));
        return false;
    }
}
