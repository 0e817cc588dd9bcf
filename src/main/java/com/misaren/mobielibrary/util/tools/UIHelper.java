/*
 * Provides static UI helpers for an Android app: a spinner wait dialog, wrapping bitmaps as
 * drawables, height-based image scaling, sampled decoding to a display size, and an exit
 * broadcast. The zoomImage overloads decode a file path or stream and all pass the result to
 * zoomImage(Bitmap, int), which does the actual resize. The Context overloads then wrap that
 * result in a BitmapDrawable. zoomBitmapWithWidth decodes in two passes that share the static
 * sBitmapOptions: a bounds-only pass reads the source size, then a sampled decode is followed by
 * an exact resize. Every image method is static synchronized, so these calls run one at a time on
 * the class lock.
 */
package com.misaren.mobielibrary.util.tools;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;

import java.io.BufferedInputStream;
import java.io.FileDescriptor;
import java.io.InputStream;

/**
 * 应用程序UI工具包：封装UI相关的一些操作
 */
public final class UIHelper {

    /**
     * Shared decode options, replaced at each zoomBitmapWithWidth call. Only that synchronized
     * method touches them, so the class lock keeps one call's bounds and sample size from mixing
     * with another's.
     */
    private static BitmapFactory.Options sBitmapOptions;

    // 获得进度条框
    public static ProgressDialog getWaitProgressDialog(Context context, String message, DialogInterface.OnCancelListener cancelListener) {
        // The dialog is only built and configured here, and the caller must show and dismiss it.
        // Because it is cancelable, the back key cancels it, which fires cancelListener when one
        // is given.
        ProgressDialog pd = new ProgressDialog(context);
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.setMessage(message);
        pd.setIndeterminate(false);
        pd.setCancelable(true);
        if (cancelListener != null) {
            pd.setOnCancelListener(cancelListener);
        }
        return pd;
    }

