/*
 * Lets the signed-in user change the password. onCreate binds the three eye icons through
 * ButterKnife and the other views through findViewById, sets fonts and routes every click to
 * onClick. Update runs validationCheck; if it passes and a network is available,
 * callChangePasswordWebCall sends the old and new passwords with the stored credentials through
 * WebCall. onCallComplete reads the JSON reply. On status "1" it stores the returned authKey,
 * deletes the locally stored data and restarts at LoginActivity in a fresh task; on any other
 * status it shows the server's message.
 */
package hello.wobot.ticketing.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.backgroundServices.CallCompleteCallback;
import hello.wobot.ticketing.backgroundServices.WebCall;
import hello.wobot.ticketing.enumClasses.Constants;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;
import hello.wobot.ticketing.utils.CustomProgressDialog;

import java.util.HashMap;

import org.json.JSONObject;

public class ChangePasswordActivity extends AppCompatActivity implements View.OnClickListener, CallCompleteCallback {

    ImageView imageBack;
    TextView heading;
    TextView message;

    EditText edtOldPassword;
    EditText edtPassword;
    EditText edtConfirmPassword;
    @BindView(R.id.imageCurrentPass)
    ImageView imageCurrentPass;
    @BindView(R.id.imageNewPass)
    ImageView imageNewPass;
    @BindView(R.id.imageConfirmPass)
    ImageView imageConfirmPass;

    /**
     * One flag per password field: true means the text is currently shown and the icon is
     * ic_eye_close; false means it is masked and the icon is ic_eye_open.
     */
    private boolean isCurrentPass = false;
    private boolean isNewPass = false;
    private boolean isConfirmPass = false;

