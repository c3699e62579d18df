/*
 * Signs strings and checks signatures with RSA and SHA1withRSA through the standard java.security
 * API, with Android Base64 for key and signature text. Keys come either from generateKeyMap, which
 * stores a fresh pair under two fixed names, or from Base64 strings that KeyFactory turns into
 * X.509 public or PKCS#8 private keys. verifyWithPublicKey checks a Base64 signature against the
 * built-in public key and turns every failure into false. The test methods print keys, signature
 * sizes and results to standard output and log any exception instead of throwing it.
 */
package app.webview.bridge;

import android.annotation.SuppressLint;
import android.util.Base64;

import com.bytedance.lynx.webview.util.Log;

import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("TrulyRandom")
public class RsaSignUtil {
    public static final String ALGORITHM = "RSA";
    public static final String SIGNATURE_ALGORITHM = "SHA1withRSA";

    public static final String PUBLIC_KEY_NAME = "publicKey";
    public static final String PRIVATE_KEY_NAME = "privateKey";
    /**
     * Modulus size for generated pairs; an RSA signature is as long as the modulus, so signatures
     * from these keys are 64 bytes.
     */
    public static final int KEY_SIZE = 512;
    /**
     * Base64 text that must decode to an X.509 encoded public key, the form X509EncodedKeySpec
     * expects; verifyWithPublicKey decodes it again on each call.
     */
    @SuppressLint("TrulyRandom")
    public static final String PUBLIC_KEY_BASE64 = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ9Z9a6Yn/vYSp7bytaE0ILOke8/0czT69fnKC5hmTQ5P3SLYRqdhC0Lvv6Jt2UHzw6MQsSI7Zqp59gpFK4GDiMCAwEAAQ==";

    @SuppressLint("TrulyRandom")
    public static Map<String, Key> generateKeyMap() throws Exception {
        KeyPairGenerator keyPairGen = KeyPairGenerator.getInstance(ALGORITHM);
        keyPairGen.initialize(KEY_SIZE);

        KeyPair keyPair = keyPairGen.generateKeyPair();

        // The casts hold because an "RSA" KeyPairGenerator yields RSA key objects.
        RSAPublicKey rsaPublicKey = (RSAPublicKey) keyPair.getPublic();
        RSAPrivateKey rsaPrivateKey = (RSAPrivateKey) keyPair.getPrivate();

        Map<String, Key> keyMap = new HashMap<>();
        keyMap.put(PUBLIC_KEY_NAME, rsaPublicKey);
        keyMap.put(PRIVATE_KEY_NAME, rsaPrivateKey);

        return keyMap;
    }
    @SuppressLint("TrulyRandom")
    public static RSAPublicKey getPublicKey(Map<String, Key> keyMap) {
        return (RSAPublicKey) keyMap.get(PUBLIC_KEY_NAME);
    }

    @SuppressLint("TrulyRandom")
    public static void printSelfTest(String message) {
        try {
            Map<String, Key> keyMap = generateKeyMap();

            RSAPrivateKey privateKey = getPrivateKey(keyMap);
            RSAPublicKey publicKey = getPublicKey(keyMap);
            // Flag 0 is Base64.DEFAULT, which wraps output at 76 characters and ends it with a
            // newline.
            String privateKeyStr = Base64.encodeToString(privateKey.getEncoded(), 0);
            System.out.println(privateKeyStr);
            String publicKeyStr = Base64.encodeToString(publicKey.getEncoded(), 0);
            System.out.println(publicKeyStr);
            System.out.println("msg original is ： "+ message);


//            sign要求输入私钥，结果是二进制数组
            byte[] sign = RsaSignUtil.sign(message, privateKey);

            System.out.println("unit_test_java_RSA keylen = "+RsaSignUtil.KEY_SIZE);
            System.out.println("unit_test_java_RSA signlen = "+sign.length*8);

            System.out.println("unit_test_java_RSA = " + sign);
//            签名的Base64字符串
            String sign_str = Base64.encodeToString(sign, 0);
            System.out.println("unit_test_java_RSA  = " + sign_str);

//            verify只要求传入数据，签名和公钥
            boolean result = RsaSignUtil.verify(message, sign, publicKey);
            System.out.println("unit_test_java_RSA result = " + result);
        } catch (Throwable e) {
            Log.e("unit_test_java_RSA", e.toString());
        }
    }

    @SuppressLint("TrulyRandom")
    public static void runUnitTest(String message) {
        try {
            RsaSignUtil.verifyWithPublicKey("7a172045f16b4d8c915095748afe1e2e", "HvEYoSA6IrGXt+nbVD9aMs0dKZ7o+fngIwT5/3rQYWPalEH2nMXD912B9Vg8JcrxprI5SdBGELUfALR6hRp/To==");
            printSelfTest("7a172045f16b4d8c915095748afe1e2e");
        } catch (Throwable e) {
            Log.e("unit_test", e.toString());
        }
    }

