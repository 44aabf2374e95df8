/*
 * Builds the home screen's card list from a network home response, a time-scoped local cache and
 * several follow-up requests, reporting each step to a HomeView. loadHomeFromCache first shows
 * saved or bundled JSON, and fetchHomeData replaces it once the server answers. The
 * isHomeDataLoaded flag keeps late cache results from overwriting network data. applyHomeOutput
 * turns a HomeOutput into the shared cards list, routing each section through syncCache, which
 * stores or looks up time-scoped entries in shared preferences. fetchNearestStore resolves the
 * nearby store and marketingStoreCode, which then scope the home data, right card and promotion
 * requests, while isVicinityRequesting and vicinityLatch make overlapping store lookups wait for
 * the one in flight.
 */
package app.home.secondfloor;

import android.text.TextUtils;

import androidx.fragment.app.FragmentActivity;

import com.github.florent37.viewanimator.ViewAnimator;
import com.elrotia.library.model.store.StoreInfoOutput;
import com.elrotia.library.net.retrofit.APICallback;
import com.elrotia.library.net.retrofit.APIException;
import com.elrotia.library.net.retrofit.APISubscriber;
import com.elrotia.library.net.retrofit.HttpManager;
import com.elrotia.library.utils.BitmapUtil;
import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.elrotia.library.utils.LogUtil;
import com.elrotia.library.utils.NumberUtil;
import com.elrotia.library.utils.SharedPreferenceUtil;
import com.elrotia.library.utils.TimeUtil;
import com.ralnotra.gma.cn.fragment.GetMarketingStoreListener;
import com.ralnotra.gma.cn.model.home.CityOutput;
import com.ralnotra.gma.cn.model.home.HomeCardInput;
import com.ralnotra.gma.cn.model.home.HomeItemOutput;
import com.ralnotra.gma.cn.model.home.HomeOutput;
import com.ralnotra.gma.cn.model.home.HomePromotionOutput;
import com.ralnotra.gma.cn.model.home.HomeRightCardOutput;
import com.ralnotra.gma.cn.model.home.HotActivityOutput;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.model.home.IBrokenModel;
import com.ralnotra.gma.cn.model.home.IShiftModel;
import com.ralnotra.gma.cn.model.home.SecondFloorInfo;
import com.ralnotra.gma.cn.model.home.SecondFloorLottieConfig;
import com.ralnotra.gma.cn.model.home.StoreOutput;
import com.ralnotra.gma.cn.model.home.viewholder.HomeActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeBrokenActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeIndexModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeShiftActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.HomeVideoActivityModel;
import com.ralnotra.gma.cn.model.home.viewholder.NearbyStoreModel;
import com.ralnotra.gma.cn.model.home.viewholder.SubMenuModel;
import com.ralnotra.gma.cn.model.home.viewholder.TimeItem;

import app.api.AppConfig;
import app.ui.loading.LoadingHost;
import app.event.index.HomeApiService;
import app.home.callback.HomeView;
import app.settings.AppSettings;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.jetbrains.annotations.NotNull;

