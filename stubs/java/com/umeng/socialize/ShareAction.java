// Stand-in for Umeng Share's ShareAction (com.umeng.socialize, not served by Maven Central). share() hands
// the web link (as text) or the image to the chosen platform's app through an ACTION_SEND Intent when that
// app is installed, and reports onError when it is not; open() first lets the user pick one of the
// platforms of setDisplayList.
package com.umeng.socialize;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

public class ShareAction {

    private static final String PACKAGE_WEIXIN = "com.tencent.mm";
    private static final String PACKAGE_QQ = "com.tencent.mobileqq";

    private final Activity activity;
    private SHARE_MEDIA platform;
    private UMShareListener listener;
    private UMWeb web;
    private UMImage image;
    private SHARE_MEDIA[] displayList;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        this.image = null;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        this.image = image;
        this.web = null;
        return this;
    }

    public ShareAction setDisplayList(SHARE_MEDIA... platforms) {
        this.displayList = platforms;
        return this;
    }

    public void open() {
        final SHARE_MEDIA[] platforms = displayList != null ? displayList : SHARE_MEDIA.values();
        String[] names = new String[platforms.length];
        for (int i = 0; i < platforms.length; i++) {
            names[i] = displayName(platforms[i]);
        }
        new AlertDialog.Builder(activity)
                .setItems(names, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        setPlatform(platforms[which]).share();
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface dialog) {
                        if (listener != null) {
                            listener.onCancel(platform);
                        }
                    }
                })
                .show();
    }

    public void share() {
        String packageName = packageOf(platform);
        if (!isInstalled(packageName)) {
            if (listener != null) {
                listener.onError(platform, new Throwable(displayName(platform) + " is not installed"));
            }
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND).setPackage(packageName);
        if (web != null) {
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, web.getTitle());
            intent.putExtra(Intent.EXTRA_TEXT, join(web.getTitle(), web.getDescription(), web.toUrl()));
        } else if (image != null) {
            Bitmap bitmap = image.asBitmap();
            String uri = bitmap == null ? null
                    : MediaStore.Images.Media.insertImage(activity.getContentResolver(), bitmap, "share", null);
            if (uri == null) {
                if (listener != null) {
                    listener.onError(platform, new Throwable("image could not be stored for sharing"));
                }
                return;
            }
            intent.setType("image/*");
            intent.putExtra(Intent.EXTRA_STREAM, Uri.parse(uri));
        }
        if (listener != null) {
            listener.onStart(platform);
        }
        try {
            activity.startActivity(intent);
        } catch (RuntimeException e) {
            if (listener != null) {
                listener.onError(platform, e);
            }
            return;
        }
        if (listener != null) {
            listener.onResult(platform);
        }
    }

    private boolean isInstalled(String packageName) {
        try {
            activity.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private static String packageOf(SHARE_MEDIA platform) {
        return platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE ? PACKAGE_WEIXIN : PACKAGE_QQ;
    }

    private static String displayName(SHARE_MEDIA platform) {
        switch (platform) {
            case WEIXIN:
                return "微信";
            case WEIXIN_CIRCLE:
                return "朋友圈";
            case QZONE:
                return "QQ空间";
            default:
                return "QQ";
        }
    }

    private static String join(String... parts) {
        StringBuilder text = new StringBuilder();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                if (text.length() > 0) {
                    text.append('\n');
                }
                text.append(part);
            }
        }
        return text.toString();
    }
}
