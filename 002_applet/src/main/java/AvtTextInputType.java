/*
 * Reformats a TextFieldExt's text when the field loses focus, according to its input type. The
 * types cover fixed-decimal and integer numbers with grouping commas and right-alignment padding,
 * printable ASCII, dates and times. focusLost hands the field to checkInputType, which converts
 * full-width characters and removes spaces before choosing a formatter. Text that cannot be parsed
 * clears the field, and so does a number with more characters than the field's byte limit.
 * getTextAndDeleteComma returns a numeric value without the commas and padding added here.
 */
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import kcr.client.applet.TextFieldExt;

public class AvtTextInputType implements FocusListener {
	private TextFieldExt textFld;
	
	//入力チェック
	public void checkInputType( TextFieldExt fld ){
		byte t = 0;
		String str = fld.getText();

		if( str == null )return;
		if( str.trim().compareTo( "" ) == 0 )return;

		try{
			t = fld.getInputType();

			// Types 1 to 9 and -9 to -1 give that many decimal places; positive types drop a minus
			// sign and negative types keep it. E.g. type 2 builds ###,###,###,##0.00, so
			// full-width １２３４．５ becomes 1234.5 and is shown as 1,234.50.
			if( t >= 1 && t <= 9 || t >= -9 && t <= -1 ){
				str = toHankaku( str );	//１２／６０→12/60
				str = delSpace( str );
				int l = t;
				if( l < 0 )l = l * -1;

				String fmt = "###,###,###,##0.";
				for( int i=0; i<l; i++ )
					fmt = fmt + "0";
				
				NumberFormat nfmt = new DecimalFormat( fmt );
				// parse stops at the first character it cannot use and throws ParseException only
				// when nothing at the start parses; that exception empties the field.
				double dt = nfmt.parse( str ).doubleValue();
				if( dt < 0 && t >= 1 )
					dt = dt * -1;
				str = nfmt.format( dt );
				
				//書式を整える
				int j;
				// A negative result means the number does not fit, so the field is cleared;
				// otherwise j is the count of leading spaces used for right alignment.
				if( (j = maxByteOver( fld.getMaxByte() , str , fld.getColumns() )) < 0 ){
					fld.setText( "" );
					return;
				}

				String sp = "";	//右寄せ表示のための空白を先頭に付加する
				for( int i=0; i<j; i++ )sp = sp + " ";
				fld.setText( sp + str );
				return;
			}

			switch( t ){
				case TextFieldExt.INPUTTYPE_NUMERIC:
				case TextFieldExt.INPUTTYPE_NUMERIC_SIG:
					str = toHankaku( str );	//１２／６０→12/60
					str = delSpace( str );
					
					//書式を整える
					NumberFormat nfmt = new DecimalFormat( "###,###,###,##0" );
					double dt = nfmt.parse( str ).doubleValue();
					// Only the unsigned numeric type forces a positive value; the signed type
					// keeps the sign.
					if( dt < 0 && t == TextFieldExt.INPUTTYPE_NUMERIC )
						dt = dt * -1;
					str = nfmt.format( dt );
					int j;
					if( (j = maxByteOver( fld.getMaxByte() , str , fld.getColumns() )) < 0 ){
						fld.setText( "" );
						return;
					}


					String sp = "";	//右寄せ表示のための空白を先頭に付加する
					for( int i=0; i<j; i++ )sp = sp + " ";
					fld.setText( sp + str );
					break;
					
				case TextFieldExt.INPUTTYPE_ASCII:
				case TextFieldExt.INPUTTYPE_ASCIINSP:
					str = toHankaku( str );	//１２／６０→12/60

					boolean inc = false;
					// ASCIINSP also drops the space character, because toAlphaNumeric then uses a
					// lower bound of 33.
					if( t == TextFieldExt.INPUTTYPE_ASCIINSP )inc = true;
					str = toAlphaNumeric( str , inc );
					fld.setText( str );
					break;
				case TextFieldExt.INPUTTYPE_DATE:
				case TextFieldExt.INPUTTYPE_DATEAST:
					str = toHankaku( str );	//１２／６０→12/60
					str = delSpace( str );
					String div = null;
					// With the asterisk type, a lone * is kept as an allowed entry instead of
					// being parsed as a date.
					if( t == TextFieldExt.INPUTTYPE_DATEAST )div = "*";
					str = toStrDateExp( str , div );
					fld.setText( str );
					break;
				case TextFieldExt.INPUTTYPE_TIME:
					str = toHankaku( str );	//１２／６０→12/60
					str = delSpace( str );
					str = toStrTime( str );
					fld.setText( str );
					break;
				case TextFieldExt.INPUTTYPE_NON:
				default:
					break;
			}

		}
		catch( ParseException e ){
			fld.setText( "" );
			return;
		}
	}


