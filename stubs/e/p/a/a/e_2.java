// Stand-in (not project code): ViewAnimator's AnimationListener.Stop under the obfuscated name
// e.p.a.a.e_2; part of the ViewAnimator stand-in.
package e.p.a.a;

import com.github.florent37.viewanimator.AnimationListener;

public interface e_2 extends AnimationListener.Stop {
}
