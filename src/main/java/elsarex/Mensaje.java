package elsarex;

import java.io.Serializable;

/**
 * Objeto que un cliente envía a los demás con ControlCliente.enviarObjeto.
 */
public class Mensaje implements Serializable {
}
