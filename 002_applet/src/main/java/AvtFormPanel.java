/*
 * Turns an APSFormData item list into AWT components and keeps them in a table by item position,
 * so they can later be refreshed from new data or read back into it. initialDisplay builds
 * everything first: header items go onto the owning AVTForm, and other items go onto this panel or
 * nest into the latest panel, tab page or scroll pane. It must run before the other methods,
 * because updateDisplay, getItemValue and getObjectFromName find components by name in that table,
 * and before it runs the table has no slots, so every lookup finds nothing. While building,
 * setWidHig records the far right and bottom edges of components added directly to the form or
 * this panel; the size getters report those edges.
 */
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.Label;
import java.awt.Panel;
import java.awt.Rectangle;

import kcr.client.applet.APSFdButton;
import kcr.client.applet.APSFdCheckbox;
import kcr.client.applet.APSFdChoice;
import kcr.client.applet.APSFdImageBox;
import kcr.client.applet.APSFdImageButton;
import kcr.client.applet.APSFdLabel;
import kcr.client.applet.APSFdLinkText;
import kcr.client.applet.APSFdPanel;
import kcr.client.applet.APSFdScrollPane;
import kcr.client.applet.APSFdSelectList;
import kcr.client.applet.APSFdTabPanel;
import kcr.client.applet.APSFdTextArea;
import kcr.client.applet.APSFdTextField;
import kcr.client.applet.APSFormData;
import kcr.client.applet.ImageBox;
import kcr.client.applet.ImageButton;
import kcr.client.applet.LinkText;
import kcr.client.applet.SelectList;
import kcr.client.applet.TabPanel;
import kcr.client.applet.TextAreaExt;
import kcr.client.applet.TextFieldExt;

public class AvtFormPanel extends Panel {

	/**
	 * Form that receives header components and is registered as the listener for every component
	 * event enabled in the item data.
	 */
	private AVTForm app;
	/**
	 * Slot j holds the component built for item j, or null when the item was empty or had an
	 * unknown type; lookups by name scan it in index order.
	 */
	private Object[] objTBL;
	/**
	 * Count of slots in the table; it stays 0 until initialDisplay, so the name lookups never
	 * index the unallocated table.
	 */
	private int objN;
	/**
	 * One shared helper that formats text fields with an input type, listens to their focus, and
	 * strips commas when values are read back.
	 */
	private AvtTextInputType textTypeCls;
	/**
	 * Largest right edge and bottom edge so far among header components added directly to the
	 * form.
	 */
	private int widHd, higHd;
	/**
	 * Same maxima for components added directly to this panel.
	 */
	private int widCo, higCo;

// <<<<< Constructer >>>>>

	public AvtFormPanel(AVTForm app) {
		this.app = app;
		objN = 0;
		this.setName("SysBasePanel");
		textTypeCls = new AvtTextInputType();
		// The extents start at zero, and setWidHig only ever raises them.
		widHd = 0;
		higHd = 0;
		widCo = 0;
		higCo = 0;
	}

// <<<<< while Applet Life  >>>>>

