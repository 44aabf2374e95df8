/*
 * Mutable model for one screen, with every field nullable and null by default. Its fields carry
 * task state, strings for images, colours and text, counters, share settings and a points
 * pop-layer. The nested ShareInfo and PointPopLayer group related values, and PointPopLayer lists
 * OrderItem entries in an array. The companion defines the activity-state constants.
 */
package com.ralnotra.gma.cn.model.home

class AIPhotoOutput {

	var taskId: String? = null

	var status: Int? = null

	var hasTask: Boolean? = null

	/**最新作品的地址 */
	var latestPhotoImg: String? = null

	/** 同意协议的弹层的图标*/
	var agreementIcon: String? = null

	/**弹层的背景*/
	var backgroundImg: String? = null

	/**背景颜色 */
	var backgroundColor: String? = null

	/**同意协议的弹层的头部图片 */
	var agreementHeadImg: String? = null
	var agreementBgImg: String? = null

	/**拍照弹层的头部图片 */
	var preTaskIcon: String? = null

	/**上传头像的按钮*/
	var takePhotoBtnImg: String? = null

	/**拍照弹层的背景图片*/
	var takePhotoPopLayerBgImg: String? = null

	/**弹层按钮*/
	var clickBtnIcons: MutableList<String>? = null

	/**弹层文案*/
	var agreement: String? = null

	/**头像背景的弹层*/
	var backgroundHeadImg: String? = null

	/**文字变更前的背景*/
	var clickLikeBtnTopImg: String? = null

	/**文字变更后的背景*/
	var clickLikeBtnBottomImg: String? = null

	/**点赞按钮的icon */
	var clickLikeBtnImg: String? = null

	/**达到限制后的背景 */
	var likeLimitPopLayerBgImg: String? = null

	/**用户赏析次数 */
	var userLikeCount: Int? = null

	/**默认用户头像 */
	var defaultUserAvatar: String? = null

	/**昵称 */
	var nickName: String? = null

	/**点赞总数 */
	var totalLikeCount: Long? = null

	var totalLikeBgImg: String? = null

	/**
	 * Being nullable, a missing flag can be told apart from false.
	 */
	var totalLikeBgImgEnable: Boolean? = null

	/**分享配置 */
	var shareConfig: ShareInfo? = null

	var agreeUseAvatar: Int? = null

	/***剩余赏析次数*/
	var remainFrequency: Int? = null

	/**可领取赏味币*/
	var availablePoint : Boolean? = null

	/**动态赏味弹层信息*/
	var pointPopLayer: PointPopLayer? = null

	/**赏析上限*/
	var userLikeLimit: Int? = null


	class ShareInfo {
		var title: String? = null
		var url: String? = null
		var pic: String? = null
	}

	class OrderItem {
		var desc: String? = null
		var icon : String? = null
		var title: String? = null
		var beType: String? = null
		var url: String? = null
	}

	class PointPopLayer {
		var backgroundImg: String? = null
		/**
		 * This is a nullable array rather than a list, so a caller has to check for null before
		 * iterating.
		 */
		var orderList: Array<OrderItem>? = null
	}

	/**
	 * The constants 0, 1 and 2 mean not started, in progress and ended, and no field in this class
	 * refers to them directly.
	 */
	companion object {
		/**活动未开始*/
		const val ACTIVITY_NOT_START = 0

		/**活动进行中*/
		const val ACTIVITY_IN_PROGRESS = 1
		/**活动已结束*/
		const val ACTIVITY_END = 2
	}
}
