/*
 * Adjusts path strings to the running platform's separators and resolves relative paths against a
 * base directory. It also reads settings, either by scanning a properties file line by line or
 * through a "kcr" resource bundle, and finds kcr.properties on the class path. Every method is
 * static and stateless. changeFullPath calls changePath on both inputs before splitting them into
 * segments, and the other classes in this package pass their log and data file names through
 * changePath.
 */
package kcr.server.based.hanyou;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ResourceBundle;

/**
 *    OS依存のパス、ファイルのアクセスを自動判別する関数群です。
 */

public class OsEnviron {
    /**
     *    渡されたパスをOSに適した形に修正して返します。
     *    @param String OS別を考慮しないパス名
     *    @return 変更後のパス名
     */
    public static String changePath(String wPath) {
        // A null path gives an empty string. Otherwise the path is trimmed, and on a non-Windows
        // OS a drive prefix such as "C:" is removed. Then every separator of the other style is
        // replaced with the local File.separator. For example, "C:\data\x" on a '/' system becomes
        // "/data/x".
        String sOsName = null;
        String sClipPath = null;
        boolean bWinFlg = false;

        //--システムプロパティーの"os.name"を取得,判定文字列を大文字,及び空の削除を行う。
        if (wPath == null) return "";
        sOsName = System.getProperty("os.name");
        if (sOsName != null) sOsName = sOsName.toUpperCase().trim();

        if (sOsName.indexOf("WINDOWS") >= 0) bWinFlg = true;
        int nFrom = '/';
        int nTo = '/';
        if (File.separator.compareTo("\\") == 0) {
            nFrom = '/';
            nTo = '\\';
        } else {
            nFrom = '\\';
            nTo = '/';
        }
        if (bWinFlg == false) {
            sClipPath = wPath.trim();
            if (wPath.trim().length() >= 2) {
                if (wPath.trim().charAt(1) == ':') sClipPath = wPath.trim().substring(2);
            }
        } else {
            //--Windows系の場合
            sClipPath = wPath.trim();
        }
        sClipPath = sClipPath.replace((char) nFrom, (char) nTo);
        return sClipPath;
    }

    /**
     *    渡されたパス名よりディレクトリ名を抜き出します。
     *    @param String OS別を考慮しないパス名
     *    @return 変更後のディレクトリ又はパス名
     */
    public static String getDirName(String wPath) {
        // Cuts at the last '/' first, then at the last local separator. For example, "a/b/c.txt"
        // gives "a/b". A bare drive path such as "C:x" gives "C:", and a path with no separator
        // comes back unchanged.
        int i = 0;

        //--フルパスよりディレクトリ部のみを抜き出す
        if (wPath == null) return null;
        //- UNIX系か否かの判定
        i = wPath.lastIndexOf('/');
        if (i >= 0) return (wPath.substring(0, i));
        //- NT系か否かの判定
        i = wPath.lastIndexOf(File.separator);
        if (i >= 0) return (wPath.substring(0, i));
        if (wPath.trim().length() >= 2) {
            if (wPath.trim().charAt(1) == ':') return (wPath.trim().substring(0, 2));
        }
        return wPath;
    }

    /**
     *    渡されたパスをOSに適した形に修正して返します。
     *    フルパスの場合(先頭が.から始まらない)はそのまま返し、それ以外は指定された
     *    転送先ディレクトリを基準に相対パス名を絶対パスに変換して返す。
     *    @param   String OS別を考慮しないパス名
     *    @return  変更後のパス名
     */
    public static String changeFullPath(String wDestPath, String wObjPath) {
        // Resolves wObjPath against wDestPath. A null input gives null, an empty object path is
        // returned empty, and an object path not starting with '.' is treated as absolute and
        // returned trimmed but without separator changes.
        int i = 0;
        String sDestPath = null;
        String sObjPath = null;

        if ((wDestPath == null) || (wObjPath == null)) return null;
        sDestPath = wDestPath.trim();
        sObjPath = wObjPath.trim();
        //--変換元のパスが空の場合、空のまま返す。
        if (sObjPath.compareTo("") == 0) return sObjPath;
        //--フルパスの場合、そのまま返す。
        if (sObjPath.charAt(0) != '.') return sObjPath;
        sDestPath = OsEnviron.changePath(sDestPath);
        sObjPath = OsEnviron.changePath(sObjPath);
        // "./name" is simply appended to the base directory, for example base + "/" +
        // "conf/x.ini".
        if (sObjPath.length() >= 2) {
            //--変換元のパスが、"./"で始まっている場合。
            if ((sObjPath.charAt(0) == '.') && (sObjPath.charAt(1) == File.separatorChar)) {
                return (sDestPath + File.separator + sObjPath.substring(2));
            }
        }
        //--変換元の先頭が.で始まっているが、./以外で始まっている場合。

        //--変換先のディレクトリをスラッシュ(¥)ごとに切り出す。
        String sClssFld[] = StringLib.getStringToken(sDestPath, File.separatorChar);
        String sObjFld[] = StringLib.getStringToken(sObjPath, File.separatorChar);

        //--変換元のパス名から戻り先のディレクトリの数を掴む。
        int nGoBack = 0;
        // Counts every ".." segment anywhere in the object path, and any other object path
        // starting with '.' (such as ".hidden") is returned normalized when none is found.
        for (i = 0; i < sObjFld.length; i++) {
            if (sObjFld[i].trim().compareTo("..") == 0) nGoBack++;
        }
        if (nGoBack == 0) return sObjPath;
        int nDivNum = 0; //フルパスとして使用するディレクトリの数を求める。
        // Drops one trailing base segment per "..", never going below zero. For example, 3 base
        // segments and 1 ".." keep the first 2. The object segments from index nGoBack onward are
        // then appended, which assumes the ".." segments come first.
        nDivNum = sClssFld.length - nGoBack;
        if (nDivNum < 0) nDivNum = 0;
        sDestPath = ""; //リターンする変換先のパス名を作成する。
        for (i = 0; i < nDivNum; i++) {
            sDestPath = sDestPath + sClssFld[i];
            if (i != nDivNum - 1) sDestPath = sDestPath + File.separator;
        }
        if (nGoBack >= sObjFld.length) return sDestPath;
        for (i = nGoBack; i < sObjFld.length; i++) {
            sDestPath = sDestPath + File.separator + sObjFld[i];
        }
        return sDestPath;
    }

