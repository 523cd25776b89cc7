/*
 * Persisted entity holding one database version string with plain accessors.
 */
package fileio.entity;

import java.io.Serializable;

import javax.persistence.Entity;

@Entity
public class Sys extends PersistenceObject implements Serializable {

	String DatabaseVersion;

	public String getDatabaseVersion() {
		return DatabaseVersion;
	}

	public void setDatabaseVersion(String version) {
		DatabaseVersion = version;
	}

}
