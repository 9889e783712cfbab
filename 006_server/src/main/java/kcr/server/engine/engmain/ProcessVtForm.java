/*
 * Serves form requests for one worker thread, with procMain choosing a handler by the subact value
 * compared case-insensitively. A formstart request returns a start notice carrying the thread id,
 * and a formevent request is passed to a new ProcessVtFormEvent. A formdata request runs the
 * OPENEXEC1 script, reads up to nine record keys from the URL, builds the form data with
 * VtFormDataCreater, saves key and keyword details in the form information, and then runs the
 * OPENEXEC2 script. On failure a handler returns null and leaves the reason in the four error
 * fields.
 */
package kcr.server.engine.engmain;

import kcr.client.applet.APSFormData;
import kcr.client.applet.APSFormStart;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.loader.VtFormDataCreater;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableLib;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.threadcom.ThreadCommunicationData;

/**
 *  Processing Class : ProcessVtForm(フォーム専用) 
 */

class ProcessVtForm{

    /**
     * Reason for the last failure, set before a null return so the caller can report it; errClass
     * starts as this class's name but is replaced by the creator's class when form data cannot be
     * built.
     */
    public String errClass ;       // Error Class
    public String errMethod ;       // Error Method
    public String errMessage ;      // Error Message
    public String errEtc ;        // Error Etc

    /**
     * constructor
     */
    public ProcessVtForm()
    {
        errClass = "ProcessVtForm" ;

    }

    /**
     * Returns the reply to send to the client, or null with the error fields set when subact is
     * none of formstart, formdata or formevent.
     */
    public ThreadCommunicationData procMain( KcrInformation info, String subAct )
    {
        if( subAct.compareToIgnoreCase("formstart") == 0 ){
            return procStart( info ) ;
        }
        else if( subAct.compareToIgnoreCase("formdata") == 0 ){
            return procData( info ) ;
        }
        else if( subAct.compareToIgnoreCase("formevent") == 0 ){
            ProcessVtFormEvent proc = new ProcessVtFormEvent() ;
            return proc.procEvent( info ) ;
        }
        else{
            errMethod = "procMain" ;
            errMessage = "URLパラメータsubactエラー(許されない値)" ;
            errEtc = "subactパラメータ="
                    + "(" + subAct + ")" ;
            return null ;
        }
    }

    /////////////////////////////////////////////////////
    //  Process for VtForm Start
    /////////////////////////////////////////////////////

    private ThreadCommunicationData procStart( KcrInformation info ) 
    {
        // ----- 通知情報Objectの作成
        APSFormStart vstart = new APSFormStart() ;
        vstart.isMethodStart = false ;
        vstart.isMethodStop = false ;
        vstart.isMethodDestroy = true ;
        // The thread id goes out as decimal text, so id 42 becomes "42".
        vstart.setThreadID( Long.toString(info.getThreadId()) ) ;

        // ----- クライエントへの送信データ作成
        ThreadCommunicationData data = new ThreadCommunicationData() ;
        data.setObjectData1Kind( ThreadCommunicationData.OBJECT_KIND_APS_FORMSTART ) ;
        data.setObjectData1( vstart ) ;

        return data ;

    }


    /////////////////////////////////////////////////////
    //  Process for leading Form's Data
    /////////////////////////////////////////////////////

