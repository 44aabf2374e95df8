/*
 * Subclassing TypeToken keeps the generic type List<HomeOutput.TopConfig> at runtime, so Gson can
 * parse a JSON array into it.
 */
package app.home.secondfloor;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.gma.cn.model.home.HomeOutput;

import java.util.List;

public class TopConfigTypeToken extends TypeToken<List<HomeOutput.TopConfig>> {
    public TopConfigTypeToken(HomeSecondPresenter owner) {}
}
