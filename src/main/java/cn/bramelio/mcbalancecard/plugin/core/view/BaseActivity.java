/*
 * Hosts the plugin's pages as fragments and owns the end of the flow. onCreate inflates the layout
 * and lets the subclass bind views, toolbar and data, then adds the first page only on a fresh
 * start. A back-stack listener hands the title bar to whichever page is now in front, and back
 * navigation either pops a page or cancels. onPayResult maps the result status to one delivery on
 * PayWorkflow's holder and closes the screen.
 */
package cn.bramelio.mcbalancecard.plugin.core.view;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.bramelio.mcbalancecard.plugin.core.view.widget.toolbar.IpnToolbar;

import java.util.List;

import mvp.view.PayView;
import pay.api.enums.ResultStatus;
import pay.flow.PayWorkflow;

/**
 * Base of the plugin's host screen: it lays out the page, takes the flow's data from the intent,
 * routes to the first page of the flow, keeps the title bar on the page in front, and ends the flow
 * with one result for the app.
 */
public abstract class BaseActivity extends AppCompatActivity implements PayView {

    public abstract int getLayoutId();

    public abstract void bindViews(View view);

    public abstract void initToolbar(View view);

    public abstract void restoreDataModel(Bundle bundle);

    /**
     * Adds the flow's first page.
     */
    public abstract void routeByWorkFlow(FragmentTransaction fragmentTransaction);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(getLayoutId());
        View root = findViewById(android.R.id.content);
        bindViews(root);
        initToolbar(root);
        // getExtras() is null when the intent carries no extras, so restoreDataModel must accept
        // null.
        restoreDataModel(getIntent().getExtras());
        final FragmentManager fm = getSupportFragmentManager();
        fm.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                Fragment top = topFragment();
                // The page in front sets up the title bar again after every stack change,
                // including when a page is popped.
                if (top instanceof BaseFragment && getToolbar() != null) {
                    ((BaseFragment) top).setupToolbar(getToolbar());
                }
            }
        });
        // On recreation the fragment manager restores the pages itself, so routing again would add
        // a second first page.
        if (savedInstanceState == null) {
            routeByWorkFlow(fm.beginTransaction());
        }
    }

    public abstract IpnToolbar getToolbar();

    private Fragment topFragment() {
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        // Walks from the end of the manager's list, so the most recently added BaseFragment wins
        // and other fragments are skipped.
        for (int i = fragments.size() - 1; i >= 0; i--) {
            if (fragments.get(i) instanceof BaseFragment) {
                return fragments.get(i);
            }
        }
        return null;
    }

    /**
     * Back one page; from the first page the flow ends as cancelled.
     */
    public void goBack() {
        FragmentManager fm = getSupportFragmentManager();
        // With one entry or none left, the flow ends instead of popping the last page.
        if (fm.getBackStackEntryCount() > 1) {
            fm.popBackStack();
        } else {
            onPayResult(PayWorkflow.Result.newCancel());
        }
    }

    /**
     * Back to the page added under tag (its class name), closing the pages above it.
     */
    public void backToFragment(String tag) {
        // Flag 0 keeps the entry named tag and removes every entry above it.
        getSupportFragmentManager().popBackStack(tag, 0);
    }

    @Override
    public void onBackPressed() {
        goBack();
    }

    /**
     * Ends the flow: the result goes to the app's listener for the flow, and the screen closes.
     */
    @Override
    public void onPayResult(PayWorkflow.Result result) {
        // RESP_CANCEL carries no payload, and every status not listed here, failure included, goes
        // to deliverFail.
        if (result.status == ResultStatus.RESP_SUCC) {
            PayWorkflow.Holder.INSTANCE.deliverSuccess(result);
        } else if (result.status == ResultStatus.RESP_CANCEL) {
            PayWorkflow.Holder.INSTANCE.deliverCancel();
        } else if (result.status == ResultStatus.RESP_UNKNOWN) {
            PayWorkflow.Holder.INSTANCE.deliverUnknown(result);
        } else {
            PayWorkflow.Holder.INSTANCE.deliverFail(result);
        }
        finish();
    }
}
