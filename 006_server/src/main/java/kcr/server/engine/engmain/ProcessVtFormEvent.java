/*
 * Turns a form event posted by the browser into the list of actions the client should perform.
 * procEvent checks the posted object, then either hands the event to the select-list processor
 * while a list is shown, or picks a CSV script column by event type and runs it through
 * executeEvent. Button and Enter key events that name a [SelectList:] item open that list instead.
 * Results from several script commands are merged with concatEventAction, and any failure becomes
 * a red error message action. The first list open or close action in the reply updates the list
 * display state in KcrInformation and InformationVtForm.
 */
package kcr.server.engine.engmain;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSMessageData;
import kcr.server.based.hanyou.CsvFileReader;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.variable.VariableAnalyzer;
import kcr.server.engine.variable.VariableLib;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.threadcom.ThreadCommunicationData;

/**
 *  Processing Class : ProcessVtFormEvent(フォーム専用) 
 */

class ProcessVtFormEvent{

    /**
     * Details of the last failure; procEvent builds its error message from them when no action was
     * produced.
     */
    public String errClass ;       // Error Class
    public String errMethod ;       // Error Method
    public String errMessage ;      // Error Message
    public String errEtc ;        // Error Etc

    /**
     * constructor
     */
    public ProcessVtFormEvent()
    {
        errClass = "ProcessVtFormEvent" ;

    }

    /////////////////////////////////////////////////////
    //  Process for Form Event Process Start
    /////////////////////////////////////////////////////

