/*
 * Connects subscription, product and payment-card requests to listeners. Each request method
 * builds a request object and calls send() on it. Results come back through the handle methods, as
 * UpdateNewCardEntryOnStripe and ValidateCouponCode do from their response and error callbacks.
 * Every handler packs its result into an event with its own numeric code and pushes it through one
 * static notifier. Failure payloads are Vectors that start with the error code and message,
 * followed by whatever identifies the request, such as a camera name, product id or card token.
 * Success payloads vary: some pass the result object itself, some wrap it in a Vector and two send
 * null, so each listener must know the shape for the code it handles.
 */
package com.welriro.videocloudsdk.subscriptionmanagement;

import com.welriro.videocloudsdk.datamodels.IVCreditCard;
import com.welriro.videocloudsdk.datamodels.IVDeviceSubscription;
import com.welriro.videocloudsdk.datamodels.IVInAppProduct;
import com.welriro.videocloudsdk.datamodels.IVInAppProducts;
import com.welriro.videocloudsdk.datamodels.IVSubscriptionStatus;
import com.welriro.videocloudsdk.eventnotification.EventNotifier;
import com.welriro.videocloudsdk.eventnotification.NotifierFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Package-private, so only classes in this package, such as the request classes, can reach the
 * service and its handlers.
 */
class SubscriptionManagementService {

    /**
     * Set on the first getInstance call and reused after that, so the request callbacks can look
     * the service up rather than hold a reference.
     */
    private static SubscriptionManagementService _instance = null;

    // notifier for subscription management events
    private static EventNotifier _notifier = NotifierFactory.getInstance()
            .getNotifier(7);

    /**
     * Lazily creates the single instance on the first call and returns that same object on every
     * later call. The private constructor leaves no other way to build one, so all handlers share
     * one notifier.
     */
    public static SubscriptionManagementService getInstance() {
        if (_instance == null) {
            _instance = new SubscriptionManagementService();
        }
        return _instance;
    }

    private SubscriptionManagementService() {

    }

    /**
     * Passes every argument unchanged into a ChangeDeviceSubscrption request and sends it. It
     * returns nothing, so callers learn the outcome only from the events raised by the matching
     * handle methods.
     */
    public void changeDeviceSubscription(String cameraName, String productId,
                                         String amount, String couponCode, boolean isPackagePriceId, boolean isWSQD,
                                         int quantity) {

        ChangeDeviceSubscrption cdsr = new ChangeDeviceSubscrption(cameraName,
                productId, amount, couponCode, isPackagePriceId, isWSQD,
                quantity);
        cdsr.send();

    }

    public void handleChangeDeviceSubscriptionSuccess(String cameraName,
                                                      String productId) {
        // The success payload is the camera name, then the product id. In the failure payload
        // below, the camera name comes third, after the error and message.
        Vector<Object> data = new Vector<Object>(2);
        data.add(cameraName);
        data.add(productId);
        _notifier.eventNotify(509,
                data);
    }

    public void handleChangeDeviceSubscriptionFailure(String cameraName,
                                                      int error, String message) {
        // Payload order is error code, message, camera name. The int error is autoboxed, so
        // listeners read index 0 as an Integer.
        Vector<Object> data = new Vector<Object>(2);
        data.add(error);
        data.add(message);
        data.add(cameraName);
        _notifier.eventNotify(510,
                data);
    }


    public void getAllProducts() {
        GetAllProducts gApr = new GetAllProducts();
        gApr.send();

    }

    /**
     * Products are copied into the shared IVInAppProducts container only when the list is non-null
     * and non-empty.
     */
    public void handleGetAllProductsSuccess(ArrayList<IVInAppProduct> products) {
        // add in product container


        if (products != null && products.size() > 0) {
            IVInAppProducts productContainer = IVInAppProducts.getInstance();
            for (IVInAppProduct product : products) {
                productContainer.add(product);
            }
        }


        // Fires even when the list is null or empty, so listeners may receive either. The list
        // itself is the payload rather than a Vector.
        _notifier.eventNotify(501,
                products);
    }

