/*
 * Static helpers used across the server for strings, arrays, dates and streams. They cover space
 * and comma stripping, replacement and padding, splitting on a separator or on nested bracket
 * pairs, and case- and space-insensitive search. They also do lenient number and boolean parsing
 * that folds fullwidth characters to ASCII, byte-width truncation, escape handling, URL query
 * lookup, SELECT-list splitting, decimal formatting, deep copy by serialization and loose date
 * normalization. Bad input is mostly reported as null, "" or 0 rather than by throwing. Several
 * methods chain: getSqlSelectFieldName uses both index searches, isWordSpace and getStringToken;
 * getInt and getDouble use toAsciiNumeric; toDateString uses toAscii and toDateStringStep2.
 */
package kcr.server.based.hanyou;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.PrintStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

//**************************************************
// データや変数, ストリーム の操作
//**************************************************
public class StringLib {

//------------------------------------------------------------------------------
// 文字列操作
//------------------------------------------------------------------------------
	
	// +-------------+
	// | 空白/置換 削除 |
	// +-------------+
	public static String deleteSpace( String workStr ) {
		// Null yields "", and only the ASCII space is dropped, so tabs, newlines and fullwidth
		// spaces remain; " a b " becomes "ab".
		if( workStr == null ) return("");
		String bufStr = "";
		int    strLength = workStr.length();
		if( strLength > 0 ) {
			for( int i = 0; i < workStr.length(); i++ ) {
				if( workStr.charAt(i)  != ' ' ) {
					bufStr = bufStr + String.valueOf( workStr.charAt(i) );
				}
			}
		}
		return bufStr;
	}
	//
	public static String replaceString( String str , String from , String to ) {
		if( str == null ) return( null );
		// An empty pattern returns the input unchanged, because indexOf("") would match at every
		// position and the loop would never advance.
		if( from == null || from.compareTo("") == 0 ) return( str );
		if( to   == null ) to = "";
        // 一時バッファ
		String tmp = "";
        // 'from' の文字列を検索
		int index  = 0;
		int idx    = str.indexOf(from);
		// Each match appends the text since the previous match end and then the replacement, and
		// the search resumes after the match in the original string, so inserted text is never
		// searched again. ("aXaX","X","--") gives "a--a--", and ("aaa","aa","b") gives "ba".
		while( idx >= 0 ) {
            // 'from' からそのひとつ前までの文字列をバッファへ
			tmp += str.substring(index, idx);
            // 'to' の文字列をバッファへ
			tmp += to;
            // 次の検索開始位置
			index = idx + from.length();
            // 次を検索
			idx   = str.indexOf( from, index );
		}
        // 残りはそのまま追加
		tmp += str.substring(index);
        // 処理後の文字列を返す
		return( tmp );
	}
	//
	public static String setLeftFill( String str , String fill , int length ) {
		String rval = "";
		// Fill is prepended once per missing character, so a multi-character fill adds its own
		// length each time. ("7","0",3) gives "007", and input already at or over length comes
		// back as is.
		int    slength = str.length();
		if( slength >= length ) return( str );
		for( int i=0; i < length - slength; i++ ) {
			rval += fill;
		}
		rval = rval + str;
		return( rval );
	}

	// +--------------+
	// | 配列操作 :CLASS |
	// +--------------+
	
	// 配列連結
	public static String[] concatStringArray( String[] str1 , String[] str2 ) {
		int             i = 0;
		int len1;
		int len2;
		String[] nstr;
		{
			len1 = 0;
			len2 = 0;
			if( str1 != null ) len1 = str1.length;
			if( str2 != null ) len2 = str2.length;
			// A null side counts as empty, and null rather than an empty array is returned when
			// both are empty; elements are copied by reference.
			if( len1 == 0 && len2 == 0 ) return( null );
			nstr = new String[len1 + len2];
			for( i=0; i<len1; i++ ) nstr[i]      = str1[i];
			for( i=0; i<len2; i++ ) nstr[i+len1] = str2[i];
		}
		return( nstr );
	}
	//
	public static String[] deleteSameString( String[] str ) {
		if( str == null ) return( null );
		int len = str.length;
		if( len <= 1 ) return( str );
		int i;
		String[] nstr = new String[len];
		int    clen = 0;
		// Keeps the first occurrence of each value in input order by scanning the kept prefix,
		// which is quadratic; values are compared with compareTo, so elements must not be null.
		for( i=0; i<len; i++ ) {
			boolean same = false;
			for( int j=0; j<clen; j++ ) {
				if( nstr[j].compareTo(str[i]) == 0 ) {
					same = true;
					break;
				}
			}
			if( same == false ) {
				nstr[clen] = str[i];
				clen++;
			}
		}
		// When nothing was removed, the caller's own array is returned, not a copy.
		if( clen == len ) return( str );
		String[] pstr = new String[clen];
		for( i=0; i<clen; i++ )  pstr[i] = nstr[i];
		return( pstr );
	}

