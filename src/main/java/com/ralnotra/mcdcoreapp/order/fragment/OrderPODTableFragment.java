/*
 * Asks for the table number in a numeric field added to mLines, and on OK replaces this screen
 * with OrderPODTableConfirmFragment. The arguments from the previous step are copied forward with
 * the trimmed number added under CHECK_IN_LOCATION_NUMBER, so the store and entry key travel on
 * unchanged.
 */
package com.ralnotra.mcdcoreapp.order.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.activity.BaseActivity;

/**
 * The table number for table service; it goes on to the table confirmation.
 */
public class OrderPODTableFragment extends OrderLinesFragment {

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final EditText number = new EditText(getActivity());
        number.setHint(R.string.order_pod_table_number);
        number.setInputType(InputType.TYPE_CLASS_NUMBER);
        mLines.addView(number);
        addButton(getString(android.R.string.ok), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String table = number.getText().toString().trim();
                // Blank or spaces-only input leaves the screen as it is, and no message is shown.
                if (TextUtils.isEmpty(table)) {
                    return;
                }
                OrderPODTableConfirmFragment fragment = new OrderPODTableConfirmFragment();
                // Copying leaves this fragment's own arguments untouched if the user comes back
                // and enters another number.
                Bundle args = getArguments() == null ? new Bundle() : new Bundle(getArguments());
                args.putString("CHECK_IN_LOCATION_NUMBER", table);
                fragment.setArguments(args);
                ((BaseActivity) getActivity()).replaceFragment(fragment, OrderPODTableConfirmFragment.class.getSimpleName(),
                        R.anim.slide_in_right, R.anim.slide_out_left, R.anim.slide_in_left, R.anim.slide_out_right);
            }
        });
    }
}
