package kcr.client.applet;

import java.awt.Color;
import java.io.Serializable;

/**
 * メッセージ表示のオブジェクト（アクション 20）
 * msgType 0 = ステータス表示、1 = ポップアップ表示
 */
public class APSMessageData implements Serializable
{
    private int msgType;
    private String title;
    private String note;
    private int bgColorR;
    private int bgColorG;
    private int bgColorB;
    private int fgColorR;
    private int fgColorG;
    private int fgColorB;

    public APSMessageData( int msgType, String title, String note ) {
        this.msgType = msgType;
        this.title = title;
        this.note = note;
        bgColorR = -1;
        fgColorR = -1;
    }
    public int getMsgType() {
        return( msgType );
    }
    public String getTitle() {
        return( title );
    }
    public String getNote() {
        return( note );
    }
    public void setBgColor( int r, int g, int b )  {
        bgColorR = r; bgColorG = g; bgColorB = b;
    }
    public Color getBgColor() {
        if ( bgColorR == -1 )
            return( null );
        else
            return( new Color( bgColorR, bgColorG, bgColorB ) );
    }
    public void setFgColor( int r, int g, int b )  {
        fgColorR = r; fgColorG = g; fgColorB = b;
    }
    public Color getFgColor() {
        if ( fgColorR == -1 )
            return( null );
        else
            return( new Color( fgColorR, fgColorG, fgColorB ) );
    }
}
