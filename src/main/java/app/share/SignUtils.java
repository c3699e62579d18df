/*
 * Request-signing helpers. signParams appends a timestamp entry to the caller's list, sorts it and
 * joins it with "&". It signs the result with an uppercased MD5 and puts that, plus the
 * AES-encrypted and URL-encoded raw timestamp, into the header map. generateTimestamp supplies
 * that timestamp as an identifier, "_" and the current milliseconds. randomLetters, sha and sha1
 * are standalone helpers.
 */
package app.share;

import android.content.Context;
import android.text.TextUtils;

import app.html.codec.crypt.AesUtil;
import app.html.links.Md5Utils;
import app.html.links.SharedPrefsUtils;
import app.html.links.StringUtil;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignUtils {

    /**
     * Six letters from a to z; Math.random() * 26 lies in [0, 26), so the cast index is always 0
     * to 25.
     */
    public static String randomLetters(){
        StringBuffer sb=new StringBuffer();
        String str="abcdefghijklmnopqrstuvwxyz";
        for(int i=0;i<6;i++){
            char ch=str.charAt((int)(Math.random()*26));
            sb.append(ch);
        }
        return sb.toString();
    }

    /**
     * Returns "" if the digest lookup fails but throws if UTF-8 encoding does. Each byte becomes
     * two lowercase hex digits, with a leading "0" padding values below 0x10, so 0x0a gives "0a".
     */
    public static String sha(String signData)throws Exception{
        byte [] data = signData.getBytes("UTF-8");
        MessageDigest md = null;
        try {
            md= MessageDigest.getInstance("SHA");
        }catch (Exception e){
            System.out.println(e.toString());
            e.printStackTrace();
            return "";
        }
        md.update(data);
        byte[] mead = md.digest() ;
        int val ;
        StringBuffer buf = new StringBuffer();
        for ( int i = 0 ; i < mead.length ; i++){
            val =((int) mead[i])&0xff;
            if (val<0x10) buf.append("0");
            buf.append(Integer.toHexString(val));
        }
        return  buf.toString();
    }

    //SHA1
    public static String sha1(String data) throws NoSuchAlgorithmException {

        MessageDigest messageDigest = MessageDigest.getInstance("SHA1");

        byte[] bytes = messageDigest.digest(data.getBytes(StandardCharsets.UTF_8));
        StringBuilder builder = new StringBuilder();

        for (byte b : bytes) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, so 0x0a
            // becomes "10a" and then "0a"; unlike sha, a failed lookup throws.
            builder.append(Integer.toString((b & 0xff) + 0x100, 16).substring(1));
        }

        return builder.toString();

    }

    @NotNull
    public static HashMap<String, String> signParams(Context context, List<String> list, HashMap<String, String> headMap) {
        String originTimestamp = SignUtils.generateTimestamp(context);
        String jointTs = StringUtil.keyValue(AppConstants.TIMESTAMP_PARAM, originTimestamp);
        // The caller's list is changed in place, so it must be mutable; an unmodifiable list makes
        // add or sort throw UnsupportedOperationException.
        list.add(jointTs);
        Collections.sort(list);

        String joinData = "";
        // Joins without a trailing separator, so ["a=1", "b=2"] gives "a=1&b=2"; the list is never
        // empty here because the timestamp entry was added.
        for (int k = 0; k < list.size(); k++) {
            if (k == list.size() - 1) {
                joinData += list.get(k);
            } else {
                joinData += list.get(k) + "&";
            }
        }

        String md5Sign = "";
        String encryptTimestamp = "";
        try {
            md5Sign = Md5Utils.md5(joinData).toUpperCase();
            encryptTimestamp = URLEncoder.encode(AesUtil.encrypt(originTimestamp, AppConstants.AES_KEY, "YOUR_SIGN_AES_IV"), "utf-8");

            // Both entries are put only after signing and encryption succeed, so on an exception
            // headMap comes back without them while the list stays modified.
            headMap.put(AppConstants.SIGN_PARAM, md5Sign);
            headMap.put(AppConstants.TIMESTAMP_PARAM, encryptTimestamp);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return headMap;
    }

    @NotNull
    public static void logSignature(Context context, String joinData) {
        String originTimestamp = SignUtils.generateTimestamp(context);

        String md5Sign = "";
        String encryptTimestamp = "";
        try {
            md5Sign = Md5Utils.md5(joinData).toUpperCase();
            encryptTimestamp = URLEncoder.encode(AesUtil.encrypt(originTimestamp, AppConstants.AES_KEY, "YOUR_SIGN_AES_IV"), "utf-8");
            String signLog = "签名加密了吗---------------->" + "---list---" + joinData + "---originTimestamp---" + originTimestamp + "---md5Sign--" + md5Sign + "---encryptTimestamp---" + encryptTimestamp;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String generateTimestamp(Context context) {
        // uid为空时用设备ID的哈希值代替，后接当前毫秒时间
        String uid = SharedPrefsUtils.getDefaultValue(context,"zzsb_hwuser_uid","");

        // The prefix is a non-negative decimal unless hashCode is Integer.MIN_VALUE, which
        // Math.abs returns unchanged. A stored uid "123" gives "123_" followed by the current
        // milliseconds.
        return  (TextUtils.isEmpty(uid)?String.valueOf(Math.abs(DeviceIds.getPhoneId(context).hashCode())):uid) + "_" + System.currentTimeMillis();
    }

}
