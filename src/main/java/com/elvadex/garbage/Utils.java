/*
 * Small static helpers: the real display size, dp and pixel conversion using the display density,
 * and a short toast at the top of the screen.
 */
package com.elvadex.garbage;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.Toast;

public class Utils {
    public static Point getRealScreenSize(Context context) {

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point(0, 0);
        // Returns (0, 0) when no window manager is available.
        if (null != wm) {
            DisplayMetrics metrics = new DisplayMetrics();
            wm.getDefaultDisplay().getRealMetrics(metrics);
            point.set(metrics.widthPixels, metrics.heightPixels);
        }
        return point;
    }

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 10 dp at density 2.75 gives 27.5
        // + 0.5, truncated to 28.
        return (int) (dpValue * scale + 0.5f);
    }


    public static int px2dip(Context context, float pxValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }


    public static void toast(Context context, Object data) {
        Toast toast = Toast.makeText(context, data + "", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 0);
        // The toast shows a Button carrying the text in place of its default view.
        Button button = new Button(context);
        button.setText(data+"");
        toast.setView(button);
        toast.show();
    }
}
