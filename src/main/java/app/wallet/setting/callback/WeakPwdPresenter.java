/*
 * Presenter for setting a new transaction password that carries a static set of weak six-digit
 * passwords. The set is filled once, in the static initializer, when the class is initialized.
 */
package app.wallet.setting.callback;

import app.openaccount.pwd.NewPwdView;
import cn.bramelio.mcbalancecard.plugin.core.view.module.walletsetting.common.SetNewTransPwdDataModel;
import mvp.view.BasePresenter;

import java.util.HashSet;
import java.util.Set;

public class WeakPwdPresenter extends BasePresenter<SetNewTransPwdDataModel, NewPwdView> implements PwdRuleContract {
    /**
     * Holds 28 entries of repeated digits, ascending or descending runs, and a few fixed patterns.
     * The set is static, so all instances share it.
     */
    public static Set<String> weakPwds;

    static {
        weakPwds = new HashSet<String>(31);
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

    public WeakPwdPresenter(SetNewTransPwdDataModel model) {
        super(model);
    }
}
