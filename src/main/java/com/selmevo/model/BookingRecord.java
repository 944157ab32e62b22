package com.selmevo.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One enquiry, order or quotation row, handed between screens as the "object" extra. Each value
 * has one field; the screens reach most values under names that do not describe them (for
 * example getDriverPhone is the origin, getCurrency the requirement date), and some values under
 * several names. The per-quote JSON objects are kept as text so the record stays serializable.
 */
public class BookingRecord implements Serializable {

    private String orderNo, from, to, amount, orderStatus, vehicleType, weight, id, enquiryId, customerId,
            dateTime, requirementDate, cancelStatus, noOfVehicle, material, replyStatus, file, startStatus,
            dropAddress, customer1, customer2, customer3, pickupAddress, deliveryAddress, freight,
            totalFreight, balance, pickupOrBalance, truckNo, comment, amount1, amount2, amount3, comment1,
            comment2, comment3, invoice1, invoice2, invoice3, data1, data2, data3, quotedAmount,
            postedDate, pdf;
    // No producer stores these values.
    private String comments, duration, purpose, driverName;
    private boolean active, paid, confirmed, requested;

    /** order_no */
    public String getDropLatitude() { return orderNo; }
    public String getOrderId() { return orderNo; }
    public void setDropLatitude(String value) { orderNo = value; }

    /** origin */
    public String getDriverPhone() { return from; }
    public String getFrom() { return from; }
    public String getFromLocation() { return from; }
    public void setDriverPhone(String value) { from = value; }

    /** destination */
    public String getDriverId() { return to; }
    public String getTo() { return to; }
    public String getToLocation() { return to; }
    public void setDriverId(String value) { to = value; }

    /** amount (advance paid) */
    public String getDropLongitude() { return amount; }
    public void setDropLongitude(String value) { amount = value; }

    /** status */
    public void setPickupLongitude(String value) { orderStatus = value; }

    /** vehicle type */
    public String getDistanceKm() { return vehicleType; }
    public String getVehicleType() { return vehicleType; }
    public String getVehicleRequired() { return vehicleType; }
    public void setDistanceKm(String value) { vehicleType = value; }

    /** weight in tons */
    public String getDurationMinutes() { return weight; }
    public String getWeight() { return weight; }
    public void setDurationMinutes(String value) { weight = value; }

    /** id of the row: enquiry id, or quotation id for quotations */
    public String getPickupCity() { return id; }
    public String getId() { return id; }
    public String getQuotationId() { return id; }
    /** the row's id where the row is a quotation or order of an enquiry; an enquiry's own row has none */
    public String getReference() { return enquiryId == null ? null : id; }
    public void setPickupCity(String value) { id = value; }

    /** enquiry_id */
    public String getVehicleColor() { return enquiryId; }
    public String getEnquiryNo() { return enquiryId; }
    public void setVehicleColor(String value) { enquiryId = value; }

    /** customer_id, the owner of the enquiry */
    public String getPassengerCount() { return customerId; }
    public void setPassengerCount(String value) { customerId = value; }

    /** date_time, the enquiry date */
    public String getFareAmount() { return dateTime; }
    public String getEnquiryDate() { return dateTime; }
    public String getBookingDate() { return dateTime; }
    public void setFareAmount(String value) { dateTime = value; }

    /** requirement (available) date */
    public String getCurrency() { return requirementDate; }
    public String getRequestDate() { return requirementDate; }
    public String getRequiredDate() { return requirementDate; }
    public String getRequirementDate() { return requirementDate; }
    public void setCurrency(String value) { requirementDate = value; }

    /** cancel_status */
    public String getPaymentMode() { return cancelStatus; }
    public void setPaymentMode(String value) { cancelStatus = value; }

    /** number of vehicles */
    public String getStatus() { return noOfVehicle; }
    public void setStatus(String value) { noOfVehicle = value; }

    /** material_type */
    public String getNotes() { return material; }
    public String getGoods() { return material; }
    public void setNotes(String value) { material = value; }

    /** reply_status, "0" while no quote was sent */
    public String getReturnTime() { return replyStatus; }
    public void setReturnTime(String value) { replyStatus = value; }

    /** file */
    public void setReturnDate(String value) { file = value; }

    /** start_status, "0" before the trip starts */
    public String getDriverRating() { return startStatus; }
    public String getTrackingStatus() { return startStatus; }
    public void setDriverRating(String value) { startStatus = value; }

    /** complete_status */
    public String getDropAddress() { return dropAddress; }
    public void setDropAddress(String value) { dropAddress = value; }

    /** payer, or the seller of quote 1 */
    public String getPassengerEmail() { return customer1; }
    public void setPassengerEmail(String value) { customer1 = value; }

    /** seller of quote 2 */
    public String getSellerId2() { return customer2; }
    public void setPassengerPhone(String value) { customer2 = value; }

