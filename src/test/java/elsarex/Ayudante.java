package elsarex;

import chat.ChatProtocol;
import chat.Servidor;

import java.awt.Window;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.Callable;

import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

/**
 * Ayudas de las pruebas: el servidor sustituto en un puerto libre, la ventana principal,
 * los diálogos y otros usuarios que son sockets de la prueba.
 */
class Ayudante {

  static int puerto;
  static InterfazChat ventana;

  /** Arranca el servidor sustituto y abre la ventana principal, como ControlCliente.main. */
  static void arrancar() throws Exception {
    ServerSocket libre = new ServerSocket(0);
    puerto = libre.getLocalPort();
    libre.close();
    Thread servidor = new Thread(() -> {
      try {
        Servidor.main(new String[] {String.valueOf(puerto)});
      } catch (IOException ex) {
        throw new RuntimeException(ex);
      }
    });
    servidor.setDaemon(true);
    servidor.start();
    esperar(() -> {
      try {
        new Socket("127.0.0.1", puerto).close();
        return true;
      } catch (IOException ex) {
        return false;
      }
    });
    SwingUtilities.invokeAndWait(() -> {
      ventana = new InterfazChat();
      ventana.setVisible(true);
    });
  }

  /** Escribe nick y puerto y pulsa Conectar, como un usuario; los diálogos se responden aparte. */
  static void conectar(String nick, int puertoServidor) {
    SwingUtilities.invokeLater(() -> {
      ventana.campoNick.setText(nick);
      ventana.campoPuerto.setText(String.valueOf(puertoServidor));
      ventana.botonConectar.doClick();
    });
  }

  /** Repite la búsqueda durante 10 s hasta que da algo que no es null ni false. */
  static <T> T esperar(Callable<T> busqueda) throws Exception {
    for (int i = 0; i < 100; i++) {
      T resultado = busqueda.call();
      if (resultado != null && !Boolean.FALSE.equals(resultado)) {
        return resultado;
      }
      Thread.sleep(100);
    }
    throw new AssertionError("No llegó a cumplirse");
  }

  /** Espera el diálogo con ese mensaje y elige la opción, como haría el usuario. */
  static void responder(String mensaje, int opcion) throws Exception {
    JOptionPane dialogo = esperar(() -> {
      for (Window ventana : Window.getWindows()) {
        if (ventana instanceof JDialog && ventana.isShowing()) {
          JOptionPane panel = (JOptionPane) ((JDialog) ventana).getContentPane().getComponent(0);
          if (mensaje.equals(panel.getMessage())) {
            return panel;
          }
        }
      }
      return null;
    });
    SwingUtilities.invokeAndWait(() -> dialogo.setValue(opcion));
  }

  /** Un socket de la prueba que habla ChatProtocol con el servidor y guarda lo que recibe. */
  static class Usuario extends Thread {

    private final ObjectInputStream is;
    private final ObjectOutputStream os;
    private final List<ChatProtocol> recibidos = new Vector<ChatProtocol>();

    Usuario() throws IOException {
      Socket socket = new Socket("127.0.0.1", puerto);
      is = new ObjectInputStream(socket.getInputStream());
      os = new ObjectOutputStream(socket.getOutputStream());
      setDaemon(true);
      start();
    }

    /** Un usuario conectado con ese nick. */
    Usuario(String nick) throws Exception {
      this();
      enviar(new ChatProtocol((byte) 0, nick));
      recibido(0, nick);
    }

    public void run() {
      try {
        while (true) {
          recibidos.add((ChatProtocol) is.readObject());
        }
      } catch (Exception ex) {
        // fin de la prueba
      }
    }

    void enviar(ChatProtocol p) throws IOException {
      os.writeObject(p);
    }

    /** Espera y retira un mensaje recibido de ese tipo y, si arg0 no es null, con ese arg0. */
    ChatProtocol recibido(int tipo, String arg0) throws Exception {
      return esperar(() -> {
        synchronized (recibidos) {
          for (ChatProtocol p : recibidos) {
            if (p.getTipo() == tipo && (arg0 == null || arg0.equals(p.getArg0()))) {
              recibidos.remove(p);
              return p;
            }
          }
        }
        return null;
      });
    }
  }
}