	public void initialDisplay(APSFormData fdata) {

		// Header styling goes to the owning form and container styling to this panel before any
		// component is added to either.
		app.setLayout(fdata.getHeaderLayout());
		app.setFont(fdata.getHeaderFont());
		app.setBackground(fdata.getHeaderBgColor());
		app.setForeground(fdata.getHeaderFgColor());
		this.setLayout(fdata.getContainerLayout());
		this.setFont(fdata.getContainerFont());
		this.setBackground(fdata.getContainerBgColor());
		this.setForeground(fdata.getContainerFgColor());
		Button btn;
		Checkbox chk;
		Choice choice;
		Container cnt;
		ImageBox image;
		Label label;
		LinkText link;
		Panel pnl;
		Panel[] tabPanel;
		SelectList mList;
		TabPanel mTabPanel;
		Component txtArea;
		TextFieldExt txtField;

		// These carry the current nesting target from one item to the next: a later flagged item
		// goes into the latest panel or tab page, and a later flagged panel or tab panel goes into
		// the latest scroll pane.
		pnl = null;
		cnt = null;
		tabPanel = null;

		int itemN = fdata.getItemNum();
		// The table is sized to the item count so that index j always matches item j; skipped
		// items leave their slot null.
		objTBL = new Object[itemN];
		objN = itemN;
		// Consecutive checkboxes share one CheckboxGroup, and a new group is created only when a
		// non-negative group number differs from the previous one; group numbers 0,0,1,0 give
		// three groups, because the return to 0 starts a fresh one.
		int mchkno = -1;
		CheckboxGroup chkg = null;

		for (int j=0; j<itemN; j++) {
			Object item = fdata.getItemObject(j);
			if (item == null) continue;		// No Data

			int tno = fdata.getItemType(j);
			String mylo = fdata.getItemPanelPosition(j);
			boolean fopn = fdata.isItemPanelOn(j);
			String nam = fdata.getItemName(j);
			// An empty position string becomes a null layout constraint when the component is
			// added.
			if ("".equals(mylo)) mylo = null;		// Empty position as null
			boolean fhead = fdata.isItemHeader(j);
			short tio = fdata.getItemTabIndex(j);

			switch (tno) {

			case APSFormData.LABEL:		// Label
				label = ((APSFdLabel) item).makeObject(nam);
				// The item nests only when it is flagged and a panel already exists; otherwise it
				// goes to the header or container and counts toward that area's extent, which
				// nested items never do.
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, label, mylo);
				} else {
					if (fhead) {
						app.add(label);
					} else {
						this.add(label);
					}
					// Records the right and bottom edges from the bounds the component has right
					// now, widening the header or container extent.
					setWidHig(fhead, label);
				}
				objTBL[j] = label;
				break;

			case APSFormData.LINKTEXT:		// Link text
				APSFdLinkText mlink = (APSFdLinkText) item;
				link = mlink.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, link, mylo);
				} else {
					if (fhead) {
						app.add(link);
					} else {
						this.add(link);
					}
					setWidHig(fhead, link);
				}
				// Registers the form as action listener only when the item data asks for events.
				if (mlink.event) {
					link.addActionListener(app);
				}
				objTBL[j] = link;
				break;

			case APSFormData.BUTTON:		// Button
				APSFdButton mbtn = (APSFdButton) item;
				btn = mbtn.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, btn, mylo);
				} else {
					if (fhead) {
						app.add(btn);
					} else {
						this.add(btn);
					}
					setWidHig(fhead, btn);
				}
				if (mbtn.event) {
					btn.addActionListener(app);
				}
				objTBL[j] = btn;
				break;

			case APSFormData.IMAGEBUTTON:		// Image button
				APSFdImageButton mibtn = (APSFdImageButton) item;
				ImageButton ibtn = mibtn.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, ibtn, mylo);
				} else {
					if (fhead) {
						app.add(ibtn);
					} else {
						this.add(ibtn);
					}
					setWidHig(fhead, ibtn);
				}
				if (mibtn.event) {
					ibtn.addActionListener(app);
				}
				objTBL[j] = ibtn;
				break;

			case APSFormData.IMAGEBOX:		// Image box
				APSFdImageBox mimg = (APSFdImageBox) item;
				image = mimg.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, image, mylo);
				} else {
					if (fhead) {
						app.add(image);
					} else {
						this.add(image);
					}
					setWidHig(fhead, image);
				}
				objTBL[j] = image;
				break;

			case APSFormData.SCROLLPANE:		// Scroll pane
				APSFdScrollPane mscr = (APSFdScrollPane) item;
				// A scroll pane is never nested itself, and it becomes the container for later
				// flagged panels and tab panels.
				cnt = mscr.makeObject(nam);
				if (fhead) {
					app.add(cnt);
				} else {
					this.add(cnt);
				}
				setWidHig(fhead, cnt);
				objTBL[j] = cnt;
				break;

			case APSFormData.TEXTFIELD:		// Text field
				APSFdTextField mtxf = (APSFdTextField) item;
				txtField = mtxf.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, txtField, mylo);
				} else {
					if (fhead) {
						app.add(txtField);
					} else {
						this.add(txtField);
					}
					setWidHig(fhead, txtField);
				}
				// Text fields with an input type get an immediate format check, and the shared
				// helper keeps checking them on focus changes.
				if (txtField.getInputType() != TextFieldExt.INPUTTYPE_NON) {
					textTypeCls.checkInputType(txtField);
					txtField.addFocusListener(textTypeCls);
				}
				// Focus events reach the form when either flag is set, and the value-change flag
				// also switches the field to raise its change event on focus loss.
				if ((mtxf.eventFocus)||(mtxf.eventFocusChangeValue)) {
					txtField.addFocusListener(app);
				}
				if (mtxf.eventFocusChangeValue) {
					txtField.setChangeValueFocusLostEvent(true);
				}
				if (mtxf.eventEnterKey) {
					txtField.addKeyListener(app);
				}
				objTBL[j] = txtField;
				break;

			case APSFormData.TEXTAREA:		// Text area
				APSFdTextArea mtxa = (APSFdTextArea) item;
				txtArea = mtxa.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, txtArea, mylo);
				} else {
					if (fhead) {
						app.add(txtArea);
					} else {
						this.add(txtArea);
					}
					setWidHig(fhead, txtArea);
				}
				if (mtxa.eventFocus) {
					txtArea.addFocusListener(app);
				}
				objTBL[j] = txtArea;
				break;

			case APSFormData.SELECTLIST:		// Select list
				APSFdSelectList msls = (APSFdSelectList) item;
				mList = msls.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, mList, mylo);
				} else {
					if (fhead) {
						app.add(mList);
					} else {
						this.add(mList);
					}
					setWidHig(fhead, mList);
				}
				// Each select list sub-part (text, button, link) is wired to the form only when
				// its own flag is set.
				if ((msls.eventTextFocus)||(msls.eventFocusChangeValue)) {
					mList.addTextFocusListener(app);
				}
				if (msls.eventFocusChangeValue) {
					mList.setChangeValueFocusLostEvent(true);
				}
				if (msls.eventTextEnterKey) {
					mList.addTextKeyListener(app);
				}
				if (msls.eventButton) {
					mList.addButtonActionListener(app);
				}
				if (msls.eventLink) {
					mList.addLinkActionListener(app);
				}
				objTBL[j] = mList;
				break;

			case APSFormData.CHOICE:		// Choice
				APSFdChoice mchs = (APSFdChoice) item;
				choice = mchs.makeObject(nam);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, choice, mylo);
				} else {
					if (fhead) {
						app.add(choice);
					} else {
						this.add(choice);
					}
					setWidHig(fhead, choice);
				}
				if (mchs.event) {
					choice.addItemListener(app);
				}
				objTBL[j] = choice;
				break;

			case APSFormData.CHECKBOX:		// Check box
				APSFdCheckbox mchk = (APSFdCheckbox) item;
				if ((mchk.groupNo >= 0)&&(mchkno != mchk.groupNo)) {
					mchkno = mchk.groupNo;
					chkg = new CheckboxGroup();
				}
				chk = mchk.makeObject(nam, chkg);
				if ((fopn)&&(pnl != null)) {
					addToPanel(pnl, tabPanel, tio, chk, mylo);
				} else {
					if (fhead) {
						app.add(chk);
					} else {
						this.add(chk);
					}
					setWidHig(fhead, chk);
				}
				if (mchk.event) {
					chk.addItemListener(app);
				}
				objTBL[j] = chk;
				break;

			case APSFormData.PANEL:		// Panel
				APSFdPanel mpnl = (APSFdPanel) item;
				pnl = mpnl.makeObject(nam);
				// A new plain panel clears the tab pages, so later items stop going into a
				// previous tab panel's pages.
				tabPanel = null;
				if ((fopn)&&(cnt != null)) {
					cnt.add(pnl);
				} else {
					if (fhead) {
						app.add(pnl);
					} else {
						this.add(pnl);
					}
					setWidHig(fhead, pnl);
				}
				objTBL[j] = pnl;
				break;

			case APSFormData.TABPANEL:		// Tab panel
				APSFdTabPanel mtab = (APSFdTabPanel) item;
				mTabPanel = mtab.makeObject(nam);
				// One page is created per tab name, and the page index matches the tab index that
				// items give to addToPanel.
				if (mtab.tabNames != null) {
					int n = mtab.tabNames.length;
					tabPanel = new Panel[n];
					for (int i=0; i<n; i++) {
						tabPanel[i] = mTabPanel.addTab(mtab.tabNames[i]);
					}
				} // End of if(tabNames != null)
				if ((fopn)&&(cnt != null)) {
					cnt.add(mTabPanel);
				} else {
					if (fhead) {
						app.add(mTabPanel);
					} else {
						this.add(mTabPanel);
					}
					setWidHig(fhead, mTabPanel);
				}
				objTBL[j] = mTabPanel;
				// The tab panel becomes the current panel, so a flagged item whose tab index is
				// out of range is added to the tab panel itself.
				pnl = mTabPanel;
				break;

			default:
				objTBL[j] = null;
				break;
			} // End of switch
		} // End of for

		// Initial tab selection runs in a second pass, after every component exists; selTabNo is
		// used here as a zero-based index, while updateDisplay subtracts one from it.
		for (int j=0; j<itemN; j++) {
			int tno = fdata.getItemType(j);
			if (tno == APSFormData.TABPANEL) {
				Object item = fdata.getItemObject(j);
				if ((item != null)&&(objTBL[j] != null)) {
					APSFdTabPanel mtab = (APSFdTabPanel) item;
					mTabPanel = (TabPanel) objTBL[j];
					if (mtab.selTabNo >= 0) {
						mTabPanel.selectTab(mtab.selTabNo);
					}
				}
			}
		}
	} // end of initialDisplay()

	private void addToPanel(Panel pnl, Panel[] tabPanel, short tio,
	  Component cmp, String mylo) {

		// The tab index chooses a page only when it is within range; with three pages, index 3 or
		// -1 falls back to the current panel.
		if ((tio >= 0)&&(tabPanel != null)&&
		  (tio < tabPanel.length)) {
			tabPanel[tio].add(cmp, mylo);
		} else {
			pnl.add(cmp, mylo);
		}
	}

