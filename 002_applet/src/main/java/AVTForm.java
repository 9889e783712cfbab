/*
 * Applet that opens a server session, receives a form description, shows it in a scroll pane and
 * sends user actions to the server as events. Each listener builds an APSEventPostData and passes
 * it to entryEventAction, which sends it through the session and hands the returned action list to
 * procEventAction. That method redraws the form, shows messages, opens URLs, or lays an
 * AvtListPanel over the applet. While that overlay exists (LP non-null), listeners send list
 * events instead of form events. Actions that ask for input data resend the same event with the
 * values attached and process the reply recursively.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Adjustable;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.LayoutManager;
import java.awt.ScrollPane;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSFormStart;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSMessageData;
import kcr.client.applet.APSUrlLinkData;
import kcr.client.applet.LinkText;
import kcr.client.applet.PopupMessage;
import kcr.client.applet.SelectList;

public class AVTForm extends Applet
	implements ActionListener,KeyListener,FocusListener,MouseListener,ItemListener{

	/**
	 * Sent to the server as the client version when the session starts.
	 */
	static final	String	ver="1.00";
	int			thisWidth,thisHeight;

	AvtSession	session;
	APSFormStart	formStart;
	AvtFormPanel	FP;
	/**
	 * Holds the form panel and supplies its scrollbars; created only when the initial form data
	 * arrives.
	 */
	ScrollPane	basePanel;	/* 基準パネル */

	/**
	 * List overlay shown on top of the form; null when no list is open, and most listeners branch
	 * on this.
	 */
	AvtListPanel	LP;
	/**
	 * True for a normal selectable list, false for a message list, which gets no mouse listener,
	 * no redraws and no search requests.
	 */
	boolean		isLP;

	Cursor	curWait,curNorm;


// --------- アプレット初期化処理

	public void init(){

/* 初期化 */
		Dimension	dim=getSize();
		// The applet's size at init is used for the scroll pane's width and height and for the
		// list overlay bounds.
		thisWidth=dim.width;
		thisHeight=dim.height;
		String	host=AvtFormListLib.getHostAddr(this,getParameter("hosturl"));
		String	servlet=getParameter("servlet");
		curWait=new Cursor(Cursor.WAIT_CURSOR);
		curNorm=new Cursor(Cursor.DEFAULT_CURSOR);

/* サーバー接続 */
		setCursor(curWait);
		// Opens a session with the host and servlet from the page parameters.
		session=new AvtSession(host,servlet,true,getParameter("charset"));
		String	zip=getParameter("zip");
		// Compression is enabled only for the exact values "on" or "ON"; any other value leaves
		// the session default.
		if(zip!=null&&(zip.compareTo("on")==0||zip.compareTo("ON")==0)) session.setUseZip(true);

/* セッション開始 */
		formStart=(APSFormStart)session.startSession(getParameter("sid"),ver);
		// A failed start only shows an error popup; init still goes on and asks for the form data.
		if(formStart==null){
			String	errmsg="Server Data Recive Error("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}

/* 画面情報受信 */
		String	key[]=new String[9];
		// Record keys come from parameters reckey1 to reckey9; a missing parameter leaves null in
		// its slot.
		for(int i=0;i<9;i++) key[i]=getParameter("reckey"+(i+1));
		APSFormData	form=(APSFormData)session.reciveInitialData(getParameter("formpath"),key,getParameter("opt"));

/* 初期画面表示 */
		FP=new AvtFormPanel(this);			// フォームパネルの作成
		// Without form data no scroll pane is built, so the applet shows only the error popup.
		if(form!=null){
			FP.initialDisplay(form);
			basePanel=new ScrollPane(ScrollPane.SCROLLBARS_AS_NEEDED);	// 基準パネル
			basePanel.setName("SysBaseScrollPanel");	// 基準パネル名称設定
			Adjustable	vsb=basePanel.getVAdjustable();	// 基準パネル垂直スクロール取得
			Adjustable	hsb=basePanel.getHAdjustable();	// 基準パネル水平スクロール取得
			vsb.setUnitIncrement(form.getScrollY());	// 垂直スクロール単位設定
			hsb.setUnitIncrement(form.getScrollX());	// 水平スクロール単位設定
			basePanel.add(FP);				// 基準パネルへフォームパネル追加
			int	hig=thisHeight;
			LayoutManager	layout=getLayout();		// レイアウト取得
			// With a layout manager the scroll pane height is reduced by twice the applet's
			// preferred layout height; without one it is placed by hand below the form header.
			if(layout!=null)
			{
				Dimension	dim2=layout.preferredLayoutSize(this);
				hig-=dim2.height*2;
			}
			else
			{	
				int	spaceY=form.getHeaderSpaceY();
				// The header gap counts only when a header exists; for example, a height of 600
				// with header 40 and gap 10 gives a pane 550 high placed at y=50.
				if(FP.getHigHeader()<=0) spaceY=0;		// ヘッダーが無ければ余白なし
				FP.setSize(FP.getWidContainer(),FP.getHigContainer()+form.getBottomSpaceY());	// フォームパネルのサイズ設定
				hig-=FP.getHigHeader()+spaceY;
				basePanel.setLocation(0,FP.getHigHeader()+spaceY);
			}
			add(basePanel);
			basePanel.setSize(thisWidth,hig);
		}
		else{
			String	errmsg="Server Data Recive Error("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}
		LP=null;

		setCursor(curNorm);
	}

