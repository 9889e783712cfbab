/*
 * Writes log text to the console, to a daily log file, or both, choosing targets from a bit
 * pattern kept per log kind (standard, error, debug) in static fields that the setters change for
 * the whole JVM. Each public print method hands its kind to printAll. printAll looks up that
 * kind's pattern, prints to standard output when bit 1 is set, and appends to or truncates a file
 * under logFileDir when bit 2 is set. Bit 8 adds a timestamp to the file line only.
 * getReportFilePath reuses the same directory and truncation rule to hand out per-kind file paths.
 */
package kcr.server.based.hanyou;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Calendar;
import java.util.Date;

/**
 *    このクラスは、ログメッセージをコンソール(標準出力),ファイルへの出力を行います。
 *    コンソール(標準出力),ファイルのいずれを選択するかを setOutType,setOutTypeError,
 *    setOutTypeDebug で選択します。また、ログファイルを保存するパスを指定するには、
 *    setLogFileDirectory メソッドを使用します。
 */

public class Logout {
    //--出力パターン
    public final static int OUTTYPE_NON = 0;
    /**
     * Bit values that can be OR-ed together: 1 is the console, 2 is the file, and 8 only adds a
     * timestamp prefix to file output.
     */
    public final static int OUTTYPE_STDOUT = 1;
    public final static int OUTTYPE_FILEOUT = 2;
    public final static int OUTTYPE_ADDTIME = 8;

    /**
     * 10 is FILEOUT|ADDTIME, so standard logs go to a timestamped file and not to the console by
     * default.
     */
    private static int outTypeStd = 10; //標準ログの出力パターン
    /**
     * 11 is STDOUT|FILEOUT|ADDTIME, so errors go to the console and also to a timestamped file.
     */
    private static int outTypeErr = 11; //エラーの出力パターン
    /**
     * 0 turns debug output off until setOutTypeDebug enables it.
     */
    private static int outTypeDbg = 0; //デバッグの出力パターン
    private static String logFileDir = "./log"; //ログファイルの保存ディレクトリ

    private final static int OUTKIND_STD = 1;
    private final static int OUTKIND_ERR = 2;
    private final static int OUTKIND_DBG = 3;

    //-- 標準ログ出力ファイルパスの設定
    public static void setLogFileDirectory(String wFileDir) {
        logFileDir = wFileDir;
    }

    //-- 標準ログの出力パターン
    public static void setOutType(int wOutType) {
        outTypeStd = wOutType;
    }

    //--エラーの出力パターン
    public static void setOutTypeError(int wOutType) {
        outTypeErr = wOutType;
    }

    //--デバッグの出力パターン
    public static void setOutTypeDebug(int wOutType) {
        outTypeDbg = wOutType;
    }

    /**
     * Returns true only when the debug pattern has the console or file bit set. For example, 8
     * gives false, while 9 or 2 give true.
     */
    public static boolean isDebugTrue() {
        if (outTypeDbg == OUTTYPE_NON || outTypeDbg == OUTTYPE_ADDTIME) {
            return false;
        } else {
            if (((outTypeDbg & OUTTYPE_STDOUT) != 0) ||
                ((outTypeDbg & OUTTYPE_FILEOUT) != 0)) {
                return true;
            } else {
                return false;
            }
        }
    }

    //--標準ログの出力処理(改行なし)
    public static synchronized void print(String wString) {
        printAll(OUTKIND_STD, wString, false);
    }

    //--標準ログの出力処理(改行あり)
    public static synchronized void println(String wString) {
        printAll(OUTKIND_STD, wString, true);
    }

    //--エラーログの出力処理(改行なし)
    public static synchronized void printError(String wString) {
        printAll(OUTKIND_ERR, wString, false);
    }

    //--エラーログの出力処理(改行あり)
    public static synchronized void printlnError(String wString) {
        printAll(OUTKIND_ERR, wString, true);
    }

    //--デバッグログの出力処理(改行なし)
    public static synchronized void printDebug(String wString) {
        // Returning early here skips the work inside printAll when debug output is disabled.
        if (!isDebugTrue()) {
            return;
        }
        printAll(OUTKIND_DBG, wString, false);
    }

    //--デバッグログの出力処理(改行あり)
    public static synchronized void printlnDebug(String wString) {
        if (!isDebugTrue()) {
            return;
        }
        printAll(OUTKIND_DBG, wString, true);
    }

    //--各ログの出力処理
    private static synchronized void printAll(int wType, String wString, boolean canNl) {
        // Holds the pattern of the chosen kind and the "log", "err" or "dbg" prefix used in the
        // file name.
        FileWriter fw = null;
        BufferedWriter bw = null;
        int nType = 0;
        String sOutKindStr = "";
        switch (wType) {
        case OUTKIND_STD:
            nType = outTypeStd;
            sOutKindStr = "log";
            break;
        case OUTKIND_ERR:
            nType = outTypeErr;
            sOutKindStr = "err";
            break;
        case OUTKIND_DBG:
            nType = outTypeDbg;
            sOutKindStr = "dbg";
            break;
        default:
            return;
        }
        // A pattern of 0 or timestamp-only writes nothing. Other values with neither bit 1 nor 2,
        // such as 4, also fall through without output.
        if (nType == OUTTYPE_NON || nType == OUTTYPE_ADDTIME) return;
        //コンソールへの出力処理
        if ((nType & OUTTYPE_STDOUT) != 0) {
            if (canNl) {
                System.out.println(wString);
            } else {
                System.out.print(wString);
            }
        }
        //ファイルへの出力処理
        if ((nType & OUTTYPE_FILEOUT) != 0) {
            // The name is the kind prefix plus two-digit month and day, for example
            // ./log/err0307.log. The same name comes back each year, and isUpdateMode decides
            // whether an old file is overwritten.
            String sFile = logFileDir + "/" + sOutKindStr + getMonDay() + ".log";
            sFile = OsEnviron.changePath(sFile);
            boolean bApend = true;
            // A file last changed more than 24 hours ago, or a missing file, is opened with append
            // off and so truncated. This keeps only the current day's lines.
            if (isUpdateMode(sFile)) {
                bApend = false;
            }
            // Write errors are swallowed so logging never throws to the caller. The finally block
            // closes the buffered writer first, then the file writer.
            try {
                fw = new FileWriter(sFile, bApend);
                bw = new BufferedWriter(fw);
                if ((nType & OUTTYPE_ADDTIME) != 0) {
                    bw.write(getDateTimeString() + " ");
                }
                bw.write(wString);
                if (canNl) {
                    bw.newLine();
                }
            } catch (Exception ex) {
            } finally {
                try {
                    if (bw != null) bw.close();
                } catch (Exception ex) {
                }
                try {
                    if (fw != null) fw.close();
                } catch (Exception ex) {
                }
            }
        }
        return;
    }

