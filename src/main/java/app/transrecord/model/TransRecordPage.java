/*
 * Holds one page of transaction records with its page number, total count and amount summary;
 * records and summary stay null until assigned, since there is no constructor that fills them.
 */
package app.transrecord.model;

import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.transrecord.model.TransInfoModel;

import java.util.ArrayList;

public class TransRecordPage {
    public ArrayList<TransInfoModel> records;
    public int pageNo;
    public int total;
    /**
     * Has no getter and is read through the public field.
     */
    public AmountSummary summary;

    public ArrayList<TransInfoModel> getRecords(){
        return records;
    }

    public int getPageNo(){
        return pageNo;
    }

    public int getTotal(){
        return total;
    }
}
