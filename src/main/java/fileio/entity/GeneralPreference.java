/*
 * Persisted preference holding the default date pattern, initially dd.MM.yyyy HH:mm:ss; its setter
 * reports each change through the inherited changeSupport.
 */
package fileio.entity;

import java.io.Serializable;

import javax.persistence.Entity;

@Entity
public class GeneralPreference extends PersistenceObject implements Serializable {
    private static final long serialVersionUID = 1L;
    private String defaultDateFormat = "dd.MM.yyyy HH:mm:ss";

    public String getDefaultDateFormat() {
        return defaultDateFormat;
    }

    public void setDefaultDateFormat(String format) {
        String old = defaultDateFormat;
        this.defaultDateFormat = format;
        this.changeSupport.firePropertyChange("defaultDateFormat", old, format);
    }

}
