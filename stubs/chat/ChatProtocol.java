/*
 * Sustituto del paquete chat, que no forma parte de este proyecto: solo lo que usan el cliente y el servidor sustituto.
 */
package chat;

import java.io.Serializable;
import java.util.Vector;

/**
 * Un mensaje entre el cliente y el servidor. Tipos: 0 nick, 1 petición de privado, 2 mensaje,
 * 3 desconexión, 4 usuarios, 5 usuario conectado, 6 usuario desconectado, 7 privado aceptado,
 * 8 objeto, 9 privado rechazado o terminado.
 */
public class ChatProtocol implements Serializable {

  private final byte tipo;
  private String arg0, arg1;
  private Vector<String> vect;
  private Serializable objeto;

  public ChatProtocol(byte tipo) throws InvalidMessageException {
    comprobar("34", tipo);
    this.tipo = tipo;
  }

  public ChatProtocol(byte tipo, String arg0) throws InvalidMessageException {
    comprobar("02356", tipo);
    this.tipo = tipo;
    this.arg0 = arg0;
  }

  public ChatProtocol(byte tipo, String arg0, String arg1) throws InvalidMessageException {
    comprobar("179", tipo);
    this.tipo = tipo;
    this.arg0 = arg0;
    this.arg1 = arg1;
  }

  public ChatProtocol(byte tipo, Vector<String> vect) throws InvalidMessageException {
    comprobar("4", tipo);
    this.tipo = tipo;
    this.vect = vect;
  }

  public ChatProtocol(byte tipo, Serializable objeto) throws InvalidMessageException {
    comprobar("8", tipo);
    this.tipo = tipo;
    this.objeto = objeto;
  }

  private static void comprobar(String tipos, byte tipo) throws InvalidMessageException {
    if (tipos.indexOf('0' + tipo) < 0) {
      throw new InvalidMessageException("Argumentos no válidos para el tipo " + tipo);
    }
  }

  private void exigir(String tipos, String campo) throws InappropriateMethodException {
    if (tipos.indexOf('0' + tipo) < 0) {
      throw new InappropriateMethodException("El tipo " + tipo + " no tiene " + campo);
    }
  }

  public byte getTipo() {
    return tipo;
  }

  public String getArg0() throws InappropriateMethodException {
    exigir("01235679", "arg0");
    return arg0;
  }

  public String getArg1() throws InappropriateMethodException {
    exigir("179", "arg1");
    return arg1;
  }

  public Vector<String> getVect() throws InappropriateMethodException {
    exigir("4", "vect");
    return vect;
  }
}
