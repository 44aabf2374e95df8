/*
 * Supplies the child views of a ViewSwitcher by inflating one fixed layout resource with the
 * owning AutoSwitchView's context.
 */
package app.ui.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ViewSwitcher;

import com.elrotia.mall.custom.AutoSwitchView;

public class AutoSwitchViewFactory implements ViewSwitcher.ViewFactory {

    public final AutoSwitchView switchView;
    public final int layoutId;

    public AutoSwitchViewFactory(AutoSwitchView switchView, int layoutId) {
        this.switchView = switchView;
        this.layoutId = layoutId;
    }

    @Override
    public View makeView() {
        // Passing the switcher as parent with attach false lets the layout params resolve against
        // it, while the ViewSwitcher adds the view itself.
        return LayoutInflater.from(this.switchView.getContext()).inflate(this.layoutId, (ViewGroup) this.switchView.switcher, false);
    }
}