// --------- アプレット開始／停止処理

	public void start(){

		// The server chooses which lifecycle calls it wants to hear about through the flags in the
		// start reply.
		if(formStart!=null&&formStart.isMethodStart){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"start",null);
			entryEventAction(event);
		}
	}

	public void stop(){

		if(formStart!=null&&formStart.isMethodStop){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"stop",null);
			entryEventAction(event);
		}
	}

	public void destroy(){

		if(formStart!=null&&formStart.isMethodDestroy){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"destroy",null);
			entryEventAction(event);
		}
	}

// --------- イベントアクション処理

	private void entryEventAction(APSEventPostData event){

		// The wait cursor covers the server round trip and all processing of the reply, including
		// any nested resends.
		setCursor(curWait);
		APSEventAction	action=session.sendEvent(event);
		procEventAction(event,action);
		action=null;
		setCursor(curNorm);
	}

	/**
	 * Walks the server's action list in order and applies each entry; a null action list means the
	 * send failed and only shows an error.
	 */
	private void procEventAction(APSEventPostData event,APSEventAction action){

		if(action!=null){
			int	num=action.getActionNum();
			for(int i=0;i<num;i++){
				int		type=action.getActionType(i);
				Object	object=action.getActionObject(i);

				switch(type){
					case APSEventAction.ACTIONTYPE_FORMREDRAW :	// フォーム更新表示
						FP.updateDisplay((APSFormData)object);
						break;

					case APSEventAction.ACTIONTYPE_MESSAGE :	// メッセージ表示
						APSMessageData	msg=(APSMessageData)object;
						switch(msg.getMsgType()){
							case 0 :	// ステータス表示
								super.showStatus(msg.getNote());
								break;

							case 1 :	// ポップアップ表示
								PopupMessage	popup=new PopupMessage(msg.getTitle(),msg.getNote());
								popup.setNoteBackground(msg.getBgColor());
								popup.setNoteForeground(msg.getFgColor());
								popup.drawPopup();
								break;
						}
						break;

					case APSEventAction.ACTIONTYPE_LIST_OPEN :	// リスト表示
					case APSEventAction.ACTIONTYPE_MESSAGELIST_OPEN :	// 下線なしリスト表示
						// An open request is ignored while a list is already shown, so only one
						// overlay can exist.
						if(LP==null){
							APSListData	list=(APSListData)object;
							isLP=true;
							if(type==APSEventAction.ACTIONTYPE_MESSAGELIST_OPEN){
								list.setUnderLine(false);	//下線処理がされないように変更する
								isLP=false;
							}
							// The form components are hidden before the overlay is added, so the
							// overlay stays visible.
							visibleOnOff(false);
							LP=new AvtListPanel(0,0,thisWidth,thisHeight,isLP);
							add(LP,0);
							LP.drawList(list,this,0);
							if(isLP) LP.addMouseListener(this);
						}
						break;

					case APSEventAction.ACTIONTYPE_LIST_REDRAW :	// リスト再表示
						// Redraws apply only to a selectable list that is currently open.
						if(LP!=null&&isLP){
							APSListData	list=(APSListData)object;
							LP.drawList(list,this,0);
						}
						break;

					case APSEventAction.ACTIONTYPE_LIST_CLOSE :	// リスト終了
					case APSEventAction.ACTIONTYPE_MESSAGELIST_CLOSE :
						// Removing the overlay and then showing all remaining components brings
						// the form back.
						if(LP!=null){
							setCursor(curNorm);
							remove(LP);

							visibleOnOff(true);
							if(isLP) LP.removeMouseListener(this);
							LP=null;
						}
						break;

					case APSEventAction.ACTIONTYPE_FORMINPUTDATA_REQUEST :	// フォーム入力値送信
					{
						APSFormData	formData=(APSFormData)object;
						APSFormData	sendData=FP.getItemValue(formData);
						APSEventPostData sendEvent=event;
						// ANDINPUTVALUE is added only when the type is still below it, so a resent
						// event is never flagged twice.
						if(sendEvent.getActionType()<APSEventAction.ANDINPUTVALUE) sendEvent.setActionType(sendEvent.getActionType()+APSEventAction.ANDINPUTVALUE);
						sendEvent.setFormData(sendData);
						APSEventAction	sendAction=session.sendEvent(sendEvent);
						// The form data is detached after sending, so the reused event object does
						// not carry it into later sends.
						sendEvent.setFormData(null);
						procEventAction(sendEvent,sendAction);
						sendAction=null;
						// Returning stops the rest of this action list; the recursive call has
						// already handled the server's reply to the resend.
						return;
					}

					case APSEventAction.ACTIONTYPE_LISTSEARCHDATA_REQUEST :	// リスト検索値送信
						if(LP!=null&&isLP){
							int	gid=((APSFormData)object).getItemType(0);
							// Only the second column of each search row is sent, one value per row
							// in row order.
							String key[][]=LP.getSearchText(gid);
							int	len=key.length;
							APSFormData	val=new APSFormData(len);
							for(int t=0;t<len;t++) val.setItemValue(t,key[t][1]);
							APSEventPostData sendEvent=event;
							if(sendEvent.getActionType()<APSEventAction.ANDINPUTVALUE) sendEvent.setActionType(sendEvent.getActionType()+APSEventAction.ANDINPUTVALUE);
							sendEvent.setFormData(val);
							APSEventAction	sendAction=session.sendEvent(sendEvent);
							sendEvent.setFormData(null);
							procEventAction(sendEvent,sendAction);
							sendAction=null;
						}
						break;

					case APSEventAction.ACTIONTYPE_OPENURL :	// URLリンク表示
						APSUrlLinkData	url=(APSUrlLinkData)object;
						// A missing or empty address opens nothing.
						if(url.address!=null&&url.address.compareTo("")!=0){
							String addr=url.address;
							try{
								AppletContext	acontext=getAppletContext();
								String	targetName=url.target;
								// With no target the document opens in a new window; a relative
								// address is first joined to the applet's codebase.
								if(targetName==null||targetName.compareTo("")==0) targetName="_blank";
								addr=AvtFormListLib.getHostAddr(this,addr);
								acontext.showDocument(new URL(addr),targetName);
							}
							catch(MalformedURLException e){
								AvtFormListLib.printErrmsg(e+":-ERR URL "+addr);
							}
						}
						break;
				}
				// Later entries in the list are skipped once an action of this kind has been
				// handled.
				if(type>=APSEventAction.ACTIONTYPE_ENDOFACTION) break;	// サーバー送信を伴うアクションで終了
			}
		}
		else{
			String	errmsg="Server Data Recive Error ("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}
	}

