/*
 * Cuts a string so that it fits a pixel width when drawn in a given AWT font. The Panel subclass
 * is used only to get FontMetrics for that font.
 */
package kcr.server.engine.loader;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Panel;

class AwtPanelLib extends Panel {

	public AwtPanelLib() {
		super();
	}

	public String cutDisplayFontString(Font a_font , String a_str , int a_width) {
		// nullチェック
		if (a_font == null || a_str == null) {
			return a_str;
		}

		// FontMetricsの取得
		FontMetrics metrics = this.getFontMetrics(a_font);
		// NULLチェック
		if (metrics == null) {
			return a_str;
		}

		// 文字列の横幅が引数のwidthを超えているかどうかのチェック
		int str_width = metrics.stringWidth(a_str);
		if ( str_width <= a_width ) {
			return a_str;
		}
		// 文字列を切り取る
		int len = a_str.length();
		String cut_str = "";
		int target_width = a_width - 5;	// 余白の幅を５の固定とする
		int chk_width;
		int i;
		for (i = 0; i < len; i++) {
			cut_str = a_str.substring(0 , i + 1);
			chk_width = metrics.stringWidth(cut_str);
			if (chk_width > target_width) {
				break;
			}
		}
		// After the loop, i is the index of the first character that pushed the prefix past
		// a_width minus 5, so the result is the longest prefix that stays within that width. If
		// the first character alone is too wide, the result is empty.
		cut_str = a_str.substring(0 , i);
		return cut_str;
	}

}
