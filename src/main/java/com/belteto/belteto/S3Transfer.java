/*
 * Moves single objects between the device and S3 buckets, either downloading into a caller's file
 * stream or uploading a file from the app's private files directory. Each transfer builds its own
 * HTTPS client and applies the device proxy, an endpoint override read from a system property, and
 * the clock offset kept in Belteto.currentUser.s3TimeDiff. When S3 rejects a request with
 * RequestTimeTooSkewed, getServerTimeOffset measures the local clock against the Date header of a
 * plain HEAD request, which parseHttpDate decodes. The request is then sent once more with that
 * offset, and the offset is saved on the user for later transfers. Results come back as StatusCode
 * values instead of exceptions, and failures are reported through ErrorLogger.
 */
package com.belteto.belteto;

import android.content.Context;
import android.content.ContextWrapper;

import com.amazonaws.AmazonClientException;
import com.amazonaws.AmazonServiceException;
import com.amazonaws.ClientConfiguration;
import com.amazonaws.Protocol;
import com.amazonaws.auth.AWSCredentials;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.model.GetObjectRequest;
import com.amazonaws.services.s3.model.ObjectMetadata;
import com.amazonaws.services.s3.model.PutObjectRequest;
import com.amazonaws.services.s3.model.S3Object;

import com.belteto.help.DeviceUtils;
import com.belteto.help.ErrorLogger;
import com.belteto.help.StatusCode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Every member is static, and the only state carried between calls lives in
 * Belteto.currentUser.s3TimeDiff.
 */
public class S3Transfer {
    /**
     * System property key. When it is set, its value replaces the client's default endpoint in
     * both transfer methods; when it is absent, the SDK default is used.
     */
    static final String ENDPOINT_PROPERTY = "belteto.s3.endpoint";

    /**
     * Downloads key destinationFileName from sourceBucket into destinationStream. It returns 200
     * when content was copied, 304 when s3Object stays null, and 1001 on failure. Once the copy
     * has started, closing the buffered wrapper also closes destinationStream.
     */
    public static StatusCode downloadObject(Context context, FileOutputStream destinationStream, String destinationFileName, String sourceBucket,
                                            String uploadedETag) {
        S3Object s3Object = null;

        // Set only by a 403 with RequestTimeTooSkewed. Every other service or client error returns
        // from inside its catch, so reaching the retry block means skew was the only cause.
        Boolean rejectedByServer = false;

        // With a non-matching ETag constraint, S3 sends the body only if the stored object's ETag
        // differs from the one passed in, so an unchanged object is not downloaded again.
        List<String> unmodifiedfiles = new ArrayList<String>();
        if (uploadedETag != null) {
            unmodifiedfiles.add(uploadedETag.toString());
        }

        // The user's credentials and stored offset are read at call time, so Belteto.currentUser
        // must be set before either transfer method runs.
        AWSCredentials credentials = Belteto.currentUser.getAwsCredentials();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setProtocol(Protocol.HTTPS);
        String proxyHost = DeviceUtils.getProxyHost(context);
        // A null or empty host means no proxy, and the port is fetched only when a host exists.
        if (proxyHost != null && !proxyHost.equals("")) {
            int proxyPort = DeviceUtils.getProxyPort(context);
            clientConfiguration.setProxyHost(proxyHost);
            clientConfiguration.setProxyPort(proxyPort);
        }
        AmazonS3Client s3 = new AmazonS3Client(credentials, clientConfiguration);
        if (System.getProperty(ENDPOINT_PROPERTY) != null) s3.setEndpoint(System.getProperty(ENDPOINT_PROPERTY));
        // Zero means no measured skew, so the client keeps its own clock. A value saved by an
        // earlier retry applies to this first attempt.
        if (Belteto.currentUser.s3TimeDiff != 0)
            s3.setTimeOffset(Belteto.currentUser.s3TimeDiff);
        GetObjectRequest request = new GetObjectRequest(sourceBucket, destinationFileName);
        if (uploadedETag != null) {
            request.setNonmatchingETagConstraints(unmodifiedfiles);
        }
        try {
            s3Object = s3.getObject(request);
        } catch (AmazonServiceException e) {
            switch (e.getStatusCode()) {
                case 403:
                    // Only clock skew leads to a retry. Any other 403 fails as the default does.
                    if (e.getErrorCode().equalsIgnoreCase("RequestTimeTooSkewed")) {
                        rejectedByServer = true;
                        ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_012 HTTP Status Code: "
                                + e.getStatusCode() + " Msg: " + e.getMessage());
                        break;
                    }
                default:
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_001 HTTP Status Code: "
                            + e.getStatusCode() + " Msg: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
            }
        } catch (AmazonClientException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_007: " + e.getMessage());
            return new StatusCode(1001, e.getMessage());
        }

