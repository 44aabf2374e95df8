package com.elrotia.library.rn.model;

import java.util.HashMap;

/**
 * The invoice details a React Native page saves for reuse; kept as the page sent them (every field,
 * by name), so a later read gives the page back the same object.
 */
public class RNInvoiceInfo extends HashMap<String, Object> {
}
