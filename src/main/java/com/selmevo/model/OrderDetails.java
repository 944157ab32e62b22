package com.selmevo.model;

/**
 * A shop product. The accessor names do not match the values: code is the name, mobile the id,
 * name the price, email the image url, address the wholesale price, password the stock.
 */
public class OrderDetails {

    private String productName, productId, price, imageUrl, wholesalePrice, stock;

    public String getCode() {
        return productName;
    }

    public void setCode(String code) {
        this.productName = code;
    }

    public String getMobile() {
        return productId;
    }

    public void setMobile(String mobile) {
        this.productId = mobile;
    }

    public String getName() {
        return price;
    }

    public void setName(String name) {
        this.price = name;
    }

    public String getEmail() {
        return imageUrl;
    }

    public void setEmail(String email) {
        this.imageUrl = email;
    }

    public String getAddress() {
        return wholesalePrice;
    }

    public void setAddress(String address) {
        this.wholesalePrice = address;
    }

    public String getPassword() {
        return stock;
    }

    public void setPassword(String password) {
        this.stock = password;
    }
}
