// Stands in for FBReader's Bookmark: a place in a book to open at.
package org.geometerplus.fbreader.library;

public class Bookmark {
}
