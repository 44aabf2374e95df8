/*
 * Plain holder of five public, mutable fields, set by the constructor in argument order with no
 * null checks.
 */
package app.web.model;

public class ResultModel {

    public String name;

    public String value;

    public String note;

    public boolean enabled;

    public boolean required;

    public ResultModel(String name, String value, String note, boolean enabled, boolean required) {
        this.name = name;
        this.value = value;
        this.note = note;
        this.enabled = enabled;
        this.required = required;
    }
}
