/*
 * Static helpers that turn a form's record key fields into SQL WHERE clauses and check whether a
 * row with those keys exists. makeSqlWhereString writes the values into the SQL as quoted
 * literals, escaped through addEsc, while makeSqlWhereParam writes ? markers and collects the
 * values for binding. existRecordKey reads key names and attributes from the form information and
 * pads the supplied values. It opens a connection, runs checkRecordExist, closes the connection
 * and returns a five-element status array.
 */
package kcr.applib.vtform;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Vector;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtForm;
import kcr.server.based.information.InformationVtFormListKeyword;
import kcr.server.based.information.KcrInformation;
import kcr.server.based.inter.DatabaseInterface;

public class VtFormDatabaseLib
{
	/**
	 * Codes compared with each entry of a key attribute array; any other code falls to the default
	 * branch, which handles the value as a string.
	 */
	public  static final  int   FIELDTYPE_NUMERIC    = 1;
	public  static final  int   FIELDTYPE_STRINGNULL = 2;
	public  static final  int   FIELDTYPE_BOOLEAN    = 9;

 public VtFormDatabaseLib( ) 	{	;	}

/*
*	キー情報よりＷＨＥＲＥ文作成
*/
	public  static  String  makeSqlWhereString( String record_key_name[], String record_key_value[],
		                        short record_key_attr[], char esc, char esc_rep_string[]   )
{
	// No key names gives an empty string, so callers append it to SQL unchanged and get no WHERE
	// clause.
	if( (record_key_name==null) || (record_key_name.length<=0) )  return  "";
	String   dw = "WHERE ";
	int   vlen = record_key_value.length;
	int   klen = record_key_name.length;

	for( int i=0; i<klen; i++ ) {
		switch( record_key_attr[i] )  {
		   case FIELDTYPE_NUMERIC:
			// Numeric keys take the same path as in makeSqlWhereParam: commas removed, written
			// inline, IS NULL when absent or not numeric.
			if( (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0) ) {
				String  xx = StringLib.deleteComma( record_key_value[i] );
				if( StringLib.isNumeric( xx ) )  {
					dw = dw+record_key_name[i]+"="+xx;
				} else {
					dw = dw+record_key_name[i]+" IS NULL";
				}
			} else {
					dw = dw+record_key_name[i]+" IS NULL";
			}
			break;
		   case  FIELDTYPE_STRINGNULL:
			if( (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0) ) {
				// The value is escaped by addEsc before being wrapped in single quotes, since it
				// is written into the SQL text.
				dw = dw+record_key_name[i]+"='"+addEsc( record_key_value[i], esc, esc_rep_string )+"'";

			} else {
				dw = dw+record_key_name[i]+" IS NULL";
			}
			break;
	   	   case  FIELDTYPE_BOOLEAN:
			if( (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0) ) {
				Boolean b  = StringLib.getBoolean(  record_key_value[i] );
				if( (b!=null) && (b.booleanValue( ))==true ) {
					dw = dw+record_key_name[i]+"=1";
				}
				else {
					dw = dw+record_key_name[i]+"=0";
				}
			} else {
				dw = dw+record_key_name[i]+"=0";
			}
			break;
		   default:
			if( (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0) ) {
				dw = dw+record_key_name[i]+"='"+addEsc( record_key_value[i], esc, esc_rep_string )+"'";
			} else {
				// Absent values in the default branch match the empty string, whereas
				// FIELDTYPE_STRINGNULL matches NULL.
				dw = dw+record_key_name[i]+"=''";
			}
			break;
		}
		if( i != klen-1 )  {
			dw = dw+" AND ";
		}
	}
	return  dw;
}


// エスケープ置き換え文字追加
public  static  String   addEsc( String str, char esc, char escRep[] )
{
	// A null replacement table or a space as the escape character turns escaping off and returns
	// the value unchanged.
	if( (escRep==null) || (esc==' ') ) return  str;
	return  StringLib.addEscapeChar( str, esc, escRep );
}

/*
*	キー情報よりパラメータ付きＷＨＥＲＥ文作成
*/
  private static String  makeSqlWhereParam( String record_key_name[], String record_key_value[],
		                        short record_key_attr[], Vector params )
{
	// Same rules as makeSqlWhereString, but string values become ? markers appended to params in
	// order, so the caller must bind them in that order.
	if( (record_key_name==null) || (record_key_name.length<=0) )  return  "";
	String   dw = "WHERE ";
	int   vlen = record_key_value.length;
	int   klen = record_key_name.length;

	for( int i=0; i<klen; i++ ) {
		boolean  has = (i<vlen) && (record_key_value[i]!=null) && (record_key_value[i].compareTo("")!=0);
		switch( record_key_attr[i] )  {
		   case FIELDTYPE_NUMERIC: {
			String  xx = has ? StringLib.deleteComma( record_key_value[i] ) : null;
			if( (xx!=null) && StringLib.isNumeric( xx ) )  dw = dw+record_key_name[i]+"="+xx;
			else  dw = dw+record_key_name[i]+" IS NULL";
			break;
		   }
		   case  FIELDTYPE_STRINGNULL:
			if( has ) {
				dw = dw+record_key_name[i]+"=?";
				params.addElement( record_key_value[i] );
			} else {
				dw = dw+record_key_name[i]+" IS NULL";
			}
			break;
		   case  FIELDTYPE_BOOLEAN: {
			Boolean b  = has ? StringLib.getBoolean( record_key_value[i] ) : null;
			if( (b!=null) && (b.booleanValue( ))==true )  dw = dw+record_key_name[i]+"=1";
			else  dw = dw+record_key_name[i]+"=0";
			break;
		   }
		   default:
			if( has ) {
				dw = dw+record_key_name[i]+"=?";
				params.addElement( record_key_value[i] );
			} else {
				dw = dw+record_key_name[i]+"=''";
			}
			break;
		}
		if( i != klen-1 )  {
			dw = dw+" AND ";
		}
	}
	return  dw;
}



/*
*	キー情報よりレコード存在状態チェック
*/
 public static String[]	existRecordKey(  KcrInformation kcrInf, String record_key_value[] )
{
	// Layout: [0] is "true", "false" or "error"; on error [1] to [4] hold class, method, message
	// and detail, and on success they stay null.
	String   ret[] = new String[5];

	InformationVtForm			info = kcrInf.getInformationVtForm();
	InformationVtFormListKeyword   	kwd  = info.getKeywordData( );
	String                         	record_key_name[] = info.getRecordKeyFieldName( );
	if( (record_key_name==null) || (record_key_name.length<=0) ) {
		ret[0] = "error";
		ret[1] = "VtFormDatabaseLib";
		ret[2] = "existRecordKey";
		ret[3] = "仮想端末定義体指定エラー";
		ret[4] = "キーワードRECORDKEYFIELDにてキーフィールド名が指定されていない";
		return  ret;
	}
	short                          	record_key_attr[] = info.getRecordKeyFieldAttr( );

	String  key_value[] = new String[record_key_name.length];
	// Pads the caller's values to the number of key names, with null where a value is missing or
	// the array is null.
	for( int i=0; i<record_key_name.length; i++ ) {
		if( record_key_value==null )				key_value[i] = null;
		else if( i >= record_key_value.length )	key_value[i] = null;
		else							key_value[i] = record_key_value[i];
	}


	DatabaseInterface		dbi = new DatabaseInterface( kcrInf );
	Connection		con = dbi.openDatabase( kwd.dbName,kwd.dbUser, kwd.dbPswd);
	if( con==null ) {
		ret[0] = "error";
		ret[1] = dbi.errClass;
		ret[2] = dbi.errMethod;
		ret[3] = dbi.errMessage;
		ret[4] = dbi.errEtc;
		return  ret;
	}
	// The array from checkRecordExist replaces ret, so the caller gets its status; the connection
	// is closed whatever the result.
	ret  = checkRecordExist( con, dbi, record_key_name, record_key_attr, key_value, kwd  );
	dbi.closeDatabase( con );

	return  ret;
}

