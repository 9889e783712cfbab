/*
 * Shows an image stretched to fill the component. setImage keeps a 100x100 scaled copy, and paint
 * draws that copy scaled again to the current width and height over the background colour. Nothing
 * is drawn until both an image and a font are present.
 */
package kcr.client.applet;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.io.Serializable;

public class ImageBox extends Component  implements Serializable {
    private Image imageData;
    private Image imageDataNew;
        
    public ImageBox() {
        imageData = null;
    }

    public ImageBox( Image _img ) {
        setImage(_img);
    }
    
    public void setImage(Image _img) {
        imageData = _img;
        // _img must not be null, since it is scaled here right away.
        imageDataNew = imageData.getScaledInstance(100, 100, Image.SCALE_DEFAULT );
  	invalidate();
  	repaint();
    }

    public void paint(Graphics g) {

      if ( getFont() == null || imageData == null) {
           return;
      }

        

      g.drawImage(imageDataNew, 0, 0 ,getSize().width, getSize().height, getBackground(), this);
        
    }
    
    /**
     * Prefers its current size, so a layout keeps whatever size was set. The minimum is 20x20.
     */
    public Dimension getPreferredSize(){
        return new Dimension( getSize().width , getSize().height );
    }
               
    public Dimension getMinimumSize(){
        return new Dimension( 20 , 20 );
    }
               
        
}
