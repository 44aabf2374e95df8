/*
 * Base holder with public key, value and extra strings, shared by the open-action requests.
 */
package pay.api.model;

public class RequestParams {

    public String key;
    public String value;
    public String extra;
}
