package com.welnoria.jmggly.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.welnoria.jmggly.R;
import com.welnoria.jmggly.bl.tts.Anchor;

/**
 * Shows an anchor's avatar: its own icon when it has one, else the default avatar.
 */
public class AvatarLoader {

    public static void load(Context context, ImageView imageView, Anchor anchor) {
        int icon = anchor == null ? -1 : anchor.getIcon();
        imageView.setImageResource(icon != -1 ? icon : R.mipmap.avatar_default);
    }
}