    public ThreadCommunicationData procEvent( KcrInformation info ) 
    {

        ThreadCommunicationData data = info.getThreadCommunicationData() ;

        short kind = data.getObjectData1Kind() ;

        // Only an APSEventPostData post is accepted; any other kind returns null with the kind
        // value recorded.
        if( kind != ThreadCommunicationData.OBJECT_KIND_APS_EVENTPOSTDATA ){           // 71:APSEventPostData
            errMethod = "procEvent" ;
            errMessage = "ブラウザからのＰｏｓｔデータ種別エラー" ;
            errEtc = "Ｐｏｓｔデータの種別がAPSEventPostData以外"
                        + " 種別値=" + kind ;
            return null ;
        }

        APSEventPostData received = (APSEventPostData)data.getObjectData1() ;
        if( received == null ){
            errMethod = "procEvent" ;
            errMessage = "ブラウザからのＰｏｓｔデータエラー" ;
            errEtc = "Ｐｏｓｔデータがnull" ;
            return null ;
        }

        // ----- Executing Event's Action
        APSEventAction action = null ;      // return Object

        // While the form shows a select list, every event goes to the list processor as a
        // follow-up call, whatever its action type.
        if( info.getVtKind() == KcrInformation.VTKIND_FORMANDLIST ){       //  SelectListItem
            APSEventPostData sendData ;

            // ----- Browser's Post Data
            sendData = received ;

            // ----- processing KCR Internal Event List
            action = procSelectList( false, null, sendData, info ) ;
        }
        else{
            Logout.printlnDebug( "Form Event Action Type=" + received.getActionType()
                + " Value[0]=" + received.getEventValue(0) ) ;
            // The numbers passed to executeEvent are the CSV columns that hold the action script,
            // and the condition sits five columns earlier. Change, checkbox and plain button
            // events share column 25, focus gain uses 26, focus loss 27 and Enter 28.
            switch( received.getActionType() ){
            case APSEventAction.BUTTONPRESS :

                // ----- Vtlistの項目を選択ボタン
                String[] itemName = checkSelectListItem( 
                        received.getEventValue(0), info  ) ;
                if( itemName != null ){

                    // ----- Browser's Post Data
                    APSEventPostData sendData = received ;

                    // ----- processing KCR Internal Event List
                    action = procSelectList( true, itemName, sendData, info ) ;
                }
                else{
                    action = executeEvent( 25, received, info ) ;
                }
                break ;
            case APSEventAction.CHOICECHANGE :
            case APSEventAction.CHECKBOXCHANGE :
                action = executeEvent( 25, received, info ) ;
                break ;
            case APSEventAction.TEXTGETFOCUS :
                action = executeEvent( 26, received, info ) ;
                break ;
            case APSEventAction.TEXTLOSTFOCUS :
                action = executeEvent( 27, received, info ) ;
                break ;
            case APSEventAction.TEXTENTERKEY :
                // ----- Vtlistの項目を選択ボタン
                itemName = checkSelectListItem( 
                        received.getEventValue(0), info  ) ;
                if( itemName != null ){

                    // ----- Browser's Post Data
                    APSEventPostData sendData = received ;

                    // ----- processing KCR Internal Event List
                    action = procSelectList( true, itemName, sendData, info ) ;
                }
                else{
                    action = executeEvent( 28, received, info ) ;
                }
                break ;
            // Pressing the list or message window produces a single close action without running
            // any script.
            case APSEventAction.WINDOWLISTPRESS :
                action = new APSEventAction( 1 ) ;
                action.setAction( 0, APSEventAction.ACTIONTYPE_LIST_CLOSE, null ) ;
                break ;
            case APSEventAction.WINDOWMESSAGEPRESS :
                action = new APSEventAction( 1 ) ;
                action.setAction( 0, APSEventAction.ACTIONTYPE_MESSAGELIST_CLOSE, null ) ;
                break ;
            // Other action types leave action null, which falls into the error message below.
            default :
                break ;
            }
        }

        // ----- if Event Processing Error, plot Message
        if( action == null ){
            // A null result from a failed script, a failed list processor or an unhandled type is
            // shown to the user as one message action. It is titled with the error class and
            // method and drawn in red text on grey.
            action = new APSEventAction( 1 ) ;
            String title = "System Error(Class:" + errClass + " Method:" + errMethod + ")" ;
            String msg = errMessage + "(" + errEtc + ")" ;
            APSMessageData msgData = new APSMessageData( 1, title, msg ) ;
            msgData.setFgColor( 255, 0, 0 ) ;
            msgData.setBgColor( 200, 200, 200 ) ;
            action.setAction( 0, APSEventAction.ACTIONTYPE_MESSAGE, msgData ) ;
        }

        // ----- Create Send Data to Client
        data = new ThreadCommunicationData() ;
        data.setObjectData1Kind( ThreadCommunicationData.OBJECT_KIND_APS_EVENTACTION ) ;
        data.setObjectData1( action ) ;

        // ----- update list display state from the first list related action
        InformationVtForm vtform = info.getInformationVtForm() ;
        // Only the first list-related action is applied, because isRev turns false on the first
        // open or close and ends the scan. For example, actions MESSAGE, LIST_OPEN, LIST_CLOSE
        // leave the select list marked open.
        boolean isRev = true ;
        int actnum = action.getActionNum() ;
        int actkind ;

        for( int i = 0 ; i < actnum ; i++ ){
            actkind = action.getActionType( i ) ;
            switch( actkind ){
            case APSEventAction.ACTIONTYPE_LIST_CLOSE :
            case APSEventAction.ACTIONTYPE_MESSAGELIST_CLOSE :
                // Closing either kind of list drops the list information and data and returns the
                // view to the plain form.
                info.setVtKind( KcrInformation.VTKIND_FORM ) ;
                info.setInformationVtList( null ) ;
                info.setVtListData( null ) ;

                vtform.setNowDisplayListType( InformationVtForm.DISPLAYLIST_TYPE_NON ) ;
                vtform.setNowDisplaySelectListItem( null ) ;

                isRev = false ;
                break ;
            case APSEventAction.ACTIONTYPE_LIST_OPEN :
            case APSEventAction.ACTIONTYPE_MESSAGELIST_OPEN :
                // Opening a select list switches to form-and-list mode, so later events go to the
                // list processor; opening a message list changes only the display type.
                if( actkind == APSEventAction.ACTIONTYPE_LIST_OPEN ){
                    vtform.setNowDisplayListType( InformationVtForm.DISPLAYLIST_TYPE_SELECTLIST ) ;
                    info.setVtKind( KcrInformation.VTKIND_FORMANDLIST ) ;
                }
                else{
                    vtform.setNowDisplayListType( InformationVtForm.DISPLAYLIST_TYPE_MESSAGE ) ;
                }
                isRev = false ;
                break ;
            default :
                break ;
            }
            if( isRev == false ) break ;
        }

        return data ;
   }


