/*
 * Loads the home screen from two bundled JSON assets and turns them into view models for HomeView.
 * loadBrowseHome decodes browse_home.json into an emitter, and a HomeObserver hands that result to
 * bindHomeData. bindHomeData fills reused index and sub-menu models, sends homeItems through
 * onGetHomeDataResult, and then loadActivityItems starts. loadActivityItems reads
 * browse_home_activity.json on the io scheduler and passes it to addActivityItems on the main
 * thread, which sends the models through onLoadMoreData. The released flag stops both results from
 * being delivered.
 */
package app.home.mvp;

import androidx.fragment.app.FragmentActivity;

import com.elrotia.library.utils.ExtendUtil;
import com.elrotia.library.utils.JsonUtil;
import com.ralnotra.gma.cn.model.home.IBaseModel;
import com.ralnotra.gma.cn.viewmode.bean.BrowseHomeItemOutput;
import com.ralnotra.gma.cn.viewmode.bean.BrowseHomeOutput;
import com.ralnotra.gma.cn.viewmode.bean.BrowseModuleItem;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeActivityModel;
import com.ralnotra.gma.cn.viewmode.model.ViewHomeIndexModel;
import com.ralnotra.gma.cn.viewmode.model.ViewSubMenuModel;

import app.ui.loading.LoadingHost;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

public class HomePresenter implements LoadingHost<HomeView> {
    public FragmentActivity activity;
    public boolean released = false;
    public HomeView view;
    public ViewHomeIndexModel indexModel;
    public ViewSubMenuModel subMenuModel;
    public List<IBaseModel> homeItems;

    public HomePresenter(final FragmentActivity activity, HomeView homeView) {
        this.activity = activity;
        this.view = homeView;
    }

    /**
     * Static read of the released flag, which HomeObserver checks before binding.
     */
    public static boolean isReleased(HomePresenter presenter) {
        return presenter.released;
    }

    /**
     * Any read or decode exception is swallowed and leaves output null; the emitter receives
     * output in both cases.
     */
    public void loadBrowseHome(ObservableEmitter emitter) throws Exception {
        BrowseHomeOutput output = null;
        try {
            String content = JsonUtil.getJsonFromAssets(activity, "browse_home.json");
            output = JsonUtil.decode(content, BrowseHomeOutput.class);
        } catch (Exception e) {
        }
        emitter.onNext(output);
    }

    public void loadActivityItems() {
        // The asset is read on the io scheduler and the result is handled on the Android main
        // thread, so addActivityItems reaches the view only from there.
        Observable.create((ObservableOnSubscribe<Object>) emitter -> {
            BrowseHomeItemOutput output = null;
            try {
                String content = JsonUtil.getJsonFromAssets(activity, "browse_home_activity.json");
                output = JsonUtil.decode(content, BrowseHomeItemOutput.class);
            } catch (Exception e) {
            }
            emitter.onNext(output);
        }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer() {
            @Override
            public void onSubscribe(Disposable disposable) {
            }

            @Override
            public void onNext(Object object) {
                BrowseHomeItemOutput data = (BrowseHomeItemOutput) object;
                // The result is dropped if the presenter was released while the read was running.
                if (data != null && !released) {
                    addActivityItems(data);
                }
            }

            @Override public void onError(Throwable e) {}
            @Override public void onComplete() {}
        });
    }

    public final void addActivityItems(BrowseHomeItemOutput output) {
        if (output == null) {
            return;
        }
        if (ExtendUtil.isListNull(output.list)) {
            return;
        }
        if (view == null) {
            return;
        }

        List<IBaseModel> items = new ArrayList<IBaseModel>();
        // Each position is the index within the list that removeNull returns. Each item's subTitle
        // is stored in type and its url in description.
        List<BrowseModuleItem> datas = ExtendUtil.removeNull(output.list);
        for (int i = 0; i < datas.size(); i++) {
            BrowseModuleItem item = datas.get(i);
            ViewHomeActivityModel model = new ViewHomeActivityModel();
            model.imageUrl = item.image;
            model.title = item.title;
            model.type = item.subTitle;
            model.description = item.url;
            model.position = i;
            items.add(model);
        }

        view.onLoadMoreData(items);
    }

    public final void bindHomeData(BrowseHomeOutput output) {
        if (output == null) {
            return;
        }
        // The models are created once and reused, so a later bindHomeData overwrites their fields
        // instead of building new rows.
        if (homeItems == null) {
            homeItems = new ArrayList<IBaseModel>();
        }
        if (indexModel == null) {
            indexModel = new ViewHomeIndexModel();
        }
        if (subMenuModel == null) {
            subMenuModel = new ViewSubMenuModel();
        }
        indexModel.title = output.greeting;
        indexModel.subtitle = output.nonLoginDesc;
        indexModel.imageUrl = output.memberBackImg;
        indexModel.style = output.categoryStyleType;
        if (output.banner != null) {
            indexModel.bannerItems = output.banner.list;
        }
        if (output.categoryList != null) {
            // Only template ids 3, 2 and 10 are acted on; every other id is passed over.
            for (BrowseHomeItemOutput item : output.categoryList) {
                if (item.templateId == 3) {
                    // Template 3 keeps at most two menu entries; a missing list is skipped.
                    if (item.list != null) {
                        if (item.list.size() > 2) {
                            indexModel.menuItems = item.list.subList(0, 2);
                        } else {
                            indexModel.menuItems = item.list;
                        }
                    }
                } else if (item.templateId == 2) {
                    if (!ExtendUtil.isListNull(item.list)) {
                        // For example, a five-entry list keeps entries 0 to 2. subList returns a
                        // view on the decoded list, not a copy.
                        if (item.list.size() > 3) {
                            subMenuModel.items = item.list.subList(0, 3);
                        } else {
                            subMenuModel.items = item.list;
                        }
                    }
                } else if (item.templateId == 10) {
                    if (!ExtendUtil.isListNull(item.list) && item.list.size() > 3) {
                        // This trims the item's own list in place; no model in this method is
                        // filled from it.
                        item.list = item.list.subList(0, 3);
                    }
                }
            }
        }
        // The contains checks keep each model in homeItems at most once, so repeated binds resend
        // the same list instance without duplicate rows.
        if (indexModel != null && !homeItems.contains(indexModel)) {
            homeItems.add(indexModel);
        }
        if (subMenuModel != null && !homeItems.contains(subMenuModel)) {
            homeItems.add(subMenuModel);
        }
        if (view != null) {
            view.onGetHomeDataResult(homeItems);
        }
    }
}
