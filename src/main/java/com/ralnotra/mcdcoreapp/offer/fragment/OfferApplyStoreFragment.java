/*
 * Shows one block of text under a toolbar title picked by a numeric type, with both values read
 * from a Bundle built by setArgument. onAttach keeps the host activity, and onViewCreated uses it
 * to set the back icon and the title, so the host must be a McDBaseActivity.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.McDBaseActivity;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcduikit.widget.McDTextView;

public class OfferApplyStoreFragment extends McDBaseFragment {
    private static final String FIELD_CONTENT = "field_content";
    private static final String KNOW_OR_STORE = "know_or_store";
    private int type;
    private String content;
    private McDTextView mContentView;
    private McDBaseActivity mcDBaseActivity;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host activity is not a McDBaseActivity.
        mcDBaseActivity = (McDBaseActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.dialog_title, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mcDBaseActivity.setBackIcon(R.drawable.back);
        mContentView = (McDTextView) view.findViewById(R.id.section_header);
        // getInt returns 0 when the key is absent. For 0, or any value other than 1 or 2, the
        // toolbar title is left as it was.
        type = getArguments().getInt(KNOW_OR_STORE);
        content = getArguments().getString(FIELD_CONTENT);
        if (type == 1) {
            mcDBaseActivity.showToolBarTitle(mcDBaseActivity.getString(R.string.deals_offer_use));
        } else if (type == 2) {
            mcDBaseActivity.showToolBarTitle(mcDBaseActivity.getString(R.string.deals_offer_apply_store));
        }
        mContentView.setText(content);
    }

    /**
     * Builds the arguments that onViewCreated reads; pass the result to setArguments before the
     * fragment is shown. Type 1 selects the "use" title and type 2 the "apply store" title.
     */
    public static Bundle setArgument(int type, String content) {
        Bundle bundle = new Bundle();
        bundle.putInt(KNOW_OR_STORE, type);
        bundle.putString(FIELD_CONTENT, content);
        return bundle;
    }
}
