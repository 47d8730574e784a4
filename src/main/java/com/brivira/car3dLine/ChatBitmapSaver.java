/*
 * Draws one line of text centered in a 128x32 bitmap and writes it as a PNG named after name to
 * the app's private files directory. An existing file of that name is overwritten. Null or empty
 * text becomes a single space, so a blank image is still written.
 */
package com.brivira.car3dLine;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;

import java.io.File;
import java.io.FileOutputStream;

public final class ChatBitmapSaver {
    public static void saveTextBitmap(final Context context, String text, final String name) {
        // The canvas size is fixed and nothing measures or wraps the text, so text wider than
        // 128px at size 14 runs past the edges and is cut off.
        Bitmap bitmap = Bitmap.createBitmap(128, 32, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        if ((text == null) || (text.equals(""))) {
            text = " ";
        }
        Paint paint = new Paint();
        // Only the name "me" gets green text; any other name gets white (-1 is 0xFFFFFFFF). The
        // same name also becomes the file name.
        if (name.equals("me")) {
            paint.setColor(Color.parseColor("#35b504"));
        } else {
            paint.setColor(-1);
        }
        paint.setTypeface(Typeface.create("黑体", Typeface.BOLD));
        paint.setTextSize(14.0f);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setAntiAlias(true);
        paint.setFakeBoldText(true);
        paint.setLinearText(true);
        // For example, with top -15 and bottom 4 the text box is 19px tall, so the baseline comes
        // out at 32 - 6.5 - 4 = 21.5.
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        // Baseline that centers the text vertically in the 32px bitmap.
        float baseline = 32.0f - (32.0f - (fontMetrics.bottom - fontMetrics.top)) / 2.0f - fontMetrics.bottom;
        // With Align.CENTER, x = 64 is the horizontal middle of the 128px bitmap.
        canvas.drawText(text, 64.0f, baseline, paint);
        canvas.save(31);
        canvas.restore();
        File filesDir = context.getFilesDir();
        String path = filesDir.getAbsolutePath();
        System.out.println(path);
        if (!filesDir.exists()) {
            filesDir.mkdirs();
        }
        try {
            FileOutputStream stream = new FileOutputStream(filesDir
                    .getPath() + "/" + name + ".png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            stream.close();
            bitmap.recycle();
            System.out.println("saveBmp is here");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
