/*
 * Base for Parcelable view models, holding the main and sub workflow. Both flows are written to a
 * parcel as enum ordinals and restored by the Parcel constructor in the same order, main first.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.model;

import android.os.Parcel;
import android.os.Parcelable;

import cn.bramelio.mcbalancecard.plugin.core.conf.WorkFlow;

public abstract class BaseModel implements Parcelable {


    public WorkFlow mainFlow; // 主流程：充值，消费，钱包设置 etc.
    public WorkFlow subFlow; // 子流程：充值，消费支持从钱包界面进入，启动重置密码 -》找回密码 etc.


    public void setSubFlow(WorkFlow subFlow) {
        this.subFlow = subFlow;
    }

    public void setMainFlow(WorkFlow mainFlow) {
        this.mainFlow = mainFlow;
    }

    public WorkFlow getSubFlow() {
        return subFlow;
    }

    public WorkFlow getMainFlow() {
        return mainFlow;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public BaseModel() {
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // -1 marks a null flow, since ordinals start at 0. Ordinals tie the parcel to the
        // declaration order of WorkFlow, so writer and reader must use the same enum.
        dest.writeInt(mainFlow == null ? -1 : mainFlow.ordinal());
        dest.writeInt(subFlow == null ? -1 : subFlow.ordinal());
    }

    public BaseModel(Parcel in) {
        int tmpMainFlow = in.readInt();
        // -1 restores null; any other value indexes WorkFlow.values(), so 0 gives the first
        // declared constant.
        this.mainFlow = tmpMainFlow == -1 ? null : WorkFlow.values()[tmpMainFlow];
        int tmpSubFlow = in.readInt();
        this.subFlow = tmpSubFlow == -1 ? null : WorkFlow.values()[tmpSubFlow];
    }
}
