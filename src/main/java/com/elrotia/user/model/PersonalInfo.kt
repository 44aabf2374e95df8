/*
 * Holds a user's profile and membership data as mapped from JSON keys by Gson's SerializedName,
 * and carries part of it between Android components as a Parcelable. writeToParcel and the Parcel
 * constructor move nineteen values in one fixed order, and CREATOR rebuilds an instance through
 * that constructor, so both sides must change together. Fields outside that order, namely
 * headImgHat, identityImg, identityJumpUrl, regionCode, identityName and phoneNumber, come back
 * from a Parcel with their initial values.
 */
package com.elrotia.user.model

import android.os.Parcel
import android.os.Parcelable

import com.google.gson.annotations.SerializedName

open class PersonalInfo : Parcelable {

    /**
     * 身份头像
     */
    @SerializedName("headImgHat")
    var headImgHat: String? = null

    /**
     * 身份图标
     */
    @SerializedName("identityImg")
    var identityImg: String? = null

    /**
     * 身份跳转链接
     */
    @SerializedName("identityJumpUrl")
    var identityJumpUrl: String? = null

    /**
     * 国际区号缩写
     */
    @SerializedName("regionCode")
    var regionCode: String? = null

    /**
     * 身份名称显示
     */
    @SerializedName("identityName")
    var identityName: String? = ""

    /**
     * 头像地址
     */
    @SerializedName("headImg")
    var avatar: String? = null

    /**
     * 昵称
     */
    @SerializedName("fullName")
    var name: String? = ""

    /**
     * 性别 -1：未设置；0：女；1：男
     */
    @SerializedName("gender")
    var gender: Int = 0

    /**
     * 电话
     */
    @SerializedName("tel")
    var tel: String? = ""

    /**
     * 电话号码
     */
    @SerializedName("phoneNumber")
    var phoneNumber: String? = ""

    /**
     * 生日
     */
    @SerializedName("birthDate")
    var birthDay: String? = ""

    /**
     * 会员是否可用
     */
    @SerializedName("hasEmployeeCard")
    var hasEmployeeCard: Int = 0

    /**
     * 积分
     */
    @SerializedName("availablePoints")
    var integration: String? = ""

    /**
     * 会员权益id
     */
    @SerializedName("rightCardType")
    var rightCardType: Int = -1

    /**
     * 编辑用户信息跳转链接
     */
    @SerializedName("userEditUrl")
    var url: String? = null

    /**
     * 积分商品跳转链接
     */
    @SerializedName("pointsJumpUrl")
    var pointsJumpUrl: String? = null

    /**
     * 会员卡号
     */
    @SerializedName("cardNo")
    var cardNo: String? = null

    /**
     * 问候语
     */
    @SerializedName("greeting")
    var greeting: String? = null

    /**
     * 权益卡卡面
     */
    @SerializedName("rightCardImg")
    var rightCardImg: String? = null

    /**
     * 权益卡背面
     */
    @SerializedName("memberBackImg")
    var memberBackImg: String? = null

    /**
     * 权益卡背面链接
     */
    @SerializedName("rightCardUrl")
    var rightCardUrl: String? = null

    /**
     * 权益跳转链接
     */
    @SerializedName("rightsJumpUrl")
    var rightsJumpUrl: String? = null

    /**
     *  累计节省金额
     */
    @SerializedName("savingAmount")
    var savingAmount: String? = null

    /**
     *  金刚位跳转地址
     */
    @SerializedName("greetingJumpUrl")
    var greetingJumpUrl: String? =null

    /**
     * 金刚位埋点参数
     */
    @SerializedName("homeClickTrack")
    var homeClickTrack: String? =null

    /**
     * Sets only the ten values it takes; every other field keeps its initial value, so
     * rightCardType stays -1 and identityName and phoneNumber stay empty strings.
     */
    constructor(avatar: String?, name: String, gender: Int, tel: String, birthDay: String, hasEmployeeCard: Int, integration: String, url: String?, pointsJumpUrl: String?, cardNo: String?) {
        this.avatar = avatar
        this.name = name
        this.gender = gender
        this.tel = tel
        this.birthDay = birthDay
        this.hasEmployeeCard = hasEmployeeCard
        this.integration = integration
        this.url = url
        this.pointsJumpUrl = pointsJumpUrl
        this.cardNo = cardNo
    }

    /**
     * Reads values in exactly the order writeToParcel writes them, as the numbered tags show; a
     * swapped or missing read shifts every later value, for example reading an int where a string
     * sits.
     */
    constructor(parcel: Parcel) {
        avatar = parcel.readString() // 0
        // A null name written by writeToParcel comes back as an empty string, so null and ""
        // cannot be told apart after unparceling; the same holds for tel, birthDay and
        // integration.
        name = parcel.readString() ?: "" // 1
        gender = parcel.readInt() // 2
        tel = parcel.readString() ?: "" // 3
        birthDay = parcel.readString() ?: "" // 4
        hasEmployeeCard = parcel.readInt() // 5
        integration = parcel.readString() ?: "" // 6
        url = parcel.readString() // 7
        pointsJumpUrl = parcel.readString() // 8
        cardNo = parcel.readString() // 9
        greeting = parcel.readString() // 10
        rightCardImg = parcel.readString() // 11
        memberBackImg = parcel.readString() // 12
        rightCardUrl = parcel.readString() // 13
        // Read as an int at position 14 to match writeInt in writeToParcel, so the -1 default
        // survives the round trip.
        rightCardType = parcel.readInt() // 14
        rightsJumpUrl = parcel.readString() // 15
        savingAmount = parcel.readString() // 16
        greetingJumpUrl = parcel.readString() // 17
        homeClickTrack = parcel.readString() // 18
    }

    /**
     * Treats only the value 1 as having a card; 0, -1 or any other number gives false.
     */
    fun hasEmployeeCard(): Boolean = hasEmployeeCard == 1

    /**
     * The order here defines the Parcel layout that the Parcel constructor reads back.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(avatar)
        parcel.writeString(name)
        parcel.writeInt(gender)
        parcel.writeString(tel)
        parcel.writeString(birthDay)
        parcel.writeInt(hasEmployeeCard)
        parcel.writeString(integration)
        parcel.writeString(url)
        parcel.writeString(pointsJumpUrl)
        parcel.writeString(cardNo)
        parcel.writeString(greeting)
        parcel.writeString(rightCardImg)
        parcel.writeString(memberBackImg)
        parcel.writeString(rightCardUrl)
        parcel.writeInt(rightCardType)
        parcel.writeString(rightsJumpUrl)
        parcel.writeString(savingAmount)
        parcel.writeString(greetingJumpUrl)
        parcel.writeString(homeClickTrack)
    }

    /**
     * Returns 0 because no file descriptors are written to the Parcel.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field Android looks up when it
     * unparcels a PersonalInfo.
     */
    companion object CREATOR : Parcelable.Creator<PersonalInfo> {
        override fun createFromParcel(parcel: Parcel): PersonalInfo {
            return PersonalInfo(parcel)
        }

        /**
         * Returns an array of the requested size filled with nulls, for Parcel to fill when
         * reading arrays.
         */
        override fun newArray(size: Int): Array<PersonalInfo?> {
            return arrayOfNulls(size)
        }
    }
}
