/*
 * Reads a marked block from the end of the app's own APK file once, when the singleton is built,
 * and exposes whether it was found and what text it holds. The constructor works backwards from
 * the file end: it reads a three-byte marker, then the one-byte length before it, then the whole
 * block. It hands the block to checkCommentFormat before readRealComment extracts the text. Any
 * read failure leaves the result invalid with an empty string, so callers should check isValid
 * before using getCommentContent.
 */
package com.valrovan.sdk.logic;

import android.content.Context;

import com.valrovan.sdk.util.AndroidUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * fusion sdk 注释管理类
 * 获取 apk 包末尾的注释内容并做有效性校验
 * 有效注释以 @ln 结尾，其前一个字节为 json 内容的长度，
 * 注释开头为 0、"@ln"、'{'，json 内容从第 5 个字节开始
 */
public class CommentManager {

    private static final String TAG = "CommentManager";
    public static final String COMMENT_TAG = "@ln";
    private boolean mCommentValid = false;    //返回注释有效性
    private String mRealComment = "";        //真实的注释内容
    private static CommentManager sInstance;

    /**
     * Not synchronized. Only the call that creates the instance uses its context; later calls
     * return that same result whatever context they pass.
     */
    public static CommentManager getsInstance(Context context) {
        if (sInstance == null) {
            sInstance = new CommentManager(context);
        }
        return sInstance;
    }

    /**
     * 注释管理类构造函数
     *
     * @param context 接口对象
     */
    private CommentManager(Context context) {
        String sourceDir = AndroidUtil.getSourceDir(context);
        if (sourceDir == null) {
            return;
        }
        //下面分别是注释总长度，即真实注释内容加头尾及整体长度
        int whole_len;
        //注释内容真实长度
        int real_content_len;
        byte[] bytesWholeComment;
        RandomAccessFile randomAccessFile = null;
        try {
            File file = new File(sourceDir);
            randomAccessFile = new RandomAccessFile(file, "r");
            byte[] bytesTag = new byte[3];
            //读取找到末尾，与注释判断标识比较
            long pos = randomAccessFile.length() - 3;
            randomAccessFile.seek(pos);
            randomAccessFile.readFully(bytesTag);
            if (!COMMENT_TAG.equals(new String(bytesTag))) {
                mCommentValid = false;
                return;
            }
            //读取注释内容长度
            pos = randomAccessFile.length() - 3 - 1;
            randomAccessFile.seek(pos);
            // 注释的长度 byte 类型，最大 127,如果注释长度太长，这个地方会出错
            int len_json = randomAccessFile.readByte();
            //读取到真实的注释内容
            whole_len = 5 + len_json + 1 + 1 + 3;
            bytesWholeComment = new byte[whole_len];
            pos = randomAccessFile.length() - whole_len;
            randomAccessFile.seek(pos);
            randomAccessFile.readFully(bytesWholeComment);
            //判断是否属于fusion的注释
            pos = randomAccessFile.length() - whole_len - 1 - 1;
            randomAccessFile.seek(pos);
            real_content_len = randomAccessFile.readByte();
            if (checkCommentFormat(bytesWholeComment, real_content_len)) {
                // The content size comes from the byte before the marker, not from the byte read
                // just above.
                mRealComment = readRealComment(bytesWholeComment, len_json);
                mCommentValid = true;
            } else {
                mCommentValid = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            mCommentValid = false;
        } finally {
            try {
                if (randomAccessFile != null) {
                    randomAccessFile.close();
                }
            } catch (IOException e1) {
            }
        }
    }

    /**
     * 返回注释有效性
     */
    public boolean isValid() {
        return mCommentValid;
    }

    /**
     * 获取注释内容
     */
    public String getCommentContent() {
        return mRealComment;
    }

    /**
     * 检测注释内容是否为fusion注释
     * 开头须为 0、'@'、'l'、'n'、'{'，倒数第 5 个字节须为 '}'
     *
     * @param commentBuffer 真实注释内容
     * @param commentLen    传入的注释的实际长度,用来与commentBuffer.length做校验
     * @return true:证明是有效的fusion注释 false:无效的注释
     */
    private boolean checkCommentFormat(byte[] commentBuffer, int commentLen) {
        boolean ok = false;
        // With a 30-byte block, '}' is expected at index 25, right after content at indices 5 to
        // 24. && short-circuits, so a length mismatch stops before any index is read.
        ok = (commentBuffer.length == commentLen);
        ok = ok && ((0 == commentBuffer[0]));
        ok = ok && ((byte) '@' == commentBuffer[1]);
        ok = ok && ((byte) 'l' == commentBuffer[2]);
        ok = ok && ((byte) 'n' == commentBuffer[3]);
        ok = ok && ((byte) '{' == commentBuffer[4]);
        ok = ok && ((byte) '}' == commentBuffer[commentBuffer.length - 3 - 2]);
        return ok;
    }

    /**
     * 读取真正的注释内容，从第 5 个字节开始
     *
     * @param commentBuffer 真实注释内容
     * @param realLen       注释中保存的真实注释内容的长度
     * @return 真实的注释
     */
    private String readRealComment(byte[] commentBuffer, int realLen) {
        // Copies realLen bytes starting at index 5, so neither the '{' at index 4 nor the '}'
        // after the content is part of the result. The String uses the platform default charset.
        byte[] tmp = new byte[realLen];
        // 取有效内容部分
        System.arraycopy(commentBuffer, 5, tmp, 0, realLen);
        return new String(tmp);
    }

}