	//数値型の場合、コンマを取り除いた文字列を返す
	public String getTextAndDeleteComma( TextFieldExt fld ){
		byte t = fld.getInputType();
		String str = fld.getText();
		if( str == null )return str;
		// Text is returned unchanged only for type 0 or types above 10. Every negative type and
		// types 1 to 10 have commas and spaces removed, e.g. "   1,234.50" gives "1234.50".
		if( t >= 0 && (t <= 0 || t > 10) && t != -10 )return str;


		char[] ch = str.toCharArray();
		str = "";
		for( int i=0; i<ch.length; i++ ){
			if( ch[i] != ','  ){
				if( ch[i] != ' ' ){
					str = str + String.valueOf( ch[i] );	//コンマと空白以外を残す
				}
			}
		}
		return str;
	}


	//テキストフィールドからフォーカスが外れたときに自動的に呼び出される
	public void focusLost( FocusEvent event ){
		TextFieldExt tf = (TextFieldExt)event.getComponent();

		checkInputType( tf );
	}
	//テキストフィールドにフォーカスが当たったときに自動的に呼び出される
	public void focusGained( FocusEvent event ){
	}


	//フィールド内に文字を収めることが出来るかどうかをチェックする
	private int maxByteOver( int _maxByte , String str , int _columns ){
		//異常が無ければ右寄せで表示する為に補正した空白の数が返ってくる
		//異常を検知すると負数を返す

		if( _maxByte < 1 || str == null )return 0;
		
		// Reached only with a positive byte limit; a limit below 1 returns 0, meaning no check and
		// no padding.
		char[] ch = str.toCharArray();
		str = "";
		int comma = 0;
		for( int i=0; i<ch.length; i++ ){
			if( ch[i] != ','  ){
				str = str + String.valueOf( ch[i] );
						//コンマ以外を残す
			}
			else
				comma++;
		}
		
		// The limit is compared with the character count after commas are removed, so a sign and a
		// decimal point count toward it.
		if( str.length() > _maxByte )
			return -1;

		// Padding is the column count minus the other characters and the commas, with a floor of
		// 0; e.g. 10 columns and 1,234.50 (7 characters plus 1 comma) gives 2 spaces.
		if( (_columns - str.length() - comma ) < 0 ){ return 0; }

		return _columns - str.length() - comma;
	}


	//半角の表示可能文字以外を排除する
	private String toAlphaNumeric( String str , boolean inc ){
		if( str == null )return "";
		if( str.length() <= 0 )return "";

		// Keeps only characters from min through 126; e.g. "a b" stays as it is when inc is false
		// and becomes "ab" when inc is true. Any other non-ASCII character is dropped.
		int min = 32;
		if( inc )min = 33;		//半角スペース 0x20 0040  空白，スペース文字
		int max = 127;			//DEL

		char[] ch = str.toCharArray();

		str = "";
		for( int i=0; i<ch.length; i++ )
			if( ch[i] >= min && ch[i] < max )
				str = str + String.valueOf( ch[i] );
		return str;
	}

	//空白を取り除く
	private String delSpace( String str ){
		if( str == null )return "";
		if( str.length() <= 0 )return "";
		char[] ch = str.toCharArray();

		str = "";
		for( int i=0; i<ch.length; i++ )
			if( ch[i] != ' ' && ch[i] != '\t'  && ch[i] != '　'  )
				str = str + String.valueOf( ch[i] );
		return str;
	}
	
