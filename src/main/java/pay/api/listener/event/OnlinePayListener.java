/*
 * ActionListener type for online payment actions; it adds no methods.
 */
package pay.api.listener.event;

import pay.api.listener.ActionListener;

public interface OnlinePayListener extends ActionListener {
}
