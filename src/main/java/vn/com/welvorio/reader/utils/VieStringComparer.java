/*
 * Orders strings word by word for Vietnamese text. Words are first compared with accents removed,
 * and only when the bare letters match are the accented forms compared. Characters are ordered by
 * VieUtil's alphabet index, or by code point when either lacks one. When every shared word ties,
 * the string with more words sorts later.
 */
package vn.com.welvorio.reader.utils;

public class VieStringComparer {
	public int Compare(String obj1, String obj2) {

		return CompareString(obj1, obj2);
	}

	/**
	 * Comparing ba with bá, the bare forms tie, so the accented letters decide, and later words
	 * matter only if that also ties.
	 */
	public int CompareString(String str1, String str2) {
		String[] words1 = str1.split(" ");
		String[] words2 = str2.split(" ");
		int lenWords1 = words1.length;
		int lenWords2 = words2.length;
		int res = 0;

		int minW = Math.min(lenWords1, lenWords2);
		for (int i = 0; i < minW; i++) {
			if (res != 0) {
				break;
			}
			String str1Tmp = words1[i];
			String str2Tmp = words2[i];
			if (str1Tmp.equals(str2Tmp))
				continue;
			String str1org = VieUtil.RemoveAccent(str1Tmp);
			String str2org =  VieUtil.RemoveAccent(str2Tmp);
			if (!str1org.equals(str2org))
			{
				res = CompareWord(str1org, str2org);
			}

			if (res == 0) {
				res = CompareWord(str1Tmp, str2Tmp);
			}
		}
		if (res == 0) {
			if (lenWords1 == lenWords2)
				return 0;

			if (lenWords1 > lenWords2)
				return 1;
			return -1;
		}
		return res;
	}

	/**
	 * Compares character by character up to the shorter length; on a tied prefix the longer word
	 * is greater, so an sorts before anh.
	 */
	private int CompareWord(String str1, String str2) {
		int res = 0;
		int min = Math.min(str1.length(), str2.length());
		int i = 0;
		while (i < min && res == 0) {
			res = CompareChar(str1.charAt(i), str2.charAt(i));
			i++;
		}
		if (res == 0) {
			if (str1.length() == str2.length())
				return 0;

			if (str1.length() > str2.length())
				return 1;
			return -1;
		}
		return res;

	}

	/**
	 * An index of -1 from AlphabetIndex means the character is outside VieUtil's alphabet, so the
	 * raw character difference is used instead.
	 */
	private int CompareChar(char ch1, char ch2) {
		if (ch1 == ch2)
			return 0;
		int alp1 = VieUtil.AlphabetIndex(ch1);
		int alp2 = VieUtil.AlphabetIndex(ch2);
		if (alp1 == -1 || alp2 == -1)
			return ch1 - ch2;

		return alp1 - alp2;
	}
}
