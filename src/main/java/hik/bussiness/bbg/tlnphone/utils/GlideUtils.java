/*
 * Loads images into an ImageView with Glide, either straight from a URL or through a picture
 * endpoint on the server held by UserInfo with the session token as a header, showing the same
 * no-data image while loading and on failure.
 */
package hik.bussiness.bbg.tlnphone.utils;

import android.content.Context;
import android.net.Uri;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;

import hik.bussiness.bbg.tlnphone.R;
import hik.bussiness.bbg.tlnphone.UserInfo;
import hik.common.bbg.tlnphone_net.utils.Logger;

public class GlideUtils
{
    public static void loadImage(Context mContext, String url, ImageView mIvEvent)
    {
        Glide.with(mContext).load(url).placeholder(R.mipmap.bbg_tlnphone_event_center_nodata).error(R.mipmap.bbg_tlnphone_event_center_nodata).into(mIvEvent);
    }

    public static void loadImageWithToken(Context mContext, String url, ImageView mIvEvent)
    {
        try
        {
            // The picture URL is percent-encoded to stay one query value; no slash is added
            // between the base URL and the path.
            GlideUrl glideUrl = new GlideUrl(UserInfo.getInstance().getTlncUrl()
                    + "api/v2/picUrl/get?picUrl=" + Uri.encode(url), new LazyHeaders.Builder()
                    .addHeader("token", UserInfo.getInstance().getToken())
                    .build());
            Glide.with(mContext).load(glideUrl).placeholder(R.mipmap.bbg_tlnphone_event_center_nodata).error(R.mipmap.bbg_tlnphone_event_center_nodata).into(mIvEvent);
        }
        catch (Exception e)
        {
            // Exceptions thrown while building or starting the request are only logged, so the
            // view does not get the error image.
            Logger.e("GlideUtils",e.getMessage());
        }
    }
}
