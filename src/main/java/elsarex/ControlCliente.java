/*
 * Client entry point that opens the main chat window and manages the connection to the chat
 * server. conectar opens a socket to the given address, builds object streams, starts a
 * HiloCliente thread to read the input stream, and then sends the user's name as the first
 * message. Each of the other static methods writes one ChatProtocol message on the shared stream
 * os, so each needs a successful conectar first. Write failures are logged, not rethrown. ip and
 * port stay static so ControlPrivado can open a second connection to the same server.
 */
package elsarex;

import chat.ChatProtocol;
import chat.InvalidMessageException;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.swing.JOptionPane;

public class ControlCliente {

  /**
   * Shared by every static method below and null until conectar has built them.
   */
  static ObjectInputStream is;
  static ObjectOutputStream os;
  /**
   * Defaults that conectar overwrites. ControlPrivado reads these values to reach the same server.
   */
  public static String ip = "127.0.0.1";
  public static Integer port = 6000;
  public static String yo, otro;

  /**
   * @param args the command line arguments
   */
  public static void main(String args[]) {
    /* Create and display the form */
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        new InterfazChat().setVisible(true);
      }
    });
  }

  public static void conectar(String nombre, String direccionIP, Integer puerto) {

    // Records whether each stage succeeded, so a failed socket or stream setup skips every later
    // stage.
    boolean ok = true;

    ip = direccionIP;
    port = puerto;

    // Abrimos un socket en la ip y el puerto indicados
    Socket s = null;
    try {
      s = new Socket(ip, port);
    } catch (UnknownHostException ex) {
      ok = false;
      // Choosing YES ends the JVM. Choosing NO returns with ok false, so no stream or thread is
      // created.
      int opcion = JOptionPane.showConfirmDialog(null, "Fallo de conexión, ¿desea salir?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (opcion == JOptionPane.YES_OPTION) {
        System.exit(0);
      }
    } catch (IOException ex) {
      ok = false;
      int opcion = JOptionPane.showConfirmDialog(null, "Fallo de conexión, ¿desea salir?", "Error", JOptionPane.YES_NO_OPTION, JOptionPane.WARNING_MESSAGE);
      if (opcion == JOptionPane.YES_OPTION) {
        System.exit(0);
      }
    }

    // Abrimos los flujos
    if (ok) {
      try {
        is = new ObjectInputStream(s.getInputStream());
        // The ObjectInputStream constructor above blocks until it reads the stream header from the
        // server. This line is therefore reached only after the server side has created its output
        // stream.
        os = new ObjectOutputStream(s.getOutputStream());
      } catch (IOException ex) {
        ok = false;
        Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
      }
    }

    if (ok) {

      // Creamos un hilo para formar el bucle de lectura/escritura
      HiloCliente hc = new HiloCliente(is);

      // The reader starts before the name is sent, so the type 0 reply is consumed. HiloCliente
      // uses that reply to set DatosCliente.nick or to report that the nick is taken.
      hc.start();

      // Solicitar nombre de usuario para el chat
      try {
        os.writeObject(new ChatProtocol((byte) 0, nombre));
      } catch (IOException ex) {
        Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
      } catch (InvalidMessageException ex) {
        Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
      }
    }
  }

  public static void rechazarPrivado(String propio, String destino) {
    try {
      // HiloCliente calls this to decline an incoming private request. It sends type 9 with our
      // nick and the requester's nick.
      os.writeObject(new ChatProtocol((byte) 9, propio, destino));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void obtenerUsuarios() {
    try {
      // The reply, type 4, carries a vector that HiloCliente puts in place of
      // DatosCliente.usuarios.
      os.writeObject(new ChatProtocol((byte) 4));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void enviarSms(String smsFiltr) {
    try {
      // Type 2 is what the reader threads print into the chat window when they receive it.
      os.writeObject(new ChatProtocol((byte) 2, smsFiltr));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void enviarObjeto(Mensaje mensaje) {
    try {
      // When the reader threads receive type 8, they only print "ext".
      os.writeObject(new ChatProtocol((byte) 8, mensaje));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  public static void desconectar() {
    try {
      // Only sends type 3. The socket stays open and the reader thread keeps running.
      os.writeObject(new ChatProtocol((byte) 3));
    } catch (InvalidMessageException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    } catch (IOException ex) {
      Logger.getLogger(ControlCliente.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}
