/*
 * Single-method callback that receives which OpenAction to carry out.
 */
package pay.api.listener;

import pay.api.enums.OpenAction;

public interface ActionListener {

    void onAction(OpenAction action);
}
