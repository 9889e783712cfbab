/*
 * Draws a button from images, choosing among normal, pressed and disabled images, and centres a
 * text label over the image. Mouse input drives the pressed flag. A press sets it and repaints, a
 * release notifies listeners with the label as command and clears it, and leaving the component
 * clears it. paint reads the flag and the enabled state to pick the image. Listeners are chained
 * through AWTEventMulticaster, so several can register.
 */
package kcr.client.applet;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.io.Serializable;

public class ImageButton extends Component  implements Serializable {
  private ActionListener actionListener;
    private String label;
    /**
     * True from a press until the next release or exit, while the button is enabled.
     */
    private boolean pressed;
    private Image normalImage;
    private Image pressImage;
    private Image disableImage;
    /**
     * A 100x100 scaled copy of the normal image, used for the normal state. The pressed and
     * disabled images are drawn from the originals.
     */
    private Image imageDataNew;
        
    public ImageButton() {
        this( "" );
    }

  public ImageButton(String _txt) {
        label = _txt;
        normalImage = null;
        pressImage = null;
        disableImage = null;
        pressed = false;
    enableEvents( AWTEvent.MOUSE_EVENT_MASK );
  }

    public String getLabel() {
    return label;
  }

    public void setLabel(String _txt){
        label = _txt;
    invalidate();
    repaint();
    }

    /**
     * _img must not be null, since it is scaled at once.
     */
    public void setImage( Image _img ) {
            normalImage = _img;
            imageDataNew = normalImage.getScaledInstance(100, 100, Image.SCALE_DEFAULT );
            invalidate();
            repaint();
    }

    public void setPressImage( Image _img ) {
            pressImage = _img;
            invalidate();
            repaint();
    }

    public void setDisableImage( Image _img ) {
            disableImage = _img;
            invalidate();
            repaint();
    }

    /**
     * Until a normal image is set, nothing is painted, not even the label.
     */
    public void paint(Graphics g) {
        if( normalImage == null ) {
            return;
        }
        Font f = getFont();

        if ( isEnabled () ) {
            // With no pressed image, a pressed button keeps showing its normal image.
            if ( pressed && pressImage != null && f != null ) {
                        g.drawImage(pressImage, 0, 0 ,getSize().width, getSize().height, getBackground(), this);
            }
            else if  ( normalImage != null && f != null ) {
               g.drawImage(imageDataNew, 0, 0 ,getSize().width, getSize().height, getBackground(), this);
            }
        }
        else     {
                // Disabled with no disabled image: only the label is drawn.
                if ( disableImage != null && f != null ) {
                    g.drawImage(disableImage, 0, 0 ,getSize().width, getSize().height, getBackground(), this);
                }
        }
        
        if ( label != null && label.compareTo("") != 0 && f != null ) {
      FontMetrics fm = getFontMetrics(getFont());
      g.setColor (getForeground());

      // Centres the label. In a 100-pixel-wide button, a 60-pixel string starts at x = 20. A
      // string wider than the button is clamped to start at 0.
      int x = ( getSize().width - fm.stringWidth(label) ) / 2;
      if (x < 0) x = 0;

      int y = ( getSize().height - fm.getHeight() ) / 2;
      if (y < 0) y = 0;

      // Baseline is font height minus descent plus the top gap. For height 40, font height 16 and
      // descent 4, y = 12 and the baseline is 24.
      g.drawString (label, x, fm.getHeight() - fm.getDescent() + y);
        }
    }
    
  public void addActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.add(actionListener, l);
        enableEvents (AWTEvent.MOUSE_EVENT_MASK);
  }

  public void removeActionListener(ActionListener l) {
        actionListener = AWTEventMulticaster.remove(actionListener, l);
  }

  /**
   * Only an enabled button changes state or fires actions. The event is still passed on to
   * ordinary mouse listeners either way.
   */
  public void processMouseEvent(MouseEvent e)
  {
      if (isEnabled()) {
        switch ( e.getID() ) {
          case MouseEvent.MOUSE_PRESSED:
            pressed = true;
            repaint();
            break;
          case MouseEvent.MOUSE_RELEASED:
            // Listeners are told on every release while enabled, before pressed is cleared.
            if (actionListener != null)
            actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
            if (pressed) {
            pressed = false;
            repaint();
            }
            break;
          // Leaving clears the pressed look but fires no action.
          case MouseEvent.MOUSE_EXITED:
            if (pressed) {
            pressed = false;
            repaint();
            }
            break;
        }
      }
      super.processMouseEvent(e);
  }
    
    /**
     * Prefers its current size; the minimum is 20x20.
     */
    public Dimension getPreferredSize(){
        return new Dimension( getSize().width , getSize().height );
    }
               
    public Dimension getMinimumSize(){
        return new Dimension( 20 , 20 );
    }
             
        
}
