/*
 * Keeps timestamped log lines in a single shared enum instance and appends them in batches to
 * log.txt in the log folder under Constants.BASE_DIR. saveLog stamps each message. Once more than
 * MAX_LOG_NUM lines are buffered, it calls flushLog, which snapshots them into a WriteLogTask that
 * runs on a background executor. The task creates the folder and file when they are absent,
 * appends the lines, and prints I/O errors instead of passing them on.
 */
package cn.net.normezo.log;

import cn.net.normezo.common.Constants;
import cn.net.normezo.model.AppModel;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public enum LogImpl {

    INSTANCE;

    private SimpleDateFormat simpleDateFormat;
    private List<String> logs;

    private String logName;

    private File logPath;
    private WriteLogTask writeLogThread;
    private final ExecutorService logExecutor = Executors.newSingleThreadExecutor();

    /**
     * The threshold is compared with >, so with a value of 2 the third saved line triggers a write
     * of all three lines.
     */
    private static final int MAX_LOG_NUM = 2;

    LogImpl() {
        simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        logs = new ArrayList<String>();
        logName = "log.txt";
        AppModel.INSTANCE.getApplication();
        logPath = new File(Constants.BASE_DIR + "/log/");
    }

    synchronized void saveLog(String infoLog) {
        // Each line is the local time as yyyy-MM-dd HH:mm:ss, a comma, then the message. saveLog
        // is synchronized, so two threads never use the shared SimpleDateFormat at the same time.
        String value = String.format("%s,%s", simpleDateFormat.format(new Date()), infoLog);
        logs.add(value);

        if (logs.size() > MAX_LOG_NUM) {
            flushLog();
        }
    }

    void flushLog() {
        writeLogThread = new WriteLogTask((ArrayList<String>) logs);
        // the task works on its own copy, so the buffered lines can be dropped here
        logs.clear();
        // One shared single-thread executor runs every flush, so appends to the same file
        // happen one after another in submission order.
        logExecutor.execute(writeLogThread);
    }

    class WriteLogTask implements Runnable {

        private ArrayList<String> logs;

        WriteLogTask(ArrayList<String> logs) {
            this.logs = (ArrayList<String>) logs.clone();
        }

        @Override
        public void run() {
            if (!logPath.exists())
                logPath.mkdirs();

            BufferedWriter bufferedWriter = null;
            File file = new File(logPath, logName);

            try {
                if (!file.exists())
                    file.createNewFile();
                // The FileWriter is opened in append mode, so earlier batches stay in the file; a
                // false flag would overwrite the file on each flush.
                bufferedWriter = new BufferedWriter(new FileWriter(file, true));
                for (String result : logs) {
                    bufferedWriter.write(result);
                    bufferedWriter.newLine();
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (bufferedWriter != null)
                    try {
                        bufferedWriter.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }
            this.logs.clear();
        }
    }

}
