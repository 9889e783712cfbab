/*
 * Shows a selectable list as an AWT panel with no layout manager: a title, a row of control
 * buttons at the top right, a header button and text field per displayed column, the list rows
 * drawn by hand, and vertical and horizontal scrollbars. drawList must run first; it stores the
 * APSListData, builds the column widgets through makeListTitle, lays out the buttons, adds both
 * scrollbars and then repaints. paint draws rows from DispPos and columns from DispColPos, and
 * records each drawn row's rectangle in x1/y1/x2/y2. Mouse motion, getSelectNo and the scrollbar
 * handler all read those rectangles or offsets and repaint directly through getGraphics.
 */
import java.applet.Applet;
import java.awt.AWTEvent;
import java.awt.Button;
import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.Scrollbar;
import java.awt.TextField;
import java.awt.event.AdjustmentEvent;
import java.awt.event.AdjustmentListener;
import java.awt.event.MouseEvent;

import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSListData;

public class AvtListPanel extends Panel implements AdjustmentListener {
	private int		Wid;
	/**
	 * Hig is the panel height minus the horizontal bar band (wBarH), so list rows and the vertical
	 * bar stop above that band.
	 */
	private int		Hig;
	private APSListData	SaveList;
	/**
	 * Hit rectangles indexed by on-screen row slot; they are filled by paint and are valid for the
	 * first DispN slots only.
	 */
	private short[]	x1;
	private short[] y1;
	private short[] x2;
	private short[] y2;
	private Font	TFont;
	private Font	LFont;
	/**
	 * Absolute list index of the selected row, -1 for none; paint draws that row in dark magenta.
	 */
	private int		SNo;
	/**
	 * Number of rows drawn by the last paint, bounding every hit-test loop.
	 */
	private int		DispN;
	/**
	 * Index of the first list row drawn; DispColPos below is the first displayed column drawn.
	 */
	private int		DispPos;
	private int		DispColPos;
	/**
	 * True only while a scrollbar repaint runs, so that paint clears and redraws the list area and
	 * leaves the header, title and bottom band alone.
	 */
	private boolean	ScrollDisp;
	private int		TitleSpcX;
	private int		TitleSpcY;
	private int		ListSpcX;
	private int		ListSpcY;
	/**
	 * Y coordinate where list rows begin, just below the column header text fields.
	 */
	private int		HeaderHig;

	static final short 		PAGELINE_MAX	= 256;

	/**
	 * Arrays from here to frmIndex hold displayed columns only, in compact order.
	 */
	private TextField[]	frmTxt;
	private Button[]	frmButton;
	private short[]		frmlength;
	private short		frmColumn;
	private short		frmColumnAll;
	/**
	 * Indexed by original column number; true where that column is shown.
	 */
	private boolean[]	frmDisplayOrg;
	/**
	 * Maps a compact column slot back to its original column number.
	 */
	private short[]		frmIndex;
	private boolean[]	frmNonDisplay;

	private Scrollbar	HBar;
	private Scrollbar	WBar;
	private int			wBarH;

	private Cursor		curHand;
	private Cursor		curNorm;

	private boolean		isListMode ;

