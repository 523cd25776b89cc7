/*
 * Runs the Swing desktop client that loads CSV or XLS files into a folder on an XML-RPC data
 * server. startup seeds default settings, shows an error and exits when the stored database
 * version differs from the application's, and otherwise builds a File menu whose entries call the
 * @Action methods by name. connect must succeed first: it picks a saved connection, asks for the
 * password and stores the client and folder tree that importFile needs. importFile reads the
 * chosen file into a matrix and hands it, with the selected folder's id, to Loader. Settings come
 * from JPA entities through getEntityManager, which builds one factory on first use and shares it
 * among all callers.
 */
package fileio;

import fileio.dbtree.ObjektArt;
import fileio.dbtree.ObjektTree;
import fileio.entity.ConnectionPreference;
import fileio.entity.CsvFormat;
import fileio.entity.FileExtension;
import fileio.entity.GeneralPreference;
import fileio.entity.MatrixFormat;
import fileio.entity.XlsFormat;
import fileio.loader.Loader;
import fileio.matrix.MReader;
import fileio.system.DefaultUtils;
import fileio.system.SysUtils;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.util.List;

import javax.persistence.EntityManager;
import javax.persistence.EntityManagerFactory;
import javax.persistence.Persistence;
import javax.swing.ActionMap;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JOptionPane;
import javax.swing.JScrollPane;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.apache.xmlrpc.XmlRpcClient;
import org.apache.xmlrpc.XmlRpcException;
import org.jdesktop.application.Action;
import org.jdesktop.application.Application;
import org.jdesktop.application.ResourceMap;
import org.jdesktop.application.SingleFrameApplication;
import org.ujmp.core.Matrix;
import org.ujmp.core.exceptions.MatrixException;

/**
 * Hauptklasse der Anwendung.
 */
public class FileIOApp extends SingleFrameApplication {

    /**
     * Created on the first getEntityManager call and then kept for the life of the JVM; that
     * method's class lock guards its creation.
     */
    private static EntityManagerFactory entityManagerFactory;

    /** Verbindung zum Datenserver, gesetzt von connect */
    XmlRpcClient client;

    /** Ordnerbaum des Datenservers, gesetzt von connect */
    ObjektTree tree;

    /**
     * Created in startup and empty until a connect succeeds, when it shows the folder tree, so the
     * actions rely on startup having run.
     */
    private JScrollPane jScrollPane;

    /**
     * Legt die Standardwerte an, prüft die Datenbankversion und zeigt das Hauptfenster.
     */
    @Override
    protected void startup() {
        // Runs before the version check; StartTest shows that a second call adds no second copy of
        // the seeded rows, so every start can call it.
        DefaultUtils.createDefaultValues();
        if (SysUtils.isVersionMismatch()) {
            ResourceMap resourceMap = getContext().getResourceMap(FileIOApp.class);
            JOptionPane.showMessageDialog(null, resourceMap.getString("versionMismatch.message",
                    SysUtils.getDatabaseVersion(), SysUtils.getApplicationVersion()),
                    resourceMap.getString("Application.title"), JOptionPane.ERROR_MESSAGE);
            // The return after exit keeps the menu and main frame from being built once the error
            // dialog is shown.
            exit();
            return;
        }
        JMenu fileMenu = new JMenu();
        fileMenu.setName("fileMenu"); // NOI18N
        ActionMap actionMap = getContext().getActionMap();
        // The strings are the names of the @Action methods, because the framework keys its
        // ActionMap by method name; renaming a method without changing this list makes
        // actionMap.get return null for it. quit is the framework's own action.
        for (String action : new String[] { "connect", "importFile", "preferences", "quit" }) {
            fileMenu.add(actionMap.get(action));
        }
        JMenuBar menuBar = new JMenuBar();
        menuBar.add(fileMenu);
        jScrollPane = new JScrollPane();
        jScrollPane.setPreferredSize(new java.awt.Dimension(400, 300));
        getMainView().setMenuBar(menuBar);
        getMainView().setComponent(jScrollPane);
        show(getMainView());
    }

    /**
     * Wählt eine gespeicherte Verbindung, fragt das Passwort ab und zeigt den Ordnerbaum.
     */
    @Action
    public void connect() {
        ResourceMap resourceMap = getContext().getResourceMap(FileIOApp.class);
        List<?> connections = getEntityManager().createQuery("SELECT c FROM ConnectionPreference c").getResultList();
        // The dialog lists the entities by toString, that is by their name, and returns the chosen
        // entity itself.
        ConnectionPreference con = (ConnectionPreference) JOptionPane.showInputDialog(getMainFrame(),
                resourceMap.getString("connect.message"), resourceMap.getString("connect.Action.text"),
                JOptionPane.QUESTION_MESSAGE, null, connections.toArray(), null);
        // null means the dialog was cancelled or closed.
        if (con == null) {
            return;
        }
        PasswordDialog passwordDialog = new PasswordDialog(getMainFrame(), true);
        passwordDialog.setLocationRelativeTo(getMainFrame());
        // The dialog is modal, so setVisible blocks until OK, Cancel or closing disposes it, and
        // okPressed is read only afterwards.
        passwordDialog.setVisible(true);
        if (passwordDialog.okPressed) {
            try {
                // Client and tree are built into locals first, and the fields change only after
                // both succeed, so a failed connect keeps the previous connection and tree in use.
                XmlRpcClient newClient = XmlRpcClient.connect(con.getUrl(), con.getUserName(), passwordDialog.getPassword());
                // Building the tree already queries the server, so an unreachable server fails
                // here with XmlRpcException, as ObjektTreeTest expects.
                tree = new ObjektTree(newClient, ObjektArt.Ordner);
                client = newClient;
            } catch (XmlRpcException | IOException e) {
                JOptionPane.showMessageDialog(getMainFrame(), "Connection failed.\n" + e.getMessage(), "Message", JOptionPane.ERROR_MESSAGE);
                return;
            }
            jScrollPane.setViewportView(tree);
        }
    }

