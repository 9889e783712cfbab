/*
 * Accepts names that start with "kcrres" and end with ".obj": "kcrres12.obj" matches, while
 * "kcrres12.tmp" does not.
 */
package kcr.server.servlet.subclass;

import java.io.File;
import java.io.FilenameFilter;

class TempFileFilter implements FilenameFilter {

	//------------------------------------
	//  一時ファイルリスト用ファイルフィルター
	//------------------------------------
	public boolean accept (File dir, String name) {

		if (name.startsWith("kcrres") && name.endsWith(".obj"))
			return true;
		else
			return false;
	}
}
