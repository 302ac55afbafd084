/*
 * Builds the signed parameter set for a DownloadBook call. The constructor adds user, document,
 * download code, offset and block size, a fixed module id and a mobile flag of "1", a fresh otv,
 * the access code and a signature from ServerUtils.createSignature.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import vn.com.welvorio.reader.bookstore.server.ServerUtils;

public class LVDownloadBookParams extends LVRequestParams
{
	public static final String KEY_USER_ID			= "userid";
	public static final String DOWNLOAD_CODE		= "downloadcode";
	public static final String DOC_ID				= "docId";
	/**
	 * OFFSET and BLOCKSIZE are the keys LVRequestBuilder looks up; the values go out as "offset"
	 * and "blocksize", and DOC_ID's value goes out as "docid".
	 */
	public static final String OFFSET				= "offset";
	public static final String BLOCKSIZE			= "blocksSize";
	private static final String ModuleId			= "1";
	private static final String ForMobile			= "1";


	public LVDownloadBookParams(String userid, String docid, String downloadCode, String offset, String blocksSize)
	{
		addParams("userid", userid);
		addParams("intmoduleid", ModuleId);
		addParams("docid", docid);
		addParams("downloadcode", downloadCode);
		addParams("offset", offset);
		addParams("blocksize", blocksSize);
		addParams("formobile", ForMobile);
		String otv = ServerUtils.generateOtv(9);
		addParams("otv", otv);
		addParams("accesscode", Configs.ACCESS_CODE);
		addParams("signature", ServerUtils.createSignature(Configs.SECRET_KEY, getFuncName(), otv,
				Configs.OTV_EX));
	}
	
	@Override
	public String getFuncName()
	{
		return Configs.FUNC_NAME_DOWNLOAD_BOOK;
	}
}
