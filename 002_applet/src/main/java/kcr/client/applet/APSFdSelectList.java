/*
 * Describes a SelectList component whose text, button and link parts each have their own enabled,
 * visible and colour settings, on top of those for the whole component. setObject copies every
 * flag, the text, columns, select type, key and value arrays, labels, and link URL and target onto
 * the component, then applies the font, colours, position and size. Key arrays, labels and colours
 * are applied only when set, so a second setObject call leaves those parts of the component as
 * they were.
 */
package kcr.client.applet;

import java.awt.Color;
import java.io.Serializable;

/************************************
	汎用リスト用フォーム定義クラス
***************************************************************/
public class APSFdSelectList extends APSFd implements Serializable {
	//----------------------------------------
    //　エレメント
    //----------------------------------------
    //enable
	public boolean enable;		//コンポーネントのenable/visible
	public boolean visible;
	//テキスト
	public boolean textEnable;
	public boolean textVisible;
	//編集可
	public boolean textEditable;
	//ボタン
	public boolean buttonEnable;
	public boolean buttonVisible;
	//リンクテキスト
	public boolean linkEnable;
	public boolean linkVisible;
	//テキストイベント
	public boolean eventTextFocus;
	public boolean eventTextEnterKey;
	//イベント登録
	public boolean eventFocusChangeValue;
	public boolean eventButton;
	public boolean eventLink;

	//文字列データ
	public String text;

	//表示のラベル
	public String buttonLabel;
	public String linkText;	//リンクテキスト

	//URL OR OpenWindowパラメータ
	public String linkUrlAddress;

	//linkUrlAddressのターゲット値
	public String linkUrlTarget;

	//文字数
	public int maxLength;
	/**
	 * Not set by the constructor, so it is 0 unless assigned.
	 */
	public int columns;

	//受信Key/Valueデータ
	public String keyValue[];
	/**
	 * Passed to the component only when not null, and setObject hands over the arrays themselves.
	 */
	public String keyValueName[];

	//コンポーネント名
	public String textName;
	public String buttonName;
	public String linkName;

	//選択タイプ
	public byte selectType;

	//色(text)　R値が-1なら未指定
	private int textBgColorR, textBgColorG, textBgColorB;
	private int textFgColorR, textFgColorG, textFgColorB;
	//色(button)
	private int buttonBgColorR, buttonBgColorG, buttonBgColorB;
	private int buttonFgColorR, buttonFgColorG, buttonFgColorB;
	//色(link)
	private int linkFgColorR, linkFgColorG, linkFgColorB;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdSelectList() {
		//enable
		enable = true;
		visible = true;
		//編集可
		textEditable = true;
		textEnable = true;
		textVisible = true;
		buttonEnable = true;
		buttonVisible = true;
		linkEnable = true;
		linkVisible = true;
		//テキストイベント：フォーカス変更
		eventTextFocus = false;
		//テキストイベント：エンターキー押下
		eventTextEnterKey = false;
		//フォーカス変更のコンポーネント値反映
		eventFocusChangeValue = false;
		//イベント登録
		eventButton = false;
		eventLink = false;

		//文字列データ
		linkUrlAddress = "";	//リンク時のURL
		linkUrlTarget = "";		//ターゲット
		// text starts empty while the labels start null, so setObject always sets the text but
		// keeps the component's own labels until one is given.
		text = "";
		buttonLabel = null;
		linkText = null;
		//受信データ
		keyValue = null;
		keyValueName = null;

		//色指定（-1で無効）
		textBgColorR = -1;
		// All five colours are marked unset through their red value alone. Green and blue stay 0
		// until the matching setter runs.
		textFgColorR = -1;
		buttonBgColorR = -1;
		buttonFgColorR = -1;
		linkFgColorR = -1;

		//コンポーネント名
		textName = "";
		buttonName = "";
		linkName = "";
	}

	/*------------------------------------
		SelectListコンポーネント作成
	-------------------------------------*/
	public SelectList makeObject(String compName) {
		SelectList comp = new SelectList();
		comp.setName(compName);

		return setObject(comp);
	}

