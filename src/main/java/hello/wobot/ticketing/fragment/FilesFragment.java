/*
 * Shows a job's chat files and lets the user stage attachments and then send them, or send a typed
 * comment. onCreateView binds the views and clears the shared static Constants.pathList. It then
 * reads the job ids from the activity's intent in fromPreviousIntent and fetches the job's
 * comments over Volley, listing those whose file value contains "http". Gallery, file manager,
 * camera and video results come back through onActivityResult, which resolves each one to a local
 * path, puts it in Constants.pathList and its name in attachedFiles, and shows the names in
 * listView. sendAction then stores each staged path in the local database as a pending chat row,
 * or stores the typed text.
 */
package hello.wobot.ticketing.fragment;

import android.Manifest;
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
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.content.PermissionChecker;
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
import com.vincent.videocompressor.VideoCompress;

import hello.wobot.ticketing.DatabaseHandler;
import hello.wobot.ticketing.R;
import hello.wobot.ticketing.adapter.AttachedFilesAdapter;
import hello.wobot.ticketing.adapter.FilesAdapter;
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

public class FilesFragment extends Fragment implements View.OnClickListener, FilesAdapter.OnChatItemClick, OnClickInterface {

    @BindView(R.id.attchFileIV)
    ImageView attchFileIV;
    @BindView(R.id.noFilesText)
    TextView noFilesText;
    @BindView(R.id.cameraIV)
    ImageView cameraIV;
    @BindView(R.id.videoIV)
    ImageView videoIV;
    @BindView(R.id.commentET)
    EditText commentET;
    @BindView(R.id.sendIV)
    ImageView sendIV;
    @BindView(R.id.noFiles)
    LinearLayout noFiles;
    @BindView(R.id.filesRV)
    RecyclerView filesRV;
    /**
     * Log tag used by setRecyclerView and setUserVisibleHint.
     */
    private static String TAG = "FILES_FRAGMENT";
    private SharedPreferences sharedPreferences;
    private FilesAdapter filesAdapter;
    /**
     * Rows shown by filesAdapter. The adapter is given this same list object, so code that refills
     * it in place must call notifyDataSetChanged, while setRecyclerView replaces the list and
     * builds a new adapter around it.
     */
    private List<JobData.JobsBean.ChatsBean> filesList = new ArrayList<>();
    private Uri cameraUri;
    /**
     * cameraPath is the absolute path the camera writes to, read back when CAPTURE_PHOTO returns.
     * fileType records the source of the last staged attachment ("gallery", "file", "camera" or
     * "video"), and sendFileAction uses it to choose the event name.
     */
    private String cameraPath = "", fileType = "";
    /**
     * Shows attachedFiles in listView. It is created once in onCreateView and reattached by
     * setAttachFileAdapter after each change.
     */
    private AttachedFilesAdapter adapter;
    /**
     * Display names of the staged attachments, kept at the same positions as their paths in
     * Constants.pathList; removal by position in onClick relies on this order.
     */
    private ArrayList<String> attachedFiles = new ArrayList<>();
    @BindView(R.id.listView)
    ListView listView;
    /**
     * Server id of the job, sent as type_id when comments are fetched and stored as jobID and type
     * on each new chat row.
     */
    private String jobID;
    /**
     * Local database id of the job; 0 when the intent gives none or the job came from a uri link.
     */
    private Integer jobLocalID;
    private DatabaseHandler databaseHandler;
    @BindView(R.id.recordIV)
    ImageView recordIV;
    @BindView(R.id.slideText)
    LinearLayout slideText;
    @BindView(R.id.recording_time_text)
    TextView recording_time_text;
    @BindView(R.id.slideToCancelTextView)
    TextView slideToCancelTextView;
    /**
     * Request code for video capture; onActivityResult matches it to hand the result to
     * handleVideoCaptureResponse.
     */
    private static final int ARC_VIDEO_REQUEST_CODE = 52;
    @BindView(R.id.commentLayout)
    RelativeLayout commentLayout;
    /**
     * Last file staged or created for the camera. The picker handlers, CAPTURE_PHOTO and the pre-M
     * camera path reassign it.
     */
    File file;
    /**
     * Path of the stored copy of a compressed video. It is written inside the asynchronous
     * onSuccess callback and staged from there.
     */
    private String imagePath = "";

