/*
 * Screens a newly entered transaction password against a fixed list of six-digit codes before
 * moving on. A password not on the list is sent to the confirm page, together with the current
 * password held in the init data. A password on the list keeps the user on this page with a
 * warning.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common;

import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;
import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdContract;

import java.util.HashSet;
import java.util.Set;

public class SetNewTransPwdPresenter extends BasePresenter<SetNewTransPwdDataModel, SetTransPwdContract.SetTransPwdViewAble> implements SetNewTransPwdContract.SetNewTransPwdPresenter {
    /**
     * Filled once by the static block below and shared by every instance. Lookup is an exact
     * string match, so "123456" is rejected while "123457" passes.
     */
    static Set<String> weakPwds = new HashSet<>(31);

    static {
        weakPwds.add("111111");
        weakPwds.add("222222");
        weakPwds.add("333333");
        weakPwds.add("444444");
        weakPwds.add("555555");
        weakPwds.add("666666");
        weakPwds.add("777777");
        weakPwds.add("999999");
        weakPwds.add("000000");
        weakPwds.add("012345");
        weakPwds.add("123456");
        weakPwds.add("234567");
        weakPwds.add("345678");
        weakPwds.add("456789");
        weakPwds.add("567890");
        weakPwds.add("098765");
        weakPwds.add("987654");
        weakPwds.add("876543");
        weakPwds.add("765432");
        weakPwds.add("123321");
        weakPwds.add("123123");
        weakPwds.add("520131");
        weakPwds.add("521131");
        weakPwds.add("211314");
        weakPwds.add("201314");
        weakPwds.add("521521");
        weakPwds.add("520520");
        weakPwds.add("654321");
    }


    public SetNewTransPwdPresenter(SetNewTransPwdDataModel setNewTransPwdDataModel) {
        super(setNewTransPwdDataModel);
    }

    @Override
    public void setCheckTransPwd() {
        String newTransPwd = getView().getTransPwd();
        if (isStrongPwd(newTransPwd)) {
            // Passes the new password first and the init data's current password second.
            getView().jumpToConfirmNewPwdPage(new ConfirmNewPwdDataModel(newTransPwd, initData.getUserCurrentPwd()));
        } else {
            getView().showPwdWarn("您设定的交易密码过于简单，请重新输入");
        }
    }

    /**
     * A null password is not in the set, so it counts as strong. Length and character checks are
     * not made here.
     */
    private static boolean isStrongPwd(String pwd) {
        return !weakPwds.contains(pwd);
    }
}
