/*
 * Command-line tool that prints the encoded form of the password given as its first argument: a
 * SHA digest of its bytes in the platform default charset, Base64-encoded. Without an argument it
 * prints a usage message.
 */
import java.security.MessageDigest;

import kcr.server.based.hanyou.CharsetLib;

// 認証パスワード暗号化ユーティリティ
public class pswdenc {

	public static void main( String s[] ) {
		if( s != null && s.length > 0 ) {
			System.out.println( encodePassword( s[0] ) ) ;
			} else {
			System.out.println( "Parameter Error Param 1=Password String" ) ;
			}
		}

	private static String encodePassword( String passwd ) {

        	// A null or empty password and any failure return an empty string, so a blank line is
        	// printed.
        	if( passwd == null || passwd.compareTo( "" ) == 0 )
                	return "" ;

        	byte bret[]  = null ;
		try {
        		MessageDigest md = MessageDigest.getInstance( "SHA" ) ;
        		md.update( passwd.getBytes() ) ;
        		bret = md.digest() ;
        		bret = CharsetLib.encodeBase64( bret ) ;
        		if( bret == null )
                		return "" ;
			} catch( Exception e ) {
			System.out.println( "暗号化失敗=" + e.getMessage() ) ;
			return "" ;
			}
        	return new String( bret ) ;
		}
}