    public FilesFragment() {
        // Required empty public constructor
    }


    /**
     * The order in this method matters. ButterKnife.bind must run before any bound view is
     * touched, the adapter and sharedPreferences must exist before the fetch, and
     * fromPreviousIntent must set jobID before setDynamicChatRecyclerView queues the request whose
     * params read it.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.files_fragment, container, false);
        ButterKnife.bind(this, view);
        // Constants.pathList is static; the page starts with no files staged, not with those
        // left on an earlier screen.
        Constants.pathList.clear();
        attachedFiles.clear();
        databaseHandler = new DatabaseHandler(getActivity());
        sharedPreferences = AppController.getSharedPreferences();
        // filesAdapter gets filesList itself, so the fetch handler can clear and refill the list
        // and then only needs to notify.
        filesAdapter = new FilesAdapter(getActivity(), this, filesList);
        filesRV.setLayoutManager(new LinearLayoutManager(getActivity()));
        filesRV.setAdapter(filesAdapter);
        // The attachment adapter wraps attachedFiles and gets this fragment as its
        // OnClickInterface, whose onClick(position, ...) removes a staged item.
        adapter = new AttachedFilesAdapter(getContext(), attachedFiles,this);
        noFilesText.setTypeface(AppController.avenirBookType);
        attchFileIV.setOnClickListener(this);
        cameraIV.setOnClickListener(this);
        videoIV.setOnClickListener(this);
        sendIV.setOnClickListener(this);
        fromPreviousIntent();
        setDynamicChatRecyclerView();

        return view;
    }

    /**
     * Posts a fetchComments request for this job (room_type "3", type_id jobID) with the stored
     * appId and authKey. It then rebuilds filesList from the "comments" array of the reply. It
     * runs on create and again one second after a text comment is stored.
     */
    private void setDynamicChatRecyclerView() {
        StringRequest request = new StringRequest(Request.Method.POST, Constants.urlLogIn,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("responsefile", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // getJSONArray throws when "comments" is absent; the catch below then
                            // leaves filesList and the views as they were.
                            JSONArray jsonArray = jsonObject.getJSONArray("comments");
                            // The list is cleared before parsing, so a reply with an empty array
                            // ends in the no-files layout.
                            filesList.clear();
                            if (jsonArray.length() > 0) {
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject commentObject = jsonArray.getJSONObject(i);
                                    JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
                                    // Each listed key must be present in every comment object; a
                                    // missing one throws JSONException and jumps straight to the
                                    // catch.
                                    chatsBean.setFile_name(commentObject.getString("file_name"));
                                    chatsBean.setFile(commentObject.getString("file"));
                                    chatsBean.setImage(commentObject.getString("image"));
                                    chatsBean.setTimestamp(commentObject.getString("timestamp"));
                                    chatsBean.setTime(commentObject.getString("time"));
                                    chatsBean.setName(commentObject.getString("name"));
                                    chatsBean.setDate(commentObject.getString("date"));
                                    chatsBean.setShow_date(commentObject.getString("show_date"));
                                    // Only comments whose file value contains "http" are kept. For
                                    // example, a text-only comment with file "" is skipped, while
                                    // one whose file is a URL is listed.
                                    if (chatsBean.getFile().contains("http")) {
                                        filesList.add(chatsBean);
                                    }
                                }
                            }
                            // The no-files layout and RecyclerView visibility are set from the new
                            // size before the adapter redraws.
                            noFilesHandling();
                            filesAdapter.notifyDataSetChanged();

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }, new Response.ErrorListener() {
            // A failed request leaves filesList and the views unchanged.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("appId", sharedPreferences.getString("appId", ""));
                params.put("authKey", sharedPreferences.getString("authKey", ""));
                params.put("action", "fetchComments");
                params.put("room_type", "3");
                params.put("type_id", jobID);
                return params;
            }
        };
        // Each call builds its own queue on the application context, so the queue does not hold
        // the fragment's activity.
        RequestQueue requestQueue = Volley.newRequestQueue(getContext().getApplicationContext());
        // The queue serves this one request, so its threads end once it has finished.
        requestQueue.addRequestFinishedListener(finished -> requestQueue.stop());
        // Clearing the cache and turning caching off make every call go to the network, so the
        // refresh after sending a comment sees fresh data.
        requestQueue.getCache().clear();
        request.setShouldCache(false);
        requestQueue.add(request);

    }

    /**
     * Sets jobID and jobLocalID from the launching activity's intent, checking three cases in
     * order. A NOTIFICATION extra looks the job up in the local database by JOBID and finishes the
     * activity when it is not there. A uri_link_jobId extra gives only the server id, with local
     * id 0. Otherwise JOBLOCALID (default 0) and JOBID are read directly.
     */
    private void fromPreviousIntent() {
        if (getActivity().getIntent().hasExtra("NOTIFICATION")) {
            jobID = getActivity().getIntent().getStringExtra("JOBID");
            JobData.JobsBean jobDetail = databaseHandler.getJobDetails(jobID);
            if (jobDetail == null) {
                CommonMethods.showToast(getActivity(), "Job Not Found");
                // finish() does not end onCreateView, so the comment fetch is still queued with
                // this jobID.
                getActivity().finish();
            } else {
                // The local id comes from the stored job so chat rows written later attach to the
                // right local record.
                jobLocalID = jobDetail.getLocal_id();
            }
        } else if (getActivity().getIntent().hasExtra("uri_link_jobId")) {
            jobLocalID = 0;
            jobID = getActivity().getIntent().getStringExtra("uri_link_jobId");
        } else {
            jobLocalID = getActivity().getIntent().getIntExtra("JOBLOCALID", 0);
            jobID = getActivity().getIntent().getStringExtra("JOBID");
        }
    }

    /**
     * Loads the file rows from the local database instead of the server. It clears the old list,
     * replaces filesList with the rows from getFilesList and sets a fresh adapter around the new
     * list object, because the old adapter still holds the old list.
     */
    private void setRecyclerView() {
        try {
            filesList.clear();
            filesList = databaseHandler.getFilesList(jobLocalID, jobID);
            filesRV.setLayoutManager(new LinearLayoutManager(getActivity()));
            filesAdapter = new FilesAdapter(getActivity(), this, filesList);
            filesRV.setAdapter(filesAdapter);
            noFilesHandling();
            Log.d(TAG, filesList.size() + "");
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Dispatches the four bound buttons; any other view id does nothing.
     */
    @Override
    public void onClick(View view) {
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
     * When CAMERA is not granted, the user is asked for camera and storage permissions and nothing
     * is recorded on this tap. Below M nothing happens at all in that case. Recording starts on a
     * later tap once the permission is granted.
     */
    private void videoAction() {
        if (ContextCompat.checkSelfPermission(getActivity(),
                Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.REQUEST_PERMISSION);
            }
        } else {
            Intent takeVideoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
            // Limits the recording to 20 seconds and 20 * 1024 * 1024 = 20,971,520 bytes.
            takeVideoIntent.putExtra(MediaStore.EXTRA_DURATION_LIMIT, 20);
            takeVideoIntent.putExtra("EXTRA_VIDEO_QUALITY", 0);
            takeVideoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 20 * 1024 * 1024);// 20 MB size limit
            // resolveActivity returns null when no installed app handles video capture, and the
            // tap then does nothing.
            if (takeVideoIntent.resolveActivity(getActivity().getPackageManager()) != null) {
                startActivityForResult(takeVideoIntent, ARC_VIDEO_REQUEST_CODE);
            }
        }
    }

    /**
     * Turns the recorded video's Uri into a file path and stages it as the only attachment. The
     * copy is named with the current milliseconds plus the original extension. For example,
     * /x/VID_1.mp4 saved at 123456 ms becomes 123456.mp4. A null Uri or an unresolved path returns
     * without changing the staged list.
     */
    private void handleVideoCaptureResponse(Intent intent) {
        if (intent.getData() == null)
            return;
        String videoPath = getVideoPath(intent.getData());
        if (videoPath == null)
            return;
        // The extension keeps its dot, for example ".mp4", so it can be appended straight to the
        // millisecond name.
        String uriExtension = videoPath.substring(videoPath.lastIndexOf("."));
        String imageName = (System.currentTimeMillis()) + uriExtension;

        File videoFile = new File(videoPath);
        long sizeInBytes = videoFile.length();
        // Videos larger than 15 MB are compressed before attaching
        long MAX_TIME = 15 * 1024 * 1024;
        if (sizeInBytes > MAX_TIME) {
            final CustomProgressDialog progressDialog = new CustomProgressDialog(getActivity());
            progressDialog.setCancelable(false);
            progressDialog.show();
            // The compressed output is written under CommonMethods.createDir() with the new
            // millisecond name.
            final File file = new File(CommonMethods.createDir().getAbsolutePath(), imageName);
            // Compression runs asynchronously. The dialog cannot be cancelled and stays up until
            // onSuccess or onFail dismisses it, and those callbacks update the attachment list.
            VideoCompress.compressVideoMedium(videoPath, file.getAbsolutePath(), new VideoCompress.CompressListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onSuccess() {
                    String imageName = file.getName();
                    if (file.exists()) {
                        // saveToStorage makes a copy with the same name and returns its path. That
                        // path is what gets staged, so the temporary compressed file can be
                        // deleted afterwards.
                        imagePath = CommonMethods.saveToStorage(file, imageName);
                    }

                    // Staging replaces any earlier attachments, so only one video is pending at a
                    // time.
                    Constants.pathList.clear();
                    attachedFiles.clear();
                    listView.setVisibility(View.VISIBLE);
                    Constants.pathList.add(imagePath);
                    attachedFiles.add(imageName);
                    setAttachFileAdapter(attachedFiles);
                    if (file.exists()) {
                        file.delete();
                    }

                    progressDialog.dismiss();
                }

                @Override
                public void onFail() {
                    listView.setVisibility(View.GONE);
                    progressDialog.dismiss();
                }

                @Override
                public void onProgress(float percent) {
                    // The percentage is truncated, not rounded; for example 42.7 shows as "42 %".
                    progressDialog.setProgressText(String.valueOf((int) percent) + " %");
                }
            });
        } else {
            // Videos at or under the limit skip compression and are copied directly under the new
            // name.
            String savedVideoPath = CommonMethods.saveToStorage(new File(videoPath), imageName);
            File file = new File(savedVideoPath);
            Constants.pathList.clear();
            attachedFiles.clear();
            listView.setVisibility(View.VISIBLE);
            Constants.pathList.add(savedVideoPath);
            attachedFiles.add(file.getName());
            setAttachFileAdapter(attachedFiles);
        }
    }

    /**
     * Reads the DATA column for the Uri through managedQuery, whose cursor the activity manages
     * and closes. It returns the first row's value, or null when getColumnIndexOrThrow throws
     * IllegalArgumentException because the column is absent.
     */
    private String getVideoPath(Uri uri) {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = getActivity().managedQuery(uri, projection, null, null, null);
            int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Only logs when the fragment becomes visible to the user; no data is reloaded here.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            Log.d(TAG, "fragmentVisible");
        }
    }

    /**
     * Once checkStoragePermission passes, shows a two-choice dialog. Gallery goes through
     * galleryIntent under LOAD_IMAGE, and file manager opens a multi-select picker under
     * LOAD_FILE. When the check fails, no dialog appears on this tap.
     */
    private void attachFileAction() {
        if (CommonMethods.checkStoragePermission(getActivity())) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            LayoutInflater inflater = getActivity().getLayoutInflater();
            View dialogView = inflater.inflate(R.layout.alertdialog_attach, null);
            builder.setView(dialogView);
            TextView gallery = dialogView.findViewById(R.id.gallery);
            TextView file_manager = dialogView.findViewById(R.id.file_manager);
            gallery.setTypeface(AppController.helveticaNormalType);
            file_manager.setTypeface(AppController.helveticaNormalType);
            final AlertDialog dialog = builder.create();
            dialog.show();
            gallery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    galleryIntent();
                    dialog.dismiss();
                }
            });
            file_manager.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent();
                    // Pick multiple
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        intent.setAction(Intent.ACTION_OPEN_DOCUMENT);
                        intent.addCategory(Intent.CATEGORY_OPENABLE);
                        intent.putExtra(Intent.EXTRA_LOCAL_ONLY, true);
                        intent.putExtra(intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setType("*/*");
                    } else {
                        intent.setAction(Intent.ACTION_GET_CONTENT);
                        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
                        intent.setType("file/*");
                    }
                    // Each chosen item reaches onActivityResult, which sends it to
                    // multipleFilesSelction or singleFileSelection with the label "file".
                    startActivityForResult(intent, AppConstants.LOAD_FILE);
                    dialog.dismiss();
                }
            });
        }
    }

    /**
     * Launches the camera with EXTRA_OUTPUT set to a new file under CommonMethods.createDir(). On
     * M and above CAMERA is checked first, and a missing permission only triggers the request.
     * Below M the launch is the same, except that the new file is also stored in the field file.
     */
    private void cameraAction() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (ContextCompat.checkSelfPermission(getActivity(),
                    Manifest.permission.CAMERA)
                    != PermissionChecker.PERMISSION_GRANTED) {
                requestPermissions(
                        new String[]{Manifest.permission.CAMERA,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE}, AppConstants.REQUEST_PERMISSION);
            } else {
                // The photo is written to a file named with the current milliseconds and the .jpg
                // extension. Its path is kept in cameraPath, because the result for CAPTURE_PHOTO
                // is read from that path rather than from the returned intent.
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                String fileName = System.currentTimeMillis() + ".jpg";
                File file = new File(CommonMethods.createDir(), fileName);
                cameraPath = "";
                cameraPath = file.getAbsolutePath();

                cameraUri = Uri.fromFile(file);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, AppConstants.CAPTURE_PHOTO);
            }
        } else {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String fileName = System.currentTimeMillis() + ".jpg";
            file = new File(CommonMethods.createDir(), fileName);
            cameraPath = "";
            cameraPath = file.getAbsolutePath();

            cameraUri = Uri.fromFile(file);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            startActivityForResult(intent, AppConstants.CAPTURE_PHOTO);
        }
    }

    /**
     * Staged attachments take priority over typed text. sendFileAction clears the text field
     * without storing its content, and with neither present a toast asks for text.
     */
    private void sendAction() {
        if (Constants.pathList.size() > 0) {
            sendFileAction();
        } else if (commentET.getText().toString().length() > 0) {
            sendTextAction();
        } else {
            CommonMethods.showToast(getActivity(), "Please enter text.");
        }
    }

    /**
     * Uses LOAD_IMAGE, and the result may arrive as ClipData when several images are picked.
     */
    private void galleryIntent() {
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.putExtra(intent.EXTRA_ALLOW_MULTIPLE,
                true);
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, AppConstants.LOAD_IMAGE);
    }

    /**
     * Stores the typed comment in the local database as an UPLOADED chat row and clears the field.
     * After one second it fetches the comment list again from the server.
     */
    public void sendTextAction() {
        try {
            JobData.JobsBean.ChatsBean chatsBean = new JobData.JobsBean.ChatsBean();
            chatsBean.setLocalJobID(jobLocalID);
            chatsBean.setJobID(jobID);
            chatsBean.setId("0");
            chatsBean.setMessage(commentET.getText().toString());
            chatsBean.setTime(String.valueOf(android.text.format.DateFormat.format("hh:mm aaa",
                    Calendar.getInstance().getTime())));
            // The title is the first character of the stored name, with "A" used when no name is
            // stored.
            chatsBean.setTitle(String.valueOf(sharedPreferences.getString("name", "A").charAt(0)));
            // The date uses the dd-MM-yyyy pattern; the time above uses a 12-hour hh:mm clock
            // followed by the AM/PM marker.
            chatsBean.setDate(new SimpleDateFormat("dd-MM-yyyy").format(new Date()));
            chatsBean.setUser_id(sharedPreferences.getString("appId", ""));
            chatsBean.setName(sharedPreferences.getString("name", ""));
            chatsBean.setColor("#38c25b");
            chatsBean.setShow_date("0");
            chatsBean.setThis_user("1");
            chatsBean.setFile("");
            chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
            chatsBean.setType(jobID);
            chatsBean.setUploadStatus(UploadStatus.UPLOADED.toString());
            databaseHandler.insertJobComments(chatsBean, jobLocalID);
            commentET.setText("");
            // The new row is not added to filesList here; the delayed fetch below is what brings
            // it into the list.
            filesAdapter.notifyDataSetChanged();
            filesRV.scrollToPosition(filesList.size() - 1);
            commentET.setText("");
            sendJobChatEvent("Job Chat Comment");
            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // fetch is queued there after 1000 ms.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    setDynamicChatRecyclerView();
                }
            }, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * For each staged path, copies the file to storage under a millisecond name and builds a
     * PENDING chat row pointing at the copy. It adds the row to filesList and the database and
     * refreshes the list. Null paths and null copy results are skipped. Afterwards both staged
     * lists are cleared and the attachment view is hidden.
     */
    public void sendFileAction() {
        try {
            for (int i = 0; i < Constants.pathList.size(); i++) {
                if (Constants.pathList.get(i) != null) {
                    // The copy keeps the original extension, taken from the last "." in the path;
                    // a path with no "." gets none.
                    String imagePath = CommonMethods.saveToStorage(new File(Constants.pathList.get(i)), System.currentTimeMillis() + (Constants.pathList.get(i).contains(".") ? Constants.pathList.get(i).substring(Constants.pathList.get(i).lastIndexOf(".")) : ""));
                    // A null return from saveToStorage skips this path, and no row is made for it.
                    if (imagePath != null) {
                        File file = new File(imagePath);
                        String fileName = file.getName();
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
                        chatsBean.setTimestamp(String.valueOf(System.currentTimeMillis()));
                        // file holds the local copy's path; the fetch filter keeps only file
                        // values containing "http", so a later refresh replaces these rows with
                        // the server's.
                        chatsBean.setFile(imagePath);
                        chatsBean.setFile_name(fileName);
                        // image holds the display URL that CommonMethods.getFileDisplayUrl builds
                        // from the file name.
                        chatsBean.setImage(CommonMethods.getFileDisplayUrl(fileName));
                        chatsBean.setType(jobID);
                        chatsBean.setMessage("");
                        // PENDING marks the row for a later upload. Unlike a text comment, the row
                        // is added to filesList at once, so it shows before any server round trip.
                        chatsBean.setUploadStatus(UploadStatus.PENDING.toString());
                        List<JobData.JobsBean.ChatsBean> list = new ArrayList<>();
                        list.add(chatsBean);
                        filesList.add(chatsBean);
                        // insertJobChat takes a list, so each row is stored separately inside a
                        // one-item list along with the job's local id as a string.
                        databaseHandler.insertJobChat(list, "", String.valueOf(jobLocalID), false);
                        filesAdapter.notifyDataSetChanged();
                        filesRV.scrollToPosition(filesList.size() - 1);
                        noFilesHandling();
                        commentET.setText("");
                        // fileType is compared ignoring case, and CAPTURE_PHOTO sets it to
                        // "camera", so photos send "Job Chat Camera". Gallery, file and video
                        // sources send "Job Chat AddFiles".
                        if (fileType.equalsIgnoreCase("Camera"))
                            sendJobChatEvent("Job Chat Camera");
                        else
                            sendJobChatEvent("Job Chat AddFiles");
                    }
                }
            }
            // Clearing happens after the loop, even when some paths were skipped, so nothing stays
            // staged after a send.
            Constants.pathList.clear();
            attachedFiles.clear();
            listView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Request codes: LOAD_IMAGE is the gallery, LOAD_FILE is the file manager, CAPTURE_PHOTO is the
     * camera photo, and ARC_VIDEO_REQUEST_CODE is the video recording.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK are ignored, leaving the attachments staged earlier in
        // place.
        if (requestCode == AppConstants.LOAD_IMAGE) {
            if (resultCode == Activity.RESULT_OK) {
                //check whether multiple or single image is selected
                if (data.getClipData() != null) {
                    multipleFilesSelction(data, "gallery");
                } else {
                    singleFileSelection(data, "gallery");
                }
            }
        } else if (requestCode == AppConstants.LOAD_FILE) {
            if (resultCode == Activity.RESULT_OK) {
                //check whether multiple or single file is selected
                if (data.getClipData() != null) {
                    multipleFilesSelction(data, "file");
                } else {
                    singleFileSelection(data, "file");
                }
            }
        } else if (requestCode == AppConstants.CAPTURE_PHOTO) {
            if (resultCode == Activity.RESULT_OK) {
                Constants.pathList.clear();
                attachedFiles.clear();
                listView.setVisibility(View.VISIBLE);
                // The staged path is the compressed copy returned by ImageUtility.compressImage,
                // while the shown name comes from the original cameraPath file.
                String compressedImage = ImageUtility.compressImage(cameraPath, getActivity());
                Constants.pathList.add(compressedImage);
                fileType = "camera";
                file = new File(cameraPath);
                attachedFiles.add(file.getName());
                setAttachFileAdapter(attachedFiles);
            }
        } else if (requestCode == ARC_VIDEO_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // fileType is set before handling, so it reads "video" even when the capture
                // yields no usable path.
                fileType = "video";
                handleVideoCaptureResponse(data);
            }
        }
        Log.d("File Path", "" + Constants.pathList.size());
    }

    /**
     * Reattaches the shared adapter, which holds the attachedFiles field, and sizes listView to
     * fit its children, so the embedded list grows and shrinks with the staged files.
     */
    private void setAttachFileAdapter(ArrayList<String> attachedFiles) {
        listView.setAdapter(adapter);
        CommonMethods.setListViewHeightBasedOnChildren(listView);
    }

    /**
     * Replaces the pending attachments with the picked items. More than five items attaches
     * nothing and reopens the image picker under LOAD_IMAGE, whichever picker was used. Zero
     * items hides the list.
     */
    private void multipleFilesSelction(Intent data, String file) {
        Constants.pathList.clear();
        attachedFiles.clear();
        ClipData mClipData = data.getClipData();
        Log.e("Selected Count: ", "" + mClipData.getItemCount());
        // Five items are accepted; with six or more, both lists stay cleared and the image picker
        // opens again.
        if (mClipData.getItemCount() > 5) {
            Intent intent = new Intent();
            intent.setType("image/*");
            intent.putExtra(intent.EXTRA_ALLOW_MULTIPLE,
                    true);
            intent.setAction(Intent.ACTION_GET_CONTENT);
            startActivityForResult(intent, AppConstants.LOAD_IMAGE);
            Toast.makeText(getActivity(), "Please  select maximum five images",
                    Toast.LENGTH_SHORT).show();
        } else {
            if (mClipData.getItemCount() > 0) {
                listView.setVisibility(View.VISIBLE);
                for (int i = 0; i < mClipData.getItemCount(); i++) {
                    ClipData.Item item = mClipData.getItemAt(i);
                    Uri uri = item.getUri();
                    // fileType takes the picker label, "gallery" or "file", for use when the files
                    // are sent.
                    fileType = file;
                    try {
                        // A path that cannot be resolved is skipped.
                        String path = getPath(uri);
                        if (path != null) {
                            Constants.pathList.add(path);
                            // The field file ends up as the last resolved item; only the names
                            // list is shown.
                            this.file = new File(path);
                            attachedFiles.add(this.file.getName());
                        }
                    } catch (URISyntaxException e) {
                        e.printStackTrace();
                    }
                }
            } else {
                listView.setVisibility(View.GONE);
            }
            setAttachFileAdapter(attachedFiles);
        }
    }

    /**
     * Stages the single picked Uri, replacing anything staged before. A null or empty path, or a
     * URISyntaxException, leaves both lists empty because they are cleared first.
     */
    private void singleFileSelection(Intent data, String fileType) {
        Constants.pathList.clear();
        attachedFiles.clear();
        try {
            // data.getData() is the picked item's Uri, resolved by getPath.
            String filePath = getPath(data.getData());
            if (filePath != null && !filePath.equals("")) {
                listView.setVisibility(View.VISIBLE);
                Constants.pathList.add(filePath);
                file = new File(filePath);
                attachedFiles.add(file.getName());
            } else {
                listView.setVisibility(View.GONE);
            }
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
        this.fileType = fileType;
        setAttachFileAdapter(attachedFiles);
    }

    /**
     * Builds an addComment JSON body with the stored appId and authKey, room_type "2",
     * job_template "3" and type_id "0". file_name is the given path and file_type the given type,
     * while comment and file are empty.
     */
    private JSONObject getCommentJson(String file_path, String type) {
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
            jsonObject.put("file_name", file_path);
            jsonObject.put("file_type", type);
            jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    @Override
    public void onFileItemClick(View view, int adapterPosition) {
        String fileName = filesList.get(adapterPosition).getFile().substring(filesList.get(adapterPosition).getFile().lastIndexOf("/") + 1);
        File file = new File(CommonMethods.createDir(), fileName);
        if (file.exists() && file.length() > 0) {
            String extension = filesList.get(adapterPosition).getFile().substring(filesList.get(adapterPosition).getFile().lastIndexOf("."));
            try {
                if (extension.equalsIgnoreCase(".jpg") || extension.equalsIgnoreCase(".jpeg") || extension.equalsIgnoreCase(".png")) {
                    Intent startImage = new Intent(getActivity(), FullScreenImage.class);
                    startImage.putExtra("imgPath", fileName);
                    getActivity().startActivity(startImage);
                } else {
                    Uri uri = Uri.fromFile(new File(CommonMethods.createDir(), fileName));
                    Intent intent = new Intent();
                    intent.setAction(Intent.ACTION_VIEW);
                    if (extension.equalsIgnoreCase(".mp3") || extension.equalsIgnoreCase(".amr"))
                        intent.setDataAndType(uri, "audio/*");
                    else
                        intent.setDataAndType(uri, "application/*");
                    getActivity().startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Shows the no-files layout when filesList is empty and the RecyclerView otherwise, so only
     * one of the two is visible.
     */
    private void noFilesHandling() {
        if (filesList.size() > 0) {
            noFiles.setVisibility(View.GONE);
            filesRV.setVisibility(View.VISIBLE);
        } else {
            noFiles.setVisibility(View.VISIBLE);
            filesRV.setVisibility(View.GONE);
        }
    }

    /**
     * Resolves a picked Uri to a file path. Document Uris from three providers are mapped first.
     * An external storage id "primary:dir/x" becomes the external storage directory plus "/dir/x".
     * A numeric downloads id becomes a public downloads row. A media id "image:42" becomes the
     * images table with selection _id=42. Content Uris are then queried for the DATA column, file
     * Uris give their path, and any other scheme yields null.
     */
    private String getPath(Uri uri) throws URISyntaxException {
        final boolean needToCheckUri = Build.VERSION.SDK_INT >= 19;
        String selection = null;
        String[] selectionArgs = null;
        // From KITKAT (Android 4.4) on, document URIs have to be resolved to a content URI first
        if (needToCheckUri && DocumentsContract.isDocumentUri(getActivity(), uri)) {
            if (isExternalStorageDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                return Environment.getExternalStorageDirectory() + "/" + split[1];
            } else if (isDownloadsDocument(uri) && TextUtils.isDigitsOnly(DocumentsContract.getDocumentId(uri))) {
                final String id = DocumentsContract.getDocumentId(uri);
                // A numeric downloads document id becomes the row id under the public downloads
                // content Uri. Other ids are queried as they are below.
                uri = ContentUris.withAppendedId(
                        Uri.parse("content://downloads/public_downloads"), Long.valueOf(id));
            } else if (isMediaDocument(uri)) {
                final String docId = DocumentsContract.getDocumentId(uri);
                final String[] split = docId.split(":");
                // For a media type other than image, video or audio, uri stays the document Uri,
                // but the _id selection is still applied to the query.
                final String type = split[0];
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
                // getColumnIndexOrThrow throws when the provider has no DATA column. The catch
                // then makes the method return null, and finally closes any cursor that was
                // opened.
                int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // Only the first row is read; an empty result falls through to null.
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
     * These three authority tests decide which branch of getPath maps a document Uri to a path.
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

    /**
     * Chooses a branch by the stored role_id, which defaults to "0". The send methods pass one of
     * "Job Chat Comment", "Job Chat Camera" or "Job Chat AddFiles" as eventName.
     */
    private void sendJobChatEvent(String eventName) {
        if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("2")) {

        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("3")) {

        } else if (sharedPreferences.getString("role_id", "0").equalsIgnoreCase("4")) {

        }

    }

    /**
     * Callback from AttachedFilesAdapter that drops the staged file at position. The name and the
     * path at the same index are both removed and the list is redrawn, so attachedFiles and
     * Constants.pathList must keep the same order.
     */
    @Override
    public void onClick(int position, String step_value) {
        if (attachedFiles.get(position) != null) {
            attachedFiles.remove(position);
        }
        Constants.pathList.remove(position);
        setAttachFileAdapter(attachedFiles);
    }
    
}
