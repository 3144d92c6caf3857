package com.app.social.utils.download;

import rx.Observable;

import java.io.BufferedInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class FileFromWebDownloader {

    /**
     * Reports progress as whole percentages while copying fileUrl to filePath; opening a
     * FileOutputStream replaces any existing content there.
     */
    public static Observable<Integer> downloadAsync(final String filePath, final String fileUrl) {
        return Observable.create(emitter ->
        {
            try {
                URL url = new URL(fileUrl);
                URLConnection connection = url.openConnection();
                connection.connect();

                // this will be useful so that you can show a typical 0-100% progress bar
                int fileLength = connection.getContentLength();

                // download the file
                InputStream input = new BufferedInputStream(url.openStream(), 8192);
                OutputStream output = new FileOutputStream(filePath);

                byte data[] = new byte[1024];
                long total = 0;
                int count;
                // Starting at -1 makes sure the first chunk is reported, even when it rounds down
                // to 0 percent.
                int progress = -1;
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // total is a long, so total * 100 cannot overflow int range; 512000 of 1024000
                    // bytes gives 50. An unknown (-1) or zero length reports nothing.
                    int percent = fileLength > 0 ? (int) (total * 100 / fileLength) : progress;
                    // publish the progress only when the percentage changes
                    if (progress != percent) {
                        progress = percent;
                        emitter.onNext(progress);
                    }
                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();
            } catch (Exception e) {
                e.printStackTrace();
                emitter.onError(e);
            }
            // Reached after both the normal path and the catch block.
            emitter.onCompleted();
        });
    }

    /**
     * Returns true only when the whole stream was copied and both streams closed; any exception is
     * printed and yields false.
     */
    public static boolean downloadSync(String filePath, String fileUrl) {
        try {
            URL url = new URL(fileUrl);
            URLConnection connection = url.openConnection();
            connection.connect();
            connection.getContentLength();

            // download the file
            InputStream input = new BufferedInputStream(url.openStream(), 8192);
            OutputStream output = new FileOutputStream(filePath);

            byte data[] = new byte[1024];
            int count;
            while ((count = input.read(data)) != -1) {
                // writing data to file
                output.write(data, 0, count);
            }

            // flushing output
            output.flush();

            // closing streams
            output.close();
            input.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

}
