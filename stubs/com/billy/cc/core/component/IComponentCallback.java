// Stand-in (not project code) for the component bus's IComponentCallback: the caller's side of an
// asynchronous call; it is an e.i.b.a.a.k_2, so both spellings go where a callback is taken.
package com.billy.cc.core.component;

import e.i.b.a.a.a;
import e.i.b.a.a.c_2;
import e.i.b.a.a.k_2;

public interface IComponentCallback extends k_2 {

    void onResult(CC cc, CCResult result);

    @Override
    default void a(a cc, c_2 result) {
        onResult(cc, result);
    }
}