    /**
     * Liest eine CSV- oder XLS-Datei und lädt sie in den gewählten Ordner.
     */
    @Action
    public void importFile() {
        // tree stays null until a connect succeeds, and a selection is needed because its id is
        // the target folder.
        if (tree == null || tree.getSelectedNode() == null) {
            JOptionPane.showMessageDialog(getMainFrame(), getContext().getResourceMap(FileIOApp.class).getString("importFile.noFolder"));
            return;
        }
        JFileChooser chooser = new JFileChooser();
        chooser.setFileFilter(new FileNameExtensionFilter("CSV, XLS", "csv", "xls"));
        if (chooser.showOpenDialog(getMainFrame()) == JFileChooser.APPROVE_OPTION) {
            // importFile(File) turns the caught failures into text, so this dialog shows either
            // the success message or the error text.
            JOptionPane.showMessageDialog(getMainFrame(), importFile(chooser.getSelectedFile()));
        }
    }

    /**
     * Wählt das Format nach der Dateiendung, liest die Matrix und lädt sie in den gewählten Ordner.
     *
     * @return die Meldung über das Ergebnis
     */
    String importFile(File file) {
        ResourceMap resourceMap = getContext().getResourceMap(FileIOApp.class);
        String name = file.getName();
        try {
            MatrixFormat format;
            // The extension is the text after the last dot, upper-cased: data.csv gives CSV and
            // data.txt gives TXT, and a name without a dot is taken whole. Text that names no
            // FileExtension constant makes valueOf throw IllegalArgumentException, whose message
            // is returned below; any constant other than CSV is read as XLS.
            if (FileExtension.valueOf(name.substring(name.lastIndexOf('.') + 1).toUpperCase()) == FileExtension.CSV) {
                // getSingleResult expects exactly one GeneralPreference row, as
                // createDefaultValues seeds it; its default date pattern goes to the CSV format.
                GeneralPreference pref = (GeneralPreference) getEntityManager().createQuery("SELECT g FROM GeneralPreference g").getSingleResult();
                format = new CsvFormat(name, resourceMap.getString("importFile.description"), pref.getDefaultDateFormat());
            } else {
                format = new XlsFormat(name, resourceMap.getString("importFile.description"), 1);
            }
            Matrix matrix = MReader.readMatrix(file.getPath(), format);
            // true lets Loader create a series for a column label that has no series of that name
            // in the folder (see LoaderTest); a false result gives the failed message.
            if (new Loader(client).load(matrix, tree.getSelectedNode().getId(), true)) {
                // The first column holds the dates, so the series count is one less than the
                // column count: a Date and a Temp column give "Loaded 1 rows of 1 series".
                return resourceMap.getString("importFile.loaded", matrix.getRowCount(), matrix.getColumnCount() - 1, tree.getSelectedNodePath());
            }
            return resourceMap.getString("importFile.failed");
        } catch (ParseException | IllegalArgumentException | MatrixException | IOException | XmlRpcException e) {
            // Each listed failure, from parsing the file to the server call, becomes the returned
            // message instead of an exception; other runtime exceptions still propagate.
            return e.getMessage();
        }
    }

    /**
     * Opens the modal settings dialog; any saving happens inside PreferenceDialog.
     */
    @Action
    public void preferences() {
        PreferenceDialog preferenceDialog = new PreferenceDialog(getMainFrame(), true);
        preferenceDialog.setLocationRelativeTo(getMainFrame());
        preferenceDialog.setVisible(true);
    }

    public static FileIOApp getApplication() {
        return Application.getInstance(FileIOApp.class);
    }

    /**
     * Jeder Aufruf liefert einen neuen EntityManager derselben Persistence Unit.
     */
    public static synchronized EntityManager getEntityManager() {
        // Because the method is synchronized, the null check and the creation happen only once,
        // even when first calls come in at the same time.
        if (entityManagerFactory == null) {
            // FileIOPU names the persistence unit declared in the JPA configuration.
            entityManagerFactory = Persistence.createEntityManagerFactory("FileIOPU");
        }
        // Each EntityManager has its own persistence context, so a caller that changes entities
        // must begin and commit a transaction on the same instance, as StartTest does.
        return entityManagerFactory.createEntityManager();
    }

    /**
     * launch starts the framework, which then calls startup.
     */
    public static void main(String[] args) {
        launch(FileIOApp.class, args);
    }
}
