/*
 * Abstract persisted base for file import patterns, using JOINED inheritance with a
 * three-character TYPE discriminator that holds the CSV and XLS values of its subclasses. It keeps
 * a name, description, header flag, first data row, time zone and an owned list of NoData entries.
 * Setters for header, firstDataRow and timeZone fire property change events through the inherited
 * changeSupport; those for name, description and NoDatas do not. toString returns the name.
 */
package fileio.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import javax.persistence.CascadeType;
import javax.persistence.DiscriminatorColumn;
import javax.persistence.DiscriminatorType;
import javax.persistence.Entity;
import javax.persistence.Inheritance;
import javax.persistence.InheritanceType;
import javax.persistence.OneToMany;
import javax.persistence.Transient;

/**
 * Die Klasse MatrixFormat beschreibt die Einlesemuster für Files.
 */
@Entity
@Inheritance(strategy = InheritanceType.JOINED)
@DiscriminatorColumn(name = "TYPE", discriminatorType = DiscriminatorType.STRING, length = 3)
public abstract class MatrixFormat  extends PersistenceObject implements Serializable {

	
	/** Name des MatrixFormat */
	private String name;

	/** Beschreibung des MatrixFormat */
	private String description;

	/**
	 * New formats default to a header with data starting at row 2.
	 */
	private Boolean header = true;

	public Integer getFirstDataRow() {
		return firstDataRow;
	}

	public void setFirstDataRow(Integer firstDataRow) {
		Integer old = this.firstDataRow;
		this.firstDataRow = firstDataRow;
		// PropertyChangeSupport sends no event when old and new values are equal and non-null.
		this.changeSupport.firePropertyChange("firstDataRow", old,firstDataRow);
	}

	private Integer firstDataRow = 2;
	
	public Boolean getHeader() {
		return header;
	}

	public void setHeader(Boolean header) {
		Boolean old = this.header;
		this.header = header;
		this.changeSupport.firePropertyChange("header", old, header);
	}

	public String getTimeZone() {
		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		String old= this.timeZone;
		this.timeZone = timeZone;
		this.changeSupport.firePropertyChange("timeZone", old, timeZone);
	}

	/**
	 * The zone is stored as an ID string and not checked here; in the tz database Etc/GMT-1 means
	 * UTC+1, with its sign inverted.
	 */
	private String timeZone = "Etc/GMT-1";

	/**
	 * CascadeType.ALL saves and removes the NoData entries with their format.
	 */
	@OneToMany(cascade = { CascadeType.ALL })
	protected List<NoData> NoDatas = new ArrayList<NoData>();

	public List<NoData> getNoDatas() {
		return NoDatas;
	}

	public void setNoDatas(List<NoData> noDatas) {
		// Replaces the list reference without firing a change event.
		NoDatas = noDatas;
	}

	public MatrixFormat() {

	}

	public MatrixFormat(String name, String description) {
		this();
		this.name = name;
		this.description = description;
	}

	/**
	 * Returns the name
	 * 
	 * @return the name
	 */
	public String getName() {
		return this.name;
	}

	/**
	 * Sets the name
	 * 
	 * @param name
	 *            the name to set
	 */
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the description
	 * 
	 * @return the description
	 */
	public String getDescription() {
		return this.description;
	}

	/**
	 * Sets the description
	 * 
	 * @param description
	 *            the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public String toString() {
		return name;
	}

	/**
	 * Base value; CsvFormat returns its date column list size, and XlsFormat its stored count.
	 */
	@Transient
	public int getDateColumnCount() {
		return 1;
	}

	@Transient
	public static List<String> returnNodatas(List<NoData> value) {
		// Copies each entry's item in list order; an empty list gives an empty list, and a null
		// list throws NullPointerException.
		List<String> ret = new ArrayList<String>(value.size());
		for (NoData d : value) {
			ret.add(d.getItem());
		}
		return ret;
	}

}
