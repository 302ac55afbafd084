/*
 * Ties a license to the device. checkLicense takes a device id (the telephony id, or a hashed
 * fallback), derives an eight-character code from it and compares that with characters picked out
 * of the entered key. On a match the key and a marker int are saved through PrefUtil. The static
 * IsLicenced later reads only that marker, so it needs no device id.
 */
package vn.com.welvorio.reader.lic;

import android.content.Context;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import vn.com.welvorio.reader.utils.PrefUtil;

public class License {
	private Context mContext;
	public static final String LICENSE_KEY = "LICENSE_KEY";
	public static final String LICENSED_PREF  = "LICENSED";
	private static final int  LICENSED_VALUE_OK = 167;
	private static final String TRANSFORM_STRING_1 = "LaC-V1Et-0302-1994-167";
	private static final String TRANSFORM_STRING_2 = "LV-EBOOK";
	public static boolean IsLicenced(Context ctx)
	{
		// Only a stored value equal to LICENSED_VALUE_OK counts as licensed; any other value means
		// unlicensed.
		return PrefUtil.GetIntPref(ctx, LICENSED_PREF) == LICENSED_VALUE_OK;
	}
	private void SaveLicense(String iMEI)
	{
		// The whole license string goes under LICENSE_KEY; the marker written next is what
		// IsLicenced tests.
		PrefUtil.SetPref(mContext, LICENSE_KEY, iMEI);
		PrefUtil.SetPref(mContext, LICENSED_PREF, new Integer(LICENSED_VALUE_OK));
	}
	
	public License(Context context)
	{
		this.mContext = context;
	}
	
	// Splits a 19-character license key into its key part and date part
	private boolean splitKey(char[] slKey, char[] sDate, char[] sSKey)
	{
		boolean ret =false;
		if (slKey.length == 19)
		{
			// Key characters come from indexes 1, 3, 6, 7, 10, 13, 15 and 17, and date characters
			// from 0, 2, 5, 8, 11, 12, 16 and 18; indexes 4, 9 and 14 are read by neither. Both
			// output arrays need at least nine slots for the zero at index 8.
			sSKey[0] = slKey[1];
			sSKey[1] = slKey[3];
			sSKey[2] = slKey[6];
			sSKey[3] = slKey[7];
			
			sSKey[4] = slKey[10];
            sSKey[5] = slKey[13];
            sSKey[6] = slKey[15];
            sSKey[7] = slKey[17];
            sSKey[8] = 0;  
            
            sDate[0] =slKey[0];
            sDate[1] =slKey[2];
            sDate[2] =slKey[5];
            sDate[3] =slKey[8];
            
            sDate[4] =slKey[11];
            sDate[5] =slKey[12];
            sDate[6] =slKey[16];
            sDate[7] =slKey[18];
            sDate[8] = 0;
			ret =true;
		}
		return ret;
	}
	
	public boolean checkLicense(String strLicense) 
	{
		String strIMEI = this.getImei();	
		if (strIMEI.equals(_UNKOWN_KEY))
		{
			return false;
		}
		int dwImei;
		
		char[] sDate = new char[50];
		char[] sSKey = new char[50];
		char[] slKey = strLicense.toCharArray();
		
		// A key of any length other than 19 fails here and returns false.
		if (splitKey(slKey, sDate, sSKey))
	    {
			Cryptor crypt = new Cryptor();
			String keyTransform = TRANSFORM_STRING_2 + _DASH + def_idDm;
			
			// The device id is transformed together with "LV-EBOOK-014" and then reduced to an int
			// checksum.
			dwImei = CRC32.crc32_sz(crypt.transformString(keyTransform,strIMEI));
			
			//Reverse big Endian to Little Endian
            StringBuffer hGUID = new StringBuffer(); 
            int dwMask = 0x000000ff;
            // Emits the four bytes lowest first, one char each: 0x11223344 gives 0x44, 0x33, 0x22,
            // 0x11. The mask keeps each char within 0..255 even when >> carries the sign of a
            // negative checksum.
            for (int i = 0; i < 4; i++ ) 
            { 
               char c = (char)(dwImei & dwMask); 
                hGUID.append(c);
                dwImei = dwImei >> 8; 
            } 
            //Convert hGUID to hex and transform it.
            String strKey = hGUID.toString();
            String dxImei = crypt.transformStringToHex(TRANSFORM_STRING_1, strKey);
            
            // Only the eight picked characters are compared, without the trailing zero. Both sides
            // are upper-cased, so hex case in the key does not matter.
            String strSKey = new String(sSKey, 0, 8).toUpperCase();
            
            if (strSKey.equals(dxImei.toUpperCase()))
            {
    			SaveLicense(strLicense);
            	return true;
            }
            else
            {
            	return false;
            }
	    }
		else
		{
			return false;
		}
	}

