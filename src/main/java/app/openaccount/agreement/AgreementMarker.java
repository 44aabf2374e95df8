/*
 * Empty interface with no members, implemented by AgreementPresenter as a type tag.
 */
package app.openaccount.agreement;

public interface AgreementMarker {
}
