package app.html.links

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Looper
import android.text.Spanned
import android.text.style.LeadingMarginSpan
import android.text.style.MaskFilterSpan
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.TextView
import app.activity.CharLimitWatcher
import app.activity.ClearZeroWatcher
import app.device.HeaderUtil
import app.share.AppConstants
import app.share.PrefsStore
import app.share.SignUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.net.URLDecoder
import java.security.MessageDigest
import java.time.Duration
import java.util.Arrays
import java.util.Base64
import java.util.Calendar
import java.util.Date
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Robolectric simulates preferences, views, dialogs, toasts and the main looper, so these helpers
 * run on the JVM.
 */
@RunWith(RobolectricTestRunner::class)
class LinksHelpersTest {

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Runs every task already queued on the paused main looper. Posted work such as layout passes
     * and dismissals only happens when this is called.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()

    /**
     * The activity is taken through create, start and resume, so dialogs and pickers have a window
     * to attach to.
     */
    private fun activity() = Robolectric.buildActivity(Activity::class.java).setup().get()

    /**
     * Lists this view and all its descendants depth first, each parent before its children.
     */
    private fun View.all(): List<View> =
        listOf(this) + if (this is ViewGroup) (0 until childCount).flatMap { getChildAt(it).all() } else emptyList()

    /**
     * Only visible wheels are kept, so a hidden column cannot shift the positions the tests
     * destructure.
     */
    private fun View.pickers() = all().filterIsInstance<NumberPicker>().filter { it.visibility == View.VISIBLE }

    /**
     * Clicks the first TextView reading "确定". It throws NoSuchElementException when the tree has
     * none.
     */
    private fun View.confirm() = all().filterIsInstance<TextView>().first { it.text == "确定" }.performClick()

    /** Moves the wheel on by one and tells its listener, as a user's swipe does. */
    private fun NumberPicker.next() = NumberPicker::class.java.getDeclaredMethod("setValueInternal", Int::class.java, Boolean::class.java)
        .apply { isAccessible = true }.invoke(this, value + 1, true)

    @Test
    fun htmlCleanerDetectsShareLinksAndStripsTags() {
        // Surrounding text is allowed around the link. The share code here mixes upper case and
        // digits.
        assertTrue(HtmlCleaner.isAliYunLink("看看 https://www.aliyundrive.com/s/aB3dEfGh1Jk 提取"))
        // A code of only lower-case letters is rejected, even at the same length of 11.
        assertFalse(HtmlCleaner.isAliYunLink("https://www.aliyundrive.com/s/abcdefghijk"))
        assertTrue(HtmlCleaner.isBilibiliLink("https://b23.tv/xyz"))
        assertTrue(HtmlCleaner.isYoukuLink("https://m.youku.com/mid_video/1"))
        assertTrue(HtmlCleaner.isJianGuoYunLink("https://www.jianguoyun.com/p/aB3dEfGh1JkLmN0pQr2s"))
        assertFalse(HtmlCleaner.isBaiduYunLink("https://v.douyin.com/abc"))
        assertTrue(HtmlCleaner.isTiktokLink("https://v.douyin.com/abc"))
        // Tags are dropped whatever their case, and &nbsp; goes with no space left, so "a&nbsp;b"
        // becomes "ab".
        assertEquals("ab", HtmlCleaner.stripBasicTags("<html><body><P>a&nbsp;b</p></body></html>"))
        // Each img tag becomes 【图片】. The b and span tags go but their text stays.
        assertEquals("x【图片】y", HtmlCleaner.replaceImagesAndStripRichTags("<b>x</b><img src=\"1.png\" alt=\"image\"><span style=\"c\">y</span>"))
    }

