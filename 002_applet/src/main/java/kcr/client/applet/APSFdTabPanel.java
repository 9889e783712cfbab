/*
 * Holds tab panel settings and applies them to a TabPanel: makeObject creates one with the given
 * name and layout and passes it to setObject, which copies font, colors, position, size, spacing
 * and an optional name color. A -1 field means the value is unset. Position is applied only when
 * both coordinates are zero or more, and size only when width and height are both positive.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.LayoutManager;
import java.io.Serializable;

/**
 * 表示パネルのデータ
　 *
 */
public class APSFdTabPanel extends APSFd implements Serializable
{
    public LayoutManager layout = null;
    public int nameSpcX;
    public int nameSpcY;
    public int tabSpcX;
    public int selTabNo;
    public String tabNames[];
    /**
     * An nR of -1 means no name color, so setObject skips it; nG and nB are read only once nR
     * holds a real value.
     */
    private int nR, nG, nB;

    public APSFdTabPanel() {
        super();
        nR = -1;
        nameSpcX = -1;
        nameSpcY = -1;
        selTabNo = -1;
        tabSpcX = -1;
        tabNames = null;
    }

    public TabPanel makeObject( String name ) {
        TabPanel obj = new TabPanel();
        obj.setName( name );
        obj.setLayout( layout );
        return setObject( obj );
    }
    public TabPanel setObject( TabPanel obj ) {
        obj.setFont( getFont() );
        obj.setBackground( getBgColor() );
        obj.setForeground( getFgColor() );
        if ( getX() >= 0 && getY() >= 0 )
            obj.setLocation( getX(), getY() );
        if ( getWidth() > 0 && getHeight() > 0 )
            obj.setSize( getWidth(), getHeight() );
        // Spacing is passed on even while a value is still at the constructor's -1.
        obj.setSpace( nameSpcX, nameSpcY, tabSpcX );
        if ( nR != -1 )
            obj.setNameColor( new Color( nR, nG, nB ) );
        return( obj );
    }
    public void setNameColor( int r, int g, int b ) {
        nR = r; nG = g; nB = b;
    }
}
