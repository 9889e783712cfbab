/*
 * Converts strings and bytes to and from percent-encoding and Base64, and guesses a Japanese
 * charset for raw bytes. The string URL decoders hand the work to the byte-level decodeUrlEncode.
 * When no charset is named they fall back to checkCharset, which reads bytes as 0–255 through
 * toUByte. encodeBase64 and decodeBase64 are standalone byte-array converters, and the class keeps
 * no state.
 */
package kcr.server.based.hanyou;

import java.io.Serializable;
import java.nio.charset.Charset;

/*
 *	漢字コードライブラリークラス
 */

public class CharsetLib implements Serializable {

/**
 *	文字列をURLエンコードする場合の文字列をエンコードする。
 *	@param	orgStr	エンコード対象文字列
 *	@param	encode	エンコードする漢字コード（省略の場合:null）
 *	@return	エンコードした文字列（エラーの場合:""）
 */
	public static String encodeUrlEncode(String orgStr, String encode) {

		// Null input gives null and an empty string gives "", both before any charset is looked
		// up.
		if (orgStr == null) return null;
		if (orgStr.compareTo("") == 0) return "";
		int strLen = orgStr.length();
		String enStr = "";
		String onStr;
		String toStr;
		byte[] toByte;
		String toHex;
		for (int i=0; i<strLen; i++) {

//			１文字分を元の文字列から取得
			onStr   = orgStr.substring(i, i+1);
			// A space becomes "+" and ASCII letters and digits pass through unchanged. Every other
			// character is encoded byte by byte in the given charset, or in the platform default
			// when encode is null.
			if (onStr.toCharArray()[0] == ' ') {						//	空白
				enStr += "+";
			} else if (onStr.compareTo("a") >= 0 && 					//	英小文字（%エンコード不要）
					   onStr.compareTo("z") <= 0) {
				enStr = enStr + onStr;
			} else if (onStr.compareTo("A") >= 0 && 					//	英大文字（%エンコード不要）
					   onStr.compareTo("Z") <= 0) {
				enStr = enStr + onStr;
			} else if (onStr.compareTo("0") >= 0 && 					//	数字（%エンコード不要）
					   onStr.compareTo("9") <= 0) {
				enStr = enStr + onStr;
			} else {													//	特殊文字
				toByte = null;
				try {
					if (encode == null) {
						toByte = onStr.getBytes();
					} else {
						toByte = onStr.getBytes(encode);
					}
				} catch (Exception e) {
					// An unknown charset name makes the whole result "" rather than a partial
					// string.
					return "";
				}
				for (int j=0; j<toByte.length; j++) {
					// toHexString of a negative byte yields eight digits, e.g. (byte)0xE3 gives
					// "ffffffe3", so only the last two are kept. Digits stay lowercase, so "-"
					// becomes "%2d". Values below 0x10 go through StringLib.setLeftFill with "0"
					// and width 2.
					toHex = Integer.toHexString(toByte[j]);
					if (toHex.length() >= 3) toHex = toHex.substring(toHex.length()-2);
					toStr = StringLib.setLeftFill(toHex, "0", 2);
					enStr += "%" + toStr;
				}
			}
		}
		return enStr;
	}


/**
 *	文字列をURLデコードする場合の文字列を変換する。
 *	@param	orgStr	デコード対象文字列
 *	@return	デコードした文字列（エラーの場合:""）
 */
	public static String decodeUrlEncode(String orgStr) {
		return decodeUrlEncode(orgStr, null);
	}


/**
 *	文字列をURLデコードする場合の文字列を変換する。
 *	@param	orgStr	デコード対象文字列
 *	@param	decode	デコードする漢字コード（省略の場合:null）
 *	@return	デコードした文字列（エラーの場合:""）
 */
	public static String decodeUrlEncode(String orgStr, String decode) {

		if (orgStr == null) return null;
		if (orgStr.compareTo("") == 0) return "";

		// The string becomes bytes in the platform default charset before % sequences are
		// resolved. The chosen charset is applied only to the decoded bytes.
		byte[] deByte  = decodeUrlEncode(orgStr.getBytes());
		if (deByte == null) return "";

//		文字エンコードがUTF-8の場合はUTF-8で変換
		if (decode != null && 
			decode.compareToIgnoreCase("UTF-8") == 0) {
			// A request for UTF-8, matched ignoring case, skips detection.
			return new String(deByte, 0, deByte.length, Charset.forName("UTF-8"));
		}

//		漢字コード指定なしの場合は自動判定
		String decodeChar = decode;
		if (decodeChar == null || decodeChar.compareTo("") == 0) {
			// A missing or empty charset name is replaced by checkCharset's guess. When that guess
			// is also null, the platform default charset is used.
			decodeChar = checkCharset(deByte, 0, deByte.length);
		}
		if (decodeChar == null) {
			return new String(deByte, 0, deByte.length);
		}
		String deStr = "";
		try {
			deStr = new String(deByte, 0, deByte.length, decodeChar);
		} catch(Exception e) {
			// An unsupported charset name makes the result "".
			deStr = "";
		}
		return deStr;
	}


/**
 *	URLエンコードされたバイト列をデコードする。
 *	@param	orgStr	デコード対象バイト列
 *	@return	デコードしたバイト列（結果が空の場合:null）
 */
	public static byte[] decodeUrlEncode(byte[] orgStr) {

//		エンコードされた漢字をデコード作業	(その1)文字コード変換
		if (orgStr == null) return null;
		int orgByteLen = orgStr.length;
		byte[] urlByte = new byte[orgByteLen];					//	例外処理(%エンコード形式不正)考え多く確保
		int deCodePt = 0;										//	逆変換コード保存位置ポインタ
		for (int i=0; i<orgByteLen; i++) {
			// A '%' is decoded only when two more bytes follow it, so "ab%4" is copied as "ab%4".
			if (orgStr[i] != '%' || (i+2) >= orgByteLen) {
				// NUL, LF and CR bytes are dropped from the output.
				if (orgStr[i] == 0  ||								//	NULL文字　→　デコード実施から外す
					orgStr[i] == 10 ||								//	ラインフィード
					orgStr[i] == 13) {								//	復帰
				} else 	if (orgStr[i] == '+') {						//	半角＋の場合は空白
					urlByte[deCodePt] = ' ';
					deCodePt++;
				} else {
					urlByte[deCodePt] = orgStr[i];
					deCodePt++;
				}
				continue;
			}
			String deStrHi = new String(orgStr, i+1, 1);
			String deStrLo = new String(orgStr, i+2, 1);
			try {
				// Each hex digit is parsed alone and the two are combined. For example, "%E3"
				// gives (14<<4)|3 = 227, stored as (byte)0xE3.
				urlByte[deCodePt] = (byte)((Byte.parseByte(deStrHi, 16) << 4) |
										   Byte.parseByte(deStrLo, 16));
				deCodePt++;
			} catch(Exception e) {
			}
			// This runs whether or not parsing succeeded, so "%zz" writes nothing yet both digits
			// are still skipped.
			i += 2;
		}

//		有効なバイト数で構成しなおす
		if (deCodePt <= 0) return null;
		// Only reached with at least one output byte. Empty output, e.g. input of only CR and LF,
		// returned null just above, and the string decoder maps that to "".
		byte[] trimByte = new byte[deCodePt];
		for (int i=0; i<deCodePt; i++) {
			trimByte[i] = urlByte[i];
		}
		return trimByte;
	}