    /////////////////////////////////////////////////////
    //  Execute CSV Event Script
    /////////////////////////////////////////////////////

    private APSEventAction executeEvent( int kind, APSEventPostData post,
            KcrInformation info )
    {

        // ----- Create return APSEventAction Object
        APSEventAction action = new APSEventAction( 1 ) ;
        // This default reply, ending with no action, is returned when no ITEM line matches, the
        // condition is false or the script is empty.
        action.setAction( 0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null ) ;

        // ----- CSVファイルを読む
        InformationVtForm vtform = info.getInformationVtForm() ;
        CsvFileReader csv = vtform.csvData ;

        String csvWhenStr = null, csvActionStr = null ;
        String targetItemName = post.getEventValue( 0 ) ;   // Target Item
        if( targetItemName == null ) targetItemName = "" ;
        boolean itemFind = false ;

        // ----- 処理対象Form行を検索
        boolean isMove ;

        // ITEM lines are scanned in order, and the first whose third column equals the target name
        // (trimmed, ignoring case) supplies the condition from column kind-5 and the script from
        // column kind. For example, kind 27 reads columns 22 and 27.
        isMove = csv.moveFirstLine( "ITEM" ) ;
        while( isMove == true ){

            String itemName ;
            itemName = csv.getCsvValueCurrentLine( 3 ) ;    // 3番目の項目がtarget Item Name
            if( itemName != null &&
                itemName.trim().compareToIgnoreCase( targetItemName.trim() ) == 0 ){

                csvWhenStr = csv.getCsvValueCurrentLine( kind-5 ) ;

                csvActionStr = csv.getCsvValueCurrentLine( kind ) ;

                itemFind = true ;
                break ;
            }

            isMove = csv.nextLine() ;
        }
        if( itemFind == false ) return action ;

        // ----- 処理条件を調べる
        VariableAnalyzer analyzer = new VariableAnalyzer( info ) ;
        // A condition that fails to evaluate is logged, and the null value is still passed on to
        // getBooleanPri.
        String condition = analyzer.evaluateString( csvWhenStr ) ;
        if( condition == null ){
            Logout.printlnDebug( analyzer.errClass ) ;
            Logout.printlnDebug( analyzer.errMethod ) ;
            Logout.printlnDebug( analyzer.errMessage ) ;
            Logout.printlnDebug( analyzer.errEtc ) ;
            Logout.printlnError( analyzer.errClass ) ;
            Logout.printlnError( analyzer.errMethod ) ;
            Logout.printlnError( analyzer.errMessage ) ;
            Logout.printlnError( analyzer.errEtc ) ;
        }

        // ----- 処理を行う(もし登録されていれば)
        if( StringLib.getBooleanPri( condition ) == true &&
            csvActionStr != null && csvActionStr.compareTo("") != 0 ){

            // ----- Get Evaluate(sub command list )
            String[] actCmd = VariableLib.getVariableStringToken(
                    csvActionStr, null, -1, -1 ) ;

            if( actCmd != null && actCmd.length > 0 ){
                int cmdLen = actCmd.length ;
                int cmdHalt ;
                APSEventAction retAction = null ;
                APSEventAction evalAction ;
                APSEventAction baseAction ;
                for( int i = 0 ; i < cmdLen ; i++ ){
                    Logout.printlnDebug( "Call Form Event Action(" + i + ")="
                            + actCmd[i] ) ;

                    // Each command returns a halt code and leaves its resulting action in the
                    // analyzer. A negative code copies the analyzer's error into this object and
                    // returns null instead of the actions gathered so far.
                    cmdHalt = analyzer.evaluatePgmVtFormEvent( actCmd[i] ) ;
                    evalAction = analyzer.getEvaluatePgmVtFormEventResult() ;

                    Logout.printlnDebug( "End  Form Event Action(" + i + ")"
                            + " Return Code=" + cmdHalt ) ;

                    if( evalAction == null || cmdHalt < 0 ){
                        if( cmdHalt < 0 ){              //  -1
                            Logout.printlnDebug( analyzer.errClass ) ;
                            Logout.printlnDebug( analyzer.errMethod ) ;
                            Logout.printlnDebug( analyzer.errMessage ) ;
                            Logout.printlnDebug( analyzer.errEtc ) ;
                            Logout.printlnError( analyzer.errClass ) ;
                            Logout.printlnError( analyzer.errMethod ) ;
                            Logout.printlnError( analyzer.errMessage ) ;
                            Logout.printlnError( analyzer.errEtc ) ;
                            errClass = analyzer.errClass ;
                            errMethod = analyzer.errMethod ;
                            errMessage = analyzer.errMessage ;
                            errEtc = analyzer.errEtc ;
                            return null ;
                        }

                        // A null action with a non-negative code is only logged, and merging then
                        // keeps the accumulated action unchanged.
                        Logout.printlnDebug( "Event Action Return is null" ) ;
                    }

                    // ----- APSEventActionの多重化
                    baseAction = null ;
                    if( retAction != null ){
                        // The accumulated action is passed through StringLib.copySerialObject, and
                        // the result becomes the base for merging with this command's action.
                        baseAction = (APSEventAction)StringLib.copySerialObject( retAction ) ;
                    }
                    retAction = concatEventAction( baseAction, evalAction ) ;

                    // The running result is stored in info after every command, including the one
                    // that stops the script.
                    info.setVtEventAction( retAction ) ;

                    // ----- 処理中断命令処理
                    if( cmdHalt == ExtPgmParameter.RETURN_NEXT_STOP ) break ;
                }

                // ----- もし処理を行っていなければ空のアクションリターン
                if( retAction == null ){
                    // When every command returned no action, the reply is a single
                    // no-action-and-end entry.
                    retAction = new APSEventAction( 1 ) ;
                    retAction.setAction( 0, APSEventAction.ACTIONTYPE_NOACTION_AND_END, null ) ;
                }

                return retAction ;
            }

        }

        // ----- まったく処理を行わない場合
        return action ;

    }