    @Test
    fun jsonUtilsKeepsWholeNumbersThroughMapTypeAdapter() {
        // Whole numbers come back as Long and fractions as Double, inside nested lists and maps
        // too.
        val map = JsonUtils.parseJsonToMap("""{"page":1,"rate":1.5,"tags":["a",2],"sub":{"n":3},"none":null}""")!!
        // Compared as text so the check only needs "1", not "1.0".
        assertEquals("1", map["page"].toString())
        assertEquals(1.5, map["rate"])
        assertEquals(listOf("a", 2L), map["tags"])
        assertEquals(mapOf("n" to 3L), map["sub"])
        // A JSON null is kept as a key with a null value, yet toJson leaves that key out below.
        assertTrue(map.containsKey("none"))
        assertEquals("""{"page":1,"rate":1.5,"tags":["a",2],"sub":{"n":3}}""", JsonUtils.toJson(map))
        // Malformed input yields null instead of throwing.
        assertNull(JsonUtils.parseJsonToMap("not json"))
        assertNull(JsonUtils.fromJson("{", Map::class.java))
        assertEquals("hi", JsonUtils.fromJsonGeneric<com.fennora.basic.bean.Value>("""{"content":"hi"}""")!!.content)
        assertEquals("v", JsonUtils.getJsonString("""{"k":"v"}""", "k"))
        // A missing key yields the empty string, not null.
        assertEquals("", JsonUtils.getJsonString("""{"k":"v"}""", "x"))
    }

    @Test
    fun fileTypeUtilsTakesTheLastSegmentsExtension() {
        assertEquals("png", FileTypeUtils.getFileExtension("https://cdn.example/a/b.png"))
        // The query is ignored even though it holds a slash. The extension runs from the first
        // dot, so b.tar.gz gives tar.
        assertEquals("tar", FileTypeUtils.getFileExtension("https://cdn.example/a/b.tar.gz?from=x/y"))
        // A last segment with no dot gives the empty string.
        assertEquals("", FileTypeUtils.getFileExtension("https://cdn.example/a/file"))
    }

    @Test
    fun sharedPrefsUtilsStoresEachTypeAndMaps() {
        // The stored type follows the value passed: String, Int, Boolean or Long.
        SharedPrefsUtils.putValueDefault(app, "s", "text")
        SharedPrefsUtils.putValueDefault(app, "i", 7)
        SharedPrefsUtils.putValueDefault(app, "b", true)
        SharedPrefsUtils.putValueDefault(app, "l", 9L)
        assertEquals("text", SharedPrefsUtils.getDefaultValue(app, "s", ""))
        assertEquals(7, SharedPrefsUtils.getDefaultValue<Int>(app, "i", 0))
        assertTrue(SharedPrefsUtils.getDefaultValue(app, "b", false))
        assertEquals(9L, SharedPrefsUtils.getDefaultValue(app, "l", 0L))
        // A key never stored returns the given default.
        assertEquals("none", SharedPrefsUtils.getDefaultValue(app, "missing", "none"))
        SharedPrefsUtils.remove(app, "s")
        assertFalse(SharedPrefsUtils.contains(app, "s"))
        // These values live in the "weifeng" preferences file, read directly here.
        assertTrue(app.getSharedPreferences("weifeng", 0).contains("i"))

        // Maps are stored as JSON. Reading back with a class turns each nested map into that bean.
        SharedPrefsUtils.putMap("m", mapOf("x" to mapOf("content" to "hi", "color" to "#FF0000")))
        val back = SharedPrefsUtils.getMap("m", com.fennora.basic.bean.Value::class.java)!!
        assertEquals("hi", (back["x"] as com.fennora.basic.bean.Value).content)
        // An empty map overwrites the old entry. Reading it with no class gives an empty map, not
        // null.
        SharedPrefsUtils.putMap<String, Any>("m", emptyMap())
        assertTrue(SharedPrefsUtils.getMap("m", null)!!.isEmpty())
    }