//==============================================================================
//
//		public void updateDisplay(APSFormData fdata)
//
//------------------------------------------------------------------------------
//<内容>
//		コンポーネントの一括設定を行う
//
//------------------------------------------------------------------------------
//<引数>
//		APSFormData fdata		フォームデータクラス (IN)
//
//------------------------------------------------------------------------------
//<戻り値>
//		なし
//
//==============================================================================
	public void updateDisplay(APSFormData fdata) {

		Button btn;
		Checkbox chk;
		Choice choice;
		ImageBox image;
		Label label;
		LinkText link;
		int tblNo;
		SelectList mList;
		TabPanel mTabPanel;
		TextAreaExt txtArea;
		TextFieldExt txtField;

		int itemN = fdata.getItemNum();

		// Items are matched to components by name, not by index, so the item order may differ from
		// initialDisplay; a name with no match is skipped, and scroll panes have no case here.
		for (int j=0; j<itemN; j++) {
			Object item = fdata.getItemObject(j);
			if (item == null) continue;		// No Data

			int tno = fdata.getItemType(j);
			String nam = fdata.getItemName(j);
			tblNo = getTblNo(nam);
			if (tblNo < 0) continue;		// No Name

			switch (tno) {

			case APSFormData.LABEL:		// Label
				APSFdLabel mlbl = (APSFdLabel) item;
				// The cast assumes the named component was built from the same item type.
				label = (Label) objTBL[tblNo];
				mlbl.setObject(label);
				break;

			case APSFormData.LINKTEXT:		// Link text
				APSFdLinkText mlink = (APSFdLinkText) item;
				link = (LinkText) objTBL[tblNo];
				mlink.setObject(link);
				break;

			case APSFormData.BUTTON:		// Button
				APSFdButton mbtn = (APSFdButton) item;
				btn = (Button) objTBL[tblNo];
				mbtn.setObject(btn);
				break;

			case APSFormData.IMAGEBUTTON:		// Image button
				APSFdImageButton mibtn = (APSFdImageButton) item;
				ImageButton ibtn = (ImageButton) objTBL[tblNo];
				mibtn.setObject(ibtn);
				break;

			case APSFormData.IMAGEBOX:		// Image box
				APSFdImageBox mimg = (APSFdImageBox) item;
				image = (ImageBox) objTBL[tblNo];
				mimg.setObject(image);
				break;

			case APSFormData.TEXTFIELD:		// Text field
				APSFdTextField mtxf = (APSFdTextField) item;
				txtField = (TextFieldExt) objTBL[tblNo];
				mtxf.setObject(txtField);
				// The new value is reformatted right away; the focus listener attached in
				// initialDisplay stays in place.
				if (txtField.getInputType() != TextFieldExt.INPUTTYPE_NON) {
					textTypeCls.checkInputType(txtField);
				}
				break;

			case APSFormData.TEXTAREA:		// Text area
				APSFdTextArea mtxa = (APSFdTextArea) item;
				txtArea = (TextAreaExt) objTBL[tblNo];
				mtxa.setObject(txtArea);
				break;

			case APSFormData.SELECTLIST:		// Select list
				APSFdSelectList msls = (APSFdSelectList) item;
				mList = (SelectList) objTBL[tblNo];
				msls.setObject(mList);
				break;

			case APSFormData.CHOICE:		// Choice
				APSFdChoice mchs = (APSFdChoice) item;
				choice = (Choice) objTBL[tblNo];
				mchs.setObject(choice);
				break;

			case APSFormData.CHECKBOX:		// Check box
				APSFdCheckbox mchk = (APSFdCheckbox) item;
				chk = (Checkbox) objTBL[tblNo];
				mchk.setObject(chk);
				break;

			case APSFormData.PANEL:		// Panel
				APSFdPanel mpnl = (APSFdPanel) item;
				mpnl.setObject((Panel) objTBL[tblNo]);
				break;

			case APSFormData.TABPANEL:		// Tab panel
				APSFdTabPanel mtab = (APSFdTabPanel) item;
				mTabPanel = (TabPanel) objTBL[tblNo];
				mtab.setObject(mTabPanel);
				// selTabNo counts from 1 here, so 2 selects the tab at index 1 and 0 leaves the
				// selection unchanged.
				if (mtab.selTabNo >= 1) {
					mTabPanel.selectTab(mtab.selTabNo - 1);
				}
				break;
			} // End of switch
		} // End of for
	}

