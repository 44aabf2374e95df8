/*
 * Shared base for the tutorial pages. It builds a spoken page description from the header and
 * sub-header texts, and it installs a long-press toggle on the root layout that pauses or resumes
 * the subclass's animations. Subclasses must assign mLayout, mHeader and mSubHeader before these
 * methods run, and must supply cancelAllAnimations and resumeAnimation. mLongPress is the shared
 * flag that subclass animation listeners read to decide whether to continue their loops.
 */
package com.ralnotra.mcdcoreapp.tutorial.fragment;

import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;

import com.ralnotra.mcdcoreapp.R;
import com.ralnotra.mcdcoreapp.common.fragment.McDBaseFragment;
import com.ralnotra.mcdcoreapp.common.interfaces.TutorialActivityCallback;
import com.ralnotra.mcdcoreapp.common.interfaces.TutorialFragmentCallback;
import com.ralnotra.mcduikit.widget.McDTextView;

public abstract class TutorialBaseFragment extends McDBaseFragment implements TutorialFragmentCallback {

    private static final String TAG = TutorialBaseFragment.class.getSimpleName();
    protected View mLayout;
    protected McDTextView mHeader;
    protected McDTextView mSubHeader;
    protected boolean mLongPress;

    @Override
    public String getPageContentDescription(int position, int pageCount) {
        // The page text comes first, followed by the formatted position string; for example,
        // position 2 and pageCount 3 both feed into the resource's format arguments.
        String pageCD = getContentDescriptionForPage()
                + getString(R.string.acs_showing_item_position, position, pageCount);

        return pageCD;
    }

    @Override
    public void setPageContentDescription(String contentDescription) {
        Log.d(TAG, "Un-used Method");
    }

    public String getContentDescriptionForPage() {

        // Each text is trimmed and the two are joined by a single space. A null header or
        // sub-header view throws here, so the views must be bound first.
        String pageCD =
                mHeader.getText().toString().trim() + " " + mSubHeader.getText().toString().trim();
        return pageCD;
    }

    /**
     * The method is used to set the long click listener
     */
    protected void setLongClickListener() {
        mLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                FragmentActivity containerActivity = getActivity();

                // Each long press flips mLongPress, so the first press pauses and the next one
                // resumes.
                if (!mLongPress) {
                    // The flag is set before cancelling, so any end listener that the cancel fires
                    // sees the pause and does not start the next stage.
                    mLongPress = true;
                    cancelAllAnimations();

                    // When the fragment is detached (null activity) or the activity lacks the
                    // callback, only the animation state changes.
                    if (containerActivity != null
                            && containerActivity instanceof TutorialActivityCallback) {
                        ((TutorialActivityCallback) containerActivity).onLongPress(true);
                    }
                } else {
                    mLongPress = false;
                    resumeAnimation();

                    if (containerActivity != null
                            && containerActivity instanceof TutorialActivityCallback) {
                        ((TutorialActivityCallback) containerActivity).onLongPress(false);
                    }
                }
                // Returning true tells Android the long click was consumed.
                return true;
            }
        });
    }

    abstract protected void cancelAllAnimations();

    abstract protected void resumeAnimation();
}