	// +----------+
	// | 日付 変換 |
	// +----------+
	// 変換
	public static String changeDateJIS( String str ) {
		if( str == null ) return( null );
		// Every hyphen becomes a slash, so yyyy-mm-dd turns into yyyy/mm/dd.
		return (str.replace( '-', '/' ));
	}
	//
	public static String getStrDateTimeYY( Date date ) {
		String rval = getStrDateTimeYYYY( date );
		// Drops the first two year digits of the yyyy form, giving yy/MM/dd hh:mm:ss; a null date
		// yields "" from the callee, which passes through.
		if( (rval != null) && (rval.length() >= 2) )  rval = rval.substring( 2 );
		return( rval );
	}
	//
	// 書式 = YYYY/MM/DD hh:mm:ss
	public static String getStrDateTimeYYYY( Date date ) {
		if( date == null ) return( "" );
		String rstr = "";
		// Calendar.getInstance() reads fields in the default time zone.
		Calendar cal = Calendar.getInstance();
		cal.setTime( date );
		int year   = cal.get( Calendar.YEAR );
		// Calendar.MONTH is zero-based, so January is 0 and needs the increment.
		int month  = cal.get( Calendar.MONTH ); month++;
		int day    = cal.get( Calendar.DATE );
		int hour   = cal.get( Calendar.HOUR_OF_DAY );
		int minute = cal.get( Calendar.MINUTE );
		int second = cal.get( Calendar.SECOND );
		// Keeps the first four digits of the year, so the year must have at least four digits.
		String syear   = String.valueOf( year ).substring( 0, 4 );
		String smonth  = String.valueOf( month );
		// Each field below 10 is left-padded to two digits, giving a fixed 19-character result.
		if( month  >= 1 && month  <= 9 )  smonth  = "0" + smonth;
		String sday    = String.valueOf( day );
		if( day    >= 1 && day    <= 9 )  sday    = "0" + sday;
		String shour   = String.valueOf( hour );
		if( hour   >= 0 && hour   <= 9 )  shour   = "0" + shour;
		String sminute = String.valueOf( minute );
		if( minute >= 0 && minute <= 9 )  sminute = "0" + sminute;
		String ssecond = String.valueOf( second );
		if( second >= 0 && second <= 9 )  ssecond = "0" + ssecond;
		rstr = syear +"/"+ smonth +"/"+ sday +" "+ shour +":"+ sminute +":"+ ssecond;
		return( rstr );
	}

	// +--------------+
	// | 文字列→配列 |
	// +--------------+
	// ある文字列に囲まれた文字列を探し出して String 配列に変換する
	//
	public static String[] getStringSurroundToken(
									String str, char fStartPtr, char fEndPtr, char fEscape
	) {
		// Delegates to the Vector overload and copies only the token strings, discarding the
		// start/end index pairs; returns null rather than an empty array when nothing was found.
		Vector tokens     = new Vector();
		Vector tokensIndex = new Vector();
		int    tokenCount = getStringSurroundToken(
			str, fStartPtr, fEndPtr, fEscape, tokens, tokensIndex
		);
		if( tokenCount <= 0 ) return( null );
		String[] arrTokens = new String[tokenCount];
		for( int i = 0; i < tokenCount; i++ ) {
			arrTokens[i] = (String)(tokens.get( i ));
		}
		tokens      = null;
		tokensIndex = null;
		return( arrTokens );
	}
	//
	public static int getStringSurroundToken(
									String str, char fStartPtr, char fEndPtr, char fEscape,
									Vector tokens,
									Vector tokensIndex
	) {
		//----
		if( str == null ) return( 0 );
		int slen = str.length();
		if( slen == 0 ) return( 0 );
		// The output vectors are cleared only after the null and empty checks, so for such input
		// the caller's vectors keep their earlier contents while 0 is returned.
		tokens.removeAllElements();
		tokensIndex.removeAllElements();
        //----
		boolean  escape   = false;
		boolean  tokenStart = false;
		// -1 means outside any token; every start char raises the depth and every end char inside
		// a token lowers it, so nested pairs stay in one token. With '(' and ')', "a(b(c)d)e"
		// yields the single token "(b(c)d)" with indexes {1, 7}.
		int      heapNumber   = -1;
		char     ch;
		String   unitTokenString = null;
		int      tokenStartIdx   = -1;
		//----
		for( int i = 0; i < slen; i++ ) {
            ch = str.charAt( i );
            // The char after an escape is taken literally and never opens or closes a token;
            // inside a token both the escape and that char are kept in the token text.
            if( escape == true ) {
                escape = false;
                if( tokenStart == true )  unitTokenString += ch;
            } else if( ch == fEscape ) {
                escape = true;
                if( tokenStart == true )  unitTokenString += ch;
			} else if( ch == fStartPtr ) {
                if( heapNumber == -1 ) {
					unitTokenString = "" + ch;
                    tokenStart      = true;
					tokenStartIdx   = i;
                } else {
                    unitTokenString += ch;
                }
                heapNumber++;
            } else if( ch == fEndPtr ) {
                // An end char outside a token leaves the depth at -1 and is ignored; a start with
                // no matching end leaves a partial token that is never added.
                if( tokenStart == true ) heapNumber--;
                if( (heapNumber == -1) && (tokenStart == true) ) {
                    unitTokenString += ch;
                    tokens.add( unitTokenString );
					Integer[] idx = new Integer[2];
					idx[0] = new Integer( tokenStartIdx );
					idx[1] = new Integer( i );
                    tokensIndex.add( idx );
                    tokenStart = false;
                }
                if( tokenStart == true ) unitTokenString += ch;
            } else {
                if( tokenStart == true ) unitTokenString += ch;
            }
        }
        // Return
        return( tokens.size() );
    }

