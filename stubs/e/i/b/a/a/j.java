// Stand-in (not project code) for the component bus's IComponent under its obfuscated name
// (a = onCall), as the Java routers implement it.
package e.i.b.a.a;

import com.billy.cc.core.component.CC;
import com.billy.cc.core.component.IComponent;

public interface j extends IComponent {

    boolean a(a cc);

    @Override
    default boolean onCall(CC cc) {
        return a((a) cc);
    }
}
