/*
 * Renders one selectable membership-card row in a RecyclerView, filling it from a
 * `RightCardInfo.RightCardModel`. `convertModel` copies the source into a fresh `DataModel`, and
 * the setters then adjust that instance. `ViewHolder.bindData` reads the holder's private
 * `dataModel` and collapses the row unless it is visible and has a subtitle. It then binds one of
 * two view groups: the FC layout or the MDS layout. Each branch formats the title (with
 * placeholder substitution), subtitle, agreement text with a delayed tap overlay, and the price
 * line, and reports taps through `OnCardClickListener`. `DataModel.isAgreementChecked` is shared
 * state that the checkboxes, the overlay and the row tap all read or write.
 */
package com.elrotia.order.model.order

import android.content.Context
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.AbsoluteSizeSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView

import com.elrotia.library.ui.CustomTypefaceSpan
import com.elrotia.library.ui.view.McdImage
import com.elrotia.library.utils.ExtendUtil
import com.elrotia.library.utils.FontUtil
import com.elrotia.library.utils.NumberUtil
import com.elrotia.order.R

import app.order.action.OrderActions
import app.router.UrlRouter

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.SimpleTarget
import com.bumptech.glide.request.transition.Transition

class CardModel: IBaseModel {

    /**
     * Stays null until `convertModel` receives a non-null source. Every setter goes through `?.`,
     * so setter calls made before that are silently dropped.
     */
    private var dataModel: DataModel? = null

    /**
     * Fixed view-type constant for this row kind. It is returned regardless of the model's state.
     */
    override fun getType(): Int {
        return 17
    }

    /**
     * Read by `bindData`. While false, the row is laid out with zero height.
     */
    fun setVisibility(visibility: Boolean) {
        dataModel?.visibility = visibility
    }

    /**
     * When true, `bindData` gives the row a negative 10dp top margin, so it overlaps the item
     * above.
     */
    fun setUpdateMargin(updateMargin: Boolean) {
        dataModel?.updateMargin = updateMargin
    }

    /**
     * Only an explicit true, together with a non-empty `rightList`, makes `bindViewDataByType`
     * choose the MDS layout.
     */
    fun setIsMDSOrder(isMDSOrder: Boolean) {
        dataModel?.isMDSOrder = isMDSOrder
    }

    /**
     * Both ids are overwritten, including with null. Whether `cardId` is empty decides the initial
     * selected state of the check button at bind time.
     */
    fun setId(cardId: String?, menuCardId: String?) {
        dataModel?.cardId = cardId
        dataModel?.menuCardId = menuCardId
    }

    fun setMembershipCode(
        membershipCode: String?, menuMembershipCode: String?,
        membershipSpecId: String?, menuMembershipSpecId: String?, subtitleUrl: String?,
    ) {
        dataModel?.membershipCode = membershipCode
        dataModel?.menuMembershipCode = menuMembershipCode
        dataModel?.membershipSpecId = membershipSpecId
        dataModel?.menuMembershipSpecId = menuMembershipSpecId
        dataModel?.subtitleUrl = subtitleUrl
    }

    /**
     * Clears only the two ids; membership codes and spec ids stay. After this, the check button is
     * selected at bind only if `membershipCode` is non-empty.
     */
    fun clearModel() {
        dataModel?.cardId = null
        dataModel?.menuCardId = null
    }

    /**
     * Replaces the whole `DataModel`, so values set earlier through `setVisibility`,
     * `setUpdateMargin` or `setIsMDSOrder` return to their defaults; call those setters after
     * this. A null source keeps the previous model unchanged.
     */
    fun convertModel(rightCardModel: RightCardInfo.RightCardModel?) {
        rightCardModel ?: return
        dataModel = DataModel().apply {
            this.cardId = rightCardModel.cardId
            this.menuCardId = rightCardModel.menuCardId
            this.membershipCode = rightCardModel.membershipCode
            this.menuMembershipCode = rightCardModel.menuMembershipCode
            this.membershipSpecId = rightCardModel.membershipSpecId
            this.menuMembershipSpecId = rightCardModel.menuMembershipSpecId
            this.subtitleUrl = rightCardModel.subtitleUrl

            this.cardType = rightCardModel.cardType
            this.menuCardType = rightCardModel.menuCardType
            this.title = rightCardModel.title
            this.subTitle = rightCardModel.subtitle

            // `price` takes the source's `realPrice`, and `originalPrice` takes its `price`.
            // `getPrice` shows `originalPrice` struck through only when it is the larger number.
            this.price = rightCardModel.realPrice
            this.originalPrice = rightCardModel.price
            this.validateNum = rightCardModel.validateNum

            this.image = rightCardModel.cardTypeBgImage
            this.cardHas = rightCardModel.cardHas

            this.agreementTipsAgreeFieldStyle = rightCardModel.agreementTipsAgreeFieldStyle
            this.agreementTipsFieldStyle = rightCardModel.agreementTipsFieldStyle
            this.replaceTextField = rightCardModel.replaceTextField
            this.realPriceFieldStyle = rightCardModel.realPriceFieldStyle
            this.originalPriceFieldStyle = rightCardModel.priceFieldStyle
            this.validateNumFieldStyle = rightCardModel.validateNumFieldStyle
            this.titleFieldStyle = rightCardModel.titleFieldStyle
            this.subtitleFieldStyle = rightCardModel.subtitleFieldStyle
            this.smallArrowImage = rightCardModel.smallArrowImage
            this.smallAttentionImage = rightCardModel.smallAttentionImage
            this.membershipName = rightCardModel.membershipName
            this.studentCode = rightCardModel.studentCode
            this.rightList = rightCardModel.rightList
            this.isAgreementChecked = rightCardModel.isAgreementChecked
        }
    }

