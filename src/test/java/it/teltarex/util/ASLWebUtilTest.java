/*
 * Unit tests of ASLWebUtil against one fixed URL that carries a query string. isMatchedURL is
 * checked for each matching type, where the query counts only when includeQuery is set. The
 * flag-adding method is checked to join with "?" or "&", to go before a fragment, and to take its
 * key from the stored app keyword. matches builds a URLMatchingItem from its arguments, leaving
 * unused fields null.
 */
package it.teltarex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import it.teltarex.common.manager.ASLLocalDataManager;
import it.teltarex.common.model.api.app_info.URLMatchingItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ASLWebUtilTest {
    /**
     * Path ends in "/done.html" and the query is "ref=mail", so a suffix or an anchored regex
     * matches only one of the two forms.
     */
    private static final String URL = "https://shop.example/items/42/done.html?ref=mail";

    private static boolean matches(String type, String prefix, String suffix, String regex, boolean query) {
        URLMatchingItem item = new URLMatchingItem();
        item.setMatchingType(type);
        item.setUrlPrefix(prefix);
        item.setUrlSuffix(suffix);
        item.setUrlRegex(regex);
        item.setIncludeQuery(query);
        return ASLWebUtil.isMatchedURL(item, URL);
    }

    @Test
    public void eachMatchingTypeMatchesTheUrlWithoutItsQueryUnlessIncluded() {
        // url_prefix_suffix needs both ends to match; "/done.htm" fails because "/done.html" ends
        // in "l".
        assertTrue(matches("url_prefix_suffix", "https://shop.example/items/", "/done.html", null, false));
        assertFalse(matches("url_prefix_suffix", "https://shop.example/cart/", "/done.html", null, false));
        assertFalse(matches("url_prefix_suffix", "https://shop.example/items/", "/done.htm", null, false));
        assertTrue(matches("url_prefix", "https://shop.example/items", null, null, false));
        // The scheme is part of the prefix, so "http" does not match "https".
        assertFalse(matches("url_prefix", "http://shop.example/items", null, null, false));
        assertTrue(matches("url_suffix", null, "/done.html", null, false));
        // With the query included the URL ends in "ref=mail", so "/done.html" no longer ends it.
        // The next two lines show the reverse.
        assertFalse(matches("url_suffix", null, "/done.html", null, true));
        assertTrue(matches("url_suffix", null, "ref=mail", null, true));
        assertFalse(matches("url_suffix", null, "ref=mail", null, false));
        String regex = "^https://shop\\.example/items/\\d+/done\\.html$";
        assertTrue(matches("url_regex", null, null, regex, false));
        // The regex ends in $ after "done.html", so it fails once "?ref=mail" is part of the
        // compared text.
        assertFalse(matches("url_regex", null, null, regex, true));
        assertFalse(matches("url_regex", null, null, "^https://shop\\.example/items/[a-z]+/", false));
        // An invalid pattern such as "(" gives false rather than an exception.
        assertFalse(matches("url_regex", null, null, "(", false));
        // An unknown matching type matches nothing, even with a prefix that fits.
        assertFalse(matches("url_any", "https://shop.example/", null, null, false));
    }

    @Test
    public void flagIsJoinedWithQuestionMarkOrAmpersandUnderTheAppKeyword() {
        // Before any app info is saved in this test, the key is the default one.
        assertEquals("http://a.example/p?teltarex=1", ASLWebUtil.addTeltarexFlagForURL("http://a.example/p"));
        ASLLocalDataManager.saveAppInfo("{\"app\":{\"keyword\":\"kw\"}}");
        // A URL that already has a query gets "&kw=1", with the key taken from the stored keyword.
        assertEquals("http://a.example/p?x=1&kw=1", ASLWebUtil.addTeltarexFlagForURL("http://a.example/p?x=1"));
        // The flag goes before the "#" fragment, so "#top" stays at the end.
        assertEquals("http://a.example/p?kw=1#top", ASLWebUtil.addTeltarexFlagForURL("http://a.example/p#top"));
    }
}
