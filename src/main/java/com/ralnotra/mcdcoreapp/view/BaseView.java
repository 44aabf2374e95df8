/*
 * Empty marker interface; it declares no methods to implement.
 */
package com.ralnotra.mcdcoreapp.view;

public interface BaseView {
}