    /**
     * Callbacks the row uses to report tracking events, agreement toggles, selection taps and
     * requests to open card info or the agreement.
     */
    interface OnCardClickListener {
        fun onTrackClick(trackName: String?, trackLabel: String?)
        fun onTrackInfo(cardType: Int?, membershipName: String?, btnName: String?)
        fun onCardChecked(isChecked: Boolean, checkBox: View)
        fun onCheckBtnClick(isChecked: Boolean, cardId: String?, cardType: Int, membershipCode: String?, membershipName: String?, studentCode: String?, isAgree: Boolean)
        fun onInfoClick(cardId: String?)
        fun onAgreementClick(cardId: String?, cardType: Int, membershipCode: String?, menuMembershipSpecId: String?)
        fun onAgreeSelected(isAgree: Boolean)
    }

    /**
     * Looks up the views of both layouts once. `bindViewDataByType` shows only one layout's group
     * per bind.
     */
    class ViewHolder(val mRootView: View): RecyclerView.ViewHolder(mRootView) {

        /**
         * Records which layout the last bind chose. The delayed overlay in `formatTextView2` reads
         * it to size itself and to pick which checkbox to update.
         */
        private var isToStore: Boolean = false
        private val mIvBg: McdImage = itemView.findViewById(R.id.iv_bg)
        private val mFCGroup: Group = itemView.findViewById(R.id.order_group_fc)
        private val mTvTitle: TextView = itemView.findViewById(R.id.tv_title)
        private val mTvSubTitle: TextView = itemView.findViewById(R.id.tv_subtitle)
        private val mTvTerm: TextView = itemView.findViewById(R.id.tv_term)
        private val mTvTerm2: TextView = itemView.findViewById(R.id.tv_term_bold)
        private val mTvPrice: TextView = itemView.findViewById(R.id.tv_price)
        private val mBtnCheck: View = itemView.findViewById(R.id.btn_check)
        private val mTermImage: CheckBox = itemView.findViewById(R.id.term_image)
        private val mTermLayout: LinearLayout = itemView.findViewById(R.id.term_layout)
        private val mTitleLayout: LinearLayout = itemView.findViewById(R.id.title_layout)
        /**
         * Overlay currently inside `mLayoutAgreementArea`. It is kept so the next delayed run can
         * remove it before adding a new one; otherwise overlays would pile up across rebinds.
         */
        private var linearLayout: LinearLayout? = null
        private var topMargin = 0
        private val mLayoutAgreementArea: FrameLayout = itemView.findViewById(R.id.layout_agreement_area)
        private val mMDSGroup: Group = itemView.findViewById(R.id.order_group_mds)
        private val mMDSFirstIv: McdImage = itemView.findViewById(R.id.order_iv_right_first)
        private val mMDSFirstLabelIv: McdImage = itemView.findViewById(R.id.order_iv_first_label)
        private val mMDSSecondIv: McdImage = itemView.findViewById(R.id.order_iv_right_second)
        private val mMDSSecondLabelIv: McdImage = itemView.findViewById(R.id.order_iv_second_label)
        private val mMDSTermIv: CheckBox = itemView.findViewById(R.id.order_iv_mds_term)
        private val mMDSTermTv: TextView = itemView.findViewById(R.id.order_tv_mds_term)
        private val mMDSTermBoldTv: TextView = itemView.findViewById(R.id.order_tv_mds_bold)
        private val mMDSTermLayout: View = itemView.findViewById(R.id.view_mds_term_layout)
        private val mMDSTitleTv: TextView = itemView.findViewById(R.id.order_tv_mds_title)
        private val mMDSSubTitleTv: TextView = itemView.findViewById(R.id.order_tv_mds_subtitle)
        private val mMDSPriceTv: TextView = itemView.findViewById(R.id.order_tv_mds_price)
        private val mMDSCheckIv: ImageView = itemView.findViewById(R.id.order_btn_mds_check)
        private val mMDSCheckView: View = itemView.findViewById(R.id.order_view_mds_check)


