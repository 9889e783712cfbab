package kcr.client.applet;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Panel;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyListener;

/**
 * 定められた値から選択したり、独自の値を入力したりすさるためのコンポーネント<br>
 */
public class SelectList extends Panel {
//----------------------------------------------------------------------
// メンバー定義
//----------------------------------------------------------------------

	/** テキスト */
	private TextFieldExt txt;

	/** ボタン */
	private Button but;

	/** リンクテキスト */
	private LinkText linkTxt;

	/** 選択肢の値 */
	private String[] keyValue;

	/** 選択肢の値表示 */
	private String[] keyValueName;

	/** 選択の動作 */
	private byte selectType = SELECTTYPE_INPUTOK;

	/** 選択肢最大数 */
	public static final short MAX_KEYVALUE = 9;

	/** 選択のみ。リストにない値は入力不可 */
	public static final byte SELECTTYPE_SELECTONLY   = 1;

	/** リストにない値も入力可 */
	public static final byte SELECTTYPE_INPUTOK      = 2;

//----------------------------------------------------------------------
// パブリックメソッド群
//----------------------------------------------------------------------

	/**
	 * コンポーネントを生成します。
	 */
	public SelectList() {
		this(null, 1);
	}

	/**
	 * コンポーネントを生成します。
	 *
	 * @param aText テキストの表示値
	 */
	public SelectList(String aText) {
		this(aText, 1);
	}

	/**
	 * コンポーネントを生成します。
	 *
	 * @param aColumns テキストの表示幅
	 */
	public SelectList(int aColumns) {
		this(null, aColumns);
	}

	/**
	 * コンポーネントを生成します。
	 *
	 * @param aText テキストの表示値
	 * @param aColumns テキストの表示幅
	 */
	public SelectList(String aText, int aColumns) {
		// Both tables always have MAX_KEYVALUE slots; unset slots stay null.
		keyValue = new String[MAX_KEYVALUE];
		keyValueName = new String[MAX_KEYVALUE];
		// No gaps, so text, button and link sit flush, left to right in the order they are added.
		setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
		txt = new TextFieldExt(aText, aColumns);
		but = new Button("▼");
		linkTxt = new LinkText("詳細");

		add(txt);
		add(but);
		add(linkTxt);
	}

	/**
	 * コンポーネント名を設定します。
	 *
	 * @param aName コンポーネントに設定する名称
	 */
	public void setName(String aName) {
		super.setName(aName);

		// Each child gets the panel name with a bracketed role prefix, e.g. "[SelectList:Text]"
		// followed by aName, so the three children can be told apart by name.
		linkTxt.setName("[" + "SelectList:Link" + "]" + aName);
		txt.setName("[" + "SelectList:Text" + "]" + aName);
		but.setName("[" + "SelectList:Button" + "]" + aName);
	}

	/**
	 * コンポーネントのサイズをセットします。
	 *
	 * @param aWidth 幅
	 * @param aHeight 高さ
	 */
	public void setSize(int aWidth, int aHeight) {
		// The child bounds below are set by hand, so the FlowLayout from the constructor is
		// dropped for good; otherwise the next layout pass would move the children again.
		setLayout(null);

		// The pieces are placed right to left: link, then button, then the text gets the rest.
		// Example: width 200, height 20, link "詳細" gives a link at x 160 sized 40x19, a button at
		// x 139 sized 20x19, and text at 0 sized 138x20.
		int restWidth = 0;
		int l_Width = 0;
		int b_Width = 0;

		if (linkTxt.isVisible()) {
			String tmpStr = linkTxt.getText();
			if (tmpStr != null) {
				// Each link character is given a square cell as wide as the height, plus one
				// pixel.
				l_Width = tmpStr.length() * aHeight + 1;
				restWidth = aWidth - l_Width;
				// When the width is too small, the start is clamped to 0, so the pieces overlap
				// from the left edge instead of getting negative positions.
				if (restWidth < 0) {
					restWidth = 0;
				}
				linkTxt.setLocation(restWidth + 1, 1);
				linkTxt.setSize(l_Width - 1, aHeight - 1);
			}
		}

		if (but.isVisible()) {
			// The button is square, matching the height; if the link is hidden, l_Width stays 0
			// and the button sits at the right edge.
			b_Width = aHeight + 1;
			restWidth = aWidth - l_Width - b_Width;
			if (restWidth < 0) {
				restWidth = 0;
			}
			but.setLocation(restWidth + 1, 0);
			but.setSize(b_Width - 1, aHeight - 1);
		}

		if (txt.isVisible()) {
			// The text takes whatever width the link and button leave, never less than 0.
			restWidth = aWidth - l_Width - b_Width;
			if (restWidth < 0) {
				restWidth = 0;
			}
			txt.setLocation(0, 0);
			txt.setSize(restWidth, aHeight);
		}

		super.setSize(aWidth, aHeight);

	}