    Button btnUpdate;
    /**
     * Refers to this activity; it is used to build the progress dialog in onCreate.
     */
    Context context = this;
    private SharedPreferences sharedPreferences = AppController.getSharedPreferences();
    private CustomProgressDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);
        ButterKnife.bind(this);
        dialog = new CustomProgressDialog(context);
        dialog.setCancelable(false);

        imageBack = findViewById(R.id.imageBack);
        heading = findViewById(R.id.heading);
        message = findViewById(R.id.message);

        edtOldPassword = findViewById(R.id.edtOldPassword);
        edtPassword = findViewById(R.id.edtPassword);
        edtConfirmPassword = findViewById(R.id.edtConfirmPassword);

        btnUpdate = findViewById(R.id.btnUpdate);

        heading.setTypeface(AppController.avenirBookType);
        message.setTypeface(AppController.avenirBookType);

        edtOldPassword.setTypeface(AppController.avenirBookType);
        edtPassword.setTypeface(AppController.avenirBookType);
        edtConfirmPassword.setTypeface(AppController.avenirBookType);

        btnUpdate.setTypeface(AppController.avenirBookType);

        imageBack.setOnClickListener(this);
        imageCurrentPass.setOnClickListener(this);
        imageNewPass.setOnClickListener(this);
        imageConfirmPass.setOnClickListener(this);
        btnUpdate.setOnClickListener(this);
    }

    /**
     * Checks run in order and stop at the first failure, so only one toast appears. For example,
     * an old password of "abc" passes the empty check but fails the length check and shows "Please
     * enter valid password". The old password's length is measured untrimmed, the new and confirm
     * lengths trimmed, and the final equality uses the untrimmed texts, so "secret1 " against
     * "secret1" passes both length checks but fails the match.
     */
    private Boolean validationCheck() {
        if (edtOldPassword.getText().toString().trim().isEmpty()) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter current password");
            return false;
        } else if (edtOldPassword.getText().toString().length() < 6) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter valid password");
            return false;
        } else if (edtPassword.getText().toString().trim().isEmpty()) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter new password");
            return false;
        } else if (edtPassword.getText().toString().trim().length() < 6) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter your new password (Min 6 digit)");
            return false;
        } else if (edtConfirmPassword.getText().toString().trim().isEmpty()) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter confirm password");
            return false;
        } else if (edtConfirmPassword.getText().toString().trim().length() < 6) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please enter your confirm password (Min 6 digit)");
            return false;
        } else if (!edtConfirmPassword.getText().toString().equals(edtPassword.getText().toString())) {
            CommonMethods.showToast(ChangePasswordActivity.this, "Please fill same password in new password and confirm password");
            return false;
        } else {
            return true;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnUpdate:
                // The boxed Boolean from validationCheck is unboxed here; the request is sent only
                // when every check passed.
                if (validationCheck()) {
                    this.callChangePasswordWebCall();
                }
                break;
            case R.id.imageBack:
                finish();
                break;
            case R.id.imageCurrentPass:
                if (isCurrentPass) {
                    isCurrentPass = false;
                    // TYPE_CLASS_TEXT together with the password variation masks the text.
                    edtOldPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    // Puts the cursor after the last character once the input type has changed.
                    edtOldPassword.setSelection(edtOldPassword.getText().length());
                    imageCurrentPass.setBackgroundResource(R.drawable.ic_eye_open);
                } else {
                    isCurrentPass = true;
                    // Without TYPE_CLASS_TEXT the password variation alone does not mark the field
                    // as a password, so the text is shown unmasked.
                    edtOldPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtOldPassword.setSelection(edtOldPassword.getText().length());
                    imageCurrentPass.setBackgroundResource(R.drawable.ic_eye_close);
                }
                break;
            case R.id.imageNewPass:
                if (isNewPass) {
                    isNewPass = false;
                    edtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtPassword.setSelection(edtPassword.getText().length());
                    imageNewPass.setBackgroundResource(R.drawable.ic_eye_open);
                } else {
                    isNewPass = true;
                    edtPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtPassword.setSelection(edtPassword.getText().length());
                    imageNewPass.setBackgroundResource(R.drawable.ic_eye_close);
                }
                break;
            case R.id.imageConfirmPass:
                if (isConfirmPass) {
                    isConfirmPass = false;
                    edtConfirmPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    imageConfirmPass.setBackgroundResource(R.drawable.ic_eye_open);
                } else {
                    isConfirmPass = true;
                    edtConfirmPassword.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    edtConfirmPassword.setSelection(edtConfirmPassword.getText().length());
                    imageConfirmPass.setBackgroundResource(R.drawable.ic_eye_close);
                }
                break;
        }
    }

    private void callChangePasswordWebCall() {
        // When offline only a toast appears and no request is made.
        if (CommonMethods.isNetworkAvailable(this)) {
            HashMap<String, String> mHashMap = new HashMap<>();
            mHashMap.put("job_template", "3");
            mHashMap.put("action", "changePasssword");
            mHashMap.put("appId", sharedPreferences.getString("appId", ""));
            mHashMap.put("authKey", sharedPreferences.getString("authKey", ""));
            // Both passwords are sent exactly as typed, untrimmed, matching the untrimmed
            // comparison in validationCheck.
            mHashMap.put("old_password", edtOldPassword.getText().toString());
            mHashMap.put("new_password", edtPassword.getText().toString());
            // CHANGE_PASSWORD_CODE tags the call so onCallComplete handles only this reply.
            new WebCall(ChangePasswordActivity.this, this, mHashMap, Constants.CHANGE_PASSWORD_CODE).execute();
        } else {
            CommonMethods.showToast(this, "Please check network connection.");
        }
    }

    @Override
    public void onCallComplete(String response, int requestCode) {
        if (requestCode == Constants.CHANGE_PASSWORD_CODE) {
            try {
                JSONObject jsonObject = new JSONObject(response);

                // optString gives an empty string for a missing status, so a reply without one
                // counts as a failure and shows its message, which is also empty if absent.
                if (jsonObject.optString("status").equalsIgnoreCase("1")) {
                    CommonMethods.showToast(this, jsonObject.optString("message"));

                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    // The new authKey is written and committed before deleteAllData runs.
                    editor.putString("authKey", jsonObject.optString("authKey"));
                    editor.commit();

                    CommonMethods.deleteAllData(this);

                    Intent intent = new Intent(this, LoginActivity.class);
                    // NEW_TASK with CLEAR_TASK empties the existing back stack, so LoginActivity
                    // becomes the only screen and back cannot return to screens from the old
                    // session.
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    finish();
                } else {
                    CommonMethods.showToast(this, jsonObject.optString("message"));
                }
            } catch (Exception e) {
                // A response that is not valid JSON leaves the user on this screen.
                e.printStackTrace();
                CommonMethods.showToast(this, "Invalid response from the server");
            }
        }
    }
}
