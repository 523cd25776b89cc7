/*
 * Spreadsheet variant of MatrixFormat under discriminator XLS, adding a sheet name and a plain
 * integer count of date columns, default 1, that getDateColumnCount returns.
 */
package fileio.entity;

import javax.persistence.DiscriminatorValue;
import javax.persistence.Entity;

@Entity
@DiscriminatorValue("XLS")
public class XlsFormat extends MatrixFormat {

	private String sheetname;

	public Integer getDateColumns() {
		return dateColumns;
	}

	public void setDateColumns(Integer dateColumns) {
		Integer old = this.dateColumns;
		this.dateColumns = dateColumns;
		this.changeSupport.firePropertyChange("dateColumns", old, dateColumns);
	}

	private Integer dateColumns = 1;

	@Override
	public int getDateColumnCount() {
		// The stored Integer is unboxed, so a null count throws NullPointerException.
		return dateColumns;
	}

	public XlsFormat() {
		super();
	}

	public XlsFormat(String name, String description, Integer dateColumns) {
		super(name, description);
		// Sets the field directly, so no change event is fired.
		this.dateColumns = dateColumns;
	}

	/**
	 * Gibt den Tabellenblatt-Namen zurück
	 */
	public String getSheetname() {
		return sheetname;
	}

	/**
	 * Setzt den Tabellenblatt-Namen
	 */
	public void setSheetname(String sheetname) {
		String old = this.sheetname;
		this.sheetname = sheetname;
		this.changeSupport.firePropertyChange("sheetname", old, sheetname);
	}

}
