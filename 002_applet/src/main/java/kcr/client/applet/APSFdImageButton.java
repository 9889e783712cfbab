/*
 * Describes an ImageButton with up to three pictures, for its normal, pressed and disabled looks,
 * each kept as encoded bytes. The set*Image methods copy bytes in. setObject converts each set of
 * bytes to an AWT Image through changeImage and applies the images to the component, together with
 * the label, flags, font, colours, position and size. makeObject first creates and names the
 * component.
 */
package kcr.client.applet;

import java.awt.Image;
import java.awt.Toolkit;
import java.io.Serializable;

/************************************
	イメージボタンコンポーネント用 フォーム定義クラス
*************************************/
public class APSFdImageButton extends APSFd implements Serializable {
	public boolean enable;
	public boolean visible;	//初期画面表示フラグ
	//イベント登録
	public boolean event;

	//ラベル
	public String label;

	//画像イメージデータ
	private byte[] buttonImage = null;
	private byte[] buttonPressImage = null;
	private byte[] buttonDisableImage;

	/*------------------------------------
		コンストラクタ
	-------------------------------------*/
	public APSFdImageButton() {
		enable = true;
		visible = true;
		event = false;
		label = null;
	}

	/*------------------------------------
		イメージボタンコンポーネント生成
	-------------------------------------*/
	public ImageButton makeObject(String compName) {
		ImageButton comp = new ImageButton();
		comp.setName(compName);

		return setObject(comp);
	}

	public ImageButton setObject(ImageButton comp) {
		if(label != null) comp.setLabel(label);
		comp.setEnabled(enable);
		comp.setVisible(visible);

		comp.setFont(getFont());
		comp.setBackground(getBgColor());
		comp.setForeground(getFgColor());

		// A picture that was never set, or was set from an empty array, reaches the component as
		// null. A new Image is built from the bytes on every setObject call.
		comp.setImage(changeImage(buttonImage));
		comp.setPressImage(changeImage(buttonPressImage));
		comp.setDisableImage(changeImage(buttonDisableImage));

		if(getX() >= 0 && getY() >= 0) comp.setLocation(getX(), getY());
		if(getWidth() > 0 && getHeight() > 0) comp.setSize(getWidth(), getHeight());

		return comp;
	}

	/*------------------------------------
		イメージボタン設定
	-------------------------------------*/
	public void setImage(byte[] imageData) {
		// Each setter copies the array, so later edits by the caller have no effect. A null
		// argument throws NullPointerException.
		buttonImage = new byte[imageData.length];
		System.arraycopy(imageData, 0, buttonImage, 0, imageData.length);
	}
	public void setPressImage(byte[] imageData) {
		buttonPressImage = new byte[imageData.length];
		System.arraycopy(imageData, 0, buttonPressImage, 0, imageData.length);
	}
	public void setDisableImage(byte[] imageData) {
		buttonDisableImage = new byte[imageData.length];
		System.arraycopy(imageData, 0, buttonDisableImage, 0, imageData.length);
	}

	/*------------------------------------
		画像データ→Imageデータに変換
	-------------------------------------*/
	private Image changeImage(byte[] byteDt) {
		if(byteDt == null || byteDt.length <= 0) return null;
		return Toolkit.getDefaultToolkit().createImage(byteDt);
	}
}