        /**
         * Hides the view when the style text is null or empty. Otherwise it applies the text, the
         * optional color, bold or default typeface, and the size. A null size sets the size to 0f.
         * `Color.parseColor` throws `IllegalArgumentException` on a malformed color string.
         */
        private fun formatTextView(view: TextView, style: RightCardInfo.RightCardModel.FieldStyle?) {
            if(TextUtils.isEmpty(style?.text)) {
                view.visibility = View.GONE
            } else {
                view.visibility = View.VISIBLE
                view.text = style?.text
                style?.color?.let {
                    view.setTextColor(Color.parseColor(it))
                }
                view.typeface = if(style?.bold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                view.setTextSize(style?.size?.toFloat() ?: 0f)
            }

        }

        private fun formatTextView2(view: TextView, style: RightCardInfo.RightCardModel.FieldStyle?, cardModel: DataModel, onCardClickListener: OnCardClickListener?) {
            if(TextUtils.isEmpty(style?.text)) {
                view.visibility = View.GONE
            } else {
                val sb = StringBuilder()
                var textStartLen: Int? = null
                if(!TextUtils.isEmpty(style?.text)) {
                    textStartLen = style?.text?.let { sb.append(it).length }
                }
                var underLineLen: Int? = null
                if(!TextUtils.isEmpty(style?.underlineText)) {
                    underLineLen = style?.underlineText?.length
                }
                val term2 = sb.toString()
                if(textStartLen != null && underLineLen != null) {
                    val ssb = SpannableStringBuilder(term2)
                    ssb.setSpan(
                        UnderlineSpan(),
                        textStartLen-underLineLen,
                        textStartLen,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                    view.text = ssb
                } else {
                    view.text = term2
                }

                // Once laid out, cover the agreement text with two click areas:
                // the left half toggles the agreement, the right half opens it.
                view.postDelayed({
                    // Runs 300 ms after binding, so the widths and heights it reads come from a
                    // finished layout. The previous overlay is removed first so a rebind leaves
                    // only one.
                    val context = view.context
                    if (linearLayout != null) {
                        mLayoutAgreementArea.removeView(linearLayout)
                    }

                    linearLayout = LinearLayout(context)
                    // FC width is the whole term layout. MDS width is 10dp + the checkbox width +
                    // 2dp×2 + the term text width.
                    val width = if (isToStore) mTermLayout.width else ExtendUtil.dip2px(context, 10f) + mMDSTermIv.width + ExtendUtil.dip2px(context, 2f)*2 + mMDSTermTv.width
                    // FC example with px values: bg 400, term layout 40, title 50, 5dp = 15,
                    // subtitle 30 gives 400 - (200 - 20) - (50+15+30)/2 = 400 - 180 - 47 = 173.
                    // Integer division drops the half pixel. MDS uses a fixed pixel height.
                    val height = if (isToStore) mIvBg.height - (mIvBg.height/2 - mTermLayout.height/2) - (mTvTitle.height + ExtendUtil.dip2px(context, 5f) + mTvSubTitle.height)/2 else 135

                    linearLayout?.orientation = LinearLayout.HORIZONTAL
                    val layoutParams = LinearLayout.LayoutParams(
                            width,
                            height
                    )
                    layoutParams.topMargin = ExtendUtil.dip2px(context, 8f)
                    linearLayout?.layoutParams = layoutParams

                    // Left half. `width/2` uses integer division, so an odd width leaves one pixel
                    // uncovered.
                    val view1 = View(context)
                    view1.layoutParams = LinearLayout.LayoutParams(
                            width/2,
                            height
                    )
                    // Toggles the shared flag and mirrors it onto the checkbox of the current
                    // layout. Setting `isChecked` also fires that checkbox's change listener from
                    // bind, which reports `onAgreeSelected` again with the same value.
                    view1.setOnClickListener {
                        cardModel.isAgreementChecked = !cardModel.isAgreementChecked
                        onCardClickListener?.onAgreeSelected(cardModel.isAgreementChecked)
                        if (isToStore) {
                            mTermImage.isChecked = cardModel.isAgreementChecked
                        } else {
                            mMDSTermIv.isChecked = cardModel.isAgreementChecked
                        }
                    }
                    linearLayout?.addView(view1)

                    val view2 = View(context)
                    view2.layoutParams = LinearLayout.LayoutParams(
                            width/2,
                            height
                    )
                    // The right half opens the agreement, using the same arguments as the
                    // term-layout tap.
                    view2.setOnClickListener {
                        onCardClickListener?.onTrackInfo(cardModel.cardType, cardModel.membershipName, if(cardModel.cardHas == true) "查看协议" else "随单购权益说明")
                        // Prefers the direct card. Example: cardId null, menuCardId "m1" gives
                        // "m1" with `menuCardType`. A non-null `cardId` pairs with `cardType`.
                        // Membership code and spec id fall back the same way.
                        val cardId = cardModel.cardId ?: cardModel.menuCardId
                        val cardType = if(cardModel.cardId != null) cardModel.cardType else cardModel.menuCardType
                        onCardClickListener?.onAgreementClick(cardId, cardType, cardModel.membershipCode ?: cardModel.menuMembershipCode, cardModel.membershipSpecId ?: cardModel.menuMembershipSpecId)
                    }
                    linearLayout?.addView(view2)
                    if (linearLayout != null) {
                        mLayoutAgreementArea.addView(linearLayout)
                    }
                }, 300)



                style?.color?.let {
                    view.setTextColor(Color.parseColor(it))
                }
                view.typeface = if(style?.bold == true) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
                view.setTextSize(style?.size?.toFloat() ?: 0f)
                view.visibility = View.VISIBLE
            }
        }

        private fun formatTerm2(term: TextView, term2: TextView, style: RightCardInfo.RightCardModel.FieldStyle?, agreeStyle: RightCardInfo.RightCardModel.FieldStyle?, cardModel: DataModel, onCardClickListener: OnCardClickListener?) {
            // The term text fills its parent height when the bold agree text will be shown, and
            // wraps its content otherwise. The existing params object is changed in place.
            if(agreeStyle != null && !TextUtils.isEmpty(agreeStyle.text)) {
                (term.layoutParams as ViewGroup.LayoutParams).height = ViewGroup.LayoutParams.MATCH_PARENT
            } else {
                (term.layoutParams as ViewGroup.LayoutParams).height = ViewGroup.LayoutParams.WRAP_CONTENT
            }

            formatTextView2(term, style, cardModel, onCardClickListener)
            formatTextView(term2, agreeStyle)
        }

        /**
         * A non-empty `membershipName` wins. Otherwise cardType 0, 1, 2 and 4 map to fixed names,
         * and any other type, including the default -1 and 3, yields "". The result serves as the
         * tracking module name.
         */
        private fun getModuleName(cardModel: DataModel): String {
            return if (cardModel.membershipName.isNullOrEmpty()) {
                when(cardModel.cardType) {
                    0-> {
                        "OH麦卡"
                    }
                    1-> {
                        "麦乐送月卡"
                    }
                    2-> {
                        "早餐月卡"
                    }
                    4-> {
                        "麦咖啡月享卡"
                    }
                    else-> ""
                }
            } else cardModel.membershipName ?: ""
        }

        private fun bindFCData(cardModel: DataModel, context: Context, onCardClickListener: OnCardClickListener?) {
            // With no title, the title layout gets a 15dp top margin; with a title it gets 6dp.
            if(cardModel.titleFieldStyle?.text.isNullOrEmpty()) {
                topMargin = ExtendUtil.dip2px(context, 15f)
                mTvTitle.visibility = View.GONE
                (mTitleLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
            } else {
                topMargin = ExtendUtil.dip2px(context, 6f)
                (mTitleLayout.layoutParams as ConstraintLayout.LayoutParams).topMargin = topMargin
                formatTextView(mTvTitle, cardModel.titleFieldStyle)
                val titleText = cardModel.titleFieldStyle?.text
                var textTitle: CharSequence? = titleText
                if(!titleText.isNullOrEmpty()) {
                    // Only the first matching placeholder in this order is replaced. `getTitle`
                    // searches for the full token and returns the text unstyled when that exact
                    // token is absent.
                    if(titleText.contains("{\$cardSavingsAmount")) {
                        textTitle = getTitle(context, "{\$cardSavingsAmount}", titleText, cardModel.replaceTextField)
                    } else if(titleText.contains("{\$cardRemainDay}")) {
                        textTitle = getTitle(context, "{\$cardRemainDay}", titleText, cardModel.replaceTextField)
                    } else if(titleText.contains("{\$amount}")) {
                        textTitle = getTitle(context, "{\$amount}", titleText, cardModel.replaceTextField)
                    }
                }
                // Replaces the plain text `formatTextView` set. The color, typeface and size it
                // applied to the view remain as the base style under the spans.
                mTvTitle.text = textTitle
                mTvTitle.visibility = View.VISIBLE
            }
            if(cardModel.subtitleFieldStyle?.text.isNullOrEmpty()) {
                mTvSubTitle.visibility = View.GONE
            } else {
                mTvSubTitle.visibility = View.VISIBLE
                formatTextView(mTvSubTitle, cardModel.subtitleFieldStyle)
                mTvSubTitle.setOnClickListener {
                    onCardClickListener?.onTrackInfo(cardModel.cardType, cardModel.membershipName, if(cardModel.cardHas == true) "查看协议" else "随单购权益说明")
                    // `&&` binds before `||`. The URL opens only when some membership code exists
                    // and `subtitleUrl` is non-empty; otherwise the card id (direct, else menu)
                    // goes to `onInfoClick`.
                    if(cardModel.membershipCode.isNullOrEmpty() && cardModel.menuMembershipCode.isNullOrEmpty() || cardModel.subtitleUrl.isNullOrEmpty() ) {
                        onCardClickListener?.onInfoClick(cardModel.cardId ?: cardModel.menuCardId)
                    } else {
                        UrlRouter.openUrl(context, cardModel.subtitleUrl)
                    }
                }
                if(!cardModel.smallArrowImage.isNullOrEmpty()) {
                    // Loads through the application context, and the arrow drawable is placed at
                    // the end of the subtitle once the image arrives. The callback can run after
                    // the holder has been rebound.
                    Glide.with(context.applicationContext).load(cardModel.smallArrowImage).into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            mTvSubTitle.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null)
                        }
                    })
                }
            }
            // Assigning `flags` replaces all other paint flags, leaving only the underline flag
            // set.
            mTvTerm2.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            formatTerm2(mTvTerm, mTvTerm2, cardModel.agreementTipsFieldStyle, cardModel.agreementTipsAgreeFieldStyle, cardModel, onCardClickListener)

