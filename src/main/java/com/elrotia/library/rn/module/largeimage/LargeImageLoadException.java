/*
 * A checked exception that carries an optional message and adds no fields or behaviour of its own.
 */
package com.elrotia.library.rn.module.largeimage;

/**
 * LargeImageView相关异常类
 */
public class LargeImageLoadException extends Exception {

    public LargeImageLoadException(String message) {
        super(message);
    }

    public LargeImageLoadException() {
        super();
    }
}