	//
	public static int[][] getAllIndexIgnoreCaseSpace( String workStr, String searchStr ) {
		if( workStr == null ) return( null );
		int  wsLength  = workStr.length();
		int  startIdx  = 0;
		int  searchIdx = 0;
		int  searchLength = searchStr.length();
		int  tmp[][];
		//
		Vector tmpIdxP = new Vector();
		tmpIdxP.removeAllElements();
		// One left-to-right pass skips blanks in workStr and compares case-insensitively, so
		// spaces between letters are tolerated: "F R OM" matches "from" with indexes {0, 5}.
		for( int i = 0; i < wsLength; i++ ) {
			char wchar = workStr.charAt( i );
			if( wchar  != ' ' ) {
				//
				if( Character.toUpperCase( wchar ) ==
						Character.toUpperCase( searchStr.charAt( searchIdx ) ) ) {
					searchIdx++;
				} else {
					// On a mismatch the attempt restarts at 1 only if the current char equals the
					// first search char, otherwise at 0; earlier positions are not revisited.
					searchIdx = ( Character.toUpperCase( wchar ) == Character.toUpperCase( searchStr.charAt( 0 ) ) ) ? 1 : 0;
				}
				// startIdx is refreshed whenever exactly one char has matched, so it marks the
				// first char of the current attempt.
				if( searchIdx == 1 ) startIdx = i;
				//
				if( searchIdx >= searchLength ) {
					// The attempt resets after a full match, so the recorded ranges never overlap;
					// ranges are inclusive and may span blanks.
					searchIdx = 0;
					Integer[] tmpIdx = new Integer[2];
					tmpIdx[0] = new Integer( startIdx );
					tmpIdx[1] = new Integer( i );
					tmpIdxP.add( tmpIdx );
				}
			}
		}
		//
		if( tmpIdxP.size() == 0 ) return( null );
		int   tmpLength = tmpIdxP.size();
		tmp = new int[tmpLength][2];
		for( int i = 0; i < tmpLength; i++ ) {
			Integer tmpIdx[] = (Integer[])( tmpIdxP.get(i) );
			tmp[i][0] = tmpIdx[0];
			tmp[i][1] = tmpIdx[1];
		}
		tmpIdxP = null;
		return( tmp );
	}
	//
	public static int[] getFirstIndexIgnoreCaseSpace( String workStr, String searchStr ) {
		// Uses the same matching as getAllIndexIgnoreCaseSpace but stops at the first match,
		// returning inclusive {start, end} indexes into workStr, or null.
		if( workStr == null ) return( null );
		int  wsLength  = workStr.length();
		int  startIdx  = -1;
		int  searchIdx = 0;
		int  searchLength = searchStr.length();
		int  tmp[] = null;
		//
		for( int i = 0; i < wsLength; i++ ) {
			char wchar = workStr.charAt( i );
			if( wchar  != ' ' ) {
				//
				if( Character.toUpperCase( wchar ) ==
					Character.toUpperCase( searchStr.charAt( searchIdx ) ) ) {
					searchIdx++;
				} else {
					searchIdx = ( Character.toUpperCase( wchar ) == Character.toUpperCase( searchStr.charAt( 0 ) ) ) ? 1 : 0;
				}
				if( searchIdx == 1 ) startIdx = i;
				//
				if( searchIdx >= searchLength ) {
					searchIdx = 0;
					tmp = new int[2];
					tmp[0] = startIdx;
					tmp[1] = i;
					break;
				}
			}
		}
		return( tmp );
	}
	//
	public static String[] getStringToken( String imp_str, char separator ) {
		if( imp_str == null ) return( null );
		int           imp_str_len = imp_str.length();
		int           countToken  = 0;
		// トークン数をカウントする
		for( int i = 0; i < imp_str_len; i++ ) { if( imp_str.charAt(i)  == separator ) countToken += 1; }
		countToken += 1;
		// トークンをバッファリングする
		String[] buffToken = new String[countToken];
		int buffTokenNumber = 0;
		for( int i = 0; i < imp_str_len; i++ ) {
			char ch = imp_str.charAt( i );
			if( ch == separator ) {
    			// An empty field is set to "" before moving on, so consecutive separators never
    			// leave a null slot.
    			if( buffToken[buffTokenNumber] == null ) buffToken[buffTokenNumber] = "";
				buffTokenNumber++;
				continue;
			}
			if( buffToken[buffTokenNumber] == null ) buffToken[buffTokenNumber] = ch + "";
			else                       buffToken[buffTokenNumber] += ch;
		}
		// Covers the last field, which has no separator after it.
		if( buffToken[buffTokenNumber] == null ) buffToken[buffTokenNumber] = "";
		// リターンデータを作成する
		return( buffToken );
	}

	//
	public static double[] getDoubleToken( String imp_str, char separator ) {
		String[] strToken = getStringToken( imp_str, separator );
		if( strToken == null ) return( null );
		double[] valToken = new double[strToken.length];
		for( int i = 0; i < valToken.length; i++ ) {
			// Blank fields and any that Double cannot parse become 0, so the result length always
			// equals the token count.
			if( strToken[i] == null || strToken[i].trim().compareTo("") == 0 )
				valToken[i] = 0;
			else {
				try       { valToken[i] = ( new Double ( strToken[i] ) ).doubleValue(); }
				catch(Exception e) { valToken[i] = 0; }
			}
		}
		return( valToken );
	}

