package com.valtaren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The home screen, its two tabs and the location the shares carry.
 */
public class HomeTest extends AppTestBase {

    @Test
    public void tabsSwitchAndLocationIsRead() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager locations = (LocationManager) context().getSystemService(Context.LOCATION_SERVICE);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.97);
        here.setLongitude(77.59);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(locations).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);

        final HomeActivity home = openHome("9876543210").get();
        assertEquals("12.97", home.getLat());
        assertEquals("77.59", home.getLongi());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ShareFragment);
        waitFor(() -> !home.getMsg().isEmpty());

        home.findViewById(R.id.lyt_shared_tab).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof SharedFragment);
        home.findViewById(R.id.lyt_share_tab).performClick();
        waitFor(() -> home.getSupportFragmentManager().findFragmentById(R.id.frame_container) instanceof ShareFragment);
    }

    @Test
    public void locationPermissionAskedWhenMissing() throws Exception {
        HomeActivity home = openHome("9123456780").get();
        assertNull(home.getLat());
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(home).getNextStartedActivity().getAction());
    }
}