	public SelectList setObject(SelectList comp) {
		comp.setEnabled(enable);
		comp.setVisible(visible);
		comp.setTextEditable(textEditable);
		comp.setTextEnabled(textEnable);
		comp.setTextVisible(textVisible);
		comp.setButtonEnabled(buttonEnable);
		comp.setButtonVisible(buttonVisible);
		comp.setLinkEnabled(linkEnable);
		comp.setLinkVisible(linkVisible);

		comp.setColumns(columns);
		comp.setText(text);
		// selectType is 0 unless assigned, since the constructor does not set it.
		comp.setSelectType(selectType);
		//nullで無効
		if(keyValue != null) comp.setKeyValue(keyValue);
		//nullで無効
		if(keyValueName != null) comp.setKeyValueName(keyValueName);
		//ラベル
		if(buttonLabel != null) comp.setButtonLabel(buttonLabel);
		//リンクテキスト(nullで無効)
		if(linkText != null) comp.setLinkText(linkText);

		//URL
		comp.setLinkURL(linkUrlAddress);
		// The URL and target are always passed, as empty strings when never set.
		comp.setLinkTarget(linkUrlTarget);

		comp.setFont(getFont());
		//色は指定がある場合のみ設定する
		if(getBgColor() != null) comp.setBackground(getBgColor());
		if(getFgColor() != null) comp.setForeground(getFgColor());
		if(getTextBgColor() != null) comp.setTextBackground(getTextBgColor());
		if(getTextFgColor() != null) comp.setTextForeground(getTextFgColor());
		if(getButtonBgColor() != null) comp.setButtonBackground(getButtonBgColor());
		if(getButtonFgColor() != null) comp.setButtonForeground(getButtonFgColor());
		if(getLinkFgColor() != null) comp.setLinkForeground(getLinkFgColor());

		// With the -1 defaults, position and size are left untouched. A position is applied only
		// when both coordinates are 0 or more, and a size only when both sides are above 0.
		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}

	/*------------------------------------
		各種色設定
	-------------------------------------*/
	public void setTextBgColor(int rpos, int gpos, int bpos) {
		// Passing -1 as red unsets the text background again. Otherwise each value must stay
		// within 0-255, or getTextBgColor throws IllegalArgumentException from Color.
		textBgColorR = rpos;
		textBgColorG = gpos;
		textBgColorB = bpos;
	}
	public void setTextFgColor(int rpos, int gpos, int bpos) {
		textFgColorR = rpos;
		textFgColorG = gpos;
		textFgColorB = bpos;
	}

	public Color getTextBgColor() {
		if(textBgColorR == -1) return null;
		return new Color(textBgColorR, textBgColorG, textBgColorB);
	}
	public Color getTextFgColor() {
		if(textFgColorR == -1) return null;
		return new Color(textFgColorR, textFgColorG, textFgColorB);
	}

	public void setButtonBgColor(int rpos, int gpos, int bpos) {
		buttonBgColorR = rpos;
		buttonBgColorG = gpos;
		buttonBgColorB = bpos;
	}
	public void setButtonFgColor(int rpos, int gpos, int bpos) {
		buttonFgColorR = rpos;
		buttonFgColorG = gpos;
		buttonFgColorB = bpos;
	}
	public Color getButtonBgColor() {
		if(buttonBgColorR == -1) return null;
		return new Color(buttonBgColorR, buttonBgColorG, buttonBgColorB);
	}
	public Color getButtonFgColor() {
		if(buttonFgColorR == -1) return null;
		return new Color(buttonFgColorR, buttonFgColorG, buttonFgColorB);
	}

	public void setLinkFgColor(int rpos, int gpos, int bpos) {
		linkFgColorR = rpos;
		linkFgColorG = gpos;
		linkFgColorB = bpos;
	}
	public Color getLinkFgColor() {
		if(linkFgColorR == -1) return null;
		return new Color(linkFgColorR, linkFgColorG, linkFgColorB);
	}
}
