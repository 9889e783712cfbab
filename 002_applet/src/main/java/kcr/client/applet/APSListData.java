/*
 * Holds everything needed to draw one list screen. This includes a title, a row of buttons kept in
 * parallel arrays, the rows themselves as APSListDataItem objects in a Vector, column header
 * fields with their widths, spacing, and colour and font settings for the title, list, header and
 * button areas. Call allocButtonNum before any button setter, because every button accessor checks
 * its index against buttonNum, which stays 0 until then. Call setItemTitle before
 * setItemTitleTxtText. listNum is changed only together with the Vector, so it always equals the
 * number of rows stored.
 */
package kcr.client.applet;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.io.Serializable;
import java.util.Vector;

public class  APSListData implements Serializable {

    private int					listNum;
    private String				title;
    private	int					pressNo;
    /**
     * Upper bound for every button index check; 0 until allocButtonNum runs.
     */
    private int					buttonNum = 0;
    /**
     * buttonLabel, buttonIndex, isBtnVisible and isBtnEnable are parallel arrays, each buttonNum
     * long.
     */
    private String				buttonLabel[];
    private int					buttonIndex[];
    private boolean				isBtnVisible[];
    private boolean				isBtnEnable[];
    /**
     * Title and list spacing, width then height; -1 means not set yet.
     */
    private int					tspcw,tspch;
    private int					lspcw,lspch;
    private boolean				isUnderLine;
    private	APSFdTextField		frmTextField[];
    private	APSFdButton			frmButton[];
    /**
     * Column widths as given to setItemTitle, one per header column.
     */
    private short				length[];
    private	APSFdTextField		tstText[];
    private	int					listColumn;
    private	boolean				isValueDisplay[];
    private boolean				isKeepColPos;

    /**
     * One APSListDataItem per row, in display order.
     */
    private	Vector				v;

    private	APSFd				titleAttr;
    private	APSFd				listAttr;
    private	APSFd				headerAttr;
    private	APSFd				buttonAttr;

    /**
     * Public init-error fields, cleared by the constructor and not read anywhere in this class.
     */
    public boolean	isInitError;
    public String	initErrorTitle;
    public String	initErrorNote;

    public APSListData() {
      this(0);
    }

    /**
     * A num of zero or less leaves the list with no rows.
     */
    public APSListData(int num) {

      listNum = 0;
      title = "";

      titleAttr  = new APSFd();
      listAttr   = new APSFd();
      headerAttr = new APSFd();
      buttonAttr = new APSFd();

      tspcw = -1;
      tspch = -1;
      lspcw = -1;
      lspch = -1;
      // -1 means no button has been recorded as pressed.
      pressNo = -1;

      isUnderLine = true;

      v = new Vector();
      v.removeAllElements();

      if (num > 0) allocListNum(num);

      isInitError = false;
      initErrorTitle = null;
      initErrorNote = null;
    }

    /**
     * Replaces all four button arrays, so earlier labels and flags are lost. New buttons start
     * visible and enabled, with index -1 and a null label, which getButtonLabel reports as "". A
     * negative num throws from the array creation.
     */
    public void allocButtonNum(int num) {

      buttonLabel = new String[num];
      buttonIndex = new int[num];
      isBtnVisible = new boolean[num];
      isBtnEnable = new boolean[num];

      for (int i=0;i<num;i++) {
        buttonLabel[i] = null;
        isBtnVisible[i] = true;
        isBtnEnable[i]  = true;
        buttonIndex[i]  = -1;
      }

      buttonNum = num;
    }

    /**
     * Appends rows to the existing ones rather than replacing them: a list built with 3 rows then
     * given allocListNum(2) has 5.
     */
    public void allocListNum(int num) {
      for (int i=0; i<num; i++)	addListArea();
    }

    public void addListArea() {
      v.addElement(new APSListDataItem());
      listNum++;
    }

    public void removeAllList() {
      v.removeAllElements();
      listNum = 0;
    }

    public	String getTitle() {
      return title;
    }

    public	void setTitle(String s) {
      title = s;
    }

    public	int getButtonNum() {
      return buttonNum;
    }

    /**
     * Returns "" both for an out-of-range index and for a label never set.
     */
    public	String getButtonLabel(int idx) {
      if (idx < 0 || idx >= buttonNum) return "";
      if (buttonLabel[idx] == null) return "";
      return buttonLabel[idx];
    }

