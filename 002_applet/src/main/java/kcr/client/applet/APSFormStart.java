/*
 * Holds a thread ID, start, stop and destroy flags, and an error state. The constructor leaves
 * only isMethodDestroy true, while threadID and errMsg start null.
 */
package kcr.client.applet;

import java.io.Serializable;

/**
 * 起動グループに関する情報
*/
public class APSFormStart implements Serializable
{
    private String threadID;
    public boolean isMethodStart;
    public boolean isMethodStop;
    public boolean isMethodDestroy;
    public boolean isError;
    public String  errMsg;

    public APSFormStart() {
        isMethodStart = false;
        isMethodStop = false;
        isMethodDestroy = true;
        isError = false;
    }
    public String getThreadID() {
        return( threadID );
    }
    public void setThreadID( String threadID ) {
        this.threadID = threadID;
    }
};
