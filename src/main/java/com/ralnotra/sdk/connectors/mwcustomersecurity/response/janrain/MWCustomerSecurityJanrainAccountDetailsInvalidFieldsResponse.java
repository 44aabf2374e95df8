/*
 * Gson fills this from a Janrain account-details error body, with each JSON key mapping to a
 * string array of messages. Getters return only the first message, or null when the key was
 * absent. Setters overwrite that first slot in place.
 */
package com.ralnotra.sdk.connectors.mwcustomersecurity.response.janrain;

import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class MWCustomerSecurityJanrainAccountDetailsInvalidFieldsResponse {
   /**
    * Null when its key is missing from the JSON; an empty array would make the getter fail on
    * index 0.
    */
   @SerializedName("signInForm")
   String[] signInForm;
   @SerializedName("emailAddress")
   String[] emailAddress;
   @SerializedName("mobile")
   String[] mobile;
   @SerializedName("addressPostalCode")
   String[] postalCode;
   @SerializedName("forgotPasswordForm")
   String[] forgotPassword;

   public String getSignInForm() {
      return this.signInForm != null?this.signInForm[0]:null;
   }

   /**
    * Needs an array already set by deserialization with at least one element, since none is
    * created here.
    */
   public void setSignInForm(String signInForm) {
      this.signInForm[0] = signInForm;
   }

   public String getEmailAddress() {
      return this.emailAddress != null?this.emailAddress[0]:null;
   }

   public void setEmailAddress(String emailAddress) {
      this.emailAddress[0] = emailAddress;
   }

   public String getMobile() {
      return this.mobile != null?this.mobile[0]:null;
   }

   public void setMobile(String mobile) {
      this.mobile[0] = mobile;
   }

   public String getPostalCode() {
      return this.postalCode != null?this.postalCode[0]:null;
   }

   public void setPostalCode(String postalCode) {
      this.postalCode[0] = postalCode;
   }

   public String getForgotPassword() {
      return this.forgotPassword != null?this.forgotPassword[0]:null;
   }

   public void setForgotPassword(String forgotPassword) {
      this.forgotPassword[0] = forgotPassword;
   }

   @Override
   public String toString() {
      // Shows every message in each array, not only the first one the getters return.
      return "MWCustomerSecurityJanrainAccountDetailsInvalidFieldsResponse{signInForm=" + Arrays.toString(this.signInForm) + ", emailAddress=" + Arrays.toString(this.emailAddress) + ", mobile=" + Arrays.toString(this.mobile) + ", postalCode=" + Arrays.toString(this.postalCode) + ", forgotPassword=" + Arrays.toString(this.forgotPassword) + '}';
   }
}
