/*
 * Builds the signed SignIn parameters: the user id, the ServerUtils.MD5HashCode hash in place of
 * the plain password, module id "1", a fresh otv, the access code and a signature over SignIn, otv
 * and OTV_EX.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import vn.com.welvorio.reader.bookstore.server.ServerUtils;

public class LVLoginParams extends LVRequestParams
{
	public static final String KEY_USER_ID			= "userid";
	public static final String KEY_PASSWORD			= "password";
	private static final String ModuleId			= "1";

	public LVLoginParams(String userid, String password)
	{
		addParams("userid", userid);
		String hashPassword = ServerUtils.MD5HashCode(password);
		addParams("password", hashPassword);
		addParams("intmoduleid", ModuleId);
		String otv = ServerUtils.generateOtv(9);
		addParams("otv", otv);
		addParams("accesscode", Configs.ACCESS_CODE);
		addParams("signature", ServerUtils.createSignature(Configs.SECRET_KEY, getFuncName(), otv,
				Configs.OTV_EX));
	}

	@Override
	public String getFuncName()
	{		
		return Configs.FUNC_NAME_LOGIN;
	}
}
