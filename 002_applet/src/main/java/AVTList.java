/*
 * Applet that shows a server-provided list on its own, using the same session and event round trip
 * as the form applet. Init starts the session, receives the list data and draws it in an
 * AvtListPanel that fills the applet. Button actions and row presses send WINDOWLISTPRESS events
 * through entryEventAction. procEventAction handles messages, list redraws, search value requests
 * and URL openings from the reply, and ignores any other action type.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.net.MalformedURLException;
import java.net.URL;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSListStart;
import kcr.client.applet.APSMessageData;
import kcr.client.applet.APSUrlLinkData;
import kcr.client.applet.PopupMessage;

public class AVTList extends Applet
	implements ActionListener,MouseListener{
	
	static final	String		ver="1.00";
	int			thisWidth,thisHeight;
	
	AvtSession	session;
	/**
	 * Start reply from the server; its flags decide which lifecycle calls are reported back.
	 */
	APSListStart	listStart;
	AvtListPanel	LP;

	Cursor	curWait,curNorm;

	
// --------- アプレット初期化処理

	public void init(){
		
/* 初期化 */
		Dimension	dim=getSize();
		thisWidth=dim.width;
		thisHeight=dim.height;
		String	host=AvtFormListLib.getHostAddr(this,getParameter("hosturl"));
		String	servlet=getParameter("servlet");
		curWait=new Cursor(Cursor.WAIT_CURSOR);
		curNorm=new Cursor(Cursor.DEFAULT_CURSOR);
		
/* サーバー接続 */
		setCursor(curWait);
		// The session is built like the form applet's, but with the third argument false.
		session=new AvtSession(host,servlet,false,getParameter("charset"));
		String	zip=getParameter("zip");
		if(zip!=null&&(zip.compareTo("on")==0||zip.compareTo("ON")==0)) session.setUseZip(true);

/* セッション開始 */
		listStart=(APSListStart)session.startSession(getParameter("sid"),ver);
		if(listStart==null){
			String	errmsg="Server Data Recive Error("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}

/* 画面情報受信 */
		APSListData	list=(APSListData)session.reciveInitialData(getParameter("listpath"),null,getParameter("opt"));

/* 初期リスト表示 */
		setLayout(null);
		LP=new AvtListPanel(0,0,thisWidth,thisHeight,true);
		if(list!=null){
			// An initialization error reported by the server shows a popup in place of the list,
			// and the panel is never added.
			if(list.isInitError){
				PopupMessage	popup=new PopupMessage(list.initErrorTitle,list.initErrorNote);
				popup.setNoteBackground(Color.lightGray);
				popup.setNoteForeground(Color.red);
				popup.drawPopup();
			}
			else{
				add(LP,0);
				LP.drawList(list,this,1);
				LP.addMouseListener(this);
			}
		}
		else{
			String	errmsg="Server Data Recive Error("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}	
		
		setCursor(curNorm);
	}

// --------- アプレット開始／停止処理
	
	public void start(){

		if(listStart!=null&&listStart.isMethodStart){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"start",null);
			entryEventAction(event);
		}
	}
	
	public void stop(){

		if(listStart!=null&&listStart.isMethodStop){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"stop",null);
			entryEventAction(event);
		}
	}
	
	public void destroy(){

		if(listStart!=null&&listStart.isMethodDestroy){
			APSEventPostData	event=new APSEventPostData(APSEventAction.OVERWRITEMETHOD,"destroy",null);
			entryEventAction(event);
		}
	}

// --------- イベントアクション処理

	private void entryEventAction(APSEventPostData event){

		// The wait cursor stays on during the send and the handling of the whole reply.
		setCursor(curWait);
		APSEventAction	action=session.sendEvent(event);
		procEventAction(event,action);
		action=null;
		setCursor(curNorm);
	}
	
	private void procEventAction(APSEventPostData event,APSEventAction action){

		// A null action list means the send failed and only produces an error popup.
		if(action!=null){
			int	num=action.getActionNum();
			for(int i=0;i<num;i++){
				int		type=action.getActionType(i);
				Object	object=action.getActionObject(i);
			
				switch(type){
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
						
					case APSEventAction.ACTIONTYPE_LIST_REDRAW :	// リスト再表示
						if(LP!=null){
							APSListData	list=(APSListData)object;
							LP.drawList(list,this,1);
						}
						break;
					
					case APSEventAction.ACTIONTYPE_LISTSEARCHDATA_REQUEST :	// リスト検索値送信
						// The search values are read from the panel and the same event is resent
						// with them, with ANDINPUTVALUE added at most once.
						if(LP!=null){
							int	gid=((APSFormData)object).getItemType(0);
							String key[][]=LP.getSearchText(gid);
							int	len=key.length;
							APSFormData	val=new APSFormData(len);
							for(int t=0;t<len;t++) val.setItemValue(t,key[t][1]);
							APSEventPostData sendEvent=event;
							if(sendEvent.getActionType()<APSEventAction.ANDINPUTVALUE) sendEvent.setActionType(sendEvent.getActionType()+APSEventAction.ANDINPUTVALUE);
							sendEvent.setFormData(val);
							APSEventAction sendAction=session.sendEvent(sendEvent);
							// The values are detached after sending so the reused event does not
							// carry them into later sends.
							sendEvent.setFormData(null);
							procEventAction(sendEvent,sendAction);
							sendAction=null;
						}	
						break;

					case APSEventAction.ACTIONTYPE_OPENURL :	// URLリンク表示
						APSUrlLinkData	url=(APSUrlLinkData)object;
						if(url.address!=null&&url.address.compareTo("")!=0){
							String addr=url.address;
							try{
								AppletContext	acontext=getAppletContext();
								String	targetName=url.target;
								// An empty target opens the document in a new window.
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
				// Once an action of this kind is handled, the rest of the list is skipped.
				if(type>=APSEventAction.ACTIONTYPE_ENDOFACTION) break;	// サーバー送信を伴うアクションで終了
			}	
		}
		else{
			String	errmsg="Server Data Recive Error ("+session.getErrmsg()+")";
			AvtFormListLib.printErrmsg(errmsg);
		}
	}

// --------- イベントリスナー処理

	public void actionPerformed(ActionEvent event){

		// Every button action is sent as a list press, with the command string as the value.
		int	type=APSEventAction.WINDOWLISTPRESS;
		APSEventPostData	eventData=new APSEventPostData(type,event.getActionCommand(),null);
		entryEventAction(eventData);
	}

	public void mousePressed(MouseEvent event){

		if(event.getSource()==LP){
			int lineNo=LP.getSelectNo(event.getX(),event.getY());
			// A negative row number means no row was hit; otherwise the row's list index is sent.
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
