/*
 * Holds one public, mutable text string set by its constructor.
 */
package app.web.model;

public class SingleValueModel {

    public String text;

    public SingleValueModel(String text) {
        this.text = text;
    }
}
