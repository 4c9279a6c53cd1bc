/*
 * Wraps the platform log with an optional file sink. The d, i, w and e methods print to the
 * platform log unconditionally, since isLog is a constant true. The doubled-letter methods branch
 * on log_type instead. For file output they first call InitEnvironment with the tag, which checks
 * mounted storage, resolves the folder through GetLogPath, builds a daily file name and records it
 * in log_fullpath; WriteFileLog then appends one timestamped line. All configuration is static and
 * shared by every caller, and a setter's change applies from the next call.
 */
package com.taltatix.xifang.commons;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 *
 * 该类的用法完全同Android LOG <br>
 * <p>
 * 日志的文件格式例如:tag.yyyy-MM-dd.txt<br>
 * <p>
 * 可以通过SetFileName，SetLogPath，SetLogType来设置日志输出格式 <br>
 */
public class MyLog {
    /**
     * 设置Log文件名，不设置默认为 tag.yyyy-MM-dd.txt
     */
    private static String file_name = "";
    /**
     * 设置Log文件存储的路径，不设置默认根目录
     */
    private static String path_name = "GMVoiceLinkLog";

    /**
     * 设置Log的类型，可以是打印log or write Log，默认只写log,<br>
     * 取值为：0只打log，1只写log，2打log并写log到文件，3都不做，即关闭log/log
     */
    private static int log_type = 1;

    /**
     * 设置log的sdcard根目录
     */
    private static String rootdir = Environment.getExternalStorageDirectory()
            .getAbsolutePath();

    /**
     * 设置log全路径
     */
    private static String log_fullpath = "";

    /**
     * Separator placed between the storage root, the folder and the file name.
     */
    private static final String file_idle = "/";

    /**
     * Accepts any int, but only 0 to 3 have meaning. Any other value makes the doubled-letter
     * methods log nothing, because it skips the early return and the file setup and matches no
     * switch case.
     */
    public static void SetLogType(int logtype) {
        log_type = logtype;
    }

    /**
     * 如果不需要创建文件夹，设置改成"",默认文件夹：GMVoiceLinkLog
     */
    public static void SetLogPath(String logpath) {
        // Read again by GetLogPath on every file-logging call, so a change applies to the next
        // entry.
        path_name = logpath;
    }

    /**
     * 如果不需要设置改成"",默认文件名：tag.yyyy-MM-dd.txt
     */
    public static void SetFileName(String filename) {
        // A non-empty name replaces the tag-and-date name, so every tag then writes to that single
        // file and it no longer rolls over by date.
        file_name = filename;
    }

    private static String GetLogPath() {
        // An empty folder name writes straight into the storage root. Otherwise the folder is
        // created on demand and its path is returned whether or not mkdirs succeeded; only a
        // thrown exception switches to the root.
        if (!path_name.equals("")) {
            String temp = "";
            temp = rootdir + file_idle + path_name + file_idle;
            try {
                File path = new File(temp);
                if (!path.exists()) {
                    path.mkdirs();
                }
                return temp;
            } catch (Exception e) {
                temp = rootdir + file_idle;
                return temp;
            }
        }
        return rootdir + file_idle;
    }

