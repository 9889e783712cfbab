/*
 * Expands the [@QUERY:] extended variable by running an SQL statement and turning its rows into
 * output. executeVariable rebuilds the parameters through the base class's makeParameter and takes
 * the SQL text from the class-name slot. It takes an optional connection string from the first
 * argument and opens either the default connection or the named one. It then hands the connection
 * to execQuery and closes it after execQuery returns. execQuery either writes every column of each
 * row into the return-value table through DocumentInterface, or, when seekBackDocument is false,
 * collects only the first column of each row into a String array; failures set the inherited err
 * fields and return null.
 */
package kcr.server.engine.variable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationDatabase;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.DocumentInterface;
import kcr.server.extpgm.ExtPgmParameter;

/**
 * SQL問合せ結果を展開する拡張変数 [@QUERY:]
 */
class EvaluateQUERY extends EvaluatePgmbase {
    /**
     * Row count of the last call; it is reset to 0 at the start of each executeVariable and only
     * set again after execQuery has read all rows, so any failure leaves it at 0.
     */
    private int resultLine;             // 取得結果件数

    // コンストラクタ
    public EvaluateQUERY() {
        super();
        this.resultLine = 0;
    }

    public EvaluateQUERY(KcrInformation kcrInfo) {
        super(kcrInfo);
        this.resultLine = 0;
    }

    // 取得結果件数
    public int getResultLine() {
        return this.resultLine;
    }

    // 展開実行
    public String[] executeVariable(String variableContents, boolean seekBackDocument) {
        // Reset first so a call that fails before or during reading never reports the row count of
        // an earlier call.
        this.resultLine = 0;

        // 入力パラメータ関連変数定義
        String[] argument;
        ExtPgmParameter ExtPgmParameter;

        String fullVariableName;    // パラメータを含めた変数名

        String dbConnectString;     // DB接続文字列

        String sqlQueryString;       // SQLステートメント

        // 拡張Classの解析や動作に関係なく、パラメータの復元を行う
        ExtPgmParameter = super.makeParameter("[@QUERY:", variableContents);
        // A null parameter object ends the expansion before any connection is opened.
        if(ExtPgmParameter == null) {
            return null;
        }

        argument = ExtPgmParameter.getParameter();
        fullVariableName = ExtPgmParameter.getVariableName();
        // The SQL statement travels in the class-name slot; the arguments are, in order, the
        // connection string, a row limit and two further numeric values.
        sqlQueryString = ExtPgmParameter.getClassName();
        String[] dbConnectToken;
        String jdbcServerName = null;
        String jdbcUserName   = null;
        String jdbcPassword   = null;

        // DB接続文字列（引数1）取出し
        dbConnectString = "";
        // A missing or blank first argument leaves dbConnectString empty, which selects the
        // default connection below.
        if(argument != null) {
            if(argument.length >= 1) {
                dbConnectString = argument[0].trim();
            }
        }

        // DartabaseIF
        InformationDatabase infoDb = kcrInfo.getInformationDatabase();
        DatabaseInterface dbIf = new DatabaseInterface(kcrInfo);
        Connection dbCon = null;

        // The default connection held by InformationDatabase is reused, and a new one is opened
        // only when none exists yet.
        if(dbConnectString.compareTo("") == 0) {
            // DB接続文字列省略時はデフォルトのＤＢ接続を使う
            dbCon = infoDb.getDefaultDatabaseConnection();
            if(dbCon == null) {
                // 未接続なら接続してみる
                dbCon = dbIf.openDefaultDatabase();
                if(dbCon == null) {
                    // 接続に失敗
                    this.errClass    = dbIf.errClass;
                    this.errMethod   = dbIf.errMethod;
                    this.errMessage  = dbIf.errMessage;
                    this.errEtc      = dbIf.errEtc;
                    return null;
                }
            }
        }
        else {
            // The connection string is split on commas as server, user, password; a missing or
            // blank user or password falls back to the defaults from InformationDatabase, so
            // "srv1" alone uses both defaults.
            dbConnectToken = StringLib.getStringToken(dbConnectString, (char)44);     // ,
            jdbcServerName = dbConnectToken[0].trim();      // Server
            if(dbConnectToken.length >= 2) {
                if(dbConnectToken[1].trim().compareTo("") != 0) {
                    jdbcUserName = dbConnectToken[1].trim();    // UserName
                }
            }
            if(dbConnectToken.length >= 3) {
                if(dbConnectToken[2].trim().compareTo("") != 0) {
                    jdbcPassword = dbConnectToken[2].trim();    // Password
                }
            }
            if(jdbcUserName == null) {
                jdbcUserName = infoDb.getDefaultDatabaseUser();
            }
            if(jdbcPassword == null) {
                jdbcPassword = infoDb.getDefaultDatabasePassword();
            }
            // ＤＢ接続
            dbCon = dbIf.openDatabase(jdbcServerName, jdbcUserName, jdbcPassword);
            if(dbCon == null) {
                // 接続に失敗
                this.errClass   = dbIf.errClass;
                this.errMethod  = dbIf.errMethod;
                this.errMessage = dbIf.errMessage;
                this.errEtc     = dbIf.errEtc;
                return null;
            }
        }

        // 問合せ実行
        String[] returnValue = execQuery(dbCon, fullVariableName, sqlQueryString, argument, seekBackDocument);

        // ＤＢ切断
        dbIf.closeDatabase(dbCon);

        return returnValue;
    }

