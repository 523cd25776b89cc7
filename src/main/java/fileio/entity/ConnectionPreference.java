/*
 * JPA entity for one saved server connection, holding a name, a URL and a user name. Its setters
 * fire property changes so that bound UI sees edits, and its name is the text the connect dialog
 * lists.
 */
package fileio.entity;

import java.io.Serializable;

import javax.persistence.Entity;

/**
 * Eine gespeicherte Verbindung zum Datenserver; das Passwort wird nie gespeichert.
 */
@Entity
public class ConnectionPreference extends PersistenceObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String name;

    private String url;

    private String userName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        String old = this.name;
        this.name = name;
        // Listeners get both old and new values; PropertyChangeSupport sends nothing when the two
        // are equal and not null.
        this.changeSupport.firePropertyChange("name", old, name);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        String old = this.url;
        this.url = url;
        this.changeSupport.firePropertyChange("url", old, url);
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        String old = this.userName;
        this.userName = userName;
        this.changeSupport.firePropertyChange("userName", old, userName);
    }

    @Override
    public String toString() {
        return name;
    }
}