	//
	public static int[] getIntToken( String imp_str, char separator ) {
		String[] strToken = getStringToken( imp_str, separator );
		if( strToken == null ) return( null );
		int[]    valToken = new int[strToken.length];
		for( int i = 0; i < valToken.length; i++ ) {
			if( strToken[i] == null || strToken[i].trim().compareTo("") == 0 )
				valToken[i] = 0;
			else {
				// Parsing goes through double and a cast, which truncates toward zero ("3.9" gives
				// 3, "-3.9" gives -3) and saturates at the int limits for larger values.
				try       { valToken[i] = ( int ) ((new Double( strToken[i] )).doubleValue() ); }
				catch(Exception e) { valToken[i] = 0; }
			}
		}
		return( valToken );
	}
	//

//------------------------------------------------------------------------------
// 制限ライブラリ
//------------------------------------------------------------------------------

    // +---------------------------+
    // | 変換ライブラリ( DB や HTTP 他 ) |
    // +---------------------------+
    // String → Int
    //
	public static int getInt( String str ) {
		if( str == null || str.trim().compareTo("") == 0 ) return( 0 );
		//
		int    len = str.length();
		char   ch;
		String buf = "";
		// toAsciiNumeric folds fullwidth digits and signs to ASCII and maps every other char to a
		// space, which is dropped. "1,234 yen" becomes "1234", while "1-2" stays "1-2", fails to
		// parse and yields 0.
		for( int i = 0; i < len; i++ ) {
			ch = toAsciiNumeric( str.charAt( i ) );
			if( ch != ' ' ) buf += ch;
		}
		buf = buf.trim();
		if( buf.compareTo("") == 0 ) return( 0 );
		//
		int rval; try { rval = (int)( ( new Double ( buf ) ).doubleValue() ); }
				  catch(Exception e) { rval = 0; }
		return( rval );
	}
	// String → Double
    //
	public static double getDouble( String str ) {
		if( str == null || str.trim().compareTo("") == 0 ) return( 0D );
		//
		int    len = str.length();
		char   ch;
		String buf = "";
		for( int i = 0; i < len; i++ ) {
			// Applies the same filtering as getInt: "3.5 kg" gives 3.5, and "1.2.3" fails to parse
			// and gives 0.
			ch = toAsciiNumeric( str.charAt( i ) );
			if( ch != ' ' ) buf += ch;
		}
		buf = buf.trim();
		if( buf.compareTo("") == 0 ) return( 0D );
		//
		double rval; try { rval =( new Double ( buf ) ).doubleValue(); }
				     catch(Exception e) { rval = 0D; }
		return( rval );
	}
	// String → Boolean
    //   ( true , false , on , off , ok , ng , 1 , 0 )
    //   java.lang.Boolean
    //
    public static Boolean getBoolean( String str ) {
        if( str == null     ) return( null );
        if( str.trim().compareTo( "" ) == 0  ) return( null );
        // The text is lowercased, then toAscii turns fullwidth letters into ASCII and other
        // non-ASCII chars into spaces, and all spaces are dropped, so fullwidth "ON" reads as
        // "on".
        str = str.toLowerCase();
        int    len = str.length();
        char   ch;
        String buf = "";
        for( int i = 0; i < len; i++ ) { ch = toAscii( str.charAt(i) ); if( ch != ' ' ) buf += ch; }
        if     ( buf.compareTo("true")  == 0 ) return( new Boolean(true ) );
        else if( buf.compareTo("false") == 0 ) return( new Boolean(false) );
        //
        else if( buf.compareTo("on")    == 0 ) return( new Boolean(true ) );
        else if( buf.compareTo("off")   == 0 ) return( new Boolean(false) );
        //
        else if( buf.compareTo("ok")    == 0 ) return( new Boolean(true ) );
        else if( buf.compareTo("ng")    == 0 ) return( new Boolean(false) );
        //
        else if( buf.compareTo("")      == 0 ) return( new Boolean(false) );
        //
        else if( buf.charAt(0)  == '1'       ) return( new Boolean(true ) );
        else if( buf.charAt(0)  == '0'       ) return( new Boolean(false) );
        return( null );
    }
	// String → Boolean
    //   ( true , false , on , off , 1 , 0 , ok , ng )
    //   boolean
    //
    public static boolean getBooleanPri( String str ) {
        Boolean tmpBool = getBoolean( str );
        // Both blank and unrecognized input map to false.
        if( tmpBool == null )   return( false );
        else                    return( tmpBool.booleanValue() );
    }
    //
    public static String cutStringByte( String str, int length ) {
        // Length
		if( length < 0 ) return( str );
		// Null
		if( str == null ) return( str );
		if( length == 0 ) return( "" );
        // Cut
		int  strLength = str.length();
		char ch;
		String tmp = "";
		int    cnt = 0;
        // Halfwidth chars (per isHankaku) count as one byte and all others as two, and the loop
        // stops before the first char that would exceed length, so a two-byte char is never split.
        // With length 3, "aあb" gives "aあ" and "ああ" gives "あ".
        for( int i = 0; i < strLength; i++ ) {
			ch = str.charAt( i );
			// Byte Increase
			if( isHankaku( ch ) ) { if( cnt + 1 > length ) return( tmp ); cnt += 1; }
			else { if( cnt + 2 > length ) return( tmp ); cnt += 2; }
			tmp = tmp + ch;
		}
        return( tmp );
	}
    //
	
