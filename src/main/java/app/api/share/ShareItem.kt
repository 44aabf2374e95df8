/*
 * Share channel base that stores the constructor's type code as mutable shareType.
 */
package app.api.share

abstract class ShareItem(type: Int) : ShareChannel {
    var shareType = type

}