    /**
     * 检查sdcard是否存在
     */
    private static boolean hasSdcard() {
        boolean b;
        try {
            // Only the MEDIA_MOUNTED state counts; read-only or absent storage, or any exception,
            // gives false.
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                b = true;
            } else {
                b = false;
            }
        } catch (Exception e) {
            return false;
        }
        if (!b) {
            return false;
        }
        return true;
    }

    /**
     * 初始化，创建文件，对写文件进行准备
     *
     * @return 初始化结果
     */
    static boolean InitEnvironment(String preFix) {
        if (!hasSdcard()) {
            return false;
        }

        // Runs on every file-logging call, so the file name is recomputed each time and the first
        // entry of a new day starts a new file.
        String path = GetLogPath();
        String name = MyLog.file_name;
        if (name.equals("")) {
            // With tag Net this gives Net.yyyy-MM-dd.txt, using the current local date, inside
            // rootdir/GMVoiceLinkLog/ by default.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            String date = sdf.format(new java.util.Date());
            name = preFix + "." + date + ".txt";
        }

        File file = new File(path + name);
        // An existing file is reused and appended to. If creation fails, the method returns false
        // and log_fullpath keeps its earlier value, because the assignment below is skipped.
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {

                return false;
            }
        }

        MyLog.log_fullpath = path + name;
        return true;
    }

    private static void WriteFileLog(String content, String type) {
        // Each line reads timestamp, single-letter level, then content, and ends in CRLF, for
        // example yyyy-MM-dd HH:mm:ss:SSS d message.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss:SSS", Locale.getDefault());
        String date = sdf.format(new java.util.Date());
        FileWriter fw = null;
        try {
            // The true argument opens the file in append mode, so earlier lines are kept; a writer
            // is opened and closed for each line.
            fw = new FileWriter(MyLog.log_fullpath, true);
            fw.write(date + " " + type + " " + content + "\r\n");
            fw.close();
        } catch (Exception e) {
            // 写文件失败时忽略，只关闭文件
        } finally {
            // Runs even when the write threw before the close in the try block, so the writer is
            // released on that path too.
            try {
                if (fw != null) {
                    fw.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 与Android的LOG本质一样
     */
    public static void d(String tag, String content) {
        // Because isLog is constant true, these four methods always print and ignore log_type and
        // the file settings.
        if (isLog) {
            Log.d(tag, content);
        }
    }

    /**
     * 与Android的LOG本质一样
     */
    public static void i(String tag, String content) {
        if (isLog) {
            Log.i(tag, content);
        }
    }

    /**
     * 与Android的LOG本质一样
     */
    public static void w(String tag, String content) {
        if (isLog) {
            Log.w(tag, content);
        }
    }

    /**
     * 与Android的LOG本质一样
     */
    public static void e(String tag, String content) {
        if (isLog) {
            Log.e(tag, content);
        }
    }

    /**
     * Declared below their first use, which is legal for static fields. Since both are constant
     * true, the isLog and isLogmobile checks never suppress output.
     */
    private static final boolean isLog = true;
    private static final boolean isLogmobile = true;

    /**
     * 与Android的LOG本质一样，仅仅是根据log_type的值来决定输出类型
     */
    public static void dd(String tag, String content) {
        // Type 3 returns before any file work or printing.
        if (MyLog.log_type == 3) {
            return;
        }
        if (MyLog.log_type == 1 || MyLog.log_type == 2) {
            // File setup runs before the switch, so with type 2 a failed setup skips the platform
            // log as well as the file.
            if (!InitEnvironment(tag)) {
                return;
            }
        }
        // Type 0 only prints, type 1 only writes to the file, and type 2 prints first and then
        // writes.
        switch (MyLog.log_type) {
            case 0:
                if (isLog) {
                    Log.d(tag, content);
                }
                break;
            case 1:
                if (isLogmobile) {
                    WriteFileLog(content, "d");
                }
                break;
            case 2:
                if (isLog) {
                    Log.d(tag, content);
                }
                if (isLogmobile) {
                    WriteFileLog(content, "d");
                }
                break;
        }
    }

    /**
     * 与Android的LOG本质一样，仅仅是根据log_type的值来决定输出类型
     */
    public static void ii(String tag, String content) {
        // Same flow as dd, using Log.i and the level letter i.
        if (MyLog.log_type == 3) {
            return;
        }
        if (MyLog.log_type == 1 || MyLog.log_type == 2) {
            if (!InitEnvironment(tag)) {
                return;
            }
        }
        switch (MyLog.log_type) {
            case 0:
                if (isLog) {
                    Log.i(tag, content);
                }
                break;
            case 1:
                if (isLogmobile) {
                    WriteFileLog(content, "i");
                }
                break;
            case 2:
                if (isLog) {
                    Log.i(tag, content);
                }
                if (isLogmobile) {
                    WriteFileLog(content, "i");
                }
                break;
        }
    }

    /**
     * 与Android的LOG本质一样，仅仅是根据log_type的值来决定输出类型
     */
    public static void ww(String tag, String content) {
        // Same flow as dd, using Log.w and the level letter w.
        if (MyLog.log_type == 3) {
            return;
        }
        if (MyLog.log_type == 1 || MyLog.log_type == 2) {
            if (!InitEnvironment(tag)) {
                return;
            }
        }
        switch (MyLog.log_type) {
            case 0:
                if (isLog) {
                    Log.w(tag, content);
                }
                break;
            case 1:
                if (isLogmobile) {
                    WriteFileLog(content, "w");
                }
                break;
            case 2:
                if (isLog) {
                    Log.w(tag, content);
                }
                if (isLogmobile) {
                    WriteFileLog(content, "w");
                }
                break;
        }
    }

    /**
     * 与Android的LOG本质一样，仅仅是根据log_type的值来决定输出类型
     */
    public static void ee(String tag, String content) {
        // Same flow as dd, using Log.e and the level letter e; in the file, only the level letter
        // distinguishes the four methods.
        if (MyLog.log_type == 3) {
            return;
        }
        if (MyLog.log_type == 1 || MyLog.log_type == 2) {
            if (!InitEnvironment(tag)) {
                return;
            }
        }
        switch (MyLog.log_type) {
            case 0:
                if (isLog) {
                    Log.e(tag, content);
                }
                break;
            case 1:
                if (isLogmobile) {
                    WriteFileLog(content, "e");
                }
                break;
            case 2:
                if (isLog) {
                    Log.e(tag, content);
                }
                if (isLogmobile) {
                    WriteFileLog(content, "e");
                }
                break;
        }
    }
}
