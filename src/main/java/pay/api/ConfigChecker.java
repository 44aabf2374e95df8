/*
 * Checks that an application id is set before a flow goes on. If PaySettings yields none, it sends
 * a missing-parameter failure to PayWorkflow and returns false.
 */
package pay.api;

import app.pay.error.ErrorCode;
import pay.flow.PayWorkflow;

public class ConfigChecker {

    public static boolean isConfigured() {
        if (PaySettings.Holder.instance
                .getAppId() == null) {
            PayWorkflow.Holder.INSTANCE
                    .deliverFail(PayWorkflow.Result.newFailure(ErrorCode.LACK_MUST_PARAMS.code,
                            "请设置applicationId"));
            return false;
        }
        return true;
    }
}
