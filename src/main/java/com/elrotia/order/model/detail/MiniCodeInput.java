/*
 * Request carrying a page string and a scene string.
 */
package com.elrotia.order.model.detail;

public class MiniCodeInput {
    
    public String page;
    
    public String scene;
}
