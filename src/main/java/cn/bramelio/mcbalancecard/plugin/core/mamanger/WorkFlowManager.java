/*
 * Declares an empty public class with no fields or methods.
 */
package cn.bramelio.mcbalancecard.plugin.core.mamanger;

public class WorkFlowManager {
}