    /**
     * Builds the four-character MMDD suffix. Calendar months start at 0, so 1 is added, and single
     * digits get a leading zero (3 becomes "03").
     */
    private static String getMonDay() {
        Calendar clnRet = Calendar.getInstance();
        int nMonth = clnRet.get(Calendar.MONTH) + 1;
        int nDay = clnRet.get(Calendar.DATE);
        String sMonth = String.valueOf(nMonth);
        if (nMonth >= 1 && nMonth <= 9) {
            sMonth = "0" + sMonth;
        }
        String sDay = String.valueOf(nDay);
        if (nDay >= 1 && nDay <= 9) {
            sDay = "0" + sDay;
        }
        return (sMonth + sDay);
    }

    /**
     * Uses a rolling 24-hour window from now, not the calendar day. Any exception while checking
     * also counts as stale, so the file is truncated.
     */
    private static boolean isUpdateMode(String wFileName) {
        try {
            final long time_long = 1000 * 3600 * 24; //--日時比較単位(24時間)
            File flUpdate = new File(wFileName);
            Date dtExpDate = new Date((new Date()).getTime() - time_long);
            if (!flUpdate.exists()) {
                return true;
            }
            if (flUpdate.lastModified() < dtExpDate.getTime()) {
                return true;
            }
            return false;
        } catch (Exception ex) {
            return true;
        }
    }

    /**
     * Produces yy/MM/dd HH:mm:ss. The year keeps characters 2 and 3 of its four digits, and each
     * field below 10 gets a leading zero.
     */
    private static String getDateTimeString() {
        Calendar clnRet = Calendar.getInstance();
        int nYear = clnRet.get(Calendar.YEAR);
        int nMonth = clnRet.get(Calendar.MONTH) + 1;
        int nDay = clnRet.get(Calendar.DATE);
        int nHour = clnRet.get(Calendar.HOUR_OF_DAY);
        int nMinute = clnRet.get(Calendar.MINUTE);
        int nSecond = clnRet.get(Calendar.SECOND);

        String sYear = String.valueOf(nYear).substring(2, 4);
        String sMonth = String.valueOf(nMonth);
        if (nMonth >= 1 && nMonth <= 9) {
            sMonth = "0" + sMonth;
        }
        String sDay = String.valueOf(nDay);
        if (nDay >= 1 && nDay <= 9) {
            sDay = "0" + sDay;
        }
        String sHour = String.valueOf(nHour);
        if (nHour >= 0 && nHour <= 9) {
            sHour = "0" + sHour;
        }
        String sMinute = String.valueOf(nMinute);
        if (nMinute >= 0 && nMinute <= 9) {
            sMinute = "0" + sMinute;
        }
        String sSecond = String.valueOf(nSecond);
        if (nSecond >= 0 && nSecond <= 9) {
            sSecond = "0" + sSecond;
        }
        return (sYear + "/" + sMonth + "/" + sDay + " " + sHour + ":" + sMinute + ":" + sSecond);
    }

    /**
     *    日ごとに、ファイル名をスィッチさせるファイル名取得関数です。
     *    @param   wKind    分類名
     *    @return  String  ファイル名(フルパス表記)
     */

    public static synchronized String getReportFilePath(String wKind) {
        // The file name uses only the day of the month, for example kind + "07" + ".log", so names
        // repeat monthly. Opening and closing a writer creates the file, or empties it when it is
        // older than 24 hours, before the path is returned.
        String sFile = "";
        sFile = logFileDir + "/" + wKind + getDay() + ".log";
        sFile = OsEnviron.changePath(sFile);
        boolean bApend = true;
        if (isUpdateMode(sFile)) {
            bApend = false;
        }
        try {
            FileWriter fw = new FileWriter(sFile, bApend);
            BufferedWriter bw = new BufferedWriter(fw);
            bw.close();
            fw.close();
        } catch (Exception ex) {
        }
        return sFile;
    }

    /**
     *    日ごとに、ファイル名をスィッチする場合に使用する文字列を取得します。
     *    @return  String 日を01～31の間で指定します。一桁の場合は、先頭に0をつけます。
     */

    private static String getDay() {
        Calendar clnRet = Calendar.getInstance();
        int nDay = clnRet.get(Calendar.DATE);
        String sDay = String.valueOf(nDay);
        if (nDay >= 1 && nDay <= 9) {
            sDay = "0" + sDay;
        }
        return sDay;
    }
}