    public void handleGetAllProductsFailure(int error, String message) {
        Vector<Object> data = new Vector<Object>(2);
        data.add(error);
        data.add(message);
        _notifier.eventNotify(502, data);
    }

    public void getSubscriptionDetailsForDevice(String cameraName) {
        GetSubscriptionDetailsForDevice gsddo = new GetSubscriptionDetailsForDevice(
                cameraName);
        gsddo.send();
    }

    /**
     * The subscription object is the payload itself, not a Vector, so listeners for this code cast
     * it directly.
     */
    public void handleGetSubscriptionDetailsForDeviceSuccess(
            IVDeviceSubscription deviceSubscriptionDetails) {
        _notifier.eventNotify(507,
                deviceSubscriptionDetails);

    }

    public void handleGetSubscriptionDetailsForDeviceFailure(String cameraName,
                                                             int error, String message) {
        // Payload order is error code, message, camera name.
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(cameraName);
        _notifier.eventNotify(508,
                data);
    }

    /**
     * Takes the camera name before the product id and also takes a card id. The overload below
     * takes the product id first and no card id, so the two string arguments are easy to swap by
     * mistake.
     */
    public void createDeviceSubscriptionOnStripe(String cameraName,
                                                 String productId, String cardId, boolean isWSQD, String couponCode) {
        CreateDeviceSubscriptionOnStripe cdson = new CreateDeviceSubscriptionOnStripe(
                cameraName, productId, cardId, isWSQD, couponCode);
        cdson.send();
    }

    /**
     * Parameter order here is product id, then camera name, the reverse of the overload above.
     * Both are passed to the request constructor in that order.
     */
    public void createDeviceSubscriptionOnStripe(String productId,
                                                 String cameraName, boolean isWSQD, String couponCode) {
        CreateDeviceSubscriptionOnStripe cdson = new CreateDeviceSubscriptionOnStripe(
                productId, cameraName, isWSQD, couponCode);
        cdson.send();
    }


    public void handleCreateDeviceSubscriptionOnStripeSuccess(
            String cameraName, String productId, String subscriptionId) {
        // Payload order is camera name, product id, subscription id.
        Vector<Object> data = new Vector<Object>();
        data.add(cameraName);
        data.add(productId);
        data.add(subscriptionId);
        _notifier.eventNotify(
                515, data);
    }

    public void handleCreateDeviceSubscriptionOnStripeFailure(
            String cameraName, String productId, int error, String message) {
        // Payload order is error code, message, camera name, product id.
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(cameraName);
        data.add(productId);
        _notifier.eventNotify(
                516,
                data);
    }

    public void getCustomerCardDetailsFromStripe() {
        GetCustomerCardDetailsFromStripe gccds = new GetCustomerCardDetailsFromStripe();
        gccds.send();
    }

    /**
     * The card list is passed straight through as the payload.
     */
    public void handleGetCustomerCardDetailsFromStripeSuccess(List<GetCustomerCardDetailsFromStripeResponse> ccdds) {
        _notifier.eventNotify(
                517,
                ccdds);
    }