//==============================================================================
//
//		public APSFormData getItemValue(APSFormData fdata)
//
//------------------------------------------------------------------------------
//<内容>
//		コンポーネントのり値を取り出す
//
//------------------------------------------------------------------------------
//<引数>
//		APSFormData fdata		フォームデータクラス (IN)
//								出力データセット先
//
//------------------------------------------------------------------------------
//<戻り値>
//		APSFormData				値を設定したフォームデータクラス
//
//==============================================================================
	public APSFormData getItemValue(APSFormData fdata) {

		Checkbox chk;
		Choice choice;
		Label label;
		int tblNo;
		SelectList mList;
		TextAreaExt txtArea;
		TextFieldExt txtField;

		int itemN = fdata.getItemNum();

		// Item objects are not checked here; any item whose name matches a component gets a value,
		// and types without a case, such as buttons or panels, get an empty string.
		for (int j=0; j<itemN; j++) {

			int tno = fdata.getItemType(j);
			String nam = fdata.getItemName(j);
			tblNo = getTblNo(nam);
			if (tblNo < 0) continue;		// No Name

			switch (tno) {

			case APSFormData.LABEL:		// Label
				label = (Label) objTBL[tblNo];
				fdata.setItemValue(j, label.getText());
				break;

			case APSFormData.TEXTFIELD:		// Text field
				txtField = (TextFieldExt) objTBL[tblNo];
				// The text field value is stored with its commas removed by the shared helper.
				fdata.setItemValue(j, textTypeCls.getTextAndDeleteComma(txtField));
				break;

			case APSFormData.TEXTAREA:		// Text area
				txtArea = (TextAreaExt) objTBL[tblNo];
				fdata.setItemValue(j, txtArea.getText());
				break;

			case APSFormData.CHOICE:		// Choice
				// A choice yields two strings: the selected text, or "" when nothing is selected,
				// and the selected index as text, which AWT reports as -1 when nothing is
				// selected.
				String[] sval = new String[2];
				choice = (Choice) objTBL[tblNo];
				String pstr = choice.getSelectedItem();
				if (pstr == null) pstr = "";
				sval[0] = pstr;
				pstr= String.valueOf(choice.getSelectedIndex());
				sval[1] = pstr;
				fdata.setItemValueArray(j, sval);
				break;

			case APSFormData.CHECKBOX:		// Check box
				chk = (Checkbox) objTBL[tblNo];
				if (chk.getState()) {
					fdata.setItemValue(j, "true");
				} else {
					fdata.setItemValue(j, "false");
				}
				break;

			case APSFormData.SELECTLIST:		// Select list
				mList = (SelectList) objTBL[tblNo];
				String[] lval = mList.getKeyValue();
				// With no key values only the list text is stored; otherwise the array holds the
				// text, then each key, then the link URL, so two keys give four elements.
				if ((lval == null)||(lval.length < 1)) {
					fdata.setItemValue(j, mList.getText());
				} else {				// Data ON
					String[] sval2 = new String[lval.length+2];
					sval2[0] = mList.getText();
					for (int i=0; i<lval.length; i++) {
						sval2[i+1] = lval[i];
					}
					sval2[lval.length+1] = mList.getLinkURL();
					fdata.setItemValueArray(j, sval2);
				}
				break;

			default:
				fdata.setItemValue(j, "");
				break;
			} // End of switch
		} // End of for
		return fdata;
	}