    /** seller of quote 3 */
    public String getSellerId3() { return customer3; }
    public String getBookingId() { return customer3; }
    public void setBookingId(String value) { customer3 = value; }

    /** pickup_address */
    public String getDriverImage() { return pickupAddress; }
    public String getFromAddress() { return pickupAddress; }
    public void setDriverImage(String value) { pickupAddress = value; }
    public void setFromAddress(String value) { pickupAddress = value; }

    /** delivery_address */
    public String getVehicleNumber() { return deliveryAddress; }
    public String getToAddress() { return deliveryAddress; }
    public void setVehicleNumber(String value) { deliveryAddress = value; }
    public void setToAddress(String value) { deliveryAddress = value; }

    /** freight */
    public String getCustomerName() { return freight; }
    public String getVehicleId() { return freight; }
    public void setCustomerName(String value) { freight = value; }

    /** total_freight */
    public String getCustomerPhone() { return totalFreight; }
    public void setCustomerPhone(String value) { totalFreight = value; }

    /** balance */
    public String getCustomerEmail() { return balance; }
    public String getBalance() { return balance; }
    public void setCustomerEmail(String value) { balance = value; }

    /** pickup address; rows of LoadEnquiryFragment hold the balance here */
    public String getPickupAddress() { return pickupOrBalance; }
    public void setPickupAddress(String value) { pickupOrBalance = value; }

    /** truck_no */
    public String getPickupLatitude() { return truckNo; }
    public void setPickupLatitude(String value) { truckNo = value; }

    /** rating or quote comment */
    public String getDropZone() { return comment; }
    public void setDropZone(String value) { comment = value; }

    /** quoted amounts */
    public String getAdvance1() { return amount1; }
    public String getAmountOne() { return amount1; }
    public String getQuoteOneAmount() { return amount1; }
    public void setPickupZone(String value) { amount1 = value; }
    public String getTripType() { return amount2; }
    public String getAmountTwo() { return amount2; }
    public String getQuoteTwoAmount() { return amount2; }
    public void setTripType(String value) { amount2 = value; }
    public String getInsurance() { return amount3; }
    public String getAmountThree() { return amount3; }
    public String getQuoteThreeAmount() { return amount3; }
    public void setInsurance(String value) { amount3 = value; }

    /** quote comments */
    public String getDiscount() { return comment1; }
    public String getCommentOne() { return comment1; }
    public String getQuoteOneComment() { return comment1; }
    public void setDiscount(String value) { comment1 = value; }
    public String getCommentTwo() { return comment2; }
    public String getQuoteTwoComment() { return comment2; }
    public void setTax(String value) { comment2 = value; }
    public String getCommentThree() { return comment3; }
    public String getQuoteThreeComment() { return comment3; }
    public void setTotal(String value) { comment3 = value; }

    /** invoice file of each quote */
    public String getPaymentStatus() { return invoice1; }
    public void setPaymentStatus(String value) { invoice1 = value; }
    public String getRefundStatus() { return invoice2; }
    public void setRefundStatus(String value) { invoice2 = value; }
    public String getPickupDate() { return invoice3; }
    public void setPickupDate(String value) { invoice3 = value; }

    /** data of each quote */
    public JSONObject getRawVehicleJson() { return json(data1); }
    public void setRawVehicleJson(JSONObject value) { data1 = text(value); }
    public JSONObject getRawDriverJson() { return json(data2); }
    public void setRawDriverJson(JSONObject value) { data2 = text(value); }
    public JSONObject getRawBookingJson() { return json(data3); }
    public void setRawBookingJson(JSONObject value) { data3 = text(value); }

    /** the quote this user sent: amount, date and comment */
    public String getPickupTime() { return quotedAmount; }
    public void setPickupTime(String value) { quotedAmount = value; }
    public String getDropCity() { return postedDate; }
    public void setDropCity(String value) { postedDate = value; }

    public void setPdf(String value) { pdf = value; }

    public String getComments() { return comments; }
    public String getDuration() { return duration; }
    public String getPurpose() { return purpose; }
    public String getDriverName() { return driverName; }

    /** the logged-in user owns the enquiry */
    public boolean isActive() { return active; }
    public void setActive(boolean value) { active = value; }
    public boolean isPaid() { return paid; }
    public void setPaid(boolean value) { paid = value; }
    /** receipt_status */
    public boolean isConfirmed() { return confirmed; }
    public void setConfirmed(boolean value) { confirmed = value; }
    /** req_flag */
    public void setCancelled(boolean value) { requested = value; }

    private static String text(JSONObject value) {
        return value == null ? null : value.toString();
    }

    private static JSONObject json(String value) {
        try {
            return value == null ? null : new JSONObject(value);
        } catch (JSONException e) {
            return null;
        }
    }
}
