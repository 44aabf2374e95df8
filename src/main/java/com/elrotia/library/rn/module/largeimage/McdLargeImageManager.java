/*
 * Exposes McdLargeImageView to JavaScript as "McdLargeImageView". Props for the source URL,
 * whether to load and whether to report load events are passed to the view as they arrive. After
 * each update batch, onAfterUpdateTransaction calls maybeUpdateView, so the view can act once on
 * all the changes. Load events are direct events mapped to onLoadStart, onLoad, onError and
 * onLoadEnd. release is called when React Native drops the view.
 */
package com.elrotia.library.rn.module.largeimage;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.common.MapBuilder;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;
import com.facebook.react.views.image.ImageLoadEvent;
import com.elrotia.library.utils.ExtendUtil;

import java.util.Map;

/**
 * MANAGER:MCD_LARGE_IMAGE_VIEW
 * 大图方案相关类
 */
public class McdLargeImageManager extends SimpleViewManager<McdLargeImageView> {

  public static final String REACT_CLASS = "McdLargeImageView";

  @NonNull
  @Override
  public McdLargeImageView createViewInstance(ThemedReactContext reactContext) {
    McdLargeImageView view = new McdLargeImageView(reactContext);
    // Each new view starts disabled. Nothing in this manager enables it again.
    view.setEnabled(false);
    return view;
  }

  /**
   * 开启 Load 类事件监听
   *
   * @param view          view
   * @param isNotifyLoad  是否通知
   */
  @ReactProp(name = "shouldNotifyLoadEvents")
  public void setLoadHandlersRegistered(McdLargeImageView view, boolean isNotifyLoad) {
    view.setShouldNotifyLoadEvents(isNotifyLoad);
  }

  /**
   * 设置大图地址
   *
   * @param view      view
   * @param imageUrl  图片地址
   */
  @ReactProp(name = "src")
  public void setSrc(McdLargeImageView view, String imageUrl) {
    if (view != null) {
      // The URL passes through ExtendUtil.convertHttpToHttps before the view gets it. A null view
      // is ignored.
      view.setImageUrl(ExtendUtil.convertHttpToHttps(imageUrl));
    }
  }

  /**
   * 是否需要加载图片
   *
   * @param view          view
   * @param needLoading   是否加载图片
   */
  @ReactProp(name = "needLoading")
  public void setNeedLoading(McdLargeImageView view, boolean needLoading) {
    if (view != null) {
      view.setNeedLoading(needLoading);
    }
  }

  @Nullable
  @Override
  public Map getExportedCustomDirectEventTypeConstants() {
    // The keys are the native event names built by ImageLoadEvent.eventNameForType. The view must
    // dispatch events under these same names, or the JS handlers never fire. As direct events they
    // reach only this view's handlers and do not bubble.
    return MapBuilder.of(
            ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_START),
            MapBuilder.of("registrationName", "onLoadStart"),
            ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD),
            MapBuilder.of("registrationName", "onLoad"),
            ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_ERROR),
            MapBuilder.of("registrationName", "onError"),
            ImageLoadEvent.eventNameForType(ImageLoadEvent.ON_LOAD_END),
            MapBuilder.of("registrationName", "onLoadEnd")
    );
  }

  @Override
  public void onAfterUpdateTransaction(@NonNull McdLargeImageView view) {
    super.onAfterUpdateTransaction(view);
    // Runs once after all the props in a batch are set, so the view sees src and needLoading
    // together.
    view.maybeUpdateView();
  }

  @Override
  public void onDropViewInstance(@NonNull McdLargeImageView view) {
    super.onDropViewInstance(view);
    // The base class cleans up first, then release runs on the dropped view.
    if (view != null) {
      view.release();
    }
  }

  @Override
  public String getName() {
    return REACT_CLASS;
  }
}
