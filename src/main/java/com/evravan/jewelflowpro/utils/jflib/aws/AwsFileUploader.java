/*
 * Turns a local file or a content URI into an S3 upload. The compress path decodes the image and
 * re-encodes it to a cache file. Both paths then build a Cognito identity client, a caching
 * credentials provider and an S3 client on each call, and hand the file to TransferUtility.
 * Transfer events are forwarded to the callbacks as they arrive, and any exception thrown during
 * setup is reported through fail.
 */
package com.evravan.jewelflowpro.utils.jflib.aws;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.regions.Region;
import com.amazonaws.regions.Regions;
import com.amazonaws.services.cognitoidentity.AmazonCognitoIdentityClient;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;
import com.evravan.jewelflowpro.common.interfaces.AwsFileUploadCallBacks;
import com.evravan.jewelflowpro.utils.SingletonClass;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Uploads one file to S3 through TransferUtility and reports to AwsFileUploadCallBacks.
 * awsPath is "<bucket>/<folder>" (the bucket comes from the screenshot_bucket_name setting), the
 * credentials from the Cognito identity pool of the identity_pool_id setting. When the aws_endpoint
 * setting names an address, the Cognito and S3 requests go there (S3 path style, "/<bucket>/<key>")
 * instead of to AWS. A failure before the transfer starts is reported as onError and then the
 * FAILED state.
 */
public class AwsFileUploader {

    /**
     * The S3 client's region is fixed here and does not depend on the identity pool's region.
     */
    private static final Regions S3_REGION = Regions.AP_SOUTHEAST_1;

    /**
     * Supplies the content resolver, the cache folder and the application context.
     */
    private final Activity activity;
    private final AwsFileUploadCallBacks callBacks;

    public AwsFileUploader(Activity activity, AwsFileUploadCallBacks callBacks) {
        this.activity = activity;
        this.callBacks = callBacks;
    }

    /**
     * Re-encodes the image as JPEG (quality 70) in the cache folder and uploads that copy.
     */
    public void setFileToUploadWithCompress(String awsPath, String fileName, Uri uri) {
        try {
            // Named fileName inside the cache folder; an existing file with that name is
            // overwritten.
            File compressed = new File(activity.getCacheDir(), fileName);
            InputStream in = activity.getContentResolver().openInputStream(uri);
            // decodeStream returns null for data that is not an image; compress then throws
            // NullPointerException, which is caught and reported through fail.
            Bitmap bitmap = BitmapFactory.decodeStream(in);
            in.close();
            // try-with-resources closes the JPEG file before the upload starts, so the whole file
            // is on disk.
            try (OutputStream out = new FileOutputStream(compressed)) {
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, out);
            }
            // The key sent is fileName; the source behind the URI is left unchanged.
            setFileToUpload(awsPath, fileName, compressed);
        } catch (Exception e) {
            fail(e);
        }
    }

    public void setFileToUpload(String awsPath, String fileName, File file) {
        try {
            String poolId = SingletonClass.getinstance().AMAZON_POOL_ID;
            String endpoint = SingletonClass.getinstance().settings.get("aws_endpoint");
            // A missing or empty setting keeps the default endpoints.
            boolean ownEndpoint = endpoint != null && !endpoint.isEmpty();
            // An identity pool id reads "<region>:<uuid>".
            AmazonCognitoIdentityClient identityClient = new AmazonCognitoIdentityClient(new AnonymousAWSCredentials(), new ClientConfiguration());
            // The region is the text before the first colon of the pool id. A null id, or a prefix
            // that is not a known region name, makes this step throw, and fail reports it.
            identityClient.setRegion(Region.getRegion(Regions.fromName(poolId.split(":")[0])));
            if (ownEndpoint) identityClient.setEndpoint(endpoint);
            // The identity client set up above is passed in, so credential fetches go to the
            // chosen region and endpoint.
            CognitoCachingCredentialsProvider credentials = new CognitoCachingCredentialsProvider(
                    activity.getApplicationContext(), null, poolId, null, null, identityClient, null);
            AmazonS3Client s3 = new AmazonS3Client(credentials, Region.getRegion(S3_REGION));
            if (ownEndpoint) {
                s3.setEndpoint(endpoint);
                s3.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).build());
            }
            // The network-loss handler is set up before TransferUtility is built; the utility uses
            // it to pause and resume transfers when the connection drops.
            TransferNetworkLossHandler.getInstance(activity.getApplicationContext());
            TransferUtility transferUtility = TransferUtility.builder()
                    .context(activity.getApplicationContext())
                    .s3Client(s3)
                    .build();
            // The listener is attached to the observer that upload returns and receives transfer
            // events from then on.
            transferUtility.upload(awsPath, fileName, file).setTransferListener(new TransferListener() {
                @Override
                public void onStateChanged(int id, TransferState state) {
                    callBacks.onUploadStateChange(state);
                    // On COMPLETED, onUploadStateChange runs first and onSuccess after it.
                    if (state == TransferState.COMPLETED) {
                        callBacks.onSuccess();
                    }
                }

                @Override
                public void onProgressChanged(int id, long bytesCurrent, long bytesTotal) {
                    // The multiply is done in long, so large files do not overflow; for example,
                    // 512 of 2048 bytes gives 25. A total of 0 or less gives 0.
                    int progress = bytesTotal > 0 ? (int) (bytesCurrent * 100 / bytesTotal) : 0;
                    callBacks.onProgressChange(progress, bytesCurrent, bytesTotal);
                }

                @Override
                public void onError(int id, Exception ex) {
                    // Only onError is sent here; any state change arrives through onStateChanged.
                    callBacks.onError(ex);
                }
            });
        } catch (Exception e) {
            fail(e);
        }
    }

    /**
     * Sends onError and then FAILED, so an end-state counter such as AwsMultiFileUploader's still
     * counts a setup failure.
     */
    private void fail(Exception e) {
        callBacks.onError(e);
        callBacks.onUploadStateChange(TransferState.FAILED);
    }
}
