package elsarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import chat.ChatProtocol;
import elsarex.Ayudante.Usuario;

import java.awt.Window;
import java.awt.event.WindowEvent;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Privados de ana, con su ventana principal conectada; beto y carla son sockets de la prueba.
 */
public class PrivadoTest {

  static Usuario beto;

  @BeforeClass
  public static void conectar() throws Exception {
    Ayudante.arrancar();
    beto = new Usuario("beto");
    Ayudante.conectar("ana", Ayudante.puerto);
    Ayudante.esperar(() -> InterfazChat.listaUsuarios.getModel().getSize() == 2);
  }

  private static InterfazPrivado ventanaPrivado() {
    for (Window ventana : Window.getWindows()) {
      if (ventana instanceof InterfazPrivado && ventana.isShowing()) {
        return (InterfazPrivado) ventana;
      }
    }
    return null;
  }

  /** ana cierra su ventana de privado, como un usuario. */
  @After
  public void cerrarPrivado() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      InterfazPrivado ventana = ventanaPrivado();
      if (ventana != null) {
        ventana.dispatchEvent(new WindowEvent(ventana, WindowEvent.WINDOW_CLOSING));
      }
    });
  }

  /** ana elige a beto y pulsa Privado; la petición llega a beto. */
  private static void pedirPrivadoABeto() throws Exception {
    SwingUtilities.invokeAndWait(() -> {
      InterfazChat.listaUsuarios.setSelectedValue("beto", false);
      Ayudante.ventana.botonPrivado.doClick();
    });
    beto.recibido(1, "ana");
  }

  /** beto acepta el privado que ana le pide; devuelve su socket de privado. */
  private static Usuario privadoConBeto() throws Exception {
    pedirPrivadoABeto();
    Usuario privadoBeto = new Usuario();
    privadoBeto.enviar(new ChatProtocol((byte) 7, "beto", "ana"));
    privadoBeto.enviar(new ChatProtocol((byte) 2, "beto: acepto"));
    Ayudante.esperar(() -> ventanaPrivado() != null && InterfazPrivado.areaPrivado.getText().equals("beto: acepto\n"));
    return privadoBeto;
  }

  @Test
  public void privadoAceptadoEntreLosDos() throws Exception {
    Usuario privadoBeto = new Usuario();
    privadoBeto.enviar(new ChatProtocol((byte) 1, "beto", "ana"));
    Ayudante.responder("¿Quieres iniciar un privado con beto?", JOptionPane.YES_OPTION);
    assertEquals("Privado con beto", Ayudante.esperar(() -> ventanaPrivado()).getTitle());
    SwingUtilities.invokeAndWait(() -> {
      InterfazPrivado.campoMensaje.setText("hola beto");
      InterfazPrivado.botonEnviar.doClick();
    });
    privadoBeto.recibido(2, "ana: hola beto");
    privadoBeto.enviar(new ChatProtocol((byte) 2, "beto: hola ana"));
    Ayudante.esperar(() -> InterfazPrivado.areaPrivado.getText().equals("ana: hola beto\nbeto: hola ana\n"));
  }

  @Test
  public void privadoRechazado() throws Exception {
    pedirPrivadoABeto();
    beto.enviar(new ChatProtocol((byte) 9, "beto", "ana"));
    Ayudante.responder("beto ha rechazado tu petición de privado.", JOptionPane.OK_OPTION);
    cerrarPrivado();
    // Ya en un privado, ana rechaza sola la petición de carla
    privadoConBeto();
    Usuario carla = new Usuario("carla");
    new Usuario().enviar(new ChatProtocol((byte) 1, "carla", "ana"));
    Ayudante.responder("No puedes aceptar más privados.", JOptionPane.OK_OPTION);
    carla.recibido(9, "ana");
  }

  @Test
  public void terminarPrivado() throws Exception {
    // beto lo termina: ana ya no puede enviar
    Usuario privadoBeto = privadoConBeto();
    privadoBeto.enviar(new ChatProtocol((byte) 3));
    Ayudante.responder("beto ha finalizado vuestro privado.", JOptionPane.OK_OPTION);
    Ayudante.esperar(() -> !InterfazPrivado.campoMensaje.isEnabled() && !InterfazPrivado.botonEnviar.isEnabled());
    assertFalse(DatosCliente.privado);
    cerrarPrivado();
    // ana lo termina cerrando su ventana, y en otro privado con ControlPrivado.rechazarPrivado
    privadoBeto = privadoConBeto();
    cerrarPrivado();
    privadoBeto.recibido(3, "ana");
    privadoBeto = privadoConBeto();
    ControlPrivado.rechazarPrivado("ana", "beto");
    privadoBeto.recibido(9, "ana");
  }
}
