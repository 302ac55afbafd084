/*
 * Encrypts book files on device storage and turns encrypted files or asset streams into plain
 * streams the reader can open. The two encrypt overloads and deCrypt build the same AES key from
 * KEY_CRYPT_AES plus the device IMEI, so a file encrypted under one IMEI decrypts only with that
 * IMEI. deCryptFileInResource instead uses KEY_CRYPT with CBC mode, with the same bytes serving as
 * key and IV. The decrypt methods write plain data into the app cache directory (tempBook, and for
 * deCryptFilelvb a cached .epub) and return a FileInputStream on that file. Checked exceptions are
 * caught and printed or logged, and the decrypt methods then return null.
 */
package vn.com.welvorio.reader.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.CipherOutputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;

import vn.com.welvorio.reader.LVAndroidApplication;

public class CryptoUtil {
    private static final String KEY_CRYPT_AES = "<key>";
    private static final String CIPHER_ALGORITHM = "AES";
    private static final String CIPHER_TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String KEY_CRYPT = "<ebook-key>";
    /**
     * Shared 16-byte buffer for deCryptFileInResource; each call copies KEY_CRYPT's bytes over its
     * start, so KEY_CRYPT must encode to at most 16 bytes or arraycopy throws.
     */
    private static byte[] rawSecretKey = new byte[16];

    static {
        rawSecretKey[2] = 0;
        rawSecretKey[3] = 0;
    }

