/*
 * Subclass of APSFormStart that adds no members and is serializable.
 */
package kcr.client.applet;

import java.io.Serializable;

public class  APSListStart extends APSFormStart implements Serializable  {



}
