/*
 * Tests how KgoUrlCreator turns link text into KgoUrl values relative to a site set by init, and
 * how a KgoUrl exposes and edits its query parameters, title and external status. init stores the
 * site in shared static state. The @Before method therefore resets it to the https campus site,
 * and every test that switches sites sets it back before ending. ApiConfig.create is checked
 * alongside create for unusable text and for a call made before any site is set.
 */
package kgourl

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test

class KgoUrlTest {

    @Before
    fun site() {
        // This runs before every test because several tests change the site through init; without
        // it, a test would see whatever site the previous one left behind.
        KgoUrlCreator.init("https", "campus.example.edu")
    }

    @Test
    fun parsesAgainstTheSiteAndKeepsEveryParameterValue() {
        // The query repeats a, holds an encoded space and a flag with no value, and ends in a
        // fragment; url keeps all of it as written, while path stops before the query.
        val url = KgoUrlCreator.create("/tordelor/hello.json?a=1&b=x%20y&a=2&flag#top")!!
        assertEquals("https://campus.example.edu/tordelor/hello.json?a=1&b=x%20y&a=2&flag#top", url.url)
        assertEquals("/tordelor/hello.json", url.path)
        // queryParameters keeps every value of a repeated key in order; getParam decodes x%20y to
        // "x y" and gives an empty string for a key without '='.
        assertEquals(listOf("1", "2"), url.queryParameters()["a"])
        assertEquals("x y", url.getParam("b"))
        assertEquals("", url.getParam("flag"))
        // Text without a leading slash resolves against the site root, surrounding spaces are
        // trimmed, and an absolute http link keeps its own scheme even on an https site.
        assertEquals("https://campus.example.edu/news", KgoUrlCreator.create("news")!!.url)
        assertEquals("http://cdn.example.com/i.png", KgoUrlCreator.create(" http://cdn.example.com/i.png ")!!.url)
        assertEquals("https://cdn.example.com/i.png", KgoUrlCreator.create("//cdn.example.com/i.png")!!.url)
        // A scheme-relative link takes the site's scheme, also on a site served over http.
        KgoUrlCreator.init("http", "127.0.0.1:8080")
        assertEquals("http://cdn.example.com/i.png", KgoUrlCreator.create("//cdn.example.com/i.png")!!.url)
        KgoUrlCreator.init("https", "campus.example.edu")
        // The app's own links keep their scheme, underscore and all (AppLinkHandleJob).
        assertEquals("tordelor_messaging://open", KgoUrlCreator.create("tordelor_messaging://open")!!.url)
    }

    @Test
    fun absentParametersHaveDefaults() {
        // With no query at all, params is null while queryParameters gives an empty map, and
        // lookups of an absent key give null or false.
        val url = KgoUrlCreator.create("https://campus.example.edu/home")!!
        assertNull(url.params)
        assertTrue(url.queryParameters().isEmpty())
        assertNull(url.getParam("_kgourl_type"))
        assertFalse(url.hasParameter("_kgourl_type"))
        assertNull(url.title())
        assertEquals("Maps", KgoUrlCreator.create("/map?_kgourl_title=Maps")!!.title())
        // A title that decodes to a single space gives null, so a whitespace-only title counts as
        // no title.
        assertNull(KgoUrlCreator.create("/map?_kgourl_title=%20")!!.title())
    }

    @Test
    fun unusableTextGivesNoUrl() {
        // Both creators must refuse each text: null, empty or blank text, https with no host, an
        // empty host before a path, https with no authority, and a raw space in a path.
        for (text in listOf(null, "", "   ", "https://", "https:///path", "https:example", "/a b")) {
            assertNull("'$text'", KgoUrlCreator.create(text))
            assertNull("'$text'", ApiConfig.create(text))
        }
    }

    @Test
    fun externalIsDecidedByTypeThenByHost() {
        // Another host is external, the site host in other letter case is not, and a relative link
        // is not; a _kgourl_type parameter overrides the host in either direction.
        assertTrue(KgoUrlCreator.create("https://other.org/x")!!.isExternal())
        assertFalse(KgoUrlCreator.create("https://CAMPUS.example.edu/x")!!.isExternal())
        assertFalse(KgoUrlCreator.create("/x")!!.isExternal())
        assertTrue(KgoUrlCreator.create("/x?_kgourl_type=external")!!.isExternal())
        assertFalse(KgoUrlCreator.create("https://other.org/x?_kgourl_type=internal")!!.isExternal())
        // Other schemes go to their own handlers, not the external browser.
        assertFalse(KgoUrlCreator.create("mailto:someone@other.org")!!.isExternal())
        // A server named beyond ASCII (an IDN): its pages' links come in the punycode form of its host.
        KgoUrlCreator.init("https", "universit\u00e9.example")
        assertFalse(KgoUrlCreator.create("https://xn--universit-j4a.example/north/news/")!!.isExternal())
        assertFalse(KgoUrlCreator.create("https://universit\u00e9.example/north/news/")!!.isExternal())
        assertTrue(KgoUrlCreator.create("https://other.example/x")!!.isExternal())
        KgoUrlCreator.init("http", "universit\u00e9.example:8080")
        // With a port in the site, the punycode host with the same port still counts as the site.
        assertFalse(KgoUrlCreator.create("http://xn--universit-j4a.example:8080/x")!!.isExternal())
        KgoUrlCreator.init("https", "campus.example.edu")
    }

    @Test
    fun setParamReplacesOrAddsAndRewritesTheUrl() {
        // Both values of the repeated key are replaced by the single new one, the new key is
        // appended after it, and the fragment stays at the end of the rewritten url.
        val url = KgoUrlCreator.create("/page?_kgourl_navigationparent=a&_kgourl_navigationparent=b#f")!!
        url.setParam("_kgourl_navigationparent", "internal")
        url.setParam("_kgourl_type", "internal")
        assertEquals(listOf("internal"), url.queryParameters()["_kgourl_navigationparent"])
        assertTrue(url.params!!.containsKey("_kgourl_type"))
        assertEquals(
            "https://campus.example.edu/page?_kgourl_navigationparent=internal&_kgourl_type=internal#f",
            url.url,
        )
        val bare = KgoUrlCreator.create("/page")!!
        bare.setParam("q", "a&b c")
        // Written values are form-encoded, '&' as %26 and the space as '+', and creating a url
        // from the result decodes them back to "a&b c".
        assertEquals("https://campus.example.edu/page?q=a%26b+c", bare.url)
        assertEquals("a&b c", KgoUrlCreator.create(bare.url)!!.getParam("q"))
    }

    @Test
    fun withoutASiteCreateThrowsButTheSettingsLookupGivesNull() {
        // Clears the private static site field by reflection to reach the state before any init
        // call; the string must match the field's name in KgoUrlCreator.
        val site = KgoUrlCreator::class.java.getDeclaredField("site").apply { isAccessible = true }
        site.set(null, null)
        try {
            KgoUrlCreator.create("/x")
            fail("create must refuse to run before init")
        } catch (e: IllegalStateException) {
            assertEquals("KgoUrlCreator.init() must be called before calling create()", e.message)
        }
        // Without a site, ApiConfig.create gives null instead of throwing, and it resolves
        // relative text again once init has run.
        assertNull(ApiConfig.create("https://campus.example.edu/x"))
        KgoUrlCreator.init("https", "campus.example.edu")
        assertEquals("https://campus.example.edu/x", ApiConfig.create("/x")!!.url)
    }
}
