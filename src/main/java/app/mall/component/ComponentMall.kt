/*
 * Answers component calls for mall screens. mall_list sends a new MallListFragment back as the
 * call's result. The other known actions start an activity built from the call's params and then
 * report success, and unknown actions get an error result. Every branch sends exactly one result
 * before onCall returns false, because the result is always sent inside the call.
 */
package app.mall.component

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Parcelable
import com.billy.cc.core.component.CC
import com.billy.cc.core.component.CCResult
import com.billy.cc.core.component.IComponent
import com.elrotia.mall.activity.MallGradeActivity
import com.elrotia.mall.activity.MallIntegralActivity
import com.elrotia.mall.activity.OrderConfirmActivity
import com.elrotia.mall.fragment.MallListFragment

/**
 * Mall component: the mall tab's fragment (mall_list), the points mall (mall_integral), a shop's
 * grade page (mall_grade, by shopId) and the mall order confirmation (mall_order_confirm).
 */
class ComponentMall : IComponent {

    override fun getName(): String = "ComponentMall"

    override fun onCall(cc: CC): Boolean {
        val context = cc.context
        when (cc.actionName) {
            "mall_list" -> {
                // The fragment travels as the result itself; this early return keeps the success
                // below from being sent as a second result.
                CC.sendCCResult(cc.callId, CCResult.successWithNoKey(MallListFragment()))
                return false
            }
            "mall_integral" -> start(context, Intent(context, MallIntegralActivity::class.java))
            "mall_grade" -> {
                val intent = Intent(context, MallGradeActivity::class.java)
                // Params may be of any type and are passed on as strings; a missing one gives a
                // null extra.
                intent.putExtra("intent_shop_id", cc.getParamItem<Any>("shopId")?.toString())
                intent.putExtra("intent_source_page", cc.getParamItem<Any>("pageSource")?.toString())
                start(context, intent)
            }
            "mall_order_confirm" -> {
                val intent = Intent(context, OrderConfirmActivity::class.java)
                val settle = cc.getParamItem<Any>("settle_detail")
                // A settle detail that is not Parcelable is left out rather than failing the call.
                if (settle is Parcelable) {
                    intent.putExtra(OrderConfirmActivity.INTENT_SETTLE_DETAIL, settle)
                }
                intent.putExtra(OrderConfirmActivity.INTENT_SHOP_ID, cc.getParamItem<Any>("shopId")?.toString())
                intent.putExtra(OrderConfirmActivity.INTENT_PRODUCT_ID, cc.getParamItem<Any>("spuId")?.toString())
                intent.putExtra(OrderConfirmActivity.INTENT_PRODUCT_TYPE, cc.getParamItem<Any>("product_type")?.toString())
                intent.putExtra(OrderConfirmActivity.INTENT_ADDRESS_ID, cc.getParamItem<Any>("address_id")?.toString())
                intent.putExtra(OrderConfirmActivity.INTENT_PAGE_SOURCE, cc.getParamItem<Any>("pageSource")?.toString())
                intent.putExtra(OrderConfirmActivity.INTENT_BELONG_LIST, cc.getParamItem<Any>("belongList")?.toString())
                (cc.getParamItem<Any>("activId") as? Number)?.let {
                    intent.putExtra(OrderConfirmActivity.INTENT_ACTIV_ID, it.toLong())
                }
                start(context, intent)
            }
            else -> {
                // The error names the action, e.g. "unknown action foo"; a null action reads
                // "unknown action null".
                CC.sendCCResult(cc.callId, CCResult.error("unknown action " + cc.actionName))
                return false
            }
        }
        CC.sendCCResult(cc.callId, CCResult.success())
        return false
    }

    private fun start(context: Context, intent: Intent) {
        // A context that is not an Activity has no task to start the screen in.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        context.startActivity(intent)
    }
}