    @SuppressLint("TrulyRandom")
    public static void runRealTest(String message) {
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);


            String privateKeySum = "erro";
            PKCS8EncodedKeySpec pkcs8KeySpec = new PKCS8EncodedKeySpec(Base64.decode(privateKeySum, 0));
            PrivateKey privateKey = keyFactory.generatePrivate(pkcs8KeySpec);


            String publicKeySum = "MFwwDQYJKoZIhvcNAQEBBQADSwAwSAJBAJ9Z9a6Yn/vYSp7bytaE0ILOke8/0czT69fnKC5hmTQ5P3SLYRqdhC0Lvv6Jt2UHzw6MQsSI7Zqp59gpFK4GDiMCAwEAAQ==";
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKeySum, 0));
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);



            System.out.println("msg original is ： "+ message);
//            sign要求输入私钥，结果是二进制数组
            byte[] sign = RsaSignUtil.sign(message, privateKey);
            System.out.println("real_Test keylen = "+RsaSignUtil.KEY_SIZE);
            System.out.println("real_Test signlen = "+sign.length*8);

//            签名的Base64字符串
            String sign_str = Base64.encodeToString(sign, 0);
            System.out.println("real_Test = " + sign_str);

//            verify只要求传入数据，签名和公钥
            boolean result = RsaSignUtil.verify(message, sign, publicKey);
            System.out.println("real_Test result = " + result);
        } catch (Throwable e) {
            Log.e("real_Test", e.toString());
        }
    }
    @SuppressLint("TrulyRandom")
    public static RSAPrivateKey getPrivateKey(Map<String, Key> keyMap) {
        return (RSAPrivateKey) keyMap.get(PRIVATE_KEY_NAME);
    }
    @SuppressLint("TrulyRandom")
    public static byte[] sign(String data, RSAPrivateKey privateKey) throws Exception {
        byte[] keyBytes = privateKey.getEncoded();

        PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        PrivateKey privateKey2 = keyFactory.generatePrivate(keySpec);

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

        signature.initSign(privateKey2);

        // getBytes() uses the default charset (UTF-8 on Android), so the verifier must hash the
        // same bytes for the check to pass.
        signature.update(data.getBytes());

        // The result has the modulus length, for example 64 bytes for a 512-bit key.
        return signature.sign();
    }

    @SuppressLint("TrulyRandom")
    public static byte[] sign(String data, PrivateKey privateKey2) throws Exception {

        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);

        signature.initSign(privateKey2);

        signature.update(data.getBytes());

        return signature.sign();
    }
    @SuppressLint("TrulyRandom")
    public static boolean verify(String srcData, byte[] sign, RSAPublicKey publicKey) throws Exception {
        byte[] keyBytes = publicKey.getEncoded();

        X509EncodedKeySpec keySpec = new X509EncodedKeySpec(keyBytes);

        KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

        PublicKey publicKey2 = keyFactory.generatePublic(keySpec);

//        实际上是初始化RSA，配置签名方法是这个，然后用publicKey2初始化,用sign验证有效性./
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey2);
        signature.update(srcData.getBytes());

        return signature.verify(sign);
    }
    @SuppressLint("TrulyRandom")
    public static boolean verify(String srcData, byte[] sign, PublicKey publicKey2) throws Exception {

//        实际上是初始化RSA，配置签名方法是这个，然后用publicKey2初始化,用sign验证有效性./
        Signature signature = Signature.getInstance(SIGNATURE_ALGORITHM);
        signature.initVerify(publicKey2);
        signature.update(srcData.getBytes());

        return signature.verify(sign);
    }

    @SuppressLint("TrulyRandom")
    public static boolean verifyWithPublicKey(String msg, String signValue) {
        // Starts false, so an exception at any step below leaves the answer as not verified.
        boolean result = false;
        try {
            KeyFactory keyFactory = KeyFactory.getInstance(ALGORITHM);

            String publicKeyStr = PUBLIC_KEY_BASE64;
            X509EncodedKeySpec x509KeySpec = new X509EncodedKeySpec(Base64.decode(publicKeyStr, 0));
            PublicKey publicKey = keyFactory.generatePublic(x509KeySpec);
            System.out.println("CheckWithRsa = "+ signValue);
            result = RsaSignUtil.verify(msg, Base64.decode(signValue, 0), publicKey);
        } catch (Throwable e) {
            Log.e("CheckWithRsa", e.toString());
        }
        Log.d("CheckWithRsa ret is = " + result);
        return result;
    }
}
