/*
 * Empty interface with no members, implemented by SetPwdPresenter as a type tag.
 */
package app.openaccount.pwd;

public interface PwdTag {
}
