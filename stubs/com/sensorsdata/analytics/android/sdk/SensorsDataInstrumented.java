/*
 * Stand-in for the analytics SDK's marker annotation (the vendor SDK is a service that is not rebuilt).
 * Its build plugin put it on every listener method it instrumented; it carries nothing.
 */
package com.sensorsdata.analytics.android.sdk;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.CLASS)
@Target({ElementType.METHOD, ElementType.CONSTRUCTOR})
public @interface SensorsDataInstrumented {
}