	/**
	 * テキストの文字色を設定します。
	 *
	 * @param aColor Color
	 */
	public void setTextForeground(Color aColor) {
		txt.setForeground(aColor);
	}

	/**
	 * テキストの背景色を設定します。
	 *
	 * @param aColor Color
	 */
	public void setTextBackground(Color aColor) {
		txt.setBackground(aColor);
	}

	/**
	 * ボタンの文字色を設定します。
	 *
	 * @param aColor Color
	 */
	public void setButtonForeground(Color aColor) {
		but.setForeground(aColor);
	}

	/**
	 * ボタンの背景色を設定します。
	 *
	 * @param aColor Color
	 */
	public void setButtonBackground(Color aColor) {
		but.setBackground(aColor);
	}

	/**
	 * リンクの文字色を設定します。
	 *
	 * @param aColor Color
	 */
	public void setLinkForeground(Color aColor) {
		linkTxt.setForeground(aColor);
	}

	/**
	 * テキストの編集可否を設定します。
	 *
	 * @param aFlag 編集可:true/編集否:false
	 */
	public void setTextEditable(boolean aFlag) {
		txt.setEditable(aFlag);
	}

	/**
	 * テキストの可否を設定します。
	 *
	 * @param aFlag 活性:true/非活性:false
	 */
	public void setTextEnabled(boolean aFlag) {
		txt.setEnabled(aFlag);
	}

	/**
	 * テキストの可視否を設定します。
	 *
	 * @param aFlag 可視:true/不可視:false
	 */
	public void setTextVisible(boolean aFlag) {
		txt.setVisible(aFlag);
	}

	/**
	 * ボタンの可否を設定します。
	 *
	 * @param aFlag 活性:true/非活性:false
	 */
	public void setButtonEnabled(boolean aFlag) {
		but.setEnabled(aFlag);
	}

	/**
	 * ボタンの可視否を設定します。
	 *
	 * @param aFlag 可視:true/不可視:false
	 */
	public void setButtonVisible(boolean aFlag) {
		but.setVisible(aFlag);
	}

	/**
	 * リンクの可否を設定します。
	 *
	 * @param aFlag 活性:true/非活性:false
	 */
	public void setLinkEnabled(boolean aFlag) {
		linkTxt.setEnabled(aFlag);
	}

	/**
	 * リンクの可視否を設定します。
	 *
	 * @param aFlag 可視:true/不可視:false
	 */
	public void setLinkVisible(boolean aFlag) {
		linkTxt.setVisible(aFlag);
	}

	/**
	 * テキストの表示幅を設定します。
	 *
	 * @param aNum 表示幅
	 */
	public void setColumns(int aNum) {
		txt.setColumns(aNum);
	}

	/**
	 * 選択の動作を設定します。.
	 *
	 * @param aSelectType 選択動作
	 */
	public void setSelectType(byte aSelectType) {
		this.selectType = aSelectType;
	}

	/**
	 * 選択肢の値を設定します。
	 *
	 * @param aKeyValue 選択肢
	 */
	public void setKeyValue(String[] aKeyValue) {
		// A null array leaves the current values unchanged. Entries past MAX_KEYVALUE are dropped,
		// and slots past the given length keep their earlier values.
		if (aKeyValue == null) return;
		int num = aKeyValue.length;
		if (num > MAX_KEYVALUE) num = MAX_KEYVALUE;
		for (int i = 0; i < num; i++) {
			if (aKeyValue[i] != null) {
				keyValue[i] = new String(aKeyValue[i]);
			}
			else {
				keyValue[i] = null;
			}
		}
	}