import io.reactivex.Observable;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HomeSecondPresenter implements LoadingHost<HomeView> {
    public static final String TAG = "HomeSecondPresenter";

    /**
     * Ordered models handed to the view, created on the first applyHomeOutput; addCard and the
     * indexOf lookups in the callbacks rely on that call having run.
     */
    public List<IBaseModel> cards;
    public HomeIndexModel indexModel;
    public SubMenuModel subMenuModel;
    /**
     * Code of the nearest pickup store from the last fetchNearestStore response, or empty when
     * that response had none; loadRightCard stamps it onto the right card.
     */
    public String storeCode;
    /**
     * Store code that scopes the home data and hot activity requests; fetchHomeData drops
     * responses whose request code no longer equals it, and fetchNearestStore fills it only while
     * it is empty.
     */
    public String marketingStoreCode;
    /**
     * Lets a second fetchNearestStore call wait for the one in flight: the waiter creates it on
     * demand, and releaseVicinityLock or stopAnimators counts it down.
     */
    public CountDownLatch vicinityLatch;
    /**
     * Subscription of the waiting branch in fetchNearestStore, disposed by stopAnimators.
     */
    public Disposable requestDisposable;
    /**
     * Be code of the response's mdsStore from the last store lookup, or empty when the response
     * had no mdsStore.
     */
    public String pendingStoreCode;
    /**
     * Last accepted network response, also written to preferences at the end of fetchHomeData's
     * onNext.
     */
    public HomeOutput homeOutput;
    public HotActivityOutput hotActivityOutput;
    public NearbyStoreModel nearbyStoreModel;
    /**
     * True from the start of a nearest-store request until releaseVicinityLock; volatile so a
     * write made in one thread is seen by the thread that checks it.
     */
    public volatile boolean isVicinityRequesting = false;

    /**
     * Helper that downloads second-floor assets for the view; fetchHomeData's onError nulls it and
     * the next successful response recreates it.
     */
    public SecondFloorInfo secondFloorInfo = new SecondFloorInfo();

    /**
     * Store the user picked; when set, it takes precedence over the nearest store in
     * AppConfig.setStore and in loadPromotion.
     */
    public StoreInfoOutput pickupStore = null;
    /**
     * Set once a network home response is accepted; from then on both cache loaders discard their
     * results.
     */
    public boolean isHomeDataLoaded = false;
    public FragmentActivity activity;
    public HomeView view;

    public HomeSecondPresenter(FragmentActivity activity, HomeView view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Answers from the cached marketingStoreCode when one exists and no refresh is forced;
     * otherwise fetchNearestStore reports to the listener when its lookup ends, with null on
     * failure or without location.
     */
    public void fetchStoreCode(boolean forceRefresh, GetMarketingStoreListener listener) {
        LogUtil.i(TAG, "onGetStoreCode ");
        String cacheStoreCode = marketingStoreCode;
        if (TextUtils.isEmpty(cacheStoreCode) || forceRefresh) {
            fetchNearestStore(listener);
        } else if (listener != null) {
            listener.onGetStoreCode(cacheStoreCode);
        }
    }

    /**
     * Used as the listener in refreshStoreCode, so every store resolution is followed by a fresh
     * home data request.
     */
    public void refreshHomeData(String marketingStoreCode) {
        fetchHomeData();
    }

    /**
     * Builds the card list from a home response; isNet true writes each section into the
     * time-scoped cache, while false lets syncCache swap in a cached section valid for the current
     * hour before the section is read. A null output is ignored.
     */
    public final void applyHomeOutput(HomeOutput output, boolean isNet) {
        if (output == null) {
            return;
        }
        if (cards == null) {
            cards = new ArrayList<>();
        }
        if (indexModel == null) {
            indexModel = new HomeIndexModel();
        }
        if (subMenuModel == null) {
            subMenuModel = new SubMenuModel();
        }
        boolean isHotActivityVisible = false;
        if (output.categoryList != null) {
            for (HomeItemOutput item : output.categoryList) {
                try {
                    // Runs before the template switch so that, offline, the item's list, timeList
                    // and title may already be replaced by a cached entry; a failure only logs,
                    // and the item is then used as received.
                    syncCache(isNet, item.templateId, item, output);
                } catch (Exception e) {
                    LogUtil.d(TAG, e.getMessage());
                }

                // Template 3 feeds the index model at most two entries: a list of five yields
                // entries 0 and 1, and a list of two or fewer is passed as is.
                if (item.templateId == 3) {
                    if (item.list != null && item.list.size() > 2) {
                        indexModel.setList(item.list.subList(0, 2));
                    } else if (item.list != null) {
                        indexModel.setList(item.list);
                    }
                } else if (item.templateId == 2) {
                    if (!ExtendUtil.isListNull(item.list)) {
                        subMenuModel.list = item.list;
                    }
                } else if (item.templateId == 10) {
                    if (!ExtendUtil.isListNull(item.list)) {
                        isHotActivityVisible = true;
                        if (item.list.size() > 3) {
                            item.list = item.list.subList(0, 3);
                        }
                        view.onModelLoad(item, output.pushUpLineCfg, output.topCfg);
                    }
                }
            }
        }
        // When no non-empty template 10 section arrived, the view gets three nulls for that area.
        if (!isHotActivityVisible) {
            view.onModelLoad(null, null, null);
        }
        // addCard skips models already present, so repeated calls keep the first order: index, sub
        // menu, nearby store.
        addCard(indexModel);
        addCard(subMenuModel);

        if (nearbyStoreModel == null) {
            nearbyStoreModel = new NearbyStoreModel();
        }
        addCard(nearbyStoreModel);
        indexModel.setPushCfg(output.pushUpLineCfg);

        // Run after the category loop; offline these may replace output.secondFloorInfo and
        // output.topCfg, which is why tempSecondFloorInfo is read only afterwards.
        syncCache(isNet, SECOND_FLOOR_INFO_TYPE, output.secondFloorInfo, output);
        syncCache(isNet, TOP_CFG_TYPE, output.topCfg, output);

        SecondFloorInfo tempSecondFloorInfo = output.secondFloorInfo;
        if (tempSecondFloorInfo != null && tempSecondFloorInfo.getLottieConfig() != null
                && SecondFloorInfo.Companion.isLottieAnimation(output.secondFloorInfo.getDisplayStyle())) {
            //lottie二楼
            SecondFloorLottieConfig config = output.secondFloorInfo.getLottieConfig();
            // Scaled height example: image height 1200 and width 750 with
            // AppSettings.getRemoteIndex() at 375 give 1200 * 375 / 750 = 600, which is stored
            // only when it is at least AppConfig.screenHeight; a width of 0 skips it.
            float aspectRatioHeight = NumberUtil.stringToFloat(config.getLottieImgHeight());
            float aspectRatioWidth = NumberUtil.stringToFloat(config.getLottieImgWidth());
            if (aspectRatioWidth != 0 && (aspectRatioHeight * AppSettings.getRemoteIndex() / aspectRatioWidth >= AppConfig.screenHeight)) {
                config.setSecondFloorImgHeight((int) (aspectRatioHeight * AppSettings.getRemoteIndex() / aspectRatioWidth));
            }
            // The lottie style needs a top config to carry the bottom image, so one is created
            // when the response has none.
            if (output.topCfg == null) {
                output.topCfg = new HomeOutput.TopConfig();
            }
            output.topCfg.bgDynamicImg = config.getLottieBottomImgUrl();
            // The top background height is getHomeTopBgHeight times AppSettings.getRemoteIndex()
            // over getHomeTopBgWidth: 300, 750 and 375 give 150. If either value parses to 0,
            // bgImgHeight is left unchanged.
            int bgImgHeightPx = NumberUtil.stringToInteger(config.getHomeTopBgWidth(), 0);
            int bgImgWidthPx = NumberUtil.stringToInteger(config.getHomeTopBgHeight(), 0);
            int bgImHeight = (bgImgHeightPx == 0 || bgImgWidthPx == 0) ? 0 :
                    ((int) (bgImgWidthPx * AppSettings.getRemoteIndex() / bgImgHeightPx));
            if (bgImHeight != 0) {
                output.topCfg.bgImgHeight = bgImHeight;
            }
        } else if (output.topCfg != null) {
            // A PAG background also becomes the dynamic image, with its height from bgPagHeight
            // times AppSettings.getRemoteIndex() over bgPagWidth; any other background clears
            // bgDynamicImg.
            if (BitmapUtil.isPAG(output.topCfg.bgImg)) {
                output.topCfg.bgDynamicImg = output.topCfg.bgImg;
                int bgImHeight = 0;
                int bgImgHeightPx = NumberUtil.stringToInteger(output.topCfg.bgPagWidth, 0);
                int bgImgWidthPx = NumberUtil.stringToInteger(output.topCfg.bgPagHeight, 0);
                bgImHeight = (bgImgHeightPx == 0 || bgImgWidthPx == 0) ? 0 : ((int) (bgImgWidthPx * AppSettings.getRemoteIndex() / bgImgHeightPx));
                if (bgImHeight != 0) {
                    output.topCfg.bgImgHeight = bgImHeight;
                }
            } else {
                output.topCfg.bgDynamicImg = null;
            }
        }

        // Read after syncCache, so an offline cached second floor decides the display style.
        if (tempSecondFloorInfo != null) {
            indexModel.setSecondFloorDisplayStyle(tempSecondFloorInfo.getDisplayStyle());
        }
        indexModel.setTopCfg(output.topCfg);
        // Passes the presenter's cards list reference to the view, the same list later edited by
        // addCard and removeActivityCards.
        if (view != null) {
            view.onGetHomeDataResult(cards);
        }
    }

    /**
     * Keeps one list of time-scoped entries per type in shared preferences. With isNet it rewrites
     * that list around the network target; otherwise it may copy the cached entry matching the
     * current hour into fullData or target. type is a template id or one of the two synthetic
     * types, and selects the type token, the cache key and how the time list is read.
     */
    public final void syncCache(boolean isNet, int type, Object target, HomeOutput fullData) {
        // bridge the two sources:
        // target -- the newest data just from the net, or the cache data from local which may be the past or not exist
        Type cacheType = null;
        if (type == SECOND_FLOOR_INFO_TYPE) {
            cacheType = new SecondFloorInfoTypeToken(this).getType();
        } else if (type == TOP_CFG_TYPE) {
            cacheType = new TopConfigTypeToken(this).getType();
        } else {
            cacheType = new HomeItemTypeToken(this).getType();
        }
        if (isNet) {
            List<Object> source = readCacheList(type, cacheType);
            List<Object> cacheItems = new ArrayList<>();
            if (source != null && !source.isEmpty()) {
                List<TimeItem> target0 = getTimeList2(type, target);
                // An entry survives only when both it and the target have non-empty time lists and
                // every pair compares true; for target times [A] and cached times [B, C], A
                // failing against C drops the entry even if A passes against B.
                boolean isValid = false;
                for (Object o : source) {
                    isValid = false;
                    List<TimeItem> o1 = getTimeList2(type, o);
                    if (target0 != null && !target0.isEmpty() && o1 != null && !o1.isEmpty()) {
                        OUTER:
                        for (TimeItem t : target0) {
                            for (TimeItem t1 : o1) {
                                if (!t.compare(t1)) {
                                    isValid = false;
                                    LogUtil.d(TAG, "time is conflict,delete this cache " + t1);
                                    break OUTER;
                                } else {
                                    isValid = true;
                                }
                            }
                        }
                    }
                    // a cached item is kept only if none of its times conflicts with the new data
                    if (isValid) {
                        cacheItems.add(o);
                    }
                }
            }
            // the target is the newest, just add it into cacheItems
            cacheItems.add(target);
            LogUtil.i(TAG, "update local cache for " + type + ",size=" + cacheItems.size());
            // The whole list is re-encoded each time, so the stored value is the surviving older
            // entries followed by the newest target.
            String str = JsonUtil.encode(cacheItems);
            SharedPreferenceUtil.setSharedPreferences(activity, HOME_PREF_KEY_NAME, cacheKey(type), str);
        } else {
            // look for a cached item whose time matches the current hour
            List<Object> source = readCacheList(type, cacheType);
            Object item = null;
            if (source != null && !source.isEmpty()) {
                // Entries are tried in stored order against the start of the current hour, and the
                // first entry with any matching time wins.
                Date currentHourBeginDate = TimeUtil.getCurrentHourBeginDate();
                OUT:
                for (Object o : source) {
                    List<TimeItem> o1 = getTimeList2(type, o);
                    if (o1 != null) {
                        for (TimeItem t : o1) {
                            if (t.isMatch(currentHourBeginDate)) {
                                item = o;
                                LogUtil.i(TAG, type + " get matched cache success," + t);
                                break OUT;
                            }
                        }
                    } else {
                        // An entry with no time list ends the search, so later entries are not
                        // tried and item stays null.
                        break;
                    }
                }
            }
            // Second floor and top config are replaced wholesale on fullData, while a template
            // section copies only list, timeList and title into the received item, so its
            // templateId and other fields stay.
            if (item != null) {
                if (type == SECOND_FLOOR_INFO_TYPE) {
                    fullData.secondFloorInfo = (SecondFloorInfo) item;
                } else if (type == TOP_CFG_TYPE) {
                    fullData.topCfg = (HomeOutput.TopConfig) item;
                } else {
                    ((HomeItemOutput) target).list = ((HomeItemOutput) item).list;
                    ((HomeItemOutput) target).timeList = ((HomeItemOutput) item).timeList;
                    ((HomeItemOutput) target).title = ((HomeItemOutput) item).title;
                }
            }
        }
    }

    /**
     * Returns null for a type without a key or when nothing is stored; otherwise decodes the
     * stored string into a list with the given type token.
     */
    public final <T> List<T> readCacheList(int type, Type cacheType) {
        String value = cacheKey(type);
        if (value == null) {
            return null;
        } else {
            String json = SharedPreferenceUtil.getSharedPreferences(activity, HOME_PREF_KEY_NAME, value, "");
            if (!TextUtils.isEmpty(json)) {
                return JsonUtil.toList(json, cacheType);
            }
            return null;
        }
    }

    /**
     * Only templates 3, 2 and 10 and the two synthetic types have keys; any other type yields
     * null.
     */
    public final String cacheKey(int type) {
        if (type == 3) {
            return HOME_PROP_KEY_GRID;
        } else if (type == 2) {
            return HOME_PROP_KEY_MID_GRID;
        } else if (type == 10) {
            return HOME_PROP_KEY_TOP_GRID;
        } else if (type == SECOND_FLOOR_INFO_TYPE) {
            return HOME_PROP_KEY_SECOND_FLOOR;
        } else if (type == TOP_CFG_TYPE) {
            return HOME_PROP_KEY_TOP_CFG;
        } else {
            return null;
        }
    }

    /**
     * Reads the time list of a cached or incoming object by type; a null item or an object of
     * another class gives null, which syncCache treats as having no times.
     */
    public final List<TimeItem> getTimeList2(int type, Object item) {
        if (item == null) {
            return null;
        } else {
            try {
                if (type == SECOND_FLOOR_INFO_TYPE) {
                    return ((SecondFloorInfo) item).getTimeList();
                } else if (type == TOP_CFG_TYPE) {
                    return ((HomeOutput.TopConfig) item).timeList;
                } else {
                    return ((HomeItemOutput) item).timeList;
                }
            } catch (ClassCastException ignored) {
            }
        }
        return null;
    }

    /**
     * Uses contains, so a model already in cards is not added twice; cards must already exist.
     */
    public final void addCard(IBaseModel model) {
        if (model == null) {
            return;
        }
        if (!cards.contains(model)) {
            cards.add(model);
        }
    }

    /**
     * Requests home data for the current marketingStoreCode and, when the reply is accepted,
     * starts the second-floor, user, store, share, hot activity and order status requests, then
     * saves the response.
     */
    public final void fetchHomeData() {
        // Captured so onNext can tell whether the store changed while the request was running.
        String code = marketingStoreCode;
        HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getHomeData(AppSettings.getLocationCode(), code, 2)
                , new APISubscriber<>(new APICallback<HomeOutput>() {

                    @Override
                    public void onNext(HomeOutput o) {
                        // Example: a request is sent for store A and setPickupStore switches to B
                        // before the reply; the reply for A is dropped, and the request for B
                        // drives the view.
                        if (!TextUtils.equals(marketingStoreCode,code)) {
                            LogUtil.i(TAG, "onNext mMarketingStoreCode has changed, ignore this response");
                        } else {
                            homeOutput = o;
                            isHomeDataLoaded = true;
                            // Recreated here after onError nulled it.
                            if (secondFloorInfo == null) {
                                secondFloorInfo = new SecondFloorInfo();
                            }

                            int style = homeOutput.secondFloorInfo != null ? homeOutput.secondFloorInfo.getDisplayStyle() : 0;
                            // The lottie style with a config downloads lottie assets, a plain
                            // image URL downloads that image, and with neither the view gets null
                            // OTN data and the sub menu guide.
                            if (homeOutput.secondFloorInfo != null
                                    && SecondFloorInfo.Companion.isLottieAnimation(style)
                                    && homeOutput.secondFloorInfo.getLottieConfig() != null) {
                                //lottie二楼 lottie animation 下载
                                secondFloorInfo.downloadOTNLottieImage(homeOutput.secondFloorInfo, activity.getApplicationContext(), view);
                            } else if (homeOutput.secondFloorInfo != null && !TextUtils.isEmpty(homeOutput.secondFloorInfo.getImage())) {
                                secondFloorInfo.downloadOTNImage(homeOutput.secondFloorInfo, activity.getApplicationContext(), view);
                            } else {
                                view.onOTNData(null);
                                view.showSubMenuGuide();
                            }

                            // AI photo and AR shot styles need one extra request each, whose
                            // callback receives this presenter.
                            if (homeOutput.secondFloorInfo != null) {
                                if (SecondFloorInfo.Companion.isAIPhoto(style)) {
                                    HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getAiPhotoInfo(AppConfig.getLocationCode())
                                            , new APISubscriber<>(new AIPhotoCallback(HomeSecondPresenter.this)));
                                } else if (SecondFloorInfo.Companion.isARShot(style)) {
                                    String activityId = homeOutput.secondFloorInfo.getActivity();
                                    HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getArShotInfo(activityId)
                                            , new APISubscriber<>(new ARShotCallback(HomeSecondPresenter.this)));
                                }
                            }

                            // Applied with isNet true, which also rewrites the time-scoped caches
                            // from this response.
                            applyHomeOutput(homeOutput, true);
                            if (indexModel != null && homeOutput != null) {
                                indexModel.setAds(homeOutput.topAds);
                            }
                            // Logged-in users get their data through HomeUserCallback; otherwise
                            // the greeting and non-login text come from the response and the user
                            // model is cleared.
                            if (AppConfig.isLoggedIn()) {
                                HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getUserInfo(AppConfig.getLocationCode())
                                        , new APISubscriber<>(new HomeUserCallback(HomeSecondPresenter.this)));
                            } else {
                                if (homeOutput != null && indexModel != null) {
                                    indexModel.setGreeting(homeOutput.greeting);
                                    indexModel.setNonLoginDesc(homeOutput.nonLoginDesc);
                                    indexModel.setUserModel(null);
                                }
                                if (view != null) {
                                    view.onUserLoad();
                                }
                            }

                            // to get the nearby store
                            fetchNearestStore(null);

                            // The share config request sends these two fixed parameters as given.
                            Map<String, String> map = new HashMap<>();
                            map.put("biz_from", "1025");
                            map.put("biz_scenario", "500");
                            HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getShareConfig(map)
                                    , new APISubscriber<>(new ShareConfigCallback(HomeSecondPresenter.this)));

                            String requestStoreCode = marketingStoreCode;
                            LogUtil.d(TAG, "getActivity ");
                            // Activity cards are removed before the hot activity request, so
                            // cached activity models are not mixed with the new ones.
                            removeActivityCards();
                            HttpManager.Companion.getInstance().toSubscribe(
                                    HttpManager.Companion.getInstance().getService(HomeApiService.class).getHotActivity(AppSettings.getLocationCode(), "", requestStoreCode)
                                    , new APISubscriber<>(new HotActivityCallback(HomeSecondPresenter.this)));

                            // The status model is cleared before the order status request, so the
                            // old status is not shown while it runs; logged-out users keep it
                            // cleared.
                            clearStatusModel();
                            boolean loggedIn = AppConfig.isLoggedIn();
                            if (loggedIn) {
                                HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getOrderStatus()
                                        , new APISubscriber<>(new OrderStatusCallback(HomeSecondPresenter.this)));
                            } else {
                                clearStatusModel();
                            }

                            // Saves the accepted response and the current hotActivityOutput, if
                            // any, for the two cache loaders; encoding or storage errors are
                            // ignored.
                            try {
                                if (homeOutput != null) {
                                    SharedPreferenceUtil.setSharedPreferences(activity, HomeSecondPresenter.HOME_PREF_KEY_NAME, HomeSecondPresenter.HOME_PROP_KEY_NAME,
                                            JsonUtil.encode(homeOutput));
                                }
                                if (hotActivityOutput != null) {
                                    SharedPreferenceUtil.setSharedPreferences(activity, HomeSecondPresenter.HOME_PREF_KEY_NAME_ACTIVITY, HomeSecondPresenter.HOME_PROP_KEY_NAME_ACTIVITY,
                                            JsonUtil.encode(hotActivityOutput));
                                }
                            } catch (Exception e) {}
                        }
                    }

                    @Override
                    public void onError(@NotNull APIException e) {
                        // Nulled so the view receives null OTN data; the next successful response
                        // recreates it.
                        secondFloorInfo = null;
                        if (view != null) {
                            view.onHomeDataFail("");
                            view.onOTNData(secondFloorInfo);
                            view.showSubMenuGuide();
                        }

                    }
                }));
    }

    /**
     * Shows saved home data, or the bundled homeNew or homeNewEn asset when nothing is saved,
     * before the network answers. Reading and decoding run on the io scheduler, and the result is
     * applied on the main thread only if no network response has been accepted yet.
     */
    public void loadHomeFromCache() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            String homeCache = SharedPreferenceUtil.getSharedPreferences(activity, HOME_PREF_KEY_NAME, HOME_PROP_KEY_NAME, "");
            HomeOutput cacheOutput = null;
            try {
                if (TextUtils.isEmpty(homeCache)) {
                    String jsonFromAssets = null;
                    if ("en".equals(AppConfig.getAppLanguage())) {
                        jsonFromAssets = JsonUtil.getJsonFromAssets(activity, "homeNewEn.json");
                    } else {
                        jsonFromAssets = JsonUtil.getJsonFromAssets(activity, "homeNew.json");
                    }
                    cacheOutput = JsonUtil.decode(jsonFromAssets, HomeOutput.class);
                } else {
                    cacheOutput = JsonUtil.decode(homeCache, HomeOutput.class);
                }
            } catch (Exception e) {}
            if (cacheOutput != null) {
                // video is cleared on any decoded output, whether it came from preferences or from
                // the asset.
                cacheOutput.video = null;
            }
            // A null result goes to the empty onError under RxJava 2's null rule, so a failed
            // decode applies nothing.
            emitter.onNext(cacheOutput);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object data) {
                HomeOutput cacheResult = (HomeOutput) data;
                if (cacheResult != null) {
                    if (!isHomeDataLoaded) {
                        applyHomeOutput(cacheResult, false);
                        // Hot activities from cache are loaded only after cached home data has
                        // been applied.
                        loadHotActivityFromCache();
                    }
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable throwable) {}
        });
    }

    /**
     * Preference file names and keys: the home response and the hot activity response each have
     * their own file, and the five section keys live in the home file.
     */
    private static final String HOME_PREF_KEY_NAME = "HOME_PREF_KEY_NAME";
    private static final String HOME_PROP_KEY_NAME = "HOME_PROP_KEY_NAME";
    private static final String HOME_PREF_KEY_NAME_ACTIVITY = "HOME_PREF_KEY_NAME_ACTIVITY";
    private static final String HOME_PROP_KEY_NAME_ACTIVITY = "HOME_PROP_KEY_NAME_ACTIVITY";
    private static final String HOME_PROP_KEY_TOP_GRID = "HOME_PROP_KEY_TOP_GRID";
    private static final String HOME_PROP_KEY_MID_GRID = "HOME_PROP_KEY_MID_GRID";
    private static final String HOME_PROP_KEY_GRID = "HOME_PROP_KEY_GRID";
    private static final String HOME_PROP_KEY_SECOND_FLOOR = "HOME_PROP_KEY_SECOND_FLOOR";
    private static final String HOME_PROP_KEY_TOP_CFG = "HOME_PROP_KEY_TOP_CFG";

    /**
     * Synthetic syncCache types, distinct from the template ids 2, 3 and 10 handled in
     * applyHomeOutput.
     */
    private static final int SECOND_FLOOR_INFO_TYPE = 101;
    private static final int TOP_CFG_TYPE = 102;

    /**
     * Resolves the nearest stores for the device location and updates the nearby store card, the
     * store codes, the right card and the promotion. Without positive coordinates or location
     * permission, it loads the right card by city only, reports null and clears the nearby store.
     */
    public void fetchNearestStore(GetMarketingStoreListener listener) {
        LogUtil.i(TAG, "on getNearestStore ");
        if (AppConfig.getLocalLat() <= 0 || AppConfig.getLocalLng() <= 0 || !ExtendUtil.hasLocationPermission(activity)) {
            loadRightCard(AppSettings.getLocationCode(), "");
            if (listener != null) {
                listener.onGetStoreCode(null);
            }
            clearNearbyStore();
        } else {
            if (isVicinityRequesting) {
                // wait for the running request and hand its store code to the listener
                requestDisposable = Observable.create((ObservableOnSubscribe<Object>) emitter -> {
                    // Blocks an io thread for up to the HTTP timeout in seconds; whether it ends
                    // by countdown or by timeout, the current marketingStoreCode, or empty, is
                    // emitted to StoreCodeConsumer on the main thread.
                    long start = System.currentTimeMillis();
                    // Created by the waiter when none exists; stopAnimators drops it, so a later
                    // waiter gets a fresh one.
                    if (vicinityLatch == null) {
                        vicinityLatch = new CountDownLatch(1);
                    }
                    boolean t = vicinityLatch.await(HttpManager.Companion.getTimeoutTime(), TimeUnit.SECONDS);
                    LogUtil.d(TAG, "waiting for previous vicinity request cost: " + (System.currentTimeMillis() - start) + "ms, timeout: " + !t);
                    String code = (TextUtils.isEmpty(marketingStoreCode) ? "" : marketingStoreCode);
                    emitter.onNext(code);
                }).subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(new StoreCodeConsumer(listener));
            } else {
                // Set before the request is sent, so calls arriving meanwhile take the waiting
                // branch.
                isVicinityRequesting = true;
                LogUtil.d(TAG, "getNearestStore start request");
                HttpManager.Companion.getInstance().toSubscribe(
                        HttpManager.Companion.getInstance().getService(HomeApiService.class).getNearestStore(4, AppConfig.getLocalLat(), AppConfig.getLocalLng())
                        , new APISubscriber<>(new APICallback<StoreOutput>() {

                            @Override
                            public void onNext(StoreOutput output) {
                                if (output != null) {
                                    StoreInfoOutput pickupStore = output.getPickupStore();
                                    StoreInfoOutput mdsStore = output.getMdsStore();
                                    if (mdsStore != null) {
                                        pendingStoreCode = mdsStore.getBeCode();
                                    } else {
                                        pendingStoreCode = "";
                                    }
                                    if (pickupStore != null) {
                                        // The nearby card is updated only when the pickup store
                                        // has a name, and index is the card's position for the
                                        // view refresh.
                                        if (nearbyStoreModel != null && !TextUtils.isEmpty(pickupStore.getName())) {
                                            int index = cards.indexOf(nearbyStoreModel);
                                            nearbyStoreModel.storeCode = pickupStore.getCode();
                                            nearbyStoreModel.storeName = pickupStore.getShortName();
                                            nearbyStoreModel.cityName = pickupStore.getCityName();
                                            nearbyStoreModel.cityCode = pickupStore.getCityCode();
                                            nearbyStoreModel.latitude = pickupStore.getLatitude();
                                            nearbyStoreModel.longitude = pickupStore.getLongitude();
                                            view.onStatusChange(index);
                                        }
                                        if (output.getPickupStore() != null) {
                                            storeCode = output.getPickupStore().getCode();
                                            // Filled from the nearest store only while empty, so a
                                            // code set earlier, for example by setPickupStore, is
                                            // kept.
                                            if (TextUtils.isEmpty(marketingStoreCode)) {
                                                marketingStoreCode = storeCode;
                                            }
                                        }

                                        // AppConfig.storeInfo holds the nearest store, while
                                        // setStore uses the user-picked store when there is one.
                                        StoreInfoOutput temp = HomeSecondPresenter.this.pickupStore;
                                        AppConfig.storeInfo = pickupStore;
                                        if (temp != null) {
                                            AppConfig.setStore(temp.getCode(), temp.getName());
                                        } else {
                                            AppConfig.setStore(pickupStore.getCode(), pickupStore.getName());
                                        }

                                        // City settings follow the nearest store only when the
                                        // device location equals the stored user location.
                                        if (AppConfig.getLocalLat() == AppConfig.getUserLat() && AppConfig.getLocalLng() == AppConfig.getUserLng()) {
                                            AppSettings.setLocationUserCode(pickupStore.getCityCode());
                                            AppConfig.setLocationUserCity(pickupStore.getCityName());
                                        }
                                        loadRightCard(pickupStore.getCityCode(), marketingStoreCode);
                                        loadPromotion(pickupStore.getCode(), pickupStore.getBeCode());
                                    } else {
                                        loadRightCard(AppSettings.getLocationCode(), "");
                                        storeCode = "";
                                        clearNearbyStore();
                                    }
                                } else {
                                    loadRightCard(AppSettings.getLocationCode(), "");
                                }
                                // Called after every successful response with marketingStoreCode,
                                // which may still be empty when no pickup store came back.
                                if (listener != null) {
                                    listener.onGetStoreCode(marketingStoreCode);
                                }
                                // Wakes any waiter and clears the in-flight flag; onError does the
                                // same after reporting null.
                                releaseVicinityLock();
                            }

                            @Override
                            public void onError(@NotNull APIException e) {
                                if (listener != null) {
                                    listener.onGetStoreCode(null);
                                }
                                clearNearbyStore();
                                loadRightCard(AppSettings.getLocationCode(), "");
                                releaseVicinityLock();
                            }
                        }));
            }

        }
    }

    /**
     * Counts the latch down if one exists, waking a waiter in fetchNearestStore, so its io thread
     * stops blocking.
     */
    private void releaseVicinityLock() {
        if (vicinityLatch != null) {
            vicinityLatch.countDown();
        }
        // reset flag
        isVicinityRequesting = false;
    }

    /**
     * Fetches the right-hand card for a city and store. The card's store code is set to the
     * presenter's storeCode rather than the storeCode argument, and top ads are kept only for
     * logged-in users. Errors are ignored and leave the previous card.
     */
    public void loadRightCard(String cityCode, String storeCode) {
        HomeCardInput input = new HomeCardInput();
        input.setCityCode(cityCode);
        input.setStoreCode(storeCode);
        HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getRightCard(input.getBeCode(), input.getBeType(), input.getCityCode(), input.getOrderType(), input.getStoreCode())
                , new APISubscriber<>(new APICallback<HomeRightCardOutput>() {
                    @Override
                    public void onNext(HomeRightCardOutput obj) {
                        if (indexModel != null) {
                            obj.getRight().setStoreCode(HomeSecondPresenter.this.storeCode);
                            indexModel.setCardModel(obj.getRight());
                            indexModel.setAds(AppSettings.isLoggedIn() ? obj.getTopAds() : null);
                        }
                        if (view != null) {
                            view.onUserLoad();
                        }
                    }

                    @Override
                    public void onError(@NotNull APIException e) {}
                }));
    }

    /**
     * Requests store promotions, preferring the user-picked pickupStore over the given code and be
     * code, with an empty be code when the picked store has none. On success the nearby card
     * records the promotion, the store code actually sent and whether any promotion grids exist,
     * and the view refreshes that position.
     */
    public final void loadPromotion(String code, String beCode) {
        HomeCardInput input = new HomeCardInput();
        if (pickupStore != null && pickupStore.getCode() != null) {
            input.setStoreCode(pickupStore.getCode());
            String beCodeTemp = pickupStore.getBeCode();
            input.setBeCode(TextUtils.isEmpty(beCodeTemp) ? "" : beCodeTemp);
        } else {
            input.setStoreCode(code);
            input.setBeCode(beCode);
        }
        HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getPromotion(input.getBeCode(), input.getCityCode(), input.getStoreCode())
                , new APISubscriber<>(new APICallback<HomePromotionOutput>() {
                    @Override
                    public void onNext(HomePromotionOutput obj) {
                        if (nearbyStoreModel != null && obj != null) {
                            nearbyStoreModel.promotionInfo = obj;
                            nearbyStoreModel.storeCode = input.getStoreCode();
                            nearbyStoreModel.isHasPromotion = obj.getStorePmtGrids() != null && !obj.getStorePmtGrids().isEmpty();
                            int position = cards.indexOf(nearbyStoreModel);
                            view.onStatusChange(position);
                        }
                    }

                    @Override
                    public void onError(@NotNull APIException e) {}
                }));
    }

    /**
     * Removes the status model and tells the view; does nothing before indexModel exists.
     */
    public final void clearStatusModel() {
        if (indexModel != null) {
            indexModel.setStatusModel(null);
            if (view != null) {
                view.onStatusLoad();
            }
        }
    }

    /**
     * Clears only the store code and name, keeping city, coordinates and promotion data, then
     * refreshes that card.
     */
    public final void clearNearbyStore() {
        if (nearbyStoreModel != null) {
            int position = cards.indexOf(nearbyStoreModel);
            nearbyStoreModel.storeCode = null;
            nearbyStoreModel.storeName = null;
            view.onStatusChange(position);
        }
    }

    /**
     * Passes refreshHomeData as the listener, so home data is refetched once the store step ends,
     * including when the cached code is reused or the lookup failed.
     */
    public void refreshStoreCode(boolean forceRefresh) {
        fetchStoreCode(forceRefresh, this::refreshHomeData);
    }

    /**
     * Records a store picked by the user and, when its code is non-empty and differs from
     * marketingStoreCode, switches to it and refetches. Example: current A and picked B give
     * marketingStoreCode B and a new request; picking B again does nothing; null clears the pick
     * without a request.
     */
    public void setPickupStore(StoreInfoOutput pickupStore) {
        if (pickupStore == null || this.pickupStore == null || !TextUtils.equals(pickupStore.getCode(), this.pickupStore.getCode())) {
            this.pickupStore = pickupStore;
            if (this.pickupStore != null && !TextUtils
                    .isEmpty(this.pickupStore.getCode()) && !TextUtils
                    .equals(this.pickupStore.getCode(), marketingStoreCode)) {
                marketingStoreCode = this.pickupStore.getCode();
                fetchHomeData();
            }
        }
    }

    /**
     * Besides cancelling the given animators and skipping nulls, it releases and drops
     * vicinityLatch and disposes the waiting subscription, so a pending wait in fetchNearestStore
     * ends.
     */
    public void stopAnimators(ViewAnimator... animators) {
        for(ViewAnimator animator: animators){
            if(animator!=null){
                animator.cancel();
            }
        }

        if (vicinityLatch != null) {
            if (vicinityLatch.getCount() > 0) {
                vicinityLatch.countDown();
            }
            vicinityLatch = null;
        }
        if(requestDisposable != null && !requestDisposable.isDisposed()){
            requestDisposable.dispose();
        }
    }

    /**
     * Turns hot activity groups into card models and passes them to view.onLoadMoreData; nothing
     * happens for null or empty groups or without a view.
     */
    public final void buildHotActivityModels(HotActivityOutput output) {
        if (output == null || ExtendUtil.isListNull(output.getGroups())) {
            return;
        }
        if (view != null) {
            List<IBaseModel> hotActivities = new ArrayList<>();
            List<HotActivityOutput.HotActivityItem> groups = ExtendUtil.removeNull(output.getGroups());
            boolean hasBrokenFloor = false;
            // rank is the 1-based position in the null-filtered groups, so groups [X, Y] get ranks
            // 1 and 2 whatever models they become.
            for (int i = 0; i < groups.size(); i++) {
                HotActivityOutput.HotActivityItem item = groups.get(i);
                if (item == null) {
                    continue;
                }

                // Show style 1 takes this branch whenever the first entry has images, but only a
                // first image ending in .pag gives a broken model; otherwise the group gets no
                // model.
                if (item.getShowStyle() == 1 && item.getList() != null && !item.getList().isEmpty() && item.getList().get(0) != null &&
                        !ExtendUtil.isListNull(item.getList().get(0).getImages())) {
                    List<String> pics = item.getList().get(0).getImages();
                    if (!(pics == null || pics.size() < 1 || TextUtils.isEmpty(pics.get(0)) || !pics.get(0).endsWith(".pag"))) {
                        IBrokenModel brokenModel = new HomeBrokenActivityModel(item);
                        brokenModel.setRank(i + 1);
                        hotActivities.add((IBaseModel) brokenModel);
                        hasBrokenFloor = true;
                    }
                } else if (item.getShowStyle() == 2 && item.getList() != null && !item.getList().isEmpty() && item.getList().get(0) != null &&
                        !ExtendUtil.isListNull(item.getList().get(0).getImages())) {
                    if (item.getList().get(0).getImages().size() >= 2) {
                        HomeShiftActivityModel shiftActivityModel = new HomeShiftActivityModel(item);
                        shiftActivityModel.setRank(i + 1);
                        hotActivities.add(shiftActivityModel);
                    }
                } else if (item.getGroupStyle() == 1 && item.getList() != null && !item.getList().isEmpty() && item.getList().get(0) != null
                        && item.getList().get(0).isVideo() == Boolean.TRUE) {
                    IBrokenModel brokenModel = new HomeVideoActivityModel(item);
                    brokenModel.setRank(i + 1);
                    hotActivities.add((IBaseModel) brokenModel);
                } else {
                    HomeActivityModel hotActivityModel = new HomeActivityModel();
                    hotActivityModel.setDataModel(item);
                    hotActivityModel.setRank(i + 1);
                    hotActivities.add(hotActivityModel);
                }
            }

            // The nearby store card learns whether a PAG broken floor is present before the new
            // list goes to the view.
            if (nearbyStoreModel != null) {
                nearbyStoreModel.isHasBroken = hasBrokenFloor;
                int position = cards.indexOf(nearbyStoreModel);
                view.onStatusChange(position);
            }

            view.onLoadMoreData(hotActivities);
        }
    }

    /**
     * With positive coordinates, asks whether the city has stores, and on failure reports 0 only
     * while AppSettings.getLocationCity() equals the empty string. Without coordinates, it
     * refreshes the store code, which in turn refetches home data.
     */
    public void loadCityInfo() {
        if (!(AppConfig.getLocalLat() <= 0) && !(AppConfig.getLocalLng() <= 0)) {
            HttpManager.Companion.getInstance().toSubscribe(HttpManager.Companion.getInstance().getService(HomeApiService.class).getCityInfo(AppConfig.getLocalLat(), AppConfig.getLocalLng())
                    , new APISubscriber<>(new APICallback<CityOutput>() {
                        @Override
                        public void onNext(CityOutput obj) {
                            if (obj != null && obj.city != null) {
                                if (view != null) {
                                    view.onCityLoad(obj.city.hasStores);
                                }
                            }
                        }

                        @Override
                        public void onError(@NotNull APIException e) {
                            if ("".equals(AppSettings.getLocationCity())) {
                                view.onCityLoad(0);
                            }
                        }
                    }));
        } else {
            refreshStoreCode(false);
        }
    }

    /**
     * Same pattern as loadHomeFromCache for hot activities, with homeNewActivity or
     * homeNewActivityEn as the bundled fallback; old activity cards are removed before the cached
     * ones are built, and nothing is done once network data is accepted.
     */
    public void loadHotActivityFromCache() {
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            String hotActivityCache = SharedPreferenceUtil.getSharedPreferences(activity, HomeSecondPresenter.HOME_PREF_KEY_NAME_ACTIVITY, HomeSecondPresenter.HOME_PROP_KEY_NAME_ACTIVITY, "");
            HotActivityOutput cacheOutput = null;
            try {
                if (TextUtils.isEmpty(hotActivityCache)) {
                    String jsonFromAssets = null;
                    if ("en".equals(AppConfig.getAppLanguage())) {
                        jsonFromAssets = JsonUtil.getJsonFromAssets(activity, "homeNewActivityEn.json");
                        cacheOutput = JsonUtil.decode(jsonFromAssets, HotActivityOutput.class);
                    } else {
                        jsonFromAssets = JsonUtil.getJsonFromAssets(activity, "homeNewActivity.json");
                        cacheOutput = JsonUtil.decode(jsonFromAssets, HotActivityOutput.class);
                    }
                } else {
                    cacheOutput = JsonUtil.decode(hotActivityCache, HotActivityOutput.class);
                }
            } catch (Exception e) {}
            emitter.onNext(cacheOutput);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object data) {
                HotActivityOutput cacheResult = (HotActivityOutput) data;
                if (cacheResult != null) {
                    if (!isHomeDataLoaded) {
                        removeActivityCards();
                        buildHotActivityModels(cacheResult);
                    }
                }
            }

            @Override
            public void onComplete() {}

            @Override
            public void onError(Throwable throwable) {}
        });
    }

    public final void removeActivityCards() {
        if (cards != null) {
            // Walks backward so that removing an index does not shift entries still to be visited;
            // every activity, broken (video included) and shift model is removed.
            for (int i = cards.size() - 1; i >= 0; i--) {
                if (cards.get(i) instanceof HomeActivityModel || cards.get(i) instanceof IBrokenModel || cards.get(i) instanceof IShiftModel) {
                    cards.remove(i);
                }
            }
        }
    }
}
