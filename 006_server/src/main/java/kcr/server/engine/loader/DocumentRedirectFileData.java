/*
 * Loads a document named as a redirect target, resolving its name against the current document
 * directory, and turns each line into variable item data through VariableLib while tracking HTML
 * comment ranges that span several lines. Form names found in the items are appended to the
 * caller's vector, and the per-line item arrays and the reader are kept for the two getters.
 * readRedirectFile must run first, since both getters return null until it has read a file. Any
 * failure fills the public err fields and returns -1.
 */
package kcr.server.engine.loader;

import java.util.Vector;

import kcr.server.based.hanyou.OsEnviron;
import kcr.server.based.hanyou.StringLib;
import kcr.server.based.hanyou.TextFileReader;
import kcr.server.based.information.KcrInformation;
import kcr.server.engine.variable.VariableItemData;
import kcr.server.engine.variable.VariableLib;

class DocumentRedirectFileData{

	public	String	errClass = "DocumentRedirectFileData" ;
	public	String	errMethod ;
	public	String	errMessage ;
	public	String	errEtc ;

	private TextFileReader	doc = null ;
	private Vector			vecItem = null ;

	public DocumentRedirectFileData(){
	}

	/*	Reads the redirect target document and builds its variable item data.	-1:error	0~:line count	*/
	public int readRedirectFile(String filename , Vector vecVtForm , KcrInformation info){
		doc = new TextFileReader() ;
		String	fullPath = OsEnviron.changeFullPath(info.getDocumentCurDirFull() , filename) ;
		// A result of zero lines is treated the same as a read failure, so an empty target file
		// also returns -1 with the reader's error fields copied over.
		if(doc.readTextFile(fullPath) <= 0){
			errClass	= doc.errClass ;
			errMethod	= doc.errMethod ;
			errMessage	= doc.errMessage + "(" + doc.errEtc + ")" ;
			errEtc		= "\u30ea\u30c0\u30a4\u30ec\u30af\u30c8(>\u53c8\u306f>>)\u5148\u3068\u3057\u3066\u6307\u5b9a\u3055\u308c\u305f\u30d5\u30a1\u30a4\u30eb=" + fullPath + "\u8aad\u307f\u8fbc\u307f\u30a8\u30e9\u30fc" ;
			return(-1) ;
		}

		errMethod = "readRedirectFile" ;

		vecItem = new Vector() ;
		vecItem.removeAllElements() ;

		int			lineNum = doc.getLineNum() ;
		VariableItemData	itemDatas[] = null ;
		String		checkErr[] = null ;
		// These four track an open comment: its start column on the current line, its end column,
		// the lines seen since it opened and whether its close has been found.
		int			comment_startpoint = -1 ;
		int			comment_endpoint = -1 ;
		int			comment_lines = 0 ;
		int			finish_c = 0 ;
		for(int i = 0 ; i < lineNum ; i++){
			int	ix ;
			//	track the "<!--" ... "-->" range over lines
			if(comment_startpoint < 0){
				ix = doc.getLineData(i).indexOf("<!--") ;
				if(ix >= 0){ comment_startpoint = ix ; comment_lines = 0 ; finish_c = 0 ; }
			}
			if(comment_startpoint >= 0){
				comment_lines++ ;
				ix = doc.getLineData(i).indexOf("-->") ;
				if(ix >= 0){ comment_endpoint = ix ; finish_c = 1 ; }
			}
			// From the second line of a comment on, the line counts as comment from column 0 up to
			// the close. Example: "<!--" at column 4 on one line and "-->" at column 2 two lines
			// later give the ranges 4..end, 0..end and then 0..2.
			if(comment_startpoint >= 0 && comment_lines >= 2){
				comment_startpoint = 0 ;	//	continuation lines are comment from column 0
			}

			if(comment_startpoint >= 0 && finish_c == 0){
				comment_endpoint = doc.getLineData(i).length() ;
			}
			itemDatas = VariableLib.createVariableItemData(doc.getLineData(i) , comment_startpoint , comment_endpoint) ;
			if(itemDatas != null){
				checkErr = VariableLib.checkVariableItemData(itemDatas) ;
				if(checkErr != null){
					errClass	= checkErr[0] ;
					errMethod	= checkErr[1] ;
					errMessage	= checkErr[2] ;
					errEtc		= "\u30d5\u30a1\u30a4\u30eb\u540d=" + fullPath + " \u884c=" + (i+1) + " " + checkErr[3] ;
					return(-1) ;
				}
				int	items_c = itemDatas.length ;
				for(int i1 = 0 ; i1 < items_c ; i1++){
					String	vtFormItems[] = itemDatas[i1].getVtForm() ;
					if(vtFormItems != null){
						for(int i2 = 0 ; i2 < vtFormItems.length ; i2++ ) vecVtForm.add(vtFormItems[i2]) ;
					}
					String	itemData = itemDatas[i1].getVariableData() ;
					// Nested redirects and the four variable kinds checked below are rejected with
					// -1; form names already added to vecVtForm stay there after such a return.
					if(itemDatas[i1].isRedirect1() || itemDatas[i1].isRedirect2()){
						errMessage	= "\u30ea\u30c0\u30a4\u30ec\u30af\u30c8(>\u53c8\u306f>>)\u5148\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8\u5185\u306b\u306f\u30ea\u30c0\u30a4\u30ec\u30af\u30c8\u306f\u6307\u5b9a\u3067\u304d\u306a\u3044" ;
						errEtc		= "\u30d5\u30a1\u30a4\u30eb\u540d=" + fullPath + " \u884c=" + (i+1) + " \u5909\u6570\u500b\u6240=" + itemData ;
						return(-1) ;
					}
					// The message is set before the four checks so that whichever check matches
					// returns with it.
					errMessage	= "\u30ea\u30c0\u30a4\u30ec\u30af\u30c8(>\u53c8\u306f>>)\u5148\u30c9\u30ad\u30e5\u30e1\u30f3\u30c8\u5185\u306b\u306fVTLIST,QUERY,PGM-RETVAL,PGM-VTFORMEVENT\u5909\u6570\u306f\u6307\u5b9a\u3067\u304d\u306a\u3044" ;
					errEtc		= "\u30d5\u30a1\u30a4\u30eb\u540d=" + fullPath + " \u884c=" + (i+1) + " \u5909\u6570\u500b\u6240=" + itemData ;
					if(StringLib.getFirstIndexIgnoreCaseSpace(itemData , "[@VTLIST:") != null){
						return(-1) ;
					}
					if(StringLib.getFirstIndexIgnoreCaseSpace(itemData , "[@QUERY:") != null){
						return(-1) ;
					}
					if(StringLib.getFirstIndexIgnoreCaseSpace(itemData , "[@PGM-RETVAL:") != null){
						return(-1) ;
					}
					if(StringLib.getFirstIndexIgnoreCaseSpace(itemData , "[@PGM-VTFORMEVENT:") != null){
						return(-1) ;
					}
				}
			}
			// One entry is added per line, null where a line yields no items, so the vector index
			// matches the zero-based line number.
			vecItem.add(itemDatas) ;
			// The reset happens only after the closing line has been processed, so that line still
			// gets its comment range.
			if(finish_c != 0){ comment_startpoint = -1 ; comment_endpoint = -1 ; comment_lines = 0 ; finish_c = 0 ; }
		}

		return(lineNum) ;
	}

	public TextFileReader getTextFileReader(){
		return(doc) ;
	}

	public Vector getVariableItemDataVector(){
		return(vecItem) ;
	}
}