    /////////////////////////////////////////////////////
    //  多重APSEventAction結合処理
    /////////////////////////////////////////////////////

    private APSEventAction concatEventAction( 
            APSEventAction base, APSEventAction post )
    {
        APSEventAction res = null ;

        // ----- エントリエラー？
        if( base == null && post == null ) return null ;

        // ----- それ以外
        if( base == null ) return post ;
        if( post == null ) return base ;

        // ----- 普通に多重処理
        int baseNum = base.getActionNum() ;
        int postNum = post.getActionNum() ;
        // Entries keep their order, base first. For example, two base actions and one posted
        // action give three, with the posted one at index 2.
        res = new APSEventAction( baseNum + postNum ) ;
        int actnum = 0 ;
        for( int i = 0 ; i < baseNum ; i++ ){
            res.setAction( actnum, base.getActionType( i ), base.getActionObject( i ) ) ;
            actnum++ ;
        }
        for( int i = 0 ; i < postNum ; i++ ){
            res.setAction( actnum, post.getActionType( i ), post.getActionObject( i ) ) ;
            actnum++ ;
        }

        return res ;
    }


    /////////////////////////////////////////////////////
    //  Search Select List Item from CSV data
    /////////////////////////////////////////////////////

    private String[] checkSelectListItem( String target, KcrInformation info )
    {
        InformationVtForm vtform = info.getInformationVtForm() ;
        CsvFileReader csv = vtform.csvData ;

        String[] itemData = null ;

        // ----- ターゲットから[SelectList:の処理を除く
        String item = ( target == null ) ? "" : target.trim() ;
        // Only targets containing the [SelectList: marker are list requests, and the text after
        // the first ] is the item name, so "[SelectList:x]CUST" gives "CUST". Null is returned
        // when the marker or a matching line is missing, so the caller runs the normal script.
        int openIndex = item.indexOf( "[SelectList:" ) ;
        if( openIndex < 0 ) return null ;
        int closeIndex = item.indexOf( ']' ) ;
        if( closeIndex >= 0 ) item = item.substring( closeIndex+1 ) ;

        boolean isMove = csv.moveFirstLine( "ITEM" ) ;
        while( isMove == true ){
            String cmpStr = csv.getCsvValueCurrentLine( 2 ) ;
            // Only ITEM lines whose second column is exactly SELECTLIST, case included, are
            // candidates. The name may match column 3, 31 or 32, ignoring case.
            if( cmpStr != null && cmpStr.trim().compareTo("SELECTLIST") == 0 ){
                String str1 = csv.getCsvValueCurrentLine( 3 ) ;
                String str2 = csv.getCsvValueCurrentLine( 31 ) ;
                String str3 = csv.getCsvValueCurrentLine( 32 ) ;
                if( ( str1 != null && item.compareToIgnoreCase( str1.trim() ) == 0 ) ||
                    ( str2 != null && item.compareToIgnoreCase( str2.trim() ) == 0 ) ||
                    ( str3 != null && item.compareToIgnoreCase( str3.trim() ) == 0 ) ){

                    // ----- 現在の行のデータをItemDataに保存
                    int maxColumn = csv.getMaxColumn() ;
                    // The whole matching row is copied, with CSV column n landing at index n-1,
                    // and its column 3 name is recorded as the list now shown.
                    itemData = new String[maxColumn] ;
                    for( int i = 0 ; i < maxColumn ; i++ ){
                        itemData[i] = csv.getCsvValueCurrentLine( i+1 ) ;
                    }
                    
                    vtform.setNowDisplaySelectListItem(
                        ( str1 != null ) ? str1.trim() : "" ) ;
                    break ;
                }
            }
            isMove = csv.nextLine() ;
        }

        return itemData ;
    }


