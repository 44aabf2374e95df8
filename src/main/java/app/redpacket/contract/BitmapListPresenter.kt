package app.redpacket.contract

import app.ui.loading.LoadingHost

/**
 * MVP接口：Bitmap列表
 */
interface BitmapListPresenter: LoadingHost<BitmapListView>
