/*
 * Deletes one database row identified by the virtual-terminal form's record key fields, as an
 * external-program form event. runExtPgm checks the form definition and copies the key values. It
 * lets editKeyFieldValue adjust them, confirms on one connection that a matching row exists, then
 * deletes it on a second connection between the beforeTran and afterTran hooks. After a successful
 * delete it blanks the form's key fields. The existence check and the DELETE build the same WHERE
 * clause through makeSqlWhereParam, and failures are reported through the err* fields and
 * runExtPgm's return code rather than by exceptions.
 */
package kcr.applib.vtform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;
import kcr.server.based.inter.VtFormInterface;
import kcr.server.extpgm.ExtPgmParameter;
import kcr.server.extpgm.ExtPgmVtFormEvent;

public class VtFormDatabaseDelete extends ExtPgmVtFormEvent
{
	/**
	 * Set where a failure is detected and read through the getters after runExtPgm returns -1;
	 * errClass is replaced by the DatabaseInterface values when a connection cannot be opened.
	 */
	protected String errClass;
	protected String errMethod;
	protected String errMessage;
	protected String errEtc;
	/**
	 * Stays null until a delete succeeds, then holds whatever makeVtAction returns, which by
	 * default is null.
	 */
	APSEventAction result = null;
	protected KcrInformation kcrInfo;

 public VtFormDatabaseDelete( ) {
	errClass   = "VtFormDatabaseDelete";
 }

// record key valueを編集
// override
  protected  String[] editKeyFieldValue( String keyname[], String keyvalue[],
			short keyattr[] ) 
 {
	// The returned array replaces keyvalue for both the SELECT and the DELETE, and its length sets
	// how many blank values are written back to the form afterwards.
	return  keyvalue;
 }

// sqlStatement文 を編集
// override
  protected String  editSqlString( String statement ) {
	// Receives the complete DELETE including its WHERE with ? markers, and the key values are
	// bound afterwards in order, so an override must keep the number and order of those markers.
	return  statement;
 }

// sqlStatement文 を実行前の事前処理
// override
  protected void beforeTran( Connection con ) {
	;
 }
//  sqlStatement文 を実行後の事後処理
// override
protected void afterTran( Connection con, int status )
{
	// status is negative when the delete or executeMyTran failed, otherwise executeMyTran's
	// result; it runs on the delete connection before it is closed.
	;
}

// 追加のsqlStatement文 を実行
// override
 protected int	executeMyTran( Connection con, String keyname[], String keyvalue[],
			short keyattr[], InformationVtFormListKeyword vtkey )
{
	// Called only after the DELETE succeeded; a negative return makes runExtPgm return -1.
	return 0;
 }

// APSEventAction を作成する
// override
protected APSEventAction makeVtAction( String keyname[], String keyvalue[], short keyattr[] )
{
	return null;
}


// VtKind=1 仮想端末用のみ処理を行う
// 戻り値 10:処理対象外  -1:エラー  0:正常終了

