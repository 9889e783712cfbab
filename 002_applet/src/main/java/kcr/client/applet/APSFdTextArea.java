/*
 * Holds text area settings and applies them to a TextAreaExt. makeObject builds an area with empty
 * text and the configured rows, columns and scroll bar mode, names it and passes it to setObject.
 * setObject sets rows and columns again, then the byte limit, text, state, font, colors, location
 * and size, so the same data can also refresh an existing area.
 */
package kcr.client.applet;

import java.awt.TextArea;
import java.io.Serializable;

/**
 * テキストエリアデータ
　 *
 */
public class APSFdTextArea extends APSFd implements Serializable
{
    public boolean  enable  = true;
    public boolean  visible  = true;
    public boolean  editable  = true;
    public int      maxLength = 0;
    public int      fieldColumns = 10;
    public int      fieldRows = 5;
    public String   text = null;
    public int      scrollBar = TextArea.SCROLLBARS_BOTH;

    /** 以下のイベントを通知するかしないか */
    public boolean  eventFocus  = false;

    /** テキストエリアオブジェクトを生成 */
    public TextAreaExt  makeObject( String name ) {
        TextAreaExt obj = new TextAreaExt( "", fieldRows, fieldColumns, scrollBar );
        obj.setName( name );
        return( setObject( obj ) );
    }
    /** 設定データを既存のテキストエリアオブジェクトに設定 */
    public TextAreaExt  setObject( TextAreaExt obj ) {
        obj.setRows( fieldRows );
        obj.setColumns( fieldColumns );
        obj.setMaxByte( maxLength );
        // A null text leaves the area's current contents untouched, so reapplying settings to an
        // existing area keeps what it already shows.
        if ( text != null ) obj.setText( text );
        obj.setEnabled( enable );
        obj.setVisible( visible );
        obj.setEditable( editable );
        
        /* その他の属性はこちらで設定する */
        obj.setFont( getFont() );
        obj.setBackground( getBgColor() );
        obj.setForeground( getFgColor() );

        if ( getX() >= 0 && getY() >= 0 )
            obj.setLocation( getX(), getY() );
        if ( getWidth() > 0 && getHeight() > 0 )
            obj.setSize( getWidth(), getHeight() );
        return( obj );
    }
}
