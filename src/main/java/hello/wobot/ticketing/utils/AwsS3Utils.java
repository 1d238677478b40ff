package hello.wobot.ticketing.utils;

import android.content.Context;

import com.amazonaws.auth.AnonymousAWSCredentials;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferNetworkLossHandler;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferUtility;
import com.amazonaws.services.s3.AmazonS3Client;
import com.amazonaws.services.s3.S3ClientOptions;

import hello.wobot.ticketing.enumClasses.Constants;

/**
 * Builds the TransferUtility that uploads attachments to the file store at Constants.fileStoreUrl.
 */
public class AwsS3Utils {

    public static TransferUtility getTransferUtility(Context context) {
        // The SDK pauses and resumes transfers on network loss through this handler.
        TransferNetworkLossHandler.getInstance(context.getApplicationContext());
        AmazonS3Client s3Client = new AmazonS3Client(new AnonymousAWSCredentials());
        s3Client.setEndpoint(Constants.fileStoreUrl);
        s3Client.setS3ClientOptions(S3ClientOptions.builder().setPathStyleAccess(true).disableChunkedEncoding().build());
        return TransferUtility.builder().context(context.getApplicationContext()).s3Client(s3Client).build();
    }
}