	// +---------------------+
	// | SQL 解析 ライブラリ( SELECT句 ) |
	// +---------------------+
	//
	// SELECT 句のフィールド名を配列で返す。
	//
	public static String[] getSqlSelectFieldName( String sql ) {
    	// Backtick is the internal field separator, so any backtick already in the SELECT list
    	// also splits a field.
    	final int FIELD_TOKEN_SEPARATOR = (int)'`';
		//
        // [from ... ] と思われる fromのみ分離する
		{
    	    // The SQL is cut at the first "from" that stands as a separate word, with a space or
    	    // the string edge on both sides; case and spaces between letters are ignored, and a
    	    // column like "fromdate" does not end the list.
    	    int[][] idx = getAllIndexIgnoreCaseSpace( sql, "from" );
    		int[]   ii  = new int[2];
            int     i;

            //
    		if( idx != null ) {
    			for( i = 0; i < idx.length; i++ ) {
    				ii[0] = idx[i][0];
    				ii[1] = idx[i][1];
        			if( isWordSpace( sql, ii ) == true ) { sql = sql.substring( 0, ii[0] ); break; }
    			}
    		}
        }
        // select <Head> ...
		//   <Head> is token = ( distinct , all )
	    {
        	int   ii[];
	     	// Strips SELECT, then ALL, then DISTINCT; each keyword is the first word-bounded
	     	// occurrence found anywhere in the remaining text, and everything up to and including
	     	// it is removed.
	     	ii = getFirstIndexIgnoreCaseSpace( sql, "select" );
    		if( ii != null && isWordSpace( sql, ii ) == true ) sql = sql.substring( ii[1]+1 );
    		//
	     	ii = getFirstIndexIgnoreCaseSpace( sql, "all" );
    		if( ii != null && isWordSpace( sql, ii ) == true ) sql = sql.substring( ii[1]+1 );
	     	//
    	 	ii = getFirstIndexIgnoreCaseSpace( sql, "distinct" );
    		if( ii != null && isWordSpace( sql, ii ) == true ) sql = sql.substring( ii[1]+1 );
        }
        // field sperates
        {
        	// An empty remaining list returns null.
        	char[] tmp = sql.toCharArray();

        	// null -> return
        	if( tmp == null || tmp.length <= 0 ) return( null );

        	// tokenlize
    		final int tmpLen = tmp.length;
    		// Commas become separators only while no parenthesis is open, so "a, max(b,c) m, d"
    		// splits into "a", "max(b,c) m" and "d".
    		int       bracketDepth = 0;
    		boolean   bracketStart = false;
    		for( int i = 0; i < tmpLen; i++ ) {
    			if( tmp[i] == ',' && bracketStart == false ) tmp[i] = (char)( FIELD_TOKEN_SEPARATOR );
    			if( tmp[i] == '('                         ) { bracketDepth++; bracketStart = true; }
    			if( tmp[i] == ')'                         ) { bracketDepth--; if( bracketDepth <= 0 ) bracketStart = false; }
    		}

        	// create
            String[] sqlfields = getStringToken( new String(tmp), (char)(FIELD_TOKEN_SEPARATOR) );
            //
            if( sqlfields != null )  {
	        	final int length = sqlfields.length;
    			// getStringToken fills every slot with a string, so each element can be trimmed.
    			for( int i = 0; i < length; i++ )  sqlfields[i] = sqlfields[i].trim();
    		}
    		//
    		return( sqlfields );
    	}
	}
	//
	private static boolean isWordSpace( String sql, int[] i ) {
		// True when the inclusive range i[0]..i[1] has a space or the string start before it and a
		// space or the string end after it. In "a from b" the range {2, 5} qualifies; in "afrom b"
		// the range {1, 4} does not.
		boolean sepSpaceA = true;  if( i[0] <= 0           ) sepSpaceA = true;  else if( sql.charAt(i[0]-1) == ' ' ) sepSpaceA = true;  else sepSpaceA = false;
		boolean sepSpaceB = false; if( i[1]+1 >= sql.length() ) sepSpaceB = true; else if( sql.charAt(i[1]+1) == ' ') sepSpaceB = true; else sepSpaceB = false;
		if( sepSpaceA == true && sepSpaceB == true ) return( true  );
		else                                         return( false );
	}
	//
	public static boolean isNumeric( String arg ) {
		boolean rval = false;
		// Commas are removed first, so "1,234.5" counts as numeric; null becomes "" and fails.
		// Double.parseDouble also accepts forms such as "NaN", "1e3" and surrounding whitespace.
		try { Double.parseDouble( StringLib.deleteComma(arg) ); rval = true; }
		catch( Exception e ) { rval = false; }
		return( rval );
	}

//------------------------------------------------------------------------------
// 内部利用関数
//------------------------------------------------------------------------------

