// Stand-in for Google Play services maps: a blank view whose GoogleMap keeps what it is given; no rendering.
package com.google.android.gms.maps;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import java.util.ArrayList;
import java.util.List;

public class MapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();
    private final List<OnMapReadyCallback> waiting = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        for (OnMapReadyCallback callback : waiting) callback.onMapReady(map);
        waiting.clear();
    }

    /**
     * Any thread works here; the Maps SDK throws unless this is called on the main thread.
     */
    public void getMapAsync(OnMapReadyCallback callback) {
        if (getView() != null) callback.onMapReady(map); else waiting.add(callback);
    }
}
