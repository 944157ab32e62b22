/*
 * Binds BookingRecord entries to quotation rows with up to three quotation slots. Slot 1 is driven
 * by getAdvance1 and getRawVehicleJson, slot 2 by getTripType and getRawDriverJson, and slot 3 by
 * getInsurance and getRawBookingJson. A slot's advance, comment and order button are shown only
 * when its advance string is non-empty. Tapping a comment calls showFreightDialog with that slot's
 * JSON. Tapping an order button starts orderScreen, and tapping the row starts enquiryScreen.
 * Every click handler reads the shared fields enquiryScreen, orderScreen and product, so changing
 * them changes what all rows open.
 */
package com.selmevo.adapter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmevo.AppController;
import com.selmevo.Load_Enquiry_activity;
import com.selmevo.QuotationOrderLoad;
import com.selmevo.ShowPdf;
import com.selmevo.model.BookingRecord;
import com.loaddial.selmevo.R;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class QuotationAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private LayoutInflater inflater = null;

    String freight1, freight2, freight3;
    /** The screens a row and its order buttons open, and the product the order is for: a load's here, a vehicle's in QuotationAdapter2. */
    Class<?> enquiryScreen = Load_Enquiry_activity.class, orderScreen = QuotationOrderLoad.class;
    String product = "Book Load";

    com.android.volley.toolbox.ImageLoader imageLoader = AppController.getInstance().getImageLoader();

    /**
     * The caller's list is held directly, so after the caller changes it, refresh() redraws the
     * rows.
     */
    private List<BookingRecord> items;

    public QuotationAdapter(Activity activity, List<BookingRecord> items) {
        this.activity = activity;
        this.items = items;

        inflater = (LayoutInflater) activity
                .getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public long getItemId(int position) {
        // The id is the row index, so it follows the position rather than the booking.
        return position;
    }


    public QuotationViewHolder createItemViewHolder(ViewGroup parent, int type) {

        View itemView = inflater.inflate(R.layout.vehiclequotationitem, null);
        return new QuotationViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only creates QuotationViewHolder instances.
        bindItem((QuotationViewHolder) holder, position);
    }

    public void bindItem(final QuotationViewHolder holder, int position) {
//sms, amount1, amount2, amount3, from, to, enquirydate, availabledate, weight, materialtype, advance1, advance2, advance3, comment1, comment2, comment3
        holder.totalFreightLabel.setText("Total Freight");
        final BookingRecord booking = items.get(position);

        // Each branch sets visibility explicitly because rows are recycled: without the VISIBLE
        // branches, a row reused from a booking with a hidden slot would keep it hidden. For
        // example, advances "5000", "" and "3000" show slots 1 and 3 and hide slot 2.
        if (booking.getAdvance1().equals("")) {
            holder.advance1Text.setVisibility(View.GONE);
            holder.comment1Text.setVisibility(View.GONE);
            holder.order1Button.setVisibility(View.GONE);
        } else {
            holder.advance1Text.setVisibility(View.VISIBLE);
            holder.comment1Text.setVisibility(View.VISIBLE);
            holder.order1Button.setVisibility(View.VISIBLE);
        }
        // Slot 2 is keyed on the trip type string, the same value shown as its advance below.
        if (booking.getTripType().equals("")) {
            holder.advance2Text.setVisibility(View.GONE);
            holder.comment2Text.setVisibility(View.GONE);
            holder.order2Button.setVisibility(View.GONE);
        } else {
            holder.advance2Text.setVisibility(View.VISIBLE);
            holder.comment2Text.setVisibility(View.VISIBLE);
            holder.order2Button.setVisibility(View.VISIBLE);
        }
        // Slot 3 is keyed on the insurance string, the same value shown as its advance below.
        if (booking.getInsurance().equals("")) {
            holder.advance3Text.setVisibility(View.GONE);
            holder.comment3Text.setVisibility(View.GONE);
            holder.order3Button.setVisibility(View.GONE);
        } else {
            holder.advance3Text.setVisibility(View.VISIBLE);
            holder.comment3Text.setVisibility(View.VISIBLE);
            holder.order3Button.setVisibility(View.VISIBLE);
        }

        holder.goodsText.setText(booking.getNotes());
        // Prefixing "" turns the value into a String, so setText takes the text overload whatever
        // the getter returns.
        holder.numberVehicleText.setText("" + booking.getStatus());
        // The enquiry number goes on a second line under the first value.
        holder.enquiryDateText.setText(booking.getCurrency() + "\nEnquiry No.:" + booking.getVehicleColor());
        holder.availableDateText.setText(booking.getFareAmount());
        holder.materialTypeText.setText(", " + booking.getDistanceKm());
        holder.weightText.setText(booking.getDurationMinutes());
        holder.fromText.setText(booking.getDriverPhone());
        holder.toText.setText(booking.getDriverId());

        // The advances are written even into hidden slots, so they are already set if the slot's
        // visibility changes.
        holder.advance3Text.setText(booking.getInsurance());
        holder.advance2Text.setText(booking.getTripType());
        holder.advance1Text.setText(booking.getAdvance1());

        // These three objects are the freight data for quotations 1, 2 and 3, in that order.
        JSONObject object = booking.getRawVehicleJson();
        JSONObject object1 = booking.getRawDriverJson();
        JSONObject object2 = booking.getRawBookingJson();
        // Each amount has its own try block, so a missing "total_freight" key blanks only that
        // slot's amount.
        try {
            holder.amount1Text.setText("" + object.getString("total_freight"));
        } catch (JSONException e) {
            holder.amount1Text.setText("");
            e.printStackTrace();
        }
        try {
            holder.amount2Text.setText("" + object1.getString("total_freight"));
        } catch (JSONException e) {
            holder.amount2Text.setText("");
            e.printStackTrace();
        }
        try {
            holder.amount3Text.setText("" + object2.getString("total_freight"));
        } catch (JSONException e) {
            holder.amount3Text.setText("");
            e.printStackTrace();
        }
        // Listeners are set again on every bind, so a recycled row's clicks act on the booking now
        // bound to it and not on a previous one.
        holder.comment1Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The slot's string passed as the dialog's PDF path comes from a different
                    // getter for each slot: payment status here, refund status for slot 2 and
                    // pickup date for slot 3.
                    showFreightDialog(booking.getRawVehicleJson(), booking.getPaymentStatus(), "Quotation No 1", booking.getAdvance1(), holder,booking.getNotes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.comment2Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showFreightDialog(booking.getRawDriverJson(), booking.getRefundStatus(), "Quotation No 2", booking.getTripType(), holder,booking.getNotes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        holder.comment3Text.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    showFreightDialog(booking.getRawBookingJson(), booking.getPickupDate(), "Quotation No 3", booking.getInsurance(), holder,booking.getNotes());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });

        // Each order button opens the order screen with the slot's advance as "amount" and the
        // slot number as "quotationno". The whole booking goes in "object", so BookingRecord must
        // stay storable as an intent extra.
        holder.order1Button.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, orderScreen);
                intent.putExtra("product", product);
                intent.putExtra("amount", booking.getAdvance1());
                // optString with a null fallback puts a null "total_freight" extra when the key is
                // missing; the row itself shows a blank in that case.
                intent.putExtra("total_freight", booking.getRawVehicleJson().optString("total_freight", null));
                // Slot 1 takes its id and seller from getVehicleColor and getPassengerEmail, while
                // slots 2 and 3 use getPickupCity and their own seller getters.
                intent.putExtra("id", booking.getVehicleColor());
                intent.putExtra("seller_id", booking.getPassengerEmail());
                intent.putExtra("object",booking);
                intent.putExtra("quotationno","1");
                activity.startActivity(intent);
            }
        });
        holder.order2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, orderScreen);
                intent.putExtra("product", product);
                intent.putExtra("amount", booking.getTripType());
                intent.putExtra("total_freight", booking.getRawDriverJson().optString("total_freight", null));
                intent.putExtra("id", booking.getPickupCity());
                intent.putExtra("object", booking);
                intent.putExtra("seller_id", booking.getSellerId2());

                intent.putExtra("quotationno","2");
                activity.startActivity(intent);
            }
        });
        holder.order3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, orderScreen);
                intent.putExtra("product", product);
                intent.putExtra("amount", booking.getInsurance());
                intent.putExtra("total_freight", booking.getRawBookingJson().optString("total_freight", null));
                intent.putExtra("id", booking.getPickupCity());
                intent.putExtra("object", booking);
                intent.putExtra("seller_id", booking.getSellerId3());
                intent.putExtra("quotationno","3");
                activity.startActivity(intent);
            }
        });


        // A tap anywhere on the row outside the slot controls opens the enquiry screen with the
        // whole booking.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, enquiryScreen);
                intent.putExtra("object", booking);
                intent.putExtra("screen", "Qutations");
                activity.startActivity(intent);
            }
        });


    }
    /**
     * Opens a dialog built from freight_dialog and fills it from one quotation's JSON using
     * optString, so a missing key shows as an empty string rather than throwing. The fare is shown
     * as the advance, goods fills the truck-number field under a "Goods" label, and pdfFile is
     * shown as a link that opens ShowPdf. The holder argument is not read here.
     */
    void showFreightDialog(JSONObject object, final String pdfFile, String title, String fare, QuotationViewHolder holder,String goods) throws JSONException {
        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        // The no-title feature has to be requested before setContentView; Android rejects window
        // feature requests made after content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.freight_dialog);

        TextView Title = (TextView) dialog.findViewById(R.id.Title);
        TextView Freight = (TextView) dialog.findViewById(R.id.Freight);
        TextView TotalFreight = (TextView) dialog.findViewById(R.id.TotalFreight);
        TextView TruckNo = (TextView) dialog.findViewById(R.id.TruckNo);
        TextView Balance = (TextView) dialog.findViewById(R.id.Balance);
        TextView pdf = (TextView) dialog.findViewById(R.id.quatation_file_link);
        TextView advance = (TextView) dialog.findViewById(R.id.advance);
        LinearLayout actualWeightLay = (LinearLayout) dialog.findViewById(R.id.actualWeightLay);
        TextView actualWeight = (TextView) dialog.findViewById(R.id.actualWeight);

        TextView truckNumber = (TextView) dialog.findViewById(R.id.truckNumber);
        // The window's current attributes are copied first so that only height, width and gravity
        // change: the dialog spans the screen width and is as tall as its content.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        // A transparent window background lets the layout's own background and shape show at the
        // edges.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        dialog.show();
        // The fields are filled after show(); the views are already live, so the new text still
        // appears.
        actualWeightLay.setVisibility(View.VISIBLE);
        truckNumber.setText("Goods");
        TextView UpdateReq = (TextView) dialog.findViewById(R.id.UpdateReq);
        UpdateReq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        Freight.setText("" + object.optString("freight"));
        TotalFreight.setText("" + object.optString("total_freight"));
        TruckNo.setText("" + goods);
        Balance.setText("" + object.optString("balance"));

        actualWeight.setText("" + object.optString("actualweight"));
        // The raw string is shown as-is as the link text.
        pdf.setText(pdfFile);
        advance.setText("" + fare);
        Title.setText(title);


        // "" + pdfFile turns a null path into the string "null" rather than passing null to
        // ShowPdf.
        pdf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("pdfFile", pdfFile + "pdfFile");
                Intent intent = new Intent(activity, ShowPdf.class);
                intent.putExtra("path", "" + pdfFile);
                activity.startActivity(intent);
            }
        });
        // Since the dialog is cancelable, back presses and outside taps land here as well as the
        // close control above.
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                dialog.dismiss();
            }
        });


    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        return createItemViewHolder(parent, type);
    }

    /**
     * Looks up every view in a row once, when the row is inflated, so binding a recycled row needs
     * no further findViewById calls.
     */
    class QuotationViewHolder extends RecyclerView.ViewHolder {

        TextView totalFreightLabel, advance3Text, advance2Text, advance1Text, weightText, enquiryDateText, availableDateText, materialTypeText, quotationText, fromText, toText, amount1Text, amount2Text, amount3Text, comment1Text, comment2Text, comment3Text, goodsText, numberVehicleText;
        Button order1Button, order2Button, order3Button;
        LinearLayout mainLayout;

        public QuotationViewHolder(View itemView) {
            super(itemView);
            // The "Total Freight" label lives in the view with id sms; bindItem sets its text.
            totalFreightLabel = (TextView) itemView.findViewById(R.id.sms);
            advance3Text = (TextView) itemView.findViewById(R.id.advance3);
            advance2Text = (TextView) itemView.findViewById(R.id.advance2);
            advance1Text = (TextView) itemView.findViewById(R.id.advance1);
            weightText = (TextView) itemView.findViewById(R.id.weight);
            enquiryDateText = (TextView) itemView.findViewById(R.id.enquirydate);
            availableDateText = (TextView) itemView.findViewById(R.id.availabledate);
            materialTypeText = (TextView) itemView.findViewById(R.id.materialtype);
            quotationText = (TextView) itemView.findViewById(R.id.quotation);
            fromText = (TextView) itemView.findViewById(R.id.from);
            toText = (TextView) itemView.findViewById(R.id.to);
            amount1Text = (TextView) itemView.findViewById(R.id.amount1);
            amount2Text = (TextView) itemView.findViewById(R.id.amount2);
            amount3Text = (TextView) itemView.findViewById(R.id.amount3);
            comment1Text = (TextView) itemView.findViewById(R.id.comment1);
            comment2Text = (TextView) itemView.findViewById(R.id.comment2);
            comment3Text = (TextView) itemView.findViewById(R.id.comment3);
            order1Button = (Button) itemView.findViewById(R.id.order1);
            order2Button = (Button) itemView.findViewById(R.id.order2);
            order3Button = (Button) itemView.findViewById(R.id.order3);
            goodsText = (TextView) itemView.findViewById(R.id.goods);
            // mainLayout is the row's click target for opening the enquiry screen.
            mainLayout = (LinearLayout) itemView.findViewById(R.id.mainLayout);
            numberVehicleText = (TextView) itemView.findViewById(R.id.numberVehicle);
        }
    }


}
