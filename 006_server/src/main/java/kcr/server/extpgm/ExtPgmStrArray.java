package kcr.server.extpgm;

import kcr.server.based.information.KcrInformation;

/***************************************************************/
/**
*　 外部プログラム・データ型による拡張抽象クラス
*  <p>
*  値返信引数が文字列配列である外部プログラムの抽象クラスです。
*  これを継承したクラスのgetResultValue()にて返値を
*  文字列配列として取得可能です。
*  </p>
*/
/***************************************************************/
public abstract class ExtPgmStrArray {

/**
*◆ runExtPgm
*  <p>
*  外部プログラム実行処理
*  </p>
*  @param ifo    :  KCRインフォメーションエンティティ
*  @param param  :  外部プログラム実行(コール)パラメタ
*  @return        実行結果(-1=エラー終了)
*/
public abstract int runExtPgm(KcrInformation ifo,ExtPgmParameter param);

/**
*◆ getResultValue()
*  <p>
*  外部プログラム実行後、その結果を文字列配列で返します
*  </p>
*  @return 実行結果
*/
public abstract String[] getResultValue();

/**
*◆ getErrClass()
*  <p>
*  エラー発生時のエラークラス名を取得する抽象メソッドです
*  </p>
*  @return エラー発生クラス名
*/
public abstract String getErrClass();

/**
*◆ getErrMethod()
*  <p>
*  エラー発生時のエラーメソッド名を取得する抽象メソッドです
*  </p>
*  @return エラー発生メソッド名
*/
public abstract String getErrMethod();

/**
*◆ getErrMessage()
*  <p>
*  エラー発生時のメッセージを取得する抽象メソッドです
*  </p>
*  @return エラーメッセージ文字列
*/
public abstract String getErrMessage();

/**
*◆ getErrEtc()
*  <p>
*  エラー発生時の補足事項を取得する抽象メソッドです
*  </p>
*  @return 補足事項文字列
*/
public abstract String getErrEtc();


}
