/*
 * Adds nothing to PayPwdInputDialog.ResultListener; it only gives that type a local name.
 */
package app.pay.offline;

import cn.bramelio.mcbalancecard.plugin.core.view.module.pay.PayPwdInputDialog;

public interface PayPwdInputListener extends PayPwdInputDialog.ResultListener {
}
