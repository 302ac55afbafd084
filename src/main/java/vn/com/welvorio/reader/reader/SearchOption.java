/*
 * Search option bit flags, combined with OR: 1|4 = 5 means case-sensitive whole-word search.
 */
package vn.com.welvorio.reader.reader;

public class SearchOption {
	public final static int	SO_CASE_SENSITIVE	=	1;
	public final static int	SO_WRAP_SEARCH		=	2;
	public final static int	SO_WHOLE_WORD		=	4;
	public final static int	SO_INCREMENTAL		=	8;
	public final static int	SO_REG_EX			=	0x10;
}
