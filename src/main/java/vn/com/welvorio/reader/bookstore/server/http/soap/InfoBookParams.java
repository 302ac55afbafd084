/*
 * Builds the signed parameter set for the BriefBookInfo call. The constructor adds the document
 * id, a mobile flag of "2", a fresh otv value, the access code and a signature over the function
 * name, otv and OTV_EX. createSignature computes that signature locally with HMAC-SHA1 and Base64.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.reader.bookstore.server.ServerUtils;
import vn.com.welvorio.reader.utils.Base64;

public class InfoBookParams extends LVRequestParams
{
	public static final String KEY_USER_ID			= "userid";
	public static final String DOWNLOAD_CODE		= "downloadcode";
	/**
	 * Key the caller's pairs use for the document id in LVRequestBuilder; the value is sent under
	 * "docid".
	 */
	public static final String DOC_ID				= "docId";
	public static final String OFFSET				= "offset";
	public static final String BLOCKSIZE			= "blocksSize";
	public static final String ModuleId				= "1";
	public static final String ForMobile			= "2";


	public InfoBookParams(String docid)
	{
		addParams("docid", docid);
		addParams("formobile", ForMobile);
		// One otv is made per request and used both as a parameter and inside the signature, so
		// the two match.
		String otv = ServerUtils.generateOtv(9);
		addParams("otv", otv);
		addParams("accesscode", Configs.ACCESS_CODE);
		addParams("signature", createSignature(Configs.SECRET_KEY, getFuncName(), otv,
				Configs.OTV_EX));
	}
	
	@Override
	public String getFuncName()
	{
		return Configs.FUNC_NAME_GET_INFO_PDF_BOOK;
	}
	
	/**
	 * Signs funcName + otv + otv_ex with HMAC-SHA1.
	 * @param secretkey
	 * @param funcName
	 * @param otv
	 * @param otv_ex
	 * @return the Base64-encoded signature, or an empty string on failure
	 */
	public static String createSignature(String secretkey,
			String funcName, String otv, String otv_ex)
	{

		try
		{
			SecretKeySpec signingKey = new SecretKeySpec(
					secretkey.getBytes("ASCII"), "HmacSHA1");

			Mac mac = Mac.getInstance("HmacSHA1");
			mac.init(signingKey);

			// finally, do the hmac-sha1
			String signature_temp = funcName + otv + otv_ex;

			// Parts are joined with no separator, e.g. "BriefBookInfo" + otv + OTV_EX;
			// getBytes("ASCII") turns any non-ASCII character into '?'.
			byte[] rawHmac = mac.doFinal(signature_temp.getBytes("ASCII"));

			// base64 encode it
			return Base64.encode(rawHmac);

		}
		catch (UnsupportedEncodingException e)
		{

			e.printStackTrace();
		}
		catch (NoSuchAlgorithmException e)
		{

			e.printStackTrace();
		}
		catch (InvalidKeyException e)
		{

			e.printStackTrace();
		}
		// Reached only after a caught exception was printed; the constructor stores this empty
		// text as the signature without checking it.
		return "";
	}
}
