/*
 * Builds a small XML document holding a user id and a password, escaping both values so that
 * markup characters in them stay text.
 */
package vn.com.welvorio.reader.utils;

import java.util.Vector;

import org.apache.http.NameValuePair;

public class XmlUtil {
  /**
   * Reads only the first two pairs, by position, and ignores their names. With fewer than two
   * pairs, Vector.get throws ArrayIndexOutOfBoundsException. A null value is concatenated as the
   * text "null".
   */
  public static String createXml(Vector<NameValuePair> qparam)
  {
    String xmlString = "<?xml version=\"1.0\" encoding=\"utf-8\"?>";
    xmlString += "<params>";
    xmlString += "<userid>"+escapeXml(qparam.get(0).getValue())+"</userid>";
    xmlString += "<password_>"+escapeXml(qparam.get(1).getValue())+"</password_>";


    return xmlString;
  }

  /**
   * Replaces the five XML special characters with entities, for example "a<b" becomes "a&lt;b".
   * The builder is sized to the input as a lower bound.
   */
  private static String escapeXml(String s)
  {
    if (s == null) {
      return null;
    }
    StringBuilder sb = new StringBuilder(s.length());
    for (int i = 0; i < s.length(); i++) {
      char ch = s.charAt(i);
      switch (ch) {
        case '&': sb.append("&amp;"); break;
        case '<': sb.append("&lt;"); break;
        case '>': sb.append("&gt;"); break;
        case '"': sb.append("&quot;"); break;
        case '\'': sb.append("&apos;"); break;
        default: sb.append(ch);
      }
    }
    return sb.toString();
  }
}
