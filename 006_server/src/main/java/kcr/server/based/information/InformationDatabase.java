/*
 * Holds the settings of a default database (driver name, database name, user and password)
 * together with an open JDBC Connection and a flag saying whether that connection is global. It
 * only stores and returns values, and nothing here opens or closes the connection, so callers set
 * each value and read it back later.
 */
package kcr.server.based.information;

import java.sql.Connection;

public class InformationDatabase {
	private String defaultDatabaseDriverName;
	private String openDefaultDatabaseName;
	private String openDefaultDatabaseUser;
	private String openDefaultDatabasePassword;
	private Connection openDefaultDatabaseConnection;
	private boolean isConnGlobal;


	public InformationDatabase() {
		defaultDatabaseDriverName = null;
		openDefaultDatabaseName = null;
		openDefaultDatabaseUser = null;
		openDefaultDatabasePassword = null;
		openDefaultDatabaseConnection = null;
		isConnGlobal = false;
	}


	/**
	 * Counts the database as open only by whether a Connection object has been set; it does not
	 * check whether that connection is still usable.
	 */
	public boolean isOpenDefaultDatabase() {
		if (openDefaultDatabaseConnection == null) {
			return false;
		} else {
			return true;
		}
	}


	public String getDefaultDatabaseDriverName() {
		return defaultDatabaseDriverName;
	}


	public String getDefaultDatabaseName() {
		return openDefaultDatabaseName;
	}


	public String getDefaultDatabaseUser() {
		return openDefaultDatabaseUser;
	}


	public String getDefaultDatabasePassword() {
		return openDefaultDatabasePassword;
	}


	public Connection getDefaultDatabaseConnection() {
		return openDefaultDatabaseConnection;
	}


	public boolean isDefaultDatabaseConnectionGlobal() {
		return isConnGlobal;
	}


	public void setDefaultDatabaseDriverName(String defaultDatabaseDriverName) {
		this.defaultDatabaseDriverName = defaultDatabaseDriverName;
	}


	public void setDefaultDatabaseName(String openDefaultDatabaseName) {
		this.openDefaultDatabaseName = openDefaultDatabaseName;
	}


	public void setDefaultDatabaseUser(String openDefaultDatabaseUser) {
		this.openDefaultDatabaseUser = openDefaultDatabaseUser;
	}


	public void setDefaultDatabasePassword(String openDefaultDatabasePassword) {
		this.openDefaultDatabasePassword = openDefaultDatabasePassword;
	}


	/**
	 * Passing null makes isOpenDefaultDatabase return false again.
	 */
	public void setDefaultDatabaseConnection(Connection openDefaultDatabaseConnection) {
		this.openDefaultDatabaseConnection = openDefaultDatabaseConnection;
	}


	public void setDefaultDatabaseConnectionGlobal(boolean isConnGlobal) {
		this.isConnGlobal = isConnGlobal;
	}
}
