package com.ralnotra.mcdcoreapp.push.module;

/**
 * Callback for cloud push operations
 */
public interface ICloudCallBack<T> {

    /**
     * Callback method to refresh the data based on success call after some function operation
     *
     * @param t generic response data
     */
    void onSuccess(final T t);

    /**
     * Callback method to display the error based on failure call after some function operation
     *
     * @param cloudPushException exception
     */
    void onFailure(final CloudPushException cloudPushException);
}
