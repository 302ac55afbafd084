/*
 * Process-wide factory that picks a file type from a path. initialize must run before instance
 * returns non-null, and release clears it again.
 */
package vn.com.welvorio.foundation.filesystem;

import android.content.Context;

import java.io.IOException;

public class LVFileFactory {

    private static LVFileFactory mInstance = null;
    private Context mContext;

    public static void initialize(Context context) {
        mInstance = new LVFileFactory(context);
    }

    public static LVFileFactory instance() {
        return mInstance;
    }
    
    public static void release() {
        mInstance = null;
    }
    
    public LVFileFactory(Context context) {
        mContext = context;
    }
    
    public LVFile createFile(String path) {
        LVFile file;
        // Absolute paths name files on disk; anything else, such as books/a.epub, is treated as an
        // asset path.
        if ( path.startsWith("/") ) {
            file = new LVPhysicalFile(path);
        } else {
            file = new LVResourceFile(path, mContext);
        }
        
        // Archived files are wrapped once more, and the method returns null if that wrapping
        // throws IOException.
        if ( file.isArchived() ) {
            try {
                file = new LVZipFile(file);
            } catch ( IOException e ) {
                file = null;
            }
        }
        
        return file;
    }
}
