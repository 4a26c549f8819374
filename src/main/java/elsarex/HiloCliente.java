/*
 * Reader thread for the main connection. It loops forever, reading ChatProtocol objects and
 * dispatching on getTipo to update DatosCliente and the InterfazChat window. Any dialog shown here
 * blocks the loop until dismissed. Class or method errors are logged and the loop continues, but
 * an IOException such as a closed connection ends the program.
 */
package elsarex;

import chat.ChatProtocol;
import chat.InappropriateMethodException;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.Clip;
import javax.sound.sampled.LineEvent;
import javax.sound.sampled.LineListener;
import javax.swing.JOptionPane;

/**
 * Instancia a esta clase para crear un hilo que atienda las peticiones de un cliente.
 *
 * @see java.lang.Thread
 */
public class HiloCliente extends Thread {

  ObjectInputStream ois;
  String nombre;

  /**
   * El constructor de la clase.
   * @param ois
   */
  public HiloCliente(ObjectInputStream ois) {
    this.ois = ois;
  }

  public void run() {

    // Declaración e inicialización de variables
    ChatProtocol p = null;

    // Bucle principal
    while (true) {
      try {

        // Blocks until the server sends the next object.
        p = (ChatProtocol) ois.readObject();

        switch (p.getTipo()) {
          case 0:
            // An empty name in the type 0 reply means the nick was refused. DatosCliente.nick then
            // keeps its previous value.
            if ("".equals(p.getArg0())) {
              JOptionPane.showMessageDialog(null, "El nick ya está en uso.", "Error", JOptionPane.ERROR_MESSAGE, null);
            } else {
              DatosCliente.nick = p.getArg0();
            }
            break;
          case 1:
            // Only one private chat at a time. ControlPrivado sets the flag, and
            // ControlPrivado.desconectar or HiloPrivado clears it.
            if (DatosCliente.privado == false) {
              int confirmado = JOptionPane.showConfirmDialog(null, "¿Quieres iniciar un privado con " + p.getArg0() + "?");
              if (confirmado == JOptionPane.YES_OPTION) {
                // Accepting opens a new connection that sends type 7 with our nick and the
                // requester's nick.
                new ControlPrivado(DatosCliente.nick, p.getArg0(), true);
              } else {
                ControlCliente.rechazarPrivado(DatosCliente.nick, p.getArg0());
              }
            } else {
              JOptionPane.showMessageDialog(null, "No puedes aceptar más privados.");
              ControlCliente.rechazarPrivado(DatosCliente.nick, p.getArg0());
            }
            break;
          case 2:
            InterfazChat.escribirMensaje(p.getArg0() + "\n");
            // Sound errors are caught and printed, so the message is already shown and the loop
            // keeps reading.
            try {
              final Clip sonido = AudioSystem.getClip();
              AudioInputStream audio = AudioSystem.getAudioInputStream(new File("wav.wav"));
              sonido.open(audio);
              audio.close();
              // Se cierra el clip cuando termina de sonar
              sonido.addLineListener(new LineListener() {

                public void update(LineEvent evento) {
                  if (evento.getType() == LineEvent.Type.STOP) {
                    // Each incoming message creates a new clip, so closing it on STOP releases its
                    // line.
                    sonido.close();
                  }
                }
              });
              // A count of 0 plays the sound once with no repeat.
              sonido.loop(0);
            } catch (Exception e) {
              System.out.println("" + e);
            }
            break;
          case 4:
            // The whole list is replaced. Null entries are then removed so the redraw in
            // InterfazChat gets only names.
            DatosCliente.usuarios = p.getVect();
            DatosCliente.arreglarUsuarios();
            InterfazChat.escribirUsuarios();
            break;
          case 5:
            InterfazChat.escribirMensaje("**El usuario " + p.getArg0() + " se ha conectado.**\n");
            DatosCliente.añadirUsuario(p.getArg0());
            InterfazChat.escribirUsuarios();
            break;
          case 6:
            InterfazChat.escribirMensaje("**El usuario " + p.getArg0() + " se ha desconectado.**\n");
            // eliminarUsuario removes every entry equal to the name, not just the first one.
            DatosCliente.eliminarUsuario(p.getArg0());
            InterfazChat.escribirUsuarios();
            break;
          case 8:
            System.out.println("ext");
            break;
          case 9:
            System.out.println("hiloCliente");
            JOptionPane.showMessageDialog(null, p.getArg0() + " ha rechazado tu petición de privado.");
            // Marks that the last private request was declined.
            DatosCliente.cerrar = false;
            break;
          default:
            break;
        }
      } catch (InappropriateMethodException ex) {
        Logger.getLogger(HiloCliente.class.getName()).log(Level.SEVERE, null, ex);
      } catch (ClassNotFoundException ex) {
        Logger.getLogger(HiloCliente.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(null, "El servidor se ha caído.");
        // A read failure ends the JVM, so the loop never retries a broken stream.
        System.exit(0);
      }
    }
  }
}
