/*
 * Plain data holder for one month of records. Its fields are public and are written directly by
 * the code that groups the records; only year and month have getters.
 */
package app.transrecord.model;

import java.util.ArrayList;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;

/**
 * One month of the wallet's transaction records: the month, its transactions (newest first) and its
 * recharge and spending totals.
 */
public class TransGroup {

    public int year;
    public int month;
    public ArrayList<TransInfoModel> transInfos;
    public AmountSummary summary;

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
