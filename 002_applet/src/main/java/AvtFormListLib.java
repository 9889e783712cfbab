/*
 * Static helpers shared by the form and list applets for error popups and address resolution.
 */
import java.applet.Applet;
import java.awt.Color;

import kcr.client.applet.PopupMessage;

public class AvtFormListLib{

	public static void printErrmsg(String str){

		PopupMessage errPopup=new PopupMessage("Applet (KCR Terminal Program) Error",str);
		errPopup.setNoteForeground(Color.red);
		errPopup.drawPopup();
	}

	public static String getHostAddr(Applet app,String addr){

		int	slash;
		if(addr.indexOf("http")>=0) return addr;
		String	host=app.getCodeBase().toString();
		if((slash=host.lastIndexOf('/'))<=0) return addr;
		host=host.substring(0,slash);
		if((slash=host.lastIndexOf('/'))<=0) return addr;
		if(host.indexOf("//")+1!=slash) host=host.substring(0,slash);
		return host+addr;
	}
}