	public AvtListPanel(int x, int y, int wid, int hig, boolean mode) {
		setLocation(0, 0);
		setSize(wid, hig);

		Wid = wid;
		wBarH = 16;
		Hig = hig - wBarH;
		SNo = -1;
		setLayout(null);

		TitleSpcX = 5;
		TitleSpcY = 5;
		ListSpcX  = 30;
		ListSpcY  = 2;
		HeaderHig = TitleSpcY;

		isListMode = mode ;

		// Needed so processMouseMotionEvent is called with no listener registered.
		enableEvents(AWTEvent.MOUSE_MOTION_EVENT_MASK);

		curHand = new Cursor(Cursor.HAND_CURSOR);
		curNorm = new Cursor(Cursor.DEFAULT_CURSOR);

	}
	/*
	 * マウスモーションイベントの処理（カーソル変化）
	 */
	public void processMouseMotionEvent(MouseEvent e) {
		switch (e.getID()) {
		case MouseEvent.MOUSE_MOVED:
			// The hand cursor is shown only in list mode, over a row drawn by the last paint.
			if (!isListMode) break ;
			int x = e.getX() ;
			int y = e.getY() ;
			boolean on = false;
			for (int i=0;i<DispN;i++) {
				if (x>=x1[i] && x<=x2[i] &&
					y>=y1[i] && y<=y2[i]) {
					on = true;
					break;
				}
			}
			if (on) {
				setCursor(curHand);
			}
			else
				setCursor(curNorm);
			break;
		default:
			break;
		}
		super.processMouseMotionEvent(e);
	}
	/*
	 * リスト表示
	 */
	public void paint(Graphics g) {
		int		y, i, j, x, h, maxlen, base;
		String	s[];
		FontMetrics	fm;
		int		listnum;	/* リスト数 */
		Color	Cbg;
		Color	Cfg;
		String[]listvalue ;

		y = TitleSpcY;
		DispN = 0;
		s = new String[frmColumn];

		Font labelFont = getFont();
		/* 背景クリア */
		if (labelFont != null) {
			// A full paint fills the header band and the bottom scrollbar band with the header
			// colour.
			if (!ScrollDisp) {
				Cbg = SaveList.getHeaderBgColor();
				g.setColor(Cbg);
				g.fillRect(0,0,Wid,HeaderHig);
				g.fillRect(0,Hig,Wid,wBarH);
			}
			/* タイトルの表示*/
			String titleLabel = SaveList.getTitle();
			if	(titleLabel != null && titleLabel.compareTo("") != 0 ) {

				g.setFont(SaveList.getTitleFont());
				if	(g.getFont() == null)
					fm = getFontMetrics(labelFont);
				else
					fm = getFontMetrics(g.getFont());
				h = fm.getHeight();
				x = TitleSpcX;
				if	(x < TitleSpcX)
					x = TitleSpcX;
				// Moves y from the top of the text line to its baseline.
				y = y + h - fm.getMaxDescent();
				if	(!ScrollDisp) {
					//背景
					Cbg = SaveList.getTitleBgColor();
					g.setColor(Cbg);
					g.fill3DRect(x-3,y-h+fm.getMaxDescent()-3,fm.stringWidth(titleLabel)+6,h+6,true);

					Cfg = SaveList.getTitleFgColor();
					g.setColor(Cfg);
					g.drawString(titleLabel,x,y);
				}

				y+=(h+TitleSpcY);
			}

			/* リストの表示 */
			y = HeaderHig + 2;
			// During a scroll repaint, only the list area left of the vertical bar is cleared,
			// from just above the first row down to Hig.
			if	(ScrollDisp) {
				Cbg = getBackground();
				g.setColor(Cbg);
				g.fillRect(0,y-1,Wid-20,Hig-y);
			}
			listnum = SaveList.getListNum();
			/* Fontをセット*/
			g.setFont(SaveList.getListFont());
			if	(g.getFont() == null)
				fm = getFontMetrics(labelFont);
			else
				fm = getFontMetrics(g.getFont());
			h = fm.getHeight();
			x = ListSpcX;	/* current x position */

			if	(DispColPos != 0) {
				WBar.setVisible(true);
			}

			int jj ;
			for (i=DispPos;i<listnum;i++) {
				//リスト一行の高さだけ表示の余裕があるか
				if (y+h+ListSpcY > Hig) {
					// The vertical bar is shown only when rows overflow while scrolled to the top;
					// once scrolled it is already visible.
					if (DispPos == 0)
						HBar.setVisible(true);
					break;
				}
				/* 選択されたリストの色を変える*/
				if	(i == SNo)
					g.setColor(Color.magenta.darker());
				else
					g.setColor(getForeground());

				x = ListSpcX;
				/* 文字のベースライン */
				base = y + h - fm.getMaxDescent();

				listvalue = SaveList.getListValue(i);

				// Copies only the displayed columns of the row into s, so s is indexed like the
				// compact frm arrays.
				int FrmNum = listvalue.length ;
				jj = 0;
				for (j=0;j<FrmNum ;j++ ) {
					if	(frmDisplayOrg[j]) {
						s[jj] = listvalue[j];
						jj++;
					}
				}

				maxlen = ListSpcX;
				for	(j=DispColPos;j<frmColumn;j++) {
					// A column takes frmlength*10 pixels plus a 5 pixel gap and must end before
					// the 20 pixel bar; e.g. ListSpcX 30, widths 10 and 20, Wid 300: the first
					// ends at 135, the second would end at 340 > 280, so drawing stops and the
					// horizontal bar is shown.
					if	(x+(frmlength[j]*10+5) > Wid-20) {
						if	(DispColPos == 0 && !WBar.isVisible()) {
							WBar.setVisible(true);
						}
						break;
					}
					if	(SaveList.isUnderLine()) {
						g.drawLine(x,y+h-1,
							x+fm.stringWidth(s[j]),
							y+h-1);
					}
					g.drawString(s[j],x,base);
					x = x+5+frmlength[j]*10;
					maxlen = x;
				}
				// The rectangle saved for this slot runs from ListSpcX to the end of the last
				// drawn column and spans one row height.
				x = ListSpcX;

				/* 各アイテムの領域を保存 */
				x1[DispN]= (short)x;
				x2[DispN]= (short)maxlen;
				y1[DispN]= (short)y;
				y2[DispN]= (short)(y + h);

				/* 行の高さと行間を足す*/
				y = y + h + ListSpcY;
				DispN++;
			}
		}
	}

