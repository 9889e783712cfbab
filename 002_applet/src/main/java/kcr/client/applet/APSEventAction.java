/*
 * Holds an ordered list of actions for one event in two parallel Vectors, where index n of each
 * gives the int type code and the payload object of action n. Slots come either from the counting
 * constructor, which fills them with type -1 and a null payload, or from addAction. setAction only
 * overwrites slots that already exist. Readers loop from 0 to getActionNum()-1 and get -1 or null
 * back for any other index.
 */
package kcr.client.applet;

import java.io.Serializable;
import java.util.Vector;

/*************************************
　イベントデータ
**************************************/
public class APSEventAction implements Serializable{
	//オブジェクトデータ
	private Vector objTbl = new Vector();
	//型データ
	private Vector typeTbl = new Vector();
	//アクション回数
	private int actionNum;

	//----------------------------------------
    //　タイプ定数
    //----------------------------------------
	public static final short BUTTONPRESS = 1;	//ボタン押下
	public static final short CHOICECHANGE = 2;	//選択リスト変更
	public static final short CHECKBOXCHANGE = 3;	//チェックボックスの変更
	public static final short TEXTGETFOCUS = 4;	//テキスト/テキストエリア(フォーカス取得時)
	public static final short TEXTLOSTFOCUS = 5;	//テキスト/テキストエリア(フォーカス消失時)
	public static final short TEXTENTERKEY = 6;	//テキスト/テキストエリア(エンターキー押下時)
	/**
	 * The window-choice codes 910 and 920 share their values with ACTIONTYPE_LIST_CLOSE and
	 * ACTIONTYPE_MESSAGELIST_CLOSE below, so a stored int alone does not show which family it came
	 * from.
	 */
	public static final short WINDOWLISTPRESS = 910;	//一覧表(ウィンドウ選択肢)
	public static final short WINDOWMESSAGEPRESS = 920;	//メッセージ(ウィンドウ選択肢)

    /**
     * 999 and 1000 likewise equal ACTIONTYPE_NOACTION and ACTIONTYPE_ENDOFACTION.
     */
    public static final short OVERWRITEMETHOD = 999;
    public static final short ANDINPUTVALUE = 1000;

    //----------------------------------------
    //　アクションタイプ定数
    //----------------------------------------
    public static final short ACTIONTYPE_FORMREDRAW = 10;	//画面再表示
    public static final short ACTIONTYPE_MESSAGE = 20;			//メッセージ通知
    public static final short ACTIONTYPE_FORMINPUTDATA_REQUEST = 1010;	//画面データの取得リクエスト(詳細取得)
    public static final short ACTIONTYPE_LISTSEARCHDATA_REQUEST = 1020;	//一覧表データの取得リクエスト(一覧取得)
    public static final short ACTIONTYPE_LIST_OPEN = 2010;					//一覧表を開く
    public static final short ACTIONTYPE_LIST_REDRAW = 2011;					//一覧表を更新する
    public static final short ACTIONTYPE_LIST_CLOSE = 910;					//一覧表を閉じる
    public static final short ACTIONTYPE_MESSAGELIST_OPEN = 2020;		//メッセージ選択リストを開く
    public static final short ACTIONTYPE_MESSAGELIST_CLOSE = 920;			//メッセージ選択リストを閉じる
    public static final short ACTIONTYPE_OPENURL = 3010;						//URLのオープン
    public static final short ACTIONTYPE_NOACTION = 999;						//何もしない
    public static final short ACTIONTYPE_NOACTION_AND_END = 9999;			//何もしない→おわり
    public static final short ACTIONTYPE_ENDOFACTION = 1000;					//アクションここまで

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSEventAction() {
		this(0);
	}
	public APSEventAction(int actionNum) {
		objTbl.removeAllElements();
		typeTbl.removeAllElements();
		// The count starts at 0 because each addAction call raises it. A count of 3 leaves three
		// slots of type -1 with a null payload, and a count of 0 or less leaves none.
		this.actionNum = 0;
		//空のAction項目を生成
		for(short i=0; i<actionNum; i++) {
			addAction(-1, null);
		}
	}
	/*------------------------------------
		アクション項目追加
	-------------------------------------*/
	public void addAction(int type, Object obj) {
		// Both Vectors grow together, so index n in each refers to the same action and actionNum
		// stays equal to their size.
		typeTbl.addElement(new Integer(type));
		objTbl.addElement(obj);
		++actionNum;
	}
	/*------------------------------------
		アクション項目削除
	-------------------------------------*/
	public void removeAllAction() {
		objTbl.removeAllElements();
		typeTbl.removeAllElements();
		actionNum = 0;
	}
	/*------------------------------------
		アクション設定
	-------------------------------------*/
	public void setAction(int num, int type, Object obj) {
		// Out-of-range indices are ignored silently, so the slot must already exist, made by the
		// constructor or by addAction.
		if(num < 0 || num >= actionNum) return;
		typeTbl.set(num, new Integer(type));
		objTbl.set(num, obj);
	}
	/*------------------------------------
		アクション数
	-------------------------------------*/
	public int getActionNum() {
		return actionNum;
	}
	/*------------------------------------
		アクションタイプ
	-------------------------------------*/
	public int getActionType(int num) {
		// -1 is also the type of an unfilled placeholder slot, so from this result alone a caller
		// cannot tell an out-of-range index from an empty slot.
		if(num < 0 || num >= actionNum) return -1;
		return ((Integer)typeTbl.elementAt(num)).intValue();
	}
	/*------------------------------------
		アクションObject
	-------------------------------------*/
	public Object getActionObject(int num) {
		if(num < 0 || num >= actionNum) return null;
		return objTbl.elementAt(num);
	}
}