  private static String[]	checkRecordExist(Connection con, DatabaseInterface dbi,
		String record_key_name[], short record_key_attr[],  String record_key_value[],
		 InformationVtFormListKeyword	kwd )
{
	Vector  params  = new Vector( );
	String  where   = makeSqlWhereParam( record_key_name, record_key_value, record_key_attr, params );
	// Selects only the first key column because only the presence of a row matters.
	String  findSQL = "SELECT "+record_key_name[0]+" FROM "+kwd.tableName+" "+where;
	String  ret[] = new String[5];
	Logout.printlnDebug(   "VtFormDatabaseLib existRecordCheck SQL=["+findSQL+"]"  );
	boolean  found;
	try  {
		PreparedStatement  ps = con.prepareStatement( findSQL );
		// Parameters are bound in the order makeSqlWhereParam added them.
		for( int i=0; i<params.size( ); i++ )  ps.setString( i+1, (String)params.elementAt( i ) );
		ResultSet  rs = ps.executeQuery( );
		found = rs.next( );
		rs.close( );
		ps.close( );
	}
	catch( Exception e )  {
		ret[0]  = "error";
		ret[1]  = "VtFormDatabaseLib";
		ret[2]  = "checkRecordExist";
		ret[3]  = e.getMessage( );
		ret[4]  = "SQLステートメント("+findSQL+")実行失敗";
		return  ret;
	}
	// "true" when at least one row matched; more than one match still counts as existing.
	ret[0] = "true";
	if( !found ) {
		ret[0] = "false";
	}
	return   ret;
}



}
