/*
 * Uploads the file attached to a chat message to the wobotbucket S3 bucket off the main thread and
 * records the outcome. doInBackground picks the path by the runtime type of data: job chats go
 * through uploadJobFiles, company chats through uploadCompanyChatFiles, and any other object does
 * nothing. A job chat video ending in .mp4 is first compressed into a new file, and that copy is
 * uploaded; other files go up under their own name. Each transfer listener writes UPLOADED with
 * the stored URL, or FAILED with a null URL, to the local database. For job chats it also updates
 * the message object and the visible comments screen through updateChatStatus.
 */
package hello.wobot.ticketing.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.amazonaws.ClientConfiguration;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferListener;
import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;
import com.vincent.videocompressor.VideoCompress;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.fragment.CommentsFragment;
import hello.wobot.ticketing.pojoClasses.CompanyChatData;
import hello.wobot.ticketing.pojoClasses.JobData;

import java.io.File;

public class UploadFileTask extends AsyncTask<Void, Void, Void> {
    Context context;
    Object data;
    private static String TAG = "UPLOAD_FILE_TASK";
    /**
     * Created in the constructor and shared by all listener callbacks, which use it to save upload
     * status by the message's local id.
     */
    final DatabaseHandler databaseHandler;

    public UploadFileTask(Context context, Object data) {
        this.context = context;
        this.data = data;
        this.databaseHandler = new DatabaseHandler(context);

    }

    @Override
    protected Void doInBackground(Void... voids) {
        if (data instanceof JobData.JobsBean.ChatsBean) {
            uploadJobFiles();
        } else if (data instanceof CompanyChatData.DataBean) {
            uploadCompanyChatFiles();
        }

        return null;
    }

