/*
 * Explains which permissions the app needs and lets the user ask for them again. The screen closes
 * itself once a permission request comes back with every result granted. LoginActivity opens it
 * when permissions are still missing.
 */
package hello.wobot.ticketing.activities;

import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.BindView;
import butterknife.ButterKnife;

import hello.wobot.ticketing.R;
import hello.wobot.ticketing.utils.AppController;
import hello.wobot.ticketing.utils.CommonMethods;

public class PermissionActivity extends AppCompatActivity {

    private Context context;
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.description)
    TextView description;
    @BindView(R.id.titleCameraVoice)
    TextView titleCameraVoice;
    @BindView(R.id.descriptionCameraVoice)
    TextView descriptionCameraVoice;
    @BindView(R.id.titlePhotoFile)
    TextView titlePhotoFile;
    @BindView(R.id.descriptionPhotoFile)
    TextView descriptionPhotoFile;
    @BindView(R.id.showPermissions)
    Button showPermissions;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_permission);
        context = this;
        CommonMethods.changeStatusBarColor(this, R.color.app_background);
        ButterKnife.bind(this);
        // findView must follow ButterKnife.bind, since it styles the bound fields and they are
        // null before binding.
        findView();
        // Each tap asks again through CommonMethods.requestPermissions; its return value changes
        // nothing here, and the screen closes only from onRequestPermissionsResult.
        showPermissions.setOnClickListener(view -> {
            if (CommonMethods.requestPermissions(this)) {

            }
        });
    }

    /**
     * Only sets typefaces: the three titles bold, the descriptions and the button regular.
     */
    public void findView() {
        title.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        description.setTypeface(AppController.avenirBookType);
        titleCameraVoice.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        descriptionCameraVoice.setTypeface(AppController.avenirBookType);
        titlePhotoFile.setTypeface(AppController.avenirBookType, Typeface.BOLD);
        descriptionPhotoFile.setTypeface(AppController.avenirBookType);
        showPermissions.setTypeface(AppController.avenirBookType);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Every result must be a grant: [GRANTED, DENIED] keeps the screen open, and so does an
        // empty array.
        boolean granted = grantResults.length > 0;
        // Example: [GRANTED, GRANTED] keeps granted true and the activity finishes, returning to
        // the screen that opened it.
        for (int result : grantResults) {
            granted = granted && result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            finish();
        }
    }
}
