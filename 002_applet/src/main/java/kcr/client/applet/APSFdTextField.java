/*
 * Holds text field settings and copies them into a TextFieldExt. makeObject creates and names a
 * new field, and setObject writes the settings onto any field, new or existing. Location is set
 * only if x and y are both zero or more, and size only if width and height are both positive.
 */
package kcr.client.applet;

import java.io.Serializable;

/**
 * テキストフィールドのデータ
　 *
 */
public class APSFdTextField extends APSFd implements Serializable
{
    public boolean  enable  = true;
    public boolean  visible  = true;
    public boolean  editable  = true;
    public int      maxLength = 0;
    public int      columns = 0;
    public String   text = null;
    /**
     * A space means no echo character: setObject skips setEchoChar for it, so a space itself
     * cannot be used as the mask.
     */
    public char     echoChar = ' ';
    public boolean  eventFocus  = false;
    public boolean  eventEnterKey  = false;
    public boolean  eventFocusChangeValue  = false;
    public byte     inputType  = 0;

    /** テキストフィールドオブジェクトを生成 */
    public TextFieldExt  makeObject( String name ) {
        TextFieldExt obj = new TextFieldExt();
        obj.setName( name );
        return( setObject( obj ) );
    }
    /** 設定データを既存のテキストフィールドオブジェクトに設定 */
    public TextFieldExt  setObject( TextFieldExt obj ) {
        obj.setColumns( columns );
        obj.setMaxByte( maxLength );
        obj.setEnabled( enable );
        obj.setVisible( visible );
        obj.setEditable( editable );
        if ( text != null ) obj.setText( text );
        if ( echoChar != ' ' ) obj.setEchoChar( echoChar );
        obj.setInputType(inputType);
        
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