	/**
	 * 選択肢の値表示を設定します。
	 *
	 * @param aKeyValueName 選択肢値表示
	 */
	public void setKeyValueName(String[] aKeyValueName) {
		// Same rules as setKeyValue: null is ignored, at most MAX_KEYVALUE entries are copied, and
		// later slots are left as they were.
		if (aKeyValueName == null) return;
		int num = aKeyValueName.length;
		if (num > MAX_KEYVALUE) num = MAX_KEYVALUE;
		for (int i = 0; i < num; i++) {
			if (aKeyValueName[i] != null) {
				keyValueName[i] = new String(aKeyValueName[i]);
			}
			else {
				keyValueName[i] = null;
			}
		}
	}

	/**
	 * テキストの表示値を設定します。
	 *
	 * @param aText テキストに設定する値
	 */
	public void setText(String aText) {
		txt.setText(aText);
	}

	/**
	 * ボタンの表示値を設定します。
	 *
	 * @param aLabel ボタンに設定する値
	 */
	public void setButtonLabel(String aLabel) {
		but.setLabel(aLabel);
	}

	/**
	 * リンクの値を設定します。
	 *
	 * @param aText テキストに設定する値
	 */
	public void setLinkText(String aText) {
		linkTxt.setText(aText);
	}

	/**
	 * リンクのURLを設定します。
	 *
	 * @param aURL リンクに設定するURL
	 */
	public void setLinkURL(String aURL) {
		linkTxt.setURL(aURL);
	}

	/**
	 * リンクを表示するフレームターゲットを設定します。
	 *
	 * @param aTarget
	 */
	public void setLinkTarget(String aTarget) {
		linkTxt.setTarget(aTarget);
	}

	/**
	 * テキストの選択中の文字列を取得します。
	 *
	 * @return String 選択中の文字列
	 */
	public String getText() {
		return txt.getText();
	}

	/**
	 * 選択の動作を取得します。
	 *
	 * @return byte 選択の動作
	 */
	public byte getSelectType() {
		return selectType;
	}

	/**
	 * 選択肢を取得します。
	 *
	 * @return String[]
	 */
	public String[] getKeyValue() {
		// Returns the held array itself, always MAX_KEYVALUE long, with null in unset slots.
		return keyValue;
	}

	/**
	 * リンクの選択先URLを取得します。
	 *
	 * @return 選択先URL
	 */
	public String getLinkURL() {
		return linkTxt.getURL();
	}

	/**
	 * テキストのフォーカスロストで値が変更した時に
	 * リスナーでイベント監視を行うかを制御します。<br>
	 * デフォルトは行いません。
	 *
	 * @param aFlag true:行う/false:行わない
	 */
	public void setChangeValueFocusLostEvent(boolean aFlag) {
		txt.setChangeValueFocusLostEvent(aFlag);
	}

	/**
	 * FocusListener を追加します。
	 *
	 * @param l
	 */
	public void addTextFocusListener(FocusListener l) {
		txt.addFocusListener(l);
	}

	/**
	 * KeyListener を追加します。
	 *
	 * @param l
	 */
	public void addTextKeyListener(KeyListener l) {
		txt.addKeyListener(l);
	}

	/**
	 * リスナーを追加します。
	 */
	public void addButtonActionListener(ActionListener l) {
		but.addActionListener(l);
	}

	/**
	 * リスナーを削除します。
	 */
	public void removeButtonActionListener(ActionListener l) {
		but.removeActionListener(l);
	}

	/**
	 * リスナーを追加します。
	 */
	public void addLinkActionListener(ActionListener l) {
		linkTxt.addActionListener(l);
	}

	/**
	 * リスナーを削除します。
	 */
	public void removeLinkActionListener(ActionListener l) {
		linkTxt.removeActionListener(l);
	}

}
