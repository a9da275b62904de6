/*
 * Tests the Expresso window by driving it the way a user would, all on the Swing event thread,
 * then reading pixels of its off-screen image. Each test opens a window with
 * Expresso.executer(false), finds it through fenetreOuverte and disposes it afterwards. The
 * helpers move sliders, click buttons and send mouse events at centred coordinates converted with
 * px and py. invokeAndWait makes each action finish drawing before the pixels are checked.
 * Quitting is checked in a child Java process that runs this class's main, because System.exit
 * would otherwise end the test run.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.applet.AppletStub;
import java.awt.*;
import java.awt.event.*;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import javax.swing.*;
import javax.swing.border.TitledBorder;
import org.junit.jupiter.api.*;

class ExpressoTest {
  Expresso fenetre;

  @BeforeEach
  void ouvrir() throws Exception {
    // The call is waited for, so the window exists when fenetreOuverte looks for it.
    edt(() -> Expresso.executer(false));
    fenetre = fenetreOuverte();
  }

  @AfterEach
  void fermer() throws Exception {
    edt(fenetre::dispose);
  }

  static Expresso fenetreOuverte() {
    // Windows disposed by earlier tests are no longer displayable, so only the current one
    // matches; null if none is open.
    for (Window w : Window.getWindows())
      if (w instanceof Expresso && w.isDisplayable()) return (Expresso) w;
    return null;
  }

  static JButton bouton(Container c, String texte) {
    // Depth-first search through nested containers; returns the first button whose text matches
    // exactly, or null.
    for (Component e : c.getComponents()) {
      if (e instanceof JButton && ((JButton) e).getText().equals(texte)) return (JButton) e;
      JButton b = e instanceof Container ? bouton((Container) e, texte) : null;
      if (b != null) return b;
    }
    return null;
  }

  static void edt(Runnable r) throws Exception {
    SwingUtilities.invokeAndWait(r);
  }

  void glissiere(int n, int valeur) throws Exception {
    // Sets the raw integer value, which fires the listener and its action before invokeAndWait
    // returns. With two decimals, 100 means 1.00.
    edt(() -> FenetreTortue.glissieres.get(n - 1).setValue(valeur));
  }

  void souris(int id, double x, double y) throws Exception {
    // The event is placed at the pixel for (x, y), so the window's conversion gives back exactly x
    // and y.
    edt(() -> fenetre.zone.dispatchEvent(new MouseEvent(fenetre.zone, id, 0, 0, fenetre.px(x), fenetre.py(y), 1, false)));
  }

  Color pixel(double x, double y) {
    return new Color(fenetre.image.getRGB(fenetre.px(x), fenetre.py(y)));
  }

  int[] pixels() {
    int l = fenetre.image.getWidth();
    // Row-major ARGB values with stride l; white is -1.
    return fenetre.image.getRGB(0, 0, l, fenetre.image.getHeight(), null, 0, l);
  }

  int compter(Color c) {
    return (int) Arrays.stream(pixels()).filter(p -> p == c.getRGB()).count();
  }

  int nonBlancs() {
    return pixels().length - compter(Color.white);
  }

  @Test
  void demarrage() {
    String titre = ((TitledBorder) FenetreTortue.glissieres.get(1).getBorder()).getTitle();
    // Either separator is accepted because the title follows the default locale.
    assertTrue(titre.matches("Coefficient : 0[.,]50"), titre);
    assertTrue(compter(Color.red) > 0 && compter(Color.green) > 0);
    assertEquals(Color.blue, pixel(-100, 100));
    assertEquals(0, compter(Color.magenta));
  }

  @Test
  void ajouterPointsSansEffacer() throws Exception {
    int[] avant = pixels();
    edt(() -> bouton(fenetre, "Ajouter points").doClick());
    int[] apres = pixels();
    for (int i = 0; i < avant.length; i++)
      if (avant[i] != -1) assertNotEquals(-1, apres[i]);
    assertFalse(Arrays.equals(avant, apres));
  }

  // Sans System.exit, ce programme attendrait encore une minute apres le clic.
  public static void main(String[] args) throws Exception {
    // Entry point of the child process in quitterTermineLeProgramme: the Quitter click must end
    // the process before the sleep does.
    edt(() -> Expresso.executer(false));
    edt(() -> bouton(fenetreOuverte(), "Quitter").doClick());
    Thread.sleep(60_000);
  }

  @Test
  void quitterTermineLeProgramme() throws Exception {
    // Starts the same Java and classpath, and shows the child's output here.
    Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
        System.getProperty("java.class.path"), "ExpressoTest").inheritIO().start();
    // The 30 s limit is shorter than the 60 s sleep, so fini is true only if Quitter ended the
    // process; destroy does nothing to a finished process.
    boolean fini = p.waitFor(30, TimeUnit.SECONDS);
    p.destroy();
    assertTrue(fini);
    assertEquals(0, p.exitValue());
  }

  @Test
  void nombreDePointsPourLeTraceSuivant() throws Exception {
    glissiere(4, 0);
    glissiere(1, 10);
    glissiere(2, 25);
    // The first slider at 10 allows at most ten points, and each covers at most one pixel.
    assertTrue(nonBlancs() > 0 && nonBlancs() <= 10);
  }

  @Test
  void coefficientUnMeneAuxSommets() throws Exception {
    glissiere(4, 0);
    glissiere(2, 100);
    // With coefficient 1, every point falls on a vertex, so exactly three pixels are drawn,
    // including the red vertex at (0, 100).
    assertEquals(3, nonBlancs());
    assertEquals(Color.red, pixel(0, 100));
  }

  @Test
  void nombreDeSommets() throws Exception {
    glissiere(4, 0);
    glissiere(3, 9);
    for (Color c : fenetre.couleurs) assertTrue(compter(c) > 0, c.toString());
    glissiere(3, 0);
    assertTrue(compter(Color.blue) > 0);
    assertEquals(0, compter(Color.red));
  }

  @Test
  void rayonDesDisques() throws Exception {
    int bord = compter(Color.black);
    glissiere(4, 10);
    // Black pixels come from disc outlines: a bigger fourth slider adds more of them, and 0 leaves
    // none.
    assertTrue(compter(Color.black) > bord && bord > 0);
    glissiere(4, 0);
    assertEquals(0, compter(Color.black));
  }

  @Test
  void clicRepartDeLaSouris() throws Exception {
    glissiere(4, 0);
    glissiere(2, 0);
    for (int id : new int[] {MouseEvent.MOUSE_PRESSED, MouseEvent.MOUSE_RELEASED, MouseEvent.MOUSE_CLICKED})
      souris(id, 30, -40);
    // With the second slider at 0, the click alone leaves a single pixel, and it is at the click
    // position.
    assertEquals(1, nonBlancs());
    assertNotEquals(Color.white, pixel(30, -40));
  }

  @Test
  void glisserUnSommet() throws Exception {
    // Pressing on the blue vertex at (-100, 100) and dragging moves it.
    souris(MouseEvent.MOUSE_PRESSED, -100, 100);
    souris(MouseEvent.MOUSE_DRAGGED, -50, -50);
    assertEquals(Color.blue, pixel(-50, -50));
    souris(MouseEvent.MOUSE_RELEASED, -50, -50);
    int[] avant = pixels();
    // A press away from every vertex followed by a drag leaves the image unchanged.
    souris(MouseEvent.MOUSE_PRESSED, 0, -150);
    souris(MouseEvent.MOUSE_DRAGGED, 50, -150);
    assertArrayEquals(avant, pixels());
  }

  @Test
  void changementDeTailleGardeLeDessinAuCentre() throws Exception {
    edt(() -> {
      // Odd sizes make the halves round. The image() call rebuilds the image at once, so the green
      // pixel must still be at (100, 100) after the centred copy.
      fenetre.setSize(801, 901);
      fenetre.validate();
      fenetre.image();
    });
    assertEquals(Color.green, pixel(100, 100));
    souris(MouseEvent.MOUSE_PRESSED, 100, 100);
    souris(MouseEvent.MOUSE_DRAGGED, 50, -50);
    assertEquals(Color.green, pixel(50, -50));
  }

  Expresso lancerApplet(String bouton) {
    AppletExpresso applet = new AppletExpresso();
    applet.setStub((AppletStub) Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {AppletStub.class}, (p, m, a) -> bouton));
    applet.init();
    return fenetre = fenetreOuverte();
  }

  @Test
  void appletFermeSaFenetreSansQuitterJava() throws Exception {
    fermer();
    assertNull(lancerApplet("oui"));
    lancerApplet(null);
    // A window-closing event goes through quitter, which in applet mode only disposes the window.
    edt(() -> fenetre.dispatchEvent(new WindowEvent(fenetre, WindowEvent.WINDOW_CLOSING)));
    assertFalse(fenetre.isDisplayable());
    lancerApplet("non");
    assertTrue(nonBlancs() > 0);
    // Quitter also only closes the window here, and the tests keep running.
    edt(() -> bouton(fenetre, "Quitter").doClick());
    assertFalse(fenetre.isDisplayable());
  }
}
