/*
 * Deletes, in one directory, each file whose name TempFileFilter accepts; checkTempDir calls it
 * once the temp directory has passed its write test. Errors, including failed deletes, are
 * ignored, so the cleanup never throws.
 */
package kcr.server.servlet.subclass;

import java.io.File;

import kcr.server.based.hanyou.OsEnviron;

class TempFileDelete {

	//********************
	//  コンストラクター
	//********************
	public TempFileDelete () {}


	//---------------------------
	//  一時ファイルの一括削除
	//---------------------------
	//  ＜引数＞
	//  明朝Ｃ path	一時ファイル格納ディレクトリ
	public void deleteTempFile (String path) {
		File file;

		// A null path does nothing.
		if (path == null)
			return;

		//--------------------------------------------------------
		//  指定ディレクトリでファイルフィルターをかけて列挙
		//--------------------------------------------------------
		path = OsEnviron.changePath(path);	//区切り文字の変換
		try {
			// list returns null if the path is not a readable directory, and that case is skipped.
			String[] files = new File(path).list(new TempFileFilter());

			//*** ファイル削除処理（該当フィルターに合致するもの） ***
			if (files != null) {
				for (int i = 0; i < files.length; i++) {
					file = new File(path + File.separator + files[i]);
					if (file != null)
						file.delete();
				}
			}
		}
		catch (Exception e) {}
	}
}