 public int runExtPgm( KcrInformation kcrInf, ExtPgmParameter param )
 {
	kcrInfo   = kcrInf;

	InformationVtForm   info   = kcrInfo.getInformationVtForm();
	// Returning 10 means "not handled" rather than failure, so forms of other kinds pass through
	// untouched.
	if( ( kcrInfo.getVtKind( )!=KcrInformation.VTKIND_FORM ) || (info==null) ) {
		return  10;
	}
	if( info.csvData==null ) {	// 受け渡し中身なしは処理無し
		return  10;
	}
	String  keyname[] = info.getRecordKeyFieldName();
	String  rawkeyvalue[] = info.getRecordKeyFieldValue();
	if( ( keyname==null ) || (keyname.length <= 0 )  ) {
		errMethod  = "runExtPgm";
		errMessage = "仮想端末定義体指定エラー";
		errEtc     = "キーワードRECORDKEYFIELDにてキーフィールド名が指定されていない";
		return  -1;
	}
	short  keyattr[] = info.getRecordKeyFieldAttr();
	// Pads to the number of key names so missing values become null, which makeSqlWhereParam
	// treats as absent; names [A,B,C] with raw values [x] give [x,null,null].
	String keyvalue[]   = new String[keyname.length];
	for( int i=0; i<keyname.length; i++ ) {
		if( rawkeyvalue==null )				keyvalue[i] = null;
		else if( i >= rawkeyvalue.length )	keyvalue[i] = null;
		else							keyvalue[i] = rawkeyvalue[i];
	}
	InformationVtFormListKeyword	vtkey   = info.getKeywordData();
	// A blank or whitespace-only table name is rejected because it is inserted directly into the
	// SQL text.
	if( (vtkey==null) || (vtkey.tableName==null) || (vtkey.tableName.trim( ).compareTo("")==0) )	{
		errMethod  = "runExtPgm";
		errMessage = "仮想端末定義体指定エラー";
		errEtc     = "キーワードTABLENAMEが未指定のため書出テーブル特定できない";
		return  -1;
	}

	keyvalue = editKeyFieldValue( keyname, keyvalue, keyattr );

	DatabaseInterface		dbi = new DatabaseInterface( kcrInfo );
	Connection		con = dbi.openDatabase( vtkey.dbName,vtkey.dbUser, vtkey.dbPswd);
	if( con==null ) {
		errClass   = dbi.errClass;
		errMethod  = dbi.errMethod;
		errMessage = dbi.errMessage;
		errEtc     = dbi.errEtc;
		return  -1;
	}
	// 1 means a row exists, 0 means none, and then runExtPgm returns 10 without deleting; the
	// check connection is closed before the delete connection is opened.
	int  ret = checkRecordExist( con, dbi, keyname, keyattr, keyvalue, vtkey  );
	dbi.closeDatabase( con );
	if( ret < 0 )	 return  -1;
	else if( ret == 0 )  return  10;

	con = dbi.openDatabase( vtkey.dbName,vtkey.dbUser, vtkey.dbPswd);
	if( con==null ) {
		errClass   = dbi.errClass;
		errMethod  = dbi.errMethod;
		errMessage = dbi.errMessage;
		errEtc     = dbi.errEtc;
		return  -1;
	}
	beforeTran( con );
	ret = executeTran( con, keyname, keyvalue, keyattr, vtkey  );
	// The extra transaction runs only when the DELETE itself did not fail.
	if( ret >= 0 )  ret = executeMyTran( con, keyname, keyvalue, keyattr, vtkey  );
	afterTran( con,ret );
	dbi.closeDatabase( con );
	// afterTran has already seen the failing status by this point.
	if( ret < 0 ) 	 return  -1;

// 1レコードの削除完了
// キーフィールド値をクリア
	VtFormInterface		vfi = new VtFormInterface( kcrInfo );
	// Empty strings, not nulls, so the form shows cleared key fields.
	String   blankval[] = new String[keyvalue.length];
	for( int i=0; i<keyvalue.length; i++ )  blankval[i] = "";
	vfi.setRecordKeyFieldValue( blankval );

	result  = makeVtAction( keyname, keyvalue, keyattr  );
	return  0;
 }



// 戻り値取得
 public APSEventAction getResultValue( )
{
	return  result;
}

// エラー時エラー情報取得
 public String getErrClass( )
{
	return  errClass;
}

 public String getErrMethod( )
{
	return  errMethod;
}

 public String getErrMessage( )
{
	return  errMessage;
}

 public String getErrEtc( )
{
	return  errEtc;
}



  private int	checkRecordExist(Connection con, DatabaseInterface dbi,
		String record_key_name[], short record_key_attr[],  String record_key_value[],
		 InformationVtFormListKeyword	kwd )
{
	Vector  params  = new Vector( );
	String  where   = makeSqlWhereParam( record_key_name, record_key_value, record_key_attr, params );
	// Only the first key column is selected because the query only has to show whether any row
	// matches.
	String  findSQL = "SELECT "+record_key_name[0]+" FROM "+kwd.tableName+" "+where;
	Logout.printlnDebug(   "VtFormDatabaseDelete Check Rec SQL=["+findSQL+"]"  );
	boolean  found;
	try  {
		PreparedStatement  ps = con.prepareStatement( findSQL );
		// Values are bound in the order makeSqlWhereParam appended them, matching the ? markers
		// left to right.
		for( int i=0; i<params.size( ); i++ )  ps.setString( i+1, (String)params.elementAt( i ) );
		ResultSet  rs = ps.executeQuery( );
		found = rs.next( );
		rs.close( );
		ps.close( );
	}
	catch( Exception e )  {
		errMethod  = "checkRecordExist";
		errMessage = e.getMessage( );
		errEtc     = "SQLステートメント("+findSQL+")実行失敗";
		return  -1;
	}
	if( !found ) 	return  0;

	return  1;
}



