/*
 * Declares an empty public class with no fields or methods.
 */
package vn.com.welvorio.reader.view;

public class CustomView {}
