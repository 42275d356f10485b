/*
 * Carries one payment from the game through XwSDK.pay to the plugin. AbsSDKPlugin sends these
 * fields and the inherited role fields in its order request, and leaves any null field out of the
 * form. AbsSDKPlugin.pay writes serverPayData on a worker thread just before the channel's pay
 * reads it on the UI thread.
 */
package com.lorvetor.sdk.api;

/**
 * One payment: what the game sells, the role that pays, and the channel data of the SDK server's
 * order (serverPayData, none when the server refused the order).
 */
public class PayInfo extends RoleInfo {

    private int price;
    private String orderId;
    private String ext;
    private String serverPayData;

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getExt() {
        return ext;
    }

    public void setExt(String ext) {
        this.ext = ext;
    }

    public String getServerPayData() {
        return serverPayData;
    }

    public void setServerPayData(String serverPayData) {
        this.serverPayData = serverPayData;
    }
}