    public void handleGetCustomerCardDetailsFromStripeFailure(int error,
                                                              String message) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        _notifier.eventNotify(
                518, data);
    }

    /**
     * The product is passed to listeners as is, not wrapped in a vector.
     */
    public void handleGetProductDetailsSuccess(IVInAppProduct product) {
        _notifier.eventNotify(505, product);
    }

    public void handleGetProductDetailsFailure(String productId, int error,
                                               String message) {
        // Payload order is error code, message, product id.
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(productId);
        _notifier.eventNotify(506, data);
    }

    public void handleGetProductRuleKeyFailure(String productId, String ruleKey,
                                               int error, String message) {
        // Payload order is error code, message, product id, rule key.
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(productId);
        data.add(ruleKey);
        _notifier.eventNotify(514, data);
    }

    /**
     * The subscription list is passed to listeners as is, not wrapped in a vector.
     */
    public void handleGetSubscriptionsSuccess(
            ArrayList<IVDeviceSubscription> subscriptions) {
        _notifier.eventNotify(503, subscriptions);
    }

    public void handleGetSubscriptionsFailure(int error, String message) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        _notifier.eventNotify(504, data);
    }

    public void handleCancelDeviceSubscriptionSuccess(String cameraName) {
        // Wraps the single camera name in a Vector, unlike the handlers that pass their object
        // bare.
        Vector<Object> data = new Vector<Object>();
        data.add(cameraName);
        _notifier.eventNotify(511, data);
    }

    public void handleCancelDeviceSubscriptionFailure(String cameraName,
                                                      int error, String message) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(cameraName);
        _notifier.eventNotify(512, data);
    }

    public void getSubscriptionStatus(String cameraName) {
        GetSubscriptionStatus gss = new GetSubscriptionStatus(cameraName);
        gss.send();
    }

    public void handleGetSubscriptionStatusSuccess(
            IVSubscriptionStatus ivSubscriptionStatus) {
        // The status object itself is the payload.
        _notifier.eventNotify(519,
                ivSubscriptionStatus);
    }

    /**
     * This handler takes the camera name last, and the payload keeps the parameters in the order
     * received.
     */
    public void handleGetSubscriptionStatusFailure(int error, String message,
                                                   String cameraName) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(cameraName);
        _notifier.eventNotify(520,
                data);
    }

    public void addNewCardEntryOnStripe(String tokenCard) {
        // The token is passed unchanged to the request.
        AddNewCardEntryOnStripe ancs = new AddNewCardEntryOnStripe(tokenCard);
        ancs.send();
    }

    public void handleAddNewCardEntryOnStripeSuccess(IVCreditCard addNewCardDetails) {
        // The new card object itself is the payload.
        _notifier.eventNotify(521,
                addNewCardDetails);
    }

    public void handleAddNewCardEntryOnStripeFailure(int error, String message,
                                                     String tokenCard) {
        // The token goes last in the failure payload, so a listener can tell which token failed.
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(tokenCard);
        _notifier.eventNotify(522,
                data);
    }

    /**
     * Sends the token together with the id of the card to update.
     */
    public void updateNewCardEntryOnStripe(String tokenCard, String cardId) {
        UpdateNewCardEntryOnStripe unces = new UpdateNewCardEntryOnStripe(
                tokenCard, cardId);
        unces.send();
    }


    /**
     * Without a card id, the request object is built from the token alone and its cardId stays
     * unset.
     */
    public void updateNewCardEntryOnStripe(String tokenCard) {
        UpdateNewCardEntryOnStripe unces = new UpdateNewCardEntryOnStripe(
                tokenCard);
        unces.send();
    }

    public void handleUpdateNewCardEntryOnStripeSuccess(String message) {
        // The payload is the raw response text handed over by
        // UpdateNewCardEntryOnStripe.parseResponse, not a parsed object.
        _notifier.eventNotify(
                523, message);
    }

    public void handleUpdateNewCardEntryOnStripeFailure(int error,
                                                        String message, String tokenCard) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(tokenCard);
        _notifier.eventNotify(
                524, data);
    }


    public void deleteCardEntry(String cardId) {
        DeleteCard dce = new DeleteCard(cardId);
        dce.send();
    }

    public void handleDeleteCardEntrySuccess() {
        // Success carries no data: the payload is null, so listeners must not dereference it.
        _notifier.eventNotify(
                525, null);
    }

    public void handleDeleteCardEntryFailure(int error,
                                             String message) {

        Vector<Object> data = new Vector<>();
        data.add(error);
        data.add(message);
        _notifier.eventNotify(
                526, data);
    }


    public void changePrimaryCard(String cardId) {
        ChangePrimaryCard cpc = new ChangePrimaryCard(cardId);
        cpc.send();
    }

    public void handleChangePrimaryCardSuccess() {
        // As with card deletion, success sends a null payload.
        _notifier.eventNotify(
                533, null);
    }

    public void handleChangePrimaryCardFailure(int error,
                                               String message) {

        Vector<Object> data = new Vector<>();
        data.add(error);
        data.add(message);
        _notifier.eventNotify(
                534, data);
    }


    public void getAllSubscriptionsForCustomer() {
        GetAllSubscriptionsForCustomer gasfc = new GetAllSubscriptionsForCustomer();
        gasfc.send();
    }

    public void handleGetAllSubscriptionsForCustomerSuccess(
            ArrayList<IVDeviceSubscription> customerSubscriptionDetails) {
        // The subscription list itself is the payload.
        _notifier
                .eventNotify(
                        527,
                        customerSubscriptionDetails);
    }

    public void handleGetAllSubscriptionsForCustomerFailure(int error,
                                                            String message) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        _notifier.eventNotify(
                528, data);
    }

    public void checkSubscriptionStatusForCameraOnStripe(String uuid) {
        CheckSubscriptionStatusForCameraOnStripe cssfco = new CheckSubscriptionStatusForCameraOnStripe(uuid);
        cssfco.send();
    }


    public void handleCheckSubscriptionStatusForCameraOnStripeSuccess(String cameraName, boolean isActive) {

        // Payload order is camera name, then isActive autoboxed to Boolean.
        Vector<Object> data = new Vector<Object>();
        data.add(cameraName);
        data.add(isActive);
        _notifier.eventNotify(529, data);
    }

    public void handleCheckSubscriptionStatusForCameraOnStripeFailure(int error,
                                                                      String message, String cameraName) {
        Vector<Object> data = new Vector<Object>();
        data.add(error);
        data.add(message);
        data.add(cameraName);
        _notifier.eventNotify(
                530, data);
    }

    public void getTransactionHistory() {
        GetTransactionHistory gth = new GetTransactionHistory();
        gth.send();
    }

    public void handleGetTransactionHistorySuccess(GetTransactionHistoryResponse res) {
        // Unlike the bare-object successes, the history response is wrapped as the single element
        // of a Vector.
        Vector<Object> data = new Vector<>();
        data.add(res);
        _notifier
                .eventNotify(
                        531,
                        data);

    }

    public void handleGetTransactionHistoryFailed(int error,
                                                  String message) {
        Vector<Object> data = new Vector<>();
        data.add(error);
        data.add(message);

        _notifier
                .eventNotify(
                        532,
                        data);

    }

    public void validateCouponCode(String couponCode) {
        ValidateCouponCode vcc = new ValidateCouponCode(couponCode);
        vcc.send();
    }

    public void handleValidateCouponSuccess(ValidateCouponCodeResponse response) {
        // The parsed coupon response is the only Vector element. It arrives through this success
        // path even when its valid flag is false.
        Vector<Object> data = new Vector<>();
        data.add(response);
        _notifier
                .eventNotify(
                        535,
                        data);
    }

    public void handleValidateCouponFailure(int error,
                                            String message) {
        Vector<Object> data = new Vector<>();
        data.add(error);
        data.add(message);

        _notifier
                .eventNotify(
                        536,
                        data);
    }

    public void getSubscriptionDetailsForDeviceFromPortal(String uuid) {
        GetSubscriptionDetailsForDeviceFromPortal gssddfp = new GetSubscriptionDetailsForDeviceFromPortal(uuid);
        gssddfp.send();
    }

    public void handleGetSubscriptionDetailsForDeviceFromPortalSuccess(String uuid, String subName, boolean isActive, String expiryDate) {
        // Payload order is uuid, subscription name, isActive as a Boolean, then the expiry date
        // string as received.
        Vector<Object> data = new Vector<>();
        data.add(uuid);
        data.add(subName);
        data.add(isActive);
        data.add(expiryDate);

        _notifier
                .eventNotify(
                        537,
                        data);
    }

    public void handleGetSubscriptionDetailsForDeviceFromPortalFailed(int error,
                                                  String message) {
        // The payload is only the error and message; no uuid is included.
        Vector<Object> data = new Vector<>();
        data.add(error);
        data.add(message);


        _notifier
                .eventNotify(
                        538,
                        data);

    }

}
