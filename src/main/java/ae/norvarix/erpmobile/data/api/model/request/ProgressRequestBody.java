/*
 * OkHttp request body that streams a file in 2048-byte chunks and reports upload progress as a
 * percentage on the main thread. For each chunk, writeTo adds it to the running total, posts a
 * ProgressUpdater with that total to a main-looper Handler, and then writes the chunk to the sink.
 */
package ae.norvarix.erpmobile.data.api.model.request;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;

public class ProgressRequestBody extends RequestBody {

    private String contentType;

    /**
     * Of these callbacks, this class calls only onProgressUpdate.
     */
    public interface UploadProgressCallback {
        void onProgressUpdate(int percentage);
        void onError();
        void onFinish();
    }

    private File mFile;
    private String mPath;
    private UploadProgressCallback mListener;

    private static final int DEFAULT_BUFFER_SIZE = 2048;

    public ProgressRequestBody(final File file, String contentType, final  UploadProgressCallback listener) {
        this.contentType = contentType;
        mFile = file;
        mListener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse(contentType + "/*");
    }

    @Override
    public long contentLength() throws IOException {
        // Gives the file size up front, so the declared length matches what writeTo streams only
        // if the file does not change in between.
        return mFile.length();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long fileLength = mFile.length();
        byte[] buffer = new byte[DEFAULT_BUFFER_SIZE];
        // Opened before the try, so a failed open leaves nothing to close; the finally block still
        // closes the stream when a sink write throws.
        FileInputStream in = new FileInputStream(mFile);
        long uploaded = 0;

        try {
            int read;
            Handler handler = new Handler(Looper.getMainLooper());
            while ((read = in.read(buffer)) != -1) {

                // update progress on UI thread, this chunk counted, so the last update shows 100
                uploaded += read;
                handler.post(new ProgressUpdater(uploaded, fileLength));

                sink.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
    }

    private class ProgressUpdater implements Runnable {
        private long mUploaded;
        private long mTotal;
        public ProgressUpdater(long uploaded, long total) {
            mUploaded = uploaded;
            mTotal = total;
        }
        @Override
        public void run() {
            // Multiplies before dividing so the result is not truncated to zero: 4096 of 10000
            // bytes gives 409600 / 10000 = 40. mTotal is not zero here, because an empty file ends
            // the loop before any update is posted.
            int progress = (int)(100 * mUploaded / mTotal);
            Log.d("AtrL:", "run progress=" + progress + "mUploaded" + mUploaded + " / mTotal" + mTotal);
            Log.d("AtrL:", "run progress=" + progress);
            if(mListener != null) {
                mListener.onProgressUpdate(progress);
            }
        }
    }
}
