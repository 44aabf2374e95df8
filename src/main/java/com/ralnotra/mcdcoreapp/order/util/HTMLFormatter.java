/*
 * Declares one method that maps an HTML string to a String; each implementation decides how.
 */
package com.ralnotra.mcdcoreapp.order.util;

public interface HTMLFormatter {
	public String fromHtml(String html);
}
