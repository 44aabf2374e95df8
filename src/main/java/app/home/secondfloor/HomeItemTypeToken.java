/*
 * Subclassing TypeToken keeps the generic type List<HomeItemOutput> at runtime, so Gson can parse
 * a JSON array into it.
 */
package app.home.secondfloor;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.gma.cn.model.home.HomeItemOutput;

import java.util.List;

public class HomeItemTypeToken extends TypeToken<List<HomeItemOutput>> {
    public HomeItemTypeToken(HomeSecondPresenter owner) {}
}
