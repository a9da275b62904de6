// Tient lieu de l'hote d'applet du navigateur : parametres nom=valeur, puis init() et start().
import java.applet.*;
import java.util.HashMap;

@SuppressWarnings("removal")
public class LancerApplet {
  public static void main(String[] args) {
    HashMap<String, String> parametres = new HashMap<>();
    for (String a : args) {
      // Splitting with limit 2 keeps any later '=' in the value, so "titre=a=b" gives name "titre"
      // and value "a=b"; each argument must contain '='.
      String[] nomValeur = a.split("=", 2);
      // If a name repeats, the later argument wins.
      parametres.put(nomValeur[0], nomValeur[1]);
    }
    AppletExpresso applet = new AppletExpresso();
    applet.setStub(new AppletStub() {
      public boolean isActive() { return true; }
      public java.net.URL getDocumentBase() { return null; }
      public java.net.URL getCodeBase() { return null; }
      // Parameters come only from the map; document base, code base and context are null.
      public String getParameter(String nom) { return parametres.get(nom); }
      public AppletContext getAppletContext() { return null; }
      public void appletResize(int l, int h) { }
    });
    // init() runs before start(), as a browser host would call them.
    applet.init();
    applet.start();
  }
}
