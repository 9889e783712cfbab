/*
 * Accumulates lines in order, storing a null line as an empty string, and returns them as a String
 * array, or null if nothing was written.
 */
package kcr.applib.util;

import java.util.Vector;

/**
 * String配列作成クラス(Vectorクラスのラッパー)
 *
 */
public class StringArrayWriter {

  /**
   * printlnの内容を蓄積するベクタ
   */
  Vector vec = new Vector();

  // 文字列を1行追加する
  public void println(String str){
    // nullならば、「」を書きだす
    if(str==null) str = "";

    vec.add(str);
  }

  /**
   * 書き出した全てのStringのデータを配列にまとめて返す
   * @return String[] 書き出した全てのStringのデータをまとめた配列
   */
  public String[] getStringArray(){
    // データ数チェック
    if(vec.size()==0) return null;

    int n = vec.size();
    String[] str = new String[n];

    for(int i=0; i<n; i++)
      str[i] = (String)vec.get(i);

    return str;
  }
}
