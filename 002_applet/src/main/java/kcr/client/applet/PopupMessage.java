/*
 * A window that shows a note as a column of labels above an OK button; either the button or
 * closing the window disposes it. drawPopup builds, shows and sizes the window in one pass, so the
 * colours must be set before calling it.
 */
package kcr.client.applet;

import java.awt.Button;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

public class PopupMessage extends Frame implements ActionListener, WindowListener {
  private Color  bgCol;
  private Color  fgCol;
  public  String note;

  public PopupMessage() {
    this("","");
  }

  public PopupMessage(String title, String _note) {
    super(title);
    note = _note;
    bgCol = Color.lightGray;
    fgCol = Color.black;
  }

  public void setNoteForeground(Color _col) {
    fgCol = _col;
  }

  public void setNoteBackground(Color _col) {
    bgCol = _col;
  }

  public void drawPopup() {
    // At most this many characters go into one label.
    final int MAXCOL = 128;

    setLayout(new GridLayout(0,1));
    Button B = new Button("OK");
    B.addActionListener(this);
    addWindowListener(this);
    Label L;

    // A null note is treated as empty, and tabs become spaces.
    if( note == null) note = "";

    note = note.replace('\t',' ');

    int nlen = note.length();
    int nx   = 0;
    int ni;
    int nj;
    int wx;
    boolean crf;
    // split the note into labels at line breaks or every MAXCOL characters
    while( nx < nlen) {

      wx  = 0;
      crf = false;

      // Counts up to MAXCOL characters, stopping just after a \r or \n; that break character is
      // consumed with the segment.
      for(ni=0;ni<MAXCOL;ni++) {

        if( (nx + wx) >= nlen) {
          break;
        }

        wx++;
        if( (note.charAt(nx+wx-1) == '\r') ||
            (note.charAt(nx+wx-1) == '\n') ) {
          crf = true;
          break;
        }
      }

      nj  = nx;
      nx += wx;

      // Drops the break character from the label. In "ab\r\ncd", the lone \n makes an empty
      // segment that is skipped, giving labels "ab" and "cd".
      if( crf) wx--;

      if( wx > 0) {

        L = new Label( note.substring(nj,nj+wx));
        add(L);
        L.setBackground(bgCol);
        L.setForeground(fgCol);

      }

    }

    add(B);

    // The window is shown first, then sized to its preferred size and given the note background.
    setVisible(true);

    Dimension dm = getPreferredSize();
    setSize( dm.width, dm.height);

    setBackground(bgCol);

  }

  public void actionPerformed(ActionEvent e) {
    dispose();
  }

  public void windowClosing(WindowEvent e) {
    dispose();
  }


  public void windowOpened(WindowEvent e) {}

  public void windowClosed(WindowEvent e) {}


  public void windowIconified(WindowEvent e) {}

  public void windowDeiconified(WindowEvent e) {}

  public void windowActivated(WindowEvent e) {}

  public void windowDeactivated(WindowEvent e) {}

}
