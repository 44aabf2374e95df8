/*
 * Shows a single-choice list of offer options inside MyCardActivity and reports the chosen index
 * back to it. A caller builds the arguments with setArgument for OfferProductOption lists or with
 * setEvmArgument for Ingredient lists. Both builders store the list under one shared key, along
 * with the starting index and an OfferType. onViewCreated uses the type to decide which element
 * kind to unpack and hands the list to AllOfferItemAdapter. A row tap copies the adapter's
 * selection to the activity and pops this fragment off the back stack.
 */
package com.ralnotra.mcdcoreapp.offer.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.AppCoreConstants;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.home.activity.MyCardActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.AllOfferItemAdapter;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;

public class AllOfferItem2Fragment extends McDBaseFragment {
    /**
     * Both list kinds share this key, and OFFER_TYPE decides how the stored list is read back, so
     * the type given to a builder must match the list it carries.
     */
    private static final String OFFER_PRODUCT_OPTIONS="Offer_Product_Options";
    private static final String CHOICE_SELECTED = "choice_selected";
    private static final String OFFER_TYPE = "offer_type";
    private RecyclerView mRecyclerView;
    /**
     * Starts as the index from the arguments and is replaced by the adapter's selection when a row
     * is tapped.
     */
    private int selected;
    private MyCardActivity mActivity;
    private AllOfferItemAdapter itemAdapter;
    private ArrayList<OfferProductOption> offerProductOptions;
    private AppCoreConstants.OfferType type;
    private ArrayList<Ingredient> ingredients;
    /**
     * Untyped list fed to the adapter; it holds OfferProductOption elements for NORMAL or
     * Ingredient elements for EVM, never both.
     */
    private ArrayList<Object> mOptions;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be a MyCardActivity, or this cast fails at attach time.
        mActivity = (MyCardActivity) context;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_order_choice_selection,
                container, false);
        return view;
    }

    @Override
    public void onViewCreated(final View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        McDTextView saveIcon = (McDTextView) view.findViewById(R.id.save);
        // A choice is committed by tapping a row, so the save control of the shared layout is
        // hidden.
        saveIcon.setVisibility(View.GONE);
        // Bundle.getInt returns 0 for a missing key, so a missing index selects the first option.
        selected = getArguments().getInt(CHOICE_SELECTED);
        type = (AppCoreConstants.OfferType) getArguments().getSerializable(OFFER_TYPE);
        // The activity gets the incoming index at once, so backing out without a tap leaves the
        // previous choice in place.
        mActivity.setSelected(selected);
        mActivity.setFromAllOfferBack(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.choices_list_view);
        LinearLayoutManager minLinearLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(minLinearLayoutManager);

        // A fresh list on each view creation keeps a recreated view from showing every option
        // twice.
        mOptions = new ArrayList<>();

        switch (type) {
            case NORMAL:
                offerProductOptions = getArguments().getParcelableArrayList(OFFER_PRODUCT_OPTIONS);
                // Only a list that ListUtils.isEmpty reports as non-empty is copied in; otherwise
                // the adapter gets an empty list and shows no rows.
                if (!ListUtils.isEmpty(offerProductOptions)) {
                    mOptions.addAll(offerProductOptions);
                }
                break;
            case EVM:
                // EVM offers store Ingredient elements under the same key that NORMAL offers use.
                ingredients = getArguments().getParcelableArrayList(OFFER_PRODUCT_OPTIONS);
                if (!ListUtils.isEmpty(ingredients)) {
                    mOptions.addAll(ingredients);
                }
                break;
        }

        // The adapter receives the starting index and the type together with the list.
        itemAdapter = new AllOfferItemAdapter(mOptions, selected, type);
        mRecyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnEventListener(new AllOfferItemAdapter.OnEventClickListener() {
            @Override
            public void onItemClick(View v, boolean showMarker) {

              // What gets reported is the adapter's current selection, not the tapped view or the
              // showMarker flag.
              selected = itemAdapter.getAlreadySelected();
              mActivity.setSelected(selected);
              mActivity.setFromAllOfferBack(true);
              // Popping the back stack closes this screen and returns to the one that pushed it.
              mActivity.getSupportFragmentManager().popBackStack();

            }
        });

    }

    /**
     * Arguments for NORMAL offers; an empty list is not stored, and getParcelableArrayList then
     * returns null for it when the fragment reads it back.
     */
    public static Bundle setArgument(ArrayList<OfferProductOption> offerProductOptionArrayList, int selected,
                                     AppCoreConstants.OfferType type) {
        Bundle arguments = new Bundle();
        if (!ListUtils.isEmpty(offerProductOptionArrayList)) {
            arguments.putParcelableArrayList(OFFER_PRODUCT_OPTIONS, offerProductOptionArrayList);
        }
        arguments.putInt(CHOICE_SELECTED, selected);
        arguments.putSerializable(OFFER_TYPE, type);
        return arguments;
    }
    /**
     * Same keys as setArgument but for Ingredient lists, so only the type argument tells the two
     * apart.
     */
    public static Bundle setEvmArgument(ArrayList<Ingredient> ingredientArrayList, int selected,
                                     AppCoreConstants.OfferType type) {
        Bundle arguments = new Bundle();
        if (!ListUtils.isEmpty(ingredientArrayList)) {
            arguments.putParcelableArrayList(OFFER_PRODUCT_OPTIONS, ingredientArrayList);
        }
        arguments.putInt(CHOICE_SELECTED, selected);
        arguments.putSerializable(OFFER_TYPE, type);
        return arguments;
    }


}
