// Stand-in for the com.cmcm.shortcut shortcut library, not the real one: a pinned shortcut to ask
// for, built over ShortcutInfoCompat.
package com.cmcm.shortcut.core;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.graphics.drawable.IconCompat;

public class ShortcutRequest {
    final ShortcutInfoCompat info;
    final boolean updateIfExists;

    private ShortcutRequest(ShortcutInfoCompat info, boolean updateIfExists) {
        this.info = info;
        this.updateIfExists = updateIfExists;
    }

    public static class Builder {
        /** Icon size in pixels for drawables that have none of their own. */
        private static final int DEFAULT_ICON_SIZE = 144;
        private final ShortcutInfoCompat.Builder builder;
        private boolean updateIfExists;

        public Builder(Context context, String id) {
            builder = new ShortcutInfoCompat.Builder(context, id);
        }

        public Builder setIcon(Drawable icon) {
            int width = icon.getIntrinsicWidth() > 0 ? icon.getIntrinsicWidth() : DEFAULT_ICON_SIZE;
            int height = icon.getIntrinsicHeight() > 0 ? icon.getIntrinsicHeight() : DEFAULT_ICON_SIZE;
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            // The drawable may be on screen: draw it at icon size, then give its bounds back.
            Rect bounds = icon.copyBounds();
            icon.setBounds(0, 0, width, height);
            icon.draw(new Canvas(bitmap));
            icon.setBounds(bounds);
            builder.setIcon(IconCompat.createWithBitmap(bitmap));
            return this;
        }

        /** A shortcut intent needs an action; one without gets ACTION_VIEW. */
        public Builder setIntent(Intent intent) {
            builder.setIntent(intent.getAction() != null ? intent : new Intent(intent).setAction(Intent.ACTION_VIEW));
            return this;
        }

        /** Whether a shortcut already pinned under this id is asked for again (and so updated). */
        public Builder setUpdateIfExists(boolean updateIfExists) {
            this.updateIfExists = updateIfExists;
            return this;
        }

        public Builder setShortLabel(CharSequence label) {
            builder.setShortLabel(label);
            return this;
        }

        public Builder setLongLabel(CharSequence label) {
            builder.setLongLabel(label);
            return this;
        }

        public ShortcutRequest build() {
            return new ShortcutRequest(builder.build(), updateIfExists);
        }
    }
}
