package com.elrotia.library.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import e.o.d.b.h;
import e.o.d.h.a;
import e.o.e.d;
import e.o.e.e_2;
import e.o.m.k.b;
import e.o.m.k.c_2;

import java.io.File;

public class ImageDownloadUtil extends d<a<b>> {

    public final String TAG = ImageDownloadUtil.class.getSimpleName();

    public static OnImageDownloadListener mImageDownloadListener;

    public interface OnImageDownloadListener {
        void onBitmapLoaded(Bitmap bitmap);

        void onBitmapLoadFail();
    }

    public static void loadImageForListener(Context context,String url, OnImageDownloadListener mImageDownloadListener) {
        loadImageForListener(context,Uri.parse(url), mImageDownloadListener);
    }

    public static void loadImageForListener(Context context,File file, OnImageDownloadListener mImageDownloadListener) {
        loadImageForListener(context,Uri.fromFile(file), mImageDownloadListener);
    }

    public static void loadImageForListener(Context context,Uri uri, OnImageDownloadListener listener) {
        mImageDownloadListener = listener;
        e_2<a<b>> dataSource = e.o.i.a.a.b.a().a(e.o.m.r.c_2.a(uri), context);
        ImageDownloadUtil imageDownloadUtil = new ImageDownloadUtil();
        h executor = h.a();
        ((e.o.e.c_2) dataSource).a(imageDownloadUtil, executor);
    }

    @Override
    public void onNewResultImpl(e_2<a<b>> dataSource) {
        a<b> imageReference = dataSource.b();
        if (imageReference == null) {
            return;
        }
        try {
            b result = imageReference.b();
            if (mImageDownloadListener != null) {
                if (result instanceof c_2) {
                    Bitmap bitmap = ((c_2) result).e_4.copy(Bitmap.Config.RGB_565, true);
                    mImageDownloadListener.onBitmapLoaded(bitmap);
                }
            }
        } catch (Exception e) {
            if (mImageDownloadListener != null) {
                mImageDownloadListener.onBitmapLoadFail();
            }
        } finally {
            dataSource.close();
            imageReference.close();
            mImageDownloadListener = null;
        }
    }

    @Override
    public void onFailureImpl(e_2<a<b>> dataSource) {
        if (mImageDownloadListener != null) {
            mImageDownloadListener.onBitmapLoadFail();
            mImageDownloadListener = null;
        }
    }
}
