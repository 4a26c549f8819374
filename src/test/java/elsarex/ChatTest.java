package elsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import chat.ChatProtocol;
import elsarex.Ayudante.Usuario;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.ListModel;
import javax.swing.SwingUtilities;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

import org.junit.BeforeClass;
import org.junit.Test;

/**
 * La ventana principal de ana, conectada al servidor sustituto; beto es un socket de la prueba.
 */
public class ChatTest {

  /**
   * Shared by every test and never disconnected.
   */
  static Usuario beto;

  /** Conectar como lo hace un usuario: sin servidor en ese puerto, con un nick en uso, y bien. */
  @BeforeClass
  public static void conectar() throws Exception {
    Ayudante.arrancar();
    beto = new Usuario("beto");
    // Nothing listens on port 1, so the connection fails. Answering No keeps the window open.
    Ayudante.conectar("ana", 1);
    Ayudante.responder("Fallo de conexión, ¿desea salir?", JOptionPane.NO_OPTION);
    // The nick "beto" is taken, so the server answers type 0 with an empty nick and the client
    // shows the in-use dialog.
    Ayudante.conectar("beto", Ayudante.puerto);
    Ayudante.responder("El nick ya está en uso.", JOptionPane.OK_OPTION);
    Ayudante.conectar("ana", Ayudante.puerto);
    // Clicks run later on the event thread, so the test waits until the nick is actually set.
    Ayudante.esperar(() -> "ana".equals(DatosCliente.nick));
  }

  private static List<String> usuarios() {
    ListModel<String> modelo = InterfazChat.listaUsuarios.getModel();
    List<String> usuarios = new ArrayList<String>();
    for (int i = 0; i < modelo.getSize(); i++) {
      usuarios.add(modelo.getElementAt(i));
    }
    return usuarios;
  }

  /**
   * Icons count as single spaces in this plain text.
   */
  private static String texto() throws Exception {
    StyledDocument documento = InterfazChat.panelChat.getStyledDocument();
    return documento.getText(0, documento.getLength());
  }

  @Test
  public void conectarTomaElNickYMuestraLosUsuarios() throws Exception {
    assertEquals("ana", DatosCliente.nick);
    // beto comes first because the server's LinkedHashMap keeps the order in which users joined.
    Ayudante.esperar(() -> usuarios().equals(Arrays.asList("beto", "ana")));
    beto.recibido(5, "ana");
  }

  @Test
  public void enviarLlegaATodosYAlPropio() throws Exception {
    // invokeAndWait makes the listener finish, including clearing the field, before the assertions
    // run.
    SwingUtilities.invokeAndWait(() -> {
      Ayudante.ventana.campoMensaje.setText("hola a todos");
      Ayudante.ventana.botonEnviar.doClick();
    });
    beto.recibido(2, "ana: hola a todos");
    Ayudante.esperar(() -> texto().contains("ana: hola a todos\n"));
    assertEquals("", Ayudante.ventana.campoMensaje.getText());
  }

  @Test
  public void mensajeConUrlYEmoticonos() throws Exception {
    beto.enviar(new ChatProtocol((byte) 2, "beto: mira [url]http://ejemplo.org[/url] [emo]feliz[/emo][emo]ninguno[/emo]!"));
    // The url tags disappear. feliz becomes one icon space after the existing space, and ninguno
    // adds nothing, which gives two spaces before "!".
    String linea = "beto: mira http://ejemplo.org  !\n";
    Ayudante.esperar(() -> texto().contains(linea));
    StyledDocument documento = InterfazChat.panelChat.getStyledDocument();
    int inicio = texto().indexOf(linea);
    List<Icon> iconos = new ArrayList<Icon>();
    for (int i = inicio; i < inicio + linea.length(); i++) {
      Icon icono = StyleConstants.getIcon(documento.getCharacterElement(i).getAttributes());
      if (icono != null) {
        iconos.add(icono);
      }
    }
    // "beto: " is 6 characters, so inicio+6 is the m of "mira". "beto: mira " is 11 characters, so
    // inicio+11 is the h of the link.
    assertFalse(StyleConstants.isUnderline(documento.getCharacterElement(inicio + 6).getAttributes()));
    assertTrue(StyleConstants.isUnderline(documento.getCharacterElement(inicio + 11).getAttributes()));
    // Solo la imagen de feliz.png: ninguno.png no existe y se omite
    assertEquals(1, iconos.size());
    BufferedImage pintada = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    pintada.getGraphics().drawImage(((ImageIcon) iconos.get(0)).getImage(), 0, 0, null);
    // Painting the icon and comparing its center pixel with feliz.png shows that the right image
    // bytes reached the pane.
    assertEquals(ImageIO.read(new File("config/emoticones/feliz.png")).getRGB(8, 8), pintada.getRGB(8, 8));
  }

  @Test
  public void etiquetasSinCerrarOEnMayusculasQuedanComoTexto() throws Exception {
    String linea = "beto: [url]sin cierre [emo]feliz [URL]x[/URL]";
    beto.enviar(new ChatProtocol((byte) 2, linea));
    Ayudante.esperar(() -> texto().contains(linea + "\n"));
  }

  @Test
  public void pulsarUnEmoticonoLoAnadeAlMensaje() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      List<String> nombres = new ArrayList<String>();
      for (int i = 0; i < Ayudante.ventana.panelEmoticones.getComponentCount(); i++) {
        nombres.add(((Emoticon) Ayudante.ventana.panelEmoticones.getComponent(i)).getEmoticon());
      }
      assertEquals(Arrays.asList("feliz", "triste"), nombres);
      Emoticon triste = (Emoticon) Ayudante.ventana.panelEmoticones.getComponent(1);
      Ayudante.ventana.campoMensaje.setText("hola ");
      // A synthetic click sent straight to the component reaches its MouseAdapter without any real
      // mouse.
      triste.dispatchEvent(new java.awt.event.MouseEvent(triste, java.awt.event.MouseEvent.MOUSE_CLICKED, 0, 0, 1, 1, 1, false));
      assertEquals("hola [emo]triste[/emo]", Ayudante.ventana.campoMensaje.getText());
    });
  }

  @Test
  public void otroUsuarioEntraYSale() throws Exception {
    Usuario carla = new Usuario("carla");
    Ayudante.esperar(() -> usuarios().contains("carla") && texto().contains("**El usuario carla se ha conectado.**\n"));
    // Type 3 makes the server drop carla and tell the others with type 6, which removes her from
    // the list and prints the notice.
    carla.enviar(new ChatProtocol((byte) 3));
    Ayudante.esperar(() -> !usuarios().contains("carla") && texto().contains("**El usuario carla se ha desconectado.**\n"));
  }

  @Test
  public void enviarObjetoLlegaALosDemas() throws Exception {
    ControlCliente.enviarObjeto(new Mensaje());
    // A null arg0 skips the arg0 check, which type 8 does not have.
    beto.recibido(8, null);
  }
}
