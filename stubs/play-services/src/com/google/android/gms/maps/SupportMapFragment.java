// Stand-in for Google Play services (a host program on the device, not served), written for this app to run under Robolectric.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

/** Holds one GoogleMap; its view is a blank frame, as the stand-in draws no tiles. */
public class SupportMapFragment extends Fragment {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<OnMapReadyCallback> pending = new ArrayList<>();
    private GoogleMap map;

    private final Runnable deliver = new Runnable() {
        @Override
        public void run() {
            // Without a view (not yet created, or gone), the callbacks wait for the next onViewCreated.
            if (getView() == null || pending.isEmpty()) {
                return;
            }
            if (map == null) {
                map = new GoogleMap(getContext());
            }
            List<OnMapReadyCallback> callbacks = new ArrayList<>(pending);
            pending.clear();
            for (OnMapReadyCallback callback : callbacks) {
                callback.onMapReady(map);
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        if (!pending.isEmpty()) {
            handler.post(deliver);
        }
    }

    /** Calls back onMapReady on the main looper once the view exists, with the same map each time. */
    public void getMapAsync(OnMapReadyCallback callback) {
        pending.add(callback);
        if (getView() != null) {
            handler.post(deliver);
        }
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(deliver);
        if (map != null) {
            map.stopLocationUpdates();
        }
        super.onDestroy();
    }
}