	// +-------------+
	// | 文字 変換 ライブラリ |
	// +-------------+
    //   半角文字か?
    //   true = 半角
    //
    public static boolean isHankaku( char ch ) {
		// Every char up to 255 (ASCII and Latin-1) and the halfwidth katakana block U+FF61–U+FF9F
		// count as single-width; everything else, including fullwidth ASCII forms, counts as
		// double-width.
		long ich = (long)ch;
		if     ( ich <= 255L              )  return( true );
		else if( ich >= 0xFF61L && ich <= 0xFF9FL
                                           )  return( true );
        else                                  return( false);
    }
	// エスケープ文字の付加
	//
	// chars に含まれる文字の前に escape を付ける
	//
	public static String addEscapeChar( String str, char escape, char[] chars ) {
		if( str == null || chars == null ) return( null );
		String rval = "";
		int    slen = str.length();
		int    clen = chars.length;
		// Each char found in chars gets the escape prepended; the escape char itself is doubled
		// only if it is listed in chars.
		for( int i = 0; i < slen; i++ ) {
			char onechar = str.charAt( i );
			boolean isspl = false;
			for( int lI = 0; lI < clen; lI++ ) {
				if( chars[lI] == onechar ) { isspl = true; break; }
			}
			if( isspl == true ) rval = rval + escape;
			rval = rval + onechar;
		}
		return( rval );
	}
	//
	public static String evalEscapeChar( String str , char escape , char[] chars , String[] values ) {
		// null -> return
		if( str == null ) return( null );
		// no token -> return
		if( str.indexOf( escape ) < 0 ) return( str );
		String  rval = "";
		int     slen = str.length();
		// isescape marks a pending escape. A doubled escape yields one literal escape; escape plus
		// r, n or t yields CR, LF or tab; escape plus chars[k] yields values[k]; any other escaped
		// char is kept without its escape. A lone escape at the very end is dropped.
		boolean isescape = false;
		for( int i = 0; i < slen; i++ ) {
			char onechar = str.charAt( i );
			if( onechar == escape ) {
				if( isescape == true ) { isescape = false; rval = rval + onechar; }
				else                  isescape = true;
			} else if( isescape == true ) {
				isescape = false;
				String tmp  = "";
				int    tidx = -1;
				// a"a a"b a""b
				if     ( onechar == 'r' ) tmp = "\r";
				else if( onechar == 'n' ) tmp = "\n";
				else if( onechar == 't' ) tmp = "\t";
				else {
					// r, n and t are tested before chars, so entries for those letters in chars
					// never take effect. With escape '\' and chars {'c'}, values {"X"}, the input
					// a\cb gives aXb.
					if( chars != null ) {
						for( int jj = 0; jj < chars.length; jj++ ) {
							if( chars[jj] == onechar ) { tidx = jj; break; }
						}
					}
					// values must have at least as many entries as chars, since a match at index
					// tidx reads values[tidx].
					if( tidx >= 0 ) tmp = values[tidx];
					else                tmp = onechar + "";
				}
				rval = rval + tmp;
			} else rval = rval + onechar;
		}
		return( rval );
	}

    // +--------------------+
    // | URI エンコーディング対応 |
    // +--------------------+
    // 文字コードを保持したUrlエンコードされたURI を解析する。
    //
    public static String getUrlParameterValue( String uri, String name, String encp ) {
        // [name]=[value]&
		String text = getUrlParameterValue( uri, name );
		// Null (missing name or uri) and "" (absent or empty value) pass through unchanged; any
		// other raw value is handed to CharsetLib.decodeUrlEncode with the encoding name encp.
		if     ( text == null )              return( null );
		else if( text.compareTo("") == 0 ) return( "" );
        // 
        return( CharsetLib.decodeUrlEncode(text,encp) );
    }
    // StringLib.getUrlParameterValue( string, NAME, "EUC" )
    public static String getUrlParameterValue (String uri, String name) {
		if( name == null ) return( null );
		if( uri  == null ) return( null );
		String search = name.trim();
		search = search + "=";
		search = search.toLowerCase();
		// [name]=[value]&
		String tokens[] = StringLib.getStringToken( uri, '&' );
		for( int i = 0, pos; i < tokens.length; i++ ) {
			// This is a case-insensitive match that must start the token or follow '?', so name
			// "id" does not match "userid=5". The first matching token wins.
			pos = tokens[i].toLowerCase().indexOf( search );
			// Returns the raw text after '=' up to the next '&', undecoded. For "p?a=1&b=2" and
			// name "b", the token "b=2" matches at position 0 and "2" is returned.
			if( pos == 0 || ( pos > 0 && tokens[i].charAt( pos-1 ) == '?' ) ) return( tokens[i].substring( pos+search.length() ) );
		}
		return( "" );
	}
    // 内部関数
    // Zenkaku -> Hankaku
	//
    private static char toAscii( char ch0  ) { 
		char ch = ch0;
		long c = (long)ch;
		// Below U+FF01, only 0x20–0x7F pass through and everything else becomes a space. Fullwidth
		// forms U+FF01–U+FF5E map to ASCII 0x21–0x7E by subtracting 0xFEE0, so U+FF21 becomes 'A'.
		// Anything above U+FF5E becomes a space.
		if( c < 0xff01 ) {
			if( c >= 0x0020 && c <= 0x007F ) return( (char)c );
			else                             return( ' ' );
		}
        // 全角英数記号の範囲外
        else if( c > 0xff5e )  return( ' ' );
        else
        {
        // 全角英数記号 -> 半角
            c = c - 0xfee0;
            if(  c < 0x0020
             ||  c > 0x007f ) return( ' ' );
        }
        return( (char)c );
    }
	// Zenkaku -> Hankaku
    private static String toAscii( String str0 ) {
		// Null or empty input yields "".
		if( str0 == null || str0.length() <= 0  ) return( "" );
		char[] chArray = str0.toCharArray();
		String rval = "";
		for( int i = 0; i < chArray.length; i++ ) rval = rval + toAscii( chArray[i] );
		return( rval );
    }
	// 数値文字(+-.0123456789)を残す
    private static char toAsciiNumeric( char ch0  ) { 
		char ch = ch0;
		long c = (long)ch;
        // 全角英数記号
        if( c >= 0xff01  &&  c <= 0xff5e ) { 
            c = c - 0xfee0;
            if(  c == (long)'+'
              || c == (long)'-'
              || c == (long)'.'          ) return( (char)c );
            else if(  c >= 0x0030
                   && c < 0x003A         ) return( (char)c );
            return( ' ' );
        } else {
            if(  ch == '+'
              || ch == '-'
              || ch == '.'               ) return( ch );
            else if(  ch > '/'
                   && ch < ':'           ) return( ch );
            return( ' ' );
        }
    }
	// +---------------------+
	// | カンマ( , ) 削除 圧縮 ライブラリ |
	// +---------------------+
	public static String deleteComma( String str ) {
	    // Null becomes "", which keeps isNumeric's parse from receiving null.
	    if( str == null ) return("");
		String rval = "";
	    for( int i = 0; i < str.length(); i++ ) {
		    if( str.charAt(i)  != ',' ) rval += str.charAt(i);
    	}
        return( rval );
	}
	//
	