	/**
	 * Returns the byte as unsigned 0–255: the low seven bits, plus 0x80 when the sign bit is set,
	 * e.g. (byte)0x8E gives 142.
	 */
	private static short toUByte(byte arg) {
		if ((arg & 0x80) != 0) {
			byte argTemp = (byte)(arg & 0x7F);
			short argShort = (short) argTemp;
			argShort |= 0x80;	/* integer transformation */
			return argShort;
		} else {
			return (short) arg;
		}
	}


/**
 *	バイト列の漢字コードを判定する。
 *	@param	inChar	判定対象バイト列
 *	@param	start	開始位置
 *	@param	len		判定するバイト数
 *	@return	漢字コード名（判定できない場合:null）
 */
	public static String checkCharset(byte[] inChar, int start, int len) {
		// Scans len bytes from start, so the caller must keep start+len within inChar. A JIS
		// escape returns at once, and a byte pair that fits only one charset fixes the verdict.
		// Otherwise the pairs are tallied for both charsets and the counts decide.
		int i;
		int sjisCount;
		int eucCount;
		int eorFlag = 0;			//	1:Shift_JIS確定　2:EUC-JP確定
		short sChar = 0;

		sjisCount = eucCount = 0;
		for (i = 0; i < len; ) {
			sChar = toUByte(inChar[start + i]);

//			JISのエスケープシーケンス
			if ((inChar[start + i] == 0x1B) && (i + 2 < len)) {
				// ESC ( B, ESC ( J, ESC $ @ and ESC $ B each mark ISO-2022-JP.
				if (((inChar[start + i + 1] == 0x28) && (inChar[start + i + 2] == 0x42)) ||
				    ((inChar[start + i + 1] == 0x28) && (inChar[start + i + 2] == 0x4a)) ||
				    ((inChar[start + i + 1] == 0x24) && (inChar[start + i + 2] == 0x40)) ||
				    ((inChar[start + i + 1] == 0x24) && (inChar[start + i + 2] == 0x42))) {
					return "ISO-2022-JP";
				}
			}
			// Lead 0x8E with a trail in 0xA1–0xDF fits both charsets, so both counters rise and
			// the pair is skipped. Any other lead in 0x81–0x9F decides Shift_JIS.
			if ((sChar >= 0x81) && (sChar <= 0x9F)) {
//				EUCの半角カナ（0x8E）はどちらとも取れる
				if ((i + 1 < len) && (inChar[start + i] == (byte) 0x8E) &&
				    (toUByte(inChar[start + i + 1]) >= 0xA1) &&
				    (toUByte(inChar[start + i + 1]) <= 0xDF)) {
					i += 2;
					eucCount++;
					sjisCount++;
					continue;
				}
				eorFlag = 1;
				break;
			}
			// A lead in 0xE0–0xFE with a trail in 0x40–0x7E or 0x80–0xA0 decides Shift_JIS.
			if ((sChar >= 0xE0) && (sChar <= 0xFE) && (i + 1 < len) &&
			    (((toUByte(inChar[start + i + 1]) >= 0x40) &&
			      (toUByte(inChar[start + i + 1]) <= 0x7E)) ||
			     ((toUByte(inChar[start + i + 1]) >= 0x80) &&
			      (toUByte(inChar[start + i + 1]) <= 0xA0)))) {
				eorFlag = 1;
				break;
			}
			
			if ((sChar >= 0xA1) && (sChar <= 0xDF)) {
				// A byte in 0xA1–0xDF that ends the data or precedes an ASCII byte is taken as
				// single-byte kana, which decides Shift_JIS. Followed by a byte above 0xDF, it
				// decides EUC-JP.
				if ((i + 1 >= len) ||
				    ((i + 1 < len) && (toUByte(inChar[start + i + 1]) <= 0x7F))) {
					eorFlag = 1;
					break;
				}
				if (toUByte(inChar[start + i + 1]) > 0xDF) {
					eorFlag = 2;
					break;
				}
			}
			
			// Pairs with a lead in 0x81–0x9F or 0xE0–0xFE and a trail in 0x40–0xFC add to
			// eucCount.
			if (((sChar >= 0x81) && (sChar <= 0x9F)) ||
			    ((sChar >= 0xE0) && (sChar <= 0xFE))) {
				if ((i + 1 < len) && (toUByte(inChar[start + i + 1]) >= 0x40) && (toUByte(inChar[start + i + 1]) <= 0xFC)) {
					eucCount++;
				}
			}

			// Pairs with both bytes in 0xA1–0xFE add to sjisCount, and also to eucCount when both
			// bytes lie in 0xA1–0xDF.
			if ((sChar >= 0xA1) && (sChar <= 0xFE)) {
				if ((i + 1 < len) && (toUByte(inChar[start + i + 1]) >= 0xA1) && (toUByte(inChar[start + i + 1]) <= 0xFE)) {
					if (((sChar >= 0xA1) && (sChar <= 0xDF)) &&
					    ((toUByte(inChar[start + i + 1]) >= 0xA1) &&
					     (toUByte(inChar[start + i + 1]) <= 0xDF))) {
						eucCount++;
					}
					sjisCount++;
				}
			}

//			２バイト文字なら２バイト進める
			if ((inChar[start + i] & 0x80) != 0) {
				i += 2;
			} else {
				i++;
			}
		}

		if (eorFlag == 1) {
			return "Shift_JIS";
		} else if (eorFlag == 2) {
			return "EUC-JP";
		}
		// With no verdict and both counts zero, e.g. plain ASCII, no charset is named.
		if ((eucCount == 0) && (sjisCount == 0)) {
			return null;
		}
		// A tie or a larger eucCount gives Shift_JIS; only a larger sjisCount gives EUC-JP.
		if ((eucCount > sjisCount) ||
		    (eucCount == sjisCount)) {
			return "Shift_JIS";
		}
		return "EUC-JP";
	}


