/*
 * Collects event actions one at a time and merges them into a single action whose entries keep the
 * order they were written. write appends each non-null action to a shared vector. getEventAction
 * folds that vector from left to right: at each step it copies the running result through a
 * serialization copy, then appends the next action's entries through concatEventAction.
 * getEventAction does not clear the vector, so later writes are merged together with everything
 * written before.
 */
package kcr.applib.util;

import java.util.Vector;

import kcr.client.applet.APSEventAction;
import kcr.server.based.hanyou.StringLib;

/**
 * イベントアクションを蓄積・統合するクラス
 *
 */
public class EventActionWriter {

  /**
   * 登録されたイベントアクションを保持するベクタ
   */
  Vector vec = new Vector();

  /**
   * イベントアクションを登録する
   * @param action 登録するイベントアクション
   */
  public void write(APSEventAction action){
    // パラメータがNullならば, 何もしない
    if(action==null) return;

    vec.add(action);
  }

  /**
   * 今までに登録してきた全イベントアクションを統合して返す
   * @return APSEventAction 統合されたイベントアクション
   */
  public APSEventAction getEventAction(){
    // ベクタのサイズが0ならば、nullを返す
    if(vec.size()==0) return null;

    int n = vec.size();
    APSEventAction nextEvent, result;

    nextEvent = null;
    result = null;

    // Fold trace: with A (2 entries) then B (3 entries), the first pass returns A itself because
    // the running result is still null, and the second pass builds a new 5-entry action with A's
    // entries in slots 0–1 and B's in slots 2–4.
    for(int i=0; i<n; i++){
      // nextEventを複製する。 nextEventがnullなら複製されてもnull
      APSEventAction temp = null;
      if(nextEvent!=null)
        temp = (APSEventAction)StringLib.copySerialObject(nextEvent);

      // 2つのイベントアクションを結合する
      result = concatEventAction(temp, (APSEventAction)vec.get(i));
      nextEvent = result;
    }

    return result;
  }


  /**
   * 2つのイベントアクションを処理順にくっつける
   * @param first 前方にくっつけるイベントアクション
   * @param second 後方にくっつけるイベントアクション
   * @return APSEventAction 処理順としては, firstのアクションが出現した後、secondのアクションが出現する
   */
  private APSEventAction concatEventAction(APSEventAction first, APSEventAction second){
    // firstとsecondがnullなら, nullを返す
    if(first==null && second==null){
      return null;
    }
    // firstがnullでsecondがnullでない場合、secondを返す
    if(first==null){
      return second;
    }
    // firstがnullでなくsecondがnullの場合、firstを返す
    if(second==null){
      return first;
    }

    int firstNum, secondNum;
    firstNum  = first.getActionNum();
    secondNum = second.getActionNum();

    // The merged action has firstNum+secondNum slots, and ii is the next free slot across both
    // loops, so second's entries start right after first's.
    APSEventAction result = new APSEventAction(firstNum+secondNum);
    int ii = 0;

    for(int i=0; i<firstNum; i++){
      result.setAction(ii,
                       first.getActionType(i),
                       first.getActionObject(i));
      ii++;
    }
    for(int i=0; i<secondNum; i++){
      result.setAction(ii,
                       second.getActionType(i),
                       second.getActionObject(i));
      ii++;
    }

    return result;
  }

}
