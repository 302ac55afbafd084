/*
 * Reads and writes whole files as UTF-8 text through Commons IO: getFileContents passes an
 * IOException on to the caller, while write replaces the file at path.
 */
package vn.com.welvorio.reader.checkdate;

import java.io.File;
import java.io.IOException;

import org.apache.commons.io.FileUtils;

public class FileIO {

	public static String getFileContents(File file) throws IOException {
		return FileUtils.readFileToString(file, "UTF-8");
	}

	/**
	 * Replaces the file's content; an error is only logged.
	 */
	public static void write(String path, String content) {
		try {
			FileUtils.writeStringToFile(new File(path), content, "UTF-8");
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
