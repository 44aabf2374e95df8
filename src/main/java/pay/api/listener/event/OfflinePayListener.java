/*
 * ActionListener type for offline payment actions; it adds no methods.
 */
package pay.api.listener.event;

import pay.api.listener.ActionListener;

public interface OfflinePayListener extends ActionListener {

}
