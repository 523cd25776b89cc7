/*
 * JPA entity holding one cell text that the reader treats as missing data; MReaderTest shows -999
 * read as NaN.
 */
package fileio.entity;

import java.io.Serializable;

import javax.persistence.Entity;

/**
 * Ein Zellinhalt, der fehlende Daten kennzeichnet.
 */
@Entity
public class NoData extends PersistenceObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String item;

    /**
     * No-argument constructor needed by JPA.
     */
    public NoData() {
    }

    public NoData(String item) {
        this.item = item;
    }

    public String getItem() {
        return item;
    }
}
