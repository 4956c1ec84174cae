// Stand-in for the 91 platform SDK (a sign-in and billing service, not rebuilt here): the product
// order that NdCommplatform.ndUniPayAsyn checks and prints.
package com.nd.commplatform.entry;

public class NdBuyInfo {

    private String serial;
    private String productId;
    private String productName;
    private int productPrice;
    private int productOrginalPrice;
    private int count;
    private String payDescription;

    public String getSerial() {
        return serial;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public int getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(int productPrice) {
        this.productPrice = productPrice;
    }

    public void setProductOrginalPrice(int productOrginalPrice) {
        this.productOrginalPrice = productOrginalPrice;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void setPayDescription(String payDescription) {
        this.payDescription = payDescription;
    }
}
