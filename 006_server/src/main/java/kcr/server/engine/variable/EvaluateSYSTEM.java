/*
 * Expands system variables by name: the text before the first colon, with spaces removed and
 * escapes decoded, is compared case-insensitively with a fixed set of names. Names beginning with
 * "now" format the current date or time from a single Calendar reading. Other names return the
 * session, thread, access counter, directory paths or login details from KcrInformation. A name
 * matching none of these is looked up among login-time variables, and if that fails the result is
 * an empty string. A "now" name with no match falls through to the later checks.
 */
package kcr.server.engine.variable;

import java.io.File;
import java.util.Calendar;

import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationSystemVariable;
import kcr.server.based.information.KcrInformation;

/**
 * システム共通変数
 *
 *
 */
class EvaluateSYSTEM {
    private KcrInformation kcrInfo;

    // コンストラクタ
    public EvaluateSYSTEM() {
        this.kcrInfo = null;
    }

    public EvaluateSYSTEM(KcrInformation kcrInfo) {
        this.kcrInfo = kcrInfo;
    }

    // 展開実行
    public String executeVariable(String variableContents) {
        if(kcrInfo == null) {
            // A missing kcrInfo gives the string "Error" for every name.
            return "Error";
        }

        // モードとパラメータの文字分離
        int colonPos;
        colonPos = variableContents.indexOf((char)58);     // ":";
        String baseVariableString;

        // 変数データ抽出
        if(colonPos >= 0) {
            baseVariableString = variableContents.substring(0, colonPos);
        }
        else {
            baseVariableString = variableContents;
        }

        // 展開変数の名称取り出し(空白除去)
        String variableName;
        variableName = StringLib.deleteSpace(baseVariableString);

        // 特殊文字の復元
        variableName = VariableLib.decodeEscapeChar(variableName);

        String lowVal = variableName.toLowerCase();
        // Names shorter than three characters skip the date block, which keeps substring(0, 3)
        // within range.
        if(lowVal.length() < 3) {
            // 3文字未満の名称は検査不要
        }
        else {
            if(lowVal.substring(0, 3).compareTo("now") == 0) {
                // 日時変数
                Calendar nowCal = Calendar.getInstance();
                String yearVal = String.valueOf(nowCal.get(Calendar.YEAR));
                // Calendar months run from 0, hence the +1.
                String monthVal = String.valueOf(nowCal.get(Calendar.MONTH) + 1);
                String dayVal = String.valueOf(nowCal.get(Calendar.DATE));
                String hourVal = String.valueOf(nowCal.get(Calendar.HOUR_OF_DAY));
                String minuteVal = String.valueOf(nowCal.get(Calendar.MINUTE));
                String secondVal = String.valueOf(nowCal.get(Calendar.SECOND));
                if(lowVal.compareTo("nowyear") == 0) { return yearVal; }
                if(lowVal.compareTo("nowmonth") == 0) { return monthVal; }
                if(lowVal.compareTo("nowday") == 0) { return dayVal; }
                if(lowVal.compareTo("nowhour") == 0) { return hourVal; }
                if(lowVal.compareTo("nowminute") == 0) { return minuteVal; }
                if(lowVal.compareTo("nowsecond") == 0) { return secondVal; }

                // Month and day are zero-padded to two digits, so month 3 and day 7 become "03"
                // and "07".
                if(lowVal.compareTo("nowdate-iso") == 0) { return  yearVal + "-" +  StringLib.setLeftFill(monthVal, "0", 2)  + "-" +  StringLib.setLeftFill(dayVal, "0", 2); }
                // The two-digit forms take characters 2 to 3 of the year string, i.e. the last two
                // digits of a four-digit year.
                if(lowVal.compareTo("nowdate-iso2") == 0) { return  yearVal.substring(2, 4) + "-" +  StringLib.setLeftFill(monthVal, "0", 2)  + "-" +  StringLib.setLeftFill(dayVal, "0", 2); }
                if(lowVal.compareTo("nowdate-jis") == 0) { return  yearVal + "/" +  StringLib.setLeftFill(monthVal, "0", 2) + "/" +  StringLib.setLeftFill(dayVal, "0", 2); }
                if(lowVal.compareTo("nowdate-jis2") == 0) { return  yearVal.substring(2, 4) + "/" +  StringLib.setLeftFill(monthVal, "0", 2)  + "/" +  StringLib.setLeftFill(dayVal, "0", 2); }
                // The Japanese forms use unpadded month and day numbers.
                if(lowVal.compareTo("nowdate-jp") == 0) { return  yearVal + "年" + monthVal + "月" + dayVal + "日"; }
                if(lowVal.compareTo("nowdate-jp2") == 0) { return  yearVal.substring(2, 4) + "年" + monthVal + "月" + dayVal + "日"; }

                if(lowVal.compareTo("nowtime") == 0) {
                    // The hour is padded with a space, not a zero, so 9:05:03 becomes " 9:05:03",
                    // while minutes and seconds are zero-padded.
                    return         StringLib.setLeftFill(hourVal, " ", 2)   + ":" +
                                   StringLib.setLeftFill(minuteVal, "0", 2) + ":" +
                                   StringLib.setLeftFill(secondVal, "0", 2);
                }
                if(lowVal.compareTo("nowtime-jp") == 0) {
                    return         StringLib.setLeftFill(hourVal, " ", 2)   + "時" +
                                   StringLib.setLeftFill(minuteVal, "0", 2) + "分" +
                                   StringLib.setLeftFill(secondVal, "0", 2) + "秒";
                }
                if(lowVal.compareTo("nowtimehm") == 0) {
                    return         StringLib.setLeftFill(hourVal, " ", 2)   + ":" +
                                   StringLib.setLeftFill(minuteVal, "0", 2);
                }
                if(lowVal.compareTo("nowtimehm-jp") == 0) {
                    return         StringLib.setLeftFill(hourVal, " ", 2)   + "時" +
                                   StringLib.setLeftFill(minuteVal, "0", 2) + "分";
                }

                if(lowVal.compareTo("nowmsec") == 0) {
                    // Milliseconds are zero-padded to three digits, so 7 becomes "007".
                    return StringLib.setLeftFill(String.valueOf(nowCal.get(Calendar.MILLISECOND)), "0", 3);
                }
                if(lowVal.compareTo("nowweek-jp") == 0) {
                    // Calendar numbers the days 1 for Sunday through 7 for Saturday, and each
                    // number maps to the kanji for that day.
                    int nowDayOfWeek = nowCal.get(Calendar.DAY_OF_WEEK);
                    if(nowDayOfWeek == 1) return "日";
                    if(nowDayOfWeek == 2) return "月";
                    if(nowDayOfWeek == 3) return "火";
                    if(nowDayOfWeek == 4) return "水";
                    if(nowDayOfWeek == 5) return "木";
                    if(nowDayOfWeek == 6) return "金";
                    if(nowDayOfWeek == 7) return "土";
                }
            }
        }

        // セッションID
        if(variableName.compareToIgnoreCase("sessionid") == 0) {
            // These names are checked after the date block, so a "now" name with no match can
            // still reach them.
            return String.valueOf(kcrInfo.getSessionId());
        }
        // スレッドID
        if(variableName.compareToIgnoreCase("threadid") == 0) {
            return String.valueOf(kcrInfo.getThreadId());
        }
        // アクセスカウンタ
        if(variableName.compareToIgnoreCase("accesscounter") == 0) {
            return String.valueOf(kcrInfo.getAccessCounter());
        }

        // アプリケーションのHomeディレクトリ
        if(variableName.compareToIgnoreCase("apphome") == 0) {
            String fullpath = kcrInfo.getSystemGlobal().getAppHomeDir();
            if(fullpath == null) {
                return "";
            }
            // Where the platform separator is a backslash, backslashes are turned into forward
            // slashes; elsewhere the path is returned as stored.
            if(File.separator.compareTo("\\") == 0) {
                fullpath = fullpath.replace('\\', '/');
            }
            return fullpath;
        }

        // Documentのカレントフルディレクトリ名
        if(variableName.compareToIgnoreCase("curdirfull") == 0) {
            String fullpath = kcrInfo.getDocumentCurDirFull();
            if(fullpath == null) {
                return "";
            }
            if(File.separator.compareTo("\\") == 0) {
                fullpath = fullpath.replace('\\', '/');
            }
            return fullpath;
        }

        // Documentのホームディレクトリ以下のディレクトリ文字列
        if(variableName.compareToIgnoreCase("curdirhome") == 0) {
            String dirpath = kcrInfo.getDocumentCurDirHome();
            if(dirpath == null) {
                return "";
            }
            if(File.separator.compareTo("\\") == 0) {
                dirpath = dirpath.replace('\\', '/');
            }
            return dirpath;
        }

        // 情報システムクラスオブジェクトを取り出す
        InformationSystemVariable infSysVar = kcrInfo.getInformationSystemVariable();
        // Without system-variable information, every remaining name, login and group included,
        // expands to an empty string.
        if(infSysVar == null) {
            return "";
        }

        // ログイン名(LoginId)
        if(variableName.compareToIgnoreCase("loginid") == 0) {
            String loginId = infSysVar.getLoginId();
            if(loginId == null) {
                return "";
            }
            return loginId;
        }

        // グループ名(GroupId)
        if(variableName.compareToIgnoreCase("groupid") == 0) {
            String groupId = infSysVar.getGroupId();
            if(groupId == null) {
                return "";
            }
            return groupId;
        }

        // ログイン時の変数
        String varValue = infSysVar.getVariableValue(variableName);
        if(varValue != null) {
            return varValue;
        }

        return "";
    }

}
