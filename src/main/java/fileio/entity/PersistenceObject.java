/*
 * Mapped superclass that gives each entity a generated Long id and a PropertyChangeSupport, which
 * the subclass setters use to notify listeners.
 */
package fileio.entity;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;

/**
 * Gemeinsame Basisklasse der Entities: generierte Id und PropertyChangeSupport für die Bindings.
 */
@MappedSuperclass
public abstract class PersistenceObject {

    @Id
    @GeneratedValue
    private Long id;

    /**
     * transient keeps the listener support out of the database mapping and out of Java
     * serialization; this class is not Serializable, so deserializing a subclass runs its
     * no-argument constructor again, which recreates the field.
     */
    protected transient PropertyChangeSupport changeSupport = new PropertyChangeSupport(this);

    public void addPropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.addPropertyChangeListener(listener);
    }

    public void removePropertyChangeListener(PropertyChangeListener listener) {
        changeSupport.removePropertyChangeListener(listener);
    }
}
