/*
 * Embeds the drawing window in an applet: init reads the Bouton parameter and, unless it equals
 * "oui", builds the window on the Swing event thread and waits for it.
 */
import javax.swing.JApplet;
import javax.swing.SwingUtilities;

public class AppletExpresso extends JApplet {

  String bouton = null;

  public void init() {
    getRootPane().putClientProperty("defeatSystemEventQueueCheck", Boolean.TRUE);
    bouton = this.getParameter("Bouton");
    // A missing parameter or any value other than "oui" triggers the build at once.
    if (bouton == null || !bouton.equals("oui")) executionBouton();
  }

  public void executionBouton() {
    try {
      SwingUtilities.invokeAndWait(new Runnable() {
          public void run() {
            Expresso.executer(true);
          }
        } );
    } catch (Exception e) {
      System.err.println("Probl\u00cbmes \u2021 la cr\u00c8ation de l'applet");
    }
  }

}