    public static BitmapDrawable getBitmapDrawable(Context context, Bitmap bitmap) {
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    /**
     * 根据指定的高度和路径创建张弛后的图片
     *
     * @param pngUrl    png图片路径
     * @param newHeight 张弛后图片的高
     */
    public static synchronized Bitmap zoomImage(String pngUrl, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(pngUrl);
        return zoomImage(bitmap, newHeight);
    }

    /**
     * 根据指定的高度和路径创建张弛后的图片
     *
     * @param pngUrl    png图片路径
     * @param newHeight 张弛后图片的高
     */
    public static synchronized BitmapDrawable zoomImage(Context context, String pngUrl, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeFile(pngUrl);
        return new BitmapDrawable(context.getResources(), zoomImage(bitmap, newHeight));
    }

    /**
     * 根据指定的高度和输入流创建张弛后的图片
     *
     * @param is        png输入流
     * @param newHeight 张弛后图片的高
     */
    public static synchronized Bitmap zoomImage(InputStream is, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return zoomImage(bitmap, newHeight);
    }

    /**
     * 根据指定的高度和输入流创建张弛后的图片
     *
     * @param is        png输入流
     * @param newHeight 张弛后图片的高
     */
    public static synchronized BitmapDrawable zoomImage(Context context, InputStream is, int newHeight) {
        Bitmap bitmap = BitmapFactory.decodeStream(is);
        return new BitmapDrawable(context.getResources(), zoomImage(bitmap, newHeight));
    }

    /**
     * 根据指定的高度创建张弛后的图片
     */
    public static synchronized Bitmap zoomImage(Bitmap bitmap, int newHeight) {
        if (bitmap == null) {
            return null;
        }
        //获取原始图片的宽高   图片的原本的 宽和高
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        // Equal heights return the same instance. Otherwise a new bitmap is made and the input is
        // not recycled, so the caller still owns it.
        if (height == newHeight) {
            return bitmap;
        }
        // 计算原始缩放的比例
        float scaleHeight = ((float) newHeight) / height;
        //创建操作图片用的matrix对象
        Matrix matrix = new Matrix();
        //缩放图片动作
        matrix.postScale(scaleHeight, scaleHeight);
        // Both axes use the height ratio, so the aspect ratio is kept: a 200x100 bitmap with
        // newHeight 50 gives scale 0.5 and a 100x50 result.
        return Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
    }

    /**
     * 解析图片，会根据图片内容决定缩放策略
     *
     * @return 返回一幅图片
     */
    public static synchronized Bitmap zoomBitmapWithWidth(Object src, int displayWidth, int displayHeight, int srcType, boolean needHorizontalScale) {
        // srcType picks how src is read: 1 means a FileDescriptor, 2 a file path String, and 3 an
        // InputStream. Any other value matches no case, so bitmap stays null. A src that does not
        // match its srcType throws ClassCastException, which the catch below turns into a null
        // return.
        Bitmap bitmap = null;
        // Only one positive target side is needed to go on.
        if (displayWidth < 1 && displayHeight < 1) {
            return null;
        }
        sBitmapOptions = new BitmapFactory.Options();
        try {
            if (src != null) {
                // In this bounds-only pass the decoder fills outWidth and outHeight without
                // allocating pixels.
                sBitmapOptions.inJustDecodeBounds = true;
                switch (srcType) {
                    case 1:
                        BitmapFactory.decodeFileDescriptor((FileDescriptor) src, null
                                , sBitmapOptions);
                        break;
                    case 2:
                        BitmapFactory.decodeFile((String) src, sBitmapOptions);
                        break;
                    case 3:
                        // A stream is read only once, so it is buffered and marked here and reset
                        // before the second pass.
                        src = new BufferedInputStream((InputStream) src);
                        ((InputStream) src).mark(Integer.MAX_VALUE);
                        BitmapFactory.decodeStream((InputStream) src, null
                                , sBitmapOptions);
                        break;
                }
                // Bitmap的宽度和高度
                int outHeight = sBitmapOptions.outHeight;
                int outWidth = sBitmapOptions.outWidth;
                // This branch stretches to exactly displayWidth x displayHeight, ignoring the
                // aspect ratio. It is taken when horizontal scaling is requested and the target is
                // at least as wide as the source, or when the bounds pass found no size. The else
                // branch keeps the aspect ratio.
                if ((displayWidth >= outWidth && needHorizontalScale) || outHeight <= 0 || outWidth <= 0) {
                    int scale = 1;
                    // 按2的幂计算采样率，直到再减半就小于目标尺寸
                    int halfHeight = outHeight >> 1;
                    int halfWidth = outWidth >> 1;
                    // When this branch is taken because displayWidth >= outWidth, halfWidth cannot
                    // exceed displayWidth, so the loop never runs and the decode is full size.
                    while (halfWidth > displayWidth && halfHeight > displayHeight) {
                        scale <<= 1;
                        halfHeight >>= 1;
                        halfWidth >>= 1;
                    }
                    // Clearing inJustDecodeBounds on the next line makes the decode return real
                    // pixels, shrunk by this sample size.
                    sBitmapOptions.inSampleSize = scale;
                    sBitmapOptions.inJustDecodeBounds = false;
                    switch (srcType) {
                        case 1:
                            bitmap = BitmapFactory.decodeFileDescriptor((FileDescriptor) src, null
                                    , sBitmapOptions);
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeFile((String) src, sBitmapOptions);
                            break;
                        case 3:
                            ((InputStream) src).reset();
                            bitmap = BitmapFactory.decodeStream((InputStream) src, null, sBitmapOptions);
                            break;
                    }
                    // 缩放到目标尺寸
                    if (bitmap == null || (sBitmapOptions.outWidth == displayWidth
                            && sBitmapOptions.outHeight == displayHeight)) {

                    } else {
                        // A null decode is returned as null, and a decode already at the target
                        // size is returned unscaled. Otherwise the sampled bitmap is resized
                        // exactly to the target here.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap
                                , displayWidth, displayHeight, true);

                        // 当createbitmap直接在原尺寸下即返回值仍引用原bitmap的对象。
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = newBitmap;
                    }
                } else {
                    int newWidth;
                    int newHeight;

                    // This is reached only with positive outWidth and outHeight, so the divisions
                    // below never divide by zero. Because && binds before ||, height decides when
                    // displayHeight is positive and the source exceeds the target more in height
                    // than in width, or when no target width is given. Example: 4000x3000 into
                    // 500x400 compares 2600 with 3500, so width decides, giving newWidth 500 and
                    // newHeight 500*3000/4000 = 375.
                    if ((displayHeight > 0) && (outHeight - displayHeight > outWidth - displayWidth) || displayWidth < 1) {
                        // 按照高度对图片进行缩放
                        newHeight = displayHeight;
                        newWidth = newHeight * outWidth / outHeight;
                    } else {
                        // 按照宽度对图片进行缩放
                        newWidth = displayWidth;
                        newHeight = newWidth * outHeight / outWidth;
                    }

                    int scale = 1;
                    // 按2的幂计算采样率，直到再减半就小于目标尺寸
                    int halfHeight = outHeight >> 1;
                    int halfWidth = outWidth >> 1;
                    // Example with newWidth 500 and newHeight 375 from a 4000x3000 source: halves
                    // 2000x1500 pass, so scale becomes 2. Halves 1000x750 pass, so scale becomes
                    // 4. Halves 500x375 fail because 500 is not above 500, so the decode is about
                    // 1000x750.
                    while (halfWidth > newWidth && halfHeight > newHeight) {
                        scale <<= 1;
                        halfHeight >>= 1;
                        halfWidth >>= 1;
                    }
                    sBitmapOptions.inSampleSize = scale;
                    sBitmapOptions.inJustDecodeBounds = false;
                    switch (srcType) {
                        case 1:
                            bitmap = BitmapFactory.decodeFileDescriptor((FileDescriptor) src, null
                                    , sBitmapOptions);
                            break;
                        case 2:
                            bitmap = BitmapFactory.decodeFile((String) src, sBitmapOptions);
                            break;
                        case 3:
                            ((InputStream) src).reset();
                            bitmap = BitmapFactory.decodeStream((InputStream) src, null, sBitmapOptions);
                            break;
                    }

                    // 缩放到目标尺寸
                    if (bitmap == null || (sBitmapOptions.outWidth == newWidth
                            && sBitmapOptions.outHeight == newHeight)) {

                    } else {

                        // Sampling only reaches a power-of-two fraction, so this resize finishes
                        // the job, for example from 1000x750 down to 500x375.
                        Bitmap newBitmap = Bitmap.createScaledBitmap(bitmap, newWidth
                                , newHeight, true);

                        // 当createbitmap直接在原尺寸下即返回值仍引用原bitmap的对象。
                        if (newBitmap != bitmap) {
                            bitmap.recycle();
                        }
                        bitmap = newBitmap;
                    }
                }
            }
        } catch (Exception e) {
            // Any Exception, such as a wrong src type or a failed reset, is printed, and the
            // bitmap held at that point, possibly null, is returned.
            e.printStackTrace();
        }
        return bitmap;
    }

    // 发送退出广播
    public static void exitClient(Context context) {
        // The intent has no action or component, so only the category added below marks it as the
        // exit signal.
        Intent intent = new Intent();
        intent.addCategory("com.misaren.aid.mobielibrary.exit");
        context.sendBroadcast(intent);
    }

}
