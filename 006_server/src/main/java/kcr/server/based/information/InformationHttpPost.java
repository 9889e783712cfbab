/*
 * Parses an HTTP POST request: it keeps nine known request headers, reads the body from a stream
 * into a byte array, and indexes that body either as form-urlencoded name=value pairs or as
 * multipart parts. setRequestProperty must run first: it fills headerValue, splits Content-Type
 * into contentType, sets the multipart flag and boundary, reads contentData and builds
 * contentDataPosAndLen, plus contentDataInformation for multipart. The content getters then read
 * those shared arrays by offset, so before a successful call they return 0, null or empty. Text is
 * decoded with the charset given to the constructor, or with one guessed by CharsetLib when none
 * was given.
 */
package kcr.server.based.information;

import java.io.DataInputStream;
import java.io.InputStream;
import java.io.Serializable;

import kcr.server.based.hanyou.CharsetLib;

public class InformationHttpPost implements Serializable {
	/**
	 * Message of the exception that made setRequestProperty return -1; it is not cleared on later
	 * successful calls.
	 */
	public String ioErrMessage;

	private String charset;
	/**
	 * headerName and headerValue are parallel: index i of headerValue holds the value of the
	 * header named at index i of headerName.
	 */
	private String[] headerName;
	private String[] headerValue;
	private byte[] contentData;
	/**
	 * Two entries, the media type and the subtype of Content-Type; for example
	 * "multipart/form-data; boundary=x" gives {"multipart","form-data"}, and parameters after ';'
	 * are dropped.
	 */
	private String[] contentType;
	private boolean isContentFormUrlEncode;
	private boolean isContentMultipart;
	/**
	 * Boundary parameter from the Content-Type header with "--" put in front, the form in which it
	 * appears as a separator in the body.
	 */
	private String contentMultipartBoundary;
	/**
	 * One row of three ints per body entry: for form data, the name start, value start and value
	 * length; for multipart, the header start, body start and body length. Multipart has one more
	 * row than it has parts, for the closing boundary.
	 */
	private int[][] contentDataPosAndLen;
	/**
	 * Header block text of each multipart part, that is, the lines between the boundary line and
	 * the blank line.
	 */
	private String[] contentDataInformation;


	public InformationHttpPost() {
		this.initialMember();
	}


	public InformationHttpPost(final String charset) {
		this.initialMember();
		this.charset = charset;
	}


	/**
	 * Fixes the nine header names in the order in which callers must pass values, and sets the
	 * content type to application/x-www-form-urlencoded so that a request without Content-Type is
	 * treated as form-urlencoded.
	 */
	private void initialMember() {
		int headerCount = 9;

		this.headerName = new String[headerCount];
		this.headerValue = new String[headerCount];
		this.headerName[0] = "Accept";
		this.headerName[1] = "Accept-Language";
		this.headerName[2] = "Accept-Encoding";
		this.headerName[3] = "Accept-Charset";
		this.headerName[4] = "Content-Type";
		this.headerName[5] = "Content-Language";
		this.headerName[6] = "Content-Length";
		this.headerName[7] = "Content-Encoding";
		this.headerName[8] = "User-Agent";

		this.charset = null;
		this.contentData = null;
		this.isContentMultipart = false;
		this.contentMultipartBoundary = null;
		this.contentDataPosAndLen = null;
		this.contentDataInformation = null;

		this.contentType = new String[2];
		this.contentType[0] = "application";
		this.contentType[1] = "x-www-form-urlencoded";
		this.isContentFormUrlEncode = true;
	}


	public String[] getUseHeaderNames() {
		return this.headerName;
	}


