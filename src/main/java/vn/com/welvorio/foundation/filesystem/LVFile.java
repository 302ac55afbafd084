/*
 * Base for readable book sources. Subclasses supply the bytes through getInputStream and the
 * length through getSize, while this class holds the path and the archived, encrypted and
 * existence flags that subclasses fill in.
 */
package vn.com.welvorio.foundation.filesystem;

import java.io.InputStream;

public abstract class LVFile {
    
    protected boolean mIsArchived;
    protected boolean mIsEncrypted;
    protected boolean mIsExisted;
    
    protected String mPath;
    
    public LVFile(String path) {
        mPath = path;
        // The match is case-sensitive, so a.epub and a.lvb count as archived but A.EPUB does not.
        if ( mPath.endsWith(".epub") || mPath.endsWith(".lvb")) {
            mIsArchived = true; 
        }
    }
    
    public LVFile() {
        
    }
    
    public final boolean isArchived() {
        return mIsArchived;
    }
    
    public final boolean isEncrypted() {
        return mIsEncrypted;
    }
    
    public final String getPath() {
        return mPath;
    }
    
    public final boolean isExisted() {
        return mIsExisted;
    }
    
    public abstract InputStream getInputStream();
    
    //For physical file getSize is equals to file's size
    public abstract long getSize();
 }
