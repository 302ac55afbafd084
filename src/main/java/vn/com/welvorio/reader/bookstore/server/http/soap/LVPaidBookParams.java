/*
 * Builds the signed PaidBook parameters: user id, start position, row count, sort field and
 * direction, a fixed module id and mobile flag, a fresh otv, the access code and the signature.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import vn.com.welvorio.reader.bookstore.server.ServerUtils;

public class LVPaidBookParams extends LVRequestParams
{
	public static final String KEY_USER_ID			= "userid";
	/**
	 * Callers' pairs carry the start position under "poststart", and the constructor sends it as
	 * "posstart".
	 */
	public static final String POS_START			= "poststart";
	public static final String NUM_OF_ROW			= "numofrow";
	public static final String SORT_TYPE			= "sorttype";
	public static final String SORT_FIELD			= "sortfield";
	/**
	 * Sort field codes; the constructor takes sortfield as a String, so a code is passed as text,
	 * e.g. 3 as "3".
	 */
	public static final int SORT_FIELD_TITLE		= 3;
	public static final int SORT_FIELD_AUTHOR		= 4;
	public static final int SORT_FIELD_BUY_DATE		= 19;
	
	public static final String SORT_TYPE_ASC		= "ASC";
	public static final String SORT_TYPE_DESC		= "DESC";
	
	private static final String ModuleId			= "1";
	private static final String ForMobile			= "1";


	public LVPaidBookParams(String userid, String poststart, String numofrow, String sortfield, String sorttype)
	{
		addParams("userid", userid);
		addParams("intmoduleid", ModuleId);
		addParams("posstart", poststart);
		addParams("numofrow", numofrow);
		addParams("sortfield", sortfield);
		addParams("sorttype", sorttype);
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
		return Configs.FUNC_NAME_PAID_BOOK;
	}
}
