/*
 * Holds one tableId value together with the constant parameter name PARAM_NAME.
 */
package com.elrotia.library.model;

public class TableService {


    /**
     * 扫码点餐参数名
     */
    public static final String PARAM_NAME = "tableService";

    public String tableId;
}
