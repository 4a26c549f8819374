/*
 * Opens a separate connection to the server for a one-to-one private chat. The constructor does
 * the setup: it connects to ControlCliente.ip and port, builds streams, stores both names, and
 * sets DatosCliente.privado. It then sends type 7 (accepting) or type 1 (requesting) with both
 * names, shows InterfazPrivado, and starts a HiloPrivado reader. The static methods write on that
 * connection. Because the streams are static, creating a new instance replaces the streams those
 * methods use.
 */
package elsarex;

import chat.ChatProtocol;
import chat.InvalidMessageException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.util.logging.Level;
import java.util.logging.Logger;

public class ControlPrivado extends Thread {

  static ObjectInputStream is;
  static ObjectOutputStream os;
  public static String yo, otro;

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        new InterfazPrivado().setVisible(true);
      }
    });
  }

  public ControlPrivado(String propio, String otro, boolean aceptado) {

    Socket s = null;
    try {
      s = new Socket(ControlCliente.ip, ControlCliente.port);

      // Abrimos los flujos
      is = new ObjectInputStream(s.getInputStream());
      os = new ObjectOutputStream(s.getOutputStream());

      this.yo = propio;
      this.otro = otro;

      // While this is true, HiloCliente answers any further private request with a message and a
      // rejection.
      DatosCliente.privado = true;

      // aceptado is true when HiloCliente's user said yes to an incoming request. Otherwise this
      // connection asks the other user to open a private chat, using type 1, which HiloCliente
      // treats as an incoming request.
      if (aceptado) {
        os.writeObject(new ChatProtocol((byte) 7, propio, otro));
      } else {
        os.writeObject(new ChatProtocol((byte) 1, propio, otro));
      }
      // lanzamos la interfaz del privado
      java.awt.EventQueue.invokeLater(new Runnable() {

        // Run on the event thread because this constructor can be called from the HiloCliente
        // reader thread.
        public void run() {
          new InterfazPrivado().setVisible(true);
        }
      });

      // Started after the opening message, so every reply on this connection goes to HiloPrivado.
      HiloPrivado hp = new HiloPrivado(is);

      hp.start();

    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void enviarSms(String smsFiltr) {
    try {
      os.writeObject(new ChatProtocol((byte) 2, smsFiltr));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * HiloPrivado treats a received type 9 as the end of the private chat.
   */
  public static void rechazarPrivado(String propio, String destino) {
    try {
      os.writeObject(new ChatProtocol((byte) 9, propio, destino));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  /**
   * privado is cleared before the write, so new private requests are accepted even if sending type
   * 3 fails.
   */
  public static void desconectar() {
    // cambiar variable a false
    DatosCliente.privado = false;
    try {
      os.writeObject(new ChatProtocol((byte) 3));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}
