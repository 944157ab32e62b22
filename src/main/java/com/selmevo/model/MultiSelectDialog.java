/*
 * Shows a checklist dialog and writes the chosen names, joined by commas, into a given EditText.
 * show2 inflates the layout, sizes the window and fills a RecyclerView through a FilterAdapter
 * built from the SelectableItem list. It then waits for the OK view. The OK handler reads each
 * item's selected flag from that adapter and updates the EditText.
 */
package com.selmevo.model;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selmevo.adapter.FilterAdapter;
import com.loaddial.selmevo.R;

import java.util.ArrayList;
import java.util.List;

public class MultiSelectDialog {
    /**
     * Holds the adapter from the latest show2 call. The OK handler reads this field at click time,
     * so a later show2 on the same instance changes what an earlier open dialog reads.
     */
    FilterAdapter adapter;


    public void show2(final Activity activity, FilterAdapter filterAdapter, ArrayList<SelectableItem> alphabetList, final EditText title,
                      String option) {

        final Dialog dialog = new Dialog(activity);
        dialog.setCancelable(true);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_multiselect);
        RecyclerView list = (RecyclerView) dialog.findViewById(R.id.data);
        TextView mOkButton = (TextView) dialog.findViewById(R.id.ok);
        TextView optionName = (TextView) dialog.findViewById(R.id.option);
        // Copying the current window attributes before changing them keeps the other settings. The
        // dialog spans the full width, wraps its height and is centred horizontally.
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.CENTER_HORIZONTAL;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        adapter = filterAdapter;
        optionName.setText(option);

        list.setHasFixedSize(true);

        // use a linear layout manager
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(activity);
        list.setLayoutManager(mLayoutManager);

        // The list is bound to a new FilterAdapter over alphabetList, and that adapter is the one
        // the OK handler reads.
        adapter = new FilterAdapter(activity, alphabetList);

        list.setAdapter(adapter);

        mOkButton.setOnClickListener(new View
                .OnClickListener() {
            @Override
            public void onClick(View view) {

                String educationPosition = "";
                String educationPositionName = "";
                // Example: items A (selected), B and C (selected) build "A,C,", and the trailing
                // comma is cut to give "A,C". If nothing is selected the EditText is cleared. If
                // the list is empty a toast is shown and the EditText is left as it was. The
                // dialog closes in every case.
                List<SelectableItem> items = adapter.getItems();
                if (items.size() != 0) {
                    for (int j = 0; j < items.size(); j++) {

                        SelectableItem item = items.get(j);
                        if (item.isSelected()) {

                            educationPosition += (j) + ",";
                            educationPositionName += item.getName() + ",";
                        }

                    }
                    //remove last comaa
                    if (educationPositionName.length() > 0) {
                        educationPositionName = educationPositionName.substring(0, educationPositionName.length() - 1);
                        Log.e("educationPositionName", "null" + educationPositionName);
                    }
                    if (educationPositionName.length() != 0) {
                        title.setText(educationPositionName);

                    } else {
                        title.setText("");

                    }
                } else {
                    Toast.makeText(activity, "you have not select anything", Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        dialog.show();


        // Cancelling closes the dialog without changing the EditText.
        dialog.setOnCancelListener(
                new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        dialog.dismiss();
                    }
                }
        );
    }


}
