/*
 * Rejects common six-digit transaction passwords before the user confirms them. toSetTransPwd
 * reads the typed password and checks it against the static weak list. If the password is not
 * listed, it is wrapped with the merchant data from initData in a ConfirmTransPwdDataModel and the
 * confirm page opens. Otherwise a warning is shown and the page stays. No server call is made
 * here.
 */
package cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd;

import cn.bramelio.mcbalancecard.plugin.core.view.BasePresenter;

import java.util.HashSet;
import java.util.Set;

/**
 * Description :  开通钱包-设置交易密码-设置交易密码-逻辑处理类
 */

public class SetTransPwdPresenter extends BasePresenter<SetTransPwdDataModel, SetTransPwdContract.SetTransPwdViewAble>
        implements SetTransPwdContract.SetTransPwdPresenterAble {

    /**
     * Shared by every instance and filled once in the static block. It holds repeated-digit
     * strings, ascending and descending runs, and other fixed six-digit values.
     */
    static Set<String> weakPwds = new HashSet<String>(31);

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

    public SetTransPwdPresenter(SetTransPwdDataModel dataModel) {
        super(dataModel);
    }

    @Override
    public void onStart() {
        // The safety description is hidden and the default hint restored each time the page
        // starts.
        super.onStart();
        //隐藏密码安全说明
        getView().hidePwdSafeDescView();
        //显示默认提示
        getView().showPwdDefultHint();

    }

    @Override
    public void toSetTransPwd() {
        if (isViewAttached()) {
            if (isStrongPwd(getView().getTransPwd())) {
                // The same typed value that passed the check is carried to the confirm page, which
                // compares the re-entered password against it.
                ConfirmTransPwdDataModel confirmTransPwdPageModel = new ConfirmTransPwdDataModel(getView().getTransPwd());
                confirmTransPwdPageModel.fromMhtDataModel(initData);
                getView().jumpToConfirmTransPwdPage(confirmTransPwdPageModel);
            } else {
                getView().showPwdWarn("您设计的交易密码过于简单，请重新输入");
            }

        }
    }


    /**
     * Only exact matches count as weak: "123456" fails, while "1234567" or " 123456" passes.
     */
    private static boolean isStrongPwd(String transPwd) {
        //不在弱密码列表中即视为强密码
        return !weakPwds.contains(transPwd);
    }
}