    private void uploadJobFiles() {
        ClientConfiguration clientConfig = new ClientConfiguration();
        clientConfig.setMaxErrorRetry(5);
        clientConfig.setConnectionTimeout(1200000);
        clientConfig.setSocketTimeout(1200000);
        final JobData.JobsBean.ChatsBean chatData = (JobData.JobsBean.ChatsBean) this.data;
        // The extension includes the dot and is compared ignoring case: "clip.MP4" gives ".MP4"
        // and takes the video path. A name with no dot has no extension.
        String extension = chatData.getFile_name().contains(".") ? chatData.getFile_name().substring(chatData.getFile_name().lastIndexOf(".")) : "";

        // Non-video files are uploaded as they are, keyed in the bucket by the message's own file
        // name.
        if (!extension.equalsIgnoreCase(".mp4")) {
            AwsS3Utils.getTransferUtility(context).upload("wobotbucket", chatData.getFile_name(), new File(((JobData.JobsBean.ChatsBean) data).getFile()))
                    .setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            Log.e(TAG, "onStateChanged " + state.name());
                            // On COMPLETED the public URL is built from the same key used for the
                            // upload, saved with UPLOADED against the local id, then pushed to the
                            // message object and the screen. Exceptions here are only logged, so
                            // the row can keep its earlier status.
                            if (state.name().equalsIgnoreCase("COMPLETED")) {
                                try {
                                    String url = Constants.fileStoreUrl + "wobotbucket/" + ((JobData.JobsBean.ChatsBean) data).getFile_name();
                                    databaseHandler.updateUploadStatus(url, String.valueOf(chatData.getLocal_id()), UploadStatus.UPLOADED.toString());
                                    chatData.setUploadStatus(UploadStatus.UPLOADED.toString());
                                    updateChatStatus(chatData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            } else if (state.name().equalsIgnoreCase("FAILED") || state.name().equalsIgnoreCase("CANCELED")) {
                                // Failure and cancellation both store FAILED with no URL.
                                databaseHandler.updateUploadStatus(null, String.valueOf(chatData.getLocal_id()), UploadStatus.FAILED.toString());
                                chatData.setUploadStatus(UploadStatus.FAILED.toString());
                                updateChatStatus(chatData);
                            } else if (state.name().equalsIgnoreCase("IN_PROGRESS")) {
                                chatData.setUploadStatus(UploadStatus.UPLOADING.toString());
                                updateChatStatus(chatData);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            // Progress is only logged; the screen gets a status, not a percentage.
                            Log.e(TAG, "onProgressChanged ID: " + id + " CURRENT: " + current + " TOTAL: " + total);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            // Errors are only logged; the database and screen change only from
                            // onStateChanged.
                            ex.printStackTrace();
                            Log.e(TAG, "onError " + id + " " + ex);
                        }
                    });
        } else {
            // The compressed copy is named from the current time in milliseconds plus the original
            // extension, so a clock of 1234 with ".MP4" gives "1234.MP4", kept apart from the
            // source file.
            final String fileName = System.currentTimeMillis() + extension;
            final File file = new File(CommonMethods.createDir().getAbsolutePath(), fileName);
            // Reads the original path from the message and writes the medium-quality result to the
            // new file; the callbacks below run when compression ends.
            VideoCompress.compressVideoMedium(chatData.getFile(), file.getAbsolutePath(), new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    // The upload starts only after compression succeeds. onFail marks the row
                    // FAILED, so a tap can retry it.
                    AwsS3Utils.getTransferUtility(context).upload("wobotbucket", file.getName(), file).setTransferListener(new TransferListener() {
                        @Override
                        public void onStateChanged(int id, TransferState state) {
                            Log.d(TAG, "onStateChanged " + state.name());
                            if (state.name().equalsIgnoreCase("COMPLETED")) {
                                try {
                                    // The stored URL points at the compressed file's generated
                                    // name, not at the message's original file name.
                                    String url = Constants.fileStoreUrl + "wobotbucket/" + file.getName();
                                    databaseHandler.updateUploadStatus(url, String.valueOf(chatData.getLocal_id()), UploadStatus.UPLOADED.toString());
                                    chatData.setUploadStatus(UploadStatus.UPLOADED.toString());
                                    updateChatStatus(chatData);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            } else if (state.name().equalsIgnoreCase("FAILED") || state.name().equalsIgnoreCase("CANCELED")) {
                                databaseHandler.updateUploadStatus(null, String.valueOf(chatData.getLocal_id()), UploadStatus.FAILED.toString());
                                chatData.setUploadStatus(UploadStatus.FAILED.toString());
                                updateChatStatus(chatData);
                            } else if (state.name().equalsIgnoreCase("IN_PROGRESS")) {
                                chatData.setUploadStatus(UploadStatus.UPLOADING.toString());
                                updateChatStatus(chatData);
                            }
                        }

                        @Override
                        public void onProgressChanged(int id, long current, long total) {
                            Log.e(TAG, "onProgressChanged ID: " + id + " CURRENT: " + current + " TOTAL: " + total);
                        }

                        @Override
                        public void onError(int id, Exception ex) {
                            ex.printStackTrace();
                            Log.e(TAG, "onError " + id + " " + ex);
                        }
                    });

                }

                @Override
                public void onFail() {
                    // A failed compression is recorded just like a failed upload, with no URL.
                    databaseHandler.updateUploadStatus(null, String.valueOf(chatData.getLocal_id()), UploadStatus.FAILED.toString());
                    chatData.setUploadStatus(UploadStatus.FAILED.toString());
                    updateChatStatus(chatData);
                }

                @Override
                public void onProgress(float percent) {
                }
            });

        }
    }

    /**
     * IS_VISIBLE is a static reference to the comments screen; when it is null, only the database
     * and the message object hold the new status. Any exception from the screen is caught, so the
     * transfer callback keeps running.
     */
    private void updateChatStatus(JobData.JobsBean.ChatsBean chatData) {
        try {
            if (CommentsFragment.IS_VISIBLE != null) {
                CommentsFragment.IS_VISIBLE.updateChatUploadStatus(chatData);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Company chats skip compression and get no message-object or screen updates. Only the
     * database row changes, keyed by getLocalId.
     */
    private void uploadCompanyChatFiles() {
        final CompanyChatData.DataBean chatData = (CompanyChatData.DataBean) data;
        AwsS3Utils.getTransferUtility(context).upload("wobotbucket", chatData.getFile_name(), new File(((CompanyChatData.DataBean) data).getFile()))
                .setTransferListener(new TransferListener() {
                    @Override
                    public void onStateChanged(int id, TransferState state) {
                        Log.d(TAG, "onStateChanged " + state.name());
                        if (state.name().equalsIgnoreCase("COMPLETED")) {
                            try {
                                String url = Constants.fileStoreUrl + "wobotbucket/" + ((CompanyChatData.DataBean) data).getFile_name();
                                databaseHandler.updateCompanyChatUploadStatus(url, String.valueOf(chatData.getLocalId()), UploadStatus.UPLOADED.toString());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else if (state.name().equalsIgnoreCase("FAILED") || state.name().equalsIgnoreCase("CANCELED")) {
                            databaseHandler.updateCompanyChatUploadStatus(null, String.valueOf(chatData.getLocalId()), UploadStatus.FAILED.toString());
                        }
                    }

                    @Override
                    public void onProgressChanged(int id, long current, long total) {
                        Log.d(TAG, "onProgressChanged ID: " + id + " CURRENT: " + current + " TOTAL: " + total);
                    }

                    @Override
                    public void onError(int id, Exception ex) {
                        Log.d(TAG, "onError");
                        ex.printStackTrace();
                    }
                });
    }
}
