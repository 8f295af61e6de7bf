/*
 * Keeps crash logs as day-named files under the CACHELOG directory, with a second set under
 * CACHEBACKUP, and offers listing, existence checks, pruning and appending. Each listing goes
 * through one filename filter that accepts only year-month-day names ending in .log, which is the
 * shape getFileName produces. Every directory access first checks that external storage is
 * mounted; when it is not, listings come back empty and the path getters return an empty string.
 * The crash handler calls getSavePath to create the directory, saveFile to append, then
 * getNeedDelLogFile and delFiles to trim the stored logs to the newest sixty.
 */
package com.weldara.o2o.business.exception;

import android.os.Environment;
import android.text.format.Time;

import com.weldara.o2o.comm.uitl.PathUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * 日志存储事运行
 */
public class LogStoreHelper {

    public static class LogRecod{
        private Map<String,String> infos;
        private String content;

        public Map<String, String> getInfo() {
            return infos;
        }

        public String getContent() {
            return content;
        }
    }

    /**
     * Shared by every listing, so the new, backup and pending-upload checks all see the same set
     * of dated .log files and ignore any other files in those directories.
     */
    private FilenameFilter mFilenameFilter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String filename) {
            return matchFileName(filename);
        }
    };

    /**
     * 文件列表
     */
    public File[] getStoredNewLogs() {
        return getLogs(PathUtil.CACHELOG);
    }
    /**
     * 文件列表
     */
    public File[] getStoredNewLogs(int maxFileCount) {
        File[] files = new File[0];
        File[] returnFiles;
        files = getLogs(PathUtil.CACHELOG);
        if (files.length > 0) {
            int filesCount;
            if(files.length > maxFileCount){
                filesCount = maxFileCount;
            }else{
                filesCount = files.length;
            }
            returnFiles = new File[filesCount];
            for(int i=0;i<filesCount;i++){
                returnFiles[i] = files[i];
            }
            return returnFiles;
        }
        return files;
    }
    /**
     * 备份的异常日志文件列表
     */
    public File[] getStoredBackupLogs() {
        return getLogs(PathUtil.CACHEBACKUP);
    }

    /**
     * 根据路径获取日志文件列表
     */
    private File[] getLogs(String path) {
        // Starts as an empty array, so an unmounted card, a missing directory or an unreadable one
        // all give zero files rather than null.
        File[] logRecods = new File[0];
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())){
            File logPathFile = new File(path);
            if (logPathFile.exists() && logPathFile.canRead() &&
                    logPathFile.isDirectory()){
                logRecods = logPathFile.listFiles(mFilenameFilter);
            }
        }
        return logRecods;
    }


    /**
     * 是否存在等待上传的日志文件
     *
     * @return 如果存在，返回true，否则返回false
     */
    public boolean isHaveNeedUploadLog() {
        boolean haveLog = false;
        if (Environment.MEDIA_MOUNTED.equals(
                Environment.getExternalStorageState())) {
            File logPathFile = new File(PathUtil.CACHELOG);
            // list returns null when the directory does not exist, so the null check covers a log
            // folder that was never created.
            String[] logFiles = logPathFile.list(mFilenameFilter);
            if (logFiles != null && logFiles.length > 0) haveLog = true;
        }
        return haveLog;
    }

    private boolean matchFileName(String fileName) {
        // Month and day allow one or two digits because getFileName writes them without zero
        // padding, for example month 3 as "3" rather than "03".
        return fileName.matches("\\d{4}-\\d{1,2}-\\d{1,2}" + ".log");
    }


    /**
     * 获取需要删除的文件列表
     * @return List
     */
    public List<File> getNeedDelLogFile(){
        // Collects new and backup logs into one list, so the retention limit counts both sets
        // together.
        List<File> files = new LinkedList<File>();
        File[] newLogs = getStoredNewLogs();
        if(newLogs!=null){
            for (int i = 0; i < newLogs.length; i++) {
                files.add(newLogs[i]);
            }
        }
        newLogs = getStoredBackupLogs();
        if(newLogs!=null){
            for (int i = 0; i < newLogs.length; i++) {
                files.add(newLogs[i]);
            }
        }
        // Sorts newest first: when lhs was modified later, -1 puts it ahead of rhs. A null on
        // either side compares as equal.
        Collections.sort(files, new Comparator<File>(){
            private static final int LHS_MOVE_TO_LEFT = 1;
            private static final int RHS_MOVE_TO_LEFT = -1;
            private static final int NOT_MOVE = 0;

            @Override
            public int compare(File lhs, File rhs) {
                int compareResult = NOT_MOVE;
                if (lhs != null && rhs != null) {
                    long lhsLastModifiedTime = lhs.lastModified();
                    long rhsLastModifiedTime = rhs.lastModified();
                    if (lhsLastModifiedTime > rhsLastModifiedTime) {
                        compareResult = RHS_MOVE_TO_LEFT;
                    } else if (lhsLastModifiedTime < rhsLastModifiedTime) {
                        compareResult = LHS_MOVE_TO_LEFT;
                    } else {
                        compareResult = NOT_MOVE;
                    }
                }
                return compareResult;

            }
        });
        // Keeps the sixty newest files and returns everything after them for deletion. With 75
        // files the 15 oldest are returned; with 60 or fewer the list is emptied and nothing is
        // deleted.
        if(files.size()>60){
            files = files.subList(60, files.size());
        }else{
            files.clear();
        }
        return files;
    }

    /**
     * Deletes each listed file that still exists and is writable. Other files are skipped, a null
     * list is ignored and the result of delete is not checked.
     */
    public void delFiles(List<File> files){
        if(files!=null){
            for (File tempFile : files) {
                if(tempFile.exists()){
                    if(tempFile.canWrite()){
                        tempFile.delete();
                    }
                }
            }
        }
    }

    /**
     * 取得日志存取根目录
     */
    public String getSavePath() {
        return getPath(PathUtil.CACHELOG);
    }

    /**
     * 取得日志备份根目录
     *
     */
    public String getBackupPath() {
        return getPath(PathUtil.CACHEBACKUP);
    }

    /**
     * When external storage is mounted, creates the directory and any parents if absent and
     * returns the given path. Otherwise it returns an empty string. A failed mkdirs is not
     * reported.
     */
    private String getPath(String absolutPath) {
        String state = Environment.getExternalStorageState();
        if (!Environment.MEDIA_MOUNTED.equals(state)) {
            absolutPath = "";
        } else {
            File file = new File(absolutPath);
            if (!file.exists()) {
                file.mkdirs();
            }
        }
        return absolutPath;
    }

    /**
     * Appends the time, message and class, then the stack trace of the cause, to
     * today's log in CACHELOG (getFileName() + ".log"). If there is no cause, the stack trace of the exception itself is used.
     * Returns false for a null exception or a failed write or close.
     */
    public boolean saveFile(Throwable exception) {

        boolean result = false;
        if (exception != null) {
            String time = getCurrentTime();
            File myFile = new File(PathUtil.CACHELOG, getFileName() + ".log");
            StringBuilder sb = new StringBuilder();
            sb.append(time + "\r\n" + "[" + exception.getLocalizedMessage()
                    + "]" + "\r\n" + "[" + exception.getClass() + "]"
                    + "\r\n");
            Throwable tr = exception.getCause();
            if (tr == null) {
                tr = exception;
            }
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw);
            tr.printStackTrace(pw);
            String stacktrace = sw.toString() + "\r\n\r\n";
            sb.append(stacktrace);
            FileWriter fileWriter = null;
            try {
                // Opens in append mode, so several crashes on the same day build up in one file,
                // each entry ending with a blank line.
                fileWriter = new FileWriter(myFile, true);
                fileWriter.write(sb.toString());
                fileWriter.flush();
                result = true;
            } catch (IOException e) {
                e.printStackTrace();
                result = false;
            } finally {
                if (fileWriter != null) {
                    try {
                        fileWriter.close();
                    } catch (IOException e1) {
                        e1.printStackTrace();
                        result = false;
                    }
                }
            }
        }
        return result;
    }

    /**
     * 取得当前日期
     */
    public String getCurrentTime() {
        // Time.month is zero-based, hence the +1. No field is zero-padded, so 9:05:03 comes out as
        // 9:5:3.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        int hour = t.hour; // 0-23
        int minute = t.minute;
        int second = t.second;
        return year + "-" + month + "-" + day + " " + hour + ":"
                + minute + ":" + second;
    }

    public String getFileName() {
        // Builds the year-month-day stem of the daily log name from the current system time,
        // without padding, so the resulting file passes the listing filter.
        Time t = new Time();
        t.setToNow(); // 取得系统时间。
        int year = t.year;
        int month = t.month + 1;
        int day = t.monthDay;
        return year + "-" + month + "-" + day;
    }
}
