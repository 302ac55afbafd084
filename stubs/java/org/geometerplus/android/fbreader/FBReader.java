// Stands in for FBReader's FBReader activity. It reads no book: it shows the BookPath it was
// given and, where FileTypeCollection knows the file, that file's type and MIME types.
package org.geometerplus.android.fbreader;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

import org.geometerplus.fbreader.filetype.FileType;
import org.geometerplus.fbreader.filetype.FileTypeCollection;
import org.geometerplus.zlibrary.core.filesystem.ZLFile;

public class FBReader extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String path = getIntent().getStringExtra("BookPath");
		final StringBuilder text = new StringBuilder(String.valueOf(path));
		if (path != null) {
			final ZLFile file = ZLFile.createFileByPath(path);
			final FileType type = FileTypeCollection.Instance.typeForFile(file);
			if (type != null) {
				text.append('\n').append(type.Id)
					.append(": ").append(type.mimeType(file))
					.append(" (").append(type.simplifiedMimeType(file)).append(')');
			}
		}
		final TextView view = new TextView(this);
		view.setText(text);
		setContentView(view);
	}
}