	/**
	 * Takes header values aligned with getUseHeaderNames (at least nine entries) and then reads
	 * Content-Length bytes of body from inputStream. Returns 0 on success or when there is no
	 * positive Content-Length, -2 when maxContentLength is positive and exceeded, and -1 after a
	 * read failure, with the message kept in ioErrMessage.
	 */
	public int setRequestProperty(final String[] headerRequestProperty, final InputStream inputStream, final int maxContentLength) {
		int slashPos;
		int slicolPos;
		int headerCount = this.headerName.length;

		for (int i = 0; i < headerCount; i++) {
			this.headerValue[i] = headerRequestProperty[i];

			// --- Content-Type
			if (this.headerName[i].compareTo("Content-Type") == 0 && this.headerValue[i] != null) {
				slashPos = this.headerValue[i].indexOf('/');
				slicolPos = this.headerValue[i].indexOf(';');

				// With no slash, the whole value becomes the media type and the subtype is empty.
				if (slashPos < 0) {
					this.contentType[0] = this.headerValue[i];
					this.contentType[1] = "";
				} else {
					this.contentType[0] = this.headerValue[i].substring(0, slashPos);
					if (slicolPos < 0) {
						this.contentType[1] = this.headerValue[i].substring(slashPos+1);
					} else {
						this.contentType[1] = this.headerValue[i].substring(slashPos+1, slicolPos);
					}
				}

				this.contentType[0] = this.contentType[0].trim();
				this.contentType[1] = this.contentType[1].trim();
			}
			// --- Content-Type
		}
		// Runs after the loop because it reads the stored Content-Type value back through
		// getHeaderValue.
		this.setContentMultipart();

		// --- Content-Type using form-data
		if(this.contentType[1].compareToIgnoreCase("x-www-form-urlencoded") != 0) {
			this.isContentFormUrlEncode = false;
		}
		// --- Content-Type using form-data

		// --- Content-Data
		String strContentLength = this.getHeaderValue("Content-Length");

		if (strContentLength == null) {
			return 0;
		}

		int contentLength;

		try {
			// A non-numeric Content-Length counts as zero, so no body is read.
			contentLength = Integer.parseInt(strContentLength);
		} catch (Exception e) {
			contentLength = 0;
		}
		if (contentLength <= 0) {
			return 0;
		}

		if (maxContentLength > 0) {
			if (contentLength > maxContentLength) {
				return -2;
			}
		}

		int inputDataTotalNum = 0;
		int addContentLength = 10;
		int sizeOfBuffer = 1024 * 4;
		byte[] buffer = new byte[sizeOfBuffer];

		// Ten spare bytes beyond the declared length, so that a final read which overshoots
		// slightly still fits in the array.
		contentLength += addContentLength;

		this.contentData = new byte[contentLength];

		try {
			DataInputStream dataInputStream;
			int inputDataNum;

			dataInputStream = new DataInputStream(inputStream);

			// Stops when the declared length is reached, at end of stream, or when a chunk would
			// run past the array, in which case that chunk is not copied. Bytes that are never
			// read stay zero.
			while (inputDataTotalNum < contentLength - addContentLength && (inputDataNum = dataInputStream.read(buffer, 0, buffer.length)) >= 1 && inputDataTotalNum+inputDataNum <= contentLength) {
				for (int i = 0; i < inputDataNum; i++) {
					contentData[inputDataTotalNum+i] = buffer[i];
				}
				inputDataTotalNum += inputDataNum;
			}

			// Closing the DataInputStream also closes the stream that was passed in.
			dataInputStream.close();
		} catch (Exception e) {
			this.ioErrMessage = e.getMessage();
			return -1;
		}
		// --- Content-Data

		this.setContentDataPosAndLen();

		return 0;
	}


	public String[] getHeaderNames() {
		return this.headerName;
	}


	public String[] getHeaderValues() {
		return this.headerValue;
	}


	/**
	 * Matches the name, ignoring case, against the nine fixed names only; any other name returns
	 * null.
	 */
	public String getHeaderValue(final String argHeaderName) {
		int num = this.headerName.length;

		for (int i = 0; i < num; i++) {
			if (this.headerName[i].compareToIgnoreCase(argHeaderName) == 0) {
				return this.headerValue[i];
			}
		}
		return null;
	}


	public String[] getHeaderContentType() {
		return this.contentType;
	}


