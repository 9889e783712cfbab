/*
 * Carries one message between threads as a serializable value: session and login ids, an action
 * code, a URL with its parameters and charset, a POST flag, two typed payload slots and HTTP
 * response headers. ThreadCommunication writes it to a temp file with ObjectOutputStream and reads
 * it back, so any object placed in a payload slot must itself be Serializable or the write fails.
 */
package kcr.server.threadcom;

import java.io.Serializable;

/**
 * Thread間受渡しオブジェクトクラス
 * Serializable対応
 */
public class ThreadCommunicationData implements Serializable{
	
	/**
	 * Error fields travel with the message so the receiving thread can report the sender's
	 * failure; the constructor sets only isError.
	 */
	public boolean		isError;
	public String		errClass;
	public String		errMethod;
	public String		errMessage;
	public String		errEtc;
	
	//つかうオブジェクト種別
	final public static short OBJECT_KIND_NOTHING				=  0;
	/**
	 * Kind codes tell what objectData1 and objectData2 hold. The class does not check that a kind
	 * matches its object, so readers cast according to the kind the sender set.
	 */
	final public static short OBJECT_KIND_STRINGARRAY			=  1;
	final public static short OBJECT_KIND_DOCUMENT_FILEPATH		=  9;
	final public static short OBJECT_KIND_INFORMATIONHTTPPOST	= 11;
	final public static short OBJECT_KIND_INFORMATIONHTTPRESPONSE=12;

	final public static short OBJECT_KIND_APS_FORMSTART			=  51;
	final public static short OBJECT_KIND_APS_FORMDATA			=  52;
	final public static short OBJECT_KIND_APS_LISTSTART			=  61;
	final public static short OBJECT_KIND_APS_LISTDATA			=  62;
	final public static short OBJECT_KIND_APS_EVENTPOSTDATA		=  71;
	final public static short OBJECT_KIND_APS_EVENTACTION		=  72;
	
	/**
	 * An action code for setThreadAction, kept apart from the object kinds; threadAction starts at
	 * 0.
	 */
	final public static short THREADACTION_DESTROY				= 999;

	/**
	 * -1 marks a session id that was never set.
	 */
	private      long		sessionId			= -1;
	private      String		loginId				= null;
	private      short		threadAction		= 0;
	private      String		urlAddress			= null;
	private      String		urlParameter		= null;
	private		 String		urlParameterCharset = null;
	private      boolean	isHttpPost			= false;
	/**
	 * Each payload slot pairs a kind code with an Object, and the default of 0 equals
	 * OBJECT_KIND_NOTHING.
	 */
	private      short		objectData1Kind		= 0;
	private		 Object		objectData1			= null;
	private      short		objectData2Kind		= 0;
	private		 Object		objectData2			= null;
	
	/**
	 * The setter and getter pass the same array reference, without copying it.
	 */
	private	     String[][]	httpResHeader	= null;
	/**
	 * コンストラクタ
	 */
	public ThreadCommunicationData(){
		
		isError = false;
	}
	
	/**
	 * getter setter
	 */
	public long getSessionId(){
		
		return this.sessionId;
	}
	public String getLoginId(){
		
		return this.loginId;
	}
	public short getThreadAction(){
		
		return this.threadAction;
	}
	public String getUrlAddress(){
		
		return this.urlAddress;
	}
	public String getUrlParameter(){
		
		return this.urlParameter;
	}
	public String getUrlParameterCharset(){
		
		return this.urlParameterCharset;
	}
	public boolean isHttpPost(){
		
		return this.isHttpPost;
	}
	public short getObjectData1Kind(){
		
		return this.objectData1Kind;
	}
	/**
	 * Returned as Object; callers cast it according to getObjectData1Kind.
	 */
	public Object getObjectData1(){
		
		return this.objectData1;
	}
	public short getObjectData2Kind(){
		
		return this.objectData2Kind;
	}
	public Object getObjectData2(){
		
		return this.objectData2;
	}
	
	public void setSessionId(long lng){
		
		this.sessionId = lng;
	}
	public void setLoginId(String id){
		
		this.loginId = id;
	}
	public void setThreadAction(short act){
		
		this.threadAction = act;
	}
	public void setUrlAddress(String addr){
		
		this.urlAddress = addr;
	}
	public void setUrlParameter(String para){
		
		this.urlParameter = para;
	}
	public void setUrlParameterCharset(String charset){
		
		this.urlParameterCharset = charset;
	}
	public void setHttpPost(boolean isHttpPost){
		
		this.isHttpPost = isHttpPost;
	}
	public void setObjectData1Kind(short kind){
		
		this.objectData1Kind = kind;
	}
	public void setObjectData1(Object data1){
		
		this.objectData1 = data1;
	}
	public void setObjectData2Kind(short kind){
		
		this.objectData2Kind = kind;
	}
	public void setObjectData2(Object data2){
		
		this.objectData2 = data2;
	}

	public void setHttpResponseHeader(String[][] hdr){
		this.httpResHeader = hdr;
	}
	public String[][] getHttpResponseHeader(){
		return this.httpResHeader;
	}
}
