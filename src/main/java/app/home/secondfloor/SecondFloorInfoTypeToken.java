/*
 * Subclassing TypeToken keeps the generic type List<SecondFloorInfo> at runtime, so Gson can parse
 * a JSON array into it.
 */
package app.home.secondfloor;

import com.google.gson.reflect.TypeToken;
import com.ralnotra.gma.cn.model.home.SecondFloorInfo;

import java.util.List;

public class SecondFloorInfoTypeToken extends TypeToken<List<SecondFloorInfo>> {
    public SecondFloorInfoTypeToken(HomeSecondPresenter owner) {}
}