    /**
     *    変換後のパスが wUrl で始まらない場合は、変換前のパスをそのまま返します。
     */
    public static String changeFullPath(String wDestPath, String wObjPath, String wUrl) {
        // The resolved path, after changePath and StringLib.deleteSpace on both sides, must start
        // with wUrl. Otherwise the caller gets the original unresolved wObjPath back.
        String sRet = changeFullPath(wDestPath, wObjPath);
        if ((sRet == null) || (wUrl == null)) return sRet;
        if (StringLib.deleteSpace(changePath(sRet)).startsWith(StringLib.deleteSpace(changePath(wUrl))) == false) {
            return wObjPath;
        } else {
            return sRet;
        }
    }


    /**
     *    指定されたキー名からプロパティファイルよりキー値を読込みます。
     *    キーが存在しない場合、nullを返します。
     */
    public static String getKcrPropertiesValue(String wPropertiesPth, String wKeyName) {
        // Returns the text after the first '=' on the first line whose key matches after trimming,
        // ignoring case. The value itself is not trimmed. Lines with no '=' or starting with '='
        // are skipped, and a file that cannot be opened yields null.
        String sValue = null;
        try {
            FileReader fr = new FileReader(wPropertiesPth);
            BufferedReader br = new BufferedReader(fr);
            try {
                String sCheckLine = null;
                while ((sCheckLine = br.readLine()) != null) {
                    int i = sCheckLine.indexOf('=');
                    if (i < 1) continue;
                    String sCheckKeyName = sCheckLine.substring(0, i);
                    if (sCheckKeyName.trim().compareToIgnoreCase(wKeyName) == 0) {
                        sValue = sCheckLine.substring(i + 1);
                        break;
                    }
                }
            } catch (Exception ex) {
                br.close();
                fr.close();
                return null;
            }
            br.close();
            fr.close();
        } catch (Exception ex) {
        }
        return sValue;
    }

    /**
     *    指定されたキー名からプロパティファイルよりキー値を読込みます。
     *    キーが存在しない場合は、nullを返します。
     */
    public static String getKcrPropertiesValue(String wKeyName) {
        // Loads kcr.properties as a resource bundle from the class path. A missing bundle or key
        // throws inside getBundle or getString, and that exception is caught so the method returns
        // null.
        String sRetVal = null;
        try {
            ResourceBundle rb = ResourceBundle.getBundle("kcr");
            if (rb != null) {
                sRetVal = rb.getString(wKeyName);
            }
        } catch (Exception ex) {
        }
        return sRetVal;
    }

    /**
     *    クラスパスからkcr.propertiesの場所を探し、
     *    フルパスを取得返すメソッド
     *    @return  String 検索されたファイルのフルパスを返します。
     */
    public static String getKcrPropertiesPath() {
        return getKcrPropertiesPath("java.class.path");
    }

    /**
     * Splits the value of the named system property on the first character of path.separator, or
     * on ':' when that is unset. It returns the first entry where entry + separator +
     * kcr.properties exists as a file, or null when none does.
     */
    public static String getKcrPropertiesPath(String wClassPathKey) {
        final String wKcrPropertiesName = "kcr.properties";
        File flFile = null;
        //-- classPath を取得
        String sClassPath = System.getProperty(wClassPathKey);
        if (sClassPath == null) return null;
        //--区切り文字を取得
        String sListSeparate = System.getProperty("path.separator");
        if ((sListSeparate == null) || (sListSeparate.trim().compareTo("") == 0)) {
            sListSeparate = ":";
        }

        //--class path から、ディレクトリーのみをトークンで取得
        String sListClassPath[] = StringLib.getStringToken(sClassPath, sListSeparate.trim().charAt(0));
        if (sListClassPath == null) return null;
        //- ファイルの存在位置
        String sFileJoinChar = File.separator;

        for (int iLoop1 = 0; iLoop1 < sListClassPath.length; iLoop1++) {
            String sFileName = sListClassPath[iLoop1] + sFileJoinChar + wKcrPropertiesName;
            try {
                flFile = new File(sFileName);
                if (flFile.exists()) {
                    return sFileName;
                }
            } catch (Exception ex) {
            }
        }
        return null;
    }
}