  private int	executeTran(Connection con, 
		String record_key_name[], String record_key_value[],short record_key_attr[],
		InformationVtFormListKeyword	kwd )
{

// 削除ＳＱＬ発行
	Vector  params  = new Vector( );
	String  where   = makeSqlWhereParam( record_key_name, record_key_value, record_key_attr, params );
	String  updateSQL = "DELETE FROM "+kwd.tableName+" "+where;
	updateSQL = editSqlString( updateSQL );
	Logout.printlnDebug(   "VtFormDatabaseDelete Delt SQL=["+updateSQL+"]"  );
	PreparedStatement  	sm = null;
	try  {
		sm = con.prepareStatement( updateSQL );
		for( int i=0; i<params.size( ); i++ )  sm.setString( i+1, (String)params.elementAt( i ) );
		// The affected-row count is ignored, so a key matching several rows deletes them all and
		// still returns 0.
		sm.executeUpdate( );
		sm.close( );
	}
	catch( Exception e )  {
		// Closes the statement on failure so it is not left open on the connection.
		if( sm!=null )  try  { sm.close( ); }  catch( Exception e2 )  {}
		errMethod  = "executeTran";
		errMessage = e.getMessage( );
		errEtc     = "SQLステートメント("+updateSQL+")実行失敗";
		return  -1;
	}
	return  0;
}

// キー情報よりパラメータ付きＷＨＥＲＥ文作成
  private static String  makeSqlWhereParam( String record_key_name[], String record_key_value[],
		short record_key_attr[], Vector params )
{
	if( (record_key_name==null) || (record_key_name.length<=0) )  return  "";
	String   dw = "WHERE ";
	int   vlen = record_key_value.length;
	int   klen = record_key_name.length;

	for( int i=0; i<klen; i++ ) {
		// True only for a value that exists, is non-null and non-empty; each branch below treats
		// false as "no value".
		boolean  has = (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0);
		switch( record_key_attr[i] )  {
		   // Numeric keys are written inline after comma removal, for example "1,234" gives
		   // ID=1234; absent or non-numeric values give IS NULL.
		   case VtFormDatabaseLib.FIELDTYPE_NUMERIC: {
			String  xx = has ? StringLib.deleteComma( record_key_value[i] ) : null;
			if( (xx!=null) && StringLib.isNumeric( xx ) )  dw = dw+record_key_name[i]+"="+xx;
			else  dw = dw+record_key_name[i]+" IS NULL";
			break;
		   }
		   // Present values become a bound ? parameter; absent ones match NULL.
		   case VtFormDatabaseLib.FIELDTYPE_STRINGNULL:
			if( has ) {
				dw = dw+record_key_name[i]+"=?";
				params.addElement( record_key_value[i] );
			} else {
				dw = dw+record_key_name[i]+" IS NULL";
			}
			break;
		   // Only a value StringLib.getBoolean reads as true gives =1; absent or unreadable values
		   // give =0.
		   case VtFormDatabaseLib.FIELDTYPE_BOOLEAN: {
			Boolean b  = has ? StringLib.getBoolean( record_key_value[i] ) : null;
			if( (b!=null) && (b.booleanValue( ))==true )  dw = dw+record_key_name[i]+"=1";
			else  dw = dw+record_key_name[i]+"=0";
			break;
		   }
		   // Other attributes bind present values but match an absent one against the empty
		   // string, not NULL.
		   default:
			if( has ) {
				dw = dw+record_key_name[i]+"=?";
				params.addElement( record_key_value[i] );
			} else {
				dw = dw+record_key_name[i]+"=''";
			}
			break;
		}
		// Joins terms with AND; keys ID (numeric) and NAME (default) with values ["1,000",""] give
		// "WHERE ID=1000 AND NAME=''" and no parameters.
		if( i != klen-1 )  {
			dw = dw+" AND ";
		}
	}
	return  dw;
}


}
