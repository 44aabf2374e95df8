/*
 * Names the scheduling mode stored by each service; only one mode exists.
 */
package cn.bramelio.mcbalancecard.plugin.core.data.remote;

/**
 * How a service request is scheduled: SERIALIZATION runs the plugin's requests one at a time, in
 * the order they were made.
 */
public enum TaskWorkType {
    SERIALIZATION
}