	public boolean isHeaderContentTypeFormData() {
		// Substring test on the subtype in three casings, so x-www-form-urlencoded counts as form
		// data as well as form-data.
		if (this.contentType[1].indexOf("form") >= 0) {
			return true;
		} else if (this.contentType[1].indexOf("Form") >= 0) {
			return true;
		} else if (this.contentType[1].indexOf("FORM") >= 0) {
			return true;
		}
		return false;
	}


	public byte[] getContentDataBin() {
		return this.contentData;
	}


	public boolean isContentFormUrlEncoded() {
		return this.isContentFormUrlEncode;
	}


	public int getContentFormUrlEncodedNum() {
		if (isContentFormUrlEncode == false) {
			return 0;
		}

		if (this.contentDataPosAndLen == null) {
			return 0;
		}
		return this.contentDataPosAndLen.length;
	}


	/**
	 * Each name runs from its start to the byte before its '='. Returns null when there is no
	 * body, no form data or no pair.
	 */
	public String[] getContentFormUrlEncodedNames() {
		if (contentData == null) {
			return null;
		}
		if (isContentFormUrlEncode == false) {
			return null;
		}

		if (contentDataPosAndLen == null) {
			return null;
		}
		if (contentDataPosAndLen.length <= 0) {
			return null;
		}

		int num = contentDataPosAndLen.length;
		String[] names = new String[num];
		int length;

		for(int i = 0; i < num; i++) {
			// Example body "a=1&b=22": row 0 has name start 0 and value start 2, so the length is
			// (2-0)-1 = 1, giving "a".
			length = (contentDataPosAndLen[i][1] - contentDataPosAndLen[i][0]) - 1;

			if(length <= 0) {
				names[i] = "";
			} else {
				names[i] = new String(contentData, contentDataPosAndLen[i][0], length);
			}
		}
		return names;
	}


