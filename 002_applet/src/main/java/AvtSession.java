/*
 * Talks to an application server servlet over HTTP by exchanging serialized Java objects, for
 * either a single-record form or a list screen as chosen by the constructor flag. startSession
 * stores the thread ID the server returns, and reciveInitialData and sendEvent send that ID as
 * tid, so startSession is expected to run first. Each public call retries its private worker up to
 * rtryMax times with a half-second pause, and marks retries with rtry=on. Failures are kept in
 * errMsg and isErr instead of being thrown, and a successful attempt clears them.
 */
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import kcr.client.applet.APSEventAction;
import kcr.client.applet.APSEventPostData;
import kcr.client.applet.APSFormData;
import kcr.client.applet.APSFormStart;
import kcr.client.applet.APSListData;
import kcr.client.applet.APSListStart;

//アプリケーションサーバとのインターフェイス
public class AvtSession {
	private String servletName;
	private String errMsg;
	private boolean isErr;
	private URL url;
	/**
	 * Null until startSession reads a response; while it is null, later requests leave out the tid
	 * parameter.
	 */
	private String threadID;
	/**
	 * When true, requests carry zip=on and both the request and response object streams are
	 * wrapped in GZIP.
	 */
	private boolean useZIP;
	private boolean isForm;	//単票=true
	private String charset;
	/**
	 * Number of attempts per public call; the constructor sets it to 3.
	 */
	private int rtryMax;

	//エラーはexceptionとせずisErrorで表現する

	//コンストラクタ
	public AvtSession( String urlStr , String sName, boolean b, String cs ){
		servletName = sName;
		errMsg = "";
		isErr = false;
		threadID = null;
		useZIP = false;
		isForm = b;
		charset = cs;
		
		
		urlStr = urlStr.trim();
		if( urlStr.charAt( urlStr.length()-1 ) != '/' )urlStr = urlStr + "/";
		try{
			url = new URL( urlStr );
		}
		catch( Exception e ){
			// On a malformed URL, url stays null and the failure shows only through isError and
			// getErrmsg.
			errMsg = e.getMessage(); isErr = true;
		}
		rtryMax = 3;
	}
	
	public boolean isError(){ return isErr;}
	public String getErrmsg(){ return errMsg; }

	//trueをセットするとZIP圧縮される
	public void setUseZip( boolean b ){ useZIP = b; }

	//初期処理
	public Object startSession( String sid , String ver ){
		Object o = null;
		// Stops at the first non-null result. If every attempt fails, o stays null and errMsg
		// holds the last attempt's message; the pause also runs after the final failed attempt.
		for( int i=0; i<rtryMax; i++ ){
			o = startSession( sid , ver , i );
			if( o != null ){
				errMsg = ""; isErr = false;
				break;
			}
			else
				waitRtry();
		}
		return o;
	}
	/**
	 * Builds a GET request such as
	 * Servlet?act=avt&subact=formstart&sid=S&ver=V&zip=on&charset=C&rtry=on, reads one start
	 * object and records its thread ID. Returns null on any exception or when the server flags an
	 * error, and the caller treats null as a reason to retry.
	 */
	private Object startSession( String sid , String ver , int rtryCount ){
		//java.net.MalformedURLException,SecurityException
		Object retObj = null;
		ObjectInputStream sIn = null;
		try{
			//Get接続先URL
			String uStr = "?act=avt";

			//データを定義
			if( isForm )
				uStr = uStr + "&subact=formstart";
			else
				uStr = uStr + "&subact=liststart";

			// sid and ver are added only when non-null and non-empty, while charset only needs to
			// be non-null.
			if( sid != null )
				if( sid.compareTo( "" ) != 0 )
					uStr = uStr + "&sid=" + sid;
			if( ver != null )
				if( ver.compareTo( "" ) != 0 )
					uStr = uStr + "&ver=" + ver;
			if( useZIP )uStr = uStr + "&zip=on";
			if( charset != null )uStr = uStr + "&charset="+charset;
			// Lets the server tell a retry from the first attempt.
			if( rtryCount >= 1 )uStr = uStr + "&rtry=on";
			URL sUrl = new URL( url , servletName + uStr );

			//Httpコネクションの確立
			//java.net.ProtocolException,IOException
			URLConnection conn = sUrl.openConnection();


			//for servlet with HttpConnection
			conn.setRequestProperty("Content-type", "application/octet-stream");
			conn.setDoInput(true);
			conn.setUseCaches(false);
		

			//サーバにSessionStart
			if( useZIP )
				sIn = new ObjectInputStream( new GZIPInputStream( new BufferedInputStream ( conn.getInputStream() )) );
			else
				sIn = new ObjectInputStream( new BufferedInputStream ( conn.getInputStream() ) );
				
			//セッション開始
			//java.io.IOException,OptionalDataException,ClassNotFoundException
			if( isForm ){
				APSFormStart fStart = (APSFormStart) sIn.readObject();	//応答データ
				// The thread ID is stored even when the response reports an error, so later
				// requests still send it.
				threadID = fStart.getThreadID();
				retObj = fStart;

				//サーバ側のエラーチェック
				if( fStart != null )
					if( fStart.isError ){
						errMsg = fStart.errMsg; isErr = true; 
						retObj = null;
					}
			}
			else{
				APSListStart lStart = (APSListStart) sIn.readObject();	//応答データ
				threadID = lStart.getThreadID();
				retObj = lStart;

				//サーバ側のエラーチェック
				if( lStart != null )
					if( lStart.isError ){
						errMsg = lStart.errMsg; isErr = true; 
						retObj = null;
					}
			}
			

			if( sIn != null )
				sIn.close();
		}
		catch( Exception e ){
			errMsg = e.getMessage(); isErr = true; 
			try{
				if( sIn != null )sIn.close();
			}
			catch( Exception ex ){}
		}
		return retObj;
	}

