package com.valrovan.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 融合层页面基类：按名称查找资源，截图
 */
public class BaseActivity extends Activity {

    protected int layout(String name) {
        return getResources().getIdentifier(name, "layout", getPackageName());
    }

    protected int id(String name) {
        return getResources().getIdentifier(name, "id", getPackageName());
    }

    protected String string(String name) {
        return getString(getResources().getIdentifier(name, "string", getPackageName()));
    }

    /**
     * 将view绘制成png保存到file
     */
    public static void systemScreenshot(File file, View view) {
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
