// Stand-in (not project code): ViewAnimator's AnimationBuilder under the obfuscated name e.p.a.a.a;
// part of the ViewAnimator stand-in (com.github.florent37.viewanimator).
package e.p.a.a;

import android.view.View;

import com.github.florent37.viewanimator.AnimationBuilder;
import com.github.florent37.viewanimator.ViewAnimator;

public class a extends AnimationBuilder {

    public a(ViewAnimator viewAnimator, View... views) {
        super(viewAnimator, views);
    }
}