    @Test
    fun pickerDialogsReturnThePickedValues() {
        val a = activity()
        var gender = -1
        PickerDialogs.showGenderPicker(a) { gender = it }
        val content = a.findViewById<ViewGroup>(android.R.id.content)
        // This picker is placed in the activity's content view, not in a dialog.
        val wheel = content.pickers().single()
        assertEquals(listOf("保密", "男", "女"), wheel.displayedValues.toList())
        // The value indexes displayedValues, so 2 is 女.
        wheel.value = 2
        content.confirm()
        assertEquals(2, gender)
        // Confirming takes the wheel out of the content view.
        assertTrue(content.pickers().isEmpty())

        var day: Date? = null
        PickerDialogs.showDatePicker(a) { day = it }
        // The date picker lives in a dialog, so its wheels are searched from the dialog's decor
        // view.
        val dateView = ShadowDialog.getLatestDialog().window!!.decorView
        val (year, month, dayOfMonth) = dateView.pickers()
        // Setting value directly does not call the listener. Only next() fires the month change
        // that recomputes the day range. 2024 is a leap year, so the day set to 31 ends at
        // February's 29.
        year.value = 2024
        dayOfMonth.value = 31
        month.value = 1
        month.next()
        assertEquals(29, dayOfMonth.maxValue)
        dateView.confirm()
        val picked = Calendar.getInstance().apply { time = day!! }
        // Calendar months are zero-based, so February is Calendar.FEBRUARY (1), while the wheel
        // shows 2.
        assertEquals(listOf(2024, Calendar.FEBRUARY, 29), listOf(picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH)))

        var text = ""
        PickerDialogs.showTimePicker(a) { text = it }
        // Confirming without turning any wheel returns the current time in
        // TimeFormatter.formatDate's format.
        ShadowDialog.getLatestDialog().window!!.decorView.confirm()
        assertEquals(TimeFormatter.formatDate(Date()), text)

