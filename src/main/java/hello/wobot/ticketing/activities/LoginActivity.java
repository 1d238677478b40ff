/*
 * Runs the sign-in screen. It checks connectivity, the two input fields and permissions before
 * posting the credentials. On a good reply it stores the user's session values in shared
 * preferences and moves on, either to the home screen or, when started from a link carrying a job
 * id, straight to that ticket. A forgot-password dialog sends the entered detail as a separate
 * request, and a button toggles whether the password is masked. Every server reply arrives in
 * onCallComplete, which dispatches on the request code.
 */
package hello.wobot.ticketing.activities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.Gson;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.pojoClasses.LoginData;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Login screen. Credentials go out with LOGIN_CODE and a forgot-password request with
 * FORGOT_PASSWORD_CODE, and both replies come back through onCallComplete.
 */
public class LoginActivity extends AppCompatActivity implements View.OnClickListener, CallCompleteCallback {
    /**
     * Filled by ButterKnife.bind in onCreate, so it is null until that call; the same holds for
     * showpass and privacyPolicyTV, while the other views are found by hand with findViewById.
     */
    @BindView(R.id.tvLogin)
    TextView tvLogin;
    /**
     * True while the password shows as clear text; it starts false to match the masked input type
     * set in onCreate.
     */
    private boolean passwordType = false;
    private EditText edt_username, edt_password;
    private Button btn_login;
    private TextView txtForgot;
    private Context context;

    /**
     * Read when the activity object is constructed, before onCreate runs, so AppController must
     * already hand out its preferences at that point.
     */
    private SharedPreferences sharedPreferences = AppController.getSharedPreferences();
    @BindView(R.id.showpass)
    ImageButton showpass;
    @BindView(R.id.privacyPolicyTV)
    TextView privacyPolicyTV;
    /**
     * Job id handed over by the launching intent; an empty string means a plain login that ends on
     * HomeActivity.
     */
    private String uri_link_jobId = "";
    private FirebaseCrashlytics mCrashlytics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        context = this;
        CommonMethods.changeStatusBarColor(this, R.color.app_background);
        ButterKnife.bind(this);

        // Without the extra the id stays empty, which later selects HomeActivity over
        // TicketDetailsActivity.
        if (getIntent().hasExtra("uri_link_jobId")) {
            uri_link_jobId = getIntent().getStringExtra("uri_link_jobId");
        } else {
            uri_link_jobId = "";
        }

        mCrashlytics = FirebaseCrashlytics.getInstance();
        mCrashlytics.log("onCreate");

        edt_username = findViewById(R.id.username);
        edt_password = findViewById(R.id.password);
        btn_login = findViewById(R.id.login);
        txtForgot = findViewById(R.id.txtForgot);

        // Starts the field masked, matching passwordType false, so the first tap on showpass
        // reveals the text.
        edt_password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        tvLogin.setTypeface(AppController.avenirBookType, Typeface.BOLD);

        edt_username.setTypeface(AppController.avenirBookType);
        edt_password.setTypeface(AppController.avenirBookType);
        txtForgot.setTypeface(AppController.avenirBookType);
        privacyPolicyTV.setTypeface(AppController.avenirBookType);

        showpass.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        txtForgot.setOnClickListener(this);
        privacyPolicyTV.setOnClickListener(this);

