package app.listener;

import android.view.View;

/**
 * item 点击事件监听
 */
public interface OnItemClickListener {

    /**
     * item 的点击事件
     *
     * @param view item的view
     * @param position pos
     */
    void onItemClick(View view, int position);
}
