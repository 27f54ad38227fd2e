package hik.business.ifnphone.image;

import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.business.bbg.hipublic.utils.ActivityUtil;
import hik.business.ifnphone.R;
import hik.business.ifnphone.TokenManager;

/**
 * 查看大图: one picture of the platform full screen; a tap closes it.
 */
public class ImageDetailActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityUtil.initWindow(this);
        setContentView(R.layout.ifnphone_image_detail_activity);
        ImageView pictureView = findViewById(R.id.iv_picture);
        pictureView.setOnClickListener(v -> finish());
        String baseUrl = getIntent().getStringExtra("baseUrl");
        String pictureUrl = getIntent().getStringExtra("pictureUrl");
        if (baseUrl == null || pictureUrl == null) {
            return;
        }
        // The picture comes through the server's redirect address, like the thumbnails.
        String url = baseUrl + "api/v1/recognize/redirect/url?picUrl=" + Uri.encode(pictureUrl);
        GlideUrl glideUrl = new GlideUrl(url, new LazyHeaders.Builder()
                .addHeader("Token", TokenManager.getInstance().getToken()).build());
        Glide.with(this).load(glideUrl).placeholder(R.mipmap.ifnphone_pictureplace_holder).into(pictureView);
    }
}