        CommonMethods.getToken();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.login:
                // The checks run in the order network, fields, permissions; the first one that
                // fails shows its message and nothing is sent.
                if (!CommonMethods.isNetworkAvailable(this)) {
                    CommonMethods.showToast(this, "Please check your internet connection");
                } else {
                    if (validationCheck()) {
                        // A true result is treated as permissions still missing: the login is
                        // dropped and PermissionActivity opens, so the user has to tap login again
                        // after granting.
                        if (CommonMethods.requestPermissions(this)) {
                            CommonMethods.showToast(context, "Please give permissions to continue.");
                            Intent intent = new Intent(context, PermissionActivity.class);
                            startActivity(intent);
                            return;
                        }

                        HashMap<String, String> data = new HashMap<>();
                        data.put("username", edt_username.getText().toString());
                        data.put("password", edt_password.getText().toString());
                        data.put("action", "appLogin");
                        // Falls back to an empty token when none has been stored yet.
                        data.put("token", sharedPreferences.getString("token", ""));
                        // The reply comes back through onCallComplete with LOGIN_CODE and is
                        // handled by handleLoginResponse.
                        new WebCall(this, this, data, Constants.LOGIN_CODE).execute();
                    }
                }
                break;
            case R.id.txtForgot:
                forgetDialog();
                break;
            case R.id.showpass:
                passwordShowHideAction();
                break;
            case R.id.privacyPolicyTV:
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse("https://ticketing.example/privacy"));
                startActivity(i);
                break;
            default:
                break;
        }
    }

    private void passwordShowHideAction() {
        {
            // Each call flips between the masked and visible input types and swaps the eye icon to
            // match, keeping passwordType in step with what is on screen.
            if (passwordType) {
                edt_password.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_PASSWORD);
                // Changing the input type can move the caret, so it is put back at the end of the
                // text; the same step follows in the other branch.
                edt_password.setSelection(edt_password.getText().length());
                showpass.setBackgroundResource(R.drawable.ic_eye_close);
                passwordType = false;

            } else {
                edt_password.setInputType(InputType.TYPE_CLASS_TEXT |
                        InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                edt_password.setSelection(edt_password.getText().length());
                showpass.setBackgroundResource(R.drawable.ic_eye_open);
                passwordType = true;
            }
        }
    }


    //Validation edittext
    private boolean validationCheck() {

        // Username is checked first, so with both fields empty only the username toast shows. Only
        // an empty string fails; a value of spaces passes because nothing is trimmed here.
        if (edt_username.getText().toString().isEmpty()) {
            CommonMethods.showToast(this, "Please Enter Username");
            return false;
        } else if (edt_password.getText().toString().isEmpty()) {
            CommonMethods.showToast(this, "Please Enter Password");
            return false;
        }
        return true;
    }


    @Override
    public void onCallComplete(String json, int requestCode) {
        switch (requestCode) {
            case Constants.LOGIN_CODE:
                handleLoginResponse(json);
                break;
            case Constants.FORGOT_PASSWORD_CODE:
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    String status = jsonObject.optString("status");
                    String message = jsonObject.optString("message");
                    // The server's message is shown as it comes, whether the request worked or
                    // not; a reply that is not JSON is only logged and the user sees nothing.
                    Toast.makeText(context, message, Toast.LENGTH_LONG).show();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    private void handleLoginResponse(String json) {
        try {
            // Gson maps the whole reply onto LoginData; any status other than 1 shows the server's
            // message instead of logging in.
            LoginData loginData = new Gson().fromJson(json, LoginData.class);
            if (loginData.getStatus() == 1) {
                // user must have template 3 or role_id 2
                if (loginData.getUser().get(0).getTemplates().contains("3")
                        || loginData.getUser().get(0).getRole_id().equalsIgnoreCase("2")) {
                    // Only the first user in the reply is used. These keys are what later screens
                    // read, for instance appId and authKey, which NotificationsActivity sends with
                    // each request.
                    SharedPreferences.Editor editor = AppController.getSharedPreferences().edit();
                    editor.putString("appId", loginData.getUser().get(0).getAppId());
                    editor.putString("authKey", loginData.getUser().get(0).getAuthKey());
                    editor.putString("cmp741", loginData.getUser().get(0).getUsername());
                    editor.putString("name", loginData.getUser().get(0).getName());
                    editor.putString("role_id", loginData.getUser().get(0).getRole_id());
                    editor.apply();

                    sendLoginEvent(loginData.getUser().get(0).getRole_id());

                    Intent intent;
                    // Example: started with uri_link_jobId "57", the user lands on
                    // TicketDetailsActivity with that id passed on; with an empty id the user
                    // lands on HomeActivity.
                    if (!uri_link_jobId.isEmpty()) {
                        intent = new Intent(LoginActivity.this, TicketDetailsActivity.class);
                        intent.putExtra("uri_link_jobId", uri_link_jobId);
                    } else {
                        intent = new Intent(LoginActivity.this, HomeActivity.class);
                    }
                    startActivity(intent);
                    // Finishing removes the login screen from the back stack, so Back from the
                    // next screen does not return here.
                    finish();
                } else {
                    // Status 1 but neither access condition met: nothing is stored and the user
                    // stays on this screen.
                    CommonMethods.showToast(this, "Not authorized to use this template.");
                }
            } else {
                CommonMethods.showToast(this, loginData.getMessage());
            }
        } catch (Exception e) {
            // A null reply, an empty user list or a missing field all end here.
            e.printStackTrace();
            CommonMethods.showToast(this, "Invalid response from the server");
        }
    }

    private void forgetDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        View forgetView = this.getLayoutInflater().inflate(R.layout.forget_dialog, null);
        builder.setView(forgetView);
        // Not cancelable, so Back or a tap outside does not close it; only the two buttons do.
        builder.setCancelable(false);
        AlertDialog forgetdialog = builder.create();
        forgetdialog.show();

        // The views come from the layout inflated for setView, so they can be looked up and wired
        // after show() has already run.
        TextView title = forgetView.findViewById(R.id.title);
        TextView note = forgetView.findViewById(R.id.note);
        EditText edt_forget = forgetView.findViewById(R.id.edt_forget);
        TextView alertUpdate = forgetView.findViewById(R.id.alertUpdate);
        TextView alertCancel = forgetView.findViewById(R.id.alertCancel);

        title.setTypeface(AppController.robotoRegularType);
        note.setTypeface(AppController.robotoRegularType);
        edt_forget.setTypeface(AppController.robotoRegularType);
        alertUpdate.setTypeface(AppController.robotoRegularType);
        alertCancel.setTypeface(AppController.robotoRegularType);

        alertUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Input that is empty after trimming is rejected and the dialog stays open;
                // otherwise the trimmed text is sent and the dialog closes.
                if (edt_forget.getText().toString().trim().isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Please enter valid detail", Toast.LENGTH_SHORT).show();
                } else {
                    forgetWebCall(edt_forget.getText().toString().trim());
                    forgetdialog.dismiss();
                }
            }
        });

        alertCancel.setOnClickListener(view -> forgetdialog.dismiss());
    }

    //---------forget password web call--------//
    public void forgetWebCall(String detail) {
        // The reply comes back to onCallComplete, which shows the server message as a
        // toast.
        HashMap<String, String> data = new HashMap<>();
        // An exception while building or starting the request is only logged, so the user gets no
        // message and no reply arrives.
        try {
            data.put("action", "forgotPassword");
            data.put("detail", detail);
            new WebCall(this, this, data, Constants.FORGOT_PASSWORD_CODE).execute();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void sendLoginEvent(String role_id) {
        if (role_id.equalsIgnoreCase("2")) {

        } else if (role_id.equalsIgnoreCase("3")) {

        } else if (role_id.equalsIgnoreCase("4")) {

        }
    }
}
