package elsarex;

import java.util.Vector;

/**
 * Es una clase que almacena los datos de los clientes conectados en la conversación. También almacena el nick del usuario actual.
 */
public class DatosCliente {

  public static String nick, mensaje;
  public static Vector<String> usuarios = null;
  public static boolean privado = false;
  public static boolean cerrar = true;

  public static void añadirUsuario(String nombreUsuario) {
    usuarios.add(nombreUsuario);
  }

  public static void eliminarUsuario(String nombreUsuario) {
    for (int i = 0; i < usuarios.size(); i++) {
      if (usuarios.elementAt(i).equals(nombreUsuario)) {
        usuarios.removeElementAt(i);
        i--;
      }
    }
  }

  public static void arreglarUsuarios() {
    for (int i = 0; i < usuarios.size(); i++) {
      if (usuarios.elementAt(i) == null) {
        usuarios.removeElementAt(i);
        i--;
      }
    }
  }
}
