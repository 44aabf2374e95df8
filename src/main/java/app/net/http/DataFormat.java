/*
 * Two format constants handed to the request constructors with the JSON payload.
 */
package app.net.http;

public enum DataFormat {
    SERIALIZATION,
    PARALLELIZATION
}
