/*
 * Holds one auction's detail as a Kotlin data class. Every property is nullable and mutable, so
 * any field can be null or reassigned after construction. Nested values and lists are held as
 * their own types.
 */
package com.elrotia.mall.model

/**
 * No parameter has a default, so all 32 arguments must be passed, even as null. Equals, hashCode,
 * copy and toString cover all of them. Because they are var, changing one after the object is put
 * in a hash set or used as a map key changes its hash.
 */
data class AuctionDetailOutput(var actionTitleDesc:String?,
                         var auctionTitle:String?,
                         var backgroundImage:String?,
                         var boxRate:String?,
                         var canShare:Boolean?,
                         var defaultSkuId:Int?,
                         var defaultSkuName:String?,
                         var detail:String?,
                         var endInfo:EndInfo?,
                         var introduction:String?,
                         var joinInfo:JoinInfo?,
                         var medias:List<AuMedia>?,
                         var name:String?,
                         var note:String?,
                         var noteTitle:String?,
                         var operations:List<AuOperation>?,
                         var placeRecord:PlaceRecord?,
                         var priceInfo:PriceInfo?,
                         var processDesc:String?,
                         var productType:String?,
                         var promotion:AuPromotion?,
                         var rule:Rule?,
                         var selling:String?,
                         var shopId:Int?,
                         var shortName:String?,
                         var spuId:Long?,
                         var status:Int?,
                         var auctionStatus:Int?,
                         var statusDesc:String?,
                         var goodsId:String?,
                         var justBid:String?,
                         var overRemind:String?)
