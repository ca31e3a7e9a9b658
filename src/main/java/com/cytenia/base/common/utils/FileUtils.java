package com.cytenia.base.common.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtils {

    private static final String TAG = FileUtils.class.getName();

    /**
     * Get folder name from path
     * @param fileName the path
     * @return the folder name of the path
     */
    public static String getFolderName(String fileName) {

        // Null or empty input is returned as is.
        if (fileName == null || fileName.length() == 0) {
            return fileName;
        }

        // "a/b/c.txt" gives "a/b". With no separator the input comes back unchanged.
        int separatorIndex = fileName.lastIndexOf(File.separator);
        return (separatorIndex == -1) ? fileName
                : fileName.substring(0, separatorIndex);
    }

    /**
     * 是否可访问设备外存储目录 Android 6.0 授权校验
     */
    public static boolean isExternalStorageCanAccess(Context context) {
        // 判断是否有读写权限说
        if (context.checkSelfPermission(
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            // 无读写权限

            return false;
        }

        // Only reports the current grant. Context.checkSelfPermission needs API 23 or later.
        return true;
    }

    /**
     * Make up dirs that fit the input path.Make up file up the input path
     * @param path file path
     * @return whether make up file up the input path
     */
    public static boolean makeDirs(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        String folderName = getFolderName(path);
        File dir = new File(folderName);
        LogUtils.d(TAG, "[folderName] " + folderName);
        // mkdirs() returns false if creation fails, including when a plain file already has that
        // name.
        if (!dir.exists() || !dir.isDirectory()) {
            return dir.mkdirs();
        }
        return true;
    }

    /**
     * Read from file to string
     * @param path file path
     * @return the string,specified the file is not exist, return null
     */
    public static String readFile(String path) {
        if (TextUtils.isEmpty(path)) {
            return null;
        }

        String data = "";
        File file = new File(path);
        // isFile() is false for a missing path, so both missing paths and directories return null.
        if (!file.isFile()) {
            return null;
        }

        if (!file.exists()) {
            return null;
        }

        BufferedReader reader = null;
        try {
            InputStreamReader isr = new InputStreamReader(new FileInputStream(
                    file));
            reader = new BufferedReader(isr);
            char[] buffer = new char[1024];
            int read;
            while ((read = reader.read(buffer)) != -1) {
                data += new String(buffer, 0, read);
            }
        } catch (IOException e) {
            LogUtils.e(TAG, "[read file error] ", e);
            return null;
        } finally {
            IoUtils.close(reader);
        }

        return data;
    }

    /**
     * Write the string to a file,first check the file path,and make
     * up dirs if it is not exits,and then write the string
     * @param path the path of the file
     * @param data the data to be written to the file
     * @return whether the writing is success
     */
    public static boolean writeFile(String path, String data) {
        return writeFile(path, data, false);
    }

    /**
     * Write the string to a file,first check the file path,and make
     * up dirs if it is not exits,and then write the string
     * @param path the path of the file
     * @param data the data to be written to the file
     * @param append true to append to the end of the file, false to overwrite it
     * @return whether the writing is success
     */
    public static boolean writeFile(String path, String data, boolean append) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }

        // Parent folders must exist before FileWriter can create the file.
        if (!makeDirs(path)) {
            LogUtils.w(TAG, "[Make dir failed] ");
            return false;
        }

        FileWriter fw = null;
        try {
            // Uses the platform default charset. With append false, existing content is replaced.
            fw = new FileWriter(path, append);
            fw.write(data);
            fw.flush();
            return true;
        } catch (IOException e) {
            LogUtils.e(TAG, "[write file error] ", e);
            return false;
        } finally {
            // Runs after the return value is chosen, so the writer is closed on both success and
            // failure.
            IoUtils.close(fw);
        }
    }
}
