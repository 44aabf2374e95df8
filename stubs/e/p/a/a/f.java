// Stand-in (not project code): ViewAnimator's AnimationListener.Update under the obfuscated name
// e.p.a.a.f (a = update); part of the ViewAnimator stand-in.
package e.p.a.a;

import android.view.View;

import com.github.florent37.viewanimator.AnimationListener;

public interface f extends AnimationListener.Update<View> {

    void a(View view, float value);

    @Override
    default void update(View view, float value) {
        a(view, value);
    }
}
