/*
 * Sustituto del paquete chat, que no forma parte de este proyecto: solo lo que usan el cliente y el servidor sustituto.
 */
package chat;

/**
 * Se lanza cuando los argumentos de un mensaje no corresponden a su tipo.
 */
public class InvalidMessageException extends Exception {

  public InvalidMessageException(String mensaje) {
    super(mensaje);
  }
}
