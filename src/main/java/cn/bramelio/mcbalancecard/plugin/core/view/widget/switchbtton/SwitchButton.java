/*
 * Adds nothing to the platform Switch: both constructors only pass their arguments on, so it looks
 * and behaves like a plain Switch.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.widget.switchbtton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Switch;

/**
 * On/off switch of the wallet settings page.
 */
public class SwitchButton extends Switch {

    public SwitchButton(Context context) {
        super(context);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
