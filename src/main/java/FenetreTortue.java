/*
 * Builds a Swing window whose sliders, buttons, menu items, mouse actions and resizes become
 * method names that appeler invokes by reflection on the subclass, which declares only the actions
 * it needs. Slider setup is static and must come first: initGlissieres, then
 * ajouterGlissiereLigne1/2, then the constructor, which wires each slider in the order it was
 * added. Drawing goes into an off-screen image kept at the panel's size, and the panel only paints
 * that image. px and py turn centred, y-up coordinates into pixels, and segment and disque draw
 * with the stored pen and fill colours.
 */
import java.awt.*;
import java.awt.event.*;
import java.awt.geom.Ellipse2D;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import javax.swing.*;

// Fenetre de dessin : glissieres, boutons, menus et souris appellent les actions de la sous-classe.
// Le dessin a son origine au centre, y vers le haut, et reste jusqu'a videGraphique().
public class FenetreTortue extends JFrame {
  public static Color bleu = Color.blue, rouge = Color.red, vert = Color.green,
      magenta = Color.magenta, cyan = Color.cyan, orange = Color.orange, rose = Color.pink,
      noir = Color.black, jaune = Color.yellow;

  /**
   * Shared by every window; a slider's index plus one is its number in actionGlissiereN and in
   * valeurGlissiere(n).
   */
  static ArrayList<JSlider> glissieres = new ArrayList<>();
  static JPanel ligne1 = new JPanel(), ligne2 = new JPanel();
  /**
   * Set by faireApplet and read only by quitter.
   */
  static boolean applet;

  /**
   * Created and resized by image(), so reach it through image() whenever the panel size may have
   * changed.
   */
  BufferedImage image;
  Color crayon = noir, remplissage = noir;
  JPanel zone = new JPanel() {
    protected void paintComponent(Graphics g) {
      g.drawImage(image(), 0, 0, null);
    }
  };