	//伝票番号を指定し、データを受信する
	public Object reciveInitialData( String formID, String[] recId, String opt ){
		Object retObj = null;
		for( int i=0; i<rtryMax; i++ ){
			retObj = reciveInitialData( formID , recId , opt , i );
			if( retObj != null ){
				errMsg = ""; isErr = false;
				break;
			}
			else
				waitRtry();
		}
		return retObj;
	}
	/**
	 * Form mode asks for formdata with formpath, plus one reckeyN for each non-blank key, numbered
	 * by array position from 1; e.g. {"A", " ", "C"} gives reckey1=A&reckey3=C. List mode asks for
	 * listdata with listpath and ignores recId. Any deserialized object counts as success here; no
	 * server error flag is checked.
	 */
	private Object reciveInitialData( String formID, String[] recId, String opt , int rtryCount ){
		//データ更新・新規登録時に伝票番号を指定してデータを取得する
		//java.net.MalformedURLException,ProtocolException,SecurityException,StreamCorruptedException,InterruptedIOException
		Object retObj = null;
		ObjectInputStream sIn = null;
		try{
			//Get接続先URL
			String uStr = "?act=avt";

			if( isForm ){	//単票
				uStr = uStr + "&subact="+"formdata"+"&formpath="+formID ;
				if( recId != null )
					for( int i=0; i<recId.length; i++ ){
						if( recId[i] != null )
							if( recId[i].trim().compareTo( "" ) != 0 )
								uStr = uStr + "&reckey" + (i+1) + "=" + recId[i] ;
					}
			}
			else{	//一覧
				uStr = uStr + "&subact="+"listdata"+"&listpath="+formID ;
			}
			if( threadID != null )uStr = uStr + "&tid="+threadID;

			//Getデータを定義
			if( useZIP )uStr = uStr + "&zip=on";
			// opt is skipped when it is null or empty.
			if( opt != null )if( opt.compareTo( "" ) != 0 )uStr = uStr + "&opt=" + opt;
			if( charset != null )uStr = uStr + "&charset="+charset;
			if( rtryCount >= 1 )uStr = uStr + "&rtry=on";
			URL sUrl = new URL( url , servletName + uStr );
			
			//Httpコネクションの確立
			//java.net.ProtocolException,IOException
			URLConnection conn = sUrl.openConnection();
			
			//for servlet with HttpConnection
			conn.setRequestProperty("Content-type", "application/octet-stream");
			conn.setDoInput(true);
			conn.setUseCaches(false);
			
			//サーバよりデータを受取る
			//java.io.StreamCorruptedException,IOException,OptionalDataException,ClassNotFoundException,InterruptedIOException
			if( useZIP )
				sIn = new ObjectInputStream( new GZIPInputStream( new BufferedInputStream ( conn.getInputStream() )) );
			else
				sIn = new ObjectInputStream( new BufferedInputStream ( conn.getInputStream() ) );
			
			// The cast turns a response of the wrong type into a ClassCastException, which the
			// catch records as an error with a null result.
			if( isForm )
				retObj = (APSFormData) sIn.readObject();	//応答データ
			else				
				retObj = (APSListData) sIn.readObject();	//応答データ

			sIn.close();
		}
		catch( Exception err ){
			errMsg = err.getMessage(); isErr = true;
			try{
				if( sIn != null )sIn.close();
			}
			catch( Exception ex ){}
		}
		return retObj;
	}
	