	//全角文字を半角に変換して返す
	private char toHankaku( char c ){
		
		//全角スペース
		if( c == '　' )return ' ';
		//全角の!から~の範囲は半角と1:1に対応
		if ((c >= '！') && (c <= '～')){
			// Full-width ！ to ～ sit at a fixed offset from ASCII ! to ~, so subtracting that
			// offset maps, for example, full-width Ａ to A.
			c -= ('！' - '!');
		}
		return c;
	}
	
	//全角文字を半角に変換して返す
	private String toHankaku( String str ){
		if( str == null )return "";
		if( str.length() <= 0 )return "";
		char[] ch = str.toCharArray();
		
		str = "";
		for( int i=0; i<ch.length; i++ ){
			
			str = str + String.valueOf( toHankaku( ch[i] ) );
		}
		return str;
	}

	//入力文字列を日付表記に変換する
	private String toStrDateExp( String str , String div ){
		StringBuffer dtBuf = new StringBuffer(str);
		
		//divと一致する入力はそのまま返すオプション
		if( div != null ){
			if( dtBuf.toString().trim().compareTo( div ) == 0 ){
				return div;
			}
		}

		//年、月、日をスラッシュ区切りにする
		dtBuf = new StringBuffer(str.replace('.','/').replace('-','/'));
		
		// 年 and 月 become slashes and 日 becomes a space, and a year marker with no month marker
		// gets a trailing slash; e.g. Y年M月D日 becomes Y/M/D.
		int y = str.indexOf( '年' );
		int m = str.indexOf( '月' );
		
		if( str.indexOf( '日' ) >= 0 )
			dtBuf = new StringBuffer(dtBuf.toString().replace('日',' '));
		if( m >= 0 )
			dtBuf = new StringBuffer(dtBuf.toString().replace('月','/'));
		if( y >= 0 ){
			dtBuf = new StringBuffer(dtBuf.toString().replace('年','/'));
			if( m < 0 )dtBuf.append( "/" );
		}	
			
		str = dtBuf.toString().trim();

		int cnt = 0;
		for( int i=0; i<str.length(); i++ ){
			char a = str.charAt(i);
			if( a == '/' )
				cnt++;
		}
		
		// The slash count picks the handling. With no slash, four characters are read as month and
		// day and split in the middle; one slash means month/day and gets the current two-digit
		// year in front below; two or more slashes go straight to toStrDate.
		switch( cnt ){
			case 0:	//区切りなし（4桁なら月日とみなす）
				if( str.length() == 4 ){
					str = str.substring( 0 , 2 ) + "/" + str.substring( 2 );
					break;
				}
				return toStrDate( str );
			case 1:	//月と日のみ
			 	break;
			case 2:	//年、月、日すべて
				int c = str.indexOf( '/' );
				c = str.indexOf( '/' , c+1 );
				if( c >= 0 && str.substring( c+1 ).compareTo( "" ) == 0 ){
					str.concat("01");
				}
				return toStrDate( str );
			default:
				return toStrDate( str );
		}

		//年は現在の年
		Calendar cal = Calendar.getInstance();
		String tmp = String.valueOf(cal.get(Calendar.YEAR));
		// Only the last two digits of the year are kept, so toStrDate picks its two-digit year
		// pattern.
		if( tmp.length() >= 4 )tmp = tmp.substring( 2 , 4 );
		str = tmp + "/" + str;

		return toStrDate( str );
	}

	
	//日付表示にして返す
	private String toStrDate( String str ){
		int divStart = 0;	//区切りの開始点
		int divEnd = 0;		//区切りの終了点
		int p1;
		int p2;

		char a = '/';
		boolean div1 = false;
		boolean div2 = false;
		
		//第1区切り（年）
		divEnd = str.indexOf( a , divStart );
		p1 = divStart; p2 = divEnd;
		// Without a slash, the year is the first 4 characters when the string has at least 8 and
		// the first 2 otherwise, so 8 digits are read as yyyyMMdd and 6 digits as yyMMdd.
		if( p2 == -1 ){			//見つからなかったら
			div1 = true;
			if( str.length() >= 8 )p2 = 4;
			else p2 = 2; 
		}
		String yy;
		try{
			yy = str.substring( p1 , p2 );
		}
		catch( Exception err ){
			return( "" );
		}
		// A three-character year gets a trailing 0 and is then parsed with the four-digit pattern.
		if( yy.length() == 3 )yy = yy + "0";

		divStart = p2;
		if( !div1 )divStart = divStart + 1;	//区切りの後
		

		//第2区切り（月）
		divEnd = str.indexOf( a , divStart );
		p1 = divStart; p2 = divEnd;
		if( p2 == -1 ){			//見つからなかったら
			p2 = divStart + 2;
			div2 = true;
		}
		String mm;
		try{
			mm = str.substring( p1 , p2 );
		}
		catch( Exception err ){
			return( "" );
		}
		// A missing month or day falls back to 01.
		if( divStart >= str.length() )mm = "01";

		divStart = p2;
		if( !div2 )divStart = divStart + 1;	//区切りの後


		//第3区切り（日）
		int l = str.length(); 
		// The day takes at most two characters after the month.
		if( l > divStart+2 )l = divStart+2;
		String dd;
		try{
			dd = str.substring( divStart , l );
		}
		catch( Exception err ){
			return( "" );
		}
		if( divStart >= str.length() )dd = "01";


		String dateStr = yy + a + mm + a + dd;	//yyyy/MM/dd形式

		
		//フォーマット変換
		SimpleDateFormat sdf;
		// Years shorter than three characters use yy, which SimpleDateFormat places in a century
		// near the current date. Parsing is lenient by default, so out-of-range parts roll over
		// instead of failing; e.g. month 13 moves into the next year.
		if( yy.length() < 3 )
			sdf = new SimpleDateFormat( "yy/MM/dd" );
		else
			sdf = new SimpleDateFormat( "yyyy/MM/dd" );
			
		try{
			java.util.Date date = sdf.parse( dateStr );
			dateStr = sdf.format( date );
		}
		catch( ParseException e ){
			dateStr = "";
		}

		return dateStr;
	}