	public void drawList(APSListData listobj, Applet a,int no) {
		int[] YPos ;
		SaveList = listobj;

		String tl = SaveList.getTitle();

		// Must run before the button layout, which reads frmTxt, frmButton and frmlength.
		makeListTitle();

		// A null or empty title is replaced by one space before getTitleHeight measures it.
		if	(tl == null || tl.compareTo("") == 0) {
			SaveList.setTitle(" ");
		}

		removeAll();
		int listnum = listobj.getListNum();
		// The hit arrays hold PAGELINE_MAX slots and are rebuilt only when the list has rows.
		if (listnum > 0) {
			if (x1 != null) x1 = null;
			if (y1 != null) y1 = null;
			if (x2 != null) x2 = null;
			if (y2 != null) y2 = null;
			x1 = new short[PAGELINE_MAX];
			y1 = new short[PAGELINE_MAX];
			x2 = new short[PAGELINE_MAX];
			y2 = new short[PAGELINE_MAX];
		}
		Dimension dim ;
		dim = SaveList.getTitleSpace();
		if	(dim.width >= 0)
			TitleSpcX =dim.width;
		if	(dim.height >= 0)
			TitleSpcY =dim.height;

		dim = SaveList.getListSpace();
		if	(dim.width >= 0)
			ListSpcX =dim.width;
		if	(dim.height >= 0)
			ListSpcY =dim.height;

		// Each drawList resets vertical scrolling to the top and keeps the column offset only when
		// the data asks for it.
		SNo = SaveList.getPressNo();
		DispPos = 0;
		if	(!SaveList.isKeepColPos()) {
			DispColPos = 0;
		}
		ScrollDisp = false;

		int titleH = getTitleHeight();

		// YPos[1] becomes HeaderHig, the top of the list rows.
		YPos = addCntlButton(SaveList.getButtonNum(), titleH, a ,no);

		addScrollbar(listnum, frmColumn , YPos[0] , YPos[1]) ;
		HeaderHig = YPos[1];
		// With no displayed column, one 40-unit column (400 pixels) is assumed for paint.
		if	(frmColumn <= 0) {
			frmColumn = 1;
			frmColumnAll = 1;
			frmlength = new short[1]; frmlength[0] = 40;
		}
		// Colours last: on a showing panel setBackground may paint at once, which needs the list set up.
		setBackground(SaveList.getListBgColor());
		setForeground(SaveList.getListFgColor());
		repaint();
	}

