/*
 * The promotion travels in the fragment's arguments, so it survives recreation, while the click
 * listener is a plain field set by newInstance. onCreateView builds a crop-centred ImageView in
 * code and loads the image with Glide through refreshImageView. That method can also be called
 * later to reload the image.
 */
package com.ralnotra.mcdcoreapp.order.view;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ralnotra.mcdcoreapp.home.model.Promos;

/**
 * One page of the promotion pager: the promotion's image; a tap hands the promotion to the pager's
 * listener.
 */
public class ImageViewFragment extends Fragment {

    private static final String PROMO = "promo";

    private ImageView mImageView;
    private PromoFragmentStatePagerAdapter.OnPromoClickListener mListener;

    public static ImageViewFragment newInstance(Promos promo, PromoFragmentStatePagerAdapter.OnPromoClickListener listener) {
        ImageViewFragment fragment = new ImageViewFragment();
        Bundle args = new Bundle();
        args.putSerializable(PROMO, promo);
        fragment.setArguments(args);
        // The listener is not kept in the arguments, so it is null on a fragment the platform
        // recreates; the click handler checks for that.
        fragment.mListener = listener;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mImageView = new ImageView(inflater.getContext());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        mImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    // The promotion is read from the arguments at tap time, so the listener
                    // receives null if none was stored.
                    mListener.onPromoClick(promo());
                }
            }
        });
        refreshImageView();
        return mImageView;
    }

    private Promos promo() {
        // Returns null when the fragment has no arguments or holds no promotion in them.
        return getArguments() == null ? null : (Promos) getArguments().getSerializable(PROMO);
    }

    /** Loads the promotion's image again (after the pager came back). */
    public void refreshImageView() {
        Promos promo = promo();
        // Does nothing before onCreateView has built the view, or once the fragment has no
        // context.
        if (mImageView != null && promo != null && getContext() != null) {
            Glide.with(getContext()).load(promo.getUrl()).into(mImageView);
        }
    }
}