	/**
	 * Encodes each three input bytes as four alphabet characters, and returns null for null or
	 * empty input. The buffer of twice the length plus four covers the four-for-three growth.
	 */
	public static byte[] encodeBase64(byte[] orgByte) {

//		入力値チェック（文字列無しの場合NULLを戻す）
		if (orgByte == null || orgByte.length <= 0) return null;

//		変換用アルファベット作成
		String base64enc = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/=";

//		変換作業
		int  orgByteLen = orgByte.length;
		int  i, j;
		byte[] tempByte = new byte[(orgByteLen*2)+4];
		int  tempCodePt = 0;								//	変換コード保存位置ポインタ
		for (i=0; i<orgByteLen;) {
			tempByte[tempCodePt++] = (byte)base64enc.charAt((orgByte[i] & 0xfc) >> 2);
			if ((i+1) >= orgByteLen) {
				j = (orgByte[i] & 0x03  ) << 4;
			} else {
				j = (orgByte[i] & 0x03  ) << 4 |
					(orgByte[i+1] & 0xf0) >> 4;
			}
			tempByte[tempCodePt++] = (byte)base64enc.charAt(j);
			if ((i+1) >= orgByteLen) {
				j = 0;
			} else if ((i+2) >= orgByteLen) {
				j = (orgByte[i+1] & 0x0f) << 2;
			} else {
				j = (orgByte[i+1] & 0x0f) << 2 |
					(orgByte[i+2] & 0xc0) >> 6;
			}
			tempByte[tempCodePt++] = (byte)base64enc.charAt(j);
			if ((i+2) >= orgByteLen) {
				j = 0;
			} else {
				j = orgByte[i+2] & 0x3f;
			}
			tempByte[tempCodePt++] = (byte)base64enc.charAt(j);
			i += 3;
		}

//		終端の調整作業
		if        (i == orgByteLen+1) {
			// After the loop, i is the next multiple of three, so i minus orgByteLen is how many
			// bytes the last group lacked. For example, "Ma" leaves i=3=len+1, giving "TWE="; a
			// single byte leaves two '='.
			tempByte[tempCodePt-1] = '=';
		} else if (i == orgByteLen+2) {
			tempByte[tempCodePt-2] = '=';
			tempByte[tempCodePt-1] = '=';
		}

//		有効なバイト数で構成しなおす
		byte[] trimByte = new byte[tempCodePt];
		for (i=0; i<tempCodePt; i++) {
			trimByte[i] = tempByte[i];
		}

//		変換結果を出力
		return trimByte;
	}


