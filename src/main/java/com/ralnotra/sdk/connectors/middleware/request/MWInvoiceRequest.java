package com.ralnotra.sdk.connectors.middleware.request;

import com.ralnotra.sdk.connectors.middleware.MiddlewareConnector;
import com.ralnotra.sdk.connectors.middleware.response.MWInvoiceResponse;
import com.ralnotra.sdk.services.network.CustomTypeAdapter;
import com.ralnotra.sdk.services.network.RequestProvider;

import java.util.List;
import java.util.Map;

/**
 * Builds the POST request for a tax invoice; the body carries buyer fields that depend on whether
 * the buyer is a company.
 */
public class MWInvoiceRequest implements RequestProvider<MWInvoiceResponse, MWJSONRequestBody> {

    /**
     * URL path appended to the middleware base URL
     */
    private static final String URL_PATH = "/order/taxInvoice";

    /**
     * Final URL String
     */
    private final String mUrl;

    /**
     * Request Headers
     */
    private final MWRequestHeaders mHeaderMap;

    protected MWJSONRequestBody mPostBody;

    /**
     * Get a tax invoice request.
     *
     * @param pAPIToken         MW API token.
     * @param isCompany         Whether purchaser belongs to company.
     * @param orderId           MW transaction number.
     * @param buyerTaxID        Company TaxID
     * @param buyerName         Company Name
     * @param purchaserName     Purchaser name, sent as buyer name when not a company
     * @param buyerEmail        Purchaser email
     * @param buyerAddressLine1 Company Address Line 1
     * @param buyerAddressLine2 Company Address Line 2. Can be null or empty
     * @param buyerBankName     Company Bank Name. Can be null or empty.
     * @param buyerBankAccount  Company Bank Account. Can be null or empty.
     * @param buyerMobile       Purchaser's mobile number.
     * @param userName          Logged in user name.
     */

    public MWInvoiceRequest(String pAPIToken, boolean isCompany,
                            String orderId, String buyerTaxID,
                            String buyerName, String purchaserName, String buyerEmail,
                            String buyerAddressLine1, String buyerAddressLine2, String buyerBankName,
                            String buyerBankAccount, String buyerMobile,
                            String userName) {
        mHeaderMap = new MWRequestHeaders(pAPIToken);
        mPostBody = new MWJSONRequestBody();
        mPostBody.put("userName", userName);
        mPostBody.put("orderId", orderId);
        mPostBody.put("buyerEmail", buyerEmail);
        mPostBody.put("buyerMobile", buyerMobile);
        // Company buyers send buyerName and buyerTaxID plus optional address and bank fields;
        // otherwise only purchaserName is sent as buyerName.
        if(isCompany){
            mPostBody.put("buyerName", buyerName);
            mPostBody.put("buyerTaxID", buyerTaxID);

            // Address lines are joined with one space, and null or empty lines are skipped. For
            // example "12 Main St" and "Unit 4" give "12 Main St Unit 4", and a lone second line
            // is sent with no leading space.
            StringBuilder builderAddress = new StringBuilder();
            if(buyerAddressLine1 != null && !buyerAddressLine1.isEmpty() ){
                builderAddress.append(buyerAddressLine1);
            }
            if(buyerAddressLine2 != null && !buyerAddressLine2.isEmpty()){
                if(builderAddress.length() > 0){
                    builderAddress.append(" ");
                }
                builderAddress.append(buyerAddressLine2);
            }
            // buyerAddress is left out of the body entirely when both lines are null or empty,
            // rather than sent as an empty string.
            if(builderAddress.length() > 0)
                mPostBody.put("buyerAddress", builderAddress.toString());

            // Bank name and account number are joined the same way into one buyerBankAccount
            // value, such as "Bank 123456".
            StringBuilder builderBankAccount = new StringBuilder();
            if(buyerBankName != null && !buyerBankName.isEmpty()){
                builderBankAccount.append(buyerBankName);
            }

            if(buyerBankAccount != null && !buyerBankAccount.isEmpty()){
                if(builderBankAccount.length() > 0){
                    builderBankAccount.append(" ");
                }
                builderBankAccount.append(buyerBankAccount);
            }
            // buyerBankAccount is omitted when both parts are null or empty.
            if(builderBankAccount.length() > 0)
                mPostBody.put("buyerBankAccount", builderBankAccount.toString());
        }else{
            mPostBody.put("buyerName", purchaserName);

        }

        // The URL is fixed here, so a body replaced later through setBody still goes to the tax
        // invoice endpoint.
        mUrl = MiddlewareConnector.getURLStringForEndpoint(URL_PATH);

    }

    @Override
    public MethodType getMethodType() {
        return MethodType.POST;
    }

    @Override
    public RequestType getRequestType() {
        return RequestType.JSON;
    }

    @Override
    public String getURLString() {
        return mUrl;
    }

    @Override
    public Map<String, String> getHeaders() {
        return mHeaderMap;
    }

    @Override
    public String getBody() {
        return mPostBody.toJson();
    }

    @Override
    public void setBody(MWJSONRequestBody body) {
        // This replaces the whole body, including every field set by the constructor.
        mPostBody = body;
    }

    @Override
    public Class<MWInvoiceResponse> getResponseClass() {
        return MWInvoiceResponse.class;
    }

    @Override
    public List<CustomTypeAdapter> getCustomTypeAdapters() {
        return null;
    }

}
