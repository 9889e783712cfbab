/*
 * A panel that draws a frame just inside its edges and then does its normal container painting. In
 * flat mode the frame is a one-pixel rectangle in the line colour. In 3D mode it is two
 * interleaved lines in white and in a darker shade of the background. No frame is drawn until the
 * panel has a font.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.LayoutManager;
import java.awt.Panel;
import java.io.Serializable;

public class BorderPanel extends Panel implements Serializable {
    private Color lineColor;
    private boolean is3D;

    public BorderPanel() {
        setLineColor( Color.black );
        is3D = false;
    }

    public BorderPanel(LayoutManager _arg) {
        super(_arg);
        setLineColor( Color.black );
        is3D = false;
    }
    
    public void setLineColor( Color _col ) {
        lineColor = _col;
    }

    public void setLine3D(boolean _is3D){
        is3D = _is3D;
    }


    /**
     * The outer top and left lines are dark with white just inside, and the outer bottom and right
     * lines are white with dark just inside, giving an etched edge.
     */
    public void paint(Graphics g) {

      if ( getFont() != null ) {
        if(is3D){
            Color bg = getBackground();
            g.setColor( Color.white );
            g.drawLine( getSize().width-1, 0, getSize().width-1, getSize().height-1 );
            g.drawLine( 0, getSize().height-1, getSize().width-1, getSize().height-1 );
            g.drawLine( 0, 1, getSize().width-3, 1 );
            g.drawLine( 1,1, 1,getSize().height-3 );
            g.setColor( bg.darker() );
            g.drawLine( getSize().width-2, 0, getSize().width-2, getSize().height-2 );
            g.drawLine( 0, getSize().height-2, getSize().width-2, getSize().height-2 );
            g.drawLine( 0,0, getSize().width-3, 0 );
            g.drawLine( 0,1, 0, getSize().height-3 );
        } else {
            // lineColor is used only in flat mode; in 3D mode it is ignored.
            g.setColor( lineColor );
            g.drawRect(0,0,getSize().width-1,getSize().height-1);
        }
      }
            
        // Runs after the frame, so whatever the container paints lands over it.
        super.paint( g );
    }
}
