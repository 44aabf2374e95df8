// Stand-in (not project code): ViewAnimator's update that animates a view's width, under the
// obfuscated name e.p.a.a.c_2; part of the ViewAnimator stand-in.
package e.p.a.a;

import android.view.View;

import com.github.florent37.viewanimator.AnimationBuilder;

public class c_2 implements f {

    public c_2(AnimationBuilder builder) {
    }

    @Override
    public void a(View view, float value) {
        view.getLayoutParams().width = (int) value;
        view.requestLayout();
    }
}
