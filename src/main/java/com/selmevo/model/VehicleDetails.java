package com.selmevo.model;

/**
 * A shopping cart row read from the cartlist table. The accessor names do not match the values:
 * brand is the product id, year the name, capacity the price, vehicleId the image, model the
 * wholesale price, location the stock, driver the discount, color the quantity in the cart and
 * registration the line total.
 */
public class VehicleDetails {

    private String productId, productName, price, image, wholesalePrice, stock, discount, quantity, lineTotal;

    public String getBrand() {
        return productId;
    }

    public void setBrand(String brand) {
        this.productId = brand;
    }

    public String getYear() {
        return productName;
    }

    public void setYear(String year) {
        this.productName = year;
    }

    public String getCapacity() {
        return price;
    }

    public void setCapacity(String capacity) {
        this.price = capacity;
    }

    public String getVehicleId() {
        return image;
    }

    public void setVehicleId(String vehicleId) {
        this.image = vehicleId;
    }

    public String getModel() {
        return wholesalePrice;
    }

    public void setModel(String model) {
        this.wholesalePrice = model;
    }

    public String getLocation() {
        return stock;
    }

    public void setLocation(String location) {
        this.stock = location;
    }

    public String getDriver() {
        return discount;
    }

    public void setDriver(String driver) {
        this.discount = driver;
    }

    public String getColor() {
        return quantity;
    }

    public void setColor(String color) {
        this.quantity = color;
    }

    public String getRegistration() {
        return lineTotal;
    }

    public void setRegistration(String registration) {
        this.lineTotal = registration;
    }
}
