/*
 * Gson TypeToken subclass that keeps List<DeliveryTime> as a runtime type for parsing.
 */
package app.order.dialog;

import com.google.gson.reflect.TypeToken;
import com.elrotia.order.model.order.DeliveryTime;

import java.util.List;

public class DeliveryTimeTypeToken extends TypeToken<List<DeliveryTime>> {

}