// --------- リスト表示切替時、アプレット上の全コンポーネントのvisible状態をセットする

	private void visibleOnOff(boolean onoff){

		// Affects every child of the applet, which includes the list overlay when it is present.
		Component	cmp[]=getComponents();
		for(int i=0;i<cmp.length;i++) cmp[i].setVisible(onoff);
		cmp=null;
	}

// --------- イベントリスナー処理

	public void actionPerformed(ActionEvent event){

		// Components are told apart by class name; link text is opened in the browser without any
		// server event.
		if(LP==null){	/* リスト表示以外 */
			int		type=APSEventAction.BUTTONPRESS;
			Component	comp=(Component)event.getSource();
			String eclass=event.getSource().getClass().getName();
			if(eclass.indexOf("LinkText")>=0){
				LinkText	link=(LinkText)comp;
				String	url=link.getURL();
				if(url!=null&&url.compareTo("")!=0){
					try{
						AppletContext	acontext=getAppletContext();
						String	targetName=link.getTarget();
						if(targetName==null||targetName.compareTo("")==0) targetName="_blank";
						url=AvtFormListLib.getHostAddr(this,url);
						acontext.showDocument(new URL(url),targetName);
					}	
					catch(MalformedURLException e){
						AvtFormListLib.printErrmsg(e+":-ERR URL "+url);
					}
				}
			}
			else{
				APSEventPostData	eventData=new APSEventPostData(type,comp.getName(),null);
				entryEventAction(eventData);
			}
		}
		else{	/* リスト表示中 */
			int	type=APSEventAction.WINDOWLISTPRESS;
			if(!isLP) type=APSEventAction.WINDOWMESSAGEPRESS;
			// While a list is shown, the command string of the button is sent as the event value.
			APSEventPostData	eventData=new APSEventPostData(type,event.getActionCommand(),null);
			entryEventAction(eventData);
		}
	}

	public void itemStateChanged(ItemEvent event){

		// Choice and checkbox changes are sent only while no list is open; the new index or
		// "true"/"false" goes in event value slot 1.
		if(LP==null){	/* リスト表示以外 */
			Component	source=(Component)event.getSource();
			String eclass=event.getSource().getClass().getName();
			if(eclass.indexOf("Choice")>=0){
				Choice	choice=(Choice)event.getSource();
				int	type=APSEventAction.CHOICECHANGE;
				APSEventPostData	eventData=new APSEventPostData(type,source.getName(),null);
				eventData.setEventValue(1,String.valueOf(choice.getSelectedIndex()));
				entryEventAction(eventData);
			}
			if(eclass.indexOf("Checkbox")>=0){
				int	type=APSEventAction.CHECKBOXCHANGE;
				APSEventPostData	eventData=new APSEventPostData(type,source.getName(),null);
				if(event.getStateChange()==ItemEvent.SELECTED) eventData.setEventValue(1,"true");
				else eventData.setEventValue(1,"false");
				entryEventAction(eventData);
			}
		}
	}

	public void keyTyped(KeyEvent event){}
	public void keyReleased(KeyEvent event){}
	public void keyPressed(KeyEvent event){
		// Only the Enter key sends an event; other keys are ignored.
		if(event.getKeyCode()==KeyEvent.VK_ENTER){
			Component	comp=(Component)event.getSource();
			int	type=APSEventAction.TEXTENTERKEY;
			APSEventPostData	eventData=new APSEventPostData(type,comp.getName(),null);
			entryEventAction(eventData);
		}
	}

	/**
	 * Every focus gain on a listened component sends its name to the server and waits for the
	 * reply.
	 */
	public void focusGained(FocusEvent event){
		Component	comp=(Component)event.getSource();
		int	type=APSEventAction.TEXTGETFOCUS;
		APSEventPostData	eventData=new APSEventPostData(type,comp.getName(),null);
		entryEventAction(eventData);
	}

	public void focusLost(FocusEvent event){		
		Component	comp=(Component)event.getSource();
		String	compName=comp.getName();

		// The prefix is 17 characters long, so the substring is the select list's own name;
		// leaving its text field clears all nine key values locally and sends nothing.
		if(compName.startsWith("[SelectList:Text]")){	// 選択リストの場合、選択を外す
			String	objName=compName.substring(17);
			SelectList	sl=(SelectList)FP.getObjectFromName(objName);
			if(sl.getSelectType()==SelectList.SELECTTYPE_SELECTONLY) sl.setText(null);

			String	key[]=new String[9];
			for(int i=0;i<9;i++) key[i]=null;
			sl.setKeyValue(key);
		}
		else{	// フォーカスアウト送信
			int	type=APSEventAction.TEXTLOSTFOCUS;
			APSEventPostData	eventData=new APSEventPostData(type,comp.getName(),null);
			entryEventAction(eventData);
		}
	}

	public void mousePressed(MouseEvent event){

		if(LP!=null&&event.getSource()==LP&&isLP){
			int lineNo=LP.getSelectNo(event.getX(),event.getY());
			// A negative row number means the press missed every row; otherwise the row is mapped
			// to its list index before sending.
			if(lineNo>=0){
				LP.setCursor(curNorm);
				int type=APSEventAction.WINDOWLISTPRESS;
				APSEventPostData	eventData=new APSEventPostData(type,String.valueOf(LP.getIndex(lineNo)),null);
				entryEventAction(eventData);
			}
		}
	}

	public void mouseEntered(MouseEvent event){}
	public void mouseExited(MouseEvent event){}
	public void mouseReleased(MouseEvent event){}
	public void mouseClicked(MouseEvent event){}
}
