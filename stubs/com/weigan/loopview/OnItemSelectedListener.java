// Stand-in (not project code) for the LoopView wheel's OnItemSelectedListener; part of the LoopView
// stand-in.
package com.weigan.loopview;

public interface OnItemSelectedListener {

    void onItemSelected(int index);
}
