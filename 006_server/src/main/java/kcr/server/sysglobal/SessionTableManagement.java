/*
 * Keeps an in-memory table of per-login session records, each found by its numeric session id
 * through a linear scan in searchSessionTable. addSessionTableArea creates or revives a record.
 * The get and set methods then read or change one field of the record whose id matches, and return
 * null, -1 or nothing when no record matches. Each record also holds named string variables as two
 * parallel vectors, varName and varValu, whose indexes must stay aligned. Every public method is
 * synchronized on this object, so each call sees the table as one unit.
 */
package kcr.server.sysglobal;

import java.util.Date;
import java.util.Vector;

public class SessionTableManagement{
  /**
   * Kept until setTimeoutSession replaces it; SystemGlobal replaces it only with configured values
   * of 1 or more.
   */
  public static final int DEFAULT_TIMEOUT_SESSION = 30;
  public static final int STATUS_NORMAL = 0;
  /**
   * Marks a slot as free for reuse by addSessionTableArea.
   */
  public static final int STATUS_DELETE = -999;
  /**
   * Slots may be null or marked deleted, and both kinds are reused before the vector grows, so an
   * index says nothing about when a record was added.
   */
  private Vector sessionTbl = new Vector();
  private int timeoutSession;

  public SessionTableManagement(){
    sessionTbl.removeAllElements();
    timeoutSession = DEFAULT_TIMEOUT_SESSION;
  }

  /**
   * Returns the live vector itself rather than a copy, so the caller shares all later changes.
   */
  public synchronized Vector getSessionTable(){
    return sessionTbl;
  }


  /**
   * Returns the slot index for lid. An existing record is revived: its status is reset to
   * STATUS_NORMAL, its timeout flag is cleared, and its other fields are kept. Otherwise a new
   * SessionTable goes into the first null or STATUS_DELETE slot, or at the end. For example, with
   * slots [A, deleted, C] a new id lands at index 1 and the size stays 3. A negative lid adds
   * nothing and returns the last index, which is -1 for an empty table.
   */
  public synchronized int addSessionTableArea(long lid){
    if(lid < 0) return sessionTbl.size() - 1;
    int id = searchSessionTable(lid);
    if(id >= 0){
      SessionTable st;
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return id;
      st.status = STATUS_NORMAL;
      st.isTimeout = false;
      return id;
    } else {
      // reuse an empty or deleted slot before growing the table
      int sz = sessionTbl.size();
      for(int i=0; i<sz; i++){
        SessionTable st = (SessionTable)sessionTbl.get(i);
        if(st == null){
          sessionTbl.set(i, new SessionTable(lid));
          return i;
        } else {
          if(st.status == STATUS_DELETE){
            sessionTbl.set(i, new SessionTable(lid));
            return i;
          }
        }
      }
      sessionTbl.addElement(new SessionTable(lid));
      return (sessionTbl.size() - 1);
    }
  }

  /**
   * Returns the index of the first record with this session id, skipping null slots. Returns -1
   * when lid is negative or nothing matches; records marked STATUS_DELETE still match.
   */
  private synchronized int searchSessionTable(long lid){
    SessionTable st;
    if(lid < 0) return -1;
    int sz = sessionTbl.size();
    for(int i=0; i<sz; i++){
      st = (SessionTable)sessionTbl.get(i);
      if(st == null) continue;
      if(st.sessionId == lid) return i;
    }
    return -1;
  }

