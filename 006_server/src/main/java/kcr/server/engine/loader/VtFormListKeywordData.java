/*
 * Fills the inherited list-keyword settings from one row of a parsed table, for a keyword the
 * caller has already picked out: database name and credentials, table name, record key fields with
 * attribute numbers, and the escape and extra WHERE options. Key field entries are split into name
 * and attribute with VtFormListLib, and unknown keywords change nothing.
 */
package kcr.server.engine.loader;

import kcr.server.based.hanyou.Logout;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.information.InformationVtFormListKeyword;

public class VtFormListKeywordData extends InformationVtFormListKeyword{

	public VtFormListKeywordData(){
	}

	public void setKeywordData(String keyword , String sData[][] , int sDataIndex){
		// The column count comes from row 0, so every row is read as being that wide; values start
		// at column 1.
		int	cols_c = sData[0].length ;
		if(keyword.compareTo("DATABASENAME") == 0){
			dbName = sData[sDataIndex][1].trim() ;
			dbUser = StringLib.deleteSpace(sData[sDataIndex][2]) ;
			dbPswd = StringLib.deleteSpace(sData[sDataIndex][3]) ;
			Logout.printlnDebug("DBName=[" + dbName + "] User=[" + dbUser + "] pswd=[***]") ;
			// Blank values are stored as null; the log line shows them before that and masks the
			// password.
			if(dbName.compareTo("") == 0) dbName = null ;
			if(dbUser.compareTo("") == 0) dbUser = null ;
			if(dbPswd.compareTo("") == 0) dbPswd = null ;
		}
		else if(keyword.compareTo("TABLENAME") == 0){
			tableName = StringLib.deleteSpace(sData[sDataIndex][1]) ;
			Logout.printlnDebug("TableName=[" + tableName + "]") ;
		}
		else if(keyword.compareTo("RECORDKEYFIELD") == 0){
			int	colCount = 0 ;
			// Key columns are read left to right until the first blank one, and the row is
			// rewritten in place with spaces removed. Example: a column "CODE,2" gives keyField
			// "CODE" with attribute 2.
			for(int i = 1 ; i < cols_c ; i++){
				sData[sDataIndex][i] = StringLib.deleteSpace(sData[sDataIndex][i]) ;
				if(sData[sDataIndex][i].compareTo("") == 0) break ;
				colCount++ ;
			}
			// With no key columns, any earlier keyField and keyFieldAttr are left untouched.
			if(colCount >= 1){
				Logout.printDebug("KeyField=") ;
				keyField = new String[colCount] ;
				keyFieldAttr = new short[colCount] ;
				for(int i = 0 ; i < colCount ; i++){
					String	_r[] = VtFormListLib.getFieldNameAndAttr(sData[sDataIndex][i+1]) ;
					keyField[i] = _r[0] ;
					keyFieldAttr[i] = (short)StringLib.getInt(_r[1]) ;
					Logout.printDebug("[" + keyField[i] + "](" + keyFieldAttr[i] + ")") ;
				}
				Logout.printlnDebug("") ;
			}
		}
		else if(keyword.compareTo("OPTIONS") == 0){
			sData[sDataIndex][1] = StringLib.deleteSpace(sData[sDataIndex][1]) ;
			//	DATABASE_ESCAPECHAR
			if(sData[sDataIndex][1].compareToIgnoreCase("DATABASE_ESCAPECHAR") == 0){
				sData[sDataIndex][2] = StringLib.deleteSpace(sData[sDataIndex][2]) ;
				if(sData[sDataIndex][2].compareTo("") != 0){
					// Setting an escape character also clears optionsEscAddSql and uses only the
					// first character of each value; further columns from 3 up to the first blank
					// list the characters to escape.
					optionsEscAddSql = "" ;
					optionsEscChar = sData[sDataIndex][2].charAt(0) ;
					Logout.printDebug("Options Esc char=[" + optionsEscChar + "]") ;
					int	colCount = 0 ;
					for(int i = 3 ; i < cols_c ; i++){
						sData[sDataIndex][i] = StringLib.deleteSpace(sData[sDataIndex][i]) ;
						if(sData[sDataIndex][i].compareTo("") == 0) break ;
						colCount++ ;
					}
					if(colCount >= 1){
						Logout.printDebug(" Esc Replace Char=") ;
						optionsEscRepChar = new char[colCount] ;
						for(int i = 0 ; i < colCount ; i++){
							optionsEscRepChar[i] = sData[sDataIndex][i+3].charAt(0) ;
							Logout.printDebug("[" + optionsEscRepChar[i] + "]") ;
						}
						Logout.printlnDebug("") ;
					}
				}
			}
			//	DATABASE_ADDWHERESTR
			if(sData[sDataIndex][1].compareToIgnoreCase("DATABASE_ADDWHERESTR") == 0){
				// A blank or missing string leaves any earlier optionsAddWhereStr in place.
				if(sData[sDataIndex][2] != null && sData[sDataIndex][2].trim().compareTo("") != 0){
					optionsAddWhereStr = sData[sDataIndex][2].trim() ;
					Logout.printDebug("Options Add Where String=[" + optionsAddWhereStr + "]") ;
				}
			}
		}

	}
}