    /**
     * Encrypts the whole array with the IMEI-derived key and writes the ciphertext to out,
     * replacing its contents. cipherAlgorithm serves both as the key algorithm and as the
     * transformation, so a plain name such as AES gets the provider's default mode and padding.
     */
    public static void encrypt(File out, byte[] in, String cipherAlgorithm) {
        Cipher enCipher = null;
        String ime1 = CommonUtils.getIMEI();
        // Drops the first five IMEI characters and appends the rest to KEY_CRYPT_AES; an IMEI
        // shorter than five characters makes substring throw.
        ime1 = KEY_CRYPT_AES + ime1.substring(5, ime1.length());
        byte[] passKey = new byte[16];

        // The combined bytes must fit in 16: shorter input leaves trailing zero bytes in passKey,
        // and longer input makes arraycopy throw. With a 15-digit IMEI, 10 characters remain, so
        // the prefix may take at most 6 bytes.
        System.arraycopy(ime1.getBytes(), 0, passKey, 0, ime1.getBytes().length);
        SecretKeySpec key = new SecretKeySpec(passKey, cipherAlgorithm);
        try {
            enCipher = Cipher.getInstance(cipherAlgorithm);
            enCipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        try {
            OutputStream os;
            os = new FileOutputStream(out);
            OutputStream cos = new CipherOutputStream(os, enCipher);
            cos.write(in);
            // Closing the cipher stream runs the final cipher step, which writes the last padded
            // block; without close, the file would lack its tail.
            cos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
    /**
     * Uses the same key and cipher setup as the array overload, but copies in chunk by chunk so a
     * large book need not fit in memory. in is read until read returns 0 or less and is not closed
     * here.
     */
    public static void encrypt(File file_out, InputStream in, String cipherAlgorithm) {
        Cipher enCipher = null;
        String ime = CommonUtils.getIMEI();
        ime = KEY_CRYPT_AES + ime.substring(5, ime.length());
        byte[] passKey = new byte[16];
        System.arraycopy(ime.getBytes(), 0, passKey, 0, ime.getBytes().length);
        SecretKeySpec key = new SecretKeySpec(passKey, cipherAlgorithm);
        try {
            enCipher = Cipher.getInstance(cipherAlgorithm);
            enCipher.init(Cipher.ENCRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        try {
            OutputStream os;
            os = new FileOutputStream(file_out);
            // The buffer size splits available() into one more part than its whole megabytes: with
            // 5 MB available, 5242880/(5+1) gives 873813 bytes, and under 1 MB the whole size is
            // used when it exceeds 8192.
            OutputStream cos = new CipherOutputStream(os, enCipher);
            // available() is 0 for a stream whose data isn't all at hand yet, and a read into an
            // empty buffer reads nothing, so the buffer never gets smaller than 8 KB.
            byte[] buffer = new byte[Math.max(8192, in.available()/(in.available()/(1024*1024)+1))];
            int len;
            while ((len = in.read(buffer)) > 0)
            {
                cos.write(buffer, 0, len);
            }
            cos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    /**
     * Decrypts in with the IMEI-derived key into cache/tempBook and returns a new FileInputStream
     * on that file, or null when a file can't be opened. Each call overwrites the same tempBook
     * file that deCryptFileInResource also writes.
     */
    public static InputStream deCrypt(File in, String cipherAlgorithm) {
        Cipher deCipher = null;
        String ime = CommonUtils.getIMEI();
        ime = KEY_CRYPT_AES + ime.substring(5, ime.length());
        byte[] passKey = new byte[16];
        System.arraycopy(ime.getBytes(), 0, passKey, 0, ime.getBytes().length);
        SecretKeySpec key = new SecretKeySpec(passKey, cipherAlgorithm);
        try {
            deCipher = Cipher.getInstance(cipherAlgorithm);
            deCipher.init(Cipher.DECRYPT_MODE, key);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        FileInputStream fis = null;
        try {

            InputStream is;
            is = new FileInputStream(in);

            CipherInputStream cis = new CipherInputStream(is, deCipher);
            LVAndroidApplication m = LVAndroidApplication
                    .getInstance();
            String url = m.getContext().getCacheDir().getPath();
            File dlTestFile = new File(url + "/tempBook");
            FileOutputStream fos = new FileOutputStream(dlTestFile);
            try {
                // Decryption happens while this copy pulls from cis; a copy failure is only
                // printed, and the partly written tempBook is still opened below.
                IOUtils.copy(cis, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(cis);
                IOUtils.closeQuietly(fos);
            }
            fis = new FileInputStream(dlTestFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }

    /**
     * Copies an asset into the cache directory under its last path segment and returns that path,
     * or null when the cache directory does not exist. Before copying, it deletes every .epub and
     * .lvb file in the cache, which includes the .epub files cached by deCryptFilelvb.
     */
    public static String createPhysicalFileFromResource(Context ctx, String resourcePath) {
        LVAndroidApplication m = LVAndroidApplication
                .getInstance();
        String filePath = null;
        File file = new File(m.getContext().getCacheDir().getPath());
        if (file.exists()) {
            File[] epubFiles = file.listFiles(new FileFilter() {

                public boolean accept(File pathname) {
                    return pathname.getPath().endsWith(".epub") || pathname.getPath().endsWith(".lvb");
                }
            });
            for (File epub : epubFiles) {
                epub.delete();
            }
            try {
                InputStream inputStream = ctx.getAssets().open(resourcePath);
                String url = m.getContext().getCacheDir().getPath();
                // For resourcePath books/a.epub this gives cacheDir + /a.epub; a path with no
                // slash gives lastIndexOf -1, and substring(-1) throws. If opening the asset
                // fails, filePath is still null, so null is returned.
                filePath = url + resourcePath.substring(resourcePath.lastIndexOf("/"));
                createFileFormStream(inputStream, filePath);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return filePath;
        }
        return null;
    }

    /**
     * Copies inputStream into path, creating or truncating the file, and closes both streams
     * whether or not the copy succeeds, so callers must not use inputStream afterwards. If the
     * file can't be opened, inputStream is left open.
     */
    public static void createFileFormStream(InputStream inputStream, String path) {
        try {
            File file1 = new File(path);
            FileOutputStream fos1 = null;
            fos1 = new FileOutputStream(file1);
            try {
                IOUtils.copy(inputStream, fos1);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(inputStream);
                IOUtils.closeQuietly(fos1);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
    }


    /**
     * Decrypts an asset stream with AES/CBC/PKCS5Padding, using rawSecretKey as both key and IV.
     * Like deCrypt, it writes the plain bytes to cache/tempBook and returns a stream on that file;
     * closing cis also closes in.
     */
    public static InputStream deCryptFileInResource(InputStream in){
        Cipher deCipher = null;
        byte[] passKey = KEY_CRYPT.getBytes();
        System.arraycopy(passKey, 0, rawSecretKey, 0, passKey.length);

        SecretKeySpec key = new SecretKeySpec(rawSecretKey, "AES");
        IvParameterSpec ivParameterSpec = new IvParameterSpec(rawSecretKey);
        try {
            deCipher = Cipher.getInstance(CryptoUtil.CIPHER_TRANSFORMATION);
            deCipher.init(Cipher.DECRYPT_MODE, key, ivParameterSpec);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }
        FileInputStream fis = null;
        try {
            CipherInputStream cis = new CipherInputStream(in, deCipher);
            LVAndroidApplication m = LVAndroidApplication
                    .getInstance();
            String url = m.getContext().getCacheDir().getPath();
            File dlTestFile = new File(url + "/tempBook");
            FileOutputStream fos = new FileOutputStream(dlTestFile);
            try {
                IOUtils.copy(cis, fos);
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                IOUtils.closeQuietly(cis);
                IOUtils.closeQuietly(fos);
            }
            fis = new FileInputStream(dlTestFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        return fis;
    }
    /**
     * Returns a plain stream for a .lvb book. The book is decrypted once into a cached .epub, and
     * later calls reuse that file. Returns null when the name doesn't end in .lvb or any step
     * throws.
     */
    public static InputStream deCryptFilelvb(File mFile){
        FileInputStream fis = null;
        String url = null;
        try {
            LVAndroidApplication m = LVAndroidApplication
                    .getInstance();
            url = m.getContext().getCacheDir().getPath();
            // The whole path names the cache file, so books of one name in two folders stay apart.
            String result = url + "/" + URLEncoder.encode(mFile.getAbsolutePath(), "UTF-8");
             // URLEncoder leaves letters and dots unchanged, so /sdcard/a.lvb becomes
             // %2Fsdcard%2Fa.lvb and still ends in .lvb.
             if (result.endsWith(".lvb")) {
                 // replace swaps every .lvb in the string, not only the suffix: /x.lvb.d/a.lvb
                 // maps to %2Fx.epub.d%2Fa.epub.
                 url = result.replace(".lvb", ".epub");
                 File de = new File(url);
                 if(de.exists())
                 {
                     fis = new FileInputStream(url);
                 }else {
                     Log.i("CryptoUtil", "deCryptFilelvb");
                     // On a cache miss, the book is first decrypted by deCrypt into tempBook and
                     // then copied to the .epub name, so tempBook is overwritten along the way.
                     InputStream in = deCrypt(mFile, CryptoUtil.CIPHER_ALGORITHM);
                     createFileFormStream(in, url);
                     fis = new FileInputStream(url);
                 }
             }
        } catch (Exception e) {
            Log.e("Giai ma", e.toString());
        }
        return fis;
    }
}