	private static final String _DASH = "-";
	private static final String def_idDm = "014";
	private static final String _UNKOWN_KEY = "???-unknown";
	public String getIDBook() 
	{
		// Gives the device id with "-014" appended, or the unknown marker unchanged.
		String strIMEI = this.getImei();	
		if (strIMEI.equals(_UNKOWN_KEY))
		{
			strIMEI  = _UNKOWN_KEY;
		}
		else 
			strIMEI = strIMEI + _DASH +  def_idDm ;
		return strIMEI;
	}
	// Android ID of the device
	public String getAndroidId()
	{
		return Settings.Secure.getString(this.mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
	// Lay IMEI
	public String getImei()
	{		
		TelephonyManager TelephonyMgr = (TelephonyManager)mContext.getSystemService(mContext.TELEPHONY_SERVICE);
		String	m_szImei	=	TelephonyMgr.getDeviceId();		
		if((m_szImei == null)||(m_szImei.equals("")))
		{
			// "76" followed by one digit per build field, each the field's length mod 10, giving
			// 15 digits; a 7-character BOARD adds "7".
			String m_szDevIDShort = "76" + Build.BOARD.length()%10 +Build.BRAND.length()%10 + Build.CPU_ABI.length()%10 + Build.DEVICE.length()%10 + Build.DISPLAY.length()%10 + Build.HOST.length()%10 + Build.ID.length()%10 + Build.MANUFACTURER.length()%10 + Build.MODEL.length()%10 + Build.PRODUCT.length()%10 + Build.TAGS.length()%10 + Build.TYPE.length()%10 + Build.USER.length()%10 ;
			
			WifiManager wm = (WifiManager)mContext.getSystemService(Context.WIFI_SERVICE);
			
			String m_szWLANMAC = wm.getConnectionInfo().getMacAddress();
			
			String m_szLongID = m_szImei + m_szDevIDShort + m_szWLANMAC;
			MessageDigest m=null;
			try {
				m = MessageDigest.getInstance("MD5");
			} catch (NoSuchAlgorithmException e) {
				e.printStackTrace();
			}  
			m.update(m_szLongID.getBytes(),0,m_szLongID.length());  
			byte p_md5Data[] = m.digest();  
			  
			String m_szUniqueID = new String();  
			for (int i=0;i<p_md5Data.length;i++)  
			 {  
			         // The padding keeps byte 0x0A as "0a" rather than "a", so each byte yields
			         // two hex digits.
			         int b =  (0xFF & p_md5Data[i]);   
			         // if it is a single digit, make sure it have 0 in front (proper padding)   
			         if (b <= 0xF)  
			         {  
			        	 m_szUniqueID += "0";  
			         }  
			         // add number to string   
			         m_szUniqueID += Integer.toHexString(b);    
			 }   // hex string to uppercase   
			m_szUniqueID = m_szUniqueID.toUpperCase();
			String res = convertHexToString(m_szUniqueID);
			// The 16 digest bytes become at least 16 decimal digits, so taking the last 15 never
			// runs short, and the fallback id is always 15 characters long.
			m_szImei = res.substring(res.length() - 15, res.length());
			
		}
		
		return m_szImei;
	}
	// convert from hex to string
		public String convertHexToString(String hex){
				 
			  // Each hex pair is parsed and its decimal value appended to temp, which is returned,
			  // so "4C0A" gives "7610". An odd trailing digit is skipped by the loop bound.
			  StringBuilder sb = new StringBuilder();
			  StringBuilder temp = new StringBuilder();
		 
			  //49204c6f7665204a617661 split into two characters 49, 20, 4c...
			  for( int i=0; i<hex.length()-1; i+=2 ){
					  
				  //grab the hex in pairs
				  String output = hex.substring(i, (i + 2));
				  //convert hex to decimal
				  int decimal = Integer.parseInt(output, 16);
				  //convert the decimal to character
				  sb.append((char)decimal);
				 
				  temp.append(decimal);
			  }
		 
			  return temp.toString();
		}
}
