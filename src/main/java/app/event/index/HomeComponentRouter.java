package app.event.index;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.rn.McdReactNativeActivity;
import com.elrotia.library.utils.NumberUtil;
import com.ralnotra.gma.cn.activity.AIPhotoActivity;
import com.ralnotra.gma.cn.activity.AppDebugActivity;
import com.ralnotra.gma.cn.activity.MainActivity;
import com.ralnotra.gma.cn.model.home.MessageCountModel;

import app.api.AppConfig;
import io.reactivex.Observable;
import com.billy.cc.core.component.CCResult;
import com.billy.cc.core.component.IComponent;
import com.billy.cc.core.component.CC;
import app.router.JsonConvertUtil;
import app.router.UrlRouter;
import app.util.MapBuilder;

import java.util.Map;

import org.jetbrains.annotations.NotNull;

/**
 * 功能:
 * 1、app内路由部分功能实现
 */
public class HomeComponentRouter implements IComponent {

    @Override
    public boolean onCall(CC request) {
        Context context = request.getContext();

        String path = request.getActionName();
        if ("home".equals(path)) {
            // 主页
            Map<String, Object> params = request.getParams();

            Object selectedIndex = params.get("selectedIndex");
            Object selectedName = params.get("selectedName");

            Intent intent = new Intent(context, MainActivity.class);
            if (selectedName != null) {
                intent.putExtra("selectedName", selectedName.toString());
            } else {
                if (selectedIndex != null) {
                    intent.putExtra("selectedIndex", NumberUtil.getInteger(selectedIndex.toString(), 0));
                }
            }
            Object extParams = request.getParamItem("extParams");
            if (extParams != null) {
                intent.putExtra("extParams", extParams.toString());
            }

            Object redirectUrl = request.getParamItem("redirectUrl");
            if (redirectUrl != null) {
                intent.putExtra("redirectUrl", redirectUrl.toString());
            }


            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else  if ("react_native".equals(path)) {
            // RN页面
            Intent intent = new Intent(context, McdReactNativeActivity.class);
            Bundle bundle = JsonConvertUtil.convertMapToBundle(request.getParams());
            intent.putExtras(bundle);

            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("unread_msg_count".equals(path)) {
            // 消息未读数
            if (AppConfig.isLoggedIn()) {
                final Map<String, Object> param = MapBuilder.of("biz_from", "1025", "biz_scenario", "201");
                Observable<MessageCountModel> apiCall = HttpManager.Companion.getInstance().getService(HomeApiService.class).getUnreadCount(param);
                APISubscriber<Object> subscriber = new APISubscriber<>(new APICallback<Object>() {
                    @Override
                    public void onError(@NotNull APIException e) {
                        CC.sendCCResult(request.getCallId(), CCResult.error(e.getMessage()));
                    }

                    @Override
                    public void onNext(Object result) {
                        MessageCountModel output = (MessageCountModel) result;
                        if (output != null) {
                            CC.sendCCResult(request.getCallId(), CCResult.successWithNoKey(output.count));
                        } else {
                            CC.sendCCResult(request.getCallId(), CCResult.error("output is null"));
                        }
                    }
                });

                HttpManager.Companion.getInstance().toSubscribe(apiCall, subscriber);
                return true;
            } else {
                // 用户未登录
                return false;
            }
        } else if ("app_debug_page".equals(path)) {
            Intent intent = new Intent(context, AppDebugActivity.class);
            Bundle bundle = JsonConvertUtil.convertMapToBundle(request.getParams());
            intent.putExtras(bundle);

            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("app_unity".equals(path)) {
            // 扫码能力
            UrlRouter.startComponentDefault(context, "ComponentQr", "capture");
        } else if ("home_without_tab_change".equals(path)) {
            Intent intent = new Intent(context, MainActivity.class);
            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        } else if ("ai_photo".equals(path)) {
            Intent intent = new Intent(context, AIPhotoActivity.class);
            Bundle bundle = JsonConvertUtil.convertMapToBundle(request.getParams());
            intent.putExtras(bundle);

            context.startActivity(intent);
            CC.sendCCResult(request.getCallId(), CCResult.success());
        }

        return false;
    }

    @Override
    public String getName() {
        return "ComponentHome";
    }

}
