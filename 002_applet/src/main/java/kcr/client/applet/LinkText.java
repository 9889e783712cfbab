/*
 * Shows one line of text that acts as a link once a non-empty URL is set. It is then underlined
 * and drawn in blue, or in the foreground colour if default colouring is turned off. After its
 * first press it is drawn in a darkened magenta for the rest of its life. Each mouse release tells
 * listeners with the command "LinkText:" followed by the URL. getPreferredSize also resizes the
 * component to the measured text.
 */
package kcr.client.applet;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

public class LinkText extends Component  implements Serializable {
  
    /**
     * isPressed lasts from a press to the next release or exit. paint copies it into isPressflg,
     * which nothing here clears.
     */
    private	boolean isPressed = false;
    private	boolean isPressflg = false;

    private ActionListener actionListener;
    private String text;
    private String urlAddress;
    private String urlTarget;
    private boolean isDefaultFg = true;
        
    public LinkText() {
        this( "" );
    }

    public LinkText( String _txt ) {
        urlAddress = "";
        urlTarget = "";
  enableEvents( AWTEvent.MOUSE_EVENT_MASK );
        setText(_txt);
    }
    
    public void setText(String _txt) {
        text = _txt;
    }

    public String getText() {
        return text;
    }
    
    public String getURL() {
        return  urlAddress;
    }

    public void setDefultFgColor( boolean _isDefultFg) {
        isDefaultFg = _isDefultFg;
    }
    /**
     * Sets the hand cursor only for a non-empty URL; setting "" later leaves any earlier cursor in
     * place. _url must not be null.
     */
    public void setURL( String _url ) {
        urlAddress = _url;
        if( urlAddress.compareTo("") != 0 ) setCursor( new Cursor( Cursor.HAND_CURSOR ));
        repaint();
    }

    public void setTarget(String _target) {
        urlTarget = _target;
    }
    public String getTarget() {
        return urlTarget;
    }

    public void paint(Graphics g) {

      // once pressed, the link keeps the visited colour
      if (isPressed)	isPressflg = true;

      if ( getFont() != null ) {

        Color newColor = Color.magenta;
        FontMetrics fm = getFontMetrics(getFont());
        // With no URL, the text is drawn in the foreground colour with no underline.
        if( urlAddress.compareTo("") == 0 ) {
            g.setColor (getForeground());
        }
        else {
          if (isPressflg) {
            g.setColor (newColor.darker());
	  }
	  else if( isDefaultFg ){
            g.setColor (Color.blue);
	  }
	  else {
            g.setColor (getForeground());
	  }
          // Underline one pixel above the font height, as wide as the text.
          int lineY = fm.getHeight() - 1;
          g.drawLine(0, lineY, fm.stringWidth(text), lineY);
        }
        // Text starts at x 0 with its baseline at font height minus descent.
        g.drawString (text, 0, fm.getHeight() - fm.getDescent());
      }
    }
    
  public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
  }

  public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

        
  public void processMouseEvent(MouseEvent e)
  {
      switch ( e.getID() ) {
	case MouseEvent.MOUSE_PRESSED:
	    isPressed = true;
            // Repaints only on the first press so paint can switch to the visited colour; later
            // presses cannot change it.
            if( !isPressflg ) repaint();
	    break;
	case MouseEvent.MOUSE_RELEASED:
	    // Fires even when the URL is empty, giving the command "LinkText:" alone.
	    if (actionListener != null) {
		actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "LinkText:"+urlAddress));
	    }
	    if (isPressed) {
		isPressed = false;
	    }
	    break;
	case MouseEvent.MOUSE_EXITED:
	    if (isPressed) {
		isPressed = false;
	    }
	    break;
      }
      super.processMouseEvent(e);
  }
    
        
    /**
     * Sets the size to the text's width and font height, for example 80x15, when a font is
     * present. Without a font it returns the current size unchanged.
     */
    public Dimension getPreferredSize(){
      if ( getFont() != null ) {
              FontMetrics fm = getFontMetrics(getFont());
              setSize( fm.stringWidth(text), fm.getHeight() );
      }
      return new Dimension(   getSize().width , getSize().height );
    }
               
    public Dimension getMinimumSize(){
      return new Dimension( 20 , 20 );
    }
               
        
}
