/*
 * Result of a cancel submission, holding only the confirmResult flag.
 */
package com.elrotia.order.model.list;

public class CancelSubmitOutput {
    public boolean confirmResult;
}
