/*
 * Checks two things: that ASLAPIManager builds GET and PUT requests with the API headers, and that
 * ASLAppManager takes its prefixes and user agent from the app info stored by ASLLocalDataManager.
 * Values are stored first and then read back through the managers.
 */
package it.teltarex.common.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

import it.teltarex.BuildConfig;
import it.teltarex.common.consts.ASLAPIConst;
import okhttp3.FormBody;
import okhttp3.Request;

@RunWith(RobolectricTestRunner.class)
public class ASLManagerTest {
    @Test
    public void requestsCarryTheApiHeadersWithTheStoredInstanceAndSession() throws Exception {
        // Both values are stored before the requests are built, and each request copies them into
        // its headers.
        ASLLocalDataManager.saveInstanceUid("UID-1");
        ASLLocalDataManager.saveAppSession("SESSION-1");
        URL url = new URL("http://127.0.0.1:8089/api/app_info");
        Request get = ASLAPIManager.makeGetRequest(url, RuntimeEnvironment.getApplication().getResources());
        Request put = ASLAPIManager.makePutRequest(url, new FormBody.Builder().build(),
                RuntimeEnvironment.getApplication().getResources());
        for (Request request : new Request[]{get, put}) {
            assertEquals("UID-1", request.header(ASLAPIConst.kASLAPI_HTTPHeader_InstanceUID));
            assertEquals("SESSION-1", request.header(ASLAPIConst.kASLAPI_HTTPHeader_AppSession));
            assertEquals("application/json", request.header(ASLAPIConst.kASLAPI_HTTPHeader_Accept));
            assertEquals("gzip", request.header(ASLAPIConst.kASLAPI_HTTPHeader_AcceptEncoding));
            assertEquals("android", request.header(ASLAPIConst.kASLAPI_HTTPHeader_DeviceType));
            assertEquals(BuildConfig.APPLICATION_ID, request.header(ASLAPIConst.kASLAPI_HTTPHeader_AppID));
            assertEquals(BuildConfig.TELTAREX_VERSION, request.header(ASLAPIConst.kASLAPI_HTTPHeader_SDKVersion));
            long now = System.currentTimeMillis() / 1000;
            // The timestamp is in seconds, and it must be within 60 s of the test's clock.
            assertTrue(Math.abs(now - Long.parseLong(request.header(ASLAPIConst.kASLAPI_HTTPHeader_Timestamp))) < 60);
            for (String name : new String[]{ASLAPIConst.kASLAPI_HTTPHeader_Machine_Type, ASLAPIConst.kASLAPI_HTTPHeader_DeviceName,
                    ASLAPIConst.kASLAPI_HTTPHeader_OSVersion, ASLAPIConst.kASLAPI_HTTPHeader_AppVersion,
                    ASLAPIConst.kASLAPI_HTTPHeader_Locale}) {
                // These values come from the device Robolectric simulates, so only their presence
                // is checked.
                assertFalse(name, request.header(name).isEmpty());
            }
            // These requests carry no signature header.
            assertNull(request.header(ASLAPIConst.kASLAPI_HTTPHeader_Signature));
        }
        assertEquals("GET", get.method());
        assertEquals("PUT", put.method());
    }

    private static void assertPrefixes(String keyword, String userAgent) {
        assertEquals(keyword + "_tab_", ASLAppManager.getPrefixTabString());
        assertEquals(keyword + "_portal_btn_", ASLAppManager.getPrefixPortalButtonString());
        assertEquals(keyword + "_portal_tl_", ASLAppManager.getPrefixPortalTimelineString());
        assertEquals(keyword + "_cv_", ASLAppManager.getPrefixConversionString());
        assertEquals(userAgent, ASLAppManager.getUserAgentString());
    }

    @Test
    public void prefixesAndUserAgentComeFromTheAppSectionElseTheDefaults() {
        // With no app info stored, the defaults are keyword "teltarex" and agent "TeltaRex".
        assertPrefixes("teltarex", "TeltaRex");
        ASLLocalDataManager.saveAppInfo("{\"app\": {\"type\": \"teltarex\"}}");
        // An app section without keyword or useragent still falls back to the defaults.
        assertPrefixes("teltarex", "TeltaRex");
        ASLLocalDataManager.saveAppInfo("{\"app\": {\"keyword\": \"kw\", \"useragent\": \"UA/1\"}}");
        // Each prefix is the keyword plus a fixed suffix, e.g. "kw_cv_".
        assertPrefixes("kw", "UA/1");
    }
}