            mTermLayout.setOnClickListener {
                onCardClickListener?.onTrackInfo(cardModel.cardType, cardModel.membershipName, if(cardModel.cardHas == true) "查看协议" else "随单购权益说明")
                val cardId = cardModel.cardId ?: cardModel.menuCardId
                val cardType = if(cardModel.cardId != null) cardModel.cardType else cardModel.menuCardType
                onCardClickListener?.onAgreementClick(cardId, cardType, cardModel.membershipCode ?: cardModel.menuMembershipCode, cardModel.membershipSpecId ?: cardModel.menuMembershipSpecId)
            }

            mTvPrice.text = getPrice(context, cardModel.price, cardModel.realPriceFieldStyle, cardModel.originalPrice, cardModel.originalPriceFieldStyle, cardModel.validateNum, cardModel.validateNumFieldStyle)
            // A non-empty `cardId` means selected. Without one, selection depends on
            // `membershipCode` being non-empty. Example: cardId "", membershipCode "A" gives
            // selected; both empty gives unselected.
            mBtnCheck.isSelected = if(cardModel.cardId.isNullOrEmpty()) !cardModel.membershipCode.isNullOrEmpty() else true
            // Reports the state before the tap. When selected it passes the direct card's id, type
            // and code; otherwise the menu card's. The tap does not change `mBtnCheck` here, so
            // its state only comes from the next bind.
            mRootView.setOnClickListener {
                onCardClickListener?.onTrackClick(getModuleName(cardModel), if(mBtnCheck.isSelected) getModuleName(cardModel) + "反选" else getModuleName(cardModel) + "勾选")
                onCardClickListener?.onCheckBtnClick(mBtnCheck.isSelected, if(mBtnCheck.isSelected) cardModel.cardId else cardModel.menuCardId,
                    if(mBtnCheck.isSelected) cardModel.cardType else cardModel.menuCardType,
                    if(mBtnCheck.isSelected) cardModel.membershipCode else cardModel.menuMembershipCode,
                    cardModel.membershipName,
                    cardModel.studentCode ?: "",
                    cardModel.isAgreementChecked
                )
            }

