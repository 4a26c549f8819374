/*
 * Reader thread for a private connection. It uses the same read-and-dispatch loop as HiloCliente
 * but writes into InterfazPrivado. Types 3 and 9 both end the private chat: they show a dialog,
 * disable the window's buttons, and clear DatosCliente.privado so HiloCliente accepts new
 * requests. Type 9 also clears DatosCliente.cerrar. An IOException ends the whole program.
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

public class HiloPrivado extends Thread {

  ObjectInputStream ois;

  public HiloPrivado(ObjectInputStream ois) {
    this.ois = ois;
  }

  public void run() {

    // Declaración e inicialización de variables
    ChatProtocol p = null;

    // Bucle principal
    while (true) {
      try {

        // Blocks until the private connection delivers the next object.
        p = (ChatProtocol) ois.readObject();

        switch (p.getTipo()) {
          case 2:
            try {
              // Inside the sound try block, so an error while writing the message is also only
              // printed.
              InterfazPrivado.escribirMensaje(p.getArg0() + "\n");
              final Clip sonido = AudioSystem.getClip();
              AudioInputStream audio = AudioSystem.getAudioInputStream(new File("wavPriv.wav"));
              sonido.open(audio);
              audio.close();
              // Se cierra el clip cuando termina de sonar
              sonido.addLineListener(new LineListener() {

                public void update(LineEvent evento) {
                  if (evento.getType() == LineEvent.Type.STOP) {
                    sonido.close();
                  }
                }
              });
              // loop(2) repeats twice after the first playback, so a private message sounds three
              // times in total.
              sonido.loop(2);
            } catch (Exception e) {
              System.out.println("" + e);
            }
            break;
          case 3:
            JOptionPane.showMessageDialog(null, p.getArg0() + " ha finalizado vuestro privado.");
            InterfazPrivado.deshabilitarBotones();
            // Clearing this lets HiloCliente offer the next incoming private request again.
            DatosCliente.privado = false;
            break;
          case 8:
            System.out.println("ext");
            break;
          case 9:
            JOptionPane.showMessageDialog(null, p.getArg0() + " ha finalizado vuestro privado.");
            InterfazPrivado.deshabilitarBotones();
            DatosCliente.cerrar = false;
            DatosCliente.privado = false;
            break;
          default:
            break;
        }
      } catch (InappropriateMethodException ex) {
        Logger.getLogger(HiloPrivado.class.getName()).log(Level.SEVERE, null, ex);
      } catch (ClassNotFoundException ex) {
        Logger.getLogger(HiloPrivado.class.getName()).log(Level.SEVERE, null, ex);
      } catch (IOException ex) {
        JOptionPane.showMessageDialog(null, "El servidor se ha caído.");
        // Ends the JVM, which also closes the main chat window.
        System.exit(0);
      }

    }
  }
}
