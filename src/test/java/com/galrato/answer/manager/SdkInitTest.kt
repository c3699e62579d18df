package com.galrato.answer.manager

import android.Manifest
import android.content.Context
import android.location.Address
import android.location.Geocoder
import android.location.Location
import android.location.LocationManager
import app.html.links.SharedPrefsUtils
import app.logreport.LogReportManager
import com.galrato.logsdk.LogReport
import log.constants.StorageKeys
import log.util.SpUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.RuntimeEnvironment
import standin.StandIn
import standin.waitUntil
import java.net.URLEncoder
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SdkInitTest.ShenzhenGeocoder::class])
class SdkInitTest {
    /** The device's geocoder: every place is in Shenzhen. */
    @Implements(Geocoder::class)
    class ShenzhenGeocoder {
        /**
         * Robolectric runs this in place of the real constructor, so no real geocoder is built.
         * The empty body leaves nothing else to set up.
         */
        @Implementation
        fun __constructor__(context: Context, locale: Locale) {
        }

        @Implementation
        fun getFromLocation(latitude: Double, longitude: Double, maxResults: Int): List<Address> =
            listOf(Address(Locale.CHINA).apply { adminArea = "广东省"; locality = "深圳市" })
    }

    private val app = RuntimeEnvironment.getApplication()
    private fun pref(key: String) = SharedPrefsUtils.getDefaultValue(app, key, "")
    /**
     * The flag defaults to true and reads false once the log SDK has started, so an unset key
     * counts as not started.
     */
    private fun logSdkStarted() = !SharedPrefsUtils.getDefaultValue(app, "zzsb_hwapp_start", true)

    @Before
    fun setUp() {
        StandIn.pointApp(app)
        // initSdks and LogReport keep static state between tests. These resets let every test run
        // the full start-up path again.
        SDKInitManager.setOtherInitDone(false)
        // oaidReady is a static field, hence setBoolean(null, ...), and it is reached through
        // reflection.
        SDKInitManager::class.java.getDeclaredField("oaidReady").apply { isAccessible = true }.setBoolean(null, false)
        LogReport.mContext = null
        val lm = app.getSystemService(LocationManager::class.java)
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        // This fix, 22.54 / 114.06, is what the first test expects back as the stored latitude and
        // longitude.
        shadowOf(lm).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 22.54; longitude = 114.06; time = System.currentTimeMillis()
        })
    }

    @Test
    fun initSdksStoresTheIdsAndTheLocationAndStartsTheLogSdk() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        var over = false
        // The callback has fired by the time initSdks returns. The IDs and the place are stored
        // later, hence the waitUntil below.
        SDKInitManager.initSdks(app) { over = true }
        assertTrue(over)
        waitUntil { logSdkStarted() && pref("zzsb_hwsm_did") != "" && pref("zzsb_hwl_city") != "" }
        // The user uuid is exactly 16 lowercase hex digits.
        assertTrue(pref("zzsb_hwuser_uuid").matches(Regex("[0-9a-f]{16}")))
        assertTrue(SharedPrefsUtils.getDefaultValue(app, "zzsb_hwuser_did_is_upload", false))
        // Province and city are stored UTF-8 URL-encoded, so they are compared in encoded form.
        assertEquals(URLEncoder.encode("广东省", "UTF-8"), pref("zzsb_hwl_pro"))
        assertEquals(URLEncoder.encode("深圳市", "UTF-8"), pref("zzsb_hwl_city"))
        assertEquals("114.06", pref("zzsb_hwlongitude"))
        assertEquals("22.54", pref("zzsb_hwlatitude"))
        assertTrue(LogReportManager.reportEnabled)
        assertEquals("YOUR_LOGREPORT_APP_KEY", SpUtils.getString(app, StorageKeys.appKey, null))
        assertTrue(pref("zzsb_hwuser_oaid").isNotEmpty())
        assertEquals(pref("zzsb_hwuser_oaid"), SpUtils.getString(app, StorageKeys.oaid, ""))
    }

    @Test
    fun withoutLocationPermissionNoPlaceIsStored() {
        // No location permission is granted here. The device id is still stored, but province and
        // coordinates stay empty.
        SDKInitManager.initSdks(app) {}
        waitUntil { logSdkStarted() && pref("zzsb_hwsm_did") != "" }
        assertEquals("", pref("zzsb_hwl_pro"))
        assertEquals("", pref("zzsb_hwlatitude"))
    }
}