  /**
   * Wraps the flag as a Boolean so that null can mean no record exists for lid.
   */
  public synchronized Boolean getSessionTableTimeoutFlg(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return new Boolean(st.isTimeout);
    } else {
      return null;
    }
  }

  public synchronized String getSessionTableLoginId(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.loginId;
    } else {
      return null;
    }
  }

  public synchronized String getSessionTableGroupId(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.groupId;
    } else {
      return null;
    }
  }

  /**
   * Returns the stored vector itself, so changes the caller makes show up in the record.
   */
  public synchronized Vector getSessionTableMasterLoginField(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.masterLoginField;
    } else {
      return null;
    }
  }

  public synchronized Vector getSessionTableMasterGroupField(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.masterGroupField;
    } else {
      return null;
    }
  }

  /**
   * Returns -1 when no record matches, and SystemGlobal.makeSessionId relies on that value to
   * detect an unused id.
   */
  public synchronized int getSessionTableStatus(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return -1;
      return st.status;
    } else {
      return -1;
    }
  }

  public synchronized java.util.Date getSessionTableCreateTime(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.createTime;
    } else {
      return null;
    }
  }

  public synchronized java.util.Date getSessionTableAccessTime(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      return st.accessTime;
    } else {
      return null;
    }
  }

  public synchronized void setSessionTableAccessTime(long lid, java.util.Date perTime){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.accessTime = perTime;
    } else {
      return ;
    }
  }

  /**
   * Setting the flag to true also stamps timeoutTime with the current time; clearing it leaves the
   * earlier stamp in place.
   */
  public synchronized void setSessionTableTimeoutFlg(long lid, boolean fl){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.isTimeout = fl;
      if(fl) st.timeoutTime = new Date();
    } else {
      return ;
    }
  }

  public synchronized void setSessionTableLoginId(long lid, String pid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.loginId = pid;
    } else {
      return ;
    }
  }

  public synchronized void setSessionTableGroupId(long lid, String pid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.groupId = pid;
    } else {
      return ;
    }
  }


  public synchronized void setSessionTableMasterLoginField(long lid, Vector vs){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.masterLoginField = vs;
    } else {
      return ;
    }
  }

  public synchronized void setSessionTableMasterGroupField(long lid, Vector vs){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.masterGroupField = vs;
    } else {
      return ;
    }
  }

  /**
   * Setting STATUS_DELETE lets addSessionTableArea reuse the slot, but searches still find the
   * record until that happens.
   */
  public synchronized void setSessionTableStatus(long lid, int num){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.status = num;
    } else {
      return ;
    }
  }

  /**
   * Replaces the value of an existing variable or appends a new name and value pair. A name such
   * as " User " updates an entry stored as "user", and the stored name keeps its first spelling. A
   * null varname or a missing record does nothing, and any exception during the update is
   * swallowed.
   */
  public synchronized void setSessionTableVariable(long lid, String varname,
                                                   String varvalue){
    if(varname == null) return;
    SessionTable st;
    String nam = null;
    int idx = -1;

    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      int sz = st.varName.size();
      try{
        // variable names are matched trimmed and case-insensitively
        for(int i=0; i<sz; i++){
          nam = (String)st.varName.get(i);
          if(nam.trim().compareToIgnoreCase(varname.trim()) == 0){
            idx = i;
            break;
          }
        }

        if(idx >= 0){
          // Only the value changes here, so both vectors keep the same length and order.
          st.varValu.set(idx, varvalue);
        } else {
          st.varName.add(varname);
          st.varValu.add(varvalue);
        }
      } catch(Exception ex){
        return ;
      }
    } else {
      return ;
    }
  }




  /**
   * Returns the value for the first matching name. Returns null for no match, a null varname, no
   * record or any exception; a stored null value also comes back as null.
   */
  public synchronized String getSessionTableVariable(long lid, String varname){
    if(varname == null) return null;
    SessionTable st;
    String nam = null;
    String val = null;

    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      int sz = st.varName.size();
      try{
        for(int i=0; i<sz; i++){
          nam = (String)st.varName.get(i);
          if(nam.trim().compareToIgnoreCase(varname.trim()) == 0){
            val = (String)st.varValu.get(i);
            break;
          }
        }
        return val;
      } catch(Exception ex){
        return null;
      }
    } else {
      return null;
    }
  }


  /**
   * Copies the pairs into an sz by 2 array in insertion order; a record with no variables gives
   * null, not an empty array.
   */
  public synchronized String[][] getSessionTableVariableAll(long lid){
    SessionTable st;
    String val[][] = null;

    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return null;
      int sz = st.varName.size();
      if(sz <= 0) return null;
      try{
        val = new String[sz][2];
        for(int i=0; i<sz; i++){
          val[i][0] = (String)st.varName.get(i);
          val[i][1] = (String)st.varValu.get(i);
        }
        return val;
      } catch(Exception ex){
        return null;
      }
    } else {
      return null;
    }
  }

  /**
   * Clears both vectors together so their indexes stay aligned.
   */
  public synchronized void deleteSessionTableVariableAll(long lid){
    SessionTable st;

    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return ;
      st.varName.removeAllElements();
      st.varValu.removeAllElements();
      return ;
    } else {
      return;
    }
  }

  /**
   * Removes only the first entry whose name matches trimmed and case-insensitively, along with the
   * value at the same index.
   */
  public synchronized void deleteSessionTableVariable(long lid, String varname){
    if(varname == null) return;
    SessionTable st;
    String nam = null;

    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      int sz = st.varName.size();
      try{
        for(int i=0; i<sz; i++){
          nam = (String)st.varName.get(i);
          if(nam.trim().compareToIgnoreCase(varname.trim()) == 0){
            st.varName.removeElementAt(i);
            st.varValu.removeElementAt(i);
            return ;
          }
        }
        return ;
      } catch(Exception ex){
        return ;
      }
    } else {
      return ;
    }
  }


  /**
   * Returns the stored counter, or -1 when no record matches.
   */
  public synchronized int getSessionTableVtOpenNum(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return -1;
      return st.vtopen;
    } else {
      return -1;
    }
  }

  /**
   * No bound is checked here, neither zero nor SystemGlobal.getVtOpenMaxNum; the count moves by
   * exactly one.
   */
  public synchronized void incrementSessionTableVtOpenNum(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.vtopen++;
    } else {
      return;
    }
  }

  public synchronized void decrementSessionTableVtOpenNum(long lid){
    SessionTable st;
    int id = searchSessionTable(lid);
    if(id >= 0 && id < sessionTbl.size()){
      st = (SessionTable)sessionTbl.get(id);
      if(st == null) return;
      st.vtopen--;
    } else {
      return;
    }
  }

  public synchronized int getTimeoutSession(){
    return this.timeoutSession;
  }

  /**
   * Accepts any value; the minimum of 1 is applied only by SystemGlobal.initialMember when it
   * reads the configuration.
   */
  public synchronized void setTimeoutSession(int val){
    this.timeoutSession = val;
  }
}
