// Stand-in (not project code) for the component bus's IComponentCallback: the caller's side of an
// asynchronous call.
package com.billy.cc.core.component;

public interface IComponentCallback {

    void onResult(CC cc, CCResult result);
}
