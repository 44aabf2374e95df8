// Stand-in (not project code) for the component bus's IComponent: a component answers the calls
// made to its name. onCall returns true when it will send the result later (CC.sendCCResult).
package com.billy.cc.core.component;

public interface IComponent {

    String getName();

    boolean onCall(CC cc);
}
