/*
 * Runs a background download of a store book for each start request. It fetches the book file and
 * then its PDF part in blocks sized to the book, writes each part to a temp file, and passes the
 * temp file's content to CryptoUtil.encrypt with the final file. It then reports the download to
 * the store. Progress goes to a custom ongoing notification keyed by the numeric book id and, when
 * the starter passed one, to a Messenger. onStartCommand raises a run counter and records the book
 * id; the finish handler removes the id and lowers the counter, and the service stops itself only
 * when the counter reaches zero.
 */
package vn.com.welvorio.reader.bookstore.server.http;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v7.app.NotificationCompat;
import android.util.Log;
import android.widget.RemoteViews;
import android.widget.Toast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Vector;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import org.apache.commons.io.IOUtils;
import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

import vn.com.welvorio.mtd.engine.UtilMtd;
import vn.com.welvorio.reader.LVAndroidApplication;
import vn.com.welvorio.reader.bookstore.Configs;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestBuilder;
import vn.com.welvorio.reader.bookstore.server.http.soap.LVRequestCode;
import vn.com.welvorio.reader.pack014.R;
import vn.com.welvorio.reader.ui.activity.SplashActivity;
import vn.com.welvorio.reader.utils.Base64;
import vn.com.welvorio.reader.utils.CryptoUtil;

public class DownloadBookService extends Service {
    private static final String TAG = "BroadcastService";
    public static final String BROADCAST_ACTION = "vn.com.welvorio.reader.pack014";
    /**
     * Values put in Message.arg1 for the Messenger: BROADCAST_UPDATE carries the percent in obj,
     * and BROADCAST_FASLE marks a failed download and carries nothing else.
     */
    public static final int BROADCAST_UPDATE = 1;
    public static final int BROADCAST_FASLE = 2;

    /**
     * The first four keys and the title key are Intent extras read by onStartCommand;
     * DOWNLOADED_PERCENT and DOWNLOADED_RESULT are instead Bundle keys in the messages to the two
     * handlers.
     */
    public static String BOOK_TITLE = "bookTitle", BOOK_ID = "bookID", EMEI_CODE = "emeiCode", BOOK_SIZE = "bookSize", DOWNLOADED_PERCENT = "downloadedSize",
            DOWNLOADED_RESULT = "downloadedResult";

    /**
     * Messenger of the latest start; each download copies it into its own final variable, so a
     * later start does not redirect an earlier download's updates.
     */
    Messenger mesenger;
    /**
     * Book ids with a download under way. A start appends its id after downloadBook returns, even
     * when downloadBook returned early, so an id can appear more than once.
     */
    ArrayList<String> notificationIDs;

    @Override
    public IBinder onBind(Intent arg0) {
        // Binding is not supported; clients can only start the service with an Intent.
        return null;
    }

    @Override
    public void onCreate() {
        notificationIDs = new ArrayList<String>();
        super.onCreate();
    }
    /**
     * Count of starts whose download has not ended. It is changed only on the main thread, by
     * onStartCommand, by early returns in downloadBook and by the finish handler that runs on the
     * main looper.
     */
    private volatile int numberOfServiceRun = 0;
    /**
     * Lowers the counter by one and stops the service only at zero. It is called on an early
     * return from downloadBook and from the finish handler, matching the increment in
     * onStartCommand.
     */
    private void stopService(){
        numberOfServiceRun--;
        //check numberOfServiceRun == 0 for not stop service when we start download a other
        if(numberOfServiceRun == 0)
        	stopSelf();
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The toast appears for every start before anything is checked, so it also appears for a
        // duplicate or a failing start.
        Toast.makeText(this, "Start download...!", Toast.LENGTH_LONG).show();
        try {
            String bookTitle = intent.getStringExtra(BOOK_TITLE);
            String bookID = intent.getStringExtra(BOOK_ID);
            String imei = intent.getStringExtra(EMEI_CODE);
            // Missing sizes default to 0; they set the loop bounds and block sizes of the
            // download. The PDF size is read under a literal key, not one of the constants.
            long bookSize = intent.getLongExtra(BOOK_SIZE, 0);
            long pdf_size = intent.getLongExtra("PDFSIZE", 0);
            // the recipient from the intent
            mesenger = (Messenger) intent.getExtras().get("MESSENGER");
            // counted before downloadBook, whose early returns already stop this start
            numberOfServiceRun++;
            // Returns once the worker thread is started; the download goes on after onStartCommand
            // has returned.
            downloadBook(bookTitle, bookID, imei,bookSize, pdf_size);
            // Added after downloadBook, which is still before the finish handler can remove it:
            // that handler runs on this same main thread, and only after this call returns.
            notificationIDs.add(bookID);

        } catch (Exception e) {
            // Exceptions are only printed. If one is thrown before the increment, the counter is
            // untouched and no download starts.
            e.printStackTrace();
        }
        return super.onStartCommand(intent, flags, startId);
    }