	private int getTitleHeight() {
		int h;
		int y = TitleSpcY;
		/* タイトル表示スペースの確保*/
		Font labelFont = getFont();
		if	(labelFont != null) {
			String tl = SaveList.getTitle();
			if	(tl != null && tl.compareTo("") != 0 ) {
				FontMetrics fm;
				if	(SaveList.getTitleFont() == null)
					fm = getFontMetrics(labelFont);
				else
					fm = getFontMetrics(SaveList.getTitleFont());
				h = fm.getHeight() ;
				y = y + h + TitleSpcY;
			}
		}
		return(y) ;
	}

	private  int[] addCntlButton(int buttonNum, int Y1, Applet a,int no) {

		// Control buttons are placed right to left from the panel's right edge, 5 pixels apart,
		// clamped at x 0.
		int x   = Wid ;
		int y   = 5 ;
		int Spc = 5 ;
		int h;
		Font df = new Font("System", Font.PLAIN , 14) ;

		for (int i=buttonNum-1;i>=0 ;i-- ) {

			Button b = new Button(SaveList.getButtonLabel(i));

			if	(SaveList.getButtonFont() != null)
				b.setFont(SaveList.getButtonFont());
			else {
				b.setFont(df);
			}
			if	(SaveList.getButtonFgColor() != null) {
				b.setForeground(SaveList.getButtonFgColor());
			}
			if	(SaveList.getButtonBgColor() != null) {
				b.setBackground(SaveList.getButtonBgColor());
			}

			b.setVisible(SaveList.getButtonVisible(i));
			b.setEnabled(SaveList.getButtonEnable(i));
			add(b);
			// Button events go to the applet, cast by no: 0 as AVTForm, 1 as AVTList.
			if	(no == 0) {
				b.addActionListener((AVTForm)a);
			}
			if	(no == 1) {
				b.addActionListener((AVTList)a);
			}
			Dimension dim = b.getPreferredSize();
			x = x - dim.width - Spc;
			if	(x < 0) x = 0;
			h = dim.height;
			// Clips the button height so its bottom stays above Y1, the top of the column headers.
			if (h + y - 1 > Y1) h = Y1 - y - 1 ;
			b.setBounds(x,y,dim.width,h);

			// The command is the data's button index, read back by the listener.
			b.setActionCommand(String.valueOf(SaveList.getButtonIndex(i))) ;

		}

		int labelNum = frmTxt.length;
		x = ListSpcX;
		int y1 = Y1;
		int y2 = y1;
		for (int i=0;i<labelNum;i++) {
			Button FB = frmButton[i];
			TextField FT = frmTxt[i];
			add(FB);
			add(FT);

			FB.setVisible(false);
			FT.setVisible(false);
			if	(no == 0) {
				FB.addActionListener((AVTForm)a);
			}
			if	(no == 1) {
				FB.addActionListener((AVTList)a);
			}
			 h = FB.getPreferredSize().height ;
			// Header buttons sit at Y1 and text fields one row lower; y2, the list start, is one
			// row below that, using the first button's height.
			if	(i == 0) {
				y1 = Y1 + h + ListSpcY;
				y2 = y1 + h + ListSpcY;
			}
			FB.setBounds(x,Y1,frmlength[i]*10,h);
			FT.setBounds(x,y1,frmlength[i]*10,h);

			// Header commands encode the original column as -1001 - index, e.g. column 3 gives
			// -1004.
			FB.setActionCommand(String.valueOf(-1001 - frmIndex[i])) ;

			x = x+frmlength[i]*10+Spc;
		}
		visibleTitleButton();

		y = y2;
		Font labelFont = getFont();
		if	(labelFont != null) {
			FontMetrics fm;
			if	(SaveList.getListFont() == null)
				fm = getFontMetrics(labelFont);
			else
				fm = getFontMetrics(SaveList.getListFont());

			int listnum = SaveList.getListNum();
			h = fm.getHeight() ;
			// Y[0] is where the list would end if every row were drawn: y2 plus one row height and
			// gap per item.
			y =y+(h+ListSpcY)*listnum;
		}
		int Y[] = new int[3] ;
		Y[0] = y ;
		Y[1] = y2 ;
		Y[2] = Y1 ;

		return(Y) ;
	}

