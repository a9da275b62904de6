/*
 * Draws a chaos-game point cloud, where each step moves a current point a fraction gamma toward a
 * randomly chosen vertex and plots it in that vertex's colour. executer registers four sliders,
 * builds the window and draws the first cloud. Slider moves, clicks and drags then redraw through
 * tracerPoints, which reads the sliders again on each call. Vertex positions, the current point
 * and the dragged-vertex index are instance state shared by these handlers. A drag must first land
 * on a vertex before later drag events move it.
 */
import java.awt.Color;

import javax.swing.SwingUtilities;

public class Expresso extends FenetreTortue {
  //
  // REGLAGE DE L'ASPECT DE LA FENETRE
  //
  public static int baseFenetre = 600;
  public static int hauteurFenetre = 700;
  public static String titreFenetre = "";
    public static boolean zoneTexte = false; 

  //
  // les noms des boutons inscrits sur la ligne 1 et 2
  //

  public static String [] nomsBoutonsLigne1 = {"Ajouter points", "Quitter"};
  public static String [] nomsBoutonsLigne2 = {}; 
  

//
// les noms des items de menus indique : "menu1" => item1, item2 ...
//

  public static String [] nomsMenus1 = {}; 
  public static String [] nomsMenus2 = {}; 
  public static String [] nomsMenus3 = {};
  public static String [] nomsMenus4 = {}; 
  public static String [] nomsMenus5 = {}; 
  public static String [] nomsMenus6 = {}; 
  public static String [] nomsMenus7 = {}; 
  public static String [] nomsMenus8 = {};


  //  AJOUT DE GLISSIERE SI NECESSAIRE
  //
  public static void ajoutDeGlissieres() {
    ajouterGlissiereLigne1("Nombre de points", 0.0, 10000.0, 1000.0, 0);
    ajouterGlissiereLigne1("Coefficient", 0.0, 1.0, 0.5, 2);
    // The vertex-count maximum of 9 matches the nine entries of the vertex and colour arrays,
    // which are indexed up to nbSommets - 1.
    ajouterGlissiereLigne2("Nombre de sommets", 0.0, 9.0,  3.0, 0);
    ajouterGlissiereLigne2("Rayon", 0.0, 10.0,  5.0, 0);
  }

  // Trace initial des points
  public void initialisation() {
     // The true flag clears the graphic before the first batch is drawn.
     tracerPoints((int) valeurGlissiere(1), true); 
  } 


  //
  // variables globales et metodes pour la fenêtre
  //
  int nbSommets = 3;
  /**
   * -1 means no vertex is being dragged; the drag handlers test it before calling deplacerSommet,
   * which indexes the arrays with it.
   */
  int sommetCourant = -1;

/**
 * Nine vertices on a 3x3 grid spaced 100 apart; only the first nbSommets are used, so with three
 * vertices they are (-100,100), (0,100) and (100,100).
 */
double sommetX[] =  {-100.0, 0.0, 100.0, -100.0, 0.0, 100.0, -100.0, 0.0, 100.0};
double sommetY[] =  {100, 100, 100, 0, 0, 0, -100, -100, -100};

  /**
   * Indexed in parallel with the vertex arrays, so vertex i and its points share couleurs[i].
   */
  Color couleurs[] = {bleu, rouge, vert, magenta, cyan, orange, rose, noir, jaune};
  /**
   * The current point persists between calls, so each batch continues from where the last one
   * stopped unless a click resets it.
   */
  double pointX = 0;
  double pointY = 0;
   
  // Variable à déclarer pour pouvoir les usage global
  double gamma;

  public void tracerSommets() {
      double rayon = valeurGlissiere(4);
      // A radius of zero skips the vertex discs entirely.
      if (rayon != 0) {
  	  for (int i = 0; i < nbSommets; i++) {
		  couleurCrayon(noir);
		  couleurRemplissage(couleurs[i]);
	          disque(sommetX[i], sommetY[i], rayon);
	  }
      }
   }
/*
 *  Trace le nombre de points passé en paramètre. S'il s'agit de 
 *  l'initialisation, la variable drapeau questionne sur l'action de 
 *  bien vider le canvas en cours.
*/ 
  public void tracerPoints(int nbPoints, boolean initialisation) {
    // Reads the vertex count and coefficient again on each call, so slider changes apply on the
    // next redraw.
    nbSommets = (int)valeurGlissiere(3);
    gamma = valeurGlissiere(2);
   
    if (initialisation) { // au départ, on vide
 	videGraphique();
    } 
    
    for (int i = 0; i < nbPoints; i++) {
          int noSommet = hasard(0, nbSommets -1);
	  // With gamma 0.5, the point at (0,0) and vertex (100,100) chosen, the point moves to
	  // (50,50).
	  pointX += gamma * (sommetX[noSommet] - pointX);
          pointY += gamma * (sommetY[noSommet] - pointY);
          couleurCrayon(couleurs[noSommet]);
	        // A zero-length segment plots a single point.
	        segment(pointX, pointY, pointX, pointY);
    } // fin des points à tracer
    // The discs are drawn after the points, so they stay on top.
    tracerSommets();
  
  } // fin du trace point
 
/*
 *  on déplace le sommet courant à l'endroit identifié par x,y
 */

