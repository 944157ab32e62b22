/*
 * Gathers small pieces shared by several screens: date-time result callbacks, a started service
 * that routes GPS fixes to SelmeVoMain or TrackVendor through their static instance fields, a
 * touch listener that turns single taps on RecyclerView rows into position callbacks, and an item
 * decoration that draws and reserves space for a divider. The nested types share no state with
 * each other. The service reads SelmeVoMain.frequency once, at creation, and SelmeVoMain.enabled
 * on every fix.
 */
package com.selmevo;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Holds the app's callback types and small list and location helpers.
 */
public class ClickListener {

    /** Receives the date-time text and the AM/PM marker chosen in DateTimePickerDialog. */
    public interface ResultCallback {
        void onResult(String dateTime, String amPm);
    }

    /**
     * Adds no methods of its own; it gives ResultCallback a second name that implementers can use.
     */
    public interface DateTimeListener extends ResultCallback {
    }

    /** The same callback, delivered as onDateTimeSet. */
    public interface IDateDialogListener extends ResultCallback {
        void onDateTimeSet(String date, String time);

        /**
         * Maps the pair onto onDateTimeSet in order, so the date-time text arrives as date and the
         * AM/PM marker as time; implementers only need to write onDateTimeSet.
         */
        default void onResult(String dateTime, String amPm) {
            onDateTimeSet(dateTime, amPm);
        }
    }

    /**
     * Follows the device position from the GPS provider, at most every SelmeVoMain.frequency ms,
     * and hands each fix to SelmeVoMain while it is enabled, otherwise to TrackVendor.
     */
    public static class LocationService extends Service implements LocationListener {

        @Override
        public void onCreate() {
            super.onCreate();
            // The update interval is read once here, so a later change to SelmeVoMain.frequency
            // only takes effect after the service is recreated. A minimum distance of 0 delivers
            // fixes however little the device moves.
            try {
                ((LocationManager) getSystemService(Context.LOCATION_SERVICE))
                        .requestLocationUpdates(LocationManager.GPS_PROVIDER, SelmeVoMain.frequency, 0, this);
            } catch (SecurityException e) {
                // Without location permission the service keeps running but receives no fixes.
                Log.e("LocationService", e.toString());
            }
        }

        @Override
        public void onDestroy() {
            ((LocationManager) getSystemService(Context.LOCATION_SERVICE)).removeUpdates(this);
            super.onDestroy();
        }

        @Override
        public IBinder onBind(Intent intent) {
            // Returning null means clients can only start this service, not bind to it.
            return null;
        }

        @Override
        public void onLocationChanged(Location location) {
            // SelmeVoMain takes precedence while enabled; a fix is dropped when neither target has
            // a live instance.
            if (SelmeVoMain.enabled && SelmeVoMain.instance != null)
                SelmeVoMain.instance.onCoordinatesPicked(location.getLatitude(), location.getLongitude());
            else if (TrackVendor.instance != null)
                TrackVendor.instance.startLocationTracking(location.getLatitude(), location.getLongitude());
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    }

    /** Reports single taps on the rows of a RecyclerView with their adapter position. */
    public static class ItemClickSupport implements RecyclerView.OnItemTouchListener {
        private final GestureDetector gestureDetector;
        private OnItemClickListener listener;

        private ItemClickSupport(RecyclerView recyclerView) {
            // Returning true from onSingleTapUp makes the detector report true only for the up
            // event of a single tap, so drags, flings and long presses produce no click.
            gestureDetector = new GestureDetector(recyclerView.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    return true;
                }
            });
            // Registers itself, so calling addTo is enough to wire the support into the list.
            recyclerView.addOnItemTouchListener(this);
        }

        public static ItemClickSupport addTo(RecyclerView recyclerView) {
            return new ItemClickSupport(recyclerView);
        }

        public ItemClickSupport setOnItemClickListener(OnItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
            View child = rv.findChildViewUnder(e.getX(), e.getY());
            // Because of short-circuiting, the detector is fed only events over a row while a
            // listener is set.
            if (child != null && listener != null && gestureDetector.onTouchEvent(e)) {
                // The position can be RecyclerView.NO_POSITION (-1) when the row is no longer
                // bound to the adapter.
                listener.onItemClicked(rv, rv.getChildAdapterPosition(child), child);
            }
            // Never intercepts, so the rows and the list's scrolling still receive every touch.
            return false;
        }

        @Override
        public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        }

        @Override
        public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        }

        public interface OnItemClickListener {
            void onItemClicked(RecyclerView recyclerView, int position, View v);
        }
    }

    /** Draws the theme's list divider between the rows of a vertical (1) or horizontal (0) list. */
    public static class DividerItemDecoration extends RecyclerView.ItemDecoration {
        private final Drawable divider;
        private final int orientation;

        public DividerItemDecoration(Context context, int orientation) {
            // Reads the theme's listDivider attribute. A theme without one leaves divider null,
            // which turns off both drawing and offsets.
            TypedArray a = context.obtainStyledAttributes(new int[]{android.R.attr.listDivider});
            divider = a.getDrawable(0);
            a.recycle();
            this.orientation = orientation;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            if (divider == null) return;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();
                // Any value other than 1 is treated as horizontal.
                if (orientation == 1) {
                    int top = child.getBottom() + params.bottomMargin;
                    // For a child ending at y 200 with bottomMargin 8 and a 2 px divider, the
                    // divider spans y 208 to 210 across the padded width.
                    divider.setBounds(parent.getPaddingLeft(), top, parent.getWidth() - parent.getPaddingRight(), top + divider.getIntrinsicHeight());
                } else {
                    int left = child.getRight() + params.rightMargin;
                    divider.setBounds(left, parent.getPaddingTop(), left + divider.getIntrinsicWidth(), parent.getHeight() - parent.getPaddingBottom());
                }
                divider.draw(c);
            }
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Reserves exactly the divider's thickness after each row, so the next row starts
            // after the strip that onDraw paints.
            if (divider == null) outRect.set(0, 0, 0, 0);
            else if (orientation == 1) outRect.set(0, 0, 0, divider.getIntrinsicHeight());
            else outRect.set(0, 0, divider.getIntrinsicWidth(), 0);
        }
    }
}
