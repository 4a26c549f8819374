/*
 * Private-chat window for the conversation with ControlPrivado.otro. Sending prefixes
 * ControlPrivado.yo. Closing disposes only this window and disconnects the private link if it is
 * open. Its components are static, and the private thread reaches them through escribirMensaje and
 * deshabilitarBotones, which hop onto the Swing event thread.
 */
package elsarex;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;

/**
 * Ventana de un privado con ControlPrivado.otro.
 */
public class InterfazPrivado extends JFrame {

  /**
   * Static and replaced by each new window, so only the latest private window can receive text.
   */
  static JTextArea areaPrivado;
  static JTextField campoMensaje;
  static JButton botonEnviar;

  public InterfazPrivado() {
    // The title is read once, so ControlPrivado.otro must be set before construction.
    super("Privado con " + ControlPrivado.otro);

    areaPrivado = new JTextArea();
    areaPrivado.setEditable(false);
    campoMensaje = new JTextField();
    botonEnviar = new JButton("Enviar");
    JPanel panelMensaje = new JPanel(new BorderLayout());
    panelMensaje.add(campoMensaje, BorderLayout.CENTER);
    panelMensaje.add(botonEnviar, BorderLayout.EAST);

    add(new JScrollPane(areaPrivado), BorderLayout.CENTER);
    add(panelMensaje, BorderLayout.SOUTH);
    setSize(400, 300);

    botonEnviar.addActionListener(new ActionListener() {

      public void actionPerformed(ActionEvent e) {
        // For yo "ana", this sends "ana: hola beto". The user's own line shows up once it comes
        // back through escribirMensaje.
        ControlPrivado.enviarSms(ControlPrivado.yo + ": " + campoMensaje.getText());
        campoMensaje.setText("");
      }
    });
    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    addWindowListener(new WindowAdapter() {

      public void windowClosing(WindowEvent e) {
        if (ControlPrivado.os != null) {
          ControlPrivado.desconectar();
        }
      }
    });
  }

  /**
   * Se llama desde el hilo del privado.
   */
  public static void escribirMensaje(final String linea) {
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        // append adds no line break, so each linea must end with its own.
        areaPrivado.append(linea);
      }
    });
  }

  /**
   * Deshabilita el envío cuando el otro termina el privado. Se llama desde el hilo del privado.
   */
  public static void deshabilitarBotones() {
    java.awt.EventQueue.invokeLater(new Runnable() {

      public void run() {
        // Only sending is disabled. The window stays open so the conversation can still be read.
        campoMensaje.setEnabled(false);
        botonEnviar.setEnabled(false);
      }
    });
  }
}
