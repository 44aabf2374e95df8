/*
 * Request parameters for online payment; it adds no fields to RequestParams.
 */
package pay.api.model;

public class OnlinePayRequest extends RequestParams {
}