    /////////////////////////////////////////////////////
    //  Process Internal List
    /////////////////////////////////////////////////////

    private APSEventAction procSelectList( boolean firstCall, String[] itemData,
        APSEventPostData sendData, KcrInformation info )
    {

        ProcessVtFormSelectList procList ;
        APSEventAction action = null ;

        procList = new ProcessVtFormSelectList() ;

        // The first call opens the list from the chosen row's data; later calls pass the post to
        // the list that is already open.
        if( firstCall == true ){
            action = procList.procStartList( itemData, sendData, info ) ;
        }
        else{
            action = procList.procEventList( sendData, info ) ;
        }

        if( action == null ){
            Logout.printlnDebug( procList.errClass ) ;
            Logout.printlnDebug( procList.errMethod ) ;
            Logout.printlnDebug( procList.errMessage ) ;
            Logout.printlnDebug( procList.errEtc ) ;
            Logout.printlnError( procList.errClass ) ;
            Logout.printlnError( procList.errMethod ) ;
            Logout.printlnError( procList.errMessage ) ;
            Logout.printlnError( procList.errEtc ) ;

            // The list processor's error is copied here so that procEvent's error message names
            // where the failure arose.
            errClass = procList.errClass ;
            errMethod = procList.errMethod ;
            errMessage = procList.errMessage ;
            errEtc = procList.errEtc ;
        }

        return action ;
    }

}