	//時間にして返す
	private String toStrTime( String str ){
		
		int divStart = 0;	//区切りの開始点
		int divEnd = 0;		//区切りの終了点
		int p1;
		int p2;

		//第1区切り（時）
		char a = ':';
		divEnd = str.indexOf( a , divStart );
		
		p1 = divStart; p2 = divEnd;
		// With no colon, the whole text is taken as the hour.
		if( p2 == -1 )p2 = str.length();
		String hh;
		try{
			hh = str.substring( p1 , p2 );
		}
		catch( Exception err ){
			hh = "00";
		}
		
		divStart = p2 + 1;	//「：」の後
		divEnd = str.indexOf( a , divStart );
		

		//第2区切り（分）
		p1 = divStart; p2 = divEnd;
 		// Minutes run up to the next colon, or two characters when there is none; any substring
 		// failure falls back to 00, e.g. 9:30 gives hour 9 and minutes 30.
 		if( p2 == -1 )p2 = divStart + 2;
		String mm;
		try{
			mm = str.substring( p1 , p2 );
		}
		catch( Exception err ){
			mm = "00";
		}
		if( divStart >= str.length() )mm = "00";

		divStart = p2 + 1;	//「：」の後


		//第3区切り（秒）
		int l = str.length(); 
		String ss;
		try{
			// Seconds are the rest of the text. Formatting through HH:mm:ss pads each part to two
			// digits, so 9:30 becomes 09:30:00, and text that cannot be parsed becomes an empty
			// string.
			ss = str.substring( divStart , l );
		}
		catch( Exception err ){
			ss = "00";
		}
		if( divStart >= str.length() )ss = "00";
	
		//フォーマット変換
		SimpleDateFormat sdf = new SimpleDateFormat( "HH:mm:ss" );
		str = hh + ":" + mm + ":" +ss;
		try{
			java.util.Date date = sdf.parse( str );
			str = sdf.format( date );
		}
		catch( ParseException e ){
			str = "";
		}

		return str;
	}
}
