package com.welriro.videocloudsdk.subscriptionmanagement;

/**
 * This is an interface to SubscriptionManagement module.
 */
public class SubscriptionManagementFacade {

    /**
     * This lazy singleton is not synchronized, so the first calls from several threads at once
     * could each create an instance.
     */
    private static SubscriptionManagementFacade _instance;
    private SubscriptionManagementFacade() {}

    public static SubscriptionManagementFacade getInstance(){
        if(_instance == null) {
            _instance = new SubscriptionManagementFacade();
        }
        return _instance;
    }

    /**
     * This method used to change subscription plan for a device
     *
     * @param deviceId a device id whose subscription need to change
     * @param subscriptionPlan new new subscription plan for a device
     * @param store store of the subscription
     * @param note note to send while changing a subscription plan
     * @param autoRenew whether to auto renew or not
     * @param manualConfirmed manual confirmation flag
     * @param skuDuration duration of the sku
     */
    public void changeDeviceSubscription(String deviceId, String subscriptionPlan, String store, String note, boolean autoRenew, boolean manualConfirmed, int skuDuration) {
        SubscriptionManagementService.getInstance().changeDeviceSubscription(deviceId, subscriptionPlan, store, note, autoRenew, manualConfirmed, skuDuration);
    }

    /**
     * This method used to get all products
     */
    public void getAllProducts() {
        // Unlike the other methods, this sends the request directly instead of going through
        // SubscriptionManagementService.
        new GetAllProducts().send();
    }

    /**
     * This method used to get a subscription details for a device
     *
     * @param cameraUniqueId unique id of camera for which we are looking for a subscription details
     */
    public void getSubscriptionDetailsForDevice(String cameraUniqueId) {
        SubscriptionManagementService.getInstance().getSubscriptionDetailsForDevice(cameraUniqueId);
    }

    /**
     * This overload passes a specific cardId through; the one below omits it.
     */
    public void createDeviceSubscriptionOnStripe(String planId, String cameraUniqueId, String cardId, boolean manualConfirmed, String couponCode){
        SubscriptionManagementService.getInstance().createDeviceSubscriptionOnStripe(planId, cameraUniqueId, cardId, manualConfirmed, couponCode);
    }

    public void createDeviceSubscriptionOnStripe(String planId, String cameraUniqueId, boolean manualConfirmed, String couponCode){
        SubscriptionManagementService.getInstance().createDeviceSubscriptionOnStripe(planId, cameraUniqueId, manualConfirmed, couponCode);
    }

    public void getCustomerCardDetailsFromStripe(){
        SubscriptionManagementService.getInstance().getCustomerCardDetailsFromStripe();
    }

    public void getSubscriptionStatus(String logid) {
        SubscriptionManagementService.getInstance().getSubscriptionStatus(logid);
    }

    public void addNewCardEntryOnStripe(String tokenId) {
        SubscriptionManagementService.getInstance().addNewCardEntryOnStripe(tokenId);
    }

    public void updateNewCardEntryOnStripe(String cardId, String tokenId){
        SubscriptionManagementService.getInstance().updateNewCardEntryOnStripe(cardId, tokenId);
    }

    public void updateNewCardEntryOnStripe(String cardId){
        SubscriptionManagementService.getInstance().updateNewCardEntryOnStripe(cardId);
    }

    public void deleteCardEntry(String cardId) {
        SubscriptionManagementService.getInstance().deleteCardEntry(cardId);
    }

    public void getAllSubscriptionsForCustomer() {
        SubscriptionManagementService.getInstance().getAllSubscriptionsForCustomer();
    }

    public void checkSubscriptionStatusForCameraOnStripe(String cameraId) {
        SubscriptionManagementService.getInstance().checkSubscriptionStatusForCameraOnStripe(cameraId);
    }

    public void getTransactionHistory() {
        SubscriptionManagementService.getInstance().getTransactionHistory();
    }

    public void changePrimaryCard(String newDefaultCardId) {
        SubscriptionManagementService.getInstance().changePrimaryCard(newDefaultCardId);
    }

    public void validateCouponCode(String couponId) {
        SubscriptionManagementService.getInstance().validateCouponCode(couponId);
    }

    /**
     * This method used to get a subscription details for a device from portal
     *
     * @param cameraUniqueId unique id of camera for which we are looking for a subscription details
     */
    public void getSubscriptionDetailsForDeviceFromPortal(String cameraUniqueId) {
        SubscriptionManagementService.getInstance().getSubscriptionDetailsForDeviceFromPortal(cameraUniqueId);
    }
}
