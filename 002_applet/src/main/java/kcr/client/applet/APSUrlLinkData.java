/*
 * Holds a link address and target, both starting empty.
 */
package kcr.client.applet;

import java.io.Serializable;

public class APSUrlLinkData implements Serializable {


    public String address;
    public String target;

    public APSUrlLinkData(){
      address = "";
      target = "";
    }
}