            // The saved state is applied before this bind's listener is attached, so the initial
            // value is not reported as a user change by this listener.
            mTermImage.isChecked = cardModel.isAgreementChecked
            mTermImage.setOnCheckedChangeListener { _, isChecked ->
                cardModel.isAgreementChecked = isChecked
                onCardClickListener?.onAgreeSelected(isChecked)
            }
            if(onCardClickListener != null) {
                // Gives the host the current selection and the agreement checkbox view.
                onCardClickListener.onCardChecked(mBtnCheck.isSelected, mTermImage)
            }
            // Card type 2 uses one checkbox drawable; every other type uses the other.
            dealCardType(cardModel.cardType, mTermImage)
        }

        /**
         * Spans run from `textStartLen` to the current end of `ssb`, so call this right after
         * appending a segment and before appending the next. The exclusive end keeps later appends
         * unstyled. Sizes are in dip, and a null style leaves the segment as is.
         */
        private fun applyStyle(
            style: RightCardInfo.RightCardModel.FieldStyle?,
            ssb: SpannableStringBuilder,
            textStartLen: Int,
            delLine: Boolean = false
        ) {
            style ?: return
            style.color?.let {
                ssb.setSpan(ForegroundColorSpan(Color.parseColor(it)), textStartLen, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            ssb.setSpan(StyleSpan(if(style.bold == true) Typeface.BOLD else Typeface.NORMAL), textStartLen, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            style.size?.let {
                ssb.setSpan(AbsoluteSizeSpan(it.toInt(), true), textStartLen, ssb.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
            if (delLine) {
                ssb.setSpan(
                    StrikethroughSpan(),
                    textStartLen,
                    ssb.length,
                    Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                )
            }
        }

        /**
         * Builds "price[ original][ validity]", joined by single spaces. The original price is
         * appended, struck through, only when it parses larger than the price. Example: price
         * "19", original "29" appends the struck original. The validity segment appears only when
         * `validateNum > 0`.
         */
        private fun getPrice(context: Context, price: String?, priceStyle: RightCardInfo.RightCardModel.FieldStyle?, originalPrice: String?, originalPriceStyle: RightCardInfo.RightCardModel.FieldStyle?, validateNum: Int, validateNumStyle: RightCardInfo.RightCardModel.FieldStyle?): SpannableStringBuilder {
            val priceText = context.getString(R.string.order_price, price)
            var ssb = SpannableStringBuilder(OrderActions.createSpeedeeSpannable(context, priceText))
            // Styles the price segment starting at 0. It covers only the price, because later
            // segments are appended after this call.
            applyStyle(priceStyle, ssb, 0)
            if (NumberUtil.stringToInteger(originalPrice) > NumberUtil.stringToInteger(price)) {
                ssb.append(" ")
                val priceLen = ssb.length
                ssb.append(context.getString(R.string.order_price, originalPrice))
                applyStyle(originalPriceStyle, ssb, priceLen, true)
            }
            if(validateNum > 0) {
                ssb.append(" ")
                val priceLen = ssb.length
                ssb.append(context.getString(R.string.order_card_validate, validateNum))
                applyStyle(validateNumStyle, ssb, priceLen)
            }

            return ssb
        }

        /**
         * Replaces every occurrence of `matchText` but styles only the first, at `index`. That
         * index is still correct after replacement because the text before it is unchanged.
         * Example: "Left {$cardRemainDay} days" with style text "3" gives "Left 3 days" with spans
         * over 5..6.
         */
        private fun getTitle(
            context: Context,
            matchText: String,
            text: String,
            fieldStyle: RightCardInfo.RightCardModel.FieldStyle?,
            isMDS: Boolean = false
        ): SpannableStringBuilder {
            val index: Int = text.indexOf(matchText, 0, false)
            if(index>=0) {
                if(fieldStyle != null) {
                    // Amount tokens are formatted through the `order_price` string. The
                    // remaining-day token uses the raw style text instead.
                    var amount = context.getString(R.string.order_price, fieldStyle.text ?: "")
                    if (matchText == "{\$cardRemainDay}") {
                        amount = fieldStyle.text ?: ""
                    }
                    val ss = SpannableStringBuilder(text.replace(matchText, amount))
                    var color = fieldStyle.color
                    if (!color.isNullOrEmpty()) {
                        ss.setSpan(ForegroundColorSpan(Color.parseColor(color)), index, index+amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    if (fieldStyle.bold == true) {
                        ss.setSpan(CustomTypefaceSpan("", FontUtil.getSpeedeeBold(context)), index, index+amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    } else {
                        ss.setSpan(StyleSpan(Typeface.NORMAL), index, index+amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    fieldStyle.size?.let {
                        ss.setSpan(AbsoluteSizeSpan(it.toInt(), true), index, index+amount.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }
                    // For amount tokens, the first character of the inserted value gets its own
                    // size: 14dp, or 10dp in the MDS layout. The MDS layout also sizes all text
                    // before the value at 11dp.
                    if(matchText != "{\$cardRemainDay}") {
                        var mtSize = 14
                        if (isMDS) {
                            ss.setSpan(AbsoluteSizeSpan(11, true), 0, index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                            mtSize = 10
                        }
                        ss.setSpan(AbsoluteSizeSpan(mtSize, true), index, index+1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                    }

                    return ss
                }
            }

            // Returned when the token is not found or there is no replacement style.
            return SpannableStringBuilder(text)
        }

        private fun dealCardType(cardType: Int, box: CheckBox) {
            if(cardType == 2) box.setButtonDrawable(R.drawable.order_bg_btn_break_check) else
                box.setButtonDrawable(R.drawable.order_bg_btn_gold_check)
        }


        /**
         * Mirrors `bindFCData` for the MDS layout. It differs in passing `isMDS` to `getTitle`,
         * calling `onCardChecked` before the row listener is set, and applying the checkbox
         * drawable only inside the row tap.
         */
        private fun bindMDSData(cardModel: DataModel, context: Context, onCardClickListener: OnCardClickListener?) {
            // Reads index 0 and, when present, index 1; a missing second entry leaves the second
            // slot empty. The `!!` throws on null.
            val rightList = cardModel.rightList!!
            val secondRight = rightList.getOrNull(1)

            // `bindViewDataByType` enters this branch only with a non-empty `rightList`, so index
            // 0 exists here.
            mMDSFirstIv.setImageUrl(rightList[0].image ?: "")
            mMDSSecondIv.setImageUrl(secondRight?.image ?: "")

            // Label images become INVISIBLE rather than GONE when there is no tag, so the image
            // slots keep their layout space.
            if (TextUtils.isEmpty(rightList[0].useTag)) {
                mMDSFirstLabelIv.visibility = View.INVISIBLE
            } else {
                mMDSFirstLabelIv.visibility = View.VISIBLE
                mMDSFirstLabelIv.setScaleImageUrl(rightList[0].useTag)
            }

            if (TextUtils.isEmpty(secondRight?.useTag)) {
                mMDSSecondLabelIv.visibility = View.INVISIBLE
            } else {
                mMDSSecondLabelIv.visibility = View.VISIBLE
                mMDSSecondLabelIv.setScaleImageUrl(secondRight?.useTag)
            }

            if(cardModel.titleFieldStyle?.text.isNullOrEmpty()) {
                mMDSTitleTv.visibility = View.GONE
            } else {
                formatTextView(mMDSTitleTv, cardModel.titleFieldStyle)
                val titleText = cardModel.titleFieldStyle?.text
                var textTitle: CharSequence? = titleText
                if(!titleText.isNullOrEmpty()) {
                    if(titleText.contains("{\$cardSavingsAmount")) {
                        textTitle = getTitle(context, "{\$cardSavingsAmount}", titleText, cardModel.replaceTextField, true)
                    } else if(titleText.contains("{\$cardRemainDay}")) {
                        textTitle = getTitle(context, "{\$cardRemainDay}", titleText, cardModel.replaceTextField, true)
                    } else if(titleText.contains("{\$amount}")) {
                        textTitle = getTitle(context, "{\$amount}", titleText, cardModel.replaceTextField, true)
                    }
                }
                mMDSTitleTv.text = textTitle
                mMDSTitleTv.visibility = View.VISIBLE
            }

            if(cardModel.subtitleFieldStyle?.text.isNullOrEmpty()) {
                mMDSSubTitleTv.visibility = View.GONE
            } else {
                mMDSSubTitleTv.visibility = View.VISIBLE
                formatTextView(mMDSSubTitleTv, cardModel.subtitleFieldStyle)
                mMDSSubTitleTv.setOnClickListener {
                    onCardClickListener?.onTrackInfo(cardModel.cardType, cardModel.membershipName, if(cardModel.cardHas == true) "查看协议" else "随单购权益说明")
                    if(cardModel.membershipCode.isNullOrEmpty() && cardModel.menuMembershipCode.isNullOrEmpty() || cardModel.subtitleUrl.isNullOrEmpty() ) {
                        onCardClickListener?.onInfoClick(cardModel.cardId ?: cardModel.menuCardId)
                    } else {
                        UrlRouter.openUrl(context, cardModel.subtitleUrl)
                    }
                }
                if(!cardModel.smallArrowImage.isNullOrEmpty()) {
                    Glide.with(context.applicationContext).load(cardModel.smallArrowImage).into(object : SimpleTarget<Drawable?>() {
                        override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable?>?) {
                            mMDSSubTitleTv.setCompoundDrawablesWithIntrinsicBounds(null, null, resource, null)
                        }
                    })
                }
            }

            // The saved agreement state is applied before this bind's listener is attached, as in
            // the FC branch.
            mMDSTermIv.isChecked = cardModel.isAgreementChecked
            mMDSTermIv.setOnCheckedChangeListener { _, isChecked ->
                cardModel.isAgreementChecked = isChecked
                onCardClickListener?.onAgreeSelected(isChecked)
            }
            mMDSTermBoldTv.paint.flags = Paint.UNDERLINE_TEXT_FLAG
            formatTerm2(mMDSTermTv, mMDSTermBoldTv, cardModel.agreementTipsFieldStyle, cardModel.agreementTipsAgreeFieldStyle, cardModel, onCardClickListener)
            mMDSTermLayout.setOnClickListener {
                onCardClickListener?.onTrackInfo(cardModel.cardType, cardModel.membershipName, if(cardModel.cardHas == true) "查看协议" else "随单购权益说明")
                val cardId = cardModel.cardId ?: cardModel.menuCardId
                val cardType = if(cardModel.cardId != null) cardModel.cardType else cardModel.menuCardType
                onCardClickListener?.onAgreementClick(cardId, cardType, cardModel.membershipCode ?: cardModel.menuMembershipCode, cardModel.membershipSpecId ?: cardModel.menuMembershipSpecId)
            }

            mMDSPriceTv.text = getPrice(context, cardModel.price, cardModel.realPriceFieldStyle, cardModel.originalPrice, cardModel.originalPriceFieldStyle, cardModel.validateNum, cardModel.validateNumFieldStyle)

            // Same selection rule as the FC button: selected with a direct card id, otherwise only
            // when `membershipCode` is non-empty.
            mMDSCheckIv.isSelected = if(cardModel.cardId.isNullOrEmpty()) !cardModel.membershipCode.isNullOrEmpty() else true

            if(onCardClickListener != null) {
                onCardClickListener.onCardChecked(mMDSCheckIv.isSelected, mMDSTermIv)
            }
            mRootView.setOnClickListener {
                onCardClickListener?.onTrackClick(getModuleName(cardModel), if(mMDSCheckIv.isSelected) getModuleName(cardModel) + "反选" else getModuleName(cardModel) + "勾选")
                onCardClickListener?.onCheckBtnClick(mMDSCheckIv.isSelected, if(mMDSCheckIv.isSelected) cardModel.cardId else cardModel.menuCardId,
                    if(mMDSCheckIv.isSelected) cardModel.cardType else cardModel.menuCardType,
                    if(mMDSCheckIv.isSelected) cardModel.membershipCode else cardModel.menuMembershipCode,
                    cardModel.membershipName,
                    cardModel.studentCode ?: "",
                    cardModel.isAgreementChecked
                )
                // In this layout the checkbox drawable is set only after the row is first tapped,
                // not at bind time.
                dealCardType(cardModel.cardType, mMDSTermIv)

            }
        }

        private fun bindViewDataByType(cardModel: DataModel, context: Context, onCardClickListener: OnCardClickListener?) {
            // The FC layout is used unless `isMDSOrder` is exactly true and `rightList` has at
            // least one entry. A null `isMDSOrder` counts as not MDS.
            if (cardModel.isMDSOrder != true || cardModel.rightList.isNullOrEmpty()) {
                isToStore = true
                mFCGroup.visibility = View.VISIBLE
                mMDSGroup.visibility = View.GONE
                bindFCData(cardModel, context, onCardClickListener)
            } else {
                isToStore = false
                mFCGroup.visibility = View.GONE
                mMDSGroup.visibility = View.VISIBLE
                bindMDSData(cardModel, context, onCardClickListener)
            }
        }

        /**
         * The row is shown only when a model exists, the subtitle text is non-empty and
         * `visibility` is true. Otherwise it stays in the adapter with zero height, and no views
         * or listeners are rebound.
         */
        fun bindData(model: CardModel?, listener: OnCardClickListener?) {
            val dataModel = model?.dataModel
            if(dataModel != null && !dataModel.subtitleFieldStyle?.text.isNullOrEmpty() && dataModel.visibility) {
                // Changes the existing layout params in place. The top-margin cast expects
                // RecyclerView params on the item view.
                itemView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                val context = itemView.context
                (itemView.layoutParams as RecyclerView.LayoutParams).topMargin = if(dataModel.updateMargin) {
                    -ExtendUtil.dip2px(context, 10f)
                } else {
                    0
                }
                mIvBg.setScaleImageUrl(dataModel.image)
                bindViewDataByType(dataModel, context, listener)
            } else {
                itemView.layoutParams.height = 0
            }

        }
    }


    /**
     * Mutable holder shared by the setters, `convertModel` and the bound listeners. Listeners
     * capture this instance, so later writes are visible to them.
     */
    class DataModel {
        var visibility: Boolean = false
        var updateMargin: Boolean = false
        /**
         * Nullable; only true counts as an MDS order.
         */
        var isMDSOrder: Boolean? = null
        var cardId: String? = null
        var menuCardId: String? = null
        var membershipCode: String? = null
        var menuMembershipCode: String? = null
        var membershipSpecId: String? = null
        var menuMembershipSpecId: String? = null
        var subtitleUrl: String? = null
        /**
         * Default -1 matches none of the names in `getModuleName` and selects the non-break
         * drawable in `dealCardType`.
         */
        var cardType = -1
        var menuCardType = -1
        var title: String? = null
        var subTitle: String? = null
        var price: String? = null
        var originalPrice: String? = null
        /**
         * The default 0 omits the validity segment from the price line.
         */
        var validateNum = 0
        var image: String? = null
        var cardHas: Boolean? = null
        var agreementTipsFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var agreementTipsAgreeFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var replaceTextField: RightCardInfo.RightCardModel.FieldStyle? = null
        var realPriceFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var originalPriceFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var validateNumFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var titleFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var subtitleFieldStyle: RightCardInfo.RightCardModel.FieldStyle? = null
        var smallArrowImage: String? = null
        var smallAttentionImage: String? = null
        var membershipName: String? = null
        var studentCode: String? = null
        /**
         * Entries drive the two MDS image and label slots. Only indexes 0 and 1 are read.
         */
        var rightList: ArrayList<RightItemInfo>? = null
        /**
         * Written by both checkbox listeners and by the overlay's left half. The row tap reads it
         * and passes it to `onCheckBtnClick`.
         */
        var isAgreementChecked: Boolean = false
    }
}
