/*
 * Represents one named entry inside a zip, read either from a random-access ZipFile or from a
 * forward-only ZipInputStream. The static factories pick the variant, and both variants keep the
 * found ZipEntry in mZipEntry for getSize.
 */
package vn.com.welvorio.foundation.filesystem;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipInputStream;

public abstract class LVZipEntry extends LVFile {

    protected ZipEntry mZipEntry;
    
    public LVZipEntry() {
    }

    public static LVZipEntry createFromZipFile(final ZipFile parent, final String name) {
        return new LVZipFileEntry(parent, name);
    }
    
    public static LVZipEntry createFromStream(final ZipInputStream stream, final String name) {
        return new LVZipStreamEntry(stream, name);
    }
        
    public long  getSize() {
        // ZipEntry.getSize returns -1 when the size is unknown.
        return mZipEntry.getSize();
    }
    
    private static class LVZipFileEntry extends LVZipEntry {
                
        private ZipFile mZipParent;
        
        public LVZipFileEntry(final ZipFile parent, final String name) {
            super();
            mZipParent = parent;
            // ZipFile.getEntry returns null for an absent name, and that null is the only signal
            // used for existence here.
            mZipEntry = mZipParent.getEntry(name);
            
            if (mZipEntry == null) {
                mIsExisted = false;
            } else {
                mIsExisted = true;
            }
        }
        
        public InputStream getInputStream() {
            
            InputStream in = null;
            try {
                in = mZipParent.getInputStream(mZipEntry);
            } catch (IOException e) {}
            
            return in;
        }
    }

    
    private static class LVZipStreamEntry extends LVZipEntry {

        /**
         * Held but not closed by this class; reading it advances the caller's stream.
         */
        private ZipInputStream mStream;
        
        public LVZipStreamEntry(final ZipInputStream stream, final String name) {
            super();
            mStream = stream;
            
            try {
                // Scanning consumes the stream, so entries before the match are skipped for good.
                // If no name matches, the loop ends with mZipEntry null and mIsExisted left false.
                while ( (mZipEntry = stream.getNextEntry()) != null ) {
                    if (mZipEntry.getName().equals(name)) {
                        mIsExisted = true;
                        break;
                    }
                }
            } catch (IOException e) {
                // A read error partway through also counts as not found.
                mIsExisted = false;
            }
        }

        @Override
        public InputStream getInputStream() {
            
            BufferedInputStream in = null;
            // The constructor's scan stopped at the entry, so mStream is at the start of its data;
            // a zip stream can't be reset to scan again.
            // The returned stream reads only the current entry and shares mStream, so any
            // other read on mStream moves it too.
            if (mIsExisted) {
                in = new BufferedInputStream(mStream);
            }
            
            return in;
        }
        
    }

}
