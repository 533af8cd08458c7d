/*
 * Watches a call recording file. When an event arrives and the file no longer exists, it stops
 * watching and posts handleRecordFileDeleted with the stored call ids onto the given Handler.
 */
package com.lanvino.common.sdkwrapper;

import android.os.FileObserver;
import android.os.Handler;

import com.lanvino.common.util.Log;

import java.io.File;

 class CallManager$8 extends FileObserver {

    final CallManager callManager;
    final File file;
    final String filePath;
    final Handler handler;
    final int[] callIds;

    CallManager$8(CallManager callmanager, String path, int mask, File watchedFile, String recordFilePath, Handler postHandler, int[] ids) {
        super(path, mask);
        callManager = callmanager;
        file = watchedFile;
        filePath = recordFilePath;
        handler = postHandler;
        callIds = ids;

    }

    @Override
    public void onEvent(int event, String path) {
        // 0xfff is FileObserver.ALL_EVENTS, so flag bits outside the event set are dropped before
        // the test.
        int j = 0xfff & event;
        if (j != 0 && !file.exists()) {
            Log.d("CallManager", (new StringBuilder("RecordFileDeletionObserver: ")).append(String.format("file [%s] deleted!!! last event 0x%08X", new Object[] {
                    filePath, Integer.valueOf(j)
            })).toString());
            stopWatching();
            Handler handler = this.handler;
            final int finalIds[] = callIds;
            // FileObserver delivers onEvent on its own background thread; posting moves the
            // CallManager call onto the handler's thread.
            handler.post(new Runnable() {
                public void run() {
                    callManager.handleRecordFileDeleted(finalIds);
                }

            });
        }
    }



}
