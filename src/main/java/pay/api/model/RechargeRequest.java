/*
 * Request parameters for recharge; it adds no fields to RequestParams.
 */
package pay.api.model;

public class RechargeRequest extends RequestParams {
}
