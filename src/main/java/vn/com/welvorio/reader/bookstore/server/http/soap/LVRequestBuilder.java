/*
 * Turns generic name-value pairs into a SOAP request for one service function. createRequest
 * builds a SOAPObject from Configs.NAMESPACE and Configs.METHOD_NAME. It gives that object the
 * endpoint and the parameter object that makeLVParams picks by the LVRequestCode set at
 * construction. The params object is rebuilt on every createRequest call, so each request gets a
 * fresh otv and signature.
 */
package vn.com.welvorio.reader.bookstore.server.http.soap;

import java.util.Hashtable;
import java.util.Vector;

import org.apache.http.NameValuePair;
import org.apache.http.client.methods.HttpUriRequest;

import vn.com.welvorio.reader.bookstore.server.http.RequestBuilder;

public class LVRequestBuilder extends RequestBuilder
{
	/**
	 * Fixed for the builder's life; decides which parameter class each request uses.
	 */
	private LVRequestCode _code;

	public LVRequestBuilder(LVRequestCode code)
	{
		_code = code;
	}

	@Override
	public HttpUriRequest createRequest(Vector<NameValuePair> params)
	{
		// Create the SOAP Envelope
		SOAPObject ro = new SOAPObject(Configs.NAMESPACE,
				Configs.METHOD_NAME);
		
		// Build the request
		return ro.getRequest(Configs.URL,
				makeLVParams(params));
	}

	/**
	 * Looks each value up by the chosen params class's key constants; a key missing from the pairs
	 * yields null, which is passed on as the parameter value.
	 */
	private LVRequestParams makeLVParams(Vector<NameValuePair> params)
	{
		Hashtable<String, String> pTable = new Hashtable<String, String>();
		for (NameValuePair pair : params)
		{
			// Hashtable rejects nulls, so a pair with a null name or value throws
			// NullPointerException; with duplicate names the last pair wins.
			pTable.put(pair.getName(), pair.getValue());
		}

		LVRequestParams ret = null;
		// All six LVRequestCode constants have a case, so ret is non-null for any non-null code; a
		// null _code throws NullPointerException at the switch.
		switch (_code)
		{
		case Authentication:
		{
			ret = new LVLoginParams(pTable.get(LVLoginParams.KEY_USER_ID),
					pTable.get(LVLoginParams.KEY_PASSWORD));
		}
			break;
		case OwnBooks:
		{
			ret = new LVPaidBookParams(pTable.get(LVPaidBookParams.KEY_USER_ID),
					pTable.get(LVPaidBookParams.POS_START),
					pTable.get(LVPaidBookParams.NUM_OF_ROW),
					pTable.get(LVPaidBookParams.SORT_FIELD),
					pTable.get(LVPaidBookParams.SORT_TYPE));
		}
			break;
		case DownloadBook:
			{
			ret = new LVDownloadBookParams(pTable.get(LVDownloadBookParams.KEY_USER_ID),
					pTable.get(LVDownloadBookParams.DOC_ID),
					pTable.get(LVDownloadBookParams.DOWNLOAD_CODE),
					pTable.get(LVDownloadBookParams.OFFSET),
					pTable.get(LVDownloadBookParams.BLOCKSIZE));
			}
			break;
		case DownloadPDFBook:
		{
			ret = new LVDownloadPDFBookParams(pTable.get(LVDownloadPDFBookParams.KEY_USER_ID),
					pTable.get(LVDownloadPDFBookParams.DOC_ID),
					pTable.get(LVDownloadPDFBookParams.DOWNLOAD_CODE),
					pTable.get(LVDownloadPDFBookParams.OFFSET),
					pTable.get(LVDownloadPDFBookParams.BLOCKSIZE));
		}
			break;
		case InfoBook:
		{
			ret = new InfoBookParams(pTable.get(InfoBookParams.DOC_ID));
		}
			break;
		case UpdateDldedStatus:
			ret = new LVUpdateDldedStatusParams(pTable.get(LVUpdateDldedStatusParams.KEY_USER_ID),
					pTable.get(LVUpdateDldedStatusParams.DOC_ID),
					pTable.get(LVUpdateDldedStatusParams.DOWNLOAD_CODE),
					pTable.get(LVUpdateDldedStatusParams.STORED_FOLDER));
			break;
		}

		return ret;
	}
}