	private void visibleTitleButton() {

		int labelNum = frmTxt.length;
		int  x = ListSpcX;
		int  Spc = 5;
		boolean v;
		boolean full = false;
		TextField FT = null;

		int i;
		for (i=0;i<labelNum;i++) {
			// Columns before DispColPos are hidden; the visible ones are moved to consecutive x
			// positions from ListSpcX.
			if	(i < DispColPos) {
				v = false;
			}
			else {
				v = true;
			}

			// Once one column fails to fit before the bar, full stays true and every later column
			// is hidden as well.
			if	(x+frmlength[i]*10+Spc > Wid-20) {
				full = true;
			}
			FT = frmTxt[i];
			if	(full) v = false;

			Rectangle FTBound = FT.getBounds();
			FT.setBounds(x,FTBound.y,FTBound.width,FTBound.height);
			Rectangle FBBound = frmButton[i].getBounds();
			frmButton[i].setBounds(x,FBBound.y,FBBound.width,FBBound.height);

			frmButton[i].setVisible(v);
			frmTxt[i].setVisible(v);
			if	(v)
				x = x+frmlength[i]*10+Spc;
		}
	}

	private void addScrollbar(int itemnum, int colum , int Y1 , int barg) {
		/* スクロールバー設定*/
		HBar = new Scrollbar(Scrollbar.VERTICAL,0,0,0,itemnum);
		// adjustmentValueChanged tells the two bars apart by these names.
		HBar.setName("H");
		add(HBar);

		// The vertical bar runs along the right edge from the list top down to Hig.
		HBar.setBounds(Wid-20,barg, 20, Hig-barg);

		HBar.addAdjustmentListener(this);
		HBar.setVisible(false);

		// The horizontal bar's maximum is the displayed column count, so its value is a column
		// offset.
		WBar = new Scrollbar(Scrollbar.HORIZONTAL,0,0,0,colum);
		WBar.setName("W");

		if	(SaveList.isKeepColPos())
			WBar.setValue(DispColPos);
		add(WBar);
		WBar.setBounds(0,Hig,Wid-20, wBarH);

		WBar.addAdjustmentListener(this);
		WBar.setVisible(false);

	}

	public int getSelectNo(int x, int y) {
		int i;
		int sno = -1;

		// Looks for the drawn row under the point, then converts its slot to an absolute index by
		// adding DispPos, stores it and repaints at once; returns -1 on a miss.
		for (i=0;i<DispN;i++) {
			if	(x>=x1[i] && x<=x2[i] &&
				y>=y1[i] && y<=y2[i]) {
				sno = i;
				break;
			}
		}
		if	(sno >= 0) {
			sno += DispPos;
			SNo = sno;
			Graphics g = getGraphics();
			if	(g != null) {
				paint(g);
				g.dispose();
			}
		}
		return(sno);
	}

	public long getIndex(int i) {
		long idx = -1;

		// Out-of-range indexes give -1 without reaching the list data.
		if	((i < 0) || (i >= SaveList.getListNum())) {
			return(idx);
		}
		idx = SaveList.getListIndex(i);
		return(idx);
	}

