// Shim (not project code): Glide 4's com.bumptech.glide.Glide under the obfuscated name e.k.a.b
// (c = with(Context), a = with(Activity / FragmentActivity / Fragment / View)).
package e.k.a;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.bumptech.glide.Glide;

public final class b {

    private b() {
    }

    public static k_2 c(Context context) {
        return new k_2(Glide.with(context));
    }

    public static k_2 a(Activity activity) {
        return new k_2(Glide.with(activity));
    }

    public static k_2 a(FragmentActivity activity) {
        return new k_2(Glide.with(activity));
    }

    public static k_2 a(Fragment fragment) {
        return new k_2(Glide.with(fragment));
    }

    public static k_2 a(View view) {
        return new k_2(Glide.with(view));
    }
}
