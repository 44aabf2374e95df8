/*
 * ActionListener type for settings actions; it adds no methods.
 */
package pay.api.listener.event;

import pay.api.listener.ActionListener;

public interface SettingListener extends ActionListener {
}
