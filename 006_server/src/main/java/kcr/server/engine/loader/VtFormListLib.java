/*
 * Helpers for building SQL from list settings: splitting a "name,attr" key definition, and
 * building a WHERE clause from key fields, their attribute codes and row values, with values
 * escaped for string literals.
 */
package kcr.server.engine.loader;

import kcr.server.based.hanyou.StringLib;

class VtFormListLib{

	public VtFormListLib(){
	}

	/*	Splits "name,attr" into res[0]=fieldname res[1]=fieldattr	*/
	public static String[] getFieldNameAndAttr(String query){
		String	_r[] = new String[2] ;
		if(query == null){
			_r[0] = "" ;
			_r[1] = "" ;
			return(_r) ;
		}
		_r[0] = StringLib.deleteSpace(query) ;
		// The split happens at the first comma: "CODE,2" gives {"CODE","2"}, and "CODE" gives
		// {"CODE",""}.
		int	pos = _r[0].indexOf(',') ;
		if(pos >= 0){
			_r[1] = _r[0].substring(pos+1) ;
			_r[0] = _r[0].substring(0 , pos) ;
		}
		else{
			_r[1] = "" ;
		}
		return(_r) ;
	}

	/*	Builds "WHERE keyfield=value AND ..." from the key fields and their data	*/
	public static String makeSqlWhereString(String keyfield[] , short keyfieldAttr[] , String data[] , char escapeChar , char escapeTargetChar[] , String optionsAddWhereStr){
		String	query = "" ;
		// keyfieldAttr must be at least as long as keyfield, and data must be non-null; data may
		// be shorter, and missing values count as blank.
		if(keyfield != null && keyfield.length > 0){
			query = "WHERE " ;
			int	datas_c = data.length ;
			int	keys_c = keyfield.length ;
			for(int i = 0 ; i < keys_c ; i++){
				// Attribute 2 and the default both quote the value, but a blank gives IS NULL for
				// 2 and ='' otherwise. Example: keys {ID, NAME}, attributes {1, 0} and data {"12"}
				// give "WHERE ID=12 AND NAME=''".
				switch(keyfieldAttr[i]){
				case 2 :
					if(i < datas_c && data[i] != null && data[i].compareTo("") != 0) query = query + keyfield[i] + "='" + quoteLiteral(data[i] , escapeChar , escapeTargetChar) + "'" ;
					else query = query + keyfield[i] + " IS NULL" ;
					break ;
				case 1 :
					if(i < datas_c && data[i] != null && data[i].compareTo("") != 0){
						String	_data = StringLib.deleteComma(data[i]) ;
						// Commas are removed before the numeric test, and a non-numeric value
						// falls back to IS NULL rather than failing.
						if(StringLib.isNumeric(_data) == true) query = query + keyfield[i] + "=" + _data + "" ;
						else query = query + keyfield[i] + " IS NULL" ;
					}
					else query = query + keyfield[i] + " IS NULL" ;
					break ;
				case 9 :
					//	boolean is stored as 1/0
					if(i < datas_c && data[i] != null && data[i].compareTo("") != 0){
						Boolean	_bbb = StringLib.getBoolean(data[i]) ;
						if(_bbb != null && _bbb == true) query = query + keyfield[i] + "=1" + "" ;
						else query = query + keyfield[i] + "=0" + "" ;
					}
					else query = query + keyfield[i] + "=0" + "" ;
					break ;
				default :
					if(i < datas_c && data[i] != null && data[i].compareTo("") != 0) query = query + keyfield[i] + "='" + quoteLiteral(data[i] , escapeChar , escapeTargetChar) + "'" ;
					else query = query + keyfield[i] + "=''" ;
					break ;
				}
				if(i != keys_c - 1) query = query + " AND " ;
			}
			// The extra string is appended after the last condition with a single space, so it
			// must supply its own AND or OR.
			if(optionsAddWhereStr != null) query = query + " " + optionsAddWhereStr ;
			return(query) ;
		}
		return("") ;
	}

	/*	Escapes the target characters, if an escape character is set	*/
	public static String addEsc(String str , char escChar , char[] escTargets){
		// A space as escape character turns escaping off.
		if(escTargets == null || escChar == ' ') return(str) ;
		return(StringLib.addEscapeChar(str , escChar , escTargets)) ;
	}

	/*	Escapes a value for use inside a quoted SQL string literal	*/
	private static String quoteLiteral(String str , char escChar , char[] escTargets){
		String	s = addEsc(str , escChar , escTargets) ;
		// If the quote is itself an escape target it has already been escaped, so doubling is
		// skipped; otherwise each ' becomes '', as in O'Neil to O''Neil.
		if(escTargets != null && escChar != ' '){
			for(int i = 0 ; i < escTargets.length ; i++){
				if(escTargets[i] == '\'') return(s) ;
			}
		}
		return(s.replace("'" , "''")) ;
	}

}