	/**
	 * Case-insensitive lookup in which the first match wins when a name repeats; returns -1 when
	 * nothing matches or there is no form data.
	 */
	public int getContentFormUrlEncodedIndexOfName(final String dataName) {
		String[] names = this.getContentFormUrlEncodedNames();

		if (names == null) {
			return -1;
		}

		for (int i = 0; i < names.length; i++) {
			if (names[i].compareToIgnoreCase(dataName) == 0) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Copies the raw value bytes, URL-decodes them with CharsetLib, then converts them by the
	 * charset rules of toStringFromCharsetByte; an empty value gives "".
	 */
	public String getContentFormUrlEncodedDataString(final int dataIndex) {
		if (isContentFormUrlEncode == false) {
			return null;
		}

		if (dataIndex < 0 || dataIndex >= this.getContentFormUrlEncodedNum()) {
			return null;
		}

		int start = contentDataPosAndLen[dataIndex][1];
		int num = contentDataPosAndLen[dataIndex][2];

		if (start < 0 || num <= 0) {
			return "";
		}

		byte[] tmp = new byte[num];

		for (int i = 0; i < num; i++) {
			tmp[i] = contentData[start +i];
		}

		tmp = CharsetLib.decodeUrlEncode(tmp);
		if (tmp == null || tmp.length <= 0) {
			return "";
		}

		return this.toStringFromCharsetByte(tmp, 0, tmp.length);
	}


	public boolean isContentMultipart() {
		return this.isContentMultipart;
	}


	/**
	 * The last row of contentDataPosAndLen is the closing boundary, so there is one part fewer
	 * than there are rows.
	 */
	public int getContentMultipartNum() {
		if (this.isContentMultipart == false) {
			return 0;
		}

		if (this.contentDataPosAndLen == null) {
			return 0;
		}
		if (this.contentDataPosAndLen.length <= 1) {
			return 0;
		}

		return this.contentDataPosAndLen.length - 1;
	}


	/**
	 * Reads the name parameter from each part's header text via valueOfName; a part without that
	 * parameter gets "".
	 */
	public String[] getContentMultipartInformationNames() {
		int dataNum = this.getContentMultipartNum();

		if (dataNum <= 0) {
			return null;
		}

		String[] names = new String[dataNum];
		String str;

		for (int i = 0; i < dataNum; i++) {
			names[i] = "";

			if (this.contentDataInformation[i] == null) {
				continue;
			}

			str = this.valueOfName(this.contentDataInformation[i], "name");
			if (str == null) {
				names[i] = "";
			} else {
				names[i] = str.trim();
			}
		}
		return names;
	}


	public int getContentMultipartInformationIndexOfName(final String dataName) {
		String[] names = this.getContentMultipartInformationNames();

		if (names == null) {
			return -1;
		}

		for (int i = 0; i < names.length; i++) {
			if (names[i].compareToIgnoreCase(dataName) == 0) {
				return i;
			}
		}
		return -1;
	}


	/**
	 * Splits a part's header text on CRLF in two passes: the first counts the lines to size the
	 * array, the second fills it. For example "A: 1\r\nB: 2" has one separator plus a non-empty
	 * tail, giving {"A: 1","B: 2"}.
	 */
	public String[] getContentMultipartInformation(final int dataIndex) {
		if (this.isContentMultipart == false) {
			return null;
		}

		if (dataIndex < 0 || dataIndex >= this.getContentMultipartNum()) {
			return null;
		}

		String separator = "\r\n";
		String[] information;
		int start;
		int next;
		int informationNum = 0;

		start = 0;
		next = this.contentDataInformation[dataIndex].indexOf(separator);

		while (next >= 0) {
			start = next + separator.length();
			next = this.contentDataInformation[dataIndex].indexOf(separator, start);
			informationNum++;
		}
		if (this.contentDataInformation[dataIndex].substring(start).compareTo("") != 0) {
			informationNum++;
		}

		information = new String[informationNum];
		informationNum = 0;

		start = 0;
		next = this.contentDataInformation[dataIndex].indexOf(separator);

		while (next >= 0) {
			information[informationNum] = this.contentDataInformation[dataIndex].substring(start, next);
			start = next + separator.length();
			next = this.contentDataInformation[dataIndex].indexOf(separator, start);
			informationNum++;
		}
		if (this.contentDataInformation[dataIndex].substring(start).compareTo("") != 0) {
			information[informationNum] = this.contentDataInformation[dataIndex].substring(start);
		}
		return information;
	}


	public String getContentMultipartContentType(final int dataIndex) {
		return this.getContentMultipartInformationValue(dataIndex, "Content-Type");
	}


	public String getContentMultipartContentDisposition(final int dataIndex) {
		return this.getContentMultipartInformationValue(dataIndex, "Content-Disposition");
	}


	/**
	 * A part counts as text only when its Content-Type starts with "text", ignoring case; a part
	 * with no Content-Type is also taken as text.
	 */
	public boolean isContentMultipartDataBinary(final int dataIndex) {
		String contentType = this.getContentMultipartContentType(dataIndex);

		if (contentType == null) {
			return false;
		}
		if (contentType.trim().regionMatches(true, 0, "text", 0, 4)) {
			return false;
		}
		return true;
	}


	/**
	 * Returns {start, length} of a part's body in contentData, trimming the CRLF that comes before
	 * the next boundary.
	 */
	public int[] getContentMultipartDataBinPos(final int dataIndex) {
		if (this.isContentMultipart == false) {
			return null;
		}

		if (dataIndex < 0 || dataIndex >= this.getContentMultipartNum()) {
			return null;
		}

		int[] pos = new int[2];
		pos[0] = this.contentDataPosAndLen[dataIndex][1];
		pos[1] = this.contentDataPosAndLen[dataIndex][2];

		int lastDataPos = pos[0] + pos[1];

		// Example: a body starting at 14 with length 4 for "xy\r\n" ends at 18; bytes 16 and 17
		// are CR LF, so the length becomes 2.
		if (pos[1] >= 2 && this.contentData[lastDataPos-2] == 0x0D && this.contentData[lastDataPos-1] == 0x0A) {
			pos[1] -= 2;
		}
		return pos;
	}


	/**
	 * Returns null for a part judged binary; such parts can be read through
	 * getContentMultipartDataBinPos and getContentDataBin instead.
	 */
	public String getContentMultipartDataString(final int dataIndex) {
		int[] pos = this.getContentMultipartDataBinPos(dataIndex);

		if (pos == null) {
			return null;
		}
		if (this.isContentMultipartDataBinary(dataIndex) == true) {
			return null;
		}

		if (pos[1] <= 0) {
			return "";
		}
		return this.toStringFromCharsetByte(this.contentData, pos[0], pos[1]);
	}


	/**
	 * Reads the filename parameter of the part's Content-Disposition, for example form-data;
	 * name="f"; filename="a.txt" gives a.txt.
	 */
	public String getContentMultipartFilename(final int dataIndex) {
		String contentDisposition = this.getContentMultipartContentDisposition(dataIndex);

		if (contentDisposition == null || contentDisposition.length() <= 0) {
			return null;
		}
		return this.valueOfName(contentDisposition, "filename");
	}


	/**
	 * Sets isContentMultipart when the media type before '/' is multipart, ignoring case, and then
	 * takes the boundary parameter from the same header. A slash at position 0, or no slash at
	 * all, means the body is not multipart.
	 */
	private void setContentMultipart() {
		String mediaType;
		String contentType = getHeaderValue("Content-Type");
		int slashPos;

		if (contentType == null) {
			isContentMultipart = false;
			return;
		}

		slashPos = contentType.indexOf('/');
		if (slashPos < 1) {
			isContentMultipart = false;
			return;
		}

		mediaType = contentType.substring(0, slashPos).trim();
		if (mediaType.compareToIgnoreCase("multipart") == 0) {
			isContentMultipart = true;
			contentMultipartBoundary = "--" + valueOfName(contentType, "boundary");
		} else {
			isContentMultipart = false;
			return;
		}
	}

	/**
	 * Multipart is checked first, form-urlencoded indexing runs only for bodies that are not
	 * multipart, and other content types get no index.
	 */
	private void setContentDataPosAndLen() {
		if(contentData == null) {
			return;
		}

		if (isContentMultipart == true) {
			this.setContentDataPosAndLenMultipart();
		} else if (isContentFormUrlEncode == true) {
			this.setContentDataPosAndLenFormurlencode();
		}
	}

	/**
	 * One pass: each '=' records the value start of the current pair and advances the count, and
	 * each '&' records the name start of the next pair. At most 512 pairs are indexed, and later
	 * ones are ignored.
	 */
	private void setContentDataPosAndLenFormurlencode() {
		int maxDataNum = 512;
		int[][] tmpPosAndLen = new int[maxDataNum][2];
		int dataLength = contentData.length;
		int dataNum = 0;

		tmpPosAndLen[0][0] = 0;

		for(int i = 0; i < dataLength; i++) {
			if(contentData[i] == '=') {
				if (dataNum < maxDataNum) {
					tmpPosAndLen[dataNum][1] = i+1;
					dataNum++;
				}
			}
			if(contentData[i] == '&') {
				if (dataNum < maxDataNum) {
					tmpPosAndLen[dataNum][0] = i+1;
				}
			}
		}
		if(dataNum <= 0) {
			return;
		}

		contentDataPosAndLen = new int[dataNum][3];
		for(int i = 0; i < dataNum; i++) {
			contentDataPosAndLen[i][0] = tmpPosAndLen[i][0];
			contentDataPosAndLen[i][1] = tmpPosAndLen[i][1];

			int length;
			// The last value runs to the end of contentData; each other value ends one byte before
			// the next name start, skipping the '&'. For "a=1&b=22", row 0 gets (4-2)-1 = 1.
			if (i == dataNum-1) {
				length = contentData.length - tmpPosAndLen[i][1];
			} else {
				length = (tmpPosAndLen[i+1][0] - tmpPosAndLen[i][1])-1;
			}
			if (length < 0) {
				length = 0;
			}

			contentDataPosAndLen[i][2] = length;
		}
	}

	/**
	 * Scans contentData for the boundary bytes, noting where each occurrence starts and, after
	 * each boundary, the first CR LF CR LF that ends the part's headers. From these it derives the
	 * header start, body start and body length of each part, and decodes each part's header text.
	 * At most 512 boundaries are recorded.
	 */
	private void setContentDataPosAndLenMultipart() {
		byte[] separate;
		int dataNum = 0;
		int dataLength;
		int separatelength;
		int maxDataNum = 512;
		int[][] tmpPosAndLen = new int[maxDataNum][2];
		boolean isSeparateMatch;

		// --- Set separator
		if (contentMultipartBoundary == null || contentMultipartBoundary.length() <= 0) {
			return;
		}

		separate = contentMultipartBoundary.getBytes();
		// --- Set separator

		dataLength = contentData.length;
		separatelength = separate.length;
		for (int i = 0; i < dataLength; i++) {
			if (contentData[i] == separate[0]) {
				if (i+separatelength <= dataLength) {
					isSeparateMatch = true;

					for (int j = 0; j < separatelength; j++) {
						if (contentData[i+j] != separate[j]) {
							isSeparateMatch = false;
							break;
						}
					}

					if (isSeparateMatch == true) {
						if (dataNum < maxDataNum) {
							tmpPosAndLen[dataNum][0] = i;
							tmpPosAndLen[dataNum][1] = -1;
							dataNum++;
						}
						// the loop increment moves to the byte right after the separator
						i += separatelength - 1;
						continue;
					}
				}
			}

			// Bytes before the first boundary are skipped.
			if (dataNum < 1) {
				continue;
			}

			// --- 0x0D 0x0A 0x0D 0x0A
			if(tmpPosAndLen[dataNum-1][1] == -1 && i+4 <= dataLength) {
				if (contentData[i+0] == 0x0D && contentData[i+1] == 0x0A && contentData[i+2] == 0x0D && contentData[i+3] == 0x0A) {
					tmpPosAndLen[dataNum-1][1] = i;
					continue;
				}
			}
		}
		if(dataNum <= 0) {
			return;
		}

		contentDataPosAndLen = new int[dataNum][3];
		for(int i = 0; i < dataNum; i++) {
			// Example with boundary "--ab" (4 bytes) and body "--ab\r\nH: v\r\n\r\nxy\r\n--ab--":
			// the boundary starts at 0, so the headers start at 0+4+2 = 6, past the CRLF after it;
			// the blank line is at 10, so the body starts at 14; the next boundary at 18 gives a
			// length of 18-14 = 4.
			contentDataPosAndLen[i][0] = (tmpPosAndLen[i][0] + separatelength + 2);
			if(tmpPosAndLen[i][1] == -1) {
				contentDataPosAndLen[i][1] = -1;
			} else {
				contentDataPosAndLen[i][1] = (tmpPosAndLen[i][1] + 4);
			}
			// The row for the closing boundary gets length 0.
			if(i == dataNum-1) {
				contentDataPosAndLen[i][2] = 0;
			} else {
				contentDataPosAndLen[i][2] = (tmpPosAndLen[i+1][0] - contentDataPosAndLen[i][1]);
			}
		}

		// With only one boundary there is no complete part, so no header text is kept.
		if (dataNum < 2) {
			return;
		}

		contentDataInformation = new String[dataNum-1];
		for (int i = 0; i < dataNum-1; i++) {
			int length;

			// The header length runs from the header start to the blank line: 10-6 = 4 in the
			// example, giving "H: v".
			length = tmpPosAndLen[i][1] - contentDataPosAndLen[i][0];
			if (length >= 1) {
				contentDataInformation[i] = this.toStringFromCharsetByte(this.contentData, contentDataPosAndLen[i][0], length);
			} else {
				contentDataInformation[i] = "";
			}
		}
	}

	/**
	 * Finds the first header line whose name before ':' equals targetName, ignoring case and
	 * surrounding spaces, and returns the trimmed text after the colon; returns null when no line
	 * matches.
	 */
	private String getContentMultipartInformationValue(final int dataIndex, final String targetName) {
		String[] multipartInformation;

		multipartInformation = this.getContentMultipartInformation(dataIndex);

		if (multipartInformation == null) {
			return null;
		}

		for (int i = 0; i < multipartInformation.length; i++) {
			int colonPos;

			if (multipartInformation[i] == null) {
				continue;
			}

			colonPos = multipartInformation[i].indexOf(':');

			if (colonPos < 0) {
				continue;
			}

			if (multipartInformation[i].substring(0, colonPos).trim().compareToIgnoreCase(targetName) == 0) {
				String str;

				str = multipartInformation[i].substring(colonPos+1);
				if (str == null) {
					return null;
				} else {
					return str.trim();
				}
			}
		}
		return null;
	}


	/**
	 * Uses the charset given to the constructor, else CharsetLib's guess from the bytes, else the
	 * platform default. A charset name that String cannot use makes the method return "".
	 */
	private String toStringFromCharsetByte(final byte[] rawByte, final int startPos, final int availNum) {
		String using = this.charset;

		if (using == null || using.compareTo("") == 0) {
			using = CharsetLib.checkCharset(rawByte, startPos, availNum);
		}

		if (using == null) {
			return new String(rawByte, startPos, availNum);
		}

		String str = "";

		try {
			str = new String(rawByte, startPos, availNum, using);
		} catch ( Exception e) {}

		return str;
	}

	/**
	 * Finds a name=value parameter in a header string. For each '=' it checks that the text just
	 * before it, allowing one space, equals targetName ignoring case and either starts the string
	 * or follows a space, ':', ';', tab, CR or LF. Returns null when no parameter matches.
	 */
	private String valueOfName(final String base, final String targetName) {
		int baseLength = base.length();
		int targetNameLength = targetName.length();
		int targetNamePos;


		targetNamePos = base.indexOf('=');

		while(true) {
			int idx;
			int idx2;
			int idx3;
			int length;
			int spcNum;
			char code;
			boolean isQuot;

			if(targetNamePos < 0) {
				break;
			}

			idx = targetNamePos - targetNameLength;

			if( base.charAt(targetNamePos-1) == ' ') {
				idx--;
			}

			if(idx >= 0) {
				boolean isTargetName = true;

				if(idx >= 1) {
					code = base.charAt(idx-1);

					if(code != ' ' && code != ':' && code != ';' && code != '\t' && code != '\r' && code != '\n') {
						isTargetName = false;
					}
				}

				if(isTargetName) {
					String tmpStr;
					tmpStr = base.substring(idx, targetNamePos).trim();

					if (tmpStr.compareToIgnoreCase(targetName) == 0) {
						idx2 = targetNamePos+1;
						spcNum = 0;
						isQuot = false;

						// The value begins after any spaces and quotes; a quote among them means
						// the value ends at the next quote, otherwise at ';', ':', CR or LF.
						for(int i = idx2; i < baseLength; i++) {
							code = base.charAt(i);

							if(code == ' ' || code == '"') {
								spcNum++;
								if(code == '"') {
									isQuot = true;
								}
							} else {
								break;
							}
						}

						idx2 = idx2+spcNum;
						length = 0;

						if(idx2+1 >= baseLength) {
							return "";
						}

						// The first value character is always taken, and the scan for the end
						// starts one past it.
						for(int i = idx2+1; i < baseLength; i++) {
							code = base.charAt(i);

							if((isQuot == true && code == '"') || (isQuot == false && (code == ';' || code == '\n' || code == '\r' || code == ':'))) {
								break;
							} else {
								length++;
							}
						}

						idx3 = idx2+1+length;
						if(idx2 == idx3) {
							return "";
						} else {
							// Example: in form-data; name="field1" the quote is skipped, idx2
							// points at 'f', five more characters run up to the closing quote, and
							// "field1" is returned.
							return base.substring(idx2, idx3);
						}
					}
				}
			}

			targetNamePos = base.indexOf('=', targetNamePos+1);
		}

		return null;
	}

}
