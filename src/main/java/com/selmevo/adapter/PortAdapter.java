package com.selmevo.adapter;

import android.app.Activity;

import com.selmevo.model.Port;

import java.util.List;

/**
 * Spinner adapter showing each port's name, as CountryAdapter shows a country's.
 */
public class PortAdapter extends CountryAdapter {

    public PortAdapter(Activity activity, List<Port> items) {
        super(activity, items);
    }
}
