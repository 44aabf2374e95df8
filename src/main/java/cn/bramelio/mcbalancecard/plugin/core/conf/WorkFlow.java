/*
 * Plugin flows that are looked up again from a stored ordinal.
 */
package cn.bramelio.mcbalancecard.plugin.core.conf;

/**
 * The plugin's flows: the four the app can open (main flows) and the steps entered from inside one
 * (sub flows). The ordinal is stored between screens, so new values go at the end.
 */
public enum WorkFlow {
    RECHARGE,
    WALLET_SETTING,
    ONLINE_TRANS,
    OFFLINE_TRANS,
    IN_RECHARGE,
    IN_WALLET_SETTING_2_MODIFY_PWD,
    IN_WALLET_SETTING_2_RESET_PWD,
    IN_WALLET_SETTING_2_QUERY_TRANSHISTORY;

    /**
     * The flow with this ordinal, or null when there is none (e.g. -1 for nothing stored).
     */
    public static WorkFlow getWorkFlowByOrdinal(int ordinal) {
        WorkFlow[] flows = values();
        // The bounds check returns null instead of throwing: 3 gives OFFLINE_TRANS, while 8 and -1
        // give null.
        return ordinal >= 0 && ordinal < flows.length ? flows[ordinal] : null;
    }
}