	//イベント送信メソッド
	public APSEventAction sendEvent( APSEventPostData pd ){
		APSEventAction ea = null;
		for( int i=0; i<rtryMax; i++ ){
			ea = sendEvent( pd , i );
			if( ea != null ){
				errMsg = ""; isErr = false;
				break;
			}
			else
				waitRtry();
		}
		return ea;
	}
	/**
	 * Writes the event object as the request body and reads an APSEventAction back from the same
	 * connection. The write must come before getInputStream, because asking for input sends the
	 * request. When pd is null, nothing is written and only the response is read.
	 */
	private APSEventAction sendEvent( APSEventPostData pd , int rtryCount ){
		//java.net.MalformedURLException,NullPointerException
		APSEventAction ea = null;
		ObjectOutputStream sOut = null;
		ObjectInputStream sIn = null;
		try{
			//Get接続先URL
			String uStr = "?act=avt";
			if( isForm )
				uStr = uStr + "&subact=formevent";
			else
				uStr = uStr + "&subact=listevent";
			
			if( threadID != null )uStr = uStr + "&tid="+threadID;

			if( useZIP )	uStr = uStr + "&zip=on";
			if( charset != null )uStr = uStr + "&charset="+charset;
			if( rtryCount >= 1 )uStr = uStr + "&rtry=on";
			URL sUrl = new URL( url , servletName + uStr );
			
			//Httpコネクションの確立
			//java.net.ProtocolException,IOException
			URLConnection conn = sUrl.openConnection();
			
			//for servlet with HttpConnection
			conn.setRequestProperty("Content-type", "application/octet-stream");
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setUseCaches(false);

			//サーバにイベントデータを送信
			if( pd != null ){
				if( useZIP )
					sOut = new ObjectOutputStream( new GZIPOutputStream( new BufferedOutputStream ( conn.getOutputStream() ) ) );
				else
					sOut = new ObjectOutputStream( new BufferedOutputStream ( conn.getOutputStream() ) );
	
				
				sOut.writeObject( pd );
				sOut.flush();
				// Closing completes the GZIP trailer when zip is on, so the server reads a whole
				// stream; sOut is then nulled so the catch does not close it again.
				sOut.close();
				sOut = null;
			}


			//イベントメソッドの結果を受取る
			if( useZIP )
				sIn = new ObjectInputStream( new GZIPInputStream( new BufferedInputStream ( conn.getInputStream() )) );
			else
				sIn = new ObjectInputStream( new BufferedInputStream ( conn.getInputStream() ) );


			//java.io.IOException,OptionalDataException,ClassNotFoundException
			ea = (APSEventAction) sIn.readObject();	//応答データ
			sIn.close();
		}
		catch( Exception e ){
			errMsg = e.getMessage(); isErr = true;
			try{
				if( sIn != null )sIn.close();
				if( sOut != null )sOut.close();
			}
			catch( Exception ex ){}
		}
		return ea;
	}

	/**
	 * Fixed 500 ms pause between attempts; an interrupt just ends the pause early.
	 */
	private void waitRtry(){
		//ｳｪｲﾄ
		try{
			Thread.sleep(500);
		}
		catch (InterruptedException e){}
	}
}
