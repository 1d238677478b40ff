/*
 * Shows the comment thread of one job and lets the user add text or files to it. On creation the
 * fragment reads the job's ids from the hosting activity's intent, then a Volley POST fetches the
 * thread, which is parsed into chatlist and drawn by JobChatAdapter. A text comment is posted
 * first, added to the list on success and followed a second later by a fresh fetch. Files from the
 * gallery, the file manager, the camera or a compressed video are staged in the static
 * Constants.pathList and the index-aligned attachedFiles names until send, when sendFileAction
 * copies each one and stores a PENDING row in the local database. Retries and status changes come
 * back through the adapter callbacks and updateChatUploadStatus, which match rows by local id.
 */
package hello.wobot.ticketing.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ContentUris;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.vincent.videocompressor.VideoCompress;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.AttachedFilesAdapter;
import hello.wobot.ticketing.adapter.JobChatAdapter;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.enumClasses.UploadStatus;
import hello.wobot.ticketing.interfaces.OnClickInterface;
import hello.wobot.ticketing.pojoClasses.JobData;
import hello.wobot.ticketing.utils.AppConstants;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.CustomProgressDialog;
import hello.wobot.ticketing.utils.FullScreenImage;
import hello.wobot.ticketing.utils.ImageUtility;
import hello.wobot.ticketing.utils.UploadFileTask;

import java.io.File;
import java.net.URISyntaxException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * JobChatAdapter calls back here for row taps (download, open, retry upload), AttachedFilesAdapter
 * calls onClick(int, String) to unstage a file, and View.OnClickListener serves the four buttons
 * in the compose bar.
 */
