/*
 * JPA entity holding one extra date pattern of a CSV format; MReaderTest adds HH:mm to a
 * dd.MM.yyyy format so that a date column and a time column form one timestamp.
 */
package fileio.entity;

import java.io.Serializable;

import javax.persistence.Entity;

/**
 * Datumsmuster einer Datumsspalte im CSV-Format.
 */
@Entity
public class DateColumn extends PersistenceObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String format;

    /**
     * No-argument constructor needed by JPA.
     */
    public DateColumn() {
    }

    public DateColumn(String format) {
        this.format = format;
    }

    public String getFormat() {
        return format;
    }
}