	// +---------+
	// | 小数点 変換 |
	// +---------+
	// 
    public static String formatDecimal( double dvalue, int decNum ) {
        // -1 for intNum gives a single '#' before the decimal point.
        return( formatDecimal( dvalue, -1, decNum ) );
    }
    // 小数点以下 decNum 個最小0桁は除外する
    public static String formatDecimal( double dvalue, int intNum, int decNum ) {
        // PATTERN の改編
        if( intNum <= 0 && decNum <= 0 ) return( String.valueOf( dvalue ) );
        String RTN   = "";
        String pattern = "";
        // The pattern is a run of '#' for the integer part (one '#' when intNum is 0 or less),
        // then '.' and decNum '#'. '#' drops trailing zeros, so (2.50, 2) gives "2.5" and (3.0, 2)
        // gives "3". The integer '#' never cap the integer digits. DecimalFormat uses the default
        // locale and HALF_EVEN rounding, so (1.25, 1) gives "1.2".
        if( intNum <= 0 ) pattern = ( pattern + "#" );
        for( int i = 0; i < intNum; i++  )  pattern = ( pattern + "#" );
        if( decNum >= 1 )                     pattern = ( pattern + "." );
        for( int i = 0; i < decNum;  i++  )  pattern = ( pattern + "#" );
		// If formatting throws, the result stays "".
		try { RTN = new DecimalFormat(pattern).format( dvalue ); }
		catch( Exception e ) {}
        //
        return( RTN );
    }
    
	// +----------------------------------------------------------------------------+
	// | Object     コーピー ライブラリ ( シリアライズ されている Class コーピー ) |
	// +----------------------------------------------------------------------------+
	//
	public static Object copySerialObject( Object tmpObj ) {
		ObjectOutputStream oos;
		ByteArrayOutputStream bos;
		Object tmpObj2=null;
		try {
			// Deep-copies by serializing the object graph to a byte array and reading it back, so
			// every object reached must be Serializable; any failure prints the stack trace and
			// returns null. Closing oos before toByteArray flushes the last buffered bytes.
			bos = new ByteArrayOutputStream();
			oos = new ObjectOutputStream(bos);
			oos.writeObject( tmpObj );
			oos.close();
			ByteArrayInputStream bis = new ByteArrayInputStream( bos.toByteArray() );
			ObjectInputStream ois = new ObjectInputStream( bis );
			tmpObj2 = ois.readObject();
			ois.close();
			bis.close();
			bos.close();
		} catch ( Exception e ) { e.printStackTrace(); }
		return( tmpObj2 );
	}
	//
	//
	public static String getExceptionStackTrace( Throwable e ) {
		ByteArrayOutputStream bao = null;
		String rval = "";
		try {
			// The trace is printed into an in-memory buffer and decoded with the platform default
			// charset.
			bao = new ByteArrayOutputStream();
			PrintStream ps = new PrintStream( bao );
			e.printStackTrace( ps );
			// トレースバックを文字列変換
			rval = bao.toString();
		} catch(Exception e2) {
		}
		try { if( bao != null ) bao.close(); } catch(Exception e3) {}
		return( rval );
	}
	