    /**
     * Builds the in-progress notification from a custom layout with the title, a 0% label and a 0
     * to 100 progress bar. The progress handler later edits this same RemoteViews and posts the
     * object again under the book's id. FLAG_ONGOING_EVENT keeps the user from dismissing it, and
     * tapping it opens SplashActivity.
     */
    public Notification createDownloadNotification(String bookTitle) {
        Notification noti = new Notification(android.R.drawable.stat_sys_download, "Download Notification", System.currentTimeMillis());
        RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.download_book_notification);
        contentView.setTextViewText(R.id.titte_book_notification, " LVbook: " + bookTitle);
        contentView.setTextViewText(R.id.downloaded_percent_notification, " - (0%)");
        contentView.setProgressBar(R.id.progressbar_notification, 100, 0, false);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);

        noti.flags |= Notification.FLAG_ONGOING_EVENT;

        noti.contentView = contentView;
        noti.contentIntent = pendingIntent;

        return noti;
    }

    /**
     * Builds the result notification. It is posted under the same id as the progress one, so it
     * takes its place. Only the ticker differs between success and failure. The book title is the
     * content text, shown in full by BigTextStyle, and the notification goes away once tapped.
     * Lights blink red, 3000 ms on and 3000 ms off.
     */
    public Notification createFinishDownloadNotification(String bookTitles, boolean success) {
        String ticker = "";
        if (success)
            ticker = "Download Complete";
        else
            ticker = "Error Download..!";
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, SplashActivity.class), 0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this);
        mBuilder.setContentTitle("Finish download...").setAutoCancel(true).setTicker(ticker).setStyle(new NotificationCompat.BigTextStyle().bigText(bookTitles)).setContentText(bookTitles)
                .setSmallIcon(android.R.drawable.stat_sys_download);

        mBuilder.setColor(Color.GREEN);
        mBuilder.setLights(Color.RED, 3000, 3000);
        mBuilder.setShowWhen(true);
        mBuilder.setContentIntent(pendingIntent);

        return mBuilder.build();

    }

    /**
     * Creates the final book file as <download dir>/<bookID>_<rawString(title)>.lvb. It returns
     * null for a null title, for a book id already in notificationIDs, or when createNewFile
     * throws, after showing the error in a toast. The boolean from createNewFile is not checked,
     * so a file already at that path is returned as it is.
     */
    private File initDownloadFile(String bookTitle, String bookID) {
        if (bookTitle == null )
            return null;

        // Check bookID is downloading -->no create file.
        if (notificationIDs.contains(bookID))
            return null;
        String path = Configs.BOOKSTORE_DOWNLOAD_DIR;
        String f = path + "/" + bookID + "_" + UtilMtd.rawString(bookTitle) + ".lvb";
        File dlFile = new File(f);
        try {
            dlFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            dlFile = null;
        }
        return dlFile;
    }

    /**
     * Same rules as initDownloadFile, with the .lvf extension used for the PDF part.
     */
    private File initDownloadPDFFile(String bookTitle, String bookID) {
        if (bookTitle == null)
            return null;

        // Check bookID is downloading -->no create file.
        if (notificationIDs.contains(bookID))
            return null;

        String path = Configs.BOOKSTORE_DOWNLOAD_DIR;
        String f = path + "/" + bookID + "_" + UtilMtd.rawString(bookTitle) + ".lvf";
        File dlFile = new File(f);
        try {
            dlFile.createNewFile();

        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
            dlFile = null;
        }
        return dlFile;
    }

    /**
     * Prepares four files and starts one worker thread for the book. The two final files are named
     * after the title; the two temp files use "temp" in place of the title. Both handlers are
     * created here on the caller's thread, so messages sent to them run on that thread's looper.
     */
    public void downloadBook(String bookTitle, String bookID, String imei, long bookSize, long pdfSize) {
        final File dlBookFile, dlBookpdfFile, dl_tempBookFile, dl_tempBookpdfFile;

        // When the book id is already downloading, all four calls return null and the start ends
        // at the first check.
        dlBookFile = initDownloadFile(bookTitle, bookID);
        dlBookpdfFile = initDownloadPDFFile(bookTitle, bookID);
        dl_tempBookFile = initDownloadFile("temp", bookID);
        dl_tempBookpdfFile = initDownloadPDFFile("temp", bookID);
        Thread t;
        try {
            if (dlBookFile == null || dlBookpdfFile == null) {
                stopService();
                return;
            }

            if (dl_tempBookFile == null || dl_tempBookpdfFile == null) {
                stopService();
                return;
            }

            final NotificationManager notificationManager = (NotificationManager) getSystemService(Service.NOTIFICATION_SERVICE);
            final Notification downloadNotifcation = createDownloadNotification(bookTitle);
            // Integer.valueOf needs a decimal book id; a NumberFormatException goes to the outer
            // catch. The same id is used for the progress notification and the result
            // notification.
            notificationManager.notify(Integer.valueOf(bookID), downloadNotifcation);

            // One helper serves every block request and the final status update of this download.
            final HttpServiceHelper helper = new HttpServiceHelper("www.bookstore.example", "/books");
            // this download's caller, as a later start replaces mesenger
            final Messenger messenger = mesenger;

            // Progress handler: it rewrites the percent label and bar of the captured
            // notification, posts it again under the same id, and forwards the percent to the
            // Messenger as BROADCAST_UPDATE. The worker calls handleMessage directly, so this body
            // runs on the download thread once per received block.
            final Handler notifiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    int msgData = msg.getData().getInt(DOWNLOADED_PERCENT);
                    RemoteViews contentView = downloadNotifcation.contentView;
                    contentView.setTextViewText(R.id.downloaded_percent_notification, " - (" + msgData + "%)");
                    contentView.setProgressBar(R.id.progressbar_notification, 100, msgData, false);
                    notificationManager.notify(Integer.valueOf(bookID), downloadNotifcation);
                    Log.d(TAG, "entered DisplayLoggingInfo");
                    // Send data as a message
                    Message msgObj = Message.obtain();
                    msgObj.arg1 = BROADCAST_UPDATE;
                    // obj holds the percent as a boxed Integer.
                    msgObj.obj = msgData;
                    try {
                        // BookStoreInfoDialog starts the download without a Messenger
                        if (messenger != null)
                            messenger.send(msgObj);
                    } catch (android.os.RemoteException e1) {
                        // A failed send is only logged; the download goes on.
                        Log.w(getClass().getName(), "Exception sending message", e1);
                    }
                }
            };

            // Finish handler, reached through sendMessage so it runs on the main looper. It
            // replaces the progress notification with the result one, reports BROADCAST_FASLE on
            // failure, releases the book id and lowers the run counter. Success and failure both
            // go through it.
            final Handler finishNotifiHandler = new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    boolean result = msg.getData().getBoolean(DOWNLOADED_RESULT);
                    Notification finishDownloadNotifcation = createFinishDownloadNotification(bookTitle, result);
                    notificationManager.cancel(Integer.valueOf(bookID));
                    notificationManager.notify(Integer.valueOf(bookID), finishDownloadNotifcation);

                    if (!result) {
                        Message msgObj = Message.obtain();
                        msgObj.arg1 = BROADCAST_FASLE;
                        try {
                            if (messenger != null)
                                messenger.send(msgObj);
                        } catch (android.os.RemoteException e1) {
                            Log.w(getClass().getName(), "Exception sending message", e1);
                        }
                        

                    }
                    // the book may be downloaded again
                    notificationIDs.removeAll(Collections.singleton(bookID));
                    stopService();
                }
            };

            // Both parts count toward one percentage. Example: a 2,000,000-byte book and a
            // 1,000,000-byte PDF give 3,000,000; after the whole book and half the PDF, 2,500,000
            // bytes, the bar shows 100 * 2,500,000 / 3,000,000 = 83%.
            final long total_size = bookSize + pdfSize;
            // Splits the book into floor(size / 1 MiB) + 1 nearly equal blocks, each under 1 MiB.
            // Example: 3,000,000 bytes gives 3,000,000 / (2 + 1) = 1,000,000 per request. The
            // divisor is at least 1 for any size of zero or more, so a size of 0 gives a block
            // size of 0.
            final long epubBlockSize = bookSize / (bookSize / (1024 * 1024) + 1);

            // Runs in order: the book loop and its encryption, the PDF loop and its encryption,
            // the success message, then the status update. Any exception in this sequence goes to
            // the catch below.
            t = new Thread() {
                @Override
                public void run() {
                    try {
                        OutputStream out = new FileOutputStream(dl_tempBookFile);
                        byte[] data = null;
                        // acc is the offset within the current part and is reset for the PDF.
                        // sum_size_download runs across both parts to feed the single percentage.
                        int acc = 0;
                        long sum_size_download = 0;
                        do {
                            Vector<NameValuePair> params = new Vector<NameValuePair>();
                            // Each request asks for blocksSize bytes starting at offset acc, for
                            // this account, book and imei value.
                            params.add(new BasicNameValuePair("userid", LVAndroidApplication.getInstance().getTokenLogin().getAccountId()));
                            params.add(new BasicNameValuePair("docId", bookID));
                            params.add(new BasicNameValuePair("downloadcode", imei));
                            params.add(new BasicNameValuePair("offset", String.valueOf(acc)));
                            params.add(new BasicNameValuePair("blocksSize", String.valueOf(epubBlockSize)));


                            // The POST is built by LVRequestBuilder with the DownloadBook code,
                            // and DownloadBookResponse turns the reply into this block's bytes
                            // using the imei value.
                            ServiceResponse resp = helper.request(params, false, new LVRequestBuilder(LVRequestCode.DownloadBook));
                            DownloadBookResponse downloadBook = new DownloadBookResponse(resp, imei);
                            data = downloadBook.parse();//get data and save
                            Log.i("---->SIZE","++"+String.valueOf(data.length));
                            // The loop repeats only while acc < bookSize, so the break is reached
                            // only on the first pass with a bookSize of zero or less. Any other
                            // empty block throws, and the catch below reports failure.
                            if (data.length <= 0) {

                                dlBookFile.delete();
                                // an empty block before the whole book has come fails the download
                                if (acc < bookSize)
                                    throw new IOException("Empty block at " + acc + " of " + bookSize);
                                break;
                            }
                            // The offset advances by the bytes received, not by epubBlockSize, so
                            // a short block is followed by a request for the rest.
                            acc += data.length;
                            sum_size_download += data.length;
                            out.write(data);

                            Message msg = notifiHandler.obtainMessage();
                            Bundle bundleData = new Bundle();
                            int downloadPercent = (int) (100 * sum_size_download / total_size);

                            bundleData.putInt(DOWNLOADED_PERCENT, downloadPercent);
                            bundleData.putString(BOOK_TITLE, dlBookFile.getName());
                            msg.setData(bundleData);
                            // The progress update runs on this thread before the next block is
                            // requested.
                            notifiHandler.handleMessage(msg);

                        } while (acc < bookSize);
                        // FileOutputStream writes without a buffer, so every block is already in
                        // the temp file when it is opened for reading. Its plain content is passed
                        // to CryptoUtil.encrypt with the final .lvb file, and the temp file is
                        // then deleted.
                        InputStream in = new FileInputStream(dl_tempBookFile);
                        CryptoUtil.encrypt(dlBookFile, in, "AES");
                        out.close();
                        in.close();
                        dl_tempBookFile.delete();
                        System.gc();
                        Runtime.getRuntime().gc();
                        //==============  download pdf ===============
                        
                        final long pdfBlockSize = pdfSize / (pdfSize / (1024 * 1024) + 1);
                        // The PDF uses the same block rule with pdfSize. acc restarts at 0 because
                        // offsets count within each part, and out now writes to the PDF temp file.
                        out = new FileOutputStream(dl_tempBookpdfFile);
                        acc = 0;
                        do {
                            // The PDF request adds intmoduleid 1 and formobile 2 and uses the
                            // DownloadPDFBook code; otherwise it matches the book request.
                            Vector<NameValuePair> params = new Vector<NameValuePair>();
                            params.add(new BasicNameValuePair("userid", LVAndroidApplication.getInstance().getTokenLogin().getAccountId()));
                            params.add(new BasicNameValuePair("intmoduleid", "1"));
                            params.add(new BasicNameValuePair("docId", bookID));
                            params.add(new BasicNameValuePair("downloadcode", imei));
                            params.add(new BasicNameValuePair("offset", String.valueOf(acc)));
                            params.add(new BasicNameValuePair("blocksSize", String.valueOf(pdfBlockSize)));
                            params.add(new BasicNameValuePair("formobile", "2"));

                            ServiceResponse resp = helper.request(params, false, new LVRequestBuilder(LVRequestCode.DownloadPDFBook));
                            DownloadBookResponse downloadBook = new DownloadBookResponse(resp, imei);
                            data = downloadBook.parse();
                            Log.i("---->SIZE","--"+String.valueOf(data.length));
                            if (data.length <= 0) {

                                dlBookpdfFile.delete();
                                // Same empty-block rule as the book loop, measured against
                                // pdfSize.
                                if (acc < pdfSize)
                                    throw new IOException("Empty block at " + acc + " of " + pdfSize);
                                break;
                            }
                            acc += data.length;
                            sum_size_download += data.length;
                            out.write(data);

                            Message msg = notifiHandler.obtainMessage();
                            Bundle bundleData = new Bundle();
                            int downloadPercent = (int) (100 * sum_size_download / total_size);

                            bundleData.putInt(DOWNLOADED_PERCENT, downloadPercent);
                            bundleData.putString(BOOK_TITLE, dlBookpdfFile.getName());
                            msg.setData(bundleData);
                            notifiHandler.handleMessage(msg);

                        } while (acc < pdfSize);
                        in = new FileInputStream(dl_tempBookpdfFile);
                        // The PDF temp content is encrypted into the final .lvf file in the same
                        // way as the book.
                        CryptoUtil.encrypt(dlBookpdfFile, in, "AES");
                        out.close();
                        in.close();
                        dl_tempBookpdfFile.delete();
                        System.gc();
                        Runtime.getRuntime().gc();

                        // The success result is posted before the status update request below is
                        // sent.
                        Message msg = finishNotifiHandler.obtainMessage();
                        Bundle bundleData = new Bundle();
                        bundleData.putBoolean(DOWNLOADED_RESULT, true);
                        msg.setData(bundleData);
                        // sent, so that the finish runs on the service's thread
                        finishNotifiHandler.sendMessage(msg);

                        // Tells the store the book was downloaded, sending the same ids with a
                        // fixed storedfolder value and formobile 1 under the UpdateDldedStatus
                        // code.
                        Vector<NameValuePair> params = new Vector<NameValuePair>();
                        params.add(new BasicNameValuePair("userid", LVAndroidApplication.getInstance().getTokenLogin().getAccountId()));
                        params.add(new BasicNameValuePair("intmoduleid", "1"));
                        params.add(new BasicNameValuePair("docid", bookID));
                        params.add(new BasicNameValuePair("downloadcode", imei));
                        params.add(new BasicNameValuePair("storedfolder", "welvorio/books"));
                        params.add(new BasicNameValuePair("formobile", "1"));

                        ServiceResponse resp = helper.request(params, false, new LVRequestBuilder(LVRequestCode.UpdateDldedStatus));
                        // a failed status update leaves the downloaded book as it is
                        if (resp.isSuccess())
                            Log.i("UpdateDeledStatus", IOUtils.toString(resp.getContent()));


                    } catch (Exception e) {
                        // On any failure, including a thrown empty-block IOException, all four
                        // files are deleted and a false result is posted. Deleting a file that is
                        // already gone just returns false.
                        dlBookFile.delete();
                        dlBookpdfFile.delete();
                        dl_tempBookFile.delete();
                        dl_tempBookpdfFile.delete();
                        e.printStackTrace();
                        Message msg = finishNotifiHandler.obtainMessage();
                        Bundle bundleData = new Bundle();
                        bundleData.putBoolean(DOWNLOADED_RESULT, false);
                        msg.setData(bundleData);
                        finishNotifiHandler.sendMessage(msg);
                    }
                }
            };
            // The thread is not kept; it reports back only through the two handlers.
            t.start();

        } catch (Exception e) {
            // This catch covers setup failures such as a non-numeric book id. The files are only
            // marked to be deleted when the VM exits.
            dlBookFile.deleteOnExit();
            dlBookpdfFile.deleteOnExit();
            dl_tempBookFile.deleteOnExit();
            dl_tempBookpdfFile.deleteOnExit();
            e.printStackTrace();
        }

    }




    /**
     * Computes an HMAC-SHA1 over functionName, timeDiff and strDateTime, joined in that order and
     * encoded as ASCII, and returns it Base64-encoded. If the encoding, algorithm or key setup
     * fails, the stack trace is printed and the initial empty signature is returned.
     */
    public static String createSignature(String username, String functionName, String timeDiff, String strDateTime) {

        byte[] byteArraySig = null;
        String signature = "";
        try {
            // signed with the store's secret key, as every request is; a user name is no secret
            SecretKeySpec signingKey = new SecretKeySpec(vn.com.welvorio.reader.bookstore.server.http.soap.Configs.SECRET_KEY.getBytes("ASCII"), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byteArraySig = mac.doFinal((functionName + timeDiff + strDateTime).getBytes("ASCII"));
            signature = Base64.encode(byteArraySig);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        }
        return signature;
    }
    
        //save file
        public static void WriteFilePdf(File file,byte[] data){
            // Writes the whole array in one call and replaces any earlier content of the file. A
            // failure is printed and not passed to the caller.
            try {
                OutputStream out = new FileOutputStream(file);          
                out.write(data);
                out.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            
         
          }

}