	public void adjustmentValueChanged(AdjustmentEvent e) {
		Scrollbar obj = (Scrollbar)e.getAdjustable();
		if	(obj == null)
			return;

		if	(e.getValue() >= 0) {
			if	(obj.getName().compareTo("H") == 0) {
				DispPos = e.getValue();
				// The offset is clamped to the last row, e.g. 10 rows and value 12 give DispPos 9.
				if	(DispPos >= SaveList.getListNum()) {
					DispPos = SaveList.getListNum() - 1;
				}
				ScrollDisp = true;
				Graphics g = getGraphics();
				if	(g != null) {
					paint(g);
					g.dispose();
				}
				ScrollDisp = false;
			}
			if	(obj.getName().compareTo("W") == 0) {
				DispColPos = e.getValue();
				if	(DispColPos >= frmColumn) {
					DispColPos = frmColumn - 1;
				}
				visibleTitleButton();
				// Header widgets are shifted before the rows are redrawn, so both use the same
				// DispColPos.
				ScrollDisp = true;
				Graphics g = getGraphics();
				if	(g != null) {
					paint(g);
					g.dispose();
				}
				ScrollDisp = false;
			}
		}
	}

	public String[][] getSearchText(int item) {

		String[][] s;
		int idxs = 0;
		int i;
		short columnCount = frmColumnAll;

		if	(item < 0) {
			s = new String[columnCount][2];
			for (i=0;i<columnCount;i++) {
				// Returns one name/text pair per original column; idxs counts hidden columns so
				// far to map to compact slots, e.g. with column 1 hidden, column 2 reads
				// frmTxt[1].
				if	(frmNonDisplay[i]) {
					s[i][0] = new StringBuffer().append("TText:").append(i).toString();
					s[i][1] = "";
					idxs++;
				} else {
					// The field names carry the original column number given in makeListTitle.
					s[i][0] = frmTxt[i-idxs].getName();
					s[i][1] = frmTxt[i-idxs].getText();
				}
			}
		} else {
			s = new String[1][2];
			// Here item is a compact slot, not an original column number.
			s[0][0] = frmTxt[item].getName();
			s[0][1] = frmTxt[item].getText();
		}

		return(s);
	}

	private void makeListTitle() {
		//	フォーム記述データを100%展開する。
		frmColumn	= (short)SaveList.getListColumn();

		// The display flags are indexed by original column and must cover getListColumn entries.
		frmDisplayOrg	= SaveList.isListValueDisplay();
		short[] stlen				= SaveList.getItemTitleLen();

		APSFdTextField[] temp		= SaveList.getItemTitleTxt();

		APSFdButton[] btntemp	= SaveList.getItemTitleBtn();

		frmNonDisplay	= new boolean[frmColumn];
		frmColumnAll	= frmColumn;

		// frmColumn is recounted as the number of displayed columns, which sizes the compact
		// arrays.
		frmColumn = 0 ;

		for ( int i = 0 ; i < frmColumnAll; i++ ) {
			if	(frmDisplayOrg[i]) frmColumn++;
		}

		frmTxt			= new TextField[frmColumn];
		frmButton		= new Button[frmColumn];
		frmlength		= new short[frmColumn];
		frmIndex		= new short[frmColumn];

		int j = 0 ;
		for ( int i = 0; i < frmColumnAll; i++ ) {
			if	(frmDisplayOrg[i]) {
				// Widget names use the original column number i, not the compact slot j.
				frmTxt[j] = temp[i].makeObject(new StringBuffer().append("TText:").append(i).toString());
				frmButton[j] = btntemp[i].makeObject(new StringBuffer().append("TButton:").append(i).toString());
				frmlength[j] = stlen[i];
				frmIndex[j] = (short)i;
				frmNonDisplay[i] = false;
				j++;
			} else {
				frmNonDisplay[i] = true;
			}
		}
		frmColumn	= (short)j ;
	}
}
