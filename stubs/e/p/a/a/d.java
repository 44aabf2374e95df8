// Stand-in (not project code): ViewAnimator's AnimationListener.Start under the obfuscated name
// e.p.a.a.d; part of the ViewAnimator stand-in.
package e.p.a.a;

import com.github.florent37.viewanimator.AnimationListener;

public interface d extends AnimationListener.Start {
}
