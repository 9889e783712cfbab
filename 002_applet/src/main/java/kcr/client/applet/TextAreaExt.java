/*
 * Text area that enables key events in every constructor and stores a maximum byte count for
 * callers to read back; processKeyEvent passes each key event straight to TextArea without
 * consulting that count.
 */
package kcr.client.applet;

import java.awt.TextArea;
import java.awt.event.KeyEvent;
import java.io.Serializable;

/**
 * TextClass拡張<br>
 * 各種機能を追加した
 */
public class TextAreaExt extends TextArea implements Serializable {
	/** 入力可能な最大バイト数 */
	private int maxByte;

	// Constructors
	public TextAreaExt() {
		// Enabling key events makes processKeyEvent run even when no key listener is registered.
		enableEvents(KeyEvent.KEY_EVENT_MASK);
	}

	public TextAreaExt(String aText) {
		super(aText);
		enableEvents(KeyEvent.KEY_EVENT_MASK);
	}

	public TextAreaExt(String aText, int aRows, int aCols) {
		super(aText, aRows, aCols);
		enableEvents(KeyEvent.KEY_EVENT_MASK);
	}

	public TextAreaExt(String aText, int aRows, int aCols, int  aScrollBars) {
		super(aText, aRows, aCols, aScrollBars);
		enableEvents(KeyEvent.KEY_EVENT_MASK);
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

}
