package com.cytenia.base.common.utils;

import java.io.Closeable;
import java.io.IOException;

public class IoUtils {

    private static final String TAG = IoUtils.class.getName();

    // A null stream is skipped; a failing close is only logged
    public static void close(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException e) {
                LogUtils.e(TAG, "close error", e);
            }
        }
    }
}