    //------------
    // カラーコード
    //------------
    //
    public static int[] getHexRGB( String arg ) {
        if( arg == null ) return( null );
        // Delete Space and length check
        String tmp = deleteSpace( arg );
        // Spaces are removed first, and a value without a leading '#' gives null.
        if( tmp.length() <= 0 ) return( null );
        // #XXXXXX
        if( tmp.charAt( 0 ) != '#' ) return( null );
        // -XXXXXX
        int length = tmp.length() - 1;
        // Short values are padded with '0' up to six digits, so "#FF" becomes "#FF0000" and yields
        // {255, 0, 0}.
        for( int i = 0; i < 6; i++ ) {
            if( i >= length ) tmp = tmp + "0";
        }
        // -Parse
        String[] strColor = new String[3];
        int   [] rtn      = new int[3];
        //
        strColor[0] = tmp.substring( 1, 3 );
        strColor[1] = tmp.substring( 3, 5 );
        // Blue takes everything after the fifth char, so extra digits fall into it ("#1234567"
        // gives blue 0x567); each part that fails to parse becomes 0 on its own.
        strColor[2] = tmp.substring( 5 );
        // ATOI -> 16
        for( int i = 0; i < 3; i++ ) {
            rtn[i] = 0;
            try { rtn[i] = Integer.parseInt( strColor[i], 16 ); } catch(Exception e) {}
        }
        //
        return( rtn );
    }
    //
	// 日付文字列の変換。
    // yy/mm/dd    編集 圧縮 ライブラリ
    //
	public static String toDateString ( String asis_str0 ) {
    	if( asis_str0 == null ) return( "" );
        // 全角 -> 半角
    	String asis_str = toAscii( asis_str0 );
        if( asis_str == null ) return("");
        asis_str = asis_str.trim();
        if( asis_str.compareTo("") == 0 ) return( "" );
        // . -
	    String str = asis_str.replace( '.', '/' ).replace( '-', '/' );
        // 年月日 -> スラッシュ変換
		int year  = str.indexOf( 0x5E74 );
		int month = str.indexOf( 0x6708 );
        if( str.indexOf( 0x65E5 ) >= 0   ) str = str.replace( (char)0x65E5, ' ' );
		if( month >= 0 ) str = str.replace( (char)0x6708, '/' );
		if( year  >= 0 ) {
            str = str.replace( (char)0x5E74, '/' );
            if( month < 0 ) str = str.concat("/");
		}
        // もう一度トリム
        str = str.trim();
        // ********************************************************
        // スラッシュ0個      4桁なら mm/dd とみなし、今年の年を補う
        // スラッシュ1個      年が無いので、今年の年を補う
        // スラッシュ2個以上  そのまま変換する
        // ********************************************************
        int     slashCount = 0;
        int     slength    = str.length();
        for( int i = 0; i < slength; i++ ) {
            char ch = str.charAt( i );
            if( ch == '/' ) slashCount++;
        }
        switch ( slashCount ) {
        case 0 :
            // A four-char value such as "0315" becomes "03/15" and then falls through into case 1
            // to receive a year.
            if( str.length() == 4 ) { str = str.substring( 0, 2 ) + "/" + str.substring( 2 ); }
            else                    { return( toDateStringStep2( str ) ); }
            // 年の補完へ続く
        case 1 :
                                  { String stmp = String.valueOf( Calendar.getInstance().get( Calendar.YEAR ) ); if( stmp.length() >= 4 ) stmp = stmp.substring( 2, 4 ); str = stmp + "/" + str; }
            return( toDateStringStep2( str ) );
        case 2 :
            int slashIndex1 = str.indexOf( '/', (str.indexOf( '/' )) + 1 );
            // 日が未入力のとき
            if( slashIndex1 >= 0 && (str.substring( slashIndex1 + 1 )).compareTo("") == 0 ) {
                str.concat( "01" );
            }
            return( toDateStringStep2( str ) );
    	default :
        }
        return( toDateStringStep2( str ) );
    }

    // 日付文字列の変換。
    // yy/mm/dd  編集 圧縮 ライブラリ
    //
    private static String toDateStringStep2 ( String asis_str ) {
    	boolean  haSlash = true;
        char slashMark = '/';
	    //-------------
	    // yy
	    //-------------
        int wi = asis_str.indexOf( slashMark, 0 );
        // Without any slash the input is read by position: eight or more chars as 4+2+2
        // (yyyymmdd), otherwise as 2+2+2 (yymmdd).
        if( wi == -1 ) {
            if( asis_str.length() >= 8 ) wi = 4; else wi = 2;
            haSlash = false;
        }
        String syear;
        try { syear = asis_str.substring( 0, wi ); }
	    catch( Exception e ) { return ( "" ); }
	    // A three-char year gets "0" appended, making it four chars and selecting the yyyy pattern
	    // below.
	    if ( syear.length() == 3 ) syear = syear.concat( "0" );
	    //-------------
	    // mm
	    //-------------
        if( haSlash == true ) wi++;
        boolean haSlashM = true;
        // The month runs to the next slash, or is the next two chars when no slash follows.
        int slashEnd = asis_str.indexOf( slashMark, wi );
        if( slashEnd == -1 ) {
            slashEnd = wi + 2;
            haSlashM = false;
        }
        String smonth;
        try { smonth = asis_str.substring( wi, slashEnd ); }
        catch( Exception e ) { return ( "" ); }
        // 01
        if( wi >= asis_str.length() ) smonth = "01";
	    //-------------
	    // dd
	    //-------------
        if( haSlashM == true ) slashEnd++;
        int dayEnd = asis_str.length();
        // The day is at most two chars after the month, and when it starts exactly at the end of
        // the input it defaults to "01".
        if( dayEnd > slashEnd + 2 ) dayEnd = slashEnd + 2;
        String sday;
        try { sday = asis_str.substring( slashEnd, dayEnd ); }
        catch( Exception e ) { return ( "" ); }
        // 01
        if( slashEnd >= asis_str.length() ) sday = "01";

        String wstr = syear + "/" + smonth + "/" + sday;
        SimpleDateFormat fmt0;
        // Years of one or two chars parse with yy, which SimpleDateFormat places within 80 years
        // before and 20 after the current date; longer years use yyyy. Parsing then formatting
        // pads each part, so 9/3/5 gives 09/03/05. The parser is lenient by default, so month 13
        // rolls into January of the following year; a parse failure gives "".
        if( syear.length() < 3 ) fmt0 = new SimpleDateFormat( "yy/MM/dd" );
        else                     fmt0 = new SimpleDateFormat( "yyyy/MM/dd" );
	    String rstr;
        try {
            rstr = fmt0.format( fmt0.parse( wstr ) );
        }
        catch ( ParseException e ) {
            rstr = "";
        }
    	return( rstr );
    }
}
