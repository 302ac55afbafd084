/*
 * Declares an empty class with no members or declared supertype.
 */
package vn.com.welvorio.reader.ui.activity;

public class BuyBookActivity {
}
