package com.elrotia.pay.model;

import java.util.ArrayList;

/**
 * Holds a list of PositionItem entries, null until a caller assigns one.
 */
public class PayPositionOutput {
    public ArrayList<PositionItem> positionList;
}
