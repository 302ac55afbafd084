/*
 * Keeps a first-run timestamp on external storage. WriteInfoDateLicense asks isWriteDate whether
 * any top-level folder of external storage already holds the hidden file named by FileName, and
 * only if none does, WriteDate stores the current time in that file inside every such folder.
 * CheckPassSony later reads the files back. The timestamp is DES-encrypted and Base64-encoded,
 * with the key bytes built from KEY_STRING followed by the device IMEI from License.
 */
package vn.com.welvorio.reader.checkdate;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import vn.com.welvorio.reader.lic.License;
import vn.com.welvorio.reader.utils.Base64;

public class CheckDate {
	private static final String KEY_STRING = "KEY_PLACEHOLDER";
	private Context mContext;
	private License mLicense;
	public static String FileName = ".z2.sl";
	public static int MTD = 1;
	public static int PICTURE = 2;
	public static int TEST = 3;
	public static int GRAMMAR = 4;

	public CheckDate(Context context) {
		this.mContext = context;
		mLicense = new License(mContext);

	}

	/**
	 * Returns null instead of throwing when encoding or any cipher step fails, because every
	 * exception is caught and only printed. Cipher.getInstance("DES") uses the provider's default
	 * mode and padding, so decrypt must request the same transformation.
	 */
	public String encrypt(String input) {
		byte[] crypted = null;
		String encode = null;
		try {
			byte[] inputberary = input.getBytes("UTF8");
			if (inputberary != null) {
				DESKeySpec skeySpec = new DESKeySpec((KEY_STRING + mLicense.getImei()).getBytes("UTF8"));
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
				SecretKey key = skf.generateSecret(skeySpec);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.ENCRYPT_MODE, key);
				crypted = cipher.doFinal(inputberary);
				encode = Base64.encode(crypted);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	/**
	 * Reverses encrypt: Base64-decodes, decrypts with the same derived key, and builds the string
	 * with the platform default charset. Any failure, such as a padding error from a different
	 * key, yields null.
	 */
	public String decrypt(String input) {
		byte[] output = null;
		String encode = null;
		try {
			byte[] input_Decrypt = Base64.decode(input);
			if (input_Decrypt != null) {
				DESKeySpec skeySpec = new DESKeySpec((KEY_STRING + mLicense.getImei()).getBytes("UTF8"));
				SecretKeyFactory skf = SecretKeyFactory.getInstance("DES");
				SecretKey key = skf.generateSecret(skeySpec);
				Cipher cipher = Cipher.getInstance("DES");
				cipher.init(Cipher.DECRYPT_MODE, key);
				output = cipher.doFinal(input_Decrypt);
				encode = new String(output);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encode;
	}

	/**
	 * Returns true at the first top-level folder whose file decrypts to a positive number. A null
	 * storage listing, a null from decrypt or non-numeric text raises an exception. That exception
	 * ends the whole scan with false, even if a later folder holds a valid file.
	 */
	public boolean CheckPassSony() {
		boolean result = false;
		try {
			String SDDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File dir = new File(SDDir);
			File[] listFile = dir.listFiles();
			for (File f : listFile) {
				if (f.isDirectory()) {
					File datefile = new File(f, FileName);
					if (datefile.exists()) {
						long temp = Long.valueOf(decrypt(FileIO
								.getFileContents(datefile)));
						if (temp > 0L) {
							return true;
						}
					}
					
				}
			}
		} catch (Exception e) {
			return result;
		}
		return result;

	}

	/**
	 * Reports true whenever the check and the write finish without an exception, whether or not a
	 * file was actually written.
	 */
	public boolean WriteInfoDateLicense() {
		boolean result = false;

		try {
			if (isWriteDate()) {
				WriteDate();
			}
			result = true;

		} catch (Exception e) {
			return result;
		}
		return result;
	}

	/**
	 * Unlike the other methods, this one lets exceptions through, and WriteInfoDateLicense's catch
	 * turns them into false. Each folder gets the time read at its own loop step.
	 */
	public void WriteDate() {
		String SDDir = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File dir = new File(SDDir);
		File[] listFile = dir.listFiles();
		for (File f : listFile) {
			if (f.isDirectory()) {
				FileIO.write(f.getAbsolutePath() + "/" + FileName,
						encrypt(String.valueOf(System.currentTimeMillis())));
				Log.d("save file", f.getAbsolutePath() + "***********");
			}
		}

	}

	/**
	 * An existing file in any folder makes the answer false, so a timestamp is written only once
	 * per storage. An unreadable storage root also gives false.
	 */
	public boolean isWriteDate() {
		boolean result = false;
		try {
			String SDDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath();
			File dir = new File(SDDir);
			File[] listFile = dir.listFiles();
			for (File f : listFile) {
				if (f.isDirectory()) {
					File datefile = new File(f, FileName);
					if (datefile.exists()) {
						return result;
					}

				}
			}
			return true;
		} catch (Exception e) {
			Log.e("kiem tra file ton tai", e.toString());
			return result;
		}

	}
}
