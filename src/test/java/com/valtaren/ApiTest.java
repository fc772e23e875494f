package com.valtaren;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.valtaren.Application.Enlite;
import com.valtaren.ErrorUtility.ErrorHandlingUtilityDashBoard;
import com.valtaren.Interface.EndPoints;
import com.valtaren.Modal.ACResponse;
import com.valtaren.Modal.DistrictResponse;
import com.valtaren.Modal.Mobile;
import com.valtaren.Modal.VerifyModalResult;
import com.valtaren.Modal.VersionCheck;
import com.valtaren.Modal.VersionCheckResultModal;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import retrofit2.Response;

/**
 * The API calls that no screen makes yet, the dashboard error parser and the permission
 * checks.
 */
public class ApiTest extends AppTestBase {

    private static EndPoints api() {
        return Enlite.getInstance().getEndPoints();
    }

    private static RequestBody text(String value) {
        return RequestBody.create(MediaType.parse("text/plain"), value);
    }

    @Test
    public void districtsAndConstituencies() throws Exception {
        DistrictResponse districts = api().getDistrict(2).execute().body();
        assertEquals(2, districts.data.size());
        assertEquals("Ernakulam", districts.data.get(0).getName());
        ACResponse constituencies = api().getAC(2, districts.data.get(0).getId()).execute().body();
        assertEquals("Kochi", constituencies.data.get(0).getName());
        assertEquals(2, constituencies.data.size());
    }

    @Test
    public void profileUpdateIsKept() throws Exception {
        saveLogin("7012345678");
        byte[] image = {1, 2, 3, 4};
        MultipartBody.Part part = MultipartBody.Part.createFormData("image", "me.jpg", RequestBody.create(MediaType.parse("image/jpeg"), image));
        assertTrue(api().updateUser(text("Imran K"), text("1"), text("12"), text("121"), text("Hebbal"), text("42"), part).execute().body().isStatus());
        Map<String, String> profile = backend.profile("7012345678");
        assertEquals("Imran K", profile.get("name"));
        assertEquals("121", profile.get("ac_id"));
        assertEquals("42", profile.get("booth_no"));
        assertArrayEquals(image, backend.profileImage("7012345678"));
    }

    @Test
    public void versionCheck() throws Exception {
        VersionCheckResultModal older = api().getversion(new VersionCheck("android", "21")).execute().body();
        assertTrue(older.isStatus());
        assertTrue(older.getData().getGoogleStoreUrl().contains("id=com.valtaren"));
        assertFalse(api().getversion(new VersionCheck("android", "25")).execute().body().isStatus());
    }

    @Test
    public void verifyWithoutCodeIsRefusedAndParsed() throws Exception {
        Response<VerifyModalResult> response = api().verifyOtp(new Mobile("9876543210")).execute();
        assertFalse(response.isSuccessful());
        assertEquals("Invalid OTP", ErrorHandlingUtilityDashBoard.parseError(response).getMessage());
    }

    @Test
    public void permissionChecks() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).get();
        assertFalse(PermissionUitls.isStoragePermissionGranted(activity));
        assertFalse(PermissionUitls.isCameraPermissionGranted(activity));
        shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
        assertTrue(PermissionUitls.isStoragePermissionGranted(activity));
        assertTrue(PermissionUitls.isCameraPermissionGranted(activity));
    }
}
