/*
 * Collects the share fields through setters and, in show, joins them into one plain-text message
 * for the system chooser. Nothing is sent until show is called, and each call reads whatever the
 * fields hold at that moment.
 */
package com.calmetia.heshikeji.xiaogenban.ShareSdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * Shares through Android's share sheet: the title is the subject; text, link, image link and
 * position make the body.
 */
public class MyShareSdk {
    private String title;
    private String text;
    private String imageUrl;
    private String url;
    /**
     * Boxed so an unset coordinate stays null; show adds a position only when both coordinates are
     * set.
     */
    private Float latitude;
    private Float longitude;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLatitude(float latitude) {
        this.latitude = latitude;
    }

    public void setLongitude(float longitude) {
        this.longitude = longitude;
    }

    public void show(Context context) {
        StringBuilder body = new StringBuilder();
        // Parts are joined in the order text, link, image link, with a newline only between
        // non-empty parts; for example, text "hi", an empty url and image "i" give "hi\ni".
        for (String part : new String[]{text, url, imageUrl}) {
            if (!TextUtils.isEmpty(part)) {
                body.append(body.length() == 0 ? "" : "\n").append(part);
            }
        }
        if (latitude != null && longitude != null) {
            // For example, 31.2 and 121.5 append the line geo:31.2,121.5.
            body.append(body.length() == 0 ? "" : "\n").append("geo:" + latitude + "," + longitude);
        }

        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        if (!TextUtils.isEmpty(title)) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        send.putExtra(Intent.EXTRA_TEXT, body.toString());

        // The chooser title falls back to 分享 when no title is set.
        Intent chooser = Intent.createChooser(send, TextUtils.isEmpty(title) ? "分享" : title);
        // Starting an activity from a context that is not an activity requires NEW_TASK, so the
        // flag is added only in that case.
        if (!(context instanceof Activity)) {
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(chooser);
    }
}
