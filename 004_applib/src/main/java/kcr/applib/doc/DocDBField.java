package kcr.applib.doc;

/**
 *<p>データベース項目情報
 */
public class DocDBField{
	/** フィールド名 */
	public String fieldName = null;
	/** プログラム型(0:String,1:number,2:String(NULL入力),9:boolean) */
	public int fieldType = 0;
	/** 最大バイト長 */
	public int maxByte = 0;
	/** フィールド値 */
	public String value = null;
}