    public	void setButtonLabel(int idx, String s) {
      if (idx < 0 || idx >= buttonNum) return;
      buttonLabel[idx] = s;
    }

    /**
     * An out-of-range index gives -1, the same value an unset button holds.
     */
    public	int getButtonIndex(int idx) {
      if (idx < 0 || idx >= buttonNum) return -1;
      return buttonIndex[idx];
    }

    public	void setButtonIndex(int idx, int n) {
      if (idx < 0 || idx >= buttonNum) return;
      buttonIndex[idx] = n;
    }

    public	void setButtonVisible(int idx, boolean b) {
      if (idx < 0 || idx >= buttonNum) return;
      isBtnVisible[idx] = b;
    }

    /**
     * Out-of-range indexes read as hidden; the same holds for getButtonEnable.
     */
    public	boolean getButtonVisible(int idx) {
      if (idx < 0 || idx >= buttonNum) return false;
      return isBtnVisible[idx];
    }

    public	void setButtonEnable(int idx, boolean b) {
      if (idx < 0 || idx >= buttonNum) return;
      isBtnEnable[idx] = b;
    }

    public	boolean getButtonEnable(int idx) {
      if (idx < 0 || idx >= buttonNum) return false;
      return isBtnEnable[idx];
    }

    public	int getListNum() {
      return listNum;
    }

    /**
     * -1 for an out-of-range row; a row whose type was never set reads 0.
     */
    public	short getListType(int idx) {
      if (idx < 0 || idx >= listNum) return -1;
      return ((APSListDataItem)v.elementAt(idx)).listType;
    }
    public	void setListType(int idx, short num) {
      if (idx < 0 || idx >= listNum) return;
      ((APSListDataItem)v.elementAt(idx)).listType = num;
    }

    /**
     * Returns the row's own array, not a copy. Gives null for a bad index or for a row never given
     * values.
     */
    public String[] getListValue(int idx) {
      if (idx < 0) {
        return null;
      }
      if (idx >= getListNum()) {
        return null;
      }
      return ((APSListDataItem)v.elementAt(idx)).listValue;
    }
    /**
     * The item copies at most MAXCOLUMNS cells and stores null cells as "".
     */
    public	void setListValue(int idx, String[] s) {
      if (idx < 0 || idx >= listNum) return;
      ((APSListDataItem)v.elementAt(idx)).setListDataItemValue(s);
    }
    /**
     * Keeps a copy of at most MAXCOLUMNS flags; isListValueDisplay returns null until this is
     * called.
     */
    public	void setListValueDisplay(boolean[] b){
      int n = b.length; if (n > APSListDataItem.MAXCOLUMNS) n = APSListDataItem.MAXCOLUMNS;
      isValueDisplay = new boolean[n];
      for (int i=0; i<n; i++) isValueDisplay[i] = b[i];
    }
    public	boolean[] isListValueDisplay(){
      return isValueDisplay;
    }
    /**
     * A row whose index was never set reads -1.
     */
    public	int getListIndex(int idx) {
      if (idx < 0 || idx >= listNum)	return -1;
      return ((APSListDataItem)v.elementAt(idx)).listIndex;
    }
    public void setListIndex(int idx, int _id) {
      if (idx < 0 || idx >= listNum) return;
      ((APSListDataItem)v.elementAt(idx)).listIndex = _id;
    }
    public	void setKeepColPos(boolean b) {
      isKeepColPos = b;
    }
    public	boolean isKeepColPos() {
      return isKeepColPos;
    }

    /**
     * 0 until setItemTitle sets it.
     */
    public	int getListColumn() {
      return listColumn;
    }
    /**
     * The column count comes from txt, capped at MAXCOLUMNS, so btn and len need at least that
     * many entries. The arrays here are new, but they hold the caller's field and button objects.
     * Each text field's columns is overwritten with its width, which changes the caller's objects
     * too.
     */
    public	void setItemTitle(APSFdTextField[] txt, APSFdButton[] btn, short[] len) {
      int n = txt.length; if (n > APSListDataItem.MAXCOLUMNS) n = APSListDataItem.MAXCOLUMNS;
      listColumn = n;
      frmTextField = new APSFdTextField[n];
      frmButton = new APSFdButton[n];
      length = new short[n];
      for (int i=0; i<n; i++) {
        frmTextField[i] = txt[i]; frmTextField[i].columns = len[i];
        frmButton[i] = btn[i];
        length[i] = len[i];
      }
    }
    /**
     * Returns the stored array itself; null before setItemTitle.
     */
    public APSFdTextField[]	getItemTitleTxt() {
      return frmTextField;
    }
    public APSFdButton[] getItemTitleBtn() {
      return frmButton;
    }
    public short[] getItemTitleLen() {
      return length;
    }

