/*
 * Decodes a downloaded book: the response text is Base64-decoded, and a length-prefixed head is
 * DES-decrypted with a key that also serves as the IV. The plain remainder is appended after the
 * head, and the joined bytes are kept in m_Data for getData.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import java.io.IOException;
import java.security.Key;
import java.security.spec.AlgorithmParameterSpec;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import vn.com.welvorio.reader.exception.ParsingResponseException;
import vn.com.welvorio.reader.utils.Base64;

public class DownloadBookResponse
	extends ResponseParser<byte[]>
{
	private byte[] m_Data;
	private String m_Key;
	
	public DownloadBookResponse(ServiceResponse response, String key)
	{
		super(response);
		m_Key = key;
	}
	
	@Override
	public byte[] parse() throws ParsingResponseException
	{
		byte[] bs = null;
		byte[] buf = null;
		try
		{
			String xmlStr = createXMLString(_response.getContent());
			buf = Base64.decode(xmlStr);
		}
		catch (IOException e)
		{
			e.printStackTrace();
			throw new ParsingResponseException();
		}
		// A buffer under two bytes, or a head that fails to decrypt, makes parse return null and
		// leaves m_Data unset.
		if (buf != null && buf.length >= 2)
		{
			// The first two bytes hold the length of the DES-encrypted head; the rest is plain
			int len = convertBytesToInt16(buf, 0);
			byte[] byteHeads = DESdecrypt(m_Key, m_Key, buf, 2, len);
			if (byteHeads != null) 
			{
				// Example: in a 100-byte buffer with prefix 16, bytes 2 to 17 decrypt to, say, 8
				// head bytes, and the 82 bytes from offset 18 follow them, giving 90 bytes.
				m_Data = new byte[byteHeads.length + buf.length - len - 2];
				
				System.arraycopy(byteHeads, 0, m_Data, 0, byteHeads.length);
				System.arraycopy(buf, len + 2, m_Data, byteHeads.length, buf.length - len - 2);
				bs = m_Data;
			}
			
		}
		return bs;
	}

	public static int USigned(byte b) 
	{
		int s;
		if (b >= 0)
			s = b;
		else
			s = b + 256;
		return s;
	}
	
	public static byte[] DESdecrypt(String strKey, String iv, byte[] raw,
			int off, int count) 
	{
		Cipher cipher;
		byte[] bs = null;
		if (raw != null) 
		{
			try 
			{           
				
				// Key and IV both use the first 8 bytes of the string's default-charset encoding;
				// a shorter string throws, and the catch returns null.
				Key key = new SecretKeySpec(strKey.getBytes(), 0, 8, "DES");
				AlgorithmParameterSpec paramSpec = new IvParameterSpec(iv.getBytes(), 0, 8);
				
				cipher = Cipher.getInstance("DES/CBC/PKCS7Padding");
				cipher.init(Cipher.DECRYPT_MODE, key, paramSpec);
				bs = cipher.doFinal(raw, off, count);
			} 
			catch (Exception e) 
			{
				e.printStackTrace();
			}
		}
		return bs;
	}
	
	// Reads a little-endian unsigned 16-bit value
	public static int convertBytesToInt16(byte[] src, int off)
	{
		int size = 2;
		int ret = 0;
		for (int k = 0; k < size; k++) 
		{
			// Example: bytes 0x34, 0x12 give 0x34 + (0x12 << 8) = 4660, and USigned reads a
			// negative byte such as -1 as 255.
			ret += USigned(src[k + off]) << (k * 8);
		}
		return ret;
	} 
	
	public byte[] getData()
	{
		return m_Data;
	}
}