	/**
	 * Decodes groups of four characters; characters outside the 64-symbol alphabet, '=' included,
	 * map to -1. A trailing group shorter than four is dropped, and -1 in the third or fourth
	 * place ends decoding, so data after padding is ignored. No output gives null.
	 */
	public static byte[] decodeBase64(byte[] orgByte) {

//		入力値チェック（文字列無しの場合NULLを戻す）
		if (orgByte == null || orgByte.length <= 0) return null;

//		変換用アルファベット作成
		String enBase64char = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/";

//		変換作業
		int  orgByteLen   = orgByte.length;
		int  tempCodePt   = 0;								//	変換コード保存位置ポインタ
		int  i;
		byte[] tempByte = new byte[orgByteLen];				//	バイナリ変換では小さくなるので...
		int[] inDat = new int[4];
		for (i=0; i<orgByteLen; i+=4) {
			inDat[0] = enBase64char.indexOf((char)orgByte[i]);
			if ((i+1) >= orgByteLen) break;							//	安全策
			inDat[1] = enBase64char.indexOf((char)orgByte[i+1]);
			if ((i+2) >= orgByteLen) break;							//	安全策
			inDat[2] = enBase64char.indexOf((char)orgByte[i+2]);
			if ((i+3) >= orgByteLen) break;							//	安全策
			inDat[3] = enBase64char.indexOf((char)orgByte[i+3]);
			if (inDat[1] < 0) {
				// Worked example for "TWE=", which maps to 19,22,4,-1. First byte: (19<<2)|(22>>4)
				// = 77, 'M'. Second byte: (22<<4)|(4>>2) = 353, which casts to 0x61, 'a'. The '='
				// then stops the loop, giving "Ma".
				tempByte[tempCodePt++] = (byte)(inDat[0] << 2);
			} else {
				tempByte[tempCodePt++] = (byte)(inDat[0] << 2 |
												inDat[1] >> 4);
			}
			if (inDat[2] < 0) break;
			if (inDat[1] >= 0) {
				tempByte[tempCodePt++] = (byte)(inDat[1] << 4 |
												inDat[2] >> 2);
			}
			if (inDat[3] < 0) break;
			if (inDat[1] >= 0 && 					//	安全策
				inDat[2] >= 0) {
				tempByte[tempCodePt++] = (byte)(inDat[2] << 6 |
												inDat[3]);
			}
		}

//		有効なバイト数で構成しなおす
		if (tempCodePt <= 0) return null;
		byte[] realByte = new byte[tempCodePt];
		for (i=0; i<tempCodePt; i++) {
			realByte[i] = tempByte[i];
		}

//		変換結果を出力
		return realByte;
	}
}