   public void deplacerSommet(double x, double y) {
	sommetX[sommetCourant] = x;
	sommetY[sommetCourant] = y;
	// Each move clears and redraws the whole cloud around the new vertex position.
	tracerPoints((int) valeurGlissiere(1), true); 
   }

  public int trouverSommet(double x, double y) {
      // Squared distances are compared, so no square root is needed.
      double rayonCarre = valeurGlissiere(4) * valeurGlissiere(4);
      // The first vertex in index order wins when discs overlap. With radius 5, a click at (3,104)
      // is 9 + 16 = 25 from (0,100), so it hits.
      for(int i = 0; i < nbSommets; i++) {
          if ( distanceAuCarre(x, y, sommetX[i], sommetY[i]) <= rayonCarre) {
              return i;
            }
        }
      return -1;
    }

  public double distanceAuCarre(double x, double y, double u, double v) {
    return (x - u) * (x - u) + (y - v) * (y - v);
  }
 
  public void actionBouton1() {
       // Adds ten times the slider count without clearing, continuing from the current point.
       tracerPoints(10 * (int) valeurGlissiere(1), false); 
  }

  public void actionBouton2() {
    quitter();
  }

  public void actionMenu1Item1() {}
  public void actionMenu1Item2() {}


  public void actionGlissiere1(double valeur) {
    // on ne fait rien

  }

  public void actionGlissiere2(double valeur) {
     tracerPoints((int) valeurGlissiere(1), true); 
  }

  public void actionGlissiere3(double valeur) {
       nbSommets = (int)valeurGlissiere(3);
       tracerPoints((int) valeurGlissiere(1), true); 
   }

  public void actionGlissiere4(double valeur) {
        tracerPoints((int) valeurGlissiere(1), true); 
   }

  public void clicSouris(double x, double y) {
	  // The click becomes the new starting point before the cloud is cleared and redrawn.
	  pointX = x;
	  pointY = y;
	  tracerPoints((int) valeurGlissiere(1), true); 
	
  }

  public void debutGlisser(double x, double y) {
      // If no vertex is hit, the later drag events do nothing.
      sommetCourant = trouverSommet(x, y);
      if (sommetCourant != -1) {
        deplacerSommet(x, y);
      }
    }

  public void finGlisser(double x, double y) {
      if (sommetCourant != - 1) {
        deplacerSommet(x, y);
      } 
      // Reset after the drop, so the next drag must hit a vertex again.
      sommetCourant = -1;
  }

  public void glisserEnCours(double x, double y) {
      if (sommetCourant != -1) {
        deplacerSommet(x, y);
      }
    }



  



  public void actionTailleChange() { } 



  // ne pas modifier

  public static String [][] Menus = {nomsMenus1,
	                             nomsMenus2,
	                             nomsMenus3,
	                             nomsMenus4,
	                             nomsMenus5,
	                             nomsMenus6,
	                             nomsMenus7,
	                             nomsMenus8};


   

   public Expresso(int l, int h, String titre, String [] nomsBoutons1, String [] nomsBoutons2, String [][] Menus, boolean avecTexte) {
    super(l, h, titre, nomsBoutons1, nomsBoutons2, Menus, avecTexte);
  }

  public Expresso() {
    this(baseFenetre, hauteurFenetre, titreFenetre,
         nomsBoutonsLigne1, nomsBoutonsLigne2, Menus, zoneTexte);
  }

  public static void executer(boolean applet) {
    // The sliders are set up before the window is constructed.
    initGlissieres();
    ajoutDeGlissieres();
    Expresso maFenetre = new Expresso();

    faireApplet(applet);
    maFenetre.toFront();
    
    // The first cloud is drawn only after the window exists and is brought to the front.
    maFenetre.initialisation();
  }


  public static void main(String[] args) {
     // A standalone run builds the window on the event thread with the applet flag false.
     SwingUtilities.invokeLater(new Runnable() {
         public void run() {
          executer(false);
         }
        }
      );
    }

}
