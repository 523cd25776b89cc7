package fileio;

import fileio.system.DefaultUtils;
import fileio.system.SysUtils;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;

import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;

/**
 * Hauptklasse der Anwendung.
 */
public class FileIOApp extends SingleFrameApplication {

    private static EntityManagerFactory entityManagerFactory;

    /**
     * Legt die Standardwerte an, prüft die Datenbankversion und zeigt das Hauptfenster.
     */
    @Override
    protected void startup() {
        DefaultUtils.createDefaultValues();
        if (SysUtils.isVersionMismatch()) {
            ResourceMap resourceMap = getContext().getResourceMap(FileIOApp.class);
            JOptionPane.showMessageDialog(null, resourceMap.getString("versionMismatch.message",
                    SysUtils.getDatabaseVersion(), SysUtils.getApplicationVersion()),
                    resourceMap.getString("Application.title"), JOptionPane.ERROR_MESSAGE);
            exit();
            return;
        }
        JScrollPane jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new java.awt.Dimension(400, 300));
        getMainView().setComponent(jScrollPane);
        show(getMainView());
    }

    public static FileIOApp getApplication() {
        return Application.getInstance(FileIOApp.class);
    }

    /**
     * Jeder Aufruf liefert einen neuen EntityManager derselben Persistence Unit.
     */
    public static synchronized EntityManager getEntityManager() {
        if (entityManagerFactory == null) {
            entityManagerFactory = Persistence.createEntityManagerFactory("FileIOPU");
        }
        return entityManagerFactory.createEntityManager();
    }

    public static void main(String[] args) {
        launch(FileIOApp.class, args);
    }
}
