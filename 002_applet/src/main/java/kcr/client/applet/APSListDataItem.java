/*
 * One list row: a type code (0 by default), the cell strings and an index (-1 by default).
 * MAXCOLUMNS caps columns across the list classes.
 */
package kcr.client.applet;

import java.io.Serializable;

public class  APSListDataItem implements Serializable {

    public	short				listType;
    public	String				listValue[];
    public	int					listIndex = -1;
    public	final static short	MAXCOLUMNS = 24;

    public APSListDataItem() {
      listValue = null;
      listType = 0;
    }

    /**
     * Thirty input cells keep only the first 24, and null cells become "".
     */
    public void setListDataItemValue(String s[]) {
      int n = s.length; if (n > MAXCOLUMNS) n = MAXCOLUMNS;
      listValue = new String[n];
      for (int i=0; i < n; i++) {
        if (s[i] == null) {
          listValue[i] = "";
        } else {
          listValue[i] = s[i];
        }
      }
    }
}
