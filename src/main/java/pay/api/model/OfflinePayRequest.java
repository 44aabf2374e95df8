package pay.api.model;

//   线下支付
public class OfflinePayRequest extends RequestParams {
}