  public FenetreTortue(int l, int h, String titre, String[] nomsBoutons1, String[] nomsBoutons2,
      String[][] Menus, boolean avecTexte) {
    super(titre);
    // Listeners are attached only here, so a slider added after construction calls no action. Each
    // change retitles the slider and then passes its scaled value to actionGlissiereN.
    for (JSlider g : glissieres) {
      String action = "actionGlissiere" + (glissieres.indexOf(g) + 1);
      g.addChangeListener(e -> {
        titrer(g);
        appeler(action, valeur(g));
      });
    }
    Box haut = Box.createVerticalBox(), bas = Box.createVerticalBox();
    JPanel boutons1 = new JPanel(), boutons2 = new JPanel();
    // Numbering runs on from the first row into the second: two names in row one and one in row
    // two give actionBouton1, actionBouton2 and actionBouton3.
    int k = 0;
    for (String nom : nomsBoutons1) boutons1.add(relier(new JButton(nom), "actionBouton" + ++k));
    for (String nom : nomsBoutons2) boutons2.add(relier(new JButton(nom), "actionBouton" + ++k));
    haut.add(ligne1);
    haut.add(ligne2);
    bas.add(boutons1);
    bas.add(boutons2);
    add(haut, BorderLayout.NORTH);
    add(zone, BorderLayout.CENTER);
    add(bas, BorderLayout.SOUTH);
    if (avecTexte) add(new JScrollPane(new JTextArea(20, 15)), BorderLayout.EAST);

    JMenuBar barre = new JMenuBar();
    // In each row, the first string is the menu title and the rest are items. Item j of row i
    // calls actionMenu(i+1)Item j, so {{"Fichier","Ouvrir"}} gives actionMenu1Item1. An empty row
    // is skipped but still uses up its number.
    for (int i = 0; i < Menus.length; i++) {
      if (Menus[i].length == 0) continue;
      JMenu menu = new JMenu(Menus[i][0]);
      for (int j = 1; j < Menus[i].length; j++)
        menu.add(relier(new JMenuItem(Menus[i][j]), "actionMenu" + (i + 1) + "Item" + j));
      barre.add(menu);
    }
    if (barre.getMenuCount() > 0) setJMenuBar(barre);

    MouseAdapter souris = new MouseAdapter() {
      public void mousePressed(MouseEvent e) { appelerSouris("debutGlisser", e); }
      public void mouseDragged(MouseEvent e) { appelerSouris("glisserEnCours", e); }
      public void mouseReleased(MouseEvent e) { appelerSouris("finGlisser", e); }
      public void mouseClicked(MouseEvent e) { appelerSouris("clicSouris", e); }
    };
    zone.addMouseListener(souris);
    zone.addMouseMotionListener(souris);
    zone.addComponentListener(new ComponentAdapter() {
      public void componentResized(ComponentEvent e) { appeler("actionTailleChange"); }
    });
    // Closing the window goes through quitter, so applet mode only disposes the window.
    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) { quitter(); }
    });
    setSize(l, h);
    setVisible(true);
  }

  public static void initGlissieres() {
    // The row panels are replaced rather than emptied, so sliders already placed in an earlier
    // window stay there.
    glissieres.clear();
    ligne1 = new JPanel();
    ligne2 = new JPanel();
  }

  public static void ajouterGlissiereLigne1(String nom, double min, double max, double valeurInitiale, int decimales) {
    ajouterGlissiere(ligne1, nom, min, max, valeurInitiale, decimales);
  }

  public static void ajouterGlissiereLigne2(String nom, double min, double max, double valeurInitiale, int decimales) {
    ajouterGlissiere(ligne2, nom, min, max, valeurInitiale, decimales);
  }

  static void ajouterGlissiere(JPanel ligne, String nom, double min, double max, double valeur, int decimales) {
    // JSlider works in integers, so bounds and value are scaled by 10^decimales. Min 0, max 1,
    // value 0.5 with 2 decimals give the range 0..100 at 50.
    double echelle = Math.pow(10, decimales);
    JSlider g = new JSlider((int) Math.round(min * echelle), (int) Math.round(max * echelle),
        (int) Math.round(valeur * echelle));
    g.setName(nom);
    // Stored on the slider so valeur and titrer can read the scale back.
    g.putClientProperty("decimales", decimales);
    titrer(g);
    glissieres.add(g);
    ligne.add(g);
  }

  static double valeur(JSlider g) {
    // Undoes the scaling: a raw 50 with 2 decimals gives 0.5.
    return g.getValue() / Math.pow(10, (Integer) g.getClientProperty("decimales"));
  }

  static void titrer(JSlider g) {
    // The format is built from the decimals, for example "%s : %.2f". String.format uses the
    // default locale, so the separator may be a comma.
    String format = "%s : %." + g.getClientProperty("decimales") + "f";
    g.setBorder(BorderFactory.createTitledBorder(String.format(format, g.getName(), valeur(g))));
  }

  public double valeurGlissiere(int n) {
    // n counts from 1.
    return valeur(glissieres.get(n - 1));
  }

  AbstractButton relier(AbstractButton bouton, String action) {
    bouton.addActionListener(e -> appeler(action));
    return bouton;
  }

  void appelerSouris(String action, MouseEvent e) {
    // Converts to centred, y-up coordinates: in a 400×300 panel, a click at pixel (250, 100) gives
    // (50, 50).
    appeler(action, e.getX() - zone.getWidth() / 2, zone.getHeight() / 2 - e.getY());
  }

  // Appelle l'action de la sous-classe, si elle l'a.
  void appeler(String action, double... valeurs) {
    // One double parameter per value, so the action must be public and take exactly that many
    // doubles, or it is silently skipped.
    Class<?>[] types = new Class<?>[valeurs.length];
    Arrays.fill(types, double.class);
    try {
      getClass().getMethod(action, types).invoke(this, Arrays.stream(valeurs).boxed().toArray());
    } catch (NoSuchMethodException e) {
      // la sous-classe n'a pas cette action
    } catch (ReflectiveOperationException e) {
      // For an exception thrown inside the action, the cause is that exception, and it is rethrown
      // unchecked.
      throw new RuntimeException(e.getCause());
    }
  }

  // Un changement de taille garde le dessin au centre.
  BufferedImage image() {
    // BufferedImage rejects zero sizes, and the panel is 0×0 before layout, so each side is at
    // least 1.
    int l = Math.max(zone.getWidth(), 1), h = Math.max(zone.getHeight(), 1);
    if (image == null || image.getWidth() != l || image.getHeight() != h) {
      BufferedImage ancienne = image;
      image = new BufferedImage(l, h, BufferedImage.TYPE_INT_RGB);
      // The new image already matches the panel size, so the image() call inside videGraphique
      // creates nothing more; it only whitens the new image.
      videGraphique();
      if (ancienne != null)
        image.getGraphics().drawImage(ancienne, l / 2 - ancienne.getWidth() / 2, h / 2 - ancienne.getHeight() / 2, null);
    }
    return image;
  }

  int px(double x) {
    // x = 0 is the middle column, and x is rounded before it is added.
    return image().getWidth() / 2 + (int) Math.round(x);
  }

  int py(double y) {
    // y is subtracted, so a positive y goes up on screen.
    return image().getHeight() / 2 - (int) Math.round(y);
  }

  public void videGraphique() {
    Graphics g = image().getGraphics();
    g.setColor(Color.white);
    g.fillRect(0, 0, image.getWidth(), image.getHeight());
    zone.repaint();
  }

  public void couleurCrayon(Color c) {
    crayon = c;
  }

  public void couleurRemplissage(Color c) {
    remplissage = c;
  }

  public void segment(double x1, double y1, double x2, double y2) {
    Graphics g = image().getGraphics();
    g.setColor(crayon);
    g.drawLine(px(x1), py(y1), px(x2), py(y2));
    zone.repaint();
  }

  public void disque(double x, double y, double r) {
    Graphics2D g = image().createGraphics();
    // The centre is rounded to a pixel but r is not. The fill uses remplissage and the outline
    // uses crayon.
    Ellipse2D disque = new Ellipse2D.Double(px(x) - r, py(y) - r, 2 * r, 2 * r);
    g.setColor(remplissage);
    g.fill(disque);
    g.setColor(crayon);
    g.draw(disque);
    zone.repaint();
  }

  // Un nombre entier au hasard de a a b compris ; hasard(a, a - 1) donne a.
  public int hasard(int a, int b) {
    // Math.random is below 1, so there are b - a + 1 possible results: hasard(1, 6) gives 1 to 6.
    return a + (int) (Math.random() * (b - a + 1));
  }

  public static void faireApplet(boolean b) {
    applet = b;
  }

  // Dans une applet, ferme seulement la fenetre ; sinon termine le programme.
  public void quitter() {
    // dispose closes only this window and leaves the Java process running.
    if (applet) dispose();
    else System.exit(0);
  }
}
