// Stands in for FBReader's ZLTextModel: the text of a book model, as handed to a ZLTextView.
package org.geometerplus.zlibrary.text.model;

public final class ZLTextModel {
}
