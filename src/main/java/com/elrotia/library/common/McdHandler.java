/*
 * Handler bound to the main looper that holds its owner only through a WeakReference, so queued
 * messages do not keep the owner alive.
 */
package com.elrotia.library.common;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Main-thread handler that holds its owner weakly (no leak of a finished page); subclasses handle
 * each message with the owner, which may be null by then.
 */
public abstract class McdHandler extends Handler {

    private final WeakReference<Object> reference;

    public McdHandler(Object owner) {
        super(Looper.getMainLooper());
        reference = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        // Passes whatever the reference holds at delivery time; once the owner is collected,
        // subclasses get null and must check for it.
        handle(reference.get(), msg);
    }

    public abstract void handle(Object reference, Message msg);
}