        var choice = -1 to -1
        // The province at index i owns the city list at index i of the second list.
        PickerDialogs.showLinkedOptionsPicker(a, arrayListOf("广东", "浙江"), arrayListOf(listOf("广州", "深圳"), listOf("杭州")), "地区") { p, c -> choice = p to c }
        // Like the gender picker, the linked picker sits in the activity's content view.
        val linked = content
        val (province, city) = linked.pickers()
        assertEquals(listOf("广州", "深圳"), city.displayedValues.toList())
        // Turning the province wheel replaces the city wheel's values with that province's list.
        province.next()
        assertEquals(listOf("杭州"), city.displayedValues.toList())
        linked.confirm()
        // The callback receives indexes, not names: province 1, city 0.
        assertEquals(1 to 0, choice)
    }

    @Test
    fun textSpanUtilsIndentsAfterTheTagAndBlurs() {
        val a = activity()
        val tag = TextView(a)
        val title = TextView(a)
        a.setContentView(LinearLayout(a).apply { addView(tag, 120, 40); addView(title) })
        idle()
        // The indent is worked out in a pre-draw listener on the tag, so nothing changes until a
        // pre-draw pass is dispatched.
        TextSpanUtils.applyLeadingIndent(tag, title, "标题文字")
        tag.viewTreeObserver.dispatchOnPreDraw()
        val span = (title.text as Spanned).getSpans(0, 4, LeadingMarginSpan.Standard::class.java).single()
        // The first-line margin is the tag's width plus a 7dp gap: 120px plus dpToPx(7).
        assertEquals(120 + DensityUtils.dpToPx(a, 7f), span.getLeadingMargin(true))
        // Only a span is added; the text is unchanged.
        assertEquals("标题文字", title.text.toString())
        TextSpanUtils.applyBlurMask(title)
        assertEquals(1, (title.text as Spanned).getSpans(0, 4, MaskFilterSpan::class.java).size)
    }

    @Test
    fun toastUtilsShowsOneToastAtATime() {
        // Of these three calls only one toast is counted once the looper runs. The empty message
        // shows nothing and the last one, 二, is what appears.
        ToastUtils.showShort("一")
        ToastUtils.showShort("")
        ToastUtils.showLong("二")
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("二", ShadowToast.getTextOfLatestToast())
        assertEquals(1, ShadowToast.shownToastCount())
        // A call from a background thread still shows its toast once the main looper runs.
        val worker = Thread { ToastUtils.showShort("三") }
        worker.start()
        worker.join()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals("三", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun permissionHelperAsksAndReportsGrantsAndDenials() {
        val a = activity()
        val helper = PermissionHelper.getInstance()
        val log = mutableListOf<String>()
        val callback = object : PermissionHelper.PermissionCallback {
            override fun onPermissionsDenied(deniedPermission: List<String>) { log.add("denied $deniedPermission") }
            override fun onPermissionsGranted(permissions: Array<String>) { log.add("granted ${permissions.toList()}") }
            override fun onPermissionsDeniedForever(deniedForeverPermission: List<String>) { log.add("forever $deniedForeverPermission") }
        }
        assertFalse(helper.hasPermission(Manifest.permission.CAMERA))
        helper.requestPermissions(a, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE), callback)
        // Requests go out with request code 100.
        assertEquals(100, shadowOf(a).lastRequestedPermission.requestCode)
        // A result under any other request code is ignored and reaches no callback.
        helper.onRequestPermissionsResult(a, 1001, arrayOf(Manifest.permission.CAMERA), intArrayOf(PackageManager.PERMISSION_DENIED))
        assertTrue(log.isEmpty())
        // With one permission denied, no grant is reported. The denial is reported as permanent
        // here.
        helper.onRequestPermissionsResult(a, 100, arrayOf(Manifest.permission.CAMERA, Manifest.permission.CALL_PHONE),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf("forever [${Manifest.permission.CALL_PHONE}]"), log)

        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(helper.hasPermission(Manifest.permission.CAMERA))
        // When every permission is already held, the grant callback fires at once with no system
        // request.
        helper.requestPermissions(a, arrayOf(Manifest.permission.CAMERA), callback)
        assertEquals("granted [${Manifest.permission.CAMERA}]", log.last())
    }

    @Test
    fun watchersLimitLengthAndClearALeadingZero() {
        val a = activity()
        val input = EditText(a)
        val counter = TextView(a)
        input.addTextChangedListener(CharLimitWatcher(input, 3, counter))
        input.setText("ab")
        // The counter shows the current length over the limit.
        assertEquals("2/3", counter.text.toString())
        // Text past the limit is cut back to the first 3 characters, and the cursor moves to the
        // end.
        input.setText("abcdef")
        assertEquals("abc", input.text.toString())
        assertEquals(3, input.selectionEnd)
        assertEquals("3/3", counter.text.toString())

        val amount = EditText(a)
        amount.addTextChangedListener(ClearZeroWatcher(amount))
        // A lone 0 is cleared, but a leading zero followed by other digits stays.
        amount.setText("0")
        assertEquals("", amount.text.toString())
        amount.setText("05")
        assertEquals("05", amount.text.toString())
    }

    @Test
    fun prefsStoreKeepsTokensAndCodesEncoded() {
        // The raw file shows what is actually stored under each key.
        val prefs = app.getSharedPreferences(PrefsStore.wzPrefes, 0)
        // Dropping the singleton makes getInstance build a fresh store over this test's
        // preferences.
        PrefsStore.instance = null
        val store = PrefsStore.getInstance()
        store.putValue(PrefsStore.wxLoginCode, "code-1")
        // Stored values are the Base64 of their UTF-8 bytes and are decoded on read.
        assertEquals(Base64.getEncoder().encodeToString("code-1".toByteArray()), prefs.getString(PrefsStore.wxLoginCode, null))
        assertEquals("code-1", store.getValue(PrefsStore.wxLoginCode, ""))

        // A token saved by an older version, encoded under the old key, moves to the plain key.
        prefs.edit().putString(PrefsStore.wzLoginToken, Base64.getEncoder().encodeToString("tok".toByteArray())).commit()
        // This first read decodes the old entry, deletes it, and writes the plain copy under
        // wzLoginTokenNoEncrypt.
        assertEquals("tok", store.getValue(PrefsStore.wzLoginToken, ""))
        assertNull(prefs.getString(PrefsStore.wzLoginToken, null))
        assertEquals("tok", prefs.getString("wzLoginTokenNoEncrypt", null))
        store.putValue(PrefsStore.wzLoginToken, "tok2")
        assertEquals("tok2", store.getValue(PrefsStore.wzLoginToken, ""))
        // Logging out stores an empty token, and removing the key clears the plain copy too.
        store.putValue(PrefsStore.wzLoginToken, "")
        assertEquals("", store.getValue(PrefsStore.wzLoginToken, ""))
        store.putValue(PrefsStore.wzLoginToken, "tok3")
        // removeValue returns true when the key was removed.
        assertTrue(store.removeValue(PrefsStore.wzLoginToken))
        assertEquals("", store.getValue(PrefsStore.wzLoginToken, ""))
        // A key with nothing stored returns the default unchanged.
        assertEquals("plain", store.getValue("other", "plain"))
    }

    @Test
    fun signUtilsSignsSortedParamsWithAnEncryptedTimestamp() {
        // The stored uid becomes the timestamp's prefix, so it must be in place before signing.
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_uid", "u9")
        // The parameters arrive unsorted. The sign is computed over them sorted by name.
        val signed = SignUtils.signParams(app, arrayListOf("b=2", "a=1"), HashMap())
        // The key is the constant's bytes cut or zero-padded to 16, which gives AES-128.
        val key = SecretKeySpec(Arrays.copyOf(AppConstants.AES_KEY.toByteArray(), 16), "AES")
        val cipher = Cipher.getInstance("AES/CBC/PKCS5Padding")
        cipher.init(Cipher.DECRYPT_MODE, key, IvParameterSpec("YOUR_SIGN_AES_IV".toByteArray()))
        // The timestamp field is URL-encoded Base64 of AES/CBC ciphertext, so the layers are
        // undone in reverse order.
        val timestamp = String(cipher.doFinal(Base64.getDecoder().decode(URLDecoder.decode(signed["timestamp"], "utf-8"))))
        assertTrue(timestamp.startsWith("u9_"))
        // The sign is the MD5 of the sorted pairs joined by &, with the plaintext timestamp added
        // last.
        val md5 = MessageDigest.getInstance("MD5").digest("a=1&b=2&timestamp=$timestamp".toByteArray())
        // The digest is written as upper-case hex, two digits per byte.
        assertEquals(md5.joinToString("") { "%02X".format(it) }, signed["sign"])
    }

    @Test
    fun headerUtilComputesCachesAndOverridesHeaders() {
        // Header values are cached statically. Clearing first stops values from earlier tests from
        // leaking in.
        HeaderUtil.clearHeaderValues()
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_token", "t1")
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_uuid", "uuid-7")
        assertEquals("android", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_PLATFORM))
        assertEquals("t1", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_WZ_TOKEN))
        assertEquals("uuid-7", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_HARDINFO))
        SharedPrefsUtils.putValueDefault(app, "zzsb_hwuser_token", "t2")
        // Once computed, a value stays cached, so the newer stored token is not seen until the
        // cache is cleared.
        assertEquals("t1", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_WZ_TOKEN))
        // An empty override is ignored and the computed value is kept.
        HeaderUtil.updateHeaderValue(HeaderUtil.HEADER_PLATFORM, "")
        assertEquals("android", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_PLATFORM))
        HeaderUtil.clearHeaderValues()
        assertEquals("t2", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_WZ_TOKEN))
        HeaderUtil.updateHeaderValue(HeaderUtil.HEADER_WZ_TOKEN, "t3")
        assertEquals("t3", HeaderUtil.getHeaderValue(HeaderUtil.HEADER_WZ_TOKEN))
        // An unknown header name gives null.
        assertNull(HeaderUtil.getHeaderValue("NOPE"))
        assertEquals(app.packageName, HeaderUtil.getHeaderValue(HeaderUtil.HEADER_PKG))
    }
}
