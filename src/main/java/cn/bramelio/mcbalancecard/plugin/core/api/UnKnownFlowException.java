/*
 * Checked exception the factory throws for request types it cannot route.
 */
package cn.bramelio.mcbalancecard.plugin.core.api;

/**
 * 未知业务流程异常
 */
public class UnKnownFlowException extends Exception {
    public UnKnownFlowException(String message) {
        super(message);
    }
}
