/*
 * Request parameters for the settings screen; it adds no fields to RequestParams.
 */
package pay.api.model;

public class SettingRequest extends RequestParams {
}