        // The retry reuses the same client and request. If the measured offset is 0 (the HEAD
        // failed, the Date could not be parsed, or the clocks agree), no retry is sent and
        // s3Object stays null, so the call ends with 304.
        if (rejectedByServer) {

            int offset = getServerTimeOffset();
            if (offset != 0) {
                // The measured offset, in seconds, replaces whatever offset the client had.
                s3.setTimeOffset(offset);
                try {
                    s3Object = s3.getObject(request);

                } catch (AmazonServiceException e) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_010 HTTP Status Code: "
                            + e.getStatusCode() + " Msg: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
                } catch (AmazonClientException e) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_011: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
                }
            }
            // Saved even when it is 0, which clears any earlier offset so later transfers start
            // without one.
            Belteto.currentUser.s3TimeDiff = offset;
        }


        // Null means either the ETag constraint was met (the object is unchanged) or a skewed
        // request was not retried.
        if (s3Object == null) {
            return new StatusCode(304, "");
        }

        // Bytes are copied one at a time, and the buffered wrappers turn these single-byte calls
        // into block reads and writes on the underlying streams.
        InputStream in = new BufferedInputStream(s3Object.getObjectContent());
        OutputStream outStream = new BufferedOutputStream(destinationStream);
        int rByte = 0;
        try {
            rByte = in.read();
            // read() returns -1 only at end of stream, so an empty object produces an empty file
            // and still returns 200.
            while (rByte != -1) {
                outStream.write(rByte);
                rByte = in.read();
            }
        } catch (IOException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_002: " + e.getMessage());
            // Closing outStream also closes destinationStream and flushes whatever was buffered,
            // so the bytes copied before the failure stay in the file.
            try {
                outStream.close();
                in.close();
            } catch (IOException e2) {
                ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_003: " + e2.getMessage());
            }
            return StatusCode.STATUS_ERROR_1001;
        }
        try {
            // ensure that the buffer is empty
            outStream.flush();
            // close the stream
            outStream.close();
            // Closing in also closes the S3 object's content stream beneath it.
            in.close();
        } catch (IOException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_003: " + e.getMessage());
            return StatusCode.STATUS_ERROR_1001;
        }


        // 200 is returned only after the full body has been written, flushed and both streams
        // closed.
        return new StatusCode(200, "");
    }

    /**
     * Uploads a file from the app's private files directory to destinationBucket under
     * destinationFileName. It returns 1000 when the put completes, and 1001 on the failures
     * returned below.
     */
    public static StatusCode uploadObject(Context context, String uploadFilename, String destinationFileName, String destinationBucket) {
        PutObjectRequest request;

        Boolean rejectedByServer = false;

        AWSCredentials credentials = Belteto.currentUser.getAwsCredentials();
        ClientConfiguration clientConfiguration = new ClientConfiguration();
        clientConfiguration.setProtocol(Protocol.HTTPS);
        String proxyHost = DeviceUtils.getProxyHost(context);
        if (proxyHost != null && !proxyHost.equals("")) {
            int proxyPort = DeviceUtils.getProxyPort(context);
            clientConfiguration.setProxyHost(proxyHost);
            clientConfiguration.setProxyPort(proxyPort);
        }
        // Names are resolved relative to getFilesDir, so uploadFilename must be a bare name or a
        // path inside the app's private files directory.
        ContextWrapper cw = new ContextWrapper(context);
        File sourceDir = cw.getFilesDir();
        File fileToUpload = new File(sourceDir, uploadFilename);
        // A missing file fails here, before the S3 client is created and before any network
        // traffic.
        if (!fileToUpload.exists()) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_HIGH, "E_01_006");
            return StatusCode.STATUS_ERROR_1001;
        }
        ObjectMetadata metadata = new ObjectMetadata();
        metadata.setContentLength(fileToUpload.length());
        metadata.setContentType("");
        AmazonS3Client s3 = new AmazonS3Client(credentials, clientConfiguration);
        if (System.getProperty(ENDPOINT_PROPERTY) != null) s3.setEndpoint(System.getProperty(ENDPOINT_PROPERTY));
        if (Belteto.currentUser.s3TimeDiff != 0)
            s3.setTimeOffset(Belteto.currentUser.s3TimeDiff);
        // The File-based request lets the SDK read the file itself, and the same request object is
        // sent again on the skew retry.
        request = new PutObjectRequest(destinationBucket, destinationFileName, fileToUpload);
        try {
            s3.putObject(request);
        } catch (AmazonServiceException e) {
            switch (e.getStatusCode()) {
                case 400:
                    // ExpiredToken is the only 400 that is not logged. Every 400 fails the upload.
                    if (!e.getErrorCode().equalsIgnoreCase("ExpiredToken"))
                        ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_005"
                                + "HTTP Status Code: " + e.getStatusCode() + "ErrorCode: " + e.getErrorCode());
                    return new StatusCode(1001, e.getMessage());
                case 403:
                    // Only clock skew leads to a retry. Any other 403 fails as the default does.
                    if (e.getErrorCode().equalsIgnoreCase("RequestTimeTooSkewed")) {
                        rejectedByServer = true;
                        ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_013 HTTP Status Code: "
                                + e.getStatusCode() + " Msg: " + e.getMessage());
                        break;
                    }
                default:
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_005"
                            + "HTTP Status Code: " + e.getStatusCode() + "Msg: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
            }

        } catch (AmazonClientException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_004"
                    + " HTTP Status Code: " + e.getMessage());
            return new StatusCode(1001, e.getMessage());
        } catch (java.lang.NullPointerException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_018"
                    + " Msg: " + e.getMessage());
            return new StatusCode(1000, "");
        } catch (Exception e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_017"
                    + "Msg: " + e.getMessage());
            return new StatusCode(1001, e.getMessage());
        }
        // Same skew handling as the download: when the offset is 0 no retry is sent, and control
        // falls through to the 1000 return.
        if (rejectedByServer) {
            int offset = getServerTimeOffset();
            if (offset != 0) {
                s3.setTimeOffset(offset);
                try {
                    s3.putObject(request);

                } catch (AmazonServiceException e) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_014 HTTP Status Code: "
                            + e.getStatusCode() + " Msg: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
                } catch (AmazonClientException e) {
                    ErrorLogger.reportSilently(ErrorLogger.LEVEL_CRITICAL, "E_01_015: " + e.getMessage());
                    return new StatusCode(1001, e.getMessage());
                }
            }
            // Saved even when it is 0, which clears any earlier offset.
            Belteto.currentUser.s3TimeDiff = offset;
        }
        // 1000 marks a finished upload, while downloads use 200.
        return new StatusCode(1000, "");
    }

    // Estimates the local clock's skew (in seconds) from the Date header of a HEAD request to S3
    public static int getServerTimeOffset() {
        Integer timeOffset = 0;
        // A fresh client is made for each call, and its connection manager is shut down on both
        // exit paths so no connections outlive the call.
        HttpClient httpClient = new DefaultHttpClient();
        // Plain HTTP with no credentials, because only the response's Date header is used, not its
        // body.
        final String amazonsURL = "http://s3.amazonaws.com/";
        HttpHead headRequest = new HttpHead(amazonsURL);
        HttpResponse response = null;
        try {
            response = httpClient.execute(headRequest);
        } catch (ClientProtocolException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_01_008: " + e.getMessage());
        } catch (IOException e) {
            ErrorLogger.reportSilently(ErrorLogger.LEVEL_MEDIUM, "E_01_009: " + e.getMessage());
        }
        // No response means the HEAD failed, which gives an offset of 0, the value both callers
        // treat as no skew measured.
        if (response == null) {
            httpClient.getConnectionManager().shutdown();
            return timeOffset;
        }
        int statusCode = response.getStatusLine().getStatusCode();
        // Only a 405 response is read for its Date header; any other status leaves the offset at
        // 0.
        if (statusCode == 405) {
            Header[] requestedHeaders = response.getHeaders("Date");
            if (requestedHeaders[0] != null) {
                long amzTime = parseHttpDate(requestedHeaders[0].getValue());
                // The millisecond difference is turned into seconds before the cast, so a large
                // skew cannot overflow. Example: local clock 12:00:30, server Date 12:00:00, gives
                // 30000 ms and an offset of 30. A positive value means the local clock is ahead.
                int diff = (int) ((System.currentTimeMillis() - amzTime) / 1000);
                // An unparseable Date (0) measures nothing.
                timeOffset = amzTime == 0 ? 0 : diff;
            }
        }
        httpClient.getConnectionManager().shutdown();
        return timeOffset;
    }

    /**
     * Parses an HTTP Date header made of day name, day, month, year, time and zone, and returns
     * epoch milliseconds. Locale.US keeps English day and month names parseable whatever the
     * device locale is. The kk field takes hours 1 to 24. A string that does not fit the pattern
     * gives 0, which getServerTimeOffset treats as no measurement.
     */
    public static long parseHttpDate(String date) {
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, dd MMM yyyy kk:mm:ss Z", Locale.US);
        Date date2 = null;
        long time = 0;
        try {
            date2 = sdf.parse(date);
            time = date2.getTime();
        } catch (ParseException e) {

        }
        return time;
    }
}
