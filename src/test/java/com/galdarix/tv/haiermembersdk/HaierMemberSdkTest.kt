package com.galdarix.tv.haiermembersdk

import android.content.Intent
import com.app.webapplication.Host
import com.app.webapplication.app
import com.app.webapplication.standin.AccountAppStandIn
import com.app.webapplication.user
import com.google.gson.Gson
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import javax.crypto.Cipher
import javax.crypto.spec.SecretKeySpec

@RunWith(RobolectricTestRunner::class)
class HaierMemberSdkTest {

    @Test
    fun loginMessageCardViewStateListenerTokenRefreshAndLogout() {
        val account = AccountAppStandIn(app).install()
        account.setUser(user("13900000030"))
        var failure: Int? = null
        var signedIn: MessagesBean? = null
        HaierMemberSdk.getHaierLoginMessage(app, "com.app.webapplication", object : IGetLoginMessageCallback {
            override fun getMessageSuccess(messagesBean: MessagesBean) { signedIn = messagesBean }
            override fun getMessageFailure(codeType: Int) { failure = codeType }
        })
        Host.waitFor("the login message") { signedIn != null }
        assertEquals("13900000030", signedIn!!.mobile)
        assertEquals(null, failure)
        assertTrue(HaierMemberSdk.getHaierMemberTvIsLogin())

        HaierMemberSdk.startToCardView(app)
        assertEquals("haierhm://haier.tv.hm:9001/mybenefits", shadowOf(app).nextStartedActivity.dataString)

        val events = mutableListOf<String>()
        HaierMemberSdk.startUpdateState(app, object : HaierMemberSdkIStateCallback {
            override fun LoginStateChange(messagesBean: MessagesBean) { events += "login " + messagesBean.mobile }
            override fun bootStateChange(messagesBean: MessagesBean) { events += "token " + messagesBean.mobile }
            override fun unLoginStateChange() { events += "logout" }
        })
        HaierMemberSdk.refreshToken("com.app.webapplication")
        Host.idleFor(100)
        HaierMemberSdk.logoutHm("com.app.webapplication")
        Host.idleFor(100)
        assertFalse(HaierMemberSdk.getHaierMemberTvIsLogin())
        HaierMemberSdk.stopUpdateState()
        // Sent after stopUpdateState, this sign-in must add no login event.
        app.sendBroadcast(Intent("FIRST_SEND_UTOKEN").putExtra("haierEncodeMessage", AccountAppStandIn.encrypt(user("1"))))
        Host.idleFor(100)
        assertEquals(listOf("token 13900000030", "logout"), events)
    }

    @Test
    fun tokenRefreshAndLogoutNeedNoLoginMessageFirst() {
        // Sets the SDK's private static mContext to null through reflection, so the calls below
        // run with none set, whatever earlier tests did.
        HaierMemberSdk::class.java.getDeclaredField("mContext").apply { isAccessible = true }.set(null, null)
        AccountAppStandIn(app).install().setUser(user("13900000032"))
        HaierMemberSdk.logoutHm("com.app.webapplication")
        val tokens = mutableListOf<String>()
        HaierMemberSdk.startUpdateState(app, object : HaierMemberSdkIStateCallback {
            override fun LoginStateChange(messagesBean: MessagesBean) {}
            override fun bootStateChange(messagesBean: MessagesBean) { tokens += messagesBean.mobile }
            override fun unLoginStateChange() {}
        })
        HaierMemberSdk.refreshToken("com.app.webapplication")
        Host.idleFor(100)
        HaierMemberSdk.stopUpdateState()
        assertEquals(listOf("13900000032"), tokens)
    }

    @Test
    fun decryptReadsBothMessageFormats() {
        val json = "{\"mobile\":\"13900000031\"}"
        val signedIn = user("13900000031")
        assertEquals(Gson().toJson(signedIn), AESEncode.decryptCBC(AccountAppStandIn.encrypt(signedIn)))
        // Hex that isn't the CBC message decrypts to null.
        assertNull(AESEncode.decryptCBC("00112233"))

        // The 128-bit key that the platform's SHA1PRNG generator gave before API 28.
        val key = InsecureSHA1KeyDerivator.deriveInsecureKey("Up>preferece>#$@".toByteArray(), 16)
        // Pins the derived key so a change in the derivation fails here.
        assertEquals("B47C86555957F2053FDAFE0C44B95EAF", AESEncode.parseByte2HexStr(key))
        val cipher = Cipher.getInstance("AES/ECB/PKCS5Padding").apply { init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES")) }
        // The second format: AES/ECB with that key, as hex, which decrypt reads.
        assertEquals(json, AESEncode.decrypt(AESEncode.toHex(cipher.doFinal(json.toByteArray()))))
    }

    @Test
    fun hexHelpers() {
        val bytes = byteArrayOf(0, 15, -1, 74)
        // -1 becomes FF and 74 becomes 4A, with a leading zero kept for 0 and 15.
        assertEquals("000FFF4A", AESEncode.parseByte2HexStr(bytes))
        assertEquals("000fff4a", AESEncode.parseByte2HexStrLowerCase(bytes))
        assertEquals("000FFF4A", AESEncode.toHex(bytes))
        // Null input gives an empty string.
        assertEquals("", AESEncode.toHex(null))
        assertArrayEquals(bytes, AESEncode.parseHexStr2Byte("000fff4a"))
        assertArrayEquals(bytes, AESEncode.toByte("000FFF4A"))
        assertNull(AESEncode.parseHexStr2Byte(""))
    }
}
