// Stand-in for the anti-fraud SDK's field annotation: the key a DetectionPayload field travels
// under in the SDK's report.
package com.ishumei.smantifraud.payload;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PayloadField {
    String value();
}
