/*
 * Reads a book file from disk. Plain files stream straight from disk, while an encrypted .lvb file
 * is decrypted once into an .epub copy in the app's cache directory and is read from that copy
 * afterwards.
 */
package vn.com.welvorio.foundation.filesystem;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;

import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.utils.CryptoUtil;

public class LVPhysicalFile extends LVFile {
    
    private File mFile;
    
    public LVPhysicalFile(String path) {
        super(path);
        mFile = new File(mPath);
        // Encryption is judged by the case-sensitive suffix alone; the file's content isn't
        // inspected.
        if (mPath.endsWith(".lvb")) {
            mIsEncrypted = true;
        } else {
            mIsEncrypted = false;
        }
    }
    
    public long getSize(){
    	return mFile.length();
    }
    
    public InputStream getInputStream() {
        try {
            if (!isEncrypted()) {
                return (new FileInputStream(mFile));
            } else {
                Log.i("----encrypt---","---");
                LVAndroidApplication app = LVAndroidApplication.getInstance();
                String outPut = app.getContext().getCacheDir().getPath();
                // The whole path, encoded, names the cache file, so /sdcard/books/a.lvb maps to
                // <cache>/%2Fsdcard%2Fbooks%2Fa.lvb, then to <cache>/%2Fsdcard%2Fbooks%2Fa.epub.
                String newPath = outPut + "/" + URLEncoder.encode(mFile.getAbsolutePath(), "UTF-8");
                // URLEncoder.encode leaves the dot unchanged, so for any encrypted path the
                // encoded name still ends with .lvb.
                if (newPath.endsWith(".lvb")) {
                    //create file , change to .epub file if not existed .
                    newPath = newPath.replace(".lvb", ".epub");
                    File check = new File(newPath);
                    // The cached copy is reused whenever it exists, with no check that it matches
                    // the current .lvb file.
                    if(check.exists()){
                    	return (new FileInputStream(newPath));
                    }else{
                    	Log.i("LVPhysicalFile", "deCrypt");
                    	// Decrypts with AES into a stream, writes that stream to the cache path,
                    	// then reopens the written file for reading.
                    	InputStream is =  CryptoUtil.deCrypt(mFile, "AES");
                   		CryptoUtil.createFileFormStream(is, newPath);
                    	return (new FileInputStream(newPath));
                    }
                }
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Reached when opening or decrypting throws an I/O error, so callers must handle null.
        return null;
    }

}
