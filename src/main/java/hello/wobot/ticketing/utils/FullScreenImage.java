package hello.wobot.ticketing.utils;

import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import java.io.File;

import hello.wobot.ticketing.R;

/**
 * Shows one image full screen: the "fullImage" URL, or the "imgPath" file name in the app's folder.
 */
public class FullScreenImage extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_screen_image);
        ImageView imageView = findViewById(R.id.fullImage);
        if (getIntent().hasExtra("fullImage")) {
            Glide.with(this).load(getIntent().getStringExtra("fullImage")).into(imageView);
        } else {
            Glide.with(this).load(new File(CommonMethods.createDir(), getIntent().getStringExtra("imgPath"))).into(imageView);
        }
    }
}
