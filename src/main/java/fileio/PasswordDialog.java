/*
 * Modal password prompt for connect: OK sets okPressed and closes the dialog, while Cancel or the
 * window's close button only close it, and the caller reads okPressed and getPassword after
 * setVisible returns.
 */
package fileio;

import java.awt.FlowLayout;
import java.awt.Frame;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;

/**
 * Fragt das Passwort einer Verbindung ab; okPressed ist nur nach OK true.
 */
public class PasswordDialog extends JDialog {

    /**
     * Nothing resets this flag, so each prompt needs a new dialog.
     */
    boolean okPressed;

    private JPasswordField jPasswordField;

    public PasswordDialog(Frame parent, boolean modal) {
        super(parent, modal);
        initComponents();
    }

    public String getPassword() {
        // Copies the field's char array into a new String on each call.
        return new String(jPasswordField.getPassword());
    }

    private void initComponents() {
        jPasswordField = new JPasswordField(20);
        JButton jButtonOk = new JButton("OK");
        JButton jButtonCancel = new JButton("Cancel");

        // Closing the window disposes the dialog without touching okPressed, so it counts as
        // cancel.
        setDefaultCloseOperation(javax.swing.WindowConstants.DISPOSE_ON_CLOSE);
        setTitle("Password");
        jButtonOk.addActionListener(e -> {
            okPressed = true;
            dispose();
        });
        jButtonCancel.addActionListener(e -> dispose());
        // Enter in the password field triggers OK.
        getRootPane().setDefaultButton(jButtonOk);

        JPanel jPanel = new JPanel(new FlowLayout());
        jPanel.add(new JLabel("Password:"));
        jPanel.add(jPasswordField);
        jPanel.add(jButtonOk);
        jPanel.add(jButtonCancel);
        getContentPane().add(jPanel);
        pack();
    }
}
