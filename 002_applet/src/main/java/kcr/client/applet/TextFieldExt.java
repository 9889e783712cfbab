/*
 * Text field that stores an input-assist type and a byte limit, and can filter focus events so
 * listeners hear of focus loss only when the text changed. setChangeValueFocusLostEvent switches
 * the filter on; processFocusEvent then records the text on focus gain and compares against it on
 * focus loss. Key events are enabled in every constructor and passed straight to TextField.
 */
package kcr.client.applet;

import java.awt.TextField;
import java.awt.event.FocusEvent;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * TextClass拡張<br>
 * 各種機能を追加した
 */
public class TextFieldExt extends TextField implements Serializable {
	/**
	 * フォーカスロストで値が変更したか判定をするかです。<br>
	 * デフォルトは動作しません。<br>
	 */
	private boolean isDiff = false;

	/**
	 * フォーカスロストで値が変更したか判定を行う時に
	 * 前回値を保持しておきます。
	 */
	private String keepText;

	/**
	 * 入力補助型
	 */
	private byte inputType;

	/**
	 * 入力可能な最大バイト数
	 */
	private int maxByte;

	/** 入力補助無し */
	public static final byte INPUTTYPE_NON         = 0;

	/** 入力補助:数値(整数のみ) */
	public static final byte INPUTTYPE_NUMERIC     = 10;

	/** 入力補助:数値(符号あり整数のみ) */
	public static final byte INPUTTYPE_NUMERIC_SIG = -10;

	/** 入力補助:半角英字数字記号 */
	public static final byte INPUTTYPE_ASCII       = 20;

	/** 入力補助:半角英字数字記号(空白を除く) */
	public static final byte INPUTTYPE_ASCIINSP    = 21;

	/** 入力補助:日付YYYYMMDD */
	public static final byte INPUTTYPE_DATE        = 30;

	public static final byte INPUTTYPE_DATEAST     = 39;

	/** 入力補助:時間の任意指定時時刻（第一桁は24時間制） */
	public static final byte INPUTTYPE_TIME        = 40;

	// Constructors
	public TextFieldExt() {
		enableEvents(KeyEvent.KEY_EVENT_MASK);

		inputType = INPUTTYPE_NON;
	}

	public TextFieldExt(String aText) {
		super(aText);
		enableEvents(KeyEvent.KEY_EVENT_MASK);

		inputType = INPUTTYPE_NON;
	}

	public TextFieldExt(int aColumns) {
		super(aColumns);
		enableEvents(KeyEvent.KEY_EVENT_MASK);

		inputType = INPUTTYPE_NON;
	}

	public TextFieldExt(String aText, int aColumns) {
		super(aText, aColumns);
		enableEvents(KeyEvent.KEY_EVENT_MASK);

		inputType = INPUTTYPE_NON;
	}

	/**
	 * 入力補助設定<br>
	 *
	 * @param aInputType 入力補助
	 */
	public void setInputType(byte aInputType) {
		inputType = aInputType;
	}

	/**
	 * 入力補助取得<br>
	 *
	 * @return byte 入力補助
	 */
	public byte getInputType() {
		return inputType;
	}

	/**
	 * 入力可能な最大バイト数を設定します。<br>
	 *
	 * @param aMaxByte 最大バイト数
	 */
	public void setMaxByte(int aMaxByte) {
		maxByte = aMaxByte;
	}

	/**
	 * 入力可能な最大バイト数を取得します。<br>
	 *
	 * @return int 最大バイト数
	 */
	public int getMaxByte() {
		return maxByte;
	}

	public void processKeyEvent(KeyEvent aEvent) {
		super.processKeyEvent(aEvent);
	}

	/**
	 * フォーカスロストで値が変更したか判定をするかをセットします。<br>
	 * true:判定する/false:判定しない
	 *
	 * @param aFlag 行う/行わない
	 */
	public void setChangeValueFocusLostEvent(boolean aFlag) {

		isDiff = aFlag;

		if (isDiff) {
			enableEvents(FocusEvent.FOCUS_EVENT_MASK);
			// Resetting to empty means that if focus is lost before a fresh focus gain, any
			// non-empty text counts as a change.
			keepText = "";
		}
		else {
			disableEvents(FocusEvent.FOCUS_EVENT_MASK);
		}
	}

	/**
	 * フォーカスイベント処理をします。<br>
	 *
	 * @param aEvent フォーカスイベント
	 */
	public void processFocusEvent(FocusEvent aEvent) {
		boolean bln = false;
		switch (aEvent.getID()) {
		case FocusEvent.FOCUS_GAINED:
			// While filtering, focus-gained events are consumed here and never reach focus
			// listeners.
			if (isDiff) {
				//値を記憶します
				keepText = super.getText();
				if (keepText == null) {
					keepText = "";
				}
				return;
			}
			break;
		case FocusEvent.FOCUS_LOST:
			if (isDiff) {
				if (keepText == null) {
					keepText = "";
				}
				// A null text is treated as empty; kept "abc" against current "abd" differs, so
				// the event passes, while "abc" against "abc" is dropped.
				if (super.getText() == null) {
					if (keepText.compareTo("") != 0) {
						bln = true;
					}
				}
				else {
					if (keepText.compareTo(super.getText()) != 0) {
						bln = true;
					}
				}
				if (!bln) {
					return;
				}
			}
			break;
		default:
			break;
		}

		// Reached when filtering is off, for other focus event types, or when the text changed on
		// focus loss.
		super.processFocusEvent(aEvent);
	}

}
