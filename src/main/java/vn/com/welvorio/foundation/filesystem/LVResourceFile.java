/*
 * Reads a book from the app's bundled assets and decrypts .lvb assets when they are opened.
 */
package vn.com.welvorio.foundation.filesystem;

import android.content.Context;
import android.content.res.AssetFileDescriptor;

import java.io.IOException;
import java.io.InputStream;

import vn.com.welvorio.reader.utils.CryptoUtil;

public class LVResourceFile extends LVFile {

    private Context mContext;
    private long mSize;
    
    public LVResourceFile(String path, Context context) {
        super(path);
        mContext = context;
        
        AssetFileDescriptor assetFD;
        try {
            // A descriptor is opened only to learn the length and is closed at once. Any
            // IOException marks the asset missing with size 0.
            assetFD = mContext.getAssets().openFd(mPath);
            mSize = assetFD.getLength();
            mIsExisted = true;
            assetFD.close();
        } catch (IOException e) {
        	mSize = 0;
            mIsExisted = false;
        }
    }
    
    public long getSize(){
    	return mSize;
    	
    }
    
    public InputStream getInputStream() {  
        
        InputStream in = null;
        try {
            in = mContext.getAssets().open(mPath);
            
            // For .lvb assets, the decrypted stream of the opened asset replaces the plain one.
            if(mPath.endsWith(".lvb")) {
                in = CryptoUtil.deCryptFileInResource(in);
            } 
        } catch (IOException e) {} catch (Exception e) { in = null; }
		
		return in;
    }

	
}
