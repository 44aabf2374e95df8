/*
 * Keeps a shared table of six-digit strings and, when started, hides the loading indicator and
 * closes the page through NewPwdView. weakPasswords is a public static HashSet filled once by the
 * static block when the class loads. Every instance and any caller therefore see the same mutable
 * set.
 */
package app.openaccount.pwd;

import cn.bramelio.mcbalancecard.plugin.core.view.module.openaccount.settranspwd.SetTransPwdDataModel;

import java.util.HashSet;
import java.util.Set;

import mvp.view.BasePresenter;

public class SetPwdPresenter extends BasePresenter<SetTransPwdDataModel, NewPwdView> implements PwdTag {

    /**
     * Holds 28 entries, such as repeated digits and runs like 123456 or 654321; the 31 is an
     * initial capacity, not a limit, and contains checks are hash lookups.
     */
    public static Set<String> weakPasswords = new HashSet<>(31);

    static {
        weakPasswords.add("111111");
        weakPasswords.add("222222");
        weakPasswords.add("333333");
        weakPasswords.add("444444");
        weakPasswords.add("555555");
        weakPasswords.add("666666");
        weakPasswords.add("777777");
        weakPasswords.add("999999");
        weakPasswords.add("000000");
        weakPasswords.add("012345");
        weakPasswords.add("123456");
        weakPasswords.add("234567");
        weakPasswords.add("345678");
        weakPasswords.add("456789");
        weakPasswords.add("567890");
        weakPasswords.add("098765");
        weakPasswords.add("987654");
        weakPasswords.add("876543");
        weakPasswords.add("765432");
        weakPasswords.add("123321");
        weakPasswords.add("123123");
        weakPasswords.add("520131");
        weakPasswords.add("521131");
        weakPasswords.add("211314");
        weakPasswords.add("201314");
        weakPasswords.add("521521");
        weakPasswords.add("520520");
        weakPasswords.add("654321");
    }

    public SetPwdPresenter(SetTransPwdDataModel model) {
        super(model);
    }

    @Override
    public void onStart() {
        // getView is called with no hasView check, so a view must be attached when onStart runs.
        getView().hideLoading();
        getView().finishPage();
    }
}
