/*
 * Sends one file as a single-part multipart POST and gathers the server's reply as text. The file
 * is streamed in 1 MiB chunks between an opening boundary header and a closing boundary, and every
 * reply line is then appended to a builder. Any exception is logged and swallowed, and the finally
 * block closes the file and disconnects.
 */
package com.selmevo;

import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Uploads a video file as a multipart form, the way UpdateProfile uploads audio.
 */
public class VideoUploader {

    /**
     * Blocks until the upload ends and returns the server's reply, or an empty string when the
     * upload fails.
     */
    public String uploadVideo(String filePath) {
        // The boundary must match the one declared in the Content-Type header below, or the server
        // cannot split the parts.
        String lineEnd = "\r\n", twoHyphens = "--", boundary = "*****";
        StringBuilder response = new StringBuilder();
        FileInputStream fileInputStream = null;
        HttpURLConnection connection = null;
        try {
            fileInputStream = new FileInputStream(new File(filePath));
            connection = (HttpURLConnection) new URL("http://cargoportal.example/api/upload.php?datatype=video&&key=YOUR_API_KEY").openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod("POST");
            connection.setRequestProperty("Connection", "Keep-Alive");
            connection.setRequestProperty("Content-Type", "multipart/form-data;boundary=" + boundary);
            DataOutputStream outputStream = new DataOutputStream(connection.getOutputStream());
            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
            // The full path given by the caller is sent as the filename, not only its last
            // segment.
            outputStream.writeBytes("Content-Disposition: form-data; name=\"datafile\";filename=\"" + filePath + "\"" + lineEnd);
            outputStream.writeBytes(lineEnd);
            byte[] buffer = new byte[1024 * 1024];
            int bytesRead;
            // Reads until read returns -1 at end of file; the chunk count is the file size divided
            // by 1 MiB, rounded up.
            while ((bytesRead = fileInputStream.read(buffer)) > 0) {
                outputStream.write(buffer, 0, bytesRead);
            }
            outputStream.writeBytes(lineEnd);
            // The boundary followed by two hyphens closes the multipart body.
            outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
            fileInputStream.close();
            outputStream.flush();
            outputStream.close();
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String line;
            // readLine drops line breaks, so a multi-line reply comes back joined with no
            // separators.
            while ((line = reader.readLine()) != null) {
                response.append(line);
            }
            reader.close();
        } catch (Exception ex) {
            Log.e("VideoUploader", ex.toString());
        } finally {
            // The stream may already be closed by the normal path; closing a FileInputStream twice
            // has no effect.
            if (fileInputStream != null) {
                try {
                    fileInputStream.close();
                } catch (Exception ignored) {
                }
            }
            if (connection != null) {
                connection.disconnect();
            }
        }
        return response.toString();
    }
}