public class CommentsFragment extends Fragment implements View.OnClickListener, JobChatAdapter.OnChatItemClick, OnClickInterface {
    /**
     * It only has to differ from the request codes LOAD_IMAGE, LOAD_FILE and CAPTURE_PHOTO handled
     * in onActivityResult.
     */
    private static final int ARC_VIDEO_REQUEST_CODE = 52;
    private static String TAG = "COMMENTS_FRAGMENT";
    private static final String jobTemplate = "3";
    /**
     * Absolute path chosen in cameraAction before the camera app is launched; onActivityResult
     * reads it back under CAPTURE_PHOTO, so it must outlive the round trip to the camera app.
     */
    private String cameraPath = "";
    /**
     * Source of the current staging: "gallery", "file" or "camera". sendFileAction compares it
     * with "Camera" ignoring case, so the lowercase "camera" stored after a photo still matches.
     */
    private String fileType = "";
    /**
     * Static handle to the instance whose page is showing: it is set in onCreateView and when the
     * page becomes visible, and set to null when the page is hidden or the view is destroyed.
     */
    public static CommentsFragment IS_VISIBLE;
    private String imagePath = "";
    /**
     * The same list object is the backing data of chatAdapter, so it is only ever cleared or
     * appended to, never replaced. Positions passed to the adapter callbacks index into it.
     */
    private final List<JobData.JobsBean.ChatsBean> chatlist = new ArrayList<>();
    /**
     * Display names of the staged files. It must stay index-aligned with Constants.pathList,
     * because onClick(int, String) removes the same position from both.
     */
    private final ArrayList<String> attachedFiles = new ArrayList<>();
    @BindView(R.id.listView)
    ListView listView;
    @BindView(R.id.commentsRV)
    RecyclerView commentsRV;
    @BindView(R.id.commentET)
    EditText commentET;
    @BindView(R.id.sendIV)
    ImageView sendIV;
    @BindView(R.id.attchFileIV)
    ImageView attchFileIV;
    @BindView(R.id.cameraIV)
    ImageView cameraIV;
    @BindView(R.id.videoIV)
    ImageView videoIV;
    @BindView(R.id.noComments)
    TextView noComments;
    /**
     * Scratch reference to the most recently staged or sent file; it is reassigned on each staging
     * and read nowhere else.
     */
    File file;
    @BindView(R.id.commentLayout)
    RelativeLayout commentLayout;
    @BindView(R.id.recording_time_text)
    TextView recording_time_text;
    @BindView(R.id.slideText)
    LinearLayout slideText;
    @BindView(R.id.slideToCancelTextView)
    TextView slideToCancelTextView;
    @BindView(R.id.recordIV)
    ImageView recordIV;
    private SharedPreferences sharedPreferences;
    private DatabaseHandler databaseHandler;
    private String jobID;
    /**
     * Stays 0 when the page was opened from a link that carries only the server job id, or when
     * the intent has no "JOBLOCALID" extra.
     */
    private Integer jobLocalID;
    private String fileName;
    private JobChatAdapter chatAdapter;
    private AttachedFilesAdapter adapter;
    private Uri cameraUri;
    private String counter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.comments, container, false);
        ButterKnife.bind(this, view);
        // Constants.pathList is static; the page starts with no files staged, not with those
        // left on an earlier screen.
        Constants.pathList.clear();
        // attachedFiles is the list AttachedFilesAdapter is built on below, so clearing it
        // together with pathList keeps the two aligned at zero items.
        attachedFiles.clear();
        // Set here as well as in setUserVisibleHint, so the handle exists as soon as the view is
        // built, even before any visibility change is reported.
        IS_VISIBLE = CommentsFragment.this;
        commentET.setTypeface(AppController.overPassRegularType);
        attchFileIV.setOnClickListener(this);
        cameraIV.setOnClickListener(this);
        videoIV.setOnClickListener(this);
        sendIV.setOnClickListener(this);
        counter=getActivity().getIntent().getStringExtra("COUNTER123123");


        sharedPreferences = AppController.getSharedPreferences();
        databaseHandler = new DatabaseHandler(getActivity());
        // The adapter keeps attachedFiles by reference, so later changes to that list show once
        // setAttachFileAdapter re-sets the adapter.
        adapter = new AttachedFilesAdapter(getContext(), attachedFiles, this);
        chatAdapter = new JobChatAdapter(getActivity(), chatlist, this);
        commentsRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        commentsRV.setAdapter(chatAdapter);
        // This must run before the fetch below, whose parameters send jobID. When a notification
        // names a job missing from the local database, the activity is finished, but the fetch is
        // still queued.
        fromPreviousIntent();
        setDynamicChatRecyclerView();


        return view;
    }

    /**
     * set dynamic chat recycler view
     */
    private void setDynamicChatRecyclerView() {

        StringRequest volleyJsonObjectRequest = new StringRequest(Request.Method.POST, Constants.urlLogIn, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // Clearing first means a re-fetch replaces the list instead of appending to it,
                // and that also drops the bean sendTextActionnew added locally.
                chatlist.clear();
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    JSONArray jsonArray = jsonObject.getJSONArray("comments");
                    // Every field is read with getString, so an item missing any of these keys
                    // throws JSONException. The catch below then ends parsing at that item, and
                    // the adapter is not notified for that response.
                    if (jsonArray.length() > 0) {

                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            JobData.JobsBean.ChatsBean bean = new JobData.JobsBean.ChatsBean();
                            bean.setType(object.getString("type"));
                            bean.setMessage(object.getString("message"));
                            bean.setFile_name(object.getString("file_name"));
                            bean.setFile(object.getString("file"));
                            bean.setImage(object.getString("image"));
                            bean.setLocation(object.getString("location"));
                            bean.setUser_id(object.getString("user_id"));
                            bean.setTimestamp(object.getString("timestamp"));
                            bean.setTime(object.getString("time"));
                            bean.setName(object.getString("name"));
                            bean.setUser_name(object.getString("user_name"));
                            bean.setThis_user(object.getString("this_user"));
                            bean.setDate(object.getString("date"));
                            bean.setShow_date(object.getString("show_date"));
                            bean.setColor(object.getString("color"));
                            bean.setTitle(object.getString("title"));
                            chatlist.add(bean);
                        }

                    }
                    chatAdapter.notifyDataSetChanged();
                    // The newest comment is last, so the view jumps to the bottom after each load.
                    commentsRV.scrollToPosition(chatlist.size() - 1);
                    noCommentsHandling();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            // A failed fetch shows nothing to the user and leaves the list as it was.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                // Volley calls getParams when it builds the POST body, so jobID and the stored
                // credentials are read at send time, not when the request object is made.
                Map<String, String> params = new HashMap<>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", "fetchComments");
                params.put("room_type", "3");
                params.put("type_id", jobID);

                return params;
            }
        };

        // A new queue is made for every request rather than shared.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // With the cache cleared and caching turned off for this request, every fetch reaches the
        // server instead of returning an earlier thread.
        requestQueue.getCache().clear();
        volleyJsonObjectRequest.setShouldCache(false);
        requestQueue.add(volleyJsonObjectRequest);

    }


    private void fetchComments() {
        try {
            HashMap<String, String> map = new HashMap<>();
            map.put("action", "fetchComments");
            map.put("appId", sharedPreferences.getString("appId", ""));
            map.put("authKey", sharedPreferences.getString("authKey", ""));
            map.put("room_type", "1");
            map.put("job_template", jobTemplate);
            map.put("type_id", jobID);
            WebCall webCall = new WebCall(getActivity(), (CallCompleteCallback) this, map, Constants.FETCH_JOBCOMMENTS_CODE);
            webCall.execute();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    private void fromPreviousIntent() {
        if (getActivity().getIntent().hasExtra("NOTIFICATION")) {
            jobID = getActivity().getIntent().getStringExtra("JOBID");
            JobData.JobsBean jobsBean = databaseHandler.getJobDetails(jobID);
            if (jobsBean == null) {
                CommonMethods.showToast(getActivity(), "Job Not Found");
                getActivity().finish();
                return;
            }
            jobLocalID = jobsBean.getLocal_id();
        } else if (getActivity().getIntent().hasExtra("uri_link_jobId")) {
            jobLocalID = 0;
            jobID = getActivity().getIntent().getStringExtra("uri_link_jobId");
        } else {
            jobLocalID = getActivity().getIntent().getIntExtra("JOBLOCALID", 0);
            jobID = getActivity().getIntent().getStringExtra("JOBID");
        }
    }

    @Override
    public void onClick(View view) {
        // Routes by view id to the four compose-bar buttons; any other id is ignored.
        switch (view.getId()) {
            case R.id.attchFileIV:
                attachFileAction();
                break;
            case R.id.cameraIV:
                cameraAction();
                break;
            case R.id.sendIV:
                sendAction();
                break;
            case R.id.videoIV:
                videoAction();
                break;
        }
    }

    /**
     * Without the camera permission the method only asks for camera and storage access and
     * returns, so recording starts on the next tap once access is granted.
     */
    private void videoAction() {
        // check permission
        if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.REQUEST_PERMISSION);
            }

        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // The recording is capped at 20 seconds and 20971520 bytes, which is 20 × 1024 × 1024,
            // or 20 MiB.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
            takeVideoIntent.putExtra("EXTRA_VIDEO_QUALITY", 0);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20971520);
            // When no installed app handles video capture, the tap does nothing.
            if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, ARC_VIDEO_REQUEST_CODE);
            }
        }
    }

    /**
     * handle captured video and compress it
     */

    private void handleVideoCaptureResponse(Intent data) {

        // Compresses the recorded video into the app's directory and, on success, stages it as the
        // single file to send.
        if (data.getData() == null) {
            return;
        }
        String selectedFilePath = getVideoPath(data.getData());
        // A recording whose path cannot be read is ignored too.
        if (selectedFilePath == null) {
            return;
        }
        // The new name keeps the source extension: "/x/VID_1.mp4" gives ".mp4", so the output is
        // "<millis>.mp4" in CommonMethods.createDir().
        String extension = selectedFilePath.substring(selectedFilePath.lastIndexOf("."));
        final String filename = System.currentTimeMillis() + extension;

        // The dialog cannot be dismissed by the user; only onSuccess or onFail closes it, so the
        // screen stays blocked while compression runs.
        final CustomProgressDialog dialog = new CustomProgressDialog(getActivity());
        dialog.setCancelable(false);
        dialog.show();
        final File file = new File(CommonMethods.createDir().getAbsolutePath(), filename);
        VideoCompress.compressVideoMedium(selectedFilePath, file.getAbsolutePath(), new VideoCompress.CompressListener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess() {
                // Success replaces any earlier staging, so only the compressed video is sent.
                Constants.pathList.clear();
                attachedFiles.clear();
                listView.setVisibility(View.VISIBLE);
                Constants.pathList.add(file.getAbsolutePath());
                attachedFiles.add(file.getName());
                setAttachFileAdapter(attachedFiles);
                showSendMessage();
                dialog.dismiss();
            }

            @Override
            public void onFail() {
                listView.setVisibility(View.GONE);
                dialog.dismiss();
            }

            @Override
            public void onProgress(float percent) {
                // The fraction is truncated for display: 42.7 becomes "42 %".
                dialog.setProgressText(String.valueOf((int) percent) + " %");
            }
        });


    }

    /**
     * Maps a media content URI to a file path through the DATA column of the first row. A missing
     * column throws IllegalArgumentException, which is caught and gives null, and the caller then
     * ignores the recording.
     */
    private String getVideoPath(Uri uri) {
        String[] projection = {MediaStore.Video.Media.DATA};
        try {
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Asks for storage access when it is missing, otherwise offers a dialog with two sources: the
     * image gallery (result under LOAD_IMAGE) or a document picker (result under LOAD_FILE).
     */
    private void attachFileAction() {


        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            // After asking, the dialog is not shown, so the user must tap again.
            requestPermissions(
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                    AppConstants.REQUEST_PERMISSION);

        } else {


            AlertDialog.Builder alertDialogBuilder;
            alertDialogBuilder = new AlertDialog.Builder(getActivity());

            final View layout = getActivity().getLayoutInflater().inflate(
                    R.layout.alertdialog_attach, null);
            alertDialogBuilder.setView(layout);

            TextView gallery = layout.findViewById(R.id.gallery);
            TextView fileManager = layout
                    .findViewById(R.id.file_manager);

            gallery.setTypeface(AppController.helveticaNormalType);
            fileManager.setTypeface(AppController.helveticaNormalType);

            // create alert dialog
            final AlertDialog alertDialog = alertDialogBuilder.create();

            alertDialog.show();

            gallery.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    // On Android 6 and later, permission is checked again at tap time because it
                    // can be revoked while the dialog is open; the dialog stays open after the
                    // request.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

                        if (ContextCompat.checkSelfPermission(getActivity(),
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            requestPermissions(
                                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                                    AppConstants.REQUEST_PERMISSION);

                        } else {
                            galleryIntent();
                            alertDialog.dismiss();
                        }

                    } else {
                        galleryIntent();
                        alertDialog.dismiss();
                    }
                }
            });

            fileManager.setOnClickListener(new View.OnClickListener() {

                public void onClick(View v) {
                    Intent chooseFile = new Intent();

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        chooseFile.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        chooseFile.addCategory(Intent.CATEGORY_OPENABLE);
                        chooseFile.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);

                        chooseFile.setType("*/*");
                    } else {
                        chooseFile.setAction(Intent.ACTION_GET_CONTENT);
                        chooseFile.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        chooseFile.setType("file/*");
                    }
                    startActivityForResult(chooseFile, AppConstants.LOAD_FILE);
                    alertDialog.dismiss();

                }
            });

        }
    }

    /**
     * The photo goes to "<millis>.jpg" in CommonMethods.createDir(). CAPTURE_PHOTO is handled in
     * onActivityResult.
     */
    private void cameraAction() {
        // Both branches launch the camera the same way; on Android 6 and later the camera
        // permission must be granted first, otherwise access is only requested.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {

            if (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{android.Manifest.permission.CAMERA,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.REQUEST_PERMISSION);
            } else {
                Intent intent = new Intent(
                        MediaStore.ACTION_IMAGE_CAPTURE);

                String f = "" + System.currentTimeMillis() + ".jpg";

                File sdImageMainDirectory = new File(CommonMethods.createDir(), f);

                cameraPath = "";
                cameraPath = sdImageMainDirectory.getAbsolutePath();
                // The camera app is told to write the full-size photo to cameraPath through
                // EXTRA_OUTPUT, so the result intent is not read; onActivityResult compresses that
                // file.
                cameraUri = Uri.fromFile(sdImageMainDirectory);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, AppConstants.CAPTURE_PHOTO);
            }
        } else {
            Intent intent = new Intent(
                    MediaStore.ACTION_IMAGE_CAPTURE);
            String f = "" + System.currentTimeMillis() + ".jpg";
            File sdImageMainDirectory = new File(CommonMethods.createDir(), f);
            cameraPath = "";
            cameraPath = sdImageMainDirectory.getAbsolutePath();
            cameraUri = Uri.fromFile(sdImageMainDirectory);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, AppConstants.CAPTURE_PHOTO);
        }
    }

    /**
     * Staged files take precedence over text. The typed text is not sent with them, and
     * sendFileAction empties the text box.
     */
    private void sendAction() {
        Log.e(TAG, "sendAction: " + Constants.pathList);
        if (Constants.pathList.size() > 0) {
            sendFileAction();
        } else {
            // Any non-empty text is accepted, including whitespace only.
            if (commentET.getText().toString().length() > 0) {
                sendTextActionnew();
            } else
                CommonMethods.showToast(getActivity(), "Please enter text.");
        }
    }

    private void sendFileActionNew() {
        String filepath = CommonMethods.saveToStorage(file = new File(Constants.pathList.get(0)), System.currentTimeMillis() + Constants.pathList.get(0).substring(Constants.pathList.get(0).lastIndexOf(".")));
        fileName = new File(filepath).getName();

        StringRequest volleyJsonObjectRequest = new StringRequest(Request.Method.POST, Constants.urlLogIn, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                Log.d("sendfileAction", response);
                try {

                    for (int index = 0; index < Constants.pathList.size(); index++) {
                        if (Constants.pathList.get(index) != null) {
                            file = new File(Constants.pathList.get(index));

                            String filePath = CommonMethods.saveToStorage(file, System.currentTimeMillis() + Constants.pathList.get(index).substring(Constants.pathList.get(index).lastIndexOf(".")));

                            if (filePath != null) {
                                fileName = new File(filePath).getName();

                                JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                                chatsBean.setId("0");
                                chatsBean.setLocalJobID(jobLocalID);
                                chatsBean.setJobID(jobID);
                                chatsBean.setTime(String.valueOf(android.text.format.DateFormat.format("hh:mm aaa",
                                        Calendar.getInstance().getTime())));
                                chatsBean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
                                chatsBean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                                chatsBean.setUser_id(sharedPreferences.getString("appId", ""));
                                chatsBean.setName(sharedPreferences.getString("name", ""));
                                chatsBean.setColor("#38c25b");
                                chatsBean.setShow_date("0");
                                chatsBean.setThis_user("1");
                                chatsBean.setFile(filePath);
                                chatsBean.setFile_name(fileName);
                                chatsBean.setImage(CommonMethods.getFileDisplayUrl(fileName));
                                chatsBean.setType(jobID);
                                chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
                                chatsBean.setMessage("");
                                chatsBean.setUploadStatus(UploadStatus.PENDING.toString());
                                ArrayList<JobData.JobsBean.ChatsBean> chatsBeanArrayList = new ArrayList<>();
                                chatsBeanArrayList.add(chatsBean);
                                chatlist.add(chatsBean);
                                chatAdapter.notifyDataSetChanged();
                                commentsRV.scrollToPosition(chatlist.size() - 1);
                                noCommentsHandling();
                                commentET.setText("");

                                if (fileType.equalsIgnoreCase("Camera")) {
                                    sendJobChatEvent("Job Chat Camera");
                                } else {
                                    sendJobChatEvent("Job Chat AddFiles");
                                }
                            }

                        }
                    }
                    Constants.pathList.clear();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "onErrorResponse: " + error.getMessage());

            }
        }) {

            @Override
            protected Map<String, String> getParams() {
                HashMap<String, String> params = new HashMap<>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", "addComment");
                params.put("type_id", jobID);
                params.put("room_type", "3");
                params.put("message", commentET.getText().toString());
                params.put("file_name", fileName);
                params.put("file", Constants.fileStoreUrl + "example-bucket/" + fileName);
                params.put("template_id", "3");


                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.getCache().clear();
        volleyJsonObjectRequest.setShouldCache(false);
        requestQueue.add(volleyJsonObjectRequest);
    }

    /**
     * Posts the typed text and only after a success response adds a matching local bean, then
     * refreshes from the server. Nothing is added or cleared on error, so the text stays in the
     * box for another try.
     */
    private void sendTextActionnew() {
        StringRequest volleyJsonObjectRequest = new StringRequest(Request.Method.POST, Constants.urlLogIn, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                // The response body is not inspected: any response Volley treats as success adds
                // the bean.
                final JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                chatsBean.setLocalJobID(jobLocalID);
                chatsBean.setJobID(jobID);
                chatsBean.setId("0");
                // The text is read again here, after the post; it is the same text as long as the
                // box was not edited while the request was in flight.
                chatsBean.setMessage(commentET.getText().toString());
                chatsBean.setTime(String.valueOf(android.text.format.DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime())));
                chatsBean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
                chatsBean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                chatsBean.setUser_id(sharedPreferences.getString("appId", ""));
                chatsBean.setName(sharedPreferences.getString("name", ""));
                chatsBean.setColor("#38c25b");
                chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
                chatsBean.setShow_date("0");
                chatsBean.setThis_user("1");
                chatsBean.setFile("");
                chatsBean.setType(jobID);
                // A text comment has no file, so it is marked UPLOADED at once and never shows a
                // retry control.
                chatsBean.setUploadStatus(UploadStatus.UPLOADED.toString());
                chatlist.add(chatsBean);
                chatAdapter.notifyDataSetChanged();
                commentsRV.scrollToPosition(chatlist.size() - 1);
                noCommentsHandling();
                commentET.setText("");
                // After 1000 ms the thread is fetched again, so the locally built bean is replaced
                // by the server's version of the comment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Skipped once the screen has been left.
                        if (isAdded()) {
                            setDynamicChatRecyclerView();
                        }
                    }
                },1000);


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", "addComment");
                params.put("type_id", jobID);
                params.put("room_type", "3");
                // The text goes under "comment".
                params.put("comment", commentET.getText().toString());

                return params;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        requestQueue.getCache().clear();
        volleyJsonObjectRequest.setShouldCache(false);
        requestQueue.add(volleyJsonObjectRequest);

    }
    /**
     * Images only, with multiple selection. The result comes back under LOAD_IMAGE.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, AppConstants.LOAD_IMAGE);
    }

    /**
     * Downloads an attachment into CommonMethods.createDir(), naming it after the last URL
     * segment: ".../a/photo.jpg" is saved as "photo.jpg". Without storage permission the tap does
     * nothing.
     */
    @Override
    public void onDownloadClick(View view, final int position) {
        if (!CommonMethods.checkStoragePermission(getActivity()))
            return;

        final ImageView downloadBTN = view.findViewById(R.id.downloadBTN);
        final ProgressBar progressBar = view.findViewById(R.id.progress_bar);
        // The row's download button is swapped for a spinner at once, and the bean is flagged as
        // downloading so the state is kept in the data as well as in this view.
        downloadBTN.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        chatlist.get(position).setDownloading(true);
        String fileName = chatlist.get(position).getFile().substring(chatlist.get(position).getFile().lastIndexOf("/") + 1);
        AQuery aq = new AQuery(getActivity());
        aq.download(chatlist.get(position).getFile(), new File(CommonMethods.createDir(), fileName), new AjaxCallback<File>() {
            @Override
            public void callback(String url, File file, AjaxStatus status) {
                // The flag is cleared whether the download worked or not; the rebind by
                // notifyItemChanged then redraws the row from the bean.
                chatlist.get(position).setDownloading(false);
                if (file != null) {
                    Toast.makeText(getActivity(), "file downloaded", Toast.LENGTH_SHORT).show();
                } else
                    Toast.makeText(getActivity(), "download failed", Toast.LENGTH_SHORT).show();
                chatAdapter.notifyItemChanged(position);
            }
        });
    }

    /**
     * Opens an attachment only when a non-empty copy already exists in the download directory;
     * otherwise the tap does nothing.
     */
    @Override
    public void onFileItemDownloadClick(View view, int position) {
        String fileName = chatlist.get(position).getFile().substring(chatlist.get(position).getFile().lastIndexOf("/") + 1);
        File file = new File(CommonMethods.createDir(), fileName);
        if (file.exists() && file.length() > 0) {
            String extension = chatlist.get(position).getFile().substring(chatlist.get(position).getFile().lastIndexOf("."));
            try {
                // .jpg, .jpeg and .png open in FullScreenImage, which receives only the file name,
                // not the full path. Other types go to ACTION_VIEW.
                if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") ||
                        extension.equalsIgnoreCase(".png")) {
                    Intent intent = new Intent(getActivity(), FullScreenImage.class);
                    intent.putExtra("imgPath", fileName);
                    getActivity().startActivity(intent);
                } else {
                    Uri path = Uri.fromFile(new File(CommonMethods.createDir(), fileName));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".amr")) {
                        intent.setDataAndType(path, "audio/*");
                    } else {

                        intent.setDataAndType(path, "application/*");
                    }
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Retries an upload only for a row whose status is FAILED; taps on PENDING, UPLOADING or
     * UPLOADED rows do nothing. Without a network connection a toast is shown and nothing starts.
     */
    @Override
    public void onUploadStatusClick(View view, int position) {
        if (!CommonMethods.isNetworkAvailable(getActivity())) {
            CommonMethods.showToast(getActivity(), "check network connection.");
            return;
        }
        if (chatlist.get(position).getUploadStatus().equalsIgnoreCase(UploadStatus.FAILED.toString())) {
            // The task is started, then the row is marked UPLOADING both in the database (by local
            // id) and in the list, and redrawn so the retry control changes state.
            new UploadFileTask(getActivity(), chatlist.get(position)).execute();
            databaseHandler.updateUploadStatus(null, String.valueOf(chatlist.get(position).getLocal_id()),
                    UploadStatus.UPLOADING.toString());
            chatlist.get(position).setUploadStatus(UploadStatus.UPLOADING.toString());
            chatAdapter.notifyItemChanged(position);
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            Log.d(TAG, "fragmentVisible");
            IS_VISIBLE = CommentsFragment.this;
        } else {
            IS_VISIBLE = null;
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared so that no handle to a fragment without views remains after the view is gone.
        IS_VISIBLE = null;
        Log.d(TAG, "onDestroyView " + IS_VISIBLE);
    }

    private void setChatRecyclerView() {
        try {
            chatlist.addAll(databaseHandler.getJobChats(jobLocalID, jobID));
            chatAdapter.notifyDataSetChanged();
            noCommentsHandling();
            commentsRV.scrollToPosition(chatlist.size() - 1);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Adds the typed text as a comment locally, with no network request: the bean is appended,
     * stored through insertJobComments, shown, and the box is cleared.
     */
    public void sendTextAction() {
        try {
            JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
            chatsBean.setLocalJobID(jobLocalID);
            chatsBean.setJobID(jobID);
            chatsBean.setId("0");
            chatsBean.setMessage(commentET.getText().toString());
            chatsBean.setTime(String.valueOf(android.text.format.DateFormat.format("hh:mm aaa", Calendar.getInstance().getTime())));
            chatsBean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
            chatsBean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            chatsBean.setUser_id(sharedPreferences.getString("appId", ""));
            chatsBean.setName(sharedPreferences.getString("name", ""));
            chatsBean.setColor("#38c25b");
            chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
            chatsBean.setShow_date("0");
            chatsBean.setThis_user("1");
            chatsBean.setFile("");
            chatsBean.setType(jobID);
            chatsBean.setUploadStatus(UploadStatus.UPLOADED.toString());
            chatlist.add(chatsBean);
            databaseHandler.insertJobComments(chatsBean, jobLocalID);
            chatAdapter.notifyDataSetChanged();
            commentsRV.scrollToPosition(chatlist.size() - 1);
            noCommentsHandling();
            commentET.setText("");
            sendJobChatEvent("Job Chat Comment");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Turns each staged path into a comment row: the file is copied into storage under a new name,
     * a PENDING bean is stored in the database and appended to the list. It starts no network
     * request itself.
     */
    public void sendFileAction() {
        try {

            for (int index = 0; index < Constants.pathList.size(); index++) {
                if (Constants.pathList.get(index) != null) {


                    // A path with no "." gets no extension.
                    String filePath = CommonMethods.saveToStorage(new File(Constants.pathList.get(index)),
                            System.currentTimeMillis() + (Constants.pathList.get(index).contains(".") ? Constants.pathList.get(index).substring(Constants.pathList.get(index).lastIndexOf(".")) : ""));

                    // A null result from saveToStorage means the copy failed; that file is skipped
                    // with no message and the loop goes on.
                    if (filePath != null) {
                        String fileName = new File(filePath).getName();
                        //make comment and add to database.

                        JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                        chatsBean.setId("0");
                        chatsBean.setLocalJobID(jobLocalID);
                        chatsBean.setJobID(jobID);
                        chatsBean.setTime(String.valueOf(android.text.format.DateFormat.format("hh:mm aaa",
                                Calendar.getInstance().getTime())));
                        // The avatar letter is the first character of the stored name, with "A"
                        // when no name is stored.
                        chatsBean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
                        chatsBean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
                        chatsBean.setUser_id(sharedPreferences.getString("appId", ""));
                        chatsBean.setName(sharedPreferences.getString("name", ""));
                        chatsBean.setColor("#38c25b");
                        chatsBean.setShow_date("0");
                        chatsBean.setThis_user("1");
                        chatsBean.setFile(filePath);
                        chatsBean.setFile_name(fileName);
                        chatsBean.setImage(CommonMethods.getFileDisplayUrl(fileName));
                        chatsBean.setType(jobID);
                        chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        chatsBean.setMessage("");
                        chatsBean.setUploadStatus(UploadStatus.PENDING.toString());
                        ArrayList<JobData.JobsBean.ChatsBean> chatsBeanArrayList = new ArrayList<>();
                        // The database id is copied onto the bean because onUploadStatusClick and
                        // updateChatUploadStatus find rows by local id. When insertJobComments
                        // returns null, the bean keeps its default local id.
                        Integer local_id = databaseHandler.insertJobComments(chatsBean, jobLocalID);
                        if (local_id != null) {
                            chatsBean.setLocal_id(local_id);
                        }
                        chatlist.add(chatsBean);
                        chatAdapter.notifyDataSetChanged();
                        commentsRV.scrollToPosition(chatlist.size() - 1);
                        noCommentsHandling();
                        commentET.setText("");

                        if (fileType.equalsIgnoreCase("Camera")) {
                            sendJobChatEvent("Job Chat Camera");
                        } else {
                            sendJobChatEvent("Job Chat AddFiles");
                        }
                    }

                }
            }
            // Staging is cleared after the loop even if some copies failed. If an exception ends
            // the loop early, the catch skips these lines and the staging stays in place.
            Constants.pathList.clear();
            attachedFiles.clear();
            listView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Request codes: LOAD_IMAGE is the gallery, LOAD_FILE the file manager, CAPTURE_PHOTO the
     * camera photo and
     * ARC_VIDEO_REQUEST_CODE the video. A cancelled picker (any result other than OK) leaves the
     * current staging as it is.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode,
                                 Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == AppConstants.LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                // ClipData is present when several items were picked; a single pick comes back
                // through getData instead.
                if (data.getClipData() != null) {
                    multipleFilesSelction(data, "gallery");
                } else {
                    singleFileSelection(data, "gallery");
                }
            }
        } else if (requestCode == AppConstants.LOAD_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                if (data.getClipData() != null) {
                    multipleFilesSelction(data, "file");
                } else {
                    singleFileSelection(data, "file");
                }
            }
        } else if (requestCode == AppConstants.CAPTURE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                // The file sent is the compressed copy returned by compressImage, while the name
                // shown is that of the original camera file; each list still holds one entry at
                // index 0.
                Constants.pathList.clear();
                attachedFiles.clear();
                listView.setVisibility(View.VISIBLE);
                Constants.pathList.add(ImageUtility
                        .compressImage(cameraPath, getActivity()));
                this.fileType = "camera";
                file = new File(cameraPath);
                attachedFiles.add(file.getName());
                setAttachFileAdapter(attachedFiles);
                showSendMessage();
            }
        } else if (requestCode == ARC_VIDEO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                handleVideoCaptureResponse(data);
            }
        }

        Log.d("File Path", "" + Constants.pathList.size());

    }

    private void showSendMessage() {
        Toast.makeText(getActivity(), "Please press send icon to upload file", Toast.LENGTH_SHORT).show();
    }

    /**
     * Replaces the current staging with the picked items, up to five.
     */
    private void multipleFilesSelction(Intent data, String fileType) {
        Constants.pathList.clear();
        attachedFiles.clear();
        ClipData mClipData = data.getClipData();
        // More than 5 items always reopens the image picker with LOAD_IMAGE, even when the
        // pick came from the file manager.
        if (mClipData.getItemCount() > 5) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, AppConstants.LOAD_IMAGE);
            Toast.makeText(getActivity(), "Please  select maximum five images", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mClipData.getItemCount() > 0) {

            listView.setVisibility(View.VISIBLE);
            for (int i = 0; i < mClipData.getItemCount(); i++) {
                ClipData.Item item = mClipData.getItemAt(i);
                Uri uri = item.getUri();
                // Set inside the loop but the same on every pass; it stays unchanged when the list
                // is empty.
                this.fileType = fileType;
                try {
                    // An item whose path cannot be resolved is skipped.
                    String path = getPath(uri);
                    if (path != null) {
                        Constants.pathList.add(path);
                        file = new File(path);
                        attachedFiles.add(file.getName());
                    }
                } catch (URISyntaxException e) {
                    e.printStackTrace();
                }
            }
            showSendMessage();


        } else {
            // An empty selection hides the staging list.
            listView.setVisibility(View.GONE);
        }
        setAttachFileAdapter(attachedFiles);
    }

    /**
     * The adapter already holds attachedFiles, so re-setting it redraws from the current contents;
     * the height is then set from the children so every staged row shows inside the layout.
     */
    private void setAttachFileAdapter(ArrayList<String> attachedFiles) {
        listView.setAdapter(adapter);
        CommonMethods.setListViewHeightBasedOnChildren(listView);
    }

    //Clear the attach list item and set the data
    private void singleFileSelection(Intent data, String fileType) {
        Constants.pathList.clear();
        attachedFiles.clear();
        String selectedImagePath;
        try {
            selectedImagePath = getPath(data.getData());
            // A path that is null or empty stages nothing and hides the list; fileType is still
            // updated below.
            if (selectedImagePath == null || selectedImagePath.equals("")) {
                listView.setVisibility(View.GONE);
            } else {
                listView.setVisibility(View.VISIBLE);
                Constants.pathList.add(selectedImagePath);
                file = new File(selectedImagePath);
                attachedFiles.add(file.getName());
                showSendMessage();
            }
        } catch (URISyntaxException e) {

            e.printStackTrace();
        }
        this.fileType = fileType;
        setAttachFileAdapter(attachedFiles);

    }

    private JSONObject getCommentJson(String fileName, String fileType) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("job_template", "3");
            jsonObject.put("action", "addComment");
            jsonObject.put("appId", sharedPreferences.getString("appId", ""));
            jsonObject.put("authKey", sharedPreferences.getString("authKey", ""));
            jsonObject.put("comment", "");
            jsonObject.put("file", "");
            jsonObject.put("type_id", "0");
            jsonObject.put("room_type", "2");
            jsonObject.put("file_name", fileName);
            jsonObject.put("file_type", fileType);
            jsonObject.toString();

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    private void noCommentsHandling() {
        if (chatlist.size() > 0) {
            // The "no comments" label shows only while the list is empty.
            noComments.setVisibility(View.GONE);
        } else {
            noComments.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Turns a picker URI into a file system path, or null. Document URIs are first mapped to a
     * queryable URI, then content URIs are read through their DATA column and file URIs give their
     * path directly; any other scheme gives null.
     */
    @SuppressLint("NewApi")
    private String getPath(Uri uri) throws URISyntaxException {
        // API level 19 is Android 4.4, the first with DocumentsContract.
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // Document URIs (KITKAT and later) are first mapped to a queryable URI
        if (needToCheckUri && DocumentsContract.isDocumentUri(getActivity(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                // A document id such as "primary:DCIM/a.jpg" splits into the volume and the
                // relative path; only "DCIM/a.jpg" is appended to the external storage root. The
                // volume part is not used.
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
                final String id = DocumentsContract.getDocumentId(uri);
                // Numeric download document ids are row ids and are parsed as a long. Other ids
                // are queried as they are below.
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                final String type = split[0];
                // A media id such as "image:42" selects the images table and is queried below with
                // "_id=?" and the argument "42".
                if ("image".equals(type)) {
                    uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(type)) {
                    uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else if ("audio".equals(type)) {
                    uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                selection = "_id=?";
                selectionArgs = new String[]{
                        split[1]
                };
            }
        }
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            String[] projection = {
                    MediaStore.Images.Media.DATA
            };
            Cursor cursor = null;
            try {
                cursor = getActivity().getContentResolver()
                        .query(uri, projection, selection, selectionArgs, null);
                // A missing row or any exception while querying gives null, and the cursor is
                // closed in every case.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                if (cursor.moveToFirst()) {
                    return cursor.getString(column_index);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (cursor != null) cursor.close();
            }
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }

        return null;
    }

    /**
     * These three authority checks choose the branch in getPath: external storage, downloads and
     * media documents.
     */
    public static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    public static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    public static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    private void sendJobChatEvent(String msg) {
        if (!sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")
                && !sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {
            sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4");
        }
    }

    /**
     * Called from AttachedFilesAdapter to remove a file from the attached list.
     *
     * @param position
     */
    @Override
    public void onClick(int position, String action) {
        // The same position is removed from both lists to keep them aligned: staged [a, b, c] with
        // position 1 becomes [a, c] in each. The action argument is not read.
        if (attachedFiles.get(position) != null) {
            attachedFiles.remove(position);
        }
        Constants.pathList.remove(position);
        setAttachFileAdapter(attachedFiles);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Applies a new upload status to the row whose local id matches the given bean, searching from
     * the top and stopping at the first match. Only the status is copied, and nothing happens when
     * no row matches.
     */
    public void updateChatUploadStatus(JobData.JobsBean.ChatsBean chatsBean) {
        try {
            Integer position = null;
            for (int index = 0; index < chatlist.size(); index++) {
                if (chatlist.get(index).getLocal_id() == chatsBean.getLocal_id()) {
                    position = index;
                    break;
                }
            }
            if (position != null) {
                chatlist.get(position).setUploadStatus(chatsBean.getUploadStatus());
                chatAdapter.notifyItemChanged(position);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
