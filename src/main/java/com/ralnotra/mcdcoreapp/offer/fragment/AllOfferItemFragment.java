/*
 * Shows a single-choice list of offer options inside CrmDealsActivity and writes the chosen index
 * back to that activity. Callers build the arguments with setArgument for OfferProductOption lists
 * or with setEvmArgument for Ingredient lists. Both builders put the list under one shared key,
 * along with the starting index and an OfferType. onViewCreated reads the type to decide which
 * element kind to unpack and fills one reused list for AllOfferItemAdapter. Tapping a row reads
 * the adapter's selection, passes it to the activity and pops this fragment from the back stack.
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
import com.ralnotra.mcdcoreapp.offer.activity.CrmDealsActivity;
import com.ralnotra.mcdcoreapp.offer.adapter.AllOfferItemAdapter;
import com.ralnotra.mcduikit.widget.McDTextView;
import com.ralnotra.sdk.McDonalds;
import com.ralnotra.sdk.modules.models.Ingredient;
import com.ralnotra.sdk.modules.models.OfferProductOption;
import com.ralnotra.sdk.utils.ListUtils;

import java.util.ArrayList;

public class AllOfferItemFragment extends McDBaseFragment {

    /**
     * The same key holds either list kind, so OFFER_TYPE must match the list that was stored or
     * the wrong element type is read.
     */
    private static final String OFFER_PRODUCT_OPTIONS="Offer_Product_Options";
    private static final String CHOICE_SELECTED = "choice_selected";
    private static final String OFFER_TYPE = "offer_type";
    private RecyclerView mRecyclerView;
    /**
     * Begins as the argument index and is overwritten by the adapter's selection on a row tap.
     */
    private int selected;
    private CrmDealsActivity mActivity;
    private AllOfferItemAdapter itemAdapter;
    private ArrayList<OfferProductOption> offerProductOptions;
    private AppCoreConstants.OfferType type;
    private ArrayList<Ingredient> ingredients;
    /**
     * Created once with the fragment instance and reused each time the view is created, which is
     * why onViewCreated clears it first.
     */
    private ArrayList<Object> mOptions = new ArrayList<>();

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a CrmDealsActivity host is accepted, because any other context fails this cast.
        mActivity = (CrmDealsActivity) context;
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
        // Rows commit the choice directly, so the save control in the shared layout is hidden.
        saveIcon.setVisibility(View.GONE);
        // A missing index reads as 0, because Bundle.getInt defaults to 0.
        selected = getArguments().getInt(CHOICE_SELECTED);
        type = (AppCoreConstants.OfferType) getArguments().getSerializable(OFFER_TYPE);
        // Pushing the starting index immediately means leaving without a tap keeps the old
        // selection in the activity.
        mActivity.setSelected(selected);
        mActivity.setFromAllOfferBack(true);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.choices_list_view);
        LinearLayoutManager minLinearLayoutManager = new LinearLayoutManager(McDonalds.getContext());
        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(minLinearLayoutManager);

        // Without this clear, returning to a retained fragment would append the options a second
        // time.
        mOptions.clear();
        switch (type) {
            case NORMAL:
                offerProductOptions = getArguments().getParcelableArrayList(OFFER_PRODUCT_OPTIONS);
                // Options are added only when ListUtils.isEmpty reports a non-empty list, so a
                // missing list gives an empty screen.
                if (!ListUtils.isEmpty(offerProductOptions)) {
                    mOptions.addAll(offerProductOptions);
                }
                break;
            case EVM:
                // EVM offers read Ingredient elements from the shared key instead of offer product
                // options.
                ingredients = getArguments().getParcelableArrayList(OFFER_PRODUCT_OPTIONS);
                if (!ListUtils.isEmpty(ingredients)) {
                    mOptions.addAll(ingredients);
                }
                break;

        }
        // The list, the starting index and the type are passed together to the adapter.
        itemAdapter = new AllOfferItemAdapter(mOptions, selected, type);
        mRecyclerView.setAdapter(itemAdapter);
        itemAdapter.setOnEventListener(new AllOfferItemAdapter.OnEventClickListener() {
            @Override
            public void onItemClick(View v, boolean showMarker) {

                // The adapter's own record of the choice is used rather than the clicked view or
                // showMarker.
                selected = itemAdapter.getAlreadySelected();
                mActivity.setSelected(selected);
                mActivity.setFromAllOfferBack(true);
                // Leaves this screen by popping the back stack, returning to whatever fragment
                // added it.
                mActivity.getSupportFragmentManager().popBackStack();



            }
        });

    }

    /**
     * NORMAL-offer arguments; an empty list is left out, so the fragment later reads null for it.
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
     * Mirrors setArgument for Ingredient lists, using identical keys, so only the type separates
     * the two cases.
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
