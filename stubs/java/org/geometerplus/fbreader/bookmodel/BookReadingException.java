// Stands in for FBReader's BookReadingException: a book that can't be read.
package org.geometerplus.fbreader.bookmodel;

public class BookReadingException extends Exception {
}
