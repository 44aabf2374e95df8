/*
 * Target environments. PaySettings stores the ordinal, so reordering these constants changes what
 * stored values mean.
 */
package pay.api.enums;

public enum Environment {
    RELEASE,
    DEV
}
