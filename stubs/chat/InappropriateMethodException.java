/*
 * Sustituto del paquete chat, que no forma parte de este proyecto: solo lo que usan el cliente y el servidor sustituto.
 */
package chat;

/**
 * Se lanza al pedir a un mensaje un campo que su tipo no tiene.
 */
public class InappropriateMethodException extends Exception {

  public InappropriateMethodException(String mensaje) {
    super(mensaje);
  }
}
