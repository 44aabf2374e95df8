// Stand-in (not project code) for ViewAnimator's listeners (the library is not served by Maven
// Central); part of the ViewAnimator stand-in.
package com.github.florent37.viewanimator;

import android.view.View;

public final class AnimationListener {

    private AnimationListener() {
    }

    public interface Start {
        void onStart();
    }

    public interface Stop {
        void onStop();
    }

    public interface Update<V extends View> {
        void update(V view, float value);
    }
}
