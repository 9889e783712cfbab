/*
 * Subclass of ConfigFileReader that adds nothing beyond an empty constructor.
 */
package kcr.server.based.information;

import kcr.server.based.hanyou.ConfigFileReader;

public class InformationConfigFile extends ConfigFileReader {
	public InformationConfigFile() {
	}
}