    // QUERY　拡張変数実行
    private String[] execQuery(Connection ownerDbCon, String varName, String sqlString, String[] argument, boolean seekBackDocument) {
        // Reads argument 2 as a row limit, runs the statement, lines up the names parsed from the
        // SELECT list with the real columns, then emits rows either into the return-value table or
        // into a list of first-column values.
        Statement SQLstm = null;
        ResultSet SQLrs = null;
        String[] fieldName = null;
        int fieldNameCount = 0;

        int i1;

        // The limit is kept only when argument 2 parses to 1 or more; otherwise -1 means every row
        // is read, while "5" stops after five rows.
        int setReturnLimit2 = -1, i2;                        // 最大取得件数
        if(argument != null && argument.length >= 2) {
            i2 = StringLib.getInt(argument[1]);
            if(i2 >= 1) {
                setReturnLimit2 = StringLib.getInt(argument[1]);
            }
        }

        // Argument 3 is kept only when it parses to 1 or more, otherwise it stays -1.
        int setReturnStart = -1, i3;
        if(argument != null && argument.length >= 3) {
            i3 = StringLib.getInt(argument[2]);
            if(i3 >= 1) {
                setReturnStart = StringLib.getInt(argument[2]);
            }
        }

        // Argument 4 is kept only when it parses to 0 or more, otherwise it stays 0.
        int setReturnOffset = 0, i4;
        if(argument != null && argument.length >= 4) {
            i4 = StringLib.getInt(argument[3]);
            if(i4 >= 0) {
                setReturnOffset = StringLib.getInt(argument[3]);
            }
        }

        // These flags record which resources were created, so the catch below closes only those.
        boolean statementCreate = false;
        boolean resultCreate = false;

        int FieldCount;

        try {
            SQLstm = ownerDbCon.createStatement();
            statementCreate = true;

            SQLrs = SQLstm.executeQuery(sqlString);
            resultCreate = true;
            // FieldCount is the real column count taken from the result metadata, not from the SQL
            // text.
            FieldCount = SQLrs.getMetaData().getColumnCount();
        }
        catch(Exception e) {
            try {
                if(resultCreate) {
                    SQLrs.close();
                }
                if(statementCreate) {
                    SQLstm.close();
                }
            }
            catch(Exception e2) {
                // close失敗
            }
            this.errClass = "EvaluateQUERY";
            this.errMethod   = "execQuery";
            this.errMessage = e.getMessage();
            this.errEtc     = "SQLステートメント(" + sqlString + ")実行エラー";
            return null;
        }

        // Column names come from parsing the SELECT text; a null result counts as zero names.
        fieldName = StringLib.getSqlSelectFieldName(sqlString);
        if(fieldName == null) {
            fieldNameCount = 0;
        }
        else {
            fieldNameCount = fieldName.length;
        }

        // The parsed names become the keys of the return-value table, so a leading * is rejected;
        // both resources are closed and null is returned.
        if(fieldNameCount >= 1 && fieldName[0].trim().compareTo("*") == 0) {
            // SELECT* の復帰値指定は不可とする
            this.errClass = "EvaluateQUERY";
            this.errMethod   = "execQuery";
            this.errMessage = "SELECT * 指定エラー";
            this.errEtc     = "SELECT文の*指定は不可";
            try {
                SQLrs.close();
                SQLstm.close();
            }
            catch(Exception e) {
                // close失敗
            }
            return null;
        }

        if(fieldNameCount < 1) {
            // SQL文字列の項目名指定省略
        }
        else {
            // When the result has more columns than parsed names, the array is padded with empty
            // names, e.g. names [a, b] with 3 columns become [a, b, ""]; with fewer columns the
            // array is left as parsed.
            if(FieldCount > fieldNameCount) {
                // SQLフィールド名指定数と実ＳＱＬフィールド数が違う場合
                String[] followFiledName = new String[fieldNameCount];
                for(i1 = 0 ; i1 < fieldNameCount; i1++) {
                    followFiledName[i1] = fieldName[i1];
                }
                // フィールド配列を再構築
                fieldName = new String [FieldCount];
                for(i1 = 0; i1 < FieldCount; i1++) {
                    if(i1 < fieldNameCount) {
                        // 既存フィールド名
                        fieldName[i1] = followFiledName[i1];
                    }
                    else {
                        // 新フィールド
                        fieldName[i1] = "";
                    }
                }
            }
        }

        boolean verboseSwitch = false;
        // In debug mode the SQL, the column count and each column name are logged, and each row is
        // logged while it is read.
        if(Logout.isDebugTrue()) {
            verboseSwitch = true;
            Logout.printlnDebug("-- QUERY(" + varName + ")("+ sqlString + ")");
            Logout.printDebug("Field 列数=" + FieldCount + " ");
            for(i1 = 0; i1 < FieldCount; i1++) {
                Logout.printDebug("[" + (fieldName != null && i1 < fieldName.length ? fieldName[i1] : "") + "]");
            }
            Logout.printlnDebug("");
        }

        DocumentInterface RiF = null;

        // Vector取出し用
        Vector<String> rsVector = null;

        if(seekBackDocument) {
            RiF = new DocumentInterface(this.kcrInfo);
            RiF.setCurrentVariableName(varName);
            RiF.seekRetvalLineNumber(1);
        }
        else {
            rsVector = new Vector<String>();
            // List mode reads only the first column of every row.
            if(FieldCount >= 1) {
                FieldCount = 1; // １項目だけ取り出す
            }
        }

        int totalCount, outputCount;
        String retvalString;

        totalCount = 0;
        outputCount = 0;

        try {
            // Each row writes its columns in order with null values turned into "", then, in
            // return-value mode, the 1-based _LINENUMBER.
            while(SQLrs.next()) {
                if(verboseSwitch) {
                    Logout.printDebug("行=" + (totalCount + 1) + " ");
                }

                // 行情報ＤＵＭＰ
                for(i1 = 0; i1 < FieldCount; i1++) {
                    retvalString = SQLrs.getString(i1 + 1);
                    if(retvalString == null) {
                        retvalString = "";
                    }
                    if(seekBackDocument) {
                        RiF.putRetval(fieldName[i1], retvalString);
                    }
                    else {
                        rsVector.addElement(retvalString);
                    }
                    if(verboseSwitch) {
                        Logout.printDebug("[" + retvalString + "]");
                    }
                }
                if(verboseSwitch) {
                    Logout.printlnDebug("");
                }
                if(seekBackDocument) {
                    RiF.putRetval("_LINENUMBER", String.valueOf(totalCount + 1));
                }
                outputCount++;
                totalCount++;

                // QUERYに最大件数制限があるかもしれない
                if(setReturnLimit2 >= 1) {
                    if(outputCount >= setReturnLimit2) {
                        break;
                    }
                }

                // １行毎にRetval行を進める
                if(seekBackDocument) {
                    RiF.putRetvalNewLine();
                }
            }
        }
        catch(Exception e) {
            try {
                SQLrs.close();
                SQLstm.close();
            }
            catch(Exception e2) {
                // close失敗
            }
            this.errClass = "EvaluateQUERY";
            this.errMethod   = "execQuery";
            this.errMessage = e.getMessage();
            this.errEtc     = "SQLステートメント(" + sqlString + ")実行エラー";
            return null;
        }

        // Close errors after a complete read are ignored, so the rows already read are still
        // returned.
        try {
            SQLrs.close();
            SQLstm.close();
        }
        catch(Exception e) {
        }

        // データ件数
        this.resultLine = totalCount;

        // リターンバッファのを画面に排出
        String[] returnValue;

        // Return-value mode returns a single "" because the data went into the table; list mode
        // returns one element per row, or a single "" when there were no rows.
        if(seekBackDocument) {
            returnValue = new String[1];
            returnValue[0] = "";
        }
        else {
            if(rsVector.size() <= 0) {
                returnValue = new String[1];
                returnValue[0] = "";
            }
            else {
                int vectorI;
                int vectorIMAX;

                vectorIMAX = rsVector.size();
                returnValue = new String[vectorIMAX];
                for(vectorI = 0; vectorI < vectorIMAX; vectorI++) {
                    returnValue[vectorI] = rsVector.get(vectorI);
                }
            }
        }

        return returnValue;
    }
}
