/*
 * Sustituto del servidor de chat, que no forma parte de este proyecto: un hilo por socket, que
 * sigue el protocolo que usa el cliente. Nunca cierra el socket de un cliente.
 * Uso: java chat.Servidor puerto
 */
package chat;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

public class Servidor extends Thread {

  // Socket principal de cada usuario, por nick; también es el cerrojo de todo el estado
  private static final Map<String, Servidor> usuarios = new LinkedHashMap<String, Servidor>();
  // Socket de privado que espera la respuesta del otro, por nick de quien lo pidió
  private static final Map<String, Servidor> esperando = new HashMap<String, Servidor>();
  private final Socket socket;
  private ObjectOutputStream os;
  // El nick de quien usa este socket y, si es de privado, el socket de privado del otro
  private String nick;
  private boolean privado;
  private Servidor pareja;

  public static void main(String[] args) throws IOException {
    ServerSocket servidor = new ServerSocket(Integer.parseInt(args[0]));
    while (true) {
      new Servidor(servidor.accept()).start();
    }
  }

  private Servidor(Socket socket) {
    this.socket = socket;
  }

  public void run() {
    try {
      // El cliente abre primero su ObjectInputStream: el nuestro de salida va antes
      os = new ObjectOutputStream(socket.getOutputStream());
      os.flush();
      ObjectInputStream is = new ObjectInputStream(socket.getInputStream());
      boolean abierto = true;
      while (abierto) {
        ChatProtocol p;
        try {
          p = (ChatProtocol) is.readObject();
        } catch (IOException ex) {
          // El fin del flujo cuenta como una desconexión
          p = new ChatProtocol((byte) 3);
          abierto = false;
        }
        synchronized (usuarios) {
          atender(p);
        }
      }
    } catch (Exception ex) {
      Logger.getLogger(Servidor.class.getName()).log(Level.SEVERE, null, ex);
    }
  }

  private void atender(ChatProtocol p) throws Exception {
    switch (p.getTipo()) {
      case 0:
        String pedido = p.getArg0();
        if (pedido == null || pedido.isEmpty() || usuarios.containsKey(pedido)) {
          enviar(this, new ChatProtocol((byte) 0, ""));
        } else {
          nick = pedido;
          usuarios.put(nick, this);
          enviar(this, new ChatProtocol((byte) 0, nick));
          enviarALosDemas(new ChatProtocol((byte) 5, nick));
        }
        break;
      case 1:
        privado = true;
        nick = p.getArg0();
        esperando.put(nick, this);
        enviar(usuarios.get(p.getArg1()), p);
        break;
      case 2:
        if (privado) {
          enviar(this, p);
          enviar(pareja, p);
        } else {
          for (Servidor usuario : usuarios.values()) {
            enviar(usuario, p);
          }
        }
        break;
      case 3:
        if (privado) {
          enviar(pareja, new ChatProtocol((byte) 3, nick));
          esperando.remove(nick, this);
          terminarPrivado();
        } else if (usuarios.remove(nick, this)) {
          enviarALosDemas(new ChatProtocol((byte) 6, nick));
        }
        break;
      case 4:
        enviar(this, new ChatProtocol((byte) 4, new Vector<String>(usuarios.keySet())));
        break;
      case 7:
        privado = true;
        nick = p.getArg0();
        pareja = esperando.remove(p.getArg1());
        if (pareja != null) {
          pareja.pareja = this;
        }
        break;
      case 8:
        enviarALosDemas(p);
        break;
      case 9:
        if (privado) {
          enviar(pareja, p);
          terminarPrivado();
        } else {
          esperando.remove(p.getArg1());
          enviar(usuarios.get(p.getArg1()), p);
        }
        break;
      default:
        break;
    }
  }

  private void terminarPrivado() {
    if (pareja != null) {
      pareja.pareja = null;
      pareja = null;
    }
  }

  private void enviarALosDemas(ChatProtocol p) {
    for (Servidor usuario : usuarios.values()) {
      if (usuario != this) {
        enviar(usuario, p);
      }
    }
  }

  private static void enviar(Servidor destino, ChatProtocol p) {
    try {
      if (destino != null) {
        destino.os.writeObject(p);
      }
    } catch (IOException ex) {
      Logger.getLogger(Servidor.class.getName()).log(Level.SEVERE, null, ex);
    }
  }
}