    private ThreadCommunicationData procData( KcrInformation info  )
    {

        // ----- CSVファイルから指定されたキーの情報を取り出す
        InformationVtForm vtinfo = info.getInformationVtForm() ;
        CsvFileReader csv = vtinfo.csvData ;
        // When an OPENEXEC1 line exists it becomes the current line and its script runs before any
        // keys are read; with no such line this step is skipped.
        if( csv.moveFirstLine( "OPENEXEC1" ) == true ){
            executeOpenlogic( info, csv ) ;
        }

        boolean isNullKey = false ;
        String url = info.getUrlParameter() ;
        String key1, key2, key3, key4, key5, key6, key7, key8, key9 ;
        String[] recKey ;
        // Each reckeyN value is decoded with the request's charset. Missing parameters come back
        // null and are turned into empty strings below so the comparisons cannot fail.
        key1 = StringLib.getUrlParameterValue( url, "reckey1", info.getUrlParameterCharset() ) ;
        key2 = StringLib.getUrlParameterValue( url, "reckey2", info.getUrlParameterCharset() ) ;
        key3 = StringLib.getUrlParameterValue( url, "reckey3", info.getUrlParameterCharset() ) ;
        key4 = StringLib.getUrlParameterValue( url, "reckey4", info.getUrlParameterCharset() ) ;
        key5 = StringLib.getUrlParameterValue( url, "reckey5", info.getUrlParameterCharset() ) ;
        key6 = StringLib.getUrlParameterValue( url, "reckey6", info.getUrlParameterCharset() ) ;
        key7 = StringLib.getUrlParameterValue( url, "reckey7", info.getUrlParameterCharset() ) ;
        key8 = StringLib.getUrlParameterValue( url, "reckey8", info.getUrlParameterCharset() ) ;
        key9 = StringLib.getUrlParameterValue( url, "reckey9", info.getUrlParameterCharset() ) ;
        if( key1 == null ) key1 = "" ;
        if( key2 == null ) key2 = "" ;
        if( key3 == null ) key3 = "" ;
        if( key4 == null ) key4 = "" ;
        if( key5 == null ) key5 = "" ;
        if( key6 == null ) key6 = "" ;
        if( key7 == null ) key7 = "" ;
        if( key8 == null ) key8 = "" ;
        if( key9 == null ) key9 = "" ;

        // isNullKey ends true when at least one key is non-empty, which means an existing record
        // is asked for. For example, reckey1=A with the rest absent gives true and a nine-entry
        // key array whose last eight entries are empty.
        if( key1.compareTo("") != 0 ) isNullKey = true ;
        if( key2.compareTo("") != 0 ) isNullKey = true ;
        if( key3.compareTo("") != 0 ) isNullKey = true ;
        if( key4.compareTo("") != 0 ) isNullKey = true ;
        if( key5.compareTo("") != 0 ) isNullKey = true ;
        if( key6.compareTo("") != 0 ) isNullKey = true ;
        if( key7.compareTo("") != 0 ) isNullKey = true ;
        if( key8.compareTo("") != 0 ) isNullKey = true ;
        if( key9.compareTo("") != 0 ) isNullKey = true ;

        if( isNullKey == true ){
            recKey = new String[]{ key1, key2, key3, key4, key5,
                                   key6, key7, key8, key9 } ;

            vtinfo.setNewRecord( false ) ;           // 登録データあり
        }
        else{
            // With every key empty no key array is passed, and the form is marked as new input.
            recKey = null ;

            vtinfo.setNewRecord( true ) ;           // 新規データ入力(URLパラメータなし)
        }

        // ----- データを取り出す
        VtFormDataCreater creater ;
        APSFormData data ;

        creater = new VtFormDataCreater( info ) ;
        // The result is stored in info before the null check, so on failure the stored form data
        // is null.
        data = creater.makeFormData( isNullKey, recKey ) ;
        info.setVtFormData( data ) ;
        if( data == null ){
            // The creator's error details replace this object's, class name included, so the
            // report names where the failure arose.
            errClass = creater.errClass ;
            errMethod = creater.errMethod ;
            errMessage = creater.errMessage ;
            errEtc = creater.errEtc ;

            return null ;
        }

        // Key field names and attributes come from the creator; recKey is null here for a new
        // record.
        vtinfo.setRecordKey( creater.getKeyFieldName(),
                             recKey,
                             creater.getKeyFieldAttr() ) ;

        // ----- キーワードデータをInformation情報として保存
        vtinfo.setKeywordData( creater.getKeywordData() ) ;


        // ----- CSVファイルを再度参照
        if( csv.moveFirstLine( "OPENEXEC2" ) == true ){
            executeOpenlogic( info, csv ) ;
        }

        // ----- クライエントへの送信データ作成
        ThreadCommunicationData retData = new ThreadCommunicationData() ;
        retData.setObjectData1Kind( ThreadCommunicationData.OBJECT_KIND_APS_FORMDATA ) ;
        // The reply reads the form data back from info rather than using the local value, so it
        // carries whatever is stored there after the OPENEXEC2 script.
        retData.setObjectData1( info.getVtFormData() ) ;

        return retData ;
    }


    /////////////////////////////////////////////////////
    //  execute open logic
    /////////////////////////////////////////////////////

    private void executeOpenlogic( KcrInformation info, CsvFileReader csv )
    {
        VariableAnalyzer analyzer = new VariableAnalyzer( info ) ;

        // The script is the second column of the current CSV line; a missing or blank value means
        // there is nothing to run.
        String csvLogicStr = csv.getCsvValueCurrentLine( 2 ) ;
        if( csvLogicStr == null || csvLogicStr.trim().compareTo("") == 0 ) return ;

        // ----- Separate logic strings into each command
        String[] logic = VariableLib.getVariableStringToken( csvLogicStr, null, -1, -1 ) ;
        if( logic == null ) return ;

        // ----- execute each command (10: break, -1: error)
        int i, rv ;
        for( i = 0 ; i < logic.length ; i++ ){
            rv = analyzer.evaluateVariable( logic[i], false, 1 ) ;

            // A stop return ends the script early without error. A -1 return logs the analyzer's
            // four error fields at debug and error level and ends the script. In both cases
            // procData carries on, since this method returns nothing.
            if( rv == ExtPgmParameter.RETURN_NEXT_STOP ) return ;
            if( rv == -1 ){
                Logout.printlnDebug( analyzer.errClass ) ;
                Logout.printlnDebug( analyzer.errMethod ) ;
                Logout.printlnDebug( analyzer.errMessage ) ;
                Logout.printlnDebug( analyzer.errEtc ) ;
                Logout.printlnError( analyzer.errClass ) ;
                Logout.printlnError( analyzer.errMethod ) ;
                Logout.printlnError( analyzer.errMessage ) ;
                Logout.printlnError( analyzer.errEtc ) ;
                return ;
            }

        }

        return ;
    }
 
}
