/*
 * ActionListener type for recharge actions; it adds no methods.
 */
package pay.api.listener.event;

import pay.api.listener.ActionListener;

public interface RechargeListener extends ActionListener {
}
