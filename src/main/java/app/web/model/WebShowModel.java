/*
 * Holds a page URL, title and toolbar flag in public, mutable fields filled by the constructor.
 */
package app.web.model;

public class WebShowModel {

    public String url;
    public String title;
    public boolean showToolbar;


    // showHead is accepted but not stored
    public WebShowModel(String url, String title, boolean showHead,boolean showToolbar) {
        this.url = url;
        this.title = title;
        this.showToolbar = showToolbar;
    }
}