//==============================================================================
//
//		public Component getObjectFromName(String item)
//
//------------------------------------------------------------------------------
//<内容>
//		コンポーネント名からコンポーネントを取り出す
//
//------------------------------------------------------------------------------
//<引数>
//		String item				コンポーネント名称 (IN)
//
//------------------------------------------------------------------------------
//<戻り値>
//		Component				該当するコンポーネント (なければ null)
//
//==============================================================================
	public Component getObjectFromName(String item) {

		String mynam;

		// Returns the first component, in table order, whose name equals item; null when item is
		// null or nothing matches.
		if (item == null) return null;
		for (int i=0; i<objN; i++) {
			if (objTBL[i] == null) continue;
			Component mycmp = (Component) objTBL[i];
			mynam = mycmp.getName();
			if (item.compareTo(mynam) == 0) return mycmp;
		}
		return null;
	}

	private int getTblNo(String item) {

		String mynam;

		// Same scan as getObjectFromName, but it returns the table index, or -1 when there is no
		// match.
		if (item == null) return -1;
		for (int i=0; i<objN; i++) {
			if (objTBL[i] == null) continue;
			Component mycmp = (Component) objTBL[i];
			mynam = mycmp.getName();
			if (item.compareTo(mynam) == 0) return i;
		}
		return -1;
	}

	private void setWidHig(boolean fhead, Component com) {

		int mwid;
		int mhig;

		Rectangle mrect = com.getBounds();

		// The far edge is the origin plus the size; bounds at x 10 and width 80 give 90, which
		// replaces widHd only if widHd is smaller.
		if (fhead) {				// Header Layout For Frame
			mwid = mrect.x + mrect.width;
			if (mwid > widHd) {
				widHd = mwid;
			}
			mhig = mrect.y + mrect.height;
			if (mhig > higHd) {
				higHd = mhig;
			}
		} else {					// Container Layout For Panel
			mwid = mrect.x + mrect.width;
			if (mwid > widCo) {
				widCo = mwid;
			}
			mhig = mrect.y + mrect.height;
			if (mhig > higCo) {
				higCo = mhig;
			}
		}
	}

//==============================================================================
//
//		public	int getWidHeader()
//				int getHigHeader()
//				int getWidContainer()
//				int getHigContainer()
//
//------------------------------------------------------------------------------
//<内容>
//		表示領域の大きさを求める
//
//------------------------------------------------------------------------------
//<引数>
//		なし
//
//------------------------------------------------------------------------------
//<戻り値>
//		int						表示領域の幅または高さ
//
//==============================================================================
	public	int getWidHeader() { return widHd; }
	/**
	 * These are maxima over directly added components only, so nested components never enlarge
	 * them.
	 */
	public	int getHigHeader() { return higHd; }
	public	int getWidContainer() { return widCo; }
	public	int getHigContainer() { return higCo; }
}
