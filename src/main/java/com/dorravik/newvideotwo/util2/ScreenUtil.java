/*
 * Measures the display once and scales design sizes from a 1920x1080 layout to the real screen.
 * init must run before the scale methods, which throw otherwise. Example: on a 1280x720 screen
 * both scales are 0.667, so scaleWidth(300) returns 200. Width comes from getMetrics before
 * getRealMetrics runs, while height uses the real size where available.
 */
package com.dorravik.newvideotwo.util2;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.WindowManager;
import android.widget.TextView;

public class ScreenUtil {
    private static float density = 1.0F;
    private static float fontScale;
    private static boolean initialized = false;
    private static float scaledDensity = 1.0F;
    private static int screenHeight;
    private static int screenWidth;
    private static float unitHeight;
    private static float unitWidth;

    private static final void ensureInitialized()
    {
        if (!initialized) {
            throw new ExceptionInInitializerError("After initialization using the methods of this class.");
        }
    }

    public static final float getHeightScale()
    {
        ensureInitialized();
        float scale = screenHeight / 1080.0F ;
        return scale;
    }

    public static final float scaleHeight(float size)
    {
        return size * getHeightScale();
    }

    public static final float getWidthScale()
    {
        ensureInitialized();
        float scale = screenWidth / 1920.0F ;
        return scale;
    }

    public static final float scaleWidth(float size)
    {
        return size * getWidthScale();
    }

    public static final void init(Context context)
    {
        // Later calls keep the first measurements, whatever context they pass.
        if (initialized) {
            return;
        }
        DisplayMetrics dm = new DisplayMetrics();
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        display.getMetrics(dm);
        screenWidth = dm.widthPixels;
        int sdkInt = Build.VERSION.SDK_INT;
        // Read the real screen height, including system decorations, where the platform allows it.
        try {
            // The branches use the reflective method available on each SDK level. If reflection
            // throws, screenHeight keeps its previous value, which is 0 on the first init, so
            // getHeightScale would return 0.
            if(sdkInt == 13){
                screenHeight = (Integer) display.getClass().getMethod("getRealHeight").invoke(display);
            }else if(sdkInt > 13 && sdkInt <17){
                screenHeight = (Integer) display.getClass().getMethod("getRawHeight").invoke(display) ;
            }else if(sdkInt >= 17){
                display.getClass().getMethod("getRealMetrics", DisplayMetrics.class).invoke(display, dm);
                screenHeight = dm.heightPixels;
            }else {
                screenHeight = dm.heightPixels;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        density = dm.density;
        scaledDensity = dm.scaledDensity;
        initialized = true;
        // Width in dp divided by 1280. Example: 1920 px at density 1.5 is 1280 dp, so fontScale is
        // 1 and setScaledTextSize(20) gives 20 dp.
        fontScale = (screenWidth / density / 1280.0F) ;

        // Integer division happens before the float store. Example: 1366 / 6 gives 227, not
        // 227.67.
        unitHeight = (screenHeight /6) ;

        unitWidth =(screenWidth /6) ;

    }

    public static final void setScaledTextSize(TextView textView, float size)
    {
        // fontScale is 0 before init, and this method does not check, so text would
        // get size 0.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontScale * size);
    }
}