    /**
     * Copies as many strings as both arrays allow. It needs setItemTitle first, because
     * frmTextField is null until then.
     */
    public void setItemTitleTxtText(String[] s) {
      int n1 = frmTextField.length;
      int n2 = s.length;
      for (int i = 0; i < n1 && i < n2; i++) frmTextField[i].text = s[i];
    }
    /**
     * Builds a new array of the header texts; null when there are no header columns.
     */
    public String[] getItemTitleTxtText() {
      if (frmTextField == null || frmTextField.length <= 0) return null;
      int n = frmTextField.length;
      String[] s = new String[n];
      for (int i = 0; i < n; i++) s[i] = frmTextField[i].text;
      return s;
    }

    public	void setTitleSpace(int w, int h)	{
      tspcw = w;
      tspch = h;
    }
    public	void setListSpace(int w, int h) {
      lspcw = w;
      lspch = h;
    }
    /**
     * Each call returns a new Dimension, (-1, -1) until setTitleSpace.
     */
    public	Dimension getTitleSpace() {
      return new Dimension(tspcw, tspch);
    }
    public	Dimension getListSpace() {
      return new Dimension(lspcw, lspch);
    }

    /**
     * Only stored and returned; starts at -1.
     */
    public void setPressNo(int n) {
      pressNo = n;
    }
    public int getPressNo() {
      return	pressNo;
    }
    public void setUnderLine(boolean _arg) {
      isUnderLine = _arg;
    }
    public	boolean isUnderLine() {
      return	isUnderLine;
    }

    /**
     * Each area has its own APSFd built in the constructor, so a setting made for one area never
     * changes another.
     */
    public void setTitleFgColor(int r, int g, int b)
    { titleAttr.setFgColor(r,g,b); } 
    public void setTitleBgColor(int r, int g, int b)
    { titleAttr.setBgColor(r,g,b); }
    public void setTitleFont(String font, int mode, int size)
    { titleAttr.setFont(font,mode,size); }

    public void setListFgColor(int r, int g, int b)
    { listAttr.setFgColor(r,g,b); } 
    public void setListBgColor(int r, int g, int b)
    { listAttr.setBgColor(r,g,b); }
    public void setListFont(String font, int mode, int size)
    { listAttr.setFont(font,mode,size); }

    public void setHeaderFgColor(int r, int g, int b)
    { headerAttr.setFgColor(r,g,b); } 
    public void setHeaderBgColor(int r, int g, int b)
    { headerAttr.setBgColor(r,g,b); }
    public void setHeaderFont(String font, int mode, int size)
    { headerAttr.setFont(font,mode,size); }

    public void setButtonFgColor(int r, int g, int b)
    { buttonAttr.setFgColor(r,g,b); } 
    public void setButtonBgColor(int r, int g, int b)
    { buttonAttr.setBgColor(r,g,b); }
    public void setButtonFont(String font, int mode, int size)
    { buttonAttr.setFont(font,mode,size); }

    /**
     * Reads back whatever the matching setter stored in that area's APSFd.
     */
    public	Color getTitleFgColor()
    { return titleAttr.getFgColor(); }
    public	Color getTitleBgColor()
    { return titleAttr.getBgColor(); }
    public	Font getTitleFont()
    { return titleAttr.getFont(); }

    public	Color getListFgColor()
    { return listAttr.getFgColor(); }
    public	Color getListBgColor()
    { return listAttr.getBgColor(); }
    public	Font getListFont()
    { return listAttr.getFont(); }

    public	Color getHeaderFgColor()
    { return headerAttr.getFgColor(); }
    public	Color getHeaderBgColor()
    { return headerAttr.getBgColor(); }
    public	Font getHeaderFont()
    { return headerAttr.getFont(); }

    public	Color getButtonFgColor()
    { return buttonAttr.getFgColor(); }
    public	Color getButtonBgColor()
    { return buttonAttr.getBgColor(); }
    public	Font getButtonFont()
    { return buttonAttr.getFont(); }

}
